/*
 * Concatenates a string with a decimal status code, presizing the buffer to the given capacity.
 */
package app.play.results;

public final class TextBuilder {
    public static String buildText(int capacity, String text, int status_code) {
        StringBuilder data = new StringBuilder(capacity);
        data.append(text);
        data.append(status_code);
        return data.toString();
    }
}
