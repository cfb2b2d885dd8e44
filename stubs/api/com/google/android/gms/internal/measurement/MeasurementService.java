// Stand-in for the analytics SDK's measurement service (zzee in play-services-measurement-sdk-api).
// Keeps in memory the events logged, the conditional user properties (active at once, so
// they are the user properties too), ad-unit exposure times and the app's ids; tasks run on executor.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class MeasurementService {
    public final Executor executor;
    /** Counts event ids made up by callers when the service gave none. */
    public long fallbackEventIds;
    public final String gmpAppId;
    public final String appInstanceId = UUID.randomUUID().toString();
    public volatile String screenName;
    public volatile String screenClass;
    public final int maxUserProperties = 25;
    public final List<Bundle> events = new ArrayList<>();
    public final Map<String, Bundle> properties = new LinkedHashMap<>();
    public final Map<String, Long> exposureStart = new HashMap<>();
    public final Map<String, Long> exposureMillis = new HashMap<>();
    private long eventIds = System.currentTimeMillis();

    public MeasurementService(Executor executor, String gmpAppId) {
        this.executor = executor;
        this.gmpAppId = gmpAppId;
    }

    /** Logs an event. */
    public void logEvent(String origin, String name, Bundle params) {
        executor.execute(() -> storeEvent(origin, name, params));
    }

    void storeEvent(String origin, String name, Bundle params) {
        Bundle event = new Bundle();
        event.putString("origin", origin);
        event.putString("name", name);
        event.putBundle("params", params);
        synchronized (events) {
            events.add(event);
        }
    }

    long nextEventId() {
        return ++eventIds;
    }

    /** The properties set with origin (any, when null) whose name starts with namePrefix (any, when null). */
    List<Bundle> matching(String origin, String namePrefix) {
        ArrayList<Bundle> result = new ArrayList<>();
        for (Bundle property : properties.values()) {
            String name = property.getString("name", "");
            if ((origin == null || origin.equals(property.getString("origin"))) && (namePrefix == null || name.startsWith(namePrefix))) {
                result.add(property);
            }
        }
        return result;
    }

    void exposure(String adUnitId, boolean begin) {
        long now = SystemClock.elapsedRealtime();
        if (begin) {
            exposureStart.put(adUnitId, now);
        } else if (exposureStart.containsKey(adUnitId)) {
            exposureMillis.merge(adUnitId, now - exposureStart.remove(adUnitId), Long::sum);
        }
    }
}
