// Stand-in for com.google.android.gms.common.api.Api (play-services-basement): its client builder, client,
// client key and options (NoOptions, and NO_OPTIONS its value).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.ClientSettings;

import googleapi.ConnectionFailureListener;
import googleapi.ConnectionListener;

public final class Api<O extends Api.ApiOptions> {
    public final String name;
    public final AbstractClientBuilder builder;
    public final ClientKey<?> key;

    public Api(String name, AbstractClientBuilder builder, ClientKey<?> key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }

    public interface ApiOptions {
        NoOptions NO_OPTIONS = new NoOptions();

        final class NoOptions implements ApiOptions {
        }
    }

    /** A connection to the API's service; it reports to the listeners it was built with. */
    public interface Client {
        void connect();

        boolean isConnected();

        /** Features the connected service offers. */
        default Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }

    public abstract static class AbstractClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
                                           ConnectionListener connectionListener, ConnectionFailureListener failureListener);
    }

    public static final class ClientKey<C extends Client> {
    }
}
