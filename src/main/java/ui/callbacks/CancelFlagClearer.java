/*
 * Ends the activity's waypoint move mode when a dialog is cancelled, so later picks add waypoints
 * instead of moving one.
 */
package ui.callbacks;

import android.content.DialogInterface;

import com.valrora.app.MainActivity;

public final class CancelFlagClearer implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    public CancelFlagClearer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.isMovingWaypoint = false;
    }
}
