package messaging;

/**
 * Owner of a mission transfer; the transfers hand it back on finish.
 */
public interface Host {
    /** A waypoint it owns moved (upload: the mission is sent again) or changed its icon. */
    void onWayPointChanged(com.valrora.app.features.waypoints.domain.WayPoint wayPoint, boolean upload);

    /** Deletes one of its waypoints. */
    void removeWayPoint(com.valrora.app.features.waypoints.domain.WayPoint wayPoint);
}
