// Stand-in for the analytics SDK's internal measurement interface (play-services-measurement-api), its
// methods named as in AppMeasurementSdk.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementInterface {
    void logEvent(String origin, String name, Bundle params);

    void beginAdUnitExposure(String adUnitId);

    List<Bundle> getConditionalUserProperties(String origin, String namePrefix);

    void setConditionalUserProperty(Bundle conditionalProperty);

    String getCurrentScreenName();

    int getMaxUserProperties(String origin);

    String getCurrentScreenClass();

    String getGmpAppId();

    Map<String, Object> getUserProperties(String origin, String namePrefix, boolean includeInternal);

    void clearConditionalUserProperty(String propertyName, String clearEventName, Bundle clearEventParams);

    String getAppInstanceId();

    void endAdUnitExposure(String adUnitId);

    long generateEventId();
}
