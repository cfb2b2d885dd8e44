// Stand-in for com.google.android.gms.common.api.internal.ListenerHolder (play-services-basement): a listener
// called on its looper until cleared, and its key.
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class ListenerHolder<L> {
    public final Handler handler;
    public volatile L listener;
    public final ListenerKey<L> key;

    public ListenerHolder(Looper looper, L listener, String tag) {
        this.handler = new Handler(looper);
        this.listener = listener;
        this.key = new ListenerKey<>(listener, tag);
    }

    /** Calls the listener on its looper, unless it was cleared meanwhile. */
    public void post(Consumer<L> call) {
        handler.post(() -> {
            L listener = this.listener;
            if (listener != null) call.accept(listener);
        });
    }

    public void clear() {
        listener = null;
    }

    /** The listener and its tag. */
    public static final class ListenerKey<L> {
        public final L listener;
        public final String tag;

        public ListenerKey(L listener, String tag) {
            this.listener = listener;
            this.tag = tag;
        }
    }
}
