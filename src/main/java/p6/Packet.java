package p6;

import java.util.Arrays;

/**
 * One MAVLink frame. v1: FE len seq sys comp msgid payload crc16; v2: FD len incompat compat seq sys
 * comp msgid(3 bytes) payload crc16 [13-byte signature when incompat bit 0 is set]. The checksum is
 * CRC-16/MCRF4XX over everything after the start byte, then the message's CRC_EXTRA byte.
 */
public class Packet {

    public static final int V1 = 0xFE;
    public static final int V2 = 0xFD;

    public final int magic;
    public final int incompatFlags;
    public final int compatFlags;
    public final int seq;
    public final int systemId;
    public final int componentId;
    public final int msgId;
    public final byte[] payload;
    public final int crc;
    public final byte[] signature;
    /** The raw frame as sent or received. */
    public final byte[] bytes;

    public Packet(int magic, int incompatFlags, int compatFlags, int seq, int systemId, int componentId, int msgId, byte[] payload, int crc, byte[] signature, byte[] bytes) {
        this.magic = magic;
        this.incompatFlags = incompatFlags;
        this.compatFlags = compatFlags;
        this.seq = seq;
        this.systemId = systemId;
        this.componentId = componentId;
        this.msgId = msgId;
        this.payload = payload;
        this.crc = crc;
        this.signature = signature;
        this.bytes = bytes;
    }

    /** Header length (start byte included) of a frame starting with this byte, or -1. */
    public static int headerLength(int magic) {
        return magic == V1 ? 6 : magic == V2 ? 10 : -1;
    }

    /** Whole length of the frame whose first three bytes are given. */
    public static int frameLength(int magic, int len, int incompatFlags) {
        return magic == V1 ? len + 8 : len + 12 + ((incompatFlags & 1) != 0 ? 13 : 0);
    }

    /**
     * Parses a whole frame. The checksum is kept as received; v2 payloads, which drop trailing
     * zeros, are padded back with zeros so readers of the full layout do not run short.
     */
    public static Packet fromBytes(byte[] frame) {
        int magic = frame[0] & 0xFF;
        int header = headerLength(magic);
        if (header < 0 || frame.length < header + 2) {
            throw new IllegalArgumentException("not a MAVLink frame");
        }
        int len = frame[1] & 0xFF;
        int incompat = magic == V2 ? frame[2] & 0xFF : -1;
        if (frame.length != frameLength(magic, len, Math.max(incompat, 0))) {
            throw new IllegalArgumentException("frame length " + frame.length + " for payload " + len);
        }
        int crc = (frame[header + len] & 0xFF) | (frame[header + len + 1] & 0xFF) << 8;
        if (magic == V1) {
            return new Packet(magic, -1, -1, frame[2] & 0xFF, frame[3] & 0xFF, frame[4] & 0xFF, frame[5] & 0xFF,
                    Arrays.copyOfRange(frame, 6, 6 + len), crc, new byte[0], frame);
        }
        int msgId = (frame[7] & 0xFF) | (frame[8] & 0xFF) << 8 | (frame[9] & 0xFF) << 16;
        byte[] payload = Arrays.copyOfRange(frame, 10, 10 + 255);
        Arrays.fill(payload, len, payload.length, (byte) 0);
        return new Packet(magic, incompat, frame[3] & 0xFF, frame[4] & 0xFF, frame[5] & 0xFF, frame[6] & 0xFF, msgId,
                payload, crc, Arrays.copyOfRange(frame, header + len + 2, frame.length), frame);
    }

    /** Checksum of a frame (its own CRC bytes are not read), length taken from byte 1. */
    public static int computeCrc(byte[] frame, int crcExtra) {
        int end = headerLength(frame[0] & 0xFF) + (frame[1] & 0xFF);
        int crc = 0xFFFF;
        for (int i = 1; i < end; i++) {
            crc = accumulate(frame[i], crc);
        }
        return accumulate((byte) crcExtra, crc);
    }

    private static int accumulate(byte b, int crc) {
        int t = (b & 0xFF) ^ (crc & 0xFF);
        t = (t ^ (t << 4)) & 0xFF;
        return ((crc >> 8) ^ (t << 8) ^ (t << 3) ^ (t >> 4)) & 0xFFFF;
    }
}
