package androidx.fragment.app;

import android.content.Context;

import java.io.File;

import diagnostics.DiagnosticsHolder;
import messages.Messenger;

/**
 * The spot files of WaypointStore (an app class, not part of androidx.fragment): where a spot is
 * stored, and its bytes as stored.
 */
public final class j0_2 {
    public final Context a;
    public final Messenger c;
    public final DiagnosticsHolder d;

    public j0_2(Context context, Messenger messenger, DiagnosticsHolder diagnostics) {
        this.a = context;
        this.c = messenger;
        this.d = diagnostics;
    }

    /** The spot file of the given name: files/Waypoints/name. */
    public File k(String name) {
        return new File(new File(a.getFilesDir(), "Waypoints"), name);
    }

    /** The serialized waypoints held in a spot file's bytes (saveSpot writes them as they are). */
    public byte[] s(byte[] bytes) {
        return bytes;
    }
}
