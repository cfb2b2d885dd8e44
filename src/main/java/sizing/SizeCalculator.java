package sizing;

public final class SizeCalculator {
    /**
     * The capacity for a text of the value plus extra characters.
     */
    public static int computeSize(String value, int extra) {
        return String.valueOf(value).length() + extra;
    }
}
