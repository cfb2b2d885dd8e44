/*
 * Parses a command acknowledgement as a 16-bit command followed by a result byte, and logs any
 * nonzero result together with the command.
 */
package app.telemetry2;

import logging.Logger;
import p6.Packet;

public class CommandAckMessage extends MavMessage {

    public final int command;

    public CommandAckMessage(Packet p) {
        super(143, p);
        this.command = readUint16();
        byte result = readByte();
        if (result != 0) {
            Logger.getInstance().log("CommandACK " + this.command + ":" + result);
        }
    }
}
