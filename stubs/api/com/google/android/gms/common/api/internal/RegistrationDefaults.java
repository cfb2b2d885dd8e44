// Stand-in for com.google.android.gms.common.api.internal.zacj (play-services-basement), the default of
// RegistrationMethods.Builder: a lost connection needs nothing done by default.
package com.google.android.gms.common.api.internal;

public final class RegistrationDefaults {
    public static final Runnable runnable = () -> { };
}
