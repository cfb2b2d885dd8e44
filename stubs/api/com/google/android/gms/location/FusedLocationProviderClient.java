// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location): the location
// API bound to an activity; its calls go through the API manager h.
package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.b_2;

public class FusedLocationProviderClient extends b_2<a_2.c_2.c_3> {
    public FusedLocationProviderClient(Activity activity) {
        super(activity, LocationServices.API, com.google.android.gms.common.api.a_2.c_2.a, b_2.Settings.DEFAULT_SETTINGS);
    }
}
