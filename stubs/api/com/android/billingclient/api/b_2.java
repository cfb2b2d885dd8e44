package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.billing.BillingServiceProxy;
import billing.BillingResult;
import billing.BillingResults;
import billing.BillingServiceConnection;
import billing.BroadcastManager;
import billing.PurchasesUpdatedListener;

/**
 * Stand-in for the Play billing library's BillingClientImpl. The app binds it to the Play Store's
 * billing service when one resolves; requests then go to that service over its binder interface
 * on a worker thread. Without a Play Store (as under Robolectric) it is never ready.
 */
public class b_2 extends a_2 {
    /** 0 idle, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public final String b;
    public final Handler c = new Handler(Looper.getMainLooper());
    public final BroadcastManager d;
    public final Context e;
    public BillingServiceProxy f;
    public BillingServiceConnection g;
    /** subscriptions, extra buy params, consume/pending, offer id tokens, api 15, multi-item, pending enabled */
    public boolean h, j, k, m, n, o, p;
    public final PurchasesUpdatedListener listener;
    private ExecutorService executor;

    public b_2(String version, boolean pendingEnabled, Context context, PurchasesUpdatedListener listener) {
        this.b = version == null ? "4.0.0" : version;
        this.p = pendingEnabled;
        this.e = context.getApplicationContext();
        this.listener = listener;
        this.d = new BroadcastManager(e, listener);
    }

    /** isReady */
    public boolean a() {
        return a == 2 && f != null && g != null;
    }

    public Handler b() {
        return Looper.myLooper() == null ? c : new Handler(Looper.myLooper());
    }

    /** Hands a failed purchase flow to the purchases listener. */
    public void c(final BillingResult result) {
        c.post(() -> listener.handlePurchases(result, null));
    }

    public BillingResult d() {
        return a == 0 || a == 3 ? BillingResults.SERVICE_DISCONNECTED : BillingResults.ERROR;
    }

    /** Runs the task on the worker; onTimeout runs if it is not done in time. Null if it can't run. */
    public synchronized Future e(Callable task, long timeoutMs, final Runnable onTimeout, Handler handler) {
        try {
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
            final Future future = executor.submit(task);
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, (long) (timeoutMs * 0.95));
            return future;
        } catch (Exception ex) {
            return null;
        }
    }

    /** One call on the billing service: args are Integer, String (or null) and Bundle. */
    public Parcel call(int code, Object... args) throws Exception {
        Parcel data = f.createCallParcel();
        for (Object arg : args) {
            if (arg instanceof Integer) {
                data.writeInt((Integer) arg);
            } else if (arg instanceof Bundle) {
                data.writeInt(1);
                ((Bundle) arg).writeToParcel(data, 0);
            } else {
                data.writeString((String) arg);
            }
        }
        return f.transactAndRead(code, data);
    }

    public int callInt(int code, Object... args) throws Exception {
        Parcel reply = call(code, args);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    public Bundle callBundle(int code, Object... args) throws Exception {
        Parcel reply = call(code, args);
        try {
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }
}
