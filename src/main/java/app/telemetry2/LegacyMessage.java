/*
 * Consumes one of two fixed layouts without keeping any value: a what of 1 uses id 89, and any
 * other value uses id 28.
 */
package app.telemetry2;

import p6.Packet;

public class LegacyMessage extends MavMessage {

    public LegacyMessage(Packet p, int what) {
        super(what != 1 ? 28 : 89, p);
        if (what != 1) {
            readUint16();
            readByte();
            readByte();
            return;
        }
        readInt();
        readByte();
        readByte();
    }
}
