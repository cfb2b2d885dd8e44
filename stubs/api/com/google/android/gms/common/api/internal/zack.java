// Stand-in for com.google.android.gms.common.api.internal.zack (play-services-basement): the register half of a
// listener registration; it runs the registration's register call.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.a_2;

import tasks.ApiTaskSource;

public final class zack {
    public final e_2 registration;
    public final c_2 holder;
    public final boolean autoResolve;
    public final int methodKey;

    public zack(e_2 registration, c_2 holder, Object features, boolean autoResolve, int methodKey) {
        this.registration = registration;
        this.holder = holder;
        this.autoResolve = autoResolve;
        this.methodKey = methodKey;
    }

    public void register(a_2.e_2 client, ApiTaskSource source) {
        registration.a.accept(client, source);
    }
}
