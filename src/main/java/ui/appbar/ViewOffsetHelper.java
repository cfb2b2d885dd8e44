/*
 * Keeps a view shifted by a chosen top and left offset from the position its last layout gave it.
 * onViewLayout must run after each layout to record that position and reapply the offsets.
 */
package ui.appbar;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {

    public final View view;

    public int layoutTop;
    public int layoutLeft;
    public int topOffset;
    public int leftOffset;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /** Records where the layout put the view, then puts the offsets back on it. */
    public void onViewLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        applyOffsets();
    }

    public boolean setTopAndBottomOffset(int offset) {
        // An unchanged offset returns false and moves nothing.
        if (topOffset == offset) {
            return false;
        }
        topOffset = offset;
        applyOffsets();
        return true;
    }

    public int getTopAndBottomOffset() {
        return topOffset;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (leftOffset == offset) {
            return false;
        }
        leftOffset = offset;
        applyOffsets();
        return true;
    }

    public void applyOffsets() {
        // Moves by the gap between the wanted shift and the current one: with layoutTop 100, top
        // 110 and topOffset 25, the view moves by 15 to 125.
        ViewCompat.offsetTopAndBottom(view, topOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, leftOffset - (view.getLeft() - layoutLeft));
    }

}
