// Stand-in for com.google.android.gms.common.api.internal.zaci (play-services-basement): the register and
// unregister halves, and what to run when the connection is lost.
package com.google.android.gms.common.api.internal;

public final class zaci {
    public final zack register;
    public final p_2 unregister;
    public final Runnable onConnectionSuspended;

    public zaci(zack register, p_2 unregister, Runnable onConnectionSuspended) {
        this.register = register;
        this.unregister = unregister;
        this.onConnectionSuspended = onConnectionSuspended;
    }
}
