/*
 * Listens both to decoded MAVLink messages from LinkManager and to network events, keeping the
 * latest message of each handled type in static fields that any code can read. onConnected starts
 * a timer that, once a heartbeat has arrived, sends a message every 2 s until a ParamValueMessage
 * arrives. The current waypoint is picked from the adapter on heartbeats or RawImu sequence
 * numbers, but only when setWayPoint was not called within the last 5 s. onDisconnected cancels
 * the timer and clears the telemetry fields.
 */
package app.mission;

import android.util.Log;

import com.valrora.app.features.shared.util.monad.Success;
import com.valrora.app.features.shared.util.monad.Try;
import com.valrora.app.features.waypoints.domain.WayPoint;

import events.Event;
import events.TextEvent;
import app.util.functional.Failure;
import logging.Logger;
import messaging.MessageListener;
import network.EventListener;
import network.NetworkUtil;
import network.SpeedEvent;
import app.storage.ResponseFunctions;
import app.telemetry2.GpsRawMessage;
import app.telemetry2.HeartbeatMessage;
import app.telemetry2.MavFactory;
import app.telemetry2.MavMessage;
import app.telemetry2.MissionCountMessage;
import app.telemetry2.ParamSetMessage;
import app.telemetry2.ParamValueMessage;
import app.telemetry2.RadioStatusMessage;
import app.telemetry2.RawImuMessage;
import app.telemetry2.SetupSigningMessage;
import app.telemetry2.StatusMessage;
import app.waypoints.WayPointAdapter;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tracks the latest telemetry state and the current waypoint
 */
public class WayPointTracker implements MessageListener, EventListener {

    /**
     * All state is static and shared by every instance. onDisconnected clears most of it but leaves
     * wayPoint and setupSigningState.
     */
    public static Date lastMessageTime = new Date(0);
    public static HeartbeatMessage heartbeatState;
    public static GpsRawMessage positionState;
    public static StatusMessage powerState;
    /**
     * Latest MissionCountMessage; while set, getBatteryPercent returns its satellites field
     * instead of batteryPercent.
     */
    public static MissionCountMessage gpsFixState;
    /**
     * Set by a ParamValueMessage; while non-null, onConnected does nothing.
     */
    public static ParamValueMessage homeState;
    public static RadioStatusMessage radioState;
    public static SetupSigningMessage setupSigningState;
    public static WayPointTracker instance;

    /**
     * Per instance, unlike the other state; non-null while the repeating send is active.
     */
    public Timer timer;
    public static int speed;


    public static WayPointAdapter wayPointAdapter;

    /**
     * Registers with both sources, so messages and events arrive from construction on.
     */
    public WayPointTracker() {
        LinkManager.addListener(this);
        NetworkUtil.listeners.add(this);
    }

    public static WayPoint wayPoint;
    /**
     * Milliseconds of the last setWayPoint call; 0 means never, so the 5000 ms check passes at
     * once.
     */
    public static long wayPointTime = 0;

    /**
     * Example: called at t=1000 ms, a heartbeat at 5500 keeps this choice since 1000 < 500 is
     * false; one at 6100 may replace it since 1000 < 1100.
     */
    public static void setWayPoint(WayPoint wayPoint) {
        wayPointTime = new Date().getTime();
        WayPointTracker.wayPoint = wayPoint;
    }

    public static int batteryPercent = 0;

    public static int getBatteryPercent() {
        if (gpsFixState != null) {
            return gpsFixState.satellites;
        } else return batteryPercent;
    }

    @Override
    public void onMessage(Event event) {
        if (event instanceof TextEvent) {
            TextEvent batEvent = (TextEvent) event;
            Try attempt;
            try {
                // Read errors of any Throwable type are captured in a Failure instead of
                // propagating.
                attempt = new Success<>(batEvent.text.read(6));
            } catch (Throwable e) {
                attempt = new Failure<>(e);
            }
            int i = (Integer) attempt.map(ResponseFunctions.parseInt).orElse(0);
            batteryPercent = i;
        } else if (event instanceof SpeedEvent) {
            double speedValue = ((SpeedEvent) event).speed.readValue(6);
            // Scaled and rounded: a reading of 3.6 gives 3.6 * 27.7778 = 100.00008, stored as 100.
            speed = (int) Math.round(speedValue * 27.7778);
        }
    }

    @Override
    public void onConnected() {
        // Runs at most once per connection: skipped while a timer exists or once homeState has
        // been set; onDisconnected clears both.
        if (timer != null || homeState != null) return;

        int command = 512;

        // Create the actual command message object
        new RepeatingCommand(148, 0, 0, 0, 0, 0, 0, (short) command);
        // Log the outgoing command
        Logger.getInstance().log("Exec command " + command);

        timer = new Timer();
        // First run at delay 0, then every 2000 ms; runs before any heartbeat send nothing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (heartbeatState == null) return;

                LinkManager.send(MavFactory.buildMessage(0, 0, 0, 0, 0, 0, 0, (short) 410));
            }
        }, 0, 2000);
    }

    @Override
    public void onMessage(MavMessage msg) {

        // Radio status messages do not refresh lastMessageTime, so only other traffic counts as
        // recent.
        if (!(msg instanceof RadioStatusMessage)) {
            lastMessageTime = new Date();
        }


        if (msg instanceof ParamSetMessage) {
            ParamSetMessage paramMsg = (ParamSetMessage) msg;
        } else if (msg instanceof HeartbeatMessage) {
            HeartbeatMessage heartbeat = (HeartbeatMessage) msg;
            // Heartbeats of type 6 are dropped before heartbeatState is updated.
            if (heartbeat.vehicleType == 6) return;
            heartbeatState = heartbeat;
            // In base mode 11 the waypoint comes from getUserWaypoint(-1) on each heartbeat,
            // unless a manual choice is under 5 s old or no adapter is set.
            if (heartbeat.baseMode == 11) {
                boolean userChoiceOld = wayPointTime < new Date().getTime() - 5000;
                if (wayPointAdapter != null && userChoiceOld)
                    wayPoint = wayPointAdapter.getUserWaypoint(-1);
            }
        } else if (msg instanceof GpsRawMessage) {
            positionState = (GpsRawMessage) msg;
        } else if (msg instanceof StatusMessage) {
            powerState = (StatusMessage) msg;
        } else if (msg instanceof MissionCountMessage) {
            gpsFixState = (MissionCountMessage) msg;
        } else if (msg instanceof ParamValueMessage) {
            homeState = (ParamValueMessage) msg;
            // Stops the repeating send; as homeState is now set, a later onConnected will not
            // restart it.
            if (timer != null) timer.cancel();
            timer = null;
        } else if (msg instanceof RadioStatusMessage) {
            radioState = (RadioStatusMessage) msg;
        } else if (msg instanceof RawImuMessage) {
            if (heartbeatState != null) {
                boolean hasAdapter = wayPointAdapter != null;
                boolean userChoiceOld = wayPointTime < new Date().getTime() - 5000;
                if (hasAdapter && userChoiceOld) {
                    int index = ((RawImuMessage) msg).seq;
                    // seq is read as a 1-based waypoint index, so 3 selects position 2. 0
                    // and out-of-range values are ignored.
                    if (index > 0 && (index - 1) < wayPointAdapter.userWaypointCount()) {
                        // With base mode 11 the heartbeat branch picks the waypoint instead.
                        if (heartbeatState.baseMode != 11)
                            wayPoint = wayPointAdapter.getUserWaypoint(index - 1);
                    }

                }
            }
            // Logged for every RawImuMessage, including ones that changed nothing.
            Log.v("QQQ4", "" + ((RawImuMessage) msg).seq);
        } else if (msg instanceof SetupSigningMessage) {
            setupSigningState = (SetupSigningMessage) msg;
        }
    }

    /**
     * Clearing homeState lets a later onConnected run again.
     */
    @Override
    public void onDisconnected() {
        // cancel stops future runs; a run already in progress may still finish its send.
        if (timer != null)
            timer.cancel();
        timer = null;
        heartbeatState = null;
        positionState = null;
        powerState = null;
        gpsFixState = null;
        homeState = null;
        radioState = null;
    }
}
