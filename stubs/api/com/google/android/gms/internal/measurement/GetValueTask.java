// Stand-in for the analytics SDK's id tasks (play-services-measurement-sdk-api):
// kind 0 app instance id, 1 Google app id, 2 a new event id, 3 current screen name, 4 current screen class.
package com.google.android.gms.internal.measurement;

public final class GetValueTask implements Runnable {
    public final MeasurementService service;
    public final BundleReceiver result;
    public final int kind;

    public GetValueTask(MeasurementService service, BundleReceiver result, int kind) {
        this.service = service;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        Object[] values = {service.appInstanceId, service.gmpAppId, null, service.screenName, service.screenClass};
        result.deliver(BundleReceiver.result(kind == 2 ? service.nextEventId() : values[kind]));
    }
}
