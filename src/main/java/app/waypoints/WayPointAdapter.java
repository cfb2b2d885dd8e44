/*
 * Adapter for the waypoint spinner and coordinator of waypoint transfers over the link. The points
 * list begins with three fixed entries, a title, the action buttons row and home, followed by user
 * waypoints whose ids are their mission sequence numbers from 1. Adding, changing or removing a
 * waypoint starts an upload. The state field allows one transfer at a time, and a request made
 * during another transfer sets loadQueued or saveQueued instead. A change to the arrival setting
 * triggers an upload, and a change to the waypoint icon restyles every user waypoint.
 */
package app.waypoints;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrora.app.R;
import com.valrora.app.features.settings.domain.Settings;
import com.valrora.app.features.settings.types.Setting;
import com.valrora.app.features.waypoints.domain.WayPoint;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.waypoints.ui.WaypointStore;
import app.waypoints.ui.LoadSpotListener;

import app.settings.callbacks.SettingSelectionListener;

import app.mission.LinkManager;
import app.mission.WaypointDownloader;
import app.mission.WaypointUploader;

import icons.WayPointIconFactory;
import icons.WayPointIconFactory.WayPointIcon;

import dialogs.DialogBuilder;

import messaging.Host;

import spots.SpotEntry;

import java.util.Vector;

public class WayPointAdapter extends BaseAdapter implements Host, View.OnClickListener, MaterialButtonToggleGroup.OnButtonCheckedListener, SettingSelectionListener {
    /**
     * Transfer states held in state: NONE when idle, UPLOAD or DOWNLOAD while a transfer runs.
     */
    static final int WAY_POINT_STATE_NONE = 0;
    static final int WAY_POINT_STATE_UPLOAD = 1;
    public static final int WAY_POINT_STATE_DOWNLOAD = 2;
    /**
     * Negative ids mark the fixed entries so they never collide with user waypoint ids, which
     * start at 1; the title uses -3.
     */
    private static final int WAY_POINT_CONFIRM = -1;
    private static final int WAY_POINT_NEW = -2;
    /**
     * Row padding in density-independent pixels, converted to pixels in getView.
     */
    private static final int WAY_POINT_PADDING = 20;
    public final Activity activity;

    public int state = WAY_POINT_STATE_NONE;
    public final Vector<WayPoint> points = new Vector<>();
    /**
     * Static and replaced by each new adapter, so all instances share the icon factory of the
     * latest activity.
     */
    public static WayPointIconFactory iconProvider;
    public final Spinner spinner;
    public MaterialButtonToggleGroup toggleGroup;
    /**
     * Set when a download or upload is requested during another transfer; WayPointRefresher clears
     * them and starts the queued work.
     */
    public boolean loadQueued;
    public boolean saveQueued;
    public WaypointStore controller;
    /**
     * Set when startDownload passes its check and cleared by clearWaypoints, so a second download
     * cannot begin until the list is cleared.
     */
    public boolean busy;

    public WayPointAdapter(Activity activity, Spinner spinner, WaypointStore controller) {
        this.activity = activity;
        this.spinner = spinner;
        WayPointAdapter.iconProvider = new WayPointIconFactory(activity);
        this.controller = controller;

        // initialize way points list:
        points.add(new WayPoint(0, 0, -3, activity.getString(R.string.waypoints) + "...", this, null));
        // The actions entry; getView renders it as the toggle group of add, save and open buttons
        // rather than as text.
        points.add(new WayPoint(0, 0, WAY_POINT_NEW, activity.getResources().getString(R.string.new_waypoint), this, null));
        points.add(new WayPoint(0, 0, WAY_POINT_CONFIRM, activity.getResources().getString(R.string.home), this, iconProvider.getIcon(15)));

        // Changes to these settings arrive in onSettingChanged.
        Settings.registerListener(Setting.BOAT_ICON, this);
        Settings.registerListener(Setting.WAYPOINT_ICON, this);
        Settings.registerListener(Setting.WHEN_ARRIVING, this);
    }

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // Add selects position 1, the actions entry. Save asks the store to save these waypoints.
        // Open lists stored spots in a dialog, or shows a notice when there are none.
        switch (checkedId) {
            case R.id.waypoint_add_button:
                spinner.setPressed(false);
                spinner.setSelection(1);
                break;
            case R.id.waypoint_save_button:
                controller.confirmSave(this, null, null);
                break;
            case R.id.waypoint_open_button:
                SpotEntry[] data = controller.listSpots();
                if (data.length == 0) {
                    controller.notifier.show(R.string.no_spots);
                } else {
                    DialogBuilder spotsAlert = new DialogBuilder(controller.context);
                    // Rows can be deleted or renamed from this adapter, while a pick goes to
                    // LoadSpotListener with the store and this adapter.
                    SpotAdapter arrayAdapter = new SpotAdapter(controller.context, data, controller);
                    LoadSpotListener listener = new LoadSpotListener(controller, this);
                    spotsAlert.setAdapter(arrayAdapter, listener);
                    spotsAlert.setTitle(R.string.select_waypoint_to_load);
                    spotsAlert.setNegativeButton(R.string.cancel, null).show();
                }
                break;
        }
    }

    public void addWaypoint(long lat, long lon) {
        // The new waypoint takes the next sequence number: with two user waypoints the list holds
        // five entries, so it gets id 3 and the name Waypoint 3.
        insertWaypoint(lat, lon, userWaypointCount() + 1, "Waypoint " + (userWaypointCount() + 1), waypointIcon());
    }

    public void addWaypointFromLatLng(LatLng point) {
        // Degrees are stored as integers in units of 1e-7 degree; for example, latitude 51.5
        // becomes 515000000.
        addWaypoint(Math.round(point.latitude * 1e7), Math.round(point.longitude * 1e7));
    }

    public void insertWaypoint(long lat, long lon, int index, String name, WayPointIcon icon) {
        // Appended at the end whatever index says, so ids stay in order only when index is the
        // next sequence number.
        points.add(new WayPoint(lat, lon, index, name, this, icon));
        // No upload is started while a download runs; otherwise startUpload either begins one or
        // queues it.
        if (state != WAY_POINT_STATE_DOWNLOAD)
            startUpload();
        notifyDataSetChanged();
    }

    /*
     * Starts a waypoint download unless one was already started;
     * while another transfer is running the download is queued.
     */
    public void startDownload() {
        // Nothing happens, not even queueing, while busy or while the link is not ready.
        if (!busy && LinkManager.instance.isReady()) {
            busy = true;
            if (state != WAY_POINT_STATE_NONE)
                loadQueued = true;
            else {
                state = WAY_POINT_STATE_DOWNLOAD;
                notifyDataSetChanged();
                // The downloader receives this adapter in both roles, and the object is not kept
                // here.
                new WaypointDownloader(this, this);
            }
        }
    }

    public final WayPointIcon waypointIcon() {
        // Reads the setting on every call, so new waypoints take the currently chosen icon.
        return iconProvider.getIcon(Settings.getInt(Setting.WAYPOINT_ICON));
    }

    @Override
    public void onClick(View view) {}

    @Override
    public void onWayPointChanged(WayPoint wayPoint, boolean upload) {
        if (upload)
            startUpload();
        notifyDataSetChanged();
    }

    @Override
    public void removeWayPoint(WayPoint wayPoint) {
        points.remove(wayPoint);
        // User waypoint ids are their mission sequence numbers, so the ones after it move up.
        for (int i = 0; i < userWaypointCount(); i++) {
            getUserWaypoint(i).id = i + 1;
        }
        startUpload();
        notifyDataSetChanged();
    }

    public WayPoint getWaypoint(int position) {
        return points.get(position);
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the waypoint id, so the fixed entries report -3, -2 and -1.
        return points.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (points.get(position).id == WAY_POINT_NEW) {
            // initialize and return toggle group:
            toggleGroup = (MaterialButtonToggleGroup) (activity.getLayoutInflater() // get inflater
                    .inflate(R.layout.waypoint_dropdown_actions, null)); // inflate
            // The group is inflated anew on each call, so the listener is attached to the new
            // group each time.
            toggleGroup.addOnButtonCheckedListener(this); // add button listeners
            return toggleGroup;
        } else {
            // initialize and return WayPoint view:
            TextView text = (convertView instanceof TextView) ? (TextView) convertView : new TextView(activity);
            text.setText(points.get(position).name);
            // Converts 20 dp with the system density: at density 2.0 the padding is 40 px left and
            // right and 20 px top and bottom.
            int padding = (int) (WAY_POINT_PADDING * Resources.getSystem().getDisplayMetrics().density);
            text.setPadding(padding, padding / 2, padding, padding / 2);
            return text;
        }
    }

    public int userWaypointCount() {
        // subtract 3 to skip the fixed entries: title, actions and home
        return points.size() - 3;
    }

    public WayPoint getUserWaypoint(int index) {
        // skip the three fixed entries
        return points.get(index + 3);
    }

    /**
     * Removes entries from the end down to the three fixed ones, and clears busy so startDownload
     * can run again.
     */
    public void clearWaypoints() {
        busy = false;
        while (points.size() > 3) {
            points.remove(points.size() - 1);
        }
        notifyDataSetChanged();
    }

    public void startUpload() {
        // When the link is not ready the request is dropped, not queued.
        if (LinkManager.instance.isReady()) {
            if (state != WAY_POINT_STATE_NONE) {
                saveQueued = true;
            } else {
                state = WAY_POINT_STATE_UPLOAD;
                notifyDataSetChanged();
                // The third argument is true unless the arrival setting equals 1.
                new WaypointUploader(this, this, Settings.getInt(Setting.WHEN_ARRIVING) != 1);
            }
        }
    }

    @Override
    public void onSettingChanged(Setting s) {
        // The arrival setting feeds the uploader's third argument, so the waypoints are uploaded
        // again with the new value.
        if (s == Setting.WHEN_ARRIVING) {
            startUpload();
        }
        if (s == Setting.WAYPOINT_ICON) {
            // give each way point the new icon:
            for (int i = 0; i < userWaypointCount(); i++) {
                // The icon is fetched once per waypoint from the current setting.
                getUserWaypoint(i).setIcon(waypointIcon());
            }
            notifyDataSetChanged();
        }
    }
}
