package app.mission;

import app.telemetry2.LegacyMessage;
import app.telemetry2.MavFactory;
import app.telemetry2.MavMessage;
import app.telemetry2.RawImuMessage;
import logging.Logger;
import messaging.MessageListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends the mission number every 500 ms until a RawImuMessage echoes it in seq. It stops
 * early when no vehicle state exists or a send fails.
 */
public class MissionSender implements MessageListener {
  public Timer sendTimer;
  public int mission;

  @Override
  public void onMessage(MavMessage msg) {
    if (msg instanceof RawImuMessage && ((RawImuMessage) msg).seq == mission) {
      this.sendTimer.cancel();
      if (LinkManager.isConnected()) {
        LinkManager.listeners.remove(this);
      }
    }
  }

  @Override
  public void onConnected() {
  }

  @Override
  public void onDisconnected() {
  }

  public MissionSender(int mission) {
    Logger.getInstance().log("set mission to " + mission);
    this.mission = mission;
    this.sendTimer = new Timer();
    this.sendTimer.schedule(new TimerTask() {
      public void run() {
        MavMessage state = WayPointTracker.heartbeatState;
        // 9-byte payload: the mission as a little-endian short, system id, component id, then
        // zeros.
        if (state != null && LinkManager.send(new LegacyMessage(MavFactory.buildFrame(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).putShort((short) mission).put((byte) state.systemId).put((byte) state.componentId).array(), 28, 41),0))) {
          return;
        }
        sendTimer.cancel();
      }
    }, 0, 500);
    LinkManager.addListener(this);

  }

}
