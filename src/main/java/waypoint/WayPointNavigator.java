package waypoint;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valrora.app.R;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.waypoints.domain.WayPoint;

import logging.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;
import java.util.TimerTask;

import app.mission.LinkManager;
import app.mission.MissionSender;
import app.mission.RepeatingCommand;
import app.mission.WayPointTracker;

import p6.Packet;

import app.telemetry2.HeartbeatMessage;
import app.telemetry2.LegacyMessage;
import app.telemetry2.MavFactory;

import network.NetworkUtil;

/**
 * app logic to activate a new waypoint
 */
public class WayPointNavigator {
	public static Timer modeTimer;
	public static Timer arrivalTimer;

	/**
	 * sets the way point of the autopilot and waits for its arrival
	 * 
	 * @param switchMode switch mode to autopilot after update
	 */
	public static void navigateTo(final WayPoint point, final Context context, final boolean switchMode) {
		// Gives up only when both the link and the network are down; with just the network up,
		// arrival polling still starts, but no waypoint is sent.
		if (!LinkManager.instance.isReady() && !NetworkUtil.isConnected()) {
			Toast.makeText(context, R.string.please_connect, Toast.LENGTH_LONG).show();
			return;
		}

		final boolean arrive = Settings.getInt(Setting.WHEN_ARRIVING) == 0;

		// Only one arrival watch runs at a time, so a new target replaces any pending one.
		if (arrivalTimer != null) {
			arrivalTimer.cancel();
			arrivalTimer = null;
		}

		arrivalTimer = new Timer();
		// First check after 4 s, then every 500 ms, until ArrivalTask reports arrival and cancels
		// this timer.
		arrivalTimer.schedule(new ArrivalTask(arrive, context, arrivalTimer), 4000, 500);
		if (!LinkManager.instance.isReady()) {
			return;
		}

		// no waypoint id: send command 20 instead of a waypoint
		if (point.id == -1) {
			new RepeatingCommand(0f, 0f, 0f, 0f, 0f, 0f, 0f, (short) 20);
			return;
		}

		if (!switchMode) {
			Toast.makeText(context, R.string.switch_to_guided, Toast.LENGTH_LONG).show();
		} else if ((WayPointTracker.heartbeatState.baseMode & 8) == 0) {
			setMode(context, 10);
		}

		new MissionSender(point.id);
	}

	/**
	 * changes the mode of the remote device
	 *
	 */
	public static void setMode(Context context, int mode) {

		Logger.getInstance().log("Set mode to " + mode);

		if (!LinkManager.instance.isReady()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.please_connect, Toast.LENGTH_LONG).show();
				}
			});
			return;
		}

		// A new mode request replaces any pending one, so only the latest mode is retried.
		if (modeTimer != null)
			modeTimer.cancel();
		modeTimer = new Timer();
		final Timer timer = modeTimer;
		// Resends every second until the reported custom mode equals the requested one, then stops
		// itself; while no state has arrived yet, it keeps retrying.
		modeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				HeartbeatMessage state = WayPointTracker.heartbeatState;
				if (state == null)
					return;
				if (state.customMode != mode && LinkManager.instance != null) {
					int baseMode = 0x89; // base mode flags sent with the new mode
					if (mode == 0)
						baseMode = 0xc1;

					int targetSystem = WayPointTracker.heartbeatState.systemId;

					// The 6-byte payload is a little-endian 4-byte mode, then the target system
					// byte, then the base mode byte.
					final Packet p = MavFactory.buildFrame(
							ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putInt(mode).put((byte) targetSystem)
									.put((byte) baseMode).array(),
							89, 11);

					LinkManager.send(new LegacyMessage(p, 1));
				} else {
					// Only this request's own timer stops; a newer request's timer keeps running.
					timer.cancel();
					if (modeTimer == timer)
						modeTimer = null;
				}
			}
		}, 1, 1000);
	}
}
