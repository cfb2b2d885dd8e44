package app.layout;

public interface LayoutVisitor {

    /**
     * ArrayWidget implements this with an empty body, ignoring root.
     */
    void visit(androidx.constraintlayout.solver.widgets.d_2 root);
}
