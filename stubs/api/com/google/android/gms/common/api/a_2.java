// Stand-in for com.google.android.gms.common.api.Api (play-services-basement), under the names the code uses:
// a_3 client builder, e_2 client, f_2 client key, c_2 options (c_3 no options, a its value).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.d_2;

import googleapi.ConnectionFailureListener;
import googleapi.ConnectionListener;

public final class a_2<O extends a_2.c_2> {
    public final String name;
    public final a_3 builder;
    public final f_2<?> key;

    public a_2(String name, a_3 builder, f_2<?> key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }

    public interface c_2 {
        c_3 a = new c_3();

        final class c_3 implements c_2 {
        }
    }

    /** A connection to the API's service; it reports to the listeners it was built with. */
    public interface e_2 {
        void connect();

        boolean isConnected();

        /** Features the connected service offers. */
        default d_2[] t() {
            return new d_2[0];
        }
    }

    public abstract static class a_3 {
        public abstract e_2 a(Context context, Looper looper, com.google.android.gms.common.internal.b_2 settings, Object options,
                              ConnectionListener connectionListener, ConnectionFailureListener failureListener);
    }

    public static final class f_2<C extends e_2> {
    }
}
