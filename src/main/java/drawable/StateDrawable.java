/*
 * A drawable container that picks one child by matching the current view state against a state set
 * stored for each child, falling back to a wildcard entry when none matches. The constant state,
 * StateDrawableState, keeps stateSets parallel to the child arrays and grows it together with them
 * in growArray. mutate gives it its own deep copy of those sets, since copied states share the
 * original's array. addState, applyTheme and the resource constructor each end in onStateChange,
 * which finds the first matching index and selects it.
 */
package drawable;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

@SuppressLint("RestrictedAPI")
public class StateDrawable extends DrawableContainer {
	public StateDrawableState state;
	public boolean mutated;

	public StateDrawable(StateDrawableState state, Resources res) {
		// The copy shares the given state's stateSets array until mutate runs.
		setConstantState(new StateDrawableState(state, this, res));
		onStateChange(getState());
	}

    @Override
    public boolean isStateful() {
        // Always stateful, so the container is given every state change and can reselect a child.
        return true;
    }

    @Override
    public void applyTheme(android.content.res.Resources.Theme theme) {
        super.applyTheme(theme);
        onStateChange(getState());
    }

	/**
	 * The given state is used directly rather than copied, and no child is selected here.
	 */
	public StateDrawable(StateDrawableState state) {
		if (state != null) {
			setConstantState(state);
		}
	}

	/** Adds a child shown when the view state matches stateSet, then picks the child again. */
	public void addState(int[] stateSet, Drawable drawable) {
		if (drawable != null) {
			// stateSets is indexed like the children, so the set goes at the index addChild
			// returns.
			state.stateSets[state.addChild(drawable)] = stateSet;
			onStateChange(getState());
		}
	}

    @Override
    public DrawableContainer.DrawableContainerState cloneConstantState() {
        return createState();
    }

    @Override
    public void setConstantState(DrawableContainer.DrawableContainerState state) {
        containerState = state;

        // A negative currentIndex means no child is selected, so nothing is reloaded from the new
        // state.
        if (currentIndex >= 0) {
            currentDrawable = state.getChild(currentIndex);
            if (currentDrawable != null) {
                setDrawable(currentDrawable);
            }
        }
        lastDrawable = null;

        // Any other container state leaves the typed field as it was.
        if(state instanceof StateDrawableState)
            this.state = (StateDrawableState) state;
    }


	public StateDrawableState createState() {
		return new StateDrawableState(state, this, null);
	}

	@Override
	public Drawable mutate() {
		// The flag makes the deep copy happen at most once; later calls just return this.
		if(!mutated) {
			super.mutate();
			state.mutate();
			mutated = true;
		}

		return this;
	}

    @Override
    public boolean onStateChange(int[] states) {
        boolean changed = super.onStateChange(states);
        // The first match wins, so order matters: with {pressed} added before WILD_CARD, a pressed
        // state selects 0 and any other state selects 1.
        int idx = state.indexOfState(states);
        // fall back to the wildcard entry when no state set matches
        if (idx < 0) {
            idx = state.indexOfState(StateSet.WILD_CARD);
        }
        // The result is true if either the superclass or the new selection reports a change.
        if (selectDrawable(idx)) {
            changed = true;
        }
        return changed;
    }

    public static class StateDrawableState extends DrawableContainer.DrawableContainerState {
		public int[][] stateSets;

		public StateDrawableState(StateDrawableState orig, StateDrawable owner, Resources res) {
			super(orig, owner, res);

			if (orig != null) {
				stateSets = orig.stateSets;
			} else {
				// With no original, a fresh array is sized to the child array the superclass set
				// up.
				stateSets = new int[children.length][];
			}
		}

		@Override
		public void growArray(int oldSize, int newSize) {
			super.growArray(oldSize, newSize);
			int[][] grown = new int[newSize][];
			// Only the first oldSize entries are carried over; the new slots start as null.
			System.arraycopy(stateSets, 0, grown, 0, oldSize);
			stateSets = grown;
		}

		@Override
		public void mutate() {
			int[][] stateSets = new int[this.stateSets.length][];

			for (int i = stateSets.length - 1; i >= 0; i--) {
	            // Null entries stay null; each non-null set is cloned so later edits do not reach
	            // other drawables.
	            stateSets[i] = this.stateSets[i] == null ? null : this.stateSets[i].clone();
	        }

			this.stateSets = stateSets;
		}

 	    public int indexOfState(int[] stateSet) {
 	    	final int[][] stateSets = this.stateSets;
 	        // Only the first childCount slots are scanned; slots past it are spare capacity. The
 	        // result is -1 when no set matches.
 	        final int count = childCount;

 	        for (int i = 0; i < count; i++) {
 	            if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
 	                return i;
 	            }
 	        }

 	        return -1;
 	    }

        @Override
        public Drawable newDrawable() {
            return new StateDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new StateDrawable(this, res);
        }
	}
}
