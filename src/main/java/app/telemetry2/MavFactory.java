/*
 * Turns received packets into typed messages and builds outgoing frames. parse dispatches on the
 * packet's wire id to a message subclass and returns null for ids it does not handle; heartbeats,
 * wire id 0, also log the time since the previous heartbeat. buildFrame writes a 6-byte header,
 * the payload and a 2-byte checksum, taking the next value of the shared static sequence counter,
 * and message constructors that build outgoing data go through it. buildMessage packs a command
 * payload addressed with ids from the last heartbeat.
 */
package app.telemetry2;

import android.util.Log;

import app.mission.WayPointTracker;

import h6.FrameWriter;
import p6.Packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

public class MavFactory {

    /**
     * Starts at -1, so the first frame built carries sequence 0; it grows by one on each
     * buildFrame call.
     */
    public static int sequence = -1;
    /**
     * Time of the last heartbeat parsed; it is set at class load, so the first latency logged is
     * measured from then.
     */
    public static long lastLatencyTime = new Date().getTime();

    /**
     * The msgId stored in each result is that class's own constant, not the wire id: for example,
     * a wire id 0 packet yields a HeartbeatMessage whose msgId is 50.
     */
    public static MavMessage parse(Packet p) {
        int i = p.msgId;
        // Id 0 passes over every other check and is handled at the end as a heartbeat.
        if (i != 0) {
            if (i == 1) {
                return new StatusMessage(p);
            }
            if (i != 39) {
                if (i == 40) {
                    // A second message is built only to log its seq; each MavMessage wraps the
                    // payload in its own buffer, so this read does not shift the returned
                    // message's fields.
                    Log.v("QQQ2", "Req" + new ParamRequestMessage(p).seq);
                    return new ParamRequestMessage(p);
                } else if (i != 73) {
                    if (i != 74) {
                        if (i == 76) {
                            return new CommandMessage(p);
                        }
                        if (i == 77) {
                            return new CommandAckMessage(p);
                        }
                        if (i == 147) {
                            return new ParamSetMessage(p);
                        }
                        if (i == 148) {
                            return new SetupSigningMessage(p);
                        }
                        // The ids listed here map directly, except 30, 36, 152 and 165, which
                        // break out of the switch and, like 42 below, end at the RawImuMessage
                        // return after it.
                        switch (i) {
                            case 22:
                                return new VersionMessage(p);
                            case 24:
                                return new MissionCountMessage(p);
                            case 30:
                            case 36:
                            case 152:
                            case 165:
                                break;
                            case 33:
                                return new GpsRawMessage(p);
                            case 47:
                                Log.v("QQQ2", "ACK");
                                return new MissionAckMessage(p);
                            case 51:
                                Log.v("QQQ2", "ReqI");
                                Log.v("QQQ2", "Req" + new ParamRequestListMessage(p).seq);
                                return new ParamRequestListMessage(p);
                            case 109:
                                return new RadioStatusMessage(p);
                            case 242:
                                return new ParamValueMessage(p);
                            default:
                                switch (i) {
                                    case 42:
                                        break;
                                    case 43:
                                        return new SetModeMessage(p);
                                    case 44:
                                        Log.v("QQQ2", "RECCOUNT");
                                        return new RecordCountMessage(p);
                                    // Any other id returns null, and only 49 is logged, so callers
                                    // must handle a null result.
                                    default:
                                        if (i == 77) {
                                            Log.v("QQQ", "COMMAND_ACK");
                                        }
                                        if (p.msgId == 49) {
                                            Log.v("QQQ", "GPS_GLOBAL_ORIGIN");
                                        }
                                        if (p.msgId != 109) {
                                            return null;
                                        }
                                        Log.v("QQQ", "RADIO_STATUS");
                                        return null;
                                }
                        }
                    }
                    // Reached for id 74 and for the ids whose cases break: 30, 36, 42, 152 and
                    // 165.
                    return new RawImuMessage(p);
                } else {
                    Log.v("QQQ2", "MissionItem");
                    return new MissionRequestMessage(p);
                }
            } else {
                Log.v("QQQ2", "MissionItem regular");
                return new MissionItemMessage(p);
            }
        }
        // Logs the milliseconds since the previous heartbeat, so heartbeats at 1000 and 2000 ms
        // log latency:1000, and then stores the current time as the new baseline.
        long now = new Date().getTime();
        Log.v("QQQ7", "latency:" + (now - lastLatencyTime));
        lastLatencyTime = new Date().getTime();
        return new HeartbeatMessage(p);
    }

    // Frames the payload with header, next sequence number and checksum.
    public static Packet buildFrame(byte[] msgData, int crcExtra, int msgId) {
        // Pre-increments the shared counter, so consecutive calls yield 0, 1, 2 and so on.
        int seq = sequence + 1;
        sequence = seq;
        // Eight extra bytes hold the 6 header bytes before the payload and the 2-byte checksum
        // after it; a 9-byte heartbeat payload, for example, gives a 17-byte frame.
        byte[] finalMsg = new byte[msgData.length + 8];
        FrameWriter d = new FrameWriter(finalMsg);
        d.writeByte(Packet.V1, 0);
        // Byte 1 carries the payload length.
        d.writeByte(msgData.length, 1);
        d.writeValue(seq, 2, 1);
        // Offsets 3 and 4 carry the fixed values 255 and -66, which the returned Packet repeats.
        d.writeValue(255, 3, 1);
        d.writeValue(-66, 4, 1);
        d.writeValue(msgId, 5, 1);
        System.arraycopy(msgData, 0, finalMsg, 6, msgData.length);
        // The checksum is computed from the whole assembled frame together with crcExtra, so every
        // header byte and the payload must already be in place.
        int checksum = Packet.computeCrc(finalMsg, crcExtra);
        d.writeValue(checksum, msgData.length + 6, 2);
        return new Packet(Packet.V1, -1, -1, seq, 255, -66, msgId, msgData, checksum, new byte[0], finalMsg);
    }

    /**
     * Packs seven float parameters, the 16-bit command, the system and component ids and a zero
     * byte into 33 little-endian bytes (7 × 4 + 2 + 3), then frames them as wire id 76 with
     * checksum extra 152.
     */
    public static MavMessage buildMessage(float param1, float param2, float param3, float param4, float param5, float param6, float param7, short command) {
        MavMessage lastHeartbeat = WayPointTracker.heartbeatState;
        // Ids come from WayPointTracker.heartbeatState, or 1 for both when it is null.
        byte componentId = (byte) (lastHeartbeat != null ? lastHeartbeat.componentId : 1);
        // Although componentId is worked out first, systemId is written before componentId in the
        // payload.
        byte systemId = (byte) (lastHeartbeat != null ? lastHeartbeat.systemId : 1);
        byte[] data = ByteBuffer.allocate(33).order(ByteOrder.LITTLE_ENDIAN).putFloat(param1).putFloat(param2).putFloat(param3).putFloat(param4).putFloat(param5).putFloat(param6).putFloat(param7).putShort(command).put(systemId).put(componentId).put((byte) 0).array();
        return new CommandMessage(buildFrame(data, 152, 76));
    }
}
