/*
 * Delegates each read to JsonParser.parse; the kind argument is ignored, so ZERO, ONE and any new
 * instance behave identically.
 */
package jsonadapter;

import android.util.JsonReader;

import java.io.IOException;

public final class JsonAdapter implements JsonParser.JsonValueReader {

    public static final JsonAdapter ZERO = new JsonAdapter(0);
    public static final JsonAdapter ONE = new JsonAdapter(1);


    public JsonAdapter(int kind) {
    }

    @Override
    public Object read(final JsonReader reader) throws IOException {
        return JsonParser.parse(reader);
    }
}
