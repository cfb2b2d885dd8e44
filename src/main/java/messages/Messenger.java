/*
 * Shows a toast for a string resource in the given activity, always with the same duration.
 */
package messages;

import android.app.Activity;
import android.widget.Toast;

/** Shows short messages to the user as toasts. */
public class Messenger {
    public final Activity activity;
    /**
     * Passed unchanged to Toast.makeText, for example Toast.LENGTH_SHORT.
     */
    public final int duration;

    public Messenger(Activity activity, int duration) {
        this.activity = activity;
        this.duration = duration;
    }

    public void show(int res) {
        Toast.makeText(activity, res, duration).show();
    }
}
