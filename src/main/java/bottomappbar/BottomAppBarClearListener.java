package bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * Counts started animations on the {@link BottomAppBar} and clears its {@code c0} field when the
 * animation ends.
 */
public class BottomAppBarClearListener extends AnimatorListenerAdapter {
    /**
     * The bar whose c0 and g0 fields this listener changes.
     */
    public final BottomAppBar bottomAppBar;

    public BottomAppBarClearListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        BottomAppBar.w(bottomAppBar);
        // Cleared only here. Android also calls onAnimationEnd after onAnimationCancel, so a
        // cancelled animation clears c0 too.
        bottomAppBar.c0 = null;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // g0 goes up by one for each start. This listener never lowers it itself.
        bottomAppBar.g0++;
    }
}
