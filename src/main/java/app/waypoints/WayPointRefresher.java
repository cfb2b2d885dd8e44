package app.waypoints;

public class WayPointRefresher implements Runnable {
    public final WayPointAdapter owner;

    public WayPointRefresher(WayPointAdapter owner) {
        this.owner = owner;
    }

    /**
     * Clears the transfer state, then starts at most one queued transfer, download before upload.
     * The list is only refreshed when nothing was queued.
     */
    public void run() {
        owner.state = WayPointAdapter.WAY_POINT_STATE_NONE;
        if (owner.loadQueued) {
            owner.loadQueued = false;
            owner.startDownload();
        } else if (owner.saveQueued) {
            owner.saveQueued = false;
            owner.startUpload();
        } else {
            owner.notifyDataSetChanged();
        }
    }
}
