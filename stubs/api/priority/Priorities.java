package priority;

/**
 * Stand-in for datatransport's PriorityMapping: a priority's stored number and back (its ordinal).
 */
public final class Priorities {
    private Priorities() {
    }

    public static int toInt(Priority priority) {
        return priority.ordinal();
    }

    public static Priority fromInt(int value) {
        if (value < 0 || value >= Priority.values().length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return Priority.values()[value];
    }
}
