/*
 * Keeps a vertical offset on a CoordinatorLayout child. onLayoutChild lays the child out, calls
 * the helper's onViewLayout and then applies any pending offset. setTopAndBottomOffset goes to the
 * ViewOffsetHelper once one exists; before the first layout, the offset is parked in
 * tempTopBottomOffset instead.
 */
package ui.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A behavior that keeps a top-and-bottom offset on its view across layouts, through a
 * ViewOffsetHelper. An offset set before the first layout is applied by that layout.
 */
public class OffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public ViewOffsetHelper viewOffsetHelper;
    /**
     * Holds an offset requested before the first layout. Zero means nothing is pending, so a
     * pending offset of exactly zero is never applied.
     */
    public int tempTopBottomOffset = 0;

    public OffsetBehavior() {}

    public OffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        if (viewOffsetHelper == null) {
            viewOffsetHelper = new ViewOffsetHelper(child);
        }
        viewOffsetHelper.onViewLayout();
        if (tempTopBottomOffset != 0) {
            // The helper has just seen the fresh layout, so the parked offset is applied on top of
            // it and then cleared, which keeps it from being applied again.
            viewOffsetHelper.setTopAndBottomOffset(tempTopBottomOffset);
            tempTopBottomOffset = 0;
        }
        return true;
    }

    public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    public boolean setTopAndBottomOffset(int offset) {
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.setTopAndBottomOffset(offset);
        }
        tempTopBottomOffset = offset;
        // Returns false because nothing has moved yet; the offset waits for the next
        // onLayoutChild.
        return false;
    }

    public int getTopAndBottomOffset() {
        return viewOffsetHelper != null ? viewOffsetHelper.getTopAndBottomOffset() : 0;
    }
}
