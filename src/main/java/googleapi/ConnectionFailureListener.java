package googleapi;

import com.google.android.gms.common.ConnectionResult;

/** Told when a service client could not connect. */
public interface ConnectionFailureListener {
    void onConnectionFailed(ConnectionResult result);
}
