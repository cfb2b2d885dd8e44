package network;

import app.storage.StorageTypeAdapter;

import java.io.IOException;
import java.util.Arrays;

/**
 * One NMEA 0183 sentence from the fish-finder module, "$IIVTG,f0,f1,...*hh". The fields are counted
 * after the address field; type is the sentence formatter ("VTG").
 */
public class Sentence {
    public final String type;
    public final String[] fields;

    /** Throws when the framing or the checksum is wrong. */
    public Sentence(String line) throws IOException {
        try {
            String body = (String) StorageTypeAdapter.stripDollarPrefix.apply(line);
            int sum = 0;
            for (int i = 0; i < body.length(); i++) sum ^= body.charAt(i);
            if (line.charAt(line.length() - 3) != '*' || sum != Integer.parseInt(line.substring(line.length() - 2), 16)) {
                throw new IOException("Bad checksum: " + line);
            }
            String[] parts = body.split(",", -1);
            type = (String) StorageTypeAdapter.substringTwoToFive.apply(parts[0]);
            fields = Arrays.copyOfRange(parts, 1, parts.length);
        } catch (RuntimeException e) {
            throw new IOException("Bad sentence: " + line, e);
        }
    }

    public String read(int index) {
        return fields[index];
    }

    public double readValue(int index) {
        return Double.parseDouble(fields[index]);
    }
}
