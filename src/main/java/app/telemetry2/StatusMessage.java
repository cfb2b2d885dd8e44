/*
 * Keeps voltage and current, the unsigned 16-bit fields at offsets 14 and 16 after three ints and
 * one 16-bit field, and skips the rest of a 31-byte layout.
 */
package app.telemetry2;

import p6.Packet;

public class StatusMessage extends MavMessage {

    public final int voltage;
    public final int current;

    public StatusMessage(Packet packet) {
        super(124, packet);
        readInt();
        readInt();
        readInt();
        readUint16();
        this.voltage = readUint16();
        this.current = readUint16();
        readUint16();
        readUint16();
        readUint16();
        readUint16();
        readUint16();
        readUint16();
        readByte();
    }
}
