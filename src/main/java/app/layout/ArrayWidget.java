/*
 * Constraint widget that also implements the layout visitor; it starts with a four-slot child
 * array and zero count, and visit does nothing.
 */
package app.layout;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

public class ArrayWidget extends ConstraintWidget implements LayoutVisitor {

    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    @Override
    public void visit(androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer root) {
    }
}
