/*
 * WaypointDownloader schedules this task every 2 s. Each run sends a SetModeMessage addressed to
 * the vehicle from the last heartbeat, and cancels the downloader's timer when no heartbeat exists
 * or the send fails.
 */
package app.mission;

import android.util.Log;

import app.telemetry2.MavMessage;
import app.telemetry2.SetModeMessage;

import java.util.TimerTask;

public class MissionListRequestTask extends TimerTask {
  public final WaypointDownloader owner;

  public MissionListRequestTask(WaypointDownloader waypointDownloader) {
    this.owner = waypointDownloader;
  }

  @Override
  public void run() {
    Log.v("QQQ", "Req");
    MavMessage state = WayPointTracker.heartbeatState;
    if (state == null || !LinkManager.send(new SetModeMessage((byte) state.systemId, (byte) state.componentId))) {
      this.owner.timer.cancel();
    }
  }
}
