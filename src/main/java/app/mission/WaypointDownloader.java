package app.mission;

import android.util.Log;

import app.telemetry2.MissionAckMessage;
import app.telemetry2.MissionItemMessage;
import app.telemetry2.MissionRequestMessage;
import app.telemetry2.MavFactory;
import app.telemetry2.MavMessage;
import app.telemetry2.ParamRequestMessage;
import app.telemetry2.RecordCountMessage;
import app.waypoints.WayPointAdapter;
import app.waypoints.WayPointRefresher;
import logging.Logger;
import messaging.Host;
import messaging.MessageListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself on construction and sends a list request every 2 s until a count arrives. Items
 * are then requested one by one every 500 ms.
 */
public class WaypointDownloader implements MessageListener {
  public int receivedCount = 0;
  public int expectedCount = 0;
  public final WayPointAdapter waypointAdapter;
  public final Host host;
  public Timer timer;
  public int lastIndex = -1;
  public float latitude;
  public float longitude;

  @Override
  public void onMessage(MavMessage mavMessage) {

    if (mavMessage instanceof RecordCountMessage) {
      // Only the first nonzero count is used; later counts are ignored.
      if (this.expectedCount != 0) {
        return;
      }
      // The list request timer is replaced by the item request timer.
      Timer running = this.timer;
      if (running != null) {
        running.cancel();
        this.timer = null;
      }
      this.expectedCount = ((RecordCountMessage) mavMessage).count;
      Logger.getInstance().log("will download " + this.expectedCount);
      // An empty mission has no item to request: the list refreshes and the listener is removed.
      if (this.expectedCount == 0) {
        WayPointAdapter adapter = (WayPointAdapter) this.host;
        adapter.activity.runOnUiThread(new WayPointRefresher(adapter));
        LinkManager.listeners.remove(this);
        return;
      }
      this.timer = new Timer();
      this.timer.schedule(new TimerTask() {
        public void run() {
          MavMessage state = WayPointTracker.heartbeatState;
          // 4-byte payload: next index as a little-endian short, then system and component id. For
          // receivedCount 3 it starts 03 00. The same index repeats until that item arrives.
          if (state != null && LinkManager.send(new ParamRequestMessage(MavFactory.buildFrame(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) WaypointDownloader.this.receivedCount).put((byte) state.systemId).put((byte) state.componentId).array(), 230, 40)))) {
            return;
          }
          WaypointDownloader.this.timer.cancel();
        }
      }, 0, 500);


    } else if (mavMessage instanceof MissionItemMessage) {
      MissionItemMessage missionItemMessage = (MissionItemMessage) mavMessage;
      // Older or repeated seq values are ignored. receivedCount counts accepted items, not seq.
      if (missionItemMessage.seq >= this.receivedCount) {
        this.receivedCount++;
        Log.v("QQQ2", "REC item");
        // Only commands 16 and 17 become waypoints; other items still count toward completion.
        if (missionItemMessage.command == 16 || missionItemMessage.command == 17) {
          this.lastIndex++;
          this.latitude = missionItemMessage.latitude + 0.0f;
          this.longitude = missionItemMessage.longitude + 0.0f;
          // The first item replaces the home point; coordinates are stored as degrees * 1E7.
          if (missionItemMessage.seq == 0) {
            this.waypointAdapter.getUserWaypoint(-1).lat = (long) (this.latitude * 1E07F);
            this.waypointAdapter.getUserWaypoint(-1).lon = (long) (this.longitude * 1E07F);
            this.waypointAdapter.notifyDataSetInvalidated();
          } else {
            // For example 45.5 degrees becomes 455000000.
            long latE7 = (long) (this.latitude * 1E07F);

            long lonE7 = (long) (this.longitude * 1E07F);
            // lastIndex starts at -1 and the home item takes 0, so the third positional item is
            // inserted at 2 as "Waypoint 2".
            this.waypointAdapter.insertWaypoint(latE7, lonE7, this.lastIndex, "Waypoint " + this.lastIndex, this.waypointAdapter.waypointIcon());
          }
          Log.v("QQQ3", "Download" + this.latitude + ":" + this.longitude);

        }
        // When all expected items have arrived, requests stop and the list refreshes. The listener
        // is removed only if the ack was sent.
        if (this.receivedCount >= this.expectedCount) {
          Timer running = this.timer;
          if (running != null) {
            running.cancel();
            this.timer = null;
          }
          // The host must be a WayPointAdapter here.
          WayPointAdapter adapter = (WayPointAdapter) this.host;
          adapter.activity.runOnUiThread(new WayPointRefresher(adapter));
          if (LinkManager.send(new MissionAckMessage(MavFactory.buildFrame(ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN).put((byte) 1).put((byte) 1).put((byte) 0).array(), 153, 47)))) {
            LinkManager.listeners.remove(this);
            Log.v("QQQ", "done");
          }
        }
      }
    }
    if (mavMessage instanceof MissionRequestMessage) {
      Log.v("QQQ2", "intitem");
    }
  }

  @Override
  public void onDisconnected() {
  }

  @Override
  public void onConnected() {
  }

  public WaypointDownloader(WayPointAdapter waypointAdapter, Host host) {
    this.waypointAdapter = waypointAdapter;
    LinkManager.addListener(this);
    this.host = host;
    this.timer = new Timer();
    this.timer.schedule(new MissionListRequestTask(this), 0, 2000);
  }
}
