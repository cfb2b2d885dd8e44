/*
 * Reads a float value, skips two 16-bit fields, builds name from the next 16 bytes while dropping
 * zero bytes, and then skips one final byte.
 */
package app.telemetry2;

import p6.Packet;

public class VersionMessage extends MavMessage {

    public String name;
    public final float value;

    public VersionMessage(Packet p) {
        super(220, p);
        this.name = "";
        this.value = readFloat();
        readUint16();
        readUint16();
        for (int i = 0; i < 16; i++) {
            byte b = readByte();
            if (b != 0) {
                this.name += ((char) b);
            }
        }
        readByte();
    }
}
