package ui.appbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.ui.LogUtils;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/**
 * Places a scrolling view below an AppBarLayout and makes it tall enough to fill the space once
 * the header has scrolled away. Subclasses tell how far the header pre-scrolls down.
 */
public abstract class AppBarAwareBehavior extends OffsetBehavior<View> {

    public final Rect childRect = new Rect();
    public final Rect outRect = new Rect();

    public int offset = 0;
    public int overlapTop;

    public AppBarAwareBehavior() {}

    public AppBarAwareBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int childLpHeight = child.getLayoutParams().height;
        // Fixed heights fall through to the default measuring by returning false.
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // If the view's height is set to match_parent/wrap_content then measure it
            // with the maximum visible height

            List<View> dependencies = parent.getDependencies(child);
            final AppBarLayout header = findFirstDependency(dependencies);
            if (header != null) {
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                if (availableHeight > 0) {
                    if (header.getFitsSystemWindows()) {
                        WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
                        if (parentInsets != null) {
                            // When the header draws under the system bars, the spec excludes them,
                            // so their size is added back.
                            availableHeight += parentInsets.getSystemWindowInsetTop() + parentInsets.getSystemWindowInsetBottom();
                        }
                    }
                } else {
                    // If the measure spec doesn't specify a size, use the current height
                    availableHeight = parent.getHeight();
                }

                // With 1000 available, a header measuring 300 and a scroll range of 200, the
                // height is 900: everything except the header's 100 pixels that never scroll away.
                final int height = availableHeight + header.getTotalScrollRange() - header.getMeasuredHeight();

                int heightMeasureSpec = height;

                // Now measure the view with the adjusted height.

                switch (childLpHeight) {
                    case ViewGroup.LayoutParams.MATCH_PARENT: {
                        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                                height, View.MeasureSpec.EXACTLY);

                        break;
                    }
                    case ViewGroup.LayoutParams.WRAP_CONTENT: {
                        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                                height, View.MeasureSpec.AT_MOST);

                        break;
                    }
                }

                // Returning true tells the parent this child has been measured.
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
                return true;
            }
        }

        return false;
    }

    @Override
    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        List<View> dependencies = parent.getDependencies(child);
        final View header = findFirstDependency(dependencies);
        if (header != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            Rect availableRect = childRect;
            // The rect starts at the header's bottom and is one parent height tall, minus padding
            // and margins.
            availableRect.set(
                    parent.getPaddingLeft() + lp.leftMargin,
                    header.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() + header.getBottom()
                            - parent.getPaddingBottom() - lp.bottomMargin);

            WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
            if (parentInsets != null
                    && parent.getFitsSystemWindows()
                    && !child.getFitsSystemWindows()) {
                // If we're set to handle insets but this child isn't, then it has been measured as
                // if there are no insets. We need to lay it out to match horizontally.
                // Top and bottom are already handled in the logic above
                availableRect.left += parentInsets.getSystemWindowInsetLeft();
                availableRect.right -= parentInsets.getSystemWindowInsetRight();
            }

            final Rect out = outRect;
            // Without an explicit gravity the child goes to the start and top.
            Gravity.apply(lp.gravity == Gravity.NO_GRAVITY ? Gravity.START | Gravity.TOP : lp.gravity,
                    child.getMeasuredWidth(),
                    child.getMeasuredHeight(),
                    availableRect,
                    out,
                    layoutDirection);

            final int overlap = getOverlapPixelsForOffset(header);
            // The overlap shifts the child up so it sits partly under the header.
            child.layout(out.left, out.top - overlap, out.right, out.bottom - overlap);
            // Records the distance from the header's bottom to the child's top, which is the
            // margin plus any gravity shift.
            offset = out.top - header.getBottom();
        } else {
            // If there is no header, just lay out as normal
            parent.onLayoutChild(child, layoutDirection);
            offset = 0;
        }
    }

    public final int getOverlapPixelsForOffset(final View header) {
        // With no overlap configured, the child never moves under the header.
        if (overlapTop == 0) {
            return 0;
        } else {
            float overlapRatioForOffset = 0;
            if (header instanceof AppBarLayout) {
                final AppBarLayout appBarLayout = (AppBarLayout) header;
                final int totalScrollRange = appBarLayout.getTotalScrollRange();
                final int preScrollDown = getDownNestedPreScrollRange(appBarLayout);
                final int offsetDelta = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior() instanceof AppBarLayout.Behavior
                        ? ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior()).getTopAndBottomOffset() : 0;
                if (preScrollDown != 0 && (totalScrollRange + offsetDelta) <= preScrollDown) {
                    // If we're in a pre-scroll down. Don't use the offset at all.
                    return 0;
                } else {
                    // A zero range leaves the ratio at 0 rather than dividing by zero.
                    final int availScrollRange = totalScrollRange - preScrollDown;
                    if (availScrollRange != 0) {
                        // Otherwise we use the proportion we have scrolled up the range
                        overlapRatioForOffset = 1f + ((float) offsetDelta / (float) availScrollRange);
                    }
                }
            }
            return LogUtils.clamp((int) (overlapRatioForOffset * overlapTop), 0, overlapTop);
        }
    }

    /** The first AppBarLayout among the dependencies, or null. */
    public AppBarLayout findFirstDependency(List<View> views) {
        for (View view : views) {
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }
        return null;
    }

    /** How far the header scrolls down before the scrolling view does (enterAlways children). */
    public abstract int getDownNestedPreScrollRange(AppBarLayout header);

}
