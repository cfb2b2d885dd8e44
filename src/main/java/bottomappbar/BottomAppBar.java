package bottomappbar;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.ActionMenuView;

/**
 * Material's BottomAppBar with its animation state in fields that the listeners of this package
 * update: the running mode and menu animators, how many animations run, and the menu to swap in.
 */
public class BottomAppBar extends com.google.android.material.bottomappbar.BottomAppBar {
    public Animator modeAnimator;
    public Animator menuAnimator;
    public int animatingModeChangeCounter;
    public int pendingMenuResId;

    public BottomAppBar(Context context) {
        super(context);
    }

    public BottomAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One running animation has ended. */
    public static void dispatchAnimationEnd(BottomAppBar bar) {
        bar.animatingModeChangeCounter--;
    }

    @Override
    protected int getActionMenuViewTranslationX(ActionMenuView actionMenuView, int fabAlignmentMode, boolean fabAttached) {
        return super.getActionMenuViewTranslationX(actionMenuView, fabAlignmentMode, fabAttached);
    }
}
