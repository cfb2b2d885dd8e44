/*
 * Turns touches on the header into offset changes. onInterceptTouchEvent decides when to take over
 * a gesture, onTouchEvent moves the header by each finger delta, and a release starts an
 * OverScroller fling. Every move goes through setHeaderTopBottomOffset by way of scrollChildBy or
 * scrollChildTo. isDragging, activePointerId, lastTouchY and velocityTracker are shared by both
 * touch methods, so a drag must begin with an ACTION_DOWN seen by onInterceptTouchEvent, which
 * sets them up.
 */
package ui.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

/**
 * Lets the user drag and fling the header directly. Subclasses store the offset, give the drag
 * range and settle the header when a fling ends. The child is an AppBarLayout.
 */
public abstract class HeaderScrollBehavior<V extends View>
        extends OffsetBehavior<V> {

    /**
     * The pending fling step posted on the header; it is replaced on each release, so only one
     * runs at a time.
     */
    public Runnable flingRunnable;
    public OverScroller scroller;

    public boolean isDragging;

    /**
     * -1 means no pointer is being tracked.
     */
    public int activePointerId = -1;

    public int lastTouchY;
    /**
     * -1 until the first intercept call reads the platform touch slop.
     */
    public int touchSlop = -1;
    public VelocityTracker velocityTracker;
    /** The last child that scrolled nested with the header; set by subclasses. */
    public WeakReference<View> lastNestedScrollingChildRef;

    /* default constructor */
    public HeaderScrollBehavior() {}

    public HeaderScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (touchSlop < 0)
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();

        // While already dragging, a move of more than touchSlop pixels from lastTouchY takes the
        // gesture from the child: with slop 8, last 400 and y 390, the move is intercepted.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isDragging) {
            if (activePointerId == -1)
                return false;

            int pointerIndex = ev.findPointerIndex(activePointerId);
            if (pointerIndex == -1) return false;

            int y = (int) ev.getY(pointerIndex);
            if (Math.abs(y - lastTouchY) > touchSlop) {
                lastTouchY = y;
                return true;
            }
        }

        // A new gesture resets the pointer and decides afresh whether it is a header drag.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activePointerId = -1;
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            // The header can only be dragged while the last nested scrolling child is absent or at its top
            WeakReference<View> scrollingChildRef = lastNestedScrollingChildRef;
            boolean canDragView;
            if (scrollingChildRef != null) {
                View scrollingChild = scrollingChildRef.get();
                // A tracked child that is gone, hidden or still able to scroll up blocks the drag.
                canDragView = scrollingChild != null && scrollingChild.isShown()
                        && !scrollingChild.canScrollVertically(-1);
            } else {
                canDragView = true;
            }

            // The touch must also land inside the header's bounds.
            isDragging = canDragView && parent.isPointInChildBounds(child, x, y);

            if (isDragging) {
                lastTouchY = y;
                activePointerId = ev.getPointerId(0);
                if (velocityTracker == null)
                    velocityTracker = VelocityTracker.obtain();

                // Touching the header during a fling stops it and takes the gesture at once.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                    return true;
                }
            }
        }

        if (velocityTracker != null)
            velocityTracker.addMovement(ev);

        return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent e) {
        boolean flinged = false;

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int activePointerIndex = e.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) return false;

                int y = (int) e.getY(activePointerIndex);
                // A finger moving up gives a positive dy, which scrollChildBy subtracts: with last
                // 500 and y 480, an offset of -10 becomes -30, bounded below by getMaxDragOffset
                // and above by 0.
                int dy = lastTouchY - y;
                lastTouchY = y;

                scrollChildBy(parent, child, dy, getMaxDragOffset(child), 0);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker != null) {
                    velocityTracker.addMovement(e);
                    // Velocity is in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float yvel = velocityTracker.getYVelocity(activePointerId);
                    AppBarLayout appBarLayout = (AppBarLayout) child;
                    // A fully collapsed header sits at minus its total scroll range, so the fling
                    // stays between that value and 0.
                    int minOffset = -appBarLayout.getTotalScrollRange();

                    // Cancels any earlier fling before starting a new one.
                    if (flingRunnable != null) {
                        child.removeCallbacks(flingRunnable);
                        flingRunnable = null;
                    }

                    if (scroller == null)
                        scroller = new OverScroller(child.getContext());

                    // The fling starts from the current offset with the y velocity; x stays fixed
                    // at 0.
                    scroller.fling(
                            0, getTopAndBottomOffset(),
                            0, Math.round(yvel),
                            0, 0,
                            minOffset, 0);

                    // If the fling has no distance to run, the header settles at once.
                    if (scroller.computeScrollOffset()) {
                        flingRunnable = new FlingRunnable(parent, child);
                        child.postOnAnimation(flingRunnable);
                    } else {
                        onFlingFinished(parent, child);
                    }
                    flinged = true;
                }
            }
            // fall through: a finished gesture ends the drag just like a cancelled one
            case MotionEvent.ACTION_CANCEL: {
                // Reached on cancel and, by fall-through, after release; the tracker is recycled
                // here, so the addMovement below is skipped for these events.
                isDragging = false;
                activePointerId = -1;

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                } break;
            } case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = e.getActionIndex();
                // Tracking moves to the other of the first two pointers, with its y rounded to the
                // nearest pixel.
                int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                activePointerId = e.getPointerId(newPointerIndex);
                lastTouchY = (int)(e.getY(newPointerIndex) + 0.5f);
            }
        }

        if (velocityTracker != null)
            velocityTracker.addMovement(e);

        // After a release isDragging is false, so flinged keeps the event consumed.
        return isDragging || flinged;
    }

    public class FlingRunnable implements Runnable {
        public final CoordinatorLayout layout;
        public final V view;

        public FlingRunnable(CoordinatorLayout layout, V view) {
            this.layout = layout;
            this.view = view;
        }

        @Override
        public void run() {
            // On each animation frame the header moves to the scroller's current y and the step
            // reposts itself until the fling ends, then the header is settled.
            if (view != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    scrollChildTo(layout, view, scroller.getCurrY());
                    view.postOnAnimation(this);
                } else {
                    onFlingFinished(layout, view);
                }
            }
        }
    }

    public abstract int getTopAndBottomOffset();

    /** The lowest offset a drag may reach, e.g. minus the header's down nested scroll range. */
    public abstract int getMaxDragOffset(V header);

    /** Settles the header when a fling ends: snaps it to a child and updates its lifted state. */
    public abstract void onFlingFinished(CoordinatorLayout parent, V header);

    /**
     * Subclasses apply newOffset bounded by minOffset and maxOffset; both scroll helpers return
     * its result unchanged.
     */
    public abstract int setHeaderTopBottomOffset(
            CoordinatorLayout coordinatorLayout,
            V header,
            int newOffset,
            int minOffset,
            int maxOffset);

    /* scroll by a certain amount */
    public final int scrollChildBy(CoordinatorLayout coordinatorLayout, V child, int dy, int minOffset, int maxOffset) {
        return setHeaderTopBottomOffset(
                coordinatorLayout, child,
                getTopAndBottomOffset() - dy, minOffset, maxOffset);
    }

    /* scroll to a certain y-position */
    public int scrollChildTo(CoordinatorLayout coordinatorLayout, V child, int to) {
        // No bounds are applied here; the fling's own range limits the values.
        return setHeaderTopBottomOffset(
                coordinatorLayout, child,
                to, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

}
