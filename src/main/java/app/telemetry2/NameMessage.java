/*
 * Builds an outgoing request that carries a name: buildNameBytes packs an index, target ids and up
 * to 16 name characters into 20 bytes, the frame gets wire id 20 and checksum extra 214, and the
 * constructor then parses the frame back to set name.
 */
package app.telemetry2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NameMessage extends MavMessage {

    public String name;

    public NameMessage(byte targetSystem, byte targetComponent, String name, short paramIndex) {
        super(20, MavFactory.buildFrame(buildNameBytes(targetSystem, targetComponent, name, paramIndex), 214, 20));
        this.name = "";
        readUint16();
        readByte();
        readByte();
        // Zero bytes are skipped rather than treated as terminators, so "AB" padded with zeros
        // yields "AB".
        for (int i = 0; i < 16; i++) {
            byte b = readByte();
            if (b != 0) {
                this.name += ((char) b);
            }
        }
    }

    private static byte[] buildNameBytes(byte targetSystem, byte targetComponent, String name, short paramIndex) {
        ByteBuffer bb = ByteBuffer.allocate(20);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putShort(paramIndex);
        bb.put(targetSystem);
        bb.put(targetComponent);
        byte[] ba = new byte[16];
        // Each char is cut to its low byte, and a name longer than 16 chars throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < name.length(); i++) {
            ba[i] = (byte) name.charAt(i);
        }
        bb.put(ba);
        return bb.array();
    }
}
