// Stand-in for the analytics SDK's set-conditional-user-property task (play-services-measurement-sdk-api), under
// the name the code uses: the property (keys name, value, origin, ...) replaces any of the same name.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class w0_2 implements Runnable {
    public final k1_2 service;
    public final Bundle property;

    public w0_2(k1_2 service, Bundle property) {
        this.service = service;
        this.property = property;
    }

    @Override
    public void run() {
        service.properties.put(property.getString("name"), new Bundle(property));
    }
}
