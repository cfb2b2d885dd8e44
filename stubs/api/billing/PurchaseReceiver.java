/*
 * Hands the listener a result from the broadcast's extras plus their purchases, or null without
 * extras; purchases pairs the data list with signatures by index, else reads one purchase, and
 * keeps those decoded before any JSON error.
 */
package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.a_2;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play billing library's PURCHASES_UPDATED receiver: turns the store's
 * broadcast into a result and the purchases it carries, for the purchases listener.
 */
public class PurchaseReceiver extends BroadcastReceiver {
    public boolean registered;
    public final BroadcastManager holder;
    public final PurchasesUpdatedListener listener;

    public PurchaseReceiver(BroadcastManager holder, PurchasesUpdatedListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        BillingResult result = BillingResults.of(a_2.a(extras, "BillingBroadcastManager"),
                a_2.d(extras, "BillingBroadcastManager"));
        listener.handlePurchases(result, extras == null ? null : purchases(extras));
    }

    /** The purchases in a store bundle (data and signature lists, or one purchase). */
    public static List<Purchase> purchases(Bundle bundle) {
        ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        List<Purchase> purchases = new ArrayList<>();
        try {
            if (data == null) {
                String one = bundle.getString("INAPP_PURCHASE_DATA");
                if (one != null) {
                    purchases.add(new Purchase(one, bundle.getString("INAPP_DATA_SIGNATURE")));
                }
                return purchases;
            }
            for (int i = 0; i < data.size(); i++) {
                purchases.add(new Purchase(data.get(i),
                        signatures != null && i < signatures.size() ? signatures.get(i) : null));
            }
        } catch (JSONException e) {
            a_2.f("BillingClient", "Got an exception trying to decode the purchase: " + e);
        }
        return purchases;
    }
}
