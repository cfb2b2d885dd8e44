/*
 * Acts on the choice made in a way point's options dialog. Deleting first clears the tracker's way
 * point if it is this one, then deletes the way point or shows a toast if deletion is refused.
 * Moving stores the way point on the hosting activity, flags it as moving and opens the way point
 * dialog.
 */
package app.map.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.valrora.app.MainActivity;
import com.valrora.app.R;
import com.valrora.app.features.mainScreen.features.map.domain.Map;
import com.valrora.app.features.waypoints.domain.WayPoint;
import app.mission.WayPointTracker;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class WayPointDialogClickListener implements DialogInterface.OnClickListener {

    public final Map map;
    public final WayPoint wayPoint;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // item 0 deletes the way point, item 1 hands it over to the main activity
        switch (which) {
            case 0:
                if (wayPoint == WayPointTracker.wayPoint) {
                    WayPointTracker.setWayPoint(null);
                }
                if (wayPoint.canBeDeleted()) {
                    wayPoint.delete();
                } else {
                    Toast.makeText(map.getContext(), R.string.can_not_be_deleted, Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                // The map's host must be a MainActivity here; any other host throws
                // ClassCastException.
                MainActivity activity = (MainActivity) map.host;
                activity.waypoint = wayPoint;
                activity.isMovingWaypoint = true;
                activity.showWaypointDialog();
                break;
            default:
        }
    }
}
