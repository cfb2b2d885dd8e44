/*
 * Consumes a 37-byte layout of four floats, two ints, a float, two 16-bit fields and five bytes,
 * keeping none of them.
 */
package app.telemetry2;

import p6.Packet;

public class MissionRequestMessage extends MavMessage {

    public MissionRequestMessage(Packet p) {
        super(38, p);
        readFloat();
        readFloat();
        readFloat();
        readFloat();
        readInt();
        readInt();
        readFloat();
        readUint16();
        readUint16();
        readByte();
        readByte();
        readByte();
        readByte();
        readByte();
    }
}
