// Stand-in for com.google.android.gms.common.api.internal.RegistrationMethods.Builder (play-services-basement),
// under the name the code uses: a register call a, an unregister call b, the listener's holder c and the
// method key d.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;

import java.util.function.BiConsumer;

import tasks.ApiTaskSource;

public final class e_2<L> {
    public BiConsumer<Api.Client, ApiTaskSource> a;
    public BiConsumer<Api.Client, ApiTaskSource> b;
    public ListenerHolder<L> c;
    public int d;

    public e_2(Object unused) {
    }
}
