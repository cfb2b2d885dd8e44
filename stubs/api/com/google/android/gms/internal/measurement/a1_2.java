// Stand-in for the analytics SDK's id tasks (play-services-measurement-sdk-api), under the name the code uses:
// kind 0 app instance id, 1 Google app id, 2 a new event id, 3 current screen name, 4 current screen class.
package com.google.android.gms.internal.measurement;

public final class a1_2 implements Runnable {
    public final k1_2 service;
    public final h0_2 result;
    public final int kind;

    public a1_2(k1_2 service, h0_2 result, int kind) {
        this.service = service;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        Object[] values = {service.appInstanceId, service.gmpAppId, null, service.screenName, service.screenClass};
        result.deliver(h0_2.result(kind == 2 ? (Object) service.nextEventId() : values[kind]));
    }
}
