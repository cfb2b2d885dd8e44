// Stand-in for the analytics SDK's set-conditional-user-property task (play-services-measurement-sdk-api):
// the property (keys name, value, origin, ...) replaces any of the same name.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class SetConditionalUserPropertyTask implements Runnable {
    public final MeasurementService service;
    public final Bundle property;

    public SetConditionalUserPropertyTask(MeasurementService service, Bundle property) {
        this.service = service;
        this.property = property;
    }

    @Override
    public void run() {
        service.properties.put(property.getString("name"), new Bundle(property));
    }
}
