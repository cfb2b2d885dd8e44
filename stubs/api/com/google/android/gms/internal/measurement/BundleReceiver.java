// Stand-in for the analytics SDK's bundle receiver (zzbz in play-services-measurement-sdk-api):
// a task hands it one Bundle, whose "r" entry is the result; readers wait for it up to a timeout.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BundleReceiver {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Bundle bundle;

    public void deliver(Bundle result) {
        bundle = result;
        done.countDown();
    }

    /** The result with a value under "r", or null when none arrives within millis. */
    public static Bundle result(Object value) {
        Bundle result = new Bundle();
        if (value instanceof String) {
            result.putString("r", (String) value);
        } else if (value instanceof Long) {
            result.putLong("r", (Long) value);
        } else if (value instanceof Integer) {
            result.putInt("r", (Integer) value);
        } else if (value instanceof java.util.ArrayList) {
            result.putParcelableArrayList("r", (java.util.ArrayList) value);
        }
        return result;
    }

    public Bundle awaitBundle(long millis) {
        try {
            done.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return bundle;
    }

    public String awaitString(long millis) {
        return unwrap(awaitBundle(millis), String.class);
    }

    public static <T> T unwrap(Bundle bundle, Class<T> type) {
        Object value = bundle == null ? null : bundle.get("r");
        return value == null ? null : type.cast(value);
    }
}
