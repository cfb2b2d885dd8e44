// Stand-in for two analytics SDK tasks (play-services-measurement-sdk-api), under the name the code uses: with a
// result holder, the conditional user properties of an origin whose names start with a prefix; with a Bundle,
// clearing the named property and logging the clear event with those params.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class x0_2 implements Runnable {
    public final k1_2 service;
    public final String first;
    public final String second;
    public final h0_2 result;
    public final Bundle params;

    public x0_2(k1_2 service, String origin, String namePrefix, h0_2 result) {
        this(service, origin, namePrefix, result, null);
    }

    public x0_2(k1_2 service, String propertyName, String clearEventName, Bundle params) {
        this(service, propertyName, clearEventName, null, params);
    }

    private x0_2(k1_2 service, String first, String second, h0_2 result, Bundle params) {
        this.service = service;
        this.first = first;
        this.second = second;
        this.result = result;
        this.params = params;
    }

    @Override
    public void run() {
        if (result != null) {
            result.deliver(h0_2.result(service.matching(first, second)));
        } else if (service.properties.remove(first) != null && second != null) {
            service.logEvent("app", second, params);
        }
    }
}
