/*
 * Overlays its children with a six-wedge radial menu that opens where a finger is held down. A
 * timer thread flags the menu open after the long-press delay. Touch handlers then track the
 * finger, and draw() works out which wedge lies in its direction. Lifting the finger passes the
 * chosen index and the menu centre to every listener. The touch handlers and draw() share the
 * touch points, the open flag and the press and close times. draw() turns the times into open and
 * close animation progress and keeps invalidating until both animations finish.
 */
package com.valrora.app.features.mainScreen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.maps.PointResultListener;
import paint.RadialFillPaint;
import paint.RadialStrokePaint;
import insets.WindowUtils;

import com.valrora.app.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class RadialMenu extends FrameLayout
{
	public final TextView label;
	public final Vector<PointResultListener> selectListeners = new Vector<>();
	/**
	 * Both points are replaced on every ACTION_DOWN; the starting values only matter before the
	 * first touch.
	 */
	public Point touchPoint  = new Point(550, 1200);
	public Point centerPoint = new Point(550, 1200);
	public int   innerRadius = 35, outerRadius = 105, borderWidth = 4;
	public int iconSize = 35;
	public float openProgress, closeProgress;
	public boolean menuOpen = false;
	public Timer pressTimer = new Timer();
	public long pressTime, closeTime = 0;
	public final int[] iconResIds = {
			R.drawable.ic_directions_boat_white_24dp,
			R.drawable.ic_close_white_24dp,
			R.drawable.ic_cached_white_24dp,
			R.drawable.ic_pin_drop_white_24dp,
			R.drawable.ic_home_black_24dp,
			R.drawable.ic_gps_fixed_white_24dp
	};
	public final int[] labelResIds = {
			R.string.add_waypoint_to_boat,
			R.string.clear_waypoints,
			R.string.redownload_waypoints,
			R.string.create_spot_here,
			R.string.set_home,
			R.string.follow_boat
	};
	public int selectedIndex = -1;
	public final Drawable[] icons = new Drawable[iconResIds.length];

	public RadialMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		for (int i = 0; i < iconResIds.length; i++)
		{
			icons[i] = WindowUtils.load(getContext(), iconResIds[i]);
		}
		float density = context.getResources().getDisplayMetrics().density;
		// These sizes are given in dp. The compound assignment truncates back to int, so at
		// density 2.0 innerRadius becomes 70 and outerRadius 210.
		innerRadius   *= density;
		outerRadius   *= density;
		borderWidth   *= density;
		iconSize      *= density;
		// A ViewGroup skips its own drawing by default, and the menu is painted in draw().
		setWillNotDraw(false);
		label = new TextView(context);
		label.setBackgroundResource(R.color.background);
		label.setTextColor(getResources().getColor(R.color.foreground));
		label.setVisibility(View.GONE);
		int padding = Math.round(10.0f * density);
		label.setPadding(padding, padding, padding, padding);
		label.setTextAlignment(TEXT_ALIGNMENT_CENTER);
		label.setElevation(3.0f);
		label.setTypeface(Typeface.DEFAULT_BOLD);
		addView(label);
	}

	public final void reset()
	{
		selectedIndex = -1;
		// Clearing the index first means an open menu reports -1 to the listeners. Zeroing
		// closeTime afterwards skips the fade-out, because draw() then finds the close long
		// finished.
		dismiss();
		openProgress = closeProgress = 0.0f;
		closeTime = pressTime = 0;
		menuOpen = false;
	}

	/**
	 * The angle is measured clockwise from straight up, on a screen whose y axis grows downward.
	 * Angle 0 gives (0, -distance) and angle PI/2 gives (distance, 0). The result is relative to
	 * the origin, so callers offset it by the centre.
	 */
	public final Point polarToPoint(double angle, double distance)
	{
		Point result = new Point();
		angle -= Math.PI / 2;
		result.x = (int) (Math.cos(angle) * distance);
		result.y = (int) (Math.sin(angle) * distance);
		return result;
	}

	public final void dismiss()
	{
		// A long press that is still pending is dropped, so a release before the delay never opens
		// the menu.
		pressTimer.cancel();
		if (menuOpen)
		{
			for (PointResultListener listener: selectListeners)
			{
				// selectedIndex holds whatever the last draw() computed, which is -1 when the
				// finger points at no wedge.
				listener.onPointResult(selectedIndex, centerPoint);
			}

			menuOpen = false;
			closeTime = new Date().getTime();
		}
		selectedIndex = -1;
		postInvalidate();
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		// Each animation takes 250 ms. Only openProgress is clamped, so closeProgress keeps
		// growing after a close.
		closeProgress = (new Date().getTime() - closeTime) / 250.0f;
		openProgress  = (new Date().getTime() - pressTime)  / 250.0f;
		if (openProgress > 1.0f)
			openProgress = 1.0f;

		// With closeTime 0 at startup or after reset(), closeProgress is huge and nothing is
		// drawn.
		if (!menuOpen && closeProgress >= 1.0f)
		{
			label.setVisibility(View.GONE);
			return;
		}

		// This uses the same clockwise-from-up angle as polarToPoint. A finger right of the centre
		// gives PI - atan2(dx, 0) = PI/2. The result lies in [0, 2PI).
		double angle =    Math.PI - Math.atan2(touchPoint.x - centerPoint.x, touchPoint.y - centerPoint.y); //rotation angle in radians.
		double distance = Math.sqrt(Math.pow(touchPoint.x - centerPoint.x, 2) + Math.pow(touchPoint.y - centerPoint.y, 2));
		double clampedDistance = distance > innerRadius * 2? innerRadius * 2 : distance;
		selectedIndex = -1;

		for (int i = 0; i < 6; i++)
		{
			double itemAngle = i * Math.PI * 0.3333333;
			// Strength falls from 1 to 0 as the gap grows to 2PI. The two alternatives measure
			// across the 0/2PI seam: a finger at 6.11 rad is 0.17 rad from item 0 by way of 2PI,
			// giving strength 0.97.
			double strength =  1.00 - Math.abs(angle - itemAngle) / Math.PI / 2;
			double altstrength1 = 1.00 - Math.abs(angle - (itemAngle + 2 * Math.PI)) / Math.PI / 2;
			double altstrength2 = 1.00 - Math.abs(angle + 2 * Math.PI - itemAngle) / Math.PI / 2;
			strength = altstrength1 > strength? altstrength1 : strength;
			strength = altstrength2 > strength? altstrength2 : strength;
			// 0.916666667 equals 1 - 1/12, which means a gap under PI/6. Each wedge therefore
			// covers 30 degrees on each side of its centre, and the ring runs from innerRadius out
			// to twice outerRadius.
			boolean selected = distance > innerRadius && distance < outerRadius * 2 && strength > 0.916666667;
			if (selected) selectedIndex = i;
			double size = strength - 0.8; //a value ranging from 0.0 to 0.2
			size = size < 0? 0 : size;
			// This is scaled to 0..1, and it is full only when the finger points straight at the
			// item from at least 2 × innerRadius away.
			size = clampedDistance / (innerRadius * 2) * (size * 5.0);
			boolean colored = iconResIds[i] != 0 && selected;
			// All wedges start at angle 0 and fan out to their own angles as the menu opens.
			double wedgeAngle = openProgress * itemAngle;

			Drawable icon = icons[i];
			Path shape = new Path();
			double shapeScale = 1.0 + size * 0.3f;
			// While the menu closes, every wedge shrinks except the selected one.
			shapeScale *= closeProgress >= 1.0f || colored? 1 : 1.0f - closeProgress;

			// Wedges fade out during a close and otherwise fade in with openProgress.
			float alpha = closeProgress < 1.0f?
					1 - closeProgress : openProgress;
			int intAlpha = Math.round(255.0f * alpha);

			// These are angular half-widths in radians on each side of the wedge centre; the inner
			// pair is used the same way below.
			double outerDegreeLeft  = 0.46652650905808435;
			double outerDegreeRight = 0.46652650905808435;
			double outerDistance = outerRadius * shapeScale;
			double controlDistance = 1.13807118746 * outerRadius * shapeScale;
			Point    outerLeft = polarToPoint(wedgeAngle - outerDegreeLeft, outerDistance);
			outerLeft.offset(centerPoint.x, centerPoint.y);
			Point    outerRight = polarToPoint(wedgeAngle + outerDegreeRight, outerDistance);
			outerRight.offset(centerPoint.x, centerPoint.y);
			Point    outerCtrl = polarToPoint(wedgeAngle, controlDistance);
			outerCtrl.offset(centerPoint.x, centerPoint.y);

			double innerDegreeLeft  = 0.3732212072464675;
			double innerDegreeRight = 0.3732212072464675;
			outerDistance = innerRadius  * shapeScale;
			controlDistance = 1.08 * innerRadius * shapeScale;
			Point    innerLeft  = polarToPoint(wedgeAngle - innerDegreeLeft, outerDistance);
			innerLeft.offset(centerPoint.x, centerPoint.y);
			Point    innerRight = polarToPoint(wedgeAngle + innerDegreeRight, outerDistance);
			innerRight.offset(centerPoint.x, centerPoint.y);
			Point    innerCtrl  = polarToPoint(wedgeAngle, controlDistance);
			innerCtrl.offset(centerPoint.x, centerPoint.y);

			// The outline runs along the inner curve from right to left, goes out to the outer
			// edge, runs back along the outer curve, and then closes.
			shape.moveTo(innerRight.x, innerRight.y);
			shape.quadTo(innerCtrl.x, innerCtrl.y, innerLeft.x, innerLeft.y);
			shape.lineTo(outerLeft.x, outerLeft.y);
			shape.quadTo(outerCtrl.x, outerCtrl.y, outerRight.x, outerRight.y);
			shape.close();

			int fillColor = getResources().getColor(colored?
					R.color.secondaryColor : R.color.background);
			int strokeColor = getResources().getColor(colored?
					R.color.colorOnPrimary : R.color.foreground);

			Paint fillPaint = new RadialFillPaint(this, fillColor, intAlpha, shapeScale, alpha);
			Paint linePaint = new RadialStrokePaint(this, colored, strokeColor, intAlpha);

			canvas.drawPath(shape, fillPaint);
			if (colored) canvas.drawPath(shape, linePaint);

			double iconDistance = (innerRadius + outerRadius) / 2.0f * shapeScale;
			Point iconTopLeft = polarToPoint(wedgeAngle, iconDistance);
			iconTopLeft.offset(centerPoint.x, centerPoint.y);
			iconTopLeft.offset(-iconSize / 2, -iconSize / 2);
			WindowUtils.tint(icon, strokeColor);
			// Squaring makes icons fade faster than wedges: an intAlpha of 128 gives an icon alpha
			// of 64.
			icon.setAlpha((int) Math.round(255.0 * Math.pow(((float) intAlpha) / 255.0f, 2.0)));
			icon.setBounds(iconTopLeft.x, iconTopLeft.y, iconTopLeft.x + iconSize, iconTopLeft.y + iconSize);
			icon.draw(canvas);
		}

		if (selectedIndex != -1 && labelResIds[selectedIndex] != 0)
		{
			// The label is as wide as the menu and centred over it, with its top outerRadius ×
			// 1.75 above the centre. With an outerRadius of 210 and a centre y of 1200, the top is
			// 832.
			int top = centerPoint.y - Math.round(outerRadius * 0.75f) - outerRadius;
			label.setVisibility(View.VISIBLE);
			LayoutParams layoutParams = new LayoutParams(outerRadius * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(centerPoint.x - outerRadius, top, 0, 0);
			label.setLayoutParams(layoutParams);
			label.setText(getContext().getString(labelResIds[selectedIndex]));
			bringChildToFront(label);
		}
		else
		{
			label.setVisibility(View.GONE);
		}

		// This repeats draw() every frame until both animations have run their 250 ms.
		if (openProgress < 1.0f || closeProgress < 1.0f)
			postInvalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_UP:
				dismiss();
				break;
			case MotionEvent.ACTION_CANCEL:
				reset();
				break;
			case MotionEvent.ACTION_DOWN:
				// While the menu is open, a new down is not intercepted and starts no new timer.
				if (menuOpen)
					return false;

				// A new Timer is needed because dismiss() or a move may have cancelled the last
				// one.
				pressTimer = new Timer();
				pressTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// This runs on the timer thread, so postInvalidate() is used to redraw
						// from there.
						menuOpen = true;
						pressTime = new Date().getTime();
						postInvalidate();
					}
				}, ViewConfiguration.getLongPressTimeout() + 50);

				// The centre and the touch point start at the same Point object; a move replaces
				// only touchPoint.
				touchPoint = centerPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger cancels the gesture through reset().
				if (event.getActionIndex() > 0)
					reset();
				break;
			case MotionEvent.ACTION_MOVE:
				touchPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));

				int diff = Math.abs(centerPoint.x - touchPoint.x) + Math.abs(centerPoint.y - touchPoint.y);
				// The distance is measured as |dx| + |dy| in pixels. A move of 30 right and 25
				// down gives 55, which cancels the pending long press.
				if (diff > 50) pressTimer.cancel();

				if (menuOpen)
				{
					postInvalidate();
					// Once the menu is open, the gesture is intercepted, so later events come to
					// onTouchEvent here instead of the children.
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_UP:
				dismiss();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getActionIndex() > 0)
					reset();
				break;
			case MotionEvent.ACTION_CANCEL:
				reset();
				break;
			default:
				// Every other action only tracks the finger for the next draw().
				touchPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));
				break;
		}
		postInvalidate();
		return super.onTouchEvent(event);
	}

	public void setOnSelected(PointResultListener listener)
	{
		// Listeners are called in the order they were added; adding the same one twice calls it
		// twice.
		selectListeners.add(listener);
	}
}
