// Stand-in for com.google.android.gms.common.api.internal.zaci (play-services-basement): the register and
// unregister halves, and what to run when the connection is lost.
package com.google.android.gms.common.api.internal;

public final class RegistrationMethods {
    public final RegisterListenerMethod register;
    public final UnregisterListenerMethod unregister;
    public final Runnable onConnectionSuspended;

    public RegistrationMethods(RegisterListenerMethod register, UnregisterListenerMethod unregister, Runnable onConnectionSuspended) {
        this.register = register;
        this.unregister = unregister;
        this.onConnectionSuspended = onConnectionSuspended;
    }
}
