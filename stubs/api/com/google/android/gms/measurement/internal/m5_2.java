// Stand-in for the analytics SDK's internal measurement interface (play-services-measurement-api), under the
// names the code uses.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface m5_2 {
    void a(String origin, String name, Bundle params);

    void b(String adUnitId);

    List<Bundle> c(String origin, String namePrefix);

    void d(Bundle conditionalProperty);

    String e();

    int f(String origin);

    String g();

    String h();

    Map<String, Object> i(String origin, String namePrefix, boolean includeInternal);

    void j(String propertyName, String clearEventName, Bundle clearEventParams);

    String k();

    void l(String adUnitId);

    long p();
}
