// Stand-in for the defaults of com.google.android.gms.common.api.internal.RegistrationMethods.Builder
// (play-services-basement): a lost connection needs nothing done by default.
package registration;

public final class RegistrationDefaults {
    public static final Runnable runnable = () -> { };
}
