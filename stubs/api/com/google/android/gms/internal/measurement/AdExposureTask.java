// Stand-in for the analytics SDK's ad-exposure task (play-services-measurement-sdk-api):
// which 0 begins the ad unit's exposure, 1 ends it and adds its time.
package com.google.android.gms.internal.measurement;

public final class AdExposureTask implements Runnable {
    public final MeasurementService service;
    public final String adUnitId;
    public final int which;

    public AdExposureTask(MeasurementService service, String adUnitId, int which) {
        this.service = service;
        this.adUnitId = adUnitId;
        this.which = which;
    }

    @Override
    public void run() {
        service.exposure(adUnitId, which == 0);
    }
}
