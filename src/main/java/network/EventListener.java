/*
 * Callback that receives an Event, such as a TextEvent or SpeedEvent.
 */
package network;

import events.Event;

public interface EventListener {
    void onMessage(Event event);
}
