/*
 * Count message whose building constructor packs count as a short with two target ids into 4
 * bytes, frames it as wire id 44, and parses back an unsigned count, so 70000 reads back as 4464.
 */
package app.telemetry2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import p6.Packet;

public class RecordCountMessage extends MavMessage {

    public final int count;

    public RecordCountMessage(int count, byte targetSystem, byte targetComponent) {
        this(MavFactory.buildFrame(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) count).put(targetSystem).put(targetComponent).array(), 221, 44));
    }

    public RecordCountMessage(Packet p) {
        super(221, p);
        this.count = readUint16();
        readByte();
        readByte();
    }
}
