package network;

import events.Event;

/**
 * A speed sentence (VTG or VHW); field 6 is the speed in km/h.
 */
public class SpeedEvent extends Event {
    public final Sentence speed;

    public SpeedEvent(Sentence speed) {
        this.speed = speed;
    }
}
