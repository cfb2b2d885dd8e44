/*
 * Heartbeat message with two paths. One constructor decodes customMode, vehicleType and baseMode
 * from a received payload. The other packs all six fields into a 9-byte little-endian payload,
 * frames it as wire id 0 with checksum extra 50, and parses that frame back.
 */
package app.telemetry2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import p6.Packet;

public class HeartbeatMessage extends MavMessage {

    public final int customMode;
    public final byte vehicleType;
    public final byte baseMode;

    public HeartbeatMessage(Packet p) {
        super(50, p);
        this.customMode = readInt();
        this.vehicleType = readByte();
        readByte();
        this.baseMode = readByte();
        readByte();
        readByte();
    }

    public HeartbeatMessage(int customMode, byte vehicleType, byte autopilot, byte baseMode, byte systemStatus, byte mavlinkVersion) {
        this(MavFactory.buildFrame(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).putInt(customMode).put(vehicleType).put(autopilot).put(baseMode).put(systemStatus).put(mavlinkVersion).array(), 50, 0));
    }
}
