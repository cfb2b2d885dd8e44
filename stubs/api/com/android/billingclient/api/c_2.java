package com.android.billingclient.api;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import billing.PurchaseHistoryListener;
import billing.PurchaseReceiver;

/**
 * Stand-in for the Play billing library's purchase-history query: reads every page of the
 * user's purchases of one type from the billing service and hands them to the listener.
 */
public class c_2 implements Callable<Void> {
    public final b_2 client;
    public final String type;
    public final PurchaseHistoryListener listener;

    public c_2(b_2 client, String type, PurchaseHistoryListener listener) {
        this.client = client;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        final List<Purchase> purchases = new ArrayList<>();
        String token = null;
        do {
            Bundle extras = new Bundle();
            extras.putString("playBillingLibraryVersion", client.b);
            // A throw here skips the listener, and a failed page gives the listener only null,
            // while the library's history query hands its listener a result code as well.
            Bundle page = client.callBundle(9, 6, client.e.getPackageName(), type, token, extras);
            if (a_2.a(page, "BillingClient") != 0) {
                a_2.f("BillingClient", "Purchase history query failed: " + a_2.d(page, "BillingClient"));
                client.c.post(() -> listener.acceptPurchases(null));
                return null;
            }
            purchases.addAll(PurchaseReceiver.purchases(page));
            token = page.getString("INAPP_CONTINUATION_TOKEN");
        } while (token != null && !token.isEmpty());
        client.c.post(() -> listener.acceptPurchases(purchases));
        return null;
    }
}
