package bottomappbar;

import androidx.appcompat.widget.ActionMenuView;

/**
 * The translation is computed when run, not when built, so a posted instance uses the bar's state at that later
 * time.
 */
public class MenuTranslateRunnable implements Runnable {
    public final ActionMenuView actionMenuView;
    public final BottomAppBar bottomAppBar;
    public final int mode;
    public final boolean animate;

    public MenuTranslateRunnable(
            BottomAppBar bottomAppBar, ActionMenuView actionMenuView, int mode, boolean animate) {
        this.bottomAppBar = bottomAppBar;
        this.actionMenuView = actionMenuView;
        this.mode = mode;
        this.animate = animate;
    }

    @Override
    public void run() {
        actionMenuView.setTranslationX(bottomAppBar.getActionMenuViewTranslationX(actionMenuView, mode, animate));
    }
}
