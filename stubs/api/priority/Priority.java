package priority;

/** Stand-in for datatransport's Priority: how soon an event's upload is wanted. */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
