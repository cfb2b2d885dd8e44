package app.ui;

/** String joins for messages. */
public final class MessageUtils {
    private MessageUtils() {
    }

    public static String concat(String a, Object b) {
        return a + b;
    }
}
