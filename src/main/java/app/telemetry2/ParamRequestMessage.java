/*
 * Same layout as the list request: a 16-bit seq followed by two skipped bytes.
 */
package app.telemetry2;

import p6.Packet;

public class ParamRequestMessage extends MavMessage {

    public final int seq;

    public ParamRequestMessage(Packet p) {
        super(230, p);
        this.seq = readUint16();
        readByte();
        readByte();
    }
}
