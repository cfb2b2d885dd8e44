/*
 * Skips two ints and a 16-bit field, keeps the next ten unsigned 16-bit values, then skips one
 * more 16-bit field and four bytes.
 */
package app.telemetry2;

import p6.Packet;

public class ParamSetMessage extends MavMessage {

    public final int[] values = new int[10];

    public ParamSetMessage(Packet p) {
        super(154, p);
        readInt();
        readInt();
        readUint16();
        for (int i = 0; i < 10; i++) {
            this.values[i] = readUint16();
        }
        readUint16();
        readByte();
        readByte();
        readByte();
        readByte();
    }
}
