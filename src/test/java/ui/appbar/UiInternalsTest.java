/*
 * Exercises UI internals inside a Robolectric AppCompat screen: a header scroll behaviour driven
 * by touch in a CoordinatorLayout, a material button helper's background and stroke, a drawable
 * that picks its child by state before and after mutate, and a view animator's callbacks.
 * BarBehavior and ContentBehavior are minimal subclasses that let the header and content
 * behaviours run. Each test calls activity() first, which stores the controller that the After
 * method destroys.
 */
package ui.appbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.content.res.ColorStateList;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.button.MaterialButtonHelper;
import app.ui.view.AnimationCallback;
import app.ui.view.ViewAnimatorBuilder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.ShapeAppearanceModel;

import drawable.StateDrawable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UiInternalsTest {

    /** The header's own offset, kept within the range the drag asks for. */
    static class BarBehavior extends HeaderScrollBehavior<AppBarLayout> {
        /**
         * Starts at 0 with the bar fully shown; drags make it negative.
         */
        int offset;

        @Override
        public int getTopAndBottomOffset() {
            return offset;
        }

        @Override
        public int setHeaderTopBottomOffset(CoordinatorLayout parent, AppBarLayout header, int newOffset, int min, int max) {
            // Clamps newOffset into [min, max] and returns old minus new, so a move from 0 to -120
            // returns 120.
            int old = offset;
            offset = Math.max(min, Math.min(max, newOffset));
            setTopAndBottomOffset(offset);
            return old - offset;
        }

        @Override
        public int getMaxDragOffset(AppBarLayout header) {
            // The negated scroll range, so a 200-pixel row gives -200.
            return -header.getTotalScrollRange();
        }

        @Override
        public void onFlingFinished(CoordinatorLayout parent, AppBarLayout header) {
        }
    }

    /**
     * Depending on the AppBarLayout makes the content laid out after the bar and placed against
     * it.
     */
    static class ContentBehavior extends AppBarAwareBehavior {
        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency instanceof AppBarLayout;
        }

        @Override
        public int getDownNestedPreScrollRange(AppBarLayout header) {
            return 0;
        }
    }

    /**
     * Set by activity(), which every test here calls first, so the After method always has a
     * screen to destroy.
     */
    ActivityController<AppCompatActivity> controller;

    AppCompatActivity activity() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        return controller.get();
    }

    @After
    public void destroy() {
        controller.pause().stop().destroy(); // a live AppCompat screen would be recreated by a later night-mode change
    }

    static MotionEvent touch(int action, float y) {
        // One pointer at x 50 and the given y, down at time 0 and sent now.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0);
    }

    @Test
    public void contentSitsUnderTheAppBarAndADragMovesTheBarWithinItsRange() {
        AppCompatActivity activity = activity();
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        AppBarLayout bar = new AppBarLayout(activity);
        AppBarLayout.LayoutParams rowParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
        rowParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        bar.addView(new View(activity), rowParams);
        CoordinatorLayout.LayoutParams barParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        BarBehavior barBehavior = new BarBehavior();
        barParams.setBehavior(barBehavior);
        parent.addView(bar, barParams);
        View content = new View(activity);
        CoordinatorLayout.LayoutParams contentParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.setBehavior(new ContentBehavior());
        parent.addView(content, contentParams);
        activity.setContentView(parent);
        // Exactly 400 by 800, so the bar's wrap-content height is its one 200-pixel row.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 800);

        // The content starts where the 200-pixel bar ends.
        assertEquals(200, content.getTop());
        // Measured to the space left once the bar has scrolled away: 800 + 200 - 200.
        assertEquals(800, content.getMeasuredHeight());

        // Dragging from y 150 to 30 is 120 pixels up, so the bar's top goes from 0 to -120.
        parent.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150));
        parent.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30));
        assertEquals(-120, bar.getTop());
        // A drag to -200 asks for -350, but setHeaderTopBottomOffset clamps it to the range it is
        // given, here the 200-pixel scroll range.
        parent.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -200));
        assertEquals(-200, bar.getTop());
        // The behaviour's stored offset agrees with the view's top.
        assertEquals(-200, barBehavior.getTopAndBottomOffset());
        parent.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -200));
        assertTrue(!barBehavior.isDragging);
    }

    @Test
    public void buttonGetsTheHelpersBackgroundWithItsStroke() {
        AppCompatActivity activity = activity();
        MaterialButton button = new MaterialButton(activity);
        // The fields are set directly; updateBackground then builds the layered drawable from them
        // and puts it on the button.
        MaterialButtonHelper helper = new MaterialButtonHelper(button, ShapeAppearanceModel.builder().setAllCornerSizes(8).build());
        helper.strokeWidth = 3;
        helper.strokeColor = ColorStateList.valueOf(Color.RED);
        helper.rippleColor = ColorStateList.valueOf(Color.BLUE);
        helper.updateBackground();

        assertSame(helper.layerDrawable, button.getBackground());
        assertEquals(3f, helper.getBackgroundShape().getStrokeWidth(), 0f);
        assertEquals(Color.RED, helper.getBackgroundShape().getStrokeColor().getDefaultColor());
        // Only updateStroke runs after the width change, and the same background shape now shows
        // 5.
        helper.strokeWidth = 5;
        helper.updateStroke();
        assertEquals(5f, helper.getBackgroundShape().getStrokeWidth(), 0f);
        // The new appearance reaches the ripple shape as the very same model object.
        helper.setShapeAppearance(ShapeAppearanceModel.builder().setAllCornerSizes(2).build());
        assertSame(helper.shapeAppearance, helper.getRippleShape().getShapeAppearanceModel());
    }

    @Test
    public void stateDrawableShowsThePressedChildWhilePressed() {
        AppCompatActivity activity = activity();
        StateDrawable drawable = new StateDrawable(null, activity.getResources());
        ColorDrawable pressed = new ColorDrawable(Color.RED);
        ColorDrawable normal = new ColorDrawable(Color.GRAY);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The wild card matches any state set, so with nothing pressed the gray child shows.
        drawable.addState(StateSet.WILD_CARD, normal);
        assertSame(normal, drawable.getCurrent());

        // Pressed plus enabled still picks the pressed child, since the extra state does not block
        // the match.
        drawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
        assertSame(pressed, drawable.getCurrent());
        // A mutated drawable holds copies of its children, still picked by state.
        drawable.mutate();
        // Colours are compared here, not identities.
        drawable.setState(new int[]{android.R.attr.state_enabled});
        assertEquals(Color.GRAY, ((ColorDrawable) drawable.getCurrent()).getColor());
        drawable.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(Color.RED, ((ColorDrawable) drawable.getCurrent()).getColor());
    }

    @Test
    public void animationRunsItsUpdateAndEndCallbacksWithTheView() {
        AppCompatActivity activity = activity();
        View view = new View(activity);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
        List<String> calls = new ArrayList<>();
        // Fades to alpha 0 over 100 ms; the update and end listeners tag each call with whether it
        // got this view.
        new ViewAnimatorBuilder(view).alpha(0f).setDuration(100)
                .setUpdateListener(v -> calls.add(v == view ? "update" : "other"))
                .setListener(new AnimationCallback() {
                    public void onStart(View v) {
                        calls.add("start");
                    }

                    public void onEnd(View v) {
                        calls.add(v == view ? "end" : "other");
                    }

                    public void onCancel(View v) {
                        calls.add("cancel");
                    }
                });
        // 500 ms of looper time, well past the 100 ms duration, lets the animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Start comes first and end last, with at least one update between them.
        assertEquals("start", calls.get(0));
        assertTrue(calls.contains("update"));
        assertEquals("end", calls.get(calls.size() - 1));
        assertTrue(!calls.contains("other"));
        assertEquals(0f, view.getAlpha(), 0f);
    }
}
