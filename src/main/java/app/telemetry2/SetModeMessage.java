/*
 * Two-byte message of target system and component; one constructor frames these bytes as wire id
 * 43 with checksum extra 132 and reads them back, and the other reads a received packet.
 */
package app.telemetry2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import p6.Packet;

public class SetModeMessage extends MavMessage {

    public SetModeMessage(byte targetSystem, byte targetComponent) {
        super(132, MavFactory.buildFrame(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).put(targetSystem).put(targetComponent).array(), 132, 43));
        readByte();
        readByte();
    }

    public SetModeMessage(Packet p) {
        super(132, p);
        readByte();
        readByte();
    }
}
