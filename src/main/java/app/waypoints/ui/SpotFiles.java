package app.waypoints.ui;

import android.content.Context;

import java.io.File;

import diagnostics.DiagnosticsHolder;
import messages.Messenger;

/**
 * The spot files of WaypointStore: where a spot is stored, and its bytes as stored.
 */
public final class SpotFiles {
    public final Context context;
    public final Messenger messenger;
    public final DiagnosticsHolder diagnostics;

    public SpotFiles(Context context, Messenger messenger, DiagnosticsHolder diagnostics) {
        this.context = context;
        this.messenger = messenger;
        this.diagnostics = diagnostics;
    }

    /** The spot file of the given name: files/Waypoints/name. */
    public File spotFile(String name) {
        return new File(new File(context.getFilesDir(), "Waypoints"), name);
    }

    /** The serialized waypoints held in a spot file's bytes (saveSpot writes them as they are). */
    public byte[] waypointBytes(byte[] bytes) {
        return bytes;
    }
}
