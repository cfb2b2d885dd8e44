package app.telemetry2;

import p6.Packet;

/**
 * COMMAND_LONG: seven float params, the command, target system and component, confirmation; 33
 * bytes.
 */
public class CommandMessage extends MavMessage {

    public CommandMessage(Packet p) {
        super(152, p);
        for (int i = 0; i < 7; i++) {
            readFloat();
        }
        readUint16();
        readByte();
        readByte();
        readByte();
    }
}
