/*
 * A status tab of five widgets, for speed, battery, mode, satellites and signal, each a table of
 * title and value rows filled from WayPointTracker and BoatState. createView inflates the widgets,
 * fills them once and starts a Timer that posts updateStatus to the UI thread every second;
 * onDetach cancels it. updateStatus rebuilds each widget by clearing its rows and adding new ones.
 * The satellites and speed sections are always cleared, while battery, mode and signal are rebuilt
 * only when their data is present. addRow and clearRows are static and work on any widget
 * binding's table.
 */
package tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.valrora.app.R;
import com.valrora.app.features.mainScreen.features.tabs.domain.Tabs;

import app.ui.binding.StatusWidgetBinding;
import boat.BoatState;
import app.mission.WayPointTracker;
import base.Tab;

import java.util.Timer;
import java.util.TimerTask;

public class StatusTab extends Tab {
	/**
	 * Created anew by each createView; its thread runs apart from the UI until cancelled.
	 */
	public Timer refreshTimer;
	public StatusWidgetBinding speedWidget;
	public StatusWidgetBinding batteryWidget;
	public StatusWidgetBinding modeWidget;

	public StatusWidgetBinding satellitesWidget;
	public StatusWidgetBinding signalWidget;

	public StatusTab(Tabs tabs) {
		super(tabs);
	}
	
	/**
	 * The title column gets padding and a minimum width so values line up across rows and widgets.
	 */
	static public void addRow(StatusWidgetBinding who, int title, String text) {
		TableRow row = new TableRow(who.getRoot().getContext());
		TextView twTitle = new TextView(who.getRoot().getContext());
		int dpadding = who.getRoot().getContext().getResources().getDimensionPixelSize(R.dimen.spacing);
		twTitle.setText(title);
		twTitle.setPadding(dpadding, 0, dpadding, 0);
		twTitle.setMinimumWidth(who.getRoot().getContext().getResources().getDimensionPixelSize(R.dimen.left_status_column));
		row.addView(twTitle);
		TextView valueTitle = new TextView(who.getRoot().getContext());
		valueTitle.setText(text);
		row.addView(valueTitle);
		TableLayout table = who.getRoot().findViewById(R.id.status_widget_table);
		table.addView(row);
	}
	
	static public void clearRows(StatusWidgetBinding who) {
		TableLayout table = who.getRoot().findViewById(R.id.status_widget_table);
		table.removeAllViews();
	}
	
	@Override
	public String getTitle() {
		return "Status";
	}

	@Override
	public int getIcon() {
		return R.drawable.ic_info_white_24dp;
	}

	@Override
	public int getColor() {
		return 0;
	}

	@Override
	public void onDetach() {
		refreshTimer.cancel();
	}

	@Override
	public View createView(LayoutInflater inflater) {
		ViewGroup main = (ViewGroup)inflater.inflate(R.layout.status_tab, null);
		// Attaching to main appends each widget in this order, which is their order on screen.
		speedWidget = DataBindingUtil.inflate(inflater, R.layout.status_widget, main, true);
		speedWidget.setIcon(inflater.getContext().getResources().getDrawable(R.drawable.ic_near_me_white_24dp));

		batteryWidget = DataBindingUtil.inflate(inflater, R.layout.status_widget, main, true);
		batteryWidget.setIcon(inflater.getContext().getResources().getDrawable(R.drawable.ic_battery_std_white_24dp));

		modeWidget = DataBindingUtil.inflate(inflater, R.layout.status_widget, main, true);
		modeWidget.setIcon(inflater.getContext().getResources().getDrawable(R.drawable.ic_directions_24px));

		satellitesWidget = DataBindingUtil.inflate(inflater, R.layout.status_widget, main, true);
		satellitesWidget.setIcon(inflater.getContext().getResources().getDrawable(R.drawable.ic_satellite_dish_solid));

		signalWidget = DataBindingUtil.inflate(inflater, R.layout.status_widget, main, true);
		signalWidget.setIcon(inflater.getContext().getResources().getDrawable(R.drawable.ic_network_check_24px));

		// The first fill happens here so the view is not blank during the timer's first second.
		updateStatus();

		refreshTimer = new Timer();
		// The first run comes after 1000 ms, then one every 1000 ms.
		refreshTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The timer runs on its own thread, so view updates are posted to the UI thread.
				context.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						updateStatus();
					}});

			}
		}, 1000, 1000);
		return main;
	}

	public final void updateStatus() {
		//sattelites
		{
			clearRows(satellitesWidget);
			addRow(satellitesWidget, R.string.satellites, WayPointTracker.getBatteryPercent() + "");
			// The satellites section is always cleared, so the HDOP and fix rows disappear while
			// gpsFixState is null.
			if (WayPointTracker.gpsFixState != null) {
				addRow(satellitesWidget, R.string.hdop, WayPointTracker.gpsFixState.hdop + "");

				// GPS fix type
				int message;
				// Fix types 3 to 6 and 8 show as a 3D fix, 7 as a static fix, and 0 or any
				// unlisted value as no GPS.
				switch(WayPointTracker.gpsFixState.fixType) {
					case 0:
						message = R.string.no_gps_connected;
						break;
					case 1:
						message = R.string.no_pos_info;
						break;
					case 2:
						message = R.string.twod_fix;
						break;
					case 3:
					case 4:
					case 5:
					case 6:
					case 8:
						message = R.string.threed_fix;
						break;
					case 7:
						message = R.string.gps_static_fix;
						break;
					default:
						message = R.string.no_gps_connected;
						break;
				}
				addRow(satellitesWidget, R.string.fix, context.getString(message));
			}
		}

		//battery
		{
			if (WayPointTracker.powerState != null) {
				// Rows are cleared only when data is present. While powerState is null, the
				// last rows stay on screen.
				clearRows(batteryWidget);
				// Divided by 100, floored, then divided by 10, e.g. 12345 gives 123 and then
				// "12.3v".
				addRow(batteryWidget, R.string.voltage, Math.floor(WayPointTracker.powerState.voltage / 100.0) / 10 + "v");
				// For example, a current of 1550 shows "15.5A".
				addRow(batteryWidget, R.string.current, WayPointTracker.powerState.current / 100.0 + "A");
			}
		}

		//mode
		{
			if (WayPointTracker.heartbeatState != null) {
				// The waypoint name is read before the rows are cleared, and it fills the second
				// row.
				final String currentWP = BoatState.getWaypointName();
				clearRows(modeWidget);
				String nav = "Unknown";
				// Values with no case, such as 2, 6 to 9, 13, 14 or 17 and above, keep the label
				// "Unknown".
				switch (WayPointTracker.heartbeatState.customMode) {
					case 0:
						nav = "Manual";
						break;
					case 1:
						nav = "Acro";
						break;
					case 3:
						nav = "Steering";
						break;
					case 4:
						nav = "Hold";
						break;
					case 5:
						nav = "loiter";
						break;
					case 10:
						nav = "Auto";
						break;
					case 11:
						nav = "RTL";
						break;
					case 12:
						nav = "Smart RTL";
						break;
					case 15:
						nav = "Guided";
						break;
					case 16:
						nav = "Initializing";
						break;
				}
				addRow(modeWidget, R.string.mode, nav);
				addRow(modeWidget, R.string.from_waypoint, currentWP);
			}
		}

		//speed
		{
			// The speed comes from gpsFixState when it is present, and from WayPointTracker.speed
			// otherwise.
			clearRows(speedWidget);
			// The value is in cm/s: divided by 100 for m/s, and multiplied by 0.036 and rounded for
			// km/h. For example, 250 gives "2.5m/s (9.0km)". The double cast adds the ".0".
			addRow(speedWidget, R.string.speed, (WayPointTracker.gpsFixState == null ? WayPointTracker.speed: WayPointTracker.gpsFixState.speed) / 100.0 + "m/s (" + (double) Math.round((WayPointTracker.gpsFixState == null ? WayPointTracker.speed : WayPointTracker.gpsFixState.speed) * 0.036) + "km)");
			// Home distance and armed rows need both a fix and a heartbeat; home distance also
			// needs homeState.
			if (WayPointTracker.gpsFixState != null && WayPointTracker.heartbeatState != null) {

				if(WayPointTracker.homeState != null) {
					// The first entry of BoatState.getDistances() is shown as the home distance.
					int distanceFirstWP = BoatState.getDistances().get(0);
					addRow(speedWidget, R.string.homedistance, distanceFirstWP + "m");
				}
				// 0x80: armed flag
				boolean armed = (WayPointTracker.heartbeatState.baseMode & 0x80) != 0;
				addRow(speedWidget, R.string.armed, context.getString(armed ? R.string.yes: R.string.no));
			}
		}

		//signal
		{
			// As with battery, signal rows keep their last values while radioState is null.
			if (WayPointTracker.radioState != null) {
				clearRows(signalWidget);
				addRow(signalWidget, R.string.rssi, WayPointTracker.radioState.rssi + "");
				addRow(signalWidget, R.string.remrssi, WayPointTracker.radioState.remrssi + "");
				// The row shows 100 minus txbuf, e.g. 30 shows "70%".
				addRow(signalWidget, R.string.txbuf, 100 - WayPointTracker.radioState.txbuf + "%");
			}
		}
	}
}
