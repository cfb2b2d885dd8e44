/*
 * Keeps latitude and longitude from the first two ints, then a four-float quaternion at payload
 * offsets 24 to 39 after one int and three floats, and skips three trailing floats.
 */
package app.telemetry2;

import p6.Packet;

public class ParamValueMessage extends MavMessage {

    public final int longitude;
    public final int latitude;
    public final float[] quaternion;

    public ParamValueMessage(Packet p) {
        super(104, p);
        this.latitude = readInt();
        this.longitude = readInt();
        readInt();
        readFloat();
        readFloat();
        readFloat();
        this.quaternion = new float[4];
        for (int i = 0; i < 4; i++) {
            this.quaternion[i] = readFloat();
        }
        readFloat();
        readFloat();
        readFloat();
    }
}
