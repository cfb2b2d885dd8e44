package app.layout;

public final class Indents {
    /**
     * Returns prefix followed by one more indent, built in builder.
     */
    public static String appendIndent(StringBuilder builder, String prefix, String indent) {
        return builder.append(prefix).append(indent).toString();
    }
}
