// Stand-in for com.google.android.gms.common.api.internal.ListenerHolder (play-services-basement), under the
// name the code uses: a listener called on its looper until cleared; c is its key.
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class c_2<L> {
    public final Handler a;
    public volatile L b;
    public final a_2<L> c;

    public c_2(Looper looper, L listener, String tag) {
        this.a = new Handler(looper);
        this.b = listener;
        this.c = new a_2<>(listener, tag);
    }

    /** Calls the listener on its looper, unless it was cleared meanwhile. */
    public void post(Consumer<L> call) {
        a.post(() -> {
            L listener = b;
            if (listener != null) call.accept(listener);
        });
    }

    public void clear() {
        b = null;
    }

    /** ListenerHolder.ListenerKey: the listener and its tag. */
    public static final class a_2<L> {
        public final L listener;
        public final String tag;

        public a_2(L listener, String tag) {
            this.listener = listener;
            this.tag = tag;
        }
    }
}
