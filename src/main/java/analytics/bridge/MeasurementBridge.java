/*
 * Implements MeasurementInterface by passing each call on to one MeasurementService. Except
 * logEvent, which calls the service directly, each method queues a task on service.executor and
 * returns at once unless it needs a value. The getters create a fresh BundleReceiver, pass it into
 * the task, then block on it with a per-method number and replace a null unwrapped value with a
 * default where one is coded. The shared state is the service field and, in generateEventId only,
 * its fallbackEventIds counter.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.GetValueTask;
import com.google.android.gms.internal.measurement.GetUserPropertiesTask;
import com.google.android.gms.internal.measurement.GetMaxUserPropertiesTask;
import com.google.android.gms.internal.measurement.BundleReceiver;
import com.google.android.gms.internal.measurement.MeasurementService;
import com.google.android.gms.internal.measurement.SetConditionalUserPropertyTask;
import com.google.android.gms.internal.measurement.ConditionalUserPropertyTask;
import com.google.android.gms.internal.measurement.AdExposureTask;
import com.google.android.gms.measurement.internal.MeasurementInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Each method builds a task and hands it to service.executor.execute. Methods with a result read it back
 * from the BundleReceiver holder given to that task.
 */
public final class MeasurementBridge implements MeasurementInterface{

    /**
     * The only dependency, set once by the constructor and never replaced. If it is null, the
     * requireNonNull calls throw NullPointerException when a method is called.
     */
    public final MeasurementService service;

    @Override
    public final void logEvent(String origin, String name, Bundle bundle) {
        // Neither queued on the executor nor guarded by requireNonNull: the service call is made
        // directly on the caller's thread.
        service.logEvent(origin, name, bundle);
    }

    @Override
    public final void beginAdUnitExposure(String adUnitId) {
        // Fails with NullPointerException before any task is built; every method except logEvent
        // starts this way.
        Objects.requireNonNull(service);
        // beginAdUnitExposure and endAdUnitExposure both use AdExposureTask and differ only in the
        // final int: 0 here, 1 in endAdUnitExposure.
        AdExposureTask task = new AdExposureTask(service, adUnitId, 0);
        service.executor.execute(task);
    }

    @Override
    public final List<Bundle> getConditionalUserProperties(String origin, String namePrefix) {
        Objects.requireNonNull(service);
        // A new holder per call, so each call reads back only the result of the task it created.
        BundleReceiver result = new BundleReceiver();
        ConditionalUserPropertyTask task = new ConditionalUserPropertyTask(service, origin, namePrefix, result);
        service.executor.execute(task);
        // Passes 5000 as the wait argument, as getUserProperties does; getMaxUserProperties passes
        // 10000 and generateEventId 500.
        Bundle bundle = result.awaitBundle(5000L);
        List<Bundle> list = BundleReceiver.unwrap(bundle, List.class);
        // With no List result the caller gets an immutable empty list rather than null, so it can
        // iterate without a null check.
        if(list == null)
            list = Collections.emptyList();
        return list;
    }

    @Override
    public final void setConditionalUserProperty(Bundle bundle) {
        Objects.requireNonNull(service);
        // Nothing is read back, so the caller gets neither a confirmation nor an error from the
        // task.
        SetConditionalUserPropertyTask task = new SetConditionalUserPropertyTask(service, bundle);
        service.executor.execute(task);
    }

    @Override
    public final String getCurrentScreenName() {
        Objects.requireNonNull(service);
        BundleReceiver result = new BundleReceiver();
        // getCurrentScreenName, getCurrentScreenClass, getGmpAppId, getAppInstanceId and generateEventId
        // all use GetValueTask. They differ only in the int passed (3, 4, 1, 0, 2) and in the number
        // given when reading back.
        GetValueTask task = new GetValueTask(service, result, 3);
        service.executor.execute(task);
        // The string is returned as awaitString gives it; unlike getMaxUserProperties, no default
        // is put in its place.
        return result.awaitString(500L);
    }

    @Override
    public final int getMaxUserProperties(String origin) {
        Objects.requireNonNull(service);
        BundleReceiver result = new BundleReceiver();
        GetMaxUserPropertiesTask task = new GetMaxUserPropertiesTask(service, origin, result);
        service.executor.execute(task);
        // Anything other than an Integer in the bundle unwraps to null here.
        Integer integer = BundleReceiver.unwrap(result.awaitBundle(10000L), Integer.class);
        // Falls back to 25 when no Integer came back; an Integer of 10 is returned as 10.
        return integer == null ? 25 : integer.intValue();
    }

    @Override
    public final String getCurrentScreenClass() {
        Objects.requireNonNull(service);
        BundleReceiver result = new BundleReceiver();
        GetValueTask task = new GetValueTask(service, result, 4);
        service.executor.execute(task);
        return result.awaitString(500L);
    }

    @Override
    public final String getGmpAppId() {
        Objects.requireNonNull(service);
        BundleReceiver result = new BundleReceiver();
        GetValueTask task = new GetValueTask(service, result, 1);
        service.executor.execute(task);
        // Passes 50, where getCurrentScreenName, getCurrentScreenClass and getAppInstanceId pass 500.
        return result.awaitString(50L);
    }

    @Override
    public final Map<String, Object> getUserProperties(String origin, String namePrefix, boolean includeInternal) {
        Objects.requireNonNull(service);
        BundleReceiver result = new BundleReceiver();
        GetUserPropertiesTask task = new GetUserPropertiesTask(service, origin, namePrefix, includeInternal, result);
        service.executor.execute(task);
        Bundle bundle = result.awaitBundle(5000L);
        Map map;
        // Both null and an empty bundle give an immutable empty map, so callers must not try to
        // add to the result.
        if(bundle == null || bundle.size() == 0)
        {
            map = Collections.emptyMap();
        } else
        {
            // Sized for every key, although keys of other value types are dropped below and the
            // map may end up smaller.
            map = new HashMap(bundle.size());
            java.util.Iterator iterator = bundle.keySet().iterator();
            // The do/while(true) with break is a plain loop over every key of the bundle.
            do
            {
                if(!iterator.hasNext())
                    break;
                String key = (String)iterator.next();
                Object value = bundle.get(key);
                // Only Double, Long and String values are copied. For example, {score: 2.5, count:
                // 3L, flag: true} gives {score: 2.5, count: 3}, and an Integer or Boolean value is
                // skipped.
                if(value instanceof Double)
                {
                    map.put(key, value);
                } else
                {
                    if(value instanceof Long)
                    {
                        map.put(key, value);
                    } else
                    {
                        if(value instanceof String)
                            map.put(key, value);
                    }
                }
            } while(true);
        }
        // The map is a raw type, returned unchecked as Map<String, Object>.
        return map;
    }

    @Override
    public final void clearConditionalUserProperty(String propertyName, String clearEventName, Bundle params) {
        Objects.requireNonNull(service);
        // Same task type as getConditionalUserProperties, but built with the params bundle instead of a
        // result holder, so nothing is read back.
        ConditionalUserPropertyTask task = new ConditionalUserPropertyTask(service, propertyName, clearEventName, params);
        service.executor.execute(task);
    }

    @Override
    public final String getAppInstanceId() {
        Objects.requireNonNull(service);
        BundleReceiver result = new BundleReceiver();
        GetValueTask task = new GetValueTask(service, result, 0);
        service.executor.execute(task);
        return result.awaitString(500L);
    }

    @Override
    public final void endAdUnitExposure(String adUnitId) {
        Objects.requireNonNull(service);
        // Same task as beginAdUnitExposure, built with 1 in place of 0.
        AdExposureTask task = new AdExposureTask(service, adUnitId, 1);
        service.executor.execute(task);
    }

    @Override
    public final long generateEventId() {
        Objects.requireNonNull(service);
        BundleReceiver result = new BundleReceiver();
        GetValueTask task = new GetValueTask(service, result, 2);
        service.executor.execute(task);
        // A bundle whose value is not a Long unwraps to null and takes the fallback below.
        Long value = BundleReceiver.unwrap(result.awaitBundle(500L), Long.class);
        // With no Long result, returns a random long seeded from nanoTime XOR currentTimeMillis,
        // plus service.fallbackEventIds after incrementing it. The sum can wrap past Long.MAX_VALUE.
        return value == null ? (new Random(System.nanoTime() ^ System.currentTimeMillis())).nextLong() + ++service.fallbackEventIds : value.longValue();
    }

    public MeasurementBridge(MeasurementService service)
    {
        // The service is stored without a null check; a null value only fails later, in the first
        // method that calls requireNonNull.
        this.service = service;
    }
}
