/*
 * Shows one child drawable at a time and forwards drawing, bounds, alpha, colour filter and state
 * to it. The children sit in a shared DrawableContainerState, and selectDrawable picks which one
 * is current. Settings made on the container are stored, so a child selected later receives them
 * through setDrawable. Invalidation and scheduling requests from children come back through the
 * Drawable.Callback methods.
 */
package drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that shows one of its children, picked by index. Its children live in a
 * DrawableContainerState that subclasses extend with what picks the child.
 */
public abstract class DrawableContainer extends Drawable implements Drawable.Callback {
    public DrawableContainerState containerState;
    /**
     * -1 means no child is selected.
     */
    public int currentIndex = -1;
    public Drawable currentDrawable;
    /**
     * Holds the child that was current before the last change of selection.
     */
    public Drawable lastDrawable;
    /**
     * Stored so that a child selected later can be given the same alpha and filter.
     */
    public int alpha = 0xFF;
    public ColorFilter colorFilter;

    /** Makes the given drawable the one shown, in this container's bounds, state and alpha. */
    public void setDrawable(Drawable d) {
        // The callback sends the child's invalidations to invalidateDrawable, which redraws only
        // for the current child.
        d.setCallback(this);
        d.setState(getState());
        d.setLevel(getLevel());
        d.setBounds(getBounds());
        d.setAlpha(alpha);
        d.setColorFilter(colorFilter);
        d.setVisible(isVisible(), true);
    }

    /**
     * Returns false when the index is already current. Any other index hides the current child and
     * keeps it in lastDrawable. An index outside 0..childCount-1 clears the selection: with 3
     * children, selectDrawable(3) leaves currentDrawable null and currentIndex -1 and still
     * returns true.
     */
    public boolean selectDrawable(int index) {
        if (index == currentIndex) {
            return false;
        }
        if (currentDrawable != null) {
            currentDrawable.setVisible(false, false);
            lastDrawable = currentDrawable;
        }
        if (index >= 0 && index < containerState.childCount) {
            currentDrawable = containerState.getChild(index);
            currentIndex = index;
            if (currentDrawable != null) {
                setDrawable(currentDrawable);
            }
        } else {
            currentDrawable = null;
            currentIndex = -1;
        }
        invalidateSelf();
        return true;
    }

    @Override
    public boolean onStateChange(int[] state) {
        // Only the current child sees the new state, and the result tells whether its look
        // changed.
        return currentDrawable != null && currentDrawable.setState(state);
    }

    @Override
    public void applyTheme(Resources.Theme theme) {
        // Stops at childCount because the slots past it are empty spare capacity.
        for (int i = 0; i < containerState.childCount; i++) {
            Drawable child = containerState.children[i];
            if (child != null && child.canApplyTheme()) {
                child.applyTheme(theme);
            }
        }
    }

    @Override
    public Drawable mutate() {
        // Swaps in a clone of the state from cloneConstantState after mutating each of its
        // children.
        DrawableContainerState clone = cloneConstantState();
        clone.mutate();
        setConstantState(clone);
        return this;
    }

    public abstract DrawableContainerState cloneConstantState();

    public void setConstantState(DrawableContainerState state) {
        containerState = state;
    }

    @Override
    public ConstantState getConstantState() {
        return containerState;
    }

    @Override
    public Drawable getCurrent() {
        return currentDrawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (currentDrawable != null) {
            currentDrawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (currentDrawable != null) {
            currentDrawable.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (currentDrawable != null) {
            currentDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        if (currentDrawable != null) {
            currentDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // With nothing selected the container draws nothing, so it reports itself as transparent.
        return currentDrawable == null ? PixelFormat.TRANSPARENT : currentDrawable.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells layout there is no intrinsic size.
        return currentDrawable == null ? -1 : currentDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return currentDrawable == null ? -1 : currentDrawable.getIntrinsicHeight();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Invalidations from children that are not shown are ignored, since they do not change
        // what is drawn.
        if (who == currentDrawable) {
            invalidateSelf();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Requests from any child are passed on as the container's own.
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    /**
     * Holds the children and their count, and subclasses add what picks the child. Array slots at
     * childCount and above are spare.
     */
    public abstract static class DrawableContainerState extends Drawable.ConstantState {
        public final DrawableContainer owner;
        public final Resources res;
        public Drawable[] children;
        public int childCount;

        /** Copies the children of orig (each through its own constant state), or starts empty. */
        public DrawableContainerState(DrawableContainerState orig, DrawableContainer owner, Resources res) {
            this.owner = owner;
            this.res = res;
            // The copy gets the same array length and count, and each child's callback now points
            // at the new owner.
            if (orig != null) {
                children = new Drawable[orig.children.length];
                childCount = orig.childCount;
                for (int i = 0; i < childCount; i++) {
                    ConstantState cs = orig.children[i].getConstantState();
                    // A child without a constant state is reused as it is rather than copied.
                    children[i] = cs != null ? cs.newDrawable(res) : orig.children[i];
                    children[i].setCallback(owner);
                }
            } else {
                // Starts with room for 10 children.
                children = new Drawable[10];
            }
        }

        public Drawable getChild(int index) {
            return children[index];
        }

        /** Adds a child and returns its index. */
        public int addChild(Drawable d) {
            // Grows by 10 slots when full, so an eleventh child turns a 10-slot array into 20
            // slots.
            if (childCount >= children.length) {
                growArray(children.length, children.length + 10);
            }
            d.setCallback(owner);
            children[childCount] = d;
            // Returns the index before the count is incremented, so the first child gets index 0.
            return childCount++;
        }

        public void growArray(int oldSize, int newSize) {
            Drawable[] grown = new Drawable[newSize];
            System.arraycopy(children, 0, grown, 0, oldSize);
            children = grown;
        }

        public void mutate() {
            for (int i = 0; i < childCount; i++) {
                children[i].mutate();
            }
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
