/*
 * Requests product details in pages of 20 ids, stopping at the first nonzero code or missing
 * DETAILS_LIST (reported as 6), then posts the result through client.c with the details only when
 * OK.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;
import com.google.android.gms.internal.play_billing.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import billing.BillingResult;
import billing.BillingResults;
import billing.ProductInfo;
import billing.SkuDetailsResponseListener;

/**
 * Stand-in for the Play billing library's SKU-details query (filed under this package by the
 * shrinker): asks the billing service for the products' details, 20 at a time.
 */
public class n4_2 implements Callable<Void> {
    public final b_2 client;
    public final String type;
    public final List<ProductInfo> products;
    public final SkuDetailsResponseListener listener;

    public n4_2(b_2 client, String type, List<ProductInfo> products, SkuDetailsResponseListener listener) {
        this.client = client;
        this.type = type;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        final List<SkuDetails> details = new ArrayList<>();
        BillingResult result = BillingResults.OK;
        for (int from = 0; from < products.size(); from += 20) {
            ArrayList<String> skus = new ArrayList<>();
            for (ProductInfo product : products.subList(from, Math.min(from + 20, products.size()))) {
                skus.add(product.sku);
            }
            Bundle request = new Bundle();
            request.putStringArrayList("ITEM_ID_LIST", skus);
            request.putString("playBillingLibraryVersion", client.b);
            Bundle page = client.callBundle(2, 3, client.e.getPackageName(), type, request);
            int code = a_2.a(page, "BillingClient");
            if (code != 0 || page.getStringArrayList("DETAILS_LIST") == null) {
                result = BillingResults.of(code != 0 ? code : 6, a_2.d(page, "BillingClient"));
                break;
            }
            for (String json : page.getStringArrayList("DETAILS_LIST")) {
                details.add(new SkuDetails(json));
            }
        }
        final BillingResult response = result;
        client.c.post(() -> listener.onSkuDetailsResponse(response, response.responseCode == 0 ? details : null));
        return null;
    }
}
