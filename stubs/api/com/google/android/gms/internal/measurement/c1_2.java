// Stand-in for the analytics SDK's max-user-properties task (play-services-measurement-sdk-api), under the name
// the code uses.
package com.google.android.gms.internal.measurement;

public final class c1_2 implements Runnable {
    public final k1_2 service;
    public final String origin;
    public final h0_2 result;

    public c1_2(k1_2 service, String origin, h0_2 result) {
        this.service = service;
        this.origin = origin;
        this.result = result;
    }

    @Override
    public void run() {
        result.deliver(h0_2.result(service.maxUserProperties));
    }
}
