/*
 * Callback contract that receives the root constraint widget container of a layout.
 */
package app.layout;

public interface LayoutVisitor {

    void visit(androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer root);
}
