/*
 * Constraint widget that owns a list of child widgets and passes reset calls down to them: reset
 * empties the list before the base reset, resetSolverVariables resets its own solver variables and
 * then each child's, and resetAll recurses into nested containers.
 */
package app.layout;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

import androidx.constraintlayout.solver.Cache;

public class WidgetContainer extends ConstraintWidget {

    public ArrayList<ConstraintWidget> children = new ArrayList();

    public void resetAll() {
        if (this.children == null) {
            return;
        }
        int numChildren = this.children.size();
        for (int i = 0; i < numChildren; i++) {
            ConstraintWidget child = this.children.get(i);
            if (child instanceof WidgetContainer) {
                ((WidgetContainer) child).resetAll();
            }
        }
    }

    @Override 
    public void reset() {
        // Clearing first means the base reset runs with no children attached.
        this.children.clear();
        super.reset();
    }

    @Override 
    public void resetSolverVariables(Cache system) {
        super.resetSolverVariables(system);
        // The size is read once, and every child is handed the same cache.
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = this.children.get(i);
            widget.resetSolverVariables(system);
        }
    }
}
