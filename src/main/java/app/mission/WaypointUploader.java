/*
 * Uploads the home point followed by every user waypoint. startUpload announces the count every 2
 * s. Each request carrying a sequence number stops that announcement and is answered with the
 * matching item, resent once after 2 s. An ack with result 0 ends the upload and result 1 restarts
 * it. A 4 s silence after an item either finishes, when the last index was requested, or restarts
 * from the count. finish cancels all three timers, unregisters the listener while a manager
 * exists, and refreshes the list on the UI thread.
 */
package app.mission;

import android.util.Log;

import app.telemetry2.MavMessage;
import app.telemetry2.MissionAckMessage;
import app.telemetry2.MissionItemMessage;
import app.telemetry2.ParamRequestListMessage;
import app.telemetry2.ParamRequestMessage;
import app.telemetry2.RecordCountMessage;
import app.waypoints.WayPointAdapter;
import app.waypoints.WayPointRefresher;
import com.valrora.app.features.waypoints.domain.WayPoint;
import logging.Logger;
import messaging.Host;
import messaging.MessageListener;

import java.util.Timer;
import java.util.TimerTask;

public class WaypointUploader implements MessageListener {

  public final Host host;
  public final boolean reset;
  /**
   * Index 0 holds the home point from getUserWaypoint(-1) and index k+1 holds user waypoint k.
   * With 3 user waypoints the array has 4 entries and the count sent is 4.
   */
  public final WayPoint[] waypoints;
  public Timer ackTimer;
  public Timer requestTimer;
  /**
   * Highest sequence number the vehicle has requested so far; -1 means none yet, and startUpload
   * resets it. The ack timer compares it with waypoints.length - 1 to tell a finished upload from
   * a stalled one.
   */
  public int ackedIndex = -1;

  public WayPoint current;
  public Timer resendTimer;

  public WaypointUploader(WayPointAdapter waypointAdapter, Host host, final boolean reset) {

    waypoints = new WayPoint[waypointAdapter.userWaypointCount() + 1];
    this.host = host;
    this.reset = reset;
    LinkManager.addListener(this);
    int i = 0;
    waypoints[i] = waypointAdapter.getUserWaypoint(-1);
    while (i < waypointAdapter.userWaypointCount()) {

      int next = i + 1;
      waypoints[next] = waypointAdapter.getUserWaypoint(i);
      i = next;
    }
    startUpload();
  }

  public void finish() {
    Timer timer = ackTimer;
    if (timer != null) {
      timer.cancel();
    }

    if (requestTimer != null) {
      requestTimer.cancel();
      requestTimer = null;
    }
    if (resendTimer != null) resendTimer.cancel();

    if (LinkManager.isConnected()) {
      LinkManager.listeners.remove(this);
    }
    WayPointAdapter adapter = (WayPointAdapter) this.host;
    adapter.activity.runOnUiThread(new WayPointRefresher(adapter));

    Log.v("QQQ", "ACK upload all done");

  }

  public final void startUpload() {
    Logger.getInstance().log("Start upload " + waypoints.length);
    Log.v("QQQ", "Start upload");
    ackedIndex = -1;
    if (requestTimer != null) {
      requestTimer.cancel();
      requestTimer = null;
    }
    requestTimer = new Timer();
    final Timer timer = requestTimer;
    requestTimer.schedule(new TimerTask() {
      public void run() {

        Log.v("QQQ", "req upload " + waypoints.length);
        MavMessage state = WayPointTracker.heartbeatState;
        if (state == null || !LinkManager.send(new RecordCountMessage(waypoints.length, (byte) state.systemId, (byte) state.componentId))) {
          // Its own timer: a restart may have replaced requestTimer, an item request nulled it.
          timer.cancel();
        }
      }
    }, 0, 2000);
  }

  @Override
  public void onMessage(MavMessage mavMessage) {
    // Without a heartbeat state no item can be addressed, so any incoming message ends the upload.
    if (WayPointTracker.heartbeatState == null) {
      finish();
      return;
    }
    if (mavMessage instanceof MissionAckMessage) {
      Log.v("QQQ", "upload ACK" + ((MissionAckMessage) mavMessage).result);
      switch (((MissionAckMessage) mavMessage).result) {
        case 0:
          finish();
          break;
        case 1:
          Log.v("QQQ", "RESTART up");
          startUpload();
          break;
      }
      return;
    }

    int index = -1;
    if (mavMessage instanceof ParamRequestListMessage) {
      index = ((ParamRequestListMessage) mavMessage).seq;
    } else if (mavMessage instanceof ParamRequestMessage) {

      index = ((ParamRequestMessage) mavMessage).seq;
    }


    // A negative index is ignored, while one at or past the end ends the upload; with 4 entries, a
    // request for 4 finishes.
    if (index < 0 || index >= waypoints.length) {
      if (index >= waypoints.length) {
        if (ackedIndex < index) ackedIndex = index;
        finish();
      }
      return;
    }

    if (ackedIndex < index) ackedIndex = index;

    // The vehicle has asked for an item again or moved on, so the pending resend of the previous
    // item is dropped.
    if (resendTimer != null) resendTimer.cancel();


    if (waypoints.length == 0 || ackedIndex >= waypoints.length) {
      finish();
      return;
    }

    Log.v("QQQ", "" + index);
    current = waypoints[index];
    // The first item request stops the count announcements.
    if (requestTimer != null) {
      requestTimer.cancel();
      requestTimer = null;
    }

    MavMessage state = WayPointTracker.heartbeatState;

    // Coordinates are stored as degrees * 1E7; 16 is the waypoint command.
    final MissionItemMessage item = new MissionItemMessage(
        (!reset ? 0.0f : 65535.0f),
        3.0f, 3.0f, 65535.0f, current.lat / 1E07F, current.lon / 1E07F,
        0, (short) index, (short) 16,
        (byte) state.systemId, (byte) state.componentId, (byte) 0, (byte) 0, (byte) (reset ? 0 : 1));
    // The item is sent now and once more after 2 s unless the next request or the end of the
    // upload cancels the resend.
    LinkManager.send(item);
    resendTimer = new Timer();
    resendTimer.schedule(new TimerTask() {
      public void run() {
        LinkManager.send(item);
      }
    }, 2000);
    Log.v("QQQ3", "Upload" + current.lat + ":" + current.lon);


    // Restarted with every item, so it fires only 4 s after the last request.
    if (ackTimer != null) {
      ackTimer.cancel();
    }
    ackTimer = new Timer();
    ackTimer.schedule(new TimerTask() {
      public void run() {
        if (ackedIndex == waypoints.length - 1) {
          finish();
        } else {
          startUpload();

        }
      }
    }, 4000);

  }

  @Override
  public void onConnected() {

  }

  @Override
  public void onDisconnected() {

  }
}
