// Stand-in for com.google.android.gms.common.api.internal.RegistrationMethods.Builder (play-services-basement):
// a register call, an unregister call, the listener's holder and the method key.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;

import java.util.function.BiConsumer;

import tasks.ApiTaskSource;

public final class RegistrationMethodsBuilder<L> {
    public BiConsumer<Api.Client, ApiTaskSource> register;
    public BiConsumer<Api.Client, ApiTaskSource> unregister;
    public ListenerHolder<L> holder;
    public int methodKey;

    public RegistrationMethodsBuilder(Object unused) {
    }
}
