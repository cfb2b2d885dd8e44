// Stand-in for com.google.android.gms.common.api.internal.RegistrationMethods (play-services-basement), under
// the name the code uses: the register and unregister halves, and what to run when the connection is lost.
package registration;

import com.google.android.gms.common.api.internal.p_2;

public final class RegistrationMethodsHolder {
    public final RegisterListenerCall register;
    public final p_2 unregister;
    public final Runnable onConnectionSuspended;

    public RegistrationMethodsHolder(RegisterListenerCall register, p_2 unregister, Runnable onConnectionSuspended) {
        this.register = register;
        this.unregister = unregister;
        this.onConnectionSuspended = onConnectionSuspended;
    }
}
