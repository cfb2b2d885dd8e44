package boat;

import com.google.android.gms.maps.model.LatLng;
import com.valrora.app.features.waypoints.domain.WayPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

import app.maps.MapEventListener;
import app.mission.LinkManager;
import app.mission.WayPointTracker;
import app.storage.StorageTypeAdapter;
import app.telemetry2.GpsRawMessage;
import app.telemetry2.MavMessage;
import messaging.MessageListener;

/**
 * The boat's position and heading from GLOBAL_POSITION_INT (lat/lon E7, heading in centidegrees,
 * 65535 when unknown), passed on to the listeners, and its distances to the waypoints.
 */
public class BoatState implements MessageListener {
    public static BoatState instance;

    /**
     * The boat position, null until the first fix and after the link drops. home and location
     * hold the same position under the names other parts read it by.
     */
    public static LatLng position, home, location;
    public static boolean homeAvailable;
    public static float heading;

    public static final List<MapEventListener> listeners = new Vector<>();

    public BoatState() {
        LinkManager.addListener(this);
    }

    @Override
    public void onMessage(MavMessage message) {
        if (!(message instanceof GpsRawMessage))
            return;
        GpsRawMessage msg = (GpsRawMessage) message;
        boolean firstFix = position == null;
        position = home = location = new LatLng(msg.latitude / 1e7, msg.longitude / 1e7);
        homeAvailable = true;
        // The heading goes first so that following and the heading line use it; a first fix
        // gets it again once its marker exists.
        boolean hasHeading = msg.heading != 0xFFFF;
        if (hasHeading)
            heading = msg.heading / 100f;
        for (MapEventListener listener : new ArrayList<>(listeners)) {
            if (hasHeading) listener.onBoatHeading(heading);
            listener.onBoatLocation(position);
            if (hasHeading && firstFix) listener.onBoatHeading(heading);
        }
    }

    @Override
    public void onDisconnected() {
        position = home = location = null;
        homeAvailable = false;
        for (MapEventListener listener : new ArrayList<>(listeners))
            listener.onBoatLost();
    }

    /** Great-circle distance in whole metres, as StorageTypeAdapter.distanceMeters gives it to the target. */
    public static int distance(LatLng from, LatLng to) {
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from.latitude))
                * Math.cos(Math.toRadians(to.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(6378100 * 2 * Math.asin(Math.sqrt(a)));
    }

    /** Distance from the boat to the target waypoint, empty while either is unknown. */
    public static Optional<Integer> get() {
        if (location == null || WayPointTracker.wayPoint == null)
            return Optional.empty();
        return Optional.of((Integer) StorageTypeAdapter.distanceMeters.apply(0));
    }

    public static String getDistanceText() {
        return get().map(d -> d + "m").orElse("-");
    }

    public static String getStatusText() {
        return getDistanceText();
    }

    public static String getWaypointName() {
        WayPoint target = WayPointTracker.wayPoint;
        return target == null ? "-" : target.name;
    }

    /**
     * Distances from the boat to home, then to each user waypoint; 0 for each while the boat
     * position is unknown.
     */
    public static List<Integer> getDistances() {
        List<Integer> distances = new ArrayList<>();
        if (WayPointTracker.wayPointAdapter == null)
            return distances;
        LatLng boat = position;
        for (int i = -1; i < WayPointTracker.wayPointAdapter.userWaypointCount(); i++) {
            WayPoint wp = WayPointTracker.wayPointAdapter.getUserWaypoint(i);
            distances.add(boat == null ? 0 : distance(boat, wp.getLatLng()));
        }
        return distances;
    }
}
