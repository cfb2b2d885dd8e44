/*
 * Skips two bytes, takes the third payload byte as the result, and logs it when it is nonzero.
 */
package app.telemetry2;

import logging.Logger;
import p6.Packet;

public class MissionAckMessage extends MavMessage {

    public final byte result;

    public MissionAckMessage(Packet p) {
        super(153, p);
        readByte();
        readByte();
        this.result = readByte();
        if (this.result != 0) {
            Logger.getInstance().log("MissionACK " + this.result);
        }
    }
}
