package app.telemetry2;

import p6.Packet;

public class SetupSigningMessage extends MavMessage {

    public final int flightSwVersion;
    public final byte[] flightCustomVersion;
    public final byte[] middlewareCustomVersion;
    public final byte[] osCustomVersion;

    /**
     * Skips 36 bytes (two 8-byte, four 4-byte, two 2-byte fields; flightSwVersion is the third) before
     * the three custom version arrays, so reading needs 60 payload bytes.
     */
    public SetupSigningMessage(Packet p) {
        super(178, p);
        this.flightCustomVersion = new byte[8];
        this.middlewareCustomVersion = new byte[8];
        this.osCustomVersion = new byte[8];
        readUint64();
        readUint64();
        this.flightSwVersion = readInt();
        readInt();
        readInt();
        readInt();
        readUint16();
        readUint16();
        for (int i = 0; i < 8; i++) {
            this.flightCustomVersion[i] = readByte();
        }
        for (int i = 0; i < 8; i++) {
            this.middlewareCustomVersion[i] = readByte();
        }
        for (int i = 0; i < 8; i++) {
            this.osCustomVersion[i] = readByte();
        }
    }
}
