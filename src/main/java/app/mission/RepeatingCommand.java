/*
 * Sends one command built from seven float parameters and a command id every 2 s, starting at
 * once, until a CommandAckMessage with the same command id arrives. That ack cancels the timer and
 * removes the listener. A failed send, which means no link manager exists, also cancels the timer
 * but leaves the listener registered.
 */
package app.mission;

import app.telemetry2.CommandAckMessage;
import app.telemetry2.MavFactory;
import app.telemetry2.MavMessage;
import messaging.MessageListener;

import java.util.Timer;
import java.util.TimerTask;

public class RepeatingCommand implements MessageListener {
  public final Timer repeatTimer;
  public final short commandId;

  public RepeatingCommand(final float param1, final float param2, final float param3,
                          final float param4, final float param5, final float param6,
                          final float param7, final short commandId) {
    this.commandId = commandId;
    // Registered before the first send is scheduled, so an ack to that send cannot go unheard.
    LinkManager.addListener(this);
    this.repeatTimer = new Timer();
    this.repeatTimer.schedule(new TimerTask() {
      public void run() {
        if (!LinkManager.send(MavFactory.buildMessage(param1, param2, param3, param4, param5, param6, param7, commandId))) {
          repeatTimer.cancel();
        }
      }
    }, 0, 2000);
  }

  @Override
  public void onMessage(MavMessage message) {
    if (!(message instanceof CommandAckMessage)) {
      return;
    }
    if (((CommandAckMessage) message).command != this.commandId) {
      return;
    }
    this.repeatTimer.cancel();
    if (LinkManager.isConnected()) {
      LinkManager.listeners.remove(this);
    }
  }

  @Override
  public void onConnected() {

  }

  @Override
  public void onDisconnected() {

  }
}
