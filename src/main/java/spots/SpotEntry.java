package spots;

/**
 * One saved spot: its file in the Waypoints folder, named "<name>%%%%<random>", and the name shown.
 */
public class SpotEntry {
    public final String fileName;
    public final String displayName;

    public SpotEntry(String fileName) {
        this.fileName = fileName;
        int end = fileName.indexOf("%%%%");
        this.displayName = end < 0 ? fileName : fileName.substring(0, end);
    }
}
