package jsonadapter;

import android.util.JsonReader;

import encoders.DataEncoder;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Stand-in for Crashlytics' CrashlyticsReportJsonTransform: the JSON encoder of reports and the
 * parser interface its record readers implement.
 */
public class JsonAdapters {
    /** Encodes maps, lists, arrays, strings, numbers and booleans as JSON. */
    public static final DataEncoder typeAdapter = value -> String.valueOf(JSONObject.wrap(value));

    /** Reads one record from the reader. */
    public interface Parser {
        Object parseJson(JsonReader reader) throws IOException;
    }
}
