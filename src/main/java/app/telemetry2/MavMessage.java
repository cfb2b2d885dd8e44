/*
 * Base for decoded messages: it wraps the packet payload in a little-endian buffer and offers
 * sequential readers, so each subclass constructor must read fields in payload order for later
 * fields to line up. Reading past the payload end throws BufferUnderflowException. It also copies
 * systemId and componentId from the packet.
 */
package app.telemetry2;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import p6.Packet;

public class MavMessage {

    public int msgId;
    public final ByteBuffer buffer;
    public Packet packet;
    public final int systemId;
    public final int componentId;

    public MavMessage(int id, Packet p) {
        this.msgId = id;
        this.packet = p;
        // Each message gets its own buffer position starting at 0, independent of any other
        // message built on the same packet.
        this.buffer = ByteBuffer.wrap(this.packet.payload);
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.systemId = this.packet.systemId;
        this.componentId = this.packet.componentId;
    }

    public BigInteger readUint64() {
        byte[] arr = new byte[8];
        // Low byte first on the wire, high byte first for BigInteger; the result is always 0 to
        // 2^64 - 1.
        for (int i = 7; i >= 0; i--) arr[i] = this.buffer.get();
        return new BigInteger(1, arr);
    }

    public byte readByte() {
        return this.buffer.get();
    }

    public float readFloat() {
        return this.buffer.getFloat();
    }

    public int readInt() {
        return this.buffer.getInt();
    }

    public int readUint16() {
        byte b = this.buffer.get();
        byte b2 = this.buffer.get();
        // Little-endian unsigned: the bytes 0x34 then 0x12 give 0x1234, which is 4660, and the
        // result always lies from 0 to 65535.
        return ((b2 & 0xff) << 8) | (b & 0xff);
    }
}
