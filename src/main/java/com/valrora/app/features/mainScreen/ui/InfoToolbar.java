package com.valrora.app.features.mainScreen.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.mission.WayPointTracker;
import boat.BoatState;

import com.valrora.app.R;
import com.google.android.material.card.MaterialCardView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Toolbar whose texts are refreshed on the UI thread every 900 ms, starting 900 ms after
 * construction, until its activity is destroyed.
 */
public class InfoToolbar extends MaterialCardView
{
	public TextView batteryText;
	public TextView gpsText;
	public TextView distanceText;
	public final Timer timer = new Timer();

	public InfoToolbar(final Context context, AttributeSet attrs)
	{
		super(context, attrs);

		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				((Activity) context).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The text views are only looked up in onAttachedToWindow, so ticks before
						// attaching must not touch them.
						if (!isAttachedToWindow()) return;

						if (WayPointTracker.powerState != null)
						{
							// Keeps one decimal, rounded down: voltage 12345 gives floor(123.45) =
							// 123, then 12.3, shown as "12.3v".
							batteryText.setText((Math.floor(WayPointTracker.powerState.voltage / 100.0) / 10.0) + "v");
						}

						distanceText.setText(BoatState.getDistanceText());

						// A value of 0 is shown as "-".
						if (WayPointTracker.getBatteryPercent() != 0)
							gpsText.setText("" + WayPointTracker.getBatteryPercent());
						else
							gpsText.setText("-");
					}
				});
			}
		}, 900, 900);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		batteryText = findViewById(R.id.battery_status);
		distanceText = findViewById(R.id.distance_to_waypoint_status);
		gpsText = findViewById(R.id.gps_status);
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// A detach while the activity lives may be followed by a re-attach, and the ticks then
		// skip their work; once the activity is destroyed the timer ends with it.
		if (((Activity) getContext()).isDestroyed())
			timer.cancel();
	}
}
