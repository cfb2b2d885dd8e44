// Stand-in for two analytics SDK tasks (play-services-measurement-sdk-api): with a
// result holder, the conditional user properties of an origin whose names start with a prefix; with a Bundle,
// clearing the named property and logging the clear event with those params.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class ConditionalUserPropertyTask implements Runnable {
    public final MeasurementService service;
    public final String first;
    public final String second;
    public final BundleReceiver result;
    public final Bundle params;

    public ConditionalUserPropertyTask(MeasurementService service, String origin, String namePrefix, BundleReceiver result) {
        this(service, origin, namePrefix, result, null);
    }

    public ConditionalUserPropertyTask(MeasurementService service, String propertyName, String clearEventName, Bundle params) {
        this(service, propertyName, clearEventName, null, params);
    }

    private ConditionalUserPropertyTask(MeasurementService service, String first, String second, BundleReceiver result, Bundle params) {
        this.service = service;
        this.first = first;
        this.second = second;
        this.result = result;
        this.params = params;
    }

    @Override
    public void run() {
        if (result != null) {
            result.deliver(BundleReceiver.result(service.matching(first, second)));
        } else if (service.properties.remove(first) != null && second != null) {
            service.storeEvent("app", second, params);
        }
    }
}
