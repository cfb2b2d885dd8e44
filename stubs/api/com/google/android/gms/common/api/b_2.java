// Stand-in for com.google.android.gms.common.api.GoogleApi (play-services-basement), under the name the code
// uses (its Settings by the real name, as a nested a_2 would hide the Api class a_2 from subclasses): an API bound to a context, whose calls go through the process-wide manager h under the key g.
package com.google.android.gms.common.api;

import android.content.Context;

import googleapi.ApiIdentifier;

public class b_2<O extends com.google.android.gms.common.api.Api.ApiOptions> {
    public final Context context;
    public final com.google.android.gms.common.api.Api<O> api;
    public final O options;
    public final ApiIdentifier g;
    public final com.google.android.gms.common.api.internal.b_2 h;

    public b_2(Context context, com.google.android.gms.common.api.Api<O> api, O options, Settings settings) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
        this.g = new ApiIdentifier(api, options);
        this.h = com.google.android.gms.common.api.internal.b_2.a(this.context);
    }

    /** Only the defaults are used. */
    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
