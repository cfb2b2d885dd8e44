package bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Counts started animations on the {@link BottomAppBar} and clears its {@code modeAnimator} field when the
 * animation ends.
 */
public class BottomAppBarClearListener extends AnimatorListenerAdapter {
    /**
     * The bar whose modeAnimator and animatingModeChangeCounter fields this listener changes.
     */
    public final BottomAppBar bottomAppBar;

    public BottomAppBarClearListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        BottomAppBar.dispatchAnimationEnd(bottomAppBar);
        // Cleared only here. Android also calls onAnimationEnd after onAnimationCancel, so a
        // cancelled animation clears modeAnimator too.
        bottomAppBar.modeAnimator = null;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // animatingModeChangeCounter goes up by one for each start. This listener never lowers it itself.
        bottomAppBar.animatingModeChangeCounter++;
    }
}
