// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location), under the
// name the code uses: the location API bound to an activity; its calls go through the API manager h.
package fusedlocation;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.b_2;

public class FusedLocationClient extends b_2<Api.ApiOptions.NoOptions> {
    public FusedLocationClient(Activity activity) {
        super(activity, LocationApis.API, com.google.android.gms.common.api.Api.ApiOptions.NO_OPTIONS, b_2.Settings.DEFAULT_SETTINGS);
    }
}
