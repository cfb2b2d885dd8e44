/*
 * Reads an unsigned 16-bit seq, skips two trailing bytes, and stores id 196.
 */
package app.telemetry2;

import p6.Packet;

public class ParamRequestListMessage extends MavMessage {

    public final int seq;

    public ParamRequestListMessage(Packet p) {
        super(196, p);
        this.seq = readUint16();
        readByte();
        readByte();
    }
}
