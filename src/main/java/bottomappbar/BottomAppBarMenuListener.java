package bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

/**
 * After the bar's animation ends, applies any pending pendingMenuResId value and then sets the menu's X
 * translation. Does nothing if the animation was cancelled.
 */
public class BottomAppBarMenuListener extends AnimatorListenerAdapter {
    public boolean cancelled;
    public final ActionMenuView actionMenuView;
    public final BottomAppBar bottomAppBar;
    public final int mode;
    public final boolean animate;

    public BottomAppBarMenuListener(
            BottomAppBar bottomAppBar, ActionMenuView actionMenuView, int mode, boolean animate) {
        this.bottomAppBar = bottomAppBar;
        this.actionMenuView = actionMenuView;
        this.mode = mode;
        this.animate = animate;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd even after a cancel, so this flag is the only thing that
        // stops a cancelled run from touching the menu.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            // Read before pendingMenuResId is reset below, so it still records whether a swap happened.
            boolean shouldAnimateModeChange = (bottomAppBar.pendingMenuResId != 0);
            int menuRes = bottomAppBar.pendingMenuResId;
            if (menuRes != 0) {
                // Reset before replaceMenu runs, so a later end callback sees 0 and does not apply the same
                // value again.
                bottomAppBar.pendingMenuResId = 0;
                bottomAppBar.getMenu().clear();

                bottomAppBar.replaceMenu(menuRes);
            }

            final MenuTranslateRunnable menuTranslationRunnable = new MenuTranslateRunnable(bottomAppBar,
                    actionMenuView, mode, animate);
            // After the menu was replaced, wait for the next layout pass before translating it
            if (shouldAnimateModeChange) {
                actionMenuView.post(menuTranslationRunnable);
            } else {
                // With no swap, the translation is set right away, inside this callback.
                menuTranslationRunnable.run();
            }

        }
    }
}
