/*
 * Shows four mode buttons, sends a mode change for the button that was clicked, and highlights and
 * speaks the chosen mode. Incoming heartbeats move the highlight to the mode the vehicle reports.
 * The card stays hidden until the first link message arrives and hides again on disconnect. A
 * click holds off heartbeat updates for five seconds, so the highlight follows the user's choice
 * until the vehicle has had time to report it.
 */
package com.valrora.app.features.mainScreen.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.mission.LinkManager;
import app.mission.WayPointTracker;
import app.speech.TtsManager;
import messaging.MessageListener;
import app.telemetry2.HeartbeatMessage;
import app.telemetry2.MavMessage;
import app.telemetry2.SetupSigningMessage;
import waypoint.WayPointNavigator;

import com.valrora.app.R;
import com.google.android.material.card.MaterialCardView;

import java.util.Date;

public class VehicleMode extends MaterialCardView implements View.OnClickListener, MessageListener
{
	public ViewGroup modeButtons;
	public int selectedIndex = -1;
	public LinearLayout selectedButton;
	public long lastClickTime;

	public VehicleMode(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setVisibility(GONE);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		modeButtons = findViewById(R.id.mode_buttons);
		// Each child of modeButtons is a group whose first child is the clickable view;
		// selectMode() expects this same structure.
		for (int i = 0; i < modeButtons.getChildCount(); i++)
			((ViewGroup) modeButtons.getChildAt(i)).getChildAt(0).setOnClickListener(this);

		LinkManager.addListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The button index comes from the layout order, which must match the cases below and the
		// mapping in onMessage.
		View layout = (View) v.getParent();
		int i = modeButtons.indexOfChild(layout);

		switch (i)
		{
			case 0:
				WayPointNavigator.setMode(getContext(), 0);
				break;
			case 1:
				WayPointNavigator.setMode(getContext(), 11);
				break;
			case 2:
				SetupSigningMessage status = WayPointTracker.setupSigningState;
				// Both 4 and 5 map back to button 2 in onMessage.
				WayPointNavigator.setMode(getContext(), status != null && status.flightSwVersion > 50660864? 5 : 4);
				break;
			case 3:
				WayPointNavigator.setMode(getContext(), 10);
				break;
		}

		lastClickTime = new Date().getTime();
		selectMode(i);
	}

	public final void selectMode(int i)
	{
		// Because of this early return, colours change and the label is spoken only when the
		// selection changes.
		if (selectedIndex == i) return;
		selectedIndex = i;

		if (selectedButton != null)
		{
			// The previous button is put back to its unselected colours before the new one is
			// highlighted.
			selectedButton.setBackgroundColor(getResources().getColor(R.color.transparent));
			AppCompatTextView text = (AppCompatTextView) selectedButton.getChildAt(0);
			text.setTextColor(getResources().getColor(R.color.foreground));
			text.setSupportCompoundDrawablesTintList(ColorStateList.valueOf(getResources().getColor(R.color.foreground)));
		}

		selectedButton = (LinearLayout) modeButtons.getChildAt(i);
		selectedButton.setBackgroundColor(getResources().getColor(R.color.secondaryColor));
		AppCompatTextView text = (AppCompatTextView) selectedButton.getChildAt(0);
		text.setTextColor(getResources().getColor(R.color.colorOnSecondary));
		text.setSupportCompoundDrawablesTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorOnSecondary)));

		TtsManager.speak(text.getText().toString());
	}

	@Override
	public void onMessage(MavMessage msg)
	{
		setVisibility(VISIBLE);
		if (msg instanceof HeartbeatMessage)
		{
			// Heartbeats that arrive within 5000 ms of a click are ignored.
			if (lastClickTime > (new Date().getTime() - 5000)) return;
			HeartbeatMessage message = (HeartbeatMessage) msg;
			// When this bit is set, button 0 wins whatever customMode says.
			if ((message.baseMode & 0x40) != 0)
			{
				selectMode(0);
				return;
			}

			// A customMode of 12 selects button 1. Values not listed here leave the highlight as
			// it is.
			switch (message.customMode)
			{
				case 4:
				case 5:
					selectMode(2);
					break;
				case 10:
					selectMode(3);
					break;
				case 11:
				case 12:
					selectMode(1);
					break;
			}
		}
	}

	@Override
	public void onDisconnected()
	{
		setVisibility(GONE);
	}

	@Override
	public void onConnected()
	{

	}
}
