package events;

/**
 * Something the fish-finder module reported. NetworkUtil's listeners receive it on the UI thread.
 */
public abstract class Event {
}
