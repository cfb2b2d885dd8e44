package events;

import network.Sentence;

/**
 * The module's status sentence (TXT); field 6 is the battery in percent.
 */
public class TextEvent extends Event {
    public final Sentence text;

    public TextEvent(Sentence text) {
        this.text = text;
    }
}
