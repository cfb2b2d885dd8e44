package app.telemetry2;

import p6.Packet;

public class MissionCountMessage extends MavMessage {

    public final int count;
    public final int index;
    public final byte type;
    public final byte priority;

    /**
     * Count sits at offset 20 and index at 24; type and priority are the bytes at 28 and 29.
     */
    public MissionCountMessage(Packet p) {
        super(24, p);
        readUint64();
        readInt();
        readInt();
        readInt();
        this.count = readUint16();
        readUint16();
        this.index = readUint16();
        readUint16();
        this.type = readByte();
        this.priority = readByte();
    }
}
