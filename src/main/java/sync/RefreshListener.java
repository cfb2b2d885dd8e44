package sync;

/**
 * Clears the user waypoints.
 */
public interface RefreshListener {
    void refreshWaypoints();
}
