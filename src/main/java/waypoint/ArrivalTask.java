package waypoint;

import android.content.Context;

import com.valrora.app.R;

import java.util.Timer;
import java.util.TimerTask;

import boat.BoatState;
import app.speech.TtsManager;

public class ArrivalTask extends TimerTask {
	public final boolean switchModeOnArrival;
	public final Context context;
	public final Timer timer;

	public ArrivalTask(boolean switchModeOnArrival, Context context, Timer timer) {
		this.switchModeOnArrival = switchModeOnArrival;
		this.context = context;
		this.timer = timer;
	}

	@Override
	public void run() {
		// A missing reading defaults to Integer.MAX_VALUE, so no reading never counts as arrival.
		int distance = BoatState.get()
				.orElse(Integer.MAX_VALUE);

		// Arrival means a value of 3 or less.
		if (distance > 3)
			return;

		// Polling stops at the first arrival, so the announcement is spoken only once. Only this
		// task's own timer stops; a newer target's timer keeps running.
		timer.cancel();
		if (WayPointNavigator.arrivalTimer == timer)
			WayPointNavigator.arrivalTimer = null;

		if (switchModeOnArrival) {
			WayPointNavigator.setMode(context, 0);
		}

		TtsManager.speakResource(R.string.arrived_at_waypoint);

	}
}
