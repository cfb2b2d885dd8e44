// Stand-in for the analytics SDK's max-user-properties task (play-services-measurement-sdk-api).
package com.google.android.gms.internal.measurement;

public final class GetMaxUserPropertiesTask implements Runnable {
    public final MeasurementService service;
    public final String origin;
    public final BundleReceiver result;

    public GetMaxUserPropertiesTask(MeasurementService service, String origin, BundleReceiver result) {
        this.service = service;
        this.origin = origin;
        this.result = result;
    }

    @Override
    public void run() {
        result.deliver(BundleReceiver.result(service.maxUserProperties));
    }
}
