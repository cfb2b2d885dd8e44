// Stand-in for com.google.android.gms.common.internal.ClientSettings (play-services-basement): who a service
// client works for.
package com.google.android.gms.common.internal;

public final class ClientSettings {
    public final String packageName;

    public ClientSettings(String packageName) {
        this.packageName = packageName;
    }
}
