package events;

/** Stand-in for Firebase components' EventHandler: told of each event it subscribed to. */
public interface EventHandler {
    void handle(Event event);
}
