package app.telemetry2;

import p6.Packet;

public class MissionCountMessage extends MavMessage {

    public final int hdop;
    public final int speed;
    public final byte fixType;
    public final byte satellites;

    /**
     * Hdop sits at offset 20 and speed at 24; fixType and satellites are the bytes at 28 and 29.
     */
    public MissionCountMessage(Packet p) {
        super(24, p);
        readUint64();
        readInt();
        readInt();
        readInt();
        this.hdop = readUint16();
        readUint16();
        this.speed = readUint16();
        readUint16();
        this.fixType = readByte();
        this.satellites = readByte();
    }
}
