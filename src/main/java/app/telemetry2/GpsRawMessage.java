/*
 * Reads latitude and longitude from the ints at payload offsets 4 and 8, and heading from the
 * unsigned 16-bit field at offset 26, skipping the rest.
 */
package app.telemetry2;

import p6.Packet;

public class GpsRawMessage extends MavMessage {

    public final long latitude;
    public final long longitude;
    public final int heading;

    public GpsRawMessage(Packet p) {
        super(104, p);
        readInt();
        this.latitude = readInt();
        this.longitude = readInt();
        readInt();
        readInt();
        readUint16();
        readUint16();
        readUint16();
        this.heading = readUint16();
    }
}
