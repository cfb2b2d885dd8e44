// Stand-in for com.google.android.gms.common.api.internal.zack (play-services-basement), under the name the code
// uses: the register half of a listener registration; it runs the registration's register call.
package registration;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegistrationMethodsBuilder;

import tasks.ApiTaskSource;

public final class RegisterListenerCall {
    public final RegistrationMethodsBuilder registration;
    public final ListenerHolder holder;
    public final boolean autoResolve;
    public final int methodKey;

    public RegisterListenerCall(RegistrationMethodsBuilder registration, ListenerHolder holder, Object features, boolean autoResolve, int methodKey) {
        this.registration = registration;
        this.holder = holder;
        this.autoResolve = autoResolve;
        this.methodKey = methodKey;
    }

    public void register(Api.Client client, ApiTaskSource source) {
        registration.register.accept(client, source);
    }
}
