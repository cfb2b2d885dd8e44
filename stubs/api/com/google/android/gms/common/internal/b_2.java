// Stand-in for com.google.android.gms.common.internal.ClientSettings (play-services-basement), under the name
// the code uses: who a service client works for.
package com.google.android.gms.common.internal;

public final class b_2 {
    public final String packageName;

    public b_2(String packageName) {
        this.packageName = packageName;
    }
}
