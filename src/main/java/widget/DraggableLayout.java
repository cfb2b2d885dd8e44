package widget;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout whose rows can be dragged by a handle. A row dragged past half of its
 * neighbour changes places with it; the listener hears of each swap just before it happens.
 */
public class DraggableLayout extends LinearLayout {

	public static String TAG = "DraggableLayout";

	public interface OnViewSwapListener {
		void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
	}

	public OnViewSwapListener swapListener;

	public DraggableLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setOnViewSwapListener(OnViewSwapListener listener) {
		swapListener = listener;
	}

	/**
	 * Lets the handle drag the row, which must be a child of this layout.
	 */
	public void setViewDraggable(View child, View handle) {
		if (child.getParent() == this) {
			handle.setOnTouchListener(new DragTouchListener(child));
		} else {
			Log.e(TAG, child + " is not a child, cannot make draggable.");
		}
	}

	public class DragTouchListener implements OnTouchListener {
		public final View child;
		// The raw y at which the row would sit untranslated.
		public float startY;

		public DragTouchListener(View child) {
			this.child = child;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					startY = event.getRawY();
					requestDisallowInterceptTouchEvent(true);
					return true;
				case MotionEvent.ACTION_MOVE:
					float dy = event.getRawY() - startY;
					int position = indexOfChild(child);
					View other = getChildAt(dy > 0 ? position + 1 : position - 1);
					if (other != null && Math.abs(dy) > other.getHeight() / 2f) {
						int otherPosition = indexOfChild(other);
						if (swapListener != null) swapListener.onSwap(child, position, other, otherPosition);
						// The neighbour moves to the dragged row's place; the dragged row stays
						// attached, so its touch goes on.
						removeView(other);
						addView(other, position);
						startY += dy > 0 ? other.getHeight() : -other.getHeight();
						dy = event.getRawY() - startY;
					}
					child.setTranslationY(dy);
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					child.setTranslationY(0);
					return true;
			}
			return false;
		}
	}
}
