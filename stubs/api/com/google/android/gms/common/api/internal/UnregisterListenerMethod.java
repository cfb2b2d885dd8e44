// Stand-in for com.google.android.gms.common.api.internal.UnregisterListenerMethod (play-services-basement):
// runs the registration's unregister call for the listener key.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;

import tasks.ApiTaskSource;

public final class UnregisterListenerMethod {
    public final RegistrationMethodsBuilder registration;
    public final ListenerHolder.ListenerKey key;

    /**
     * Concrete here, forwarding to the builder's call; the library's class is abstract.
     */
    public UnregisterListenerMethod(RegistrationMethodsBuilder registration, ListenerHolder.ListenerKey key) {
        this.registration = registration;
        this.key = key;
    }

    public void unregister(Api.Client client, ApiTaskSource source) {
        registration.unregister.accept(client, source);
    }
}
