// Stand-in for com.google.android.gms.location.LocationCallback (play-services-location), under the name the
// code uses.
package fusedlocation;

import com.google.android.gms.location.LocationResult;

public abstract class LocationResultCallback {
    public abstract void onLocationResult(LocationResult result);
}
