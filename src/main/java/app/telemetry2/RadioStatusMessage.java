/*
 * Skips two 16-bit fields, reads rssi and remrssi as unsigned bytes from 0 to 255, so 0xC8 gives
 * 200 rather than -56, and reads txbuf signed.
 */
package app.telemetry2;

import p6.Packet;

public class RadioStatusMessage extends MavMessage {

    public final short remrssi;
    public final byte txbuf;
    public final short rssi;

    public RadioStatusMessage(Packet p) {
        super(185, p);
        readUint16();
        readUint16();
        this.rssi = (short) (this.buffer.get() & 0xff);
        this.remrssi = (short) (this.buffer.get() & 0xff);
        this.txbuf = readByte();
        readByte();
        readByte();
    }
}
