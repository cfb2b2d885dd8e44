package app.waypoints;

public class WayPointRefresher implements Runnable {
    public final WayPointAdapter owner;

    public WayPointRefresher(WayPointAdapter owner) {
        this.owner = owner;
    }

    /**
     * Clears the transfer state, then starts at most one queued transfer, download before upload:
     * a queued upload starts when no queued download did. The list is refreshed otherwise.
     */
    public void run() {
        owner.state = WayPointAdapter.WAY_POINT_STATE_NONE;
        if (owner.loadQueued) {
            owner.loadQueued = false;
            owner.startDownload();
        }
        if (owner.saveQueued && owner.state == WayPointAdapter.WAY_POINT_STATE_NONE) {
            owner.saveQueued = false;
            owner.startUpload();
        } else {
            owner.notifyDataSetChanged();
        }
    }
}
