// Stand-in for com.google.android.gms.common.api.internal.RegistrationMethods (play-services-basement), under
// the name the code uses: the register and unregister halves, and what to run when the connection is lost.
package registration;

import com.google.android.gms.common.api.internal.UnregisterListenerMethod;

public final class RegistrationMethodsHolder {
    public final RegisterListenerCall register;
    public final UnregisterListenerMethod unregister;
    public final Runnable onConnectionSuspended;

    public RegistrationMethodsHolder(RegisterListenerCall register, UnregisterListenerMethod unregister, Runnable onConnectionSuspended) {
        this.register = register;
        this.unregister = unregister;
        this.onConnectionSuspended = onConnectionSuspended;
    }
}
