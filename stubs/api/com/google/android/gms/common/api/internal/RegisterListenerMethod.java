// Stand-in for com.google.android.gms.common.api.internal.zack (play-services-basement): the register half of a
// listener registration; it runs the registration's register call.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;

import tasks.ApiTaskSource;

public final class RegisterListenerMethod {
    public final RegistrationMethodsBuilder registration;
    public final ListenerHolder holder;
    public final boolean autoResolve;
    public final int methodKey;

    /**
     * The features argument is dropped here, while the library's class keeps it as the
     * registration's required features.
     */
    public RegisterListenerMethod(RegistrationMethodsBuilder registration, ListenerHolder holder, Object features, boolean autoResolve, int methodKey) {
        this.registration = registration;
        this.holder = holder;
        this.autoResolve = autoResolve;
        this.methodKey = methodKey;
    }

    public void register(Api.Client client, ApiTaskSource source) {
        registration.register.accept(client, source);
    }
}
