/*
 * Reads only the leading unsigned 16-bit seq and leaves the rest of the payload unread.
 */
package app.telemetry2;

import p6.Packet;

public class RawImuMessage extends MavMessage {

    public final int seq;

    public RawImuMessage(Packet p) {
        super(28, p);
        this.seq = readUint16();
    }
}
