package googleapi;

import android.os.Bundle;

/** Told when a service client has connected. */
public interface ConnectionListener {
    void onConnected(Bundle connectionHint);
}
