package app.callbacks.registry;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.function.Consumer;

/**
 * HashMap is not synchronized, so callers on more than one thread need their own locking.
 */
public class CallbackRegistry {

    // Pending Boolean callbacks, grouped by key
    public static final HashMap<String, LinkedList<Consumer<Boolean>>> listeners = new HashMap<>();

}
