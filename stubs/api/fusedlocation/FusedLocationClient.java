// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location), under the
// name the code uses: the location API bound to an activity; its calls go through the API manager.
package fusedlocation;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

public class FusedLocationClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    public FusedLocationClient(Activity activity) {
        super(activity, LocationApis.API, com.google.android.gms.common.api.Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
