package bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Counts started animations on the {@link BottomAppBar} and clears its {@code menuAnimator} field when the
 * animation ends.
 */
public class BottomAppBarEndListener extends AnimatorListenerAdapter {
    /**
     * The bar whose menuAnimator and animatingModeChangeCounter fields this listener changes.
     */
    public final BottomAppBar bottomAppBar;

    public BottomAppBarEndListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        BottomAppBar.dispatchAnimationEnd(bottomAppBar);
        // Cleared only here. Android also calls onAnimationEnd after onAnimationCancel, so a
        // cancelled animation clears menuAnimator too.
        bottomAppBar.menuAnimator = null;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // animatingModeChangeCounter goes up by one for each start. This listener never lowers it itself.
        bottomAppBar.animatingModeChangeCounter++;
    }
}
