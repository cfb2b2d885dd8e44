package analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.a1_2;
import com.google.android.gms.internal.measurement.b1_2;
import com.google.android.gms.internal.measurement.c1_2;
import com.google.android.gms.internal.measurement.h0_2;
import com.google.android.gms.internal.measurement.k1_2;
import com.google.android.gms.internal.measurement.w0_2;
import com.google.android.gms.internal.measurement.x0_2;
import com.google.android.gms.internal.measurement.z0_2;
import com.google.android.gms.measurement.internal.m5_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Each method builds a task and hands it to service.a.execute. Methods with a result read it back
 * from the h0_2 holder given to that task.
 */
public final class MeasurementBridge implements m5_2{

    public final k1_2 service;

    @Override
    public final void a(String s, String s1, Bundle bundle) {
        service.c(s, s1, bundle);
    }

    @Override
    public final void b(String name) {
        // Throws NullPointerException before any task is built if service is null.
        Objects.requireNonNull(service);
        // b and l both use z0_2 and differ only in the final int: 0 here, 1 in l.
        z0_2 task = new z0_2(service, name, 0);
        service.a.execute(task);
    }

    @Override
    public final List<Bundle> c(String s, String s1) {
        Objects.requireNonNull(service);
        h0_2 result = new h0_2();
        x0_2 task = new x0_2(service, s, s1, result);
        service.a.execute(task);
        Bundle bundle = result.p(5000L);
        List<Bundle> list = h0_2.f1(bundle, List.class);
        // A missing list becomes an empty list, so callers never get null.
        if(list == null)
            list = Collections.emptyList();
        return list;
    }

    @Override
    public final void d(Bundle bundle) {
        Objects.requireNonNull(service);
        w0_2 task = new w0_2(service, bundle);
        service.a.execute(task);
    }

    @Override
    public final String e() {
        Objects.requireNonNull(service);
        h0_2 result = new h0_2();
        // e, g, h, k and p all use a1_2. They differ only in the int passed (3, 4, 1, 0, 2) and in
        // the number given when reading back.
        a1_2 task = new a1_2(service, result, 3);
        service.a.execute(task);
        return result.n(500L);
    }

    @Override
    public final int f(String name) {
        Objects.requireNonNull(service);
        h0_2 result = new h0_2();
        c1_2 task = new c1_2(service, name, result);
        service.a.execute(task);
        Integer integer = h0_2.f1(result.p(10000L), Integer.class);
        // Returns 25 when no Integer comes back.
        return integer == null ? 25 : integer.intValue();
    }

    @Override
    public final String g() {
        Objects.requireNonNull(service);
        h0_2 result = new h0_2();
        a1_2 task = new a1_2(service, result, 4);
        service.a.execute(task);
        return result.n(500L);
    }

    @Override
    public final String h() {
        Objects.requireNonNull(service);
        h0_2 result = new h0_2();
        a1_2 task = new a1_2(service, result, 1);
        service.a.execute(task);
        // Passes 50, where e, g and k pass 500.
        return result.n(50L);
    }

    @Override
    public final Map<String, Object> i(String origin, String name, boolean includeInternal) {
        Objects.requireNonNull(service);
        h0_2 result = new h0_2();
        b1_2 task = new b1_2(service, origin, name, includeInternal, result);
        service.a.execute(task);
        Bundle bundle = result.p(5000L);
        Map map;
        // A null or empty bundle gives Collections.emptyMap, which rejects put.
        if(bundle == null || bundle.size() == 0)
        {
            map = Collections.emptyMap();
        } else
        {
            // Only Double, Long and String values are copied. Other types and null values are
            // dropped, because instanceof is false for null.
            map = new HashMap(bundle.size());
            java.util.Iterator iterator = bundle.keySet().iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                String key = (String)iterator.next();
                Object value = bundle.get(key);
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
        return map;
    }

    @Override
    public final void j(String origin, String s1, Bundle params) {
        Objects.requireNonNull(service);
        // Same task type as c, but built with the params bundle instead of a result holder, so
        // nothing is read back.
        x0_2 task = new x0_2(service, origin, s1, params);
        service.a.execute(task);
    }

    @Override
    public final String k() {
        Objects.requireNonNull(service);
        h0_2 result = new h0_2();
        a1_2 task = new a1_2(service, result, 0);
        service.a.execute(task);
        return result.n(500L);
    }

    @Override
    public final void l(String name) {
        Objects.requireNonNull(service);
        z0_2 task = new z0_2(service, name, 1);
        service.a.execute(task);
    }

    @Override
    public final long p() {
        Objects.requireNonNull(service);
        h0_2 result = new h0_2();
        a1_2 task = new a1_2(service, result, 2);
        service.a.execute(task);
        Long value = h0_2.f1(result.p(500L), Long.class);
        // With no Long result, returns a random long seeded from nanoTime XOR currentTimeMillis,
        // plus service.d after incrementing it. The sum can wrap past Long.MAX_VALUE.
        return value == null ? (new Random(System.nanoTime() ^ System.currentTimeMillis())).nextLong() + ++service.d : value.longValue();
    }

    public MeasurementBridge(k1_2 service)
    {
        this.service = service;
    }
}
