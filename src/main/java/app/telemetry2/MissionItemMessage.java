/*
 * Mission item with a building and a parsing constructor. The parsing one reads seven floats,
 * keeping the fifth and sixth as latitude and longitude, then seq and command as unsigned 16-bit
 * values, and skips five trailing bytes.
 */
package app.telemetry2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import p6.Packet;

public class MissionItemMessage extends MavMessage {

    public final int command;
    public final int seq;
    public final float latitude;
    public final float longitude;

    /**
     * Payload is 7 floats, 2 shorts and 5 bytes: 28 + 4 + 5 = 37. Built as wire id 39 and parsed
     * back, so the seq and command passed in are read into the fields.
     */
    public MissionItemMessage(float param1, float param2, float param3, float param4, float latitude, float longitude, float alt, short seq, short command, byte targetSystem, byte targetComponent, byte frame, byte current, byte autocontinue) {
        this(MavFactory.buildFrame(ByteBuffer.allocate(37).order(ByteOrder.LITTLE_ENDIAN).putFloat(param1).putFloat(param2).putFloat(param3).putFloat(param4).putFloat(latitude).putFloat(longitude).putFloat(alt).putShort(seq).putShort(command).put(targetSystem).put(targetComponent).put(frame).put(current).put(autocontinue).array(), 254, 39));
    }

    public MissionItemMessage(Packet p) {
        // The stored msgId is 254, the same value the building constructor passes as checksum
        // extra, while the wire id is 39.
        super(254, p);
        readFloat();
        readFloat();
        readFloat();
        readFloat();
        this.latitude = readFloat();
        this.longitude = readFloat();
        readFloat();
        // seq is read before command, matching the building constructor's putShort order; a
        // negative short reads back from 0 to 65535, so -1 becomes 65535.
        this.seq = readUint16();
        this.command = readUint16();
        readByte();
        readByte();
        readByte();
        readByte();
        readByte();
    }
}
