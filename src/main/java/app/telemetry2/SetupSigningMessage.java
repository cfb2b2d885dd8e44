package app.telemetry2;

import p6.Packet;

public class SetupSigningMessage extends MavMessage {

    public final int flightSwVersion;
    public final byte[] keyA;
    public final byte[] keyB;
    public final byte[] keyC;

    /**
     * Skips 36 bytes (two 8-byte, four 4-byte, two 2-byte fields; flightSwVersion is the third) before
     * the keys, so reading needs 60 payload bytes.
     */
    public SetupSigningMessage(Packet p) {
        super(178, p);
        this.keyA = new byte[8];
        this.keyB = new byte[8];
        this.keyC = new byte[8];
        readUint64();
        readUint64();
        this.flightSwVersion = readInt();
        readInt();
        readInt();
        readInt();
        readUint16();
        readUint16();
        for (int i = 0; i < 8; i++) {
            this.keyA[i] = readByte();
        }
        for (int i2 = 0; i2 < 8; i2++) {
            this.keyB[i2] = readByte();
        }
        for (int i3 = 0; i3 < 8; i3++) {
            this.keyC[i3] = readByte();
        }
    }
}
