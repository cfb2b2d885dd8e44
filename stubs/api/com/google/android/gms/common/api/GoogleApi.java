// Stand-in for com.google.android.gms.common.api.GoogleApi (play-services-basement): an API bound to a context,
// whose calls go through the process-wide manager under the key apiKey.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.api.internal.GoogleApiManager;

import googleapi.ApiIdentifier;

public class GoogleApi<O extends Api.ApiOptions> {
    public final Context context;
    public final Api<O> api;
    public final O options;
    public final ApiIdentifier apiKey;
    public final GoogleApiManager manager;

    public GoogleApi(Context context, Api<O> api, O options, Settings settings) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
        this.apiKey = new ApiIdentifier(api, options);
        this.manager = GoogleApiManager.getInstance(this.context);
    }

    /** Only the defaults are used. */
    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
