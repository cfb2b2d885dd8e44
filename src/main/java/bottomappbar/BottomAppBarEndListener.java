package bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * Counts started animations on the {@link BottomAppBar} and clears its {@code b0} field when the
 * animation ends.
 */
public class BottomAppBarEndListener extends AnimatorListenerAdapter {
    /**
     * The bar whose b0 and g0 fields this listener changes.
     */
    public final BottomAppBar bottomAppBar;

    public BottomAppBarEndListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        BottomAppBar.w(bottomAppBar);
        // Cleared only here. Android also calls onAnimationEnd after onAnimationCancel, so a
        // cancelled animation clears b0 too.
        bottomAppBar.b0 = null;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // g0 goes up by one for each start. This listener never lowers it itself.
        bottomAppBar.g0++;
    }
}
