// Stand-in for the analytics SDK's user-properties task (play-services-measurement-sdk-api):
// the values of the matching properties by name; names starting with "_" are internal.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class GetUserPropertiesTask implements Runnable {
    public final MeasurementService service;
    public final String origin;
    public final String namePrefix;
    public final boolean includeInternal;
    public final BundleReceiver result;

    public GetUserPropertiesTask(MeasurementService service, String origin, String namePrefix, boolean includeInternal, BundleReceiver result) {
        this.service = service;
        this.origin = origin;
        this.namePrefix = namePrefix;
        this.includeInternal = includeInternal;
        this.result = result;
    }

    @Override
    public void run() {
        Bundle values = new Bundle();
        for (Bundle property : service.matching(origin, namePrefix)) {
            String name = property.getString("name", "");
            Object value = property.get("value");
            if (!includeInternal && name.startsWith("_")) {
                continue;
            }
            if (value instanceof String) {
                values.putString(name, (String) value);
            } else if (value instanceof Long) {
                values.putLong(name, (Long) value);
            } else if (value instanceof Double) {
                values.putDouble(name, (Double) value);
            }
        }
        result.deliver(values);
    }
}
