package app.telemetry2;

import p6.Packet;

public class ParamRequestMessage extends MavMessage {

    public final int paramIndex;

    /**
     * Reads four bytes: an unsigned 16-bit index, then two skipped bytes.
     */
    public ParamRequestMessage(Packet p) {
        super(230, p);
        this.paramIndex = readUint16();
        readByte();
        readByte();
    }
}
