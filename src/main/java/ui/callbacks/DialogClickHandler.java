/*
 * Handles clicks in two kinds of dialog, picked by constructor. For a MainActivity, the click
 * selects where a waypoint comes from: item 0 uses the boat's home position, item 1 opens the
 * on-map location picker, and item 2 asks for the phone's location. Each of these branches
 * returns, so control never falls into the settings case. For a SettingsHolder, the clicked index
 * is saved as the setting's value and its label is shown.
 */
package ui.callbacks;

import android.content.DialogInterface;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;

import app.location.LocationPermissionHelper;
import app.ui.menu.SettingsHolder;

import com.valrora.app.MainActivity;
import com.valrora.app.R;
import com.valrora.app.features.mainScreen.features.map.domain.Map;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.waypoints.domain.WayPoint;

import boat.BoatState;
import insets.WindowUtils;
import com.google.android.gms.maps.model.Marker;

import java.util.Objects;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickHandler(MainActivity activity) {
        kind = 0;
        target = activity;
    }

    public DialogClickHandler(SettingsHolder holder) {
        kind = 1;
        target = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                Objects.requireNonNull(mainActivity);
                switch (which) {
                    case 0:
                        // In move mode, the waypoint being moved goes to home; with no home known,
                        // the user is told and move mode stays on.
                        if (mainActivity.isMovingWaypoint) {
                            if (!BoatState.homeAvailable) {
                                mainActivity.toaster.show(R.string.no_boat_location);
                            } else {
                                mainActivity.waypoint.move(BoatState.home, true);
                                mainActivity.isMovingWaypoint = false;
                            }
                            return;
                        }
                        // Otherwise home becomes a new waypoint in degrees times 1e7, rounded, so
                        // latitude 12.3456789 gives 123456789. With no home known, nothing
                        // happens.
                        if (BoatState.homeAvailable) {
                            mainActivity.waypointAdapter.addWaypoint(Math.round(BoatState.home.latitude * 1e7), Math.round(BoatState.home.longitude * 1e7));
                            return;
                        }
                        return;
                    case 1:
                        Map map = mainActivity.map;
                        // The map's top padding follows the system inset, while its bottom padding
                        // is kept.
                        WindowInsets windowInsets = WindowUtils.getInsets(map.requireView());
                        if (windowInsets != null) {
                            mainActivity.map.map.setPadding(0, windowInsets.getSystemWindowInsetTop(), 0, map.padding.bottom);
                        }
                        Marker wayPointHolder = map.selectedMarker;
                        // The picker icon shows the selected waypoint's icon, but only when the
                        // selected marker carries a WayPoint tag.
                        if (wayPointHolder != null) {
                            WayPoint wayPoint = (WayPoint) wayPointHolder.getTag();
                            if (wayPoint != null) {
                                ((ImageView) mainActivity.findViewById(R.id.locationpicker_icon)).setImageResource(wayPoint.getIcon());
                            }
                        }
                        // The picker's top bar is shown while the tabs and the HUD are hidden.
                        map.topBar.setVisibility(View.VISIBLE);
                        Marker wayPointHolder2 = map.selectedMarker;
                        if (wayPointHolder2 != null) {
                            wayPointHolder2.hideInfoWindow();
                        }
                        mainActivity.tabs.setVisibility(View.GONE);
                        mainActivity.hudHolder.setVisibility(View.GONE);
                        // The picker's confirm (Map.animateWaypointDrop) adds or moves the waypoint.
                        return;
                    case 2:
                        // The phone's location is added as a waypoint through ActionConsumer kind 0.
                        LocationPermissionHelper.requestLocation(mainActivity, new ActionConsumer(mainActivity));
                        return;
                    default:
                        return;
                }
            } case 1: {
                SettingsHolder holder = (SettingsHolder) target;
                // The index is stored, then read back to pick the label from the options array, so
                // it must be a valid index into that array.
                Settings.setInt(holder.setting, which);
                String[] options = holder.context.getResources().getStringArray(holder.arrayRes);
                holder.valueView.setText(options[Settings.getInt(holder.setting)]);
            }
        }
    }
}
