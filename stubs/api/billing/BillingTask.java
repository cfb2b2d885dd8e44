package billing;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

/**
 * Stand-in for two Play billing library requests: the legacy buy intent of one SKU, and the
 * consumption of a purchase (its result goes to the consume listener).
 */
public class BillingTask implements Callable<Bundle> {
    public final b_2 client;
    public SkuDetails details;
    public String type;
    public ConsumeParams consume;
    public ConsumeResponseListener listener;

    public BillingTask(b_2 client, SkuDetails details, String type) {
        this.client = client;
        this.details = details;
        this.type = type;
    }

    public BillingTask(b_2 client, ConsumeParams consume, ConsumeResponseListener listener) {
        this.client = client;
        this.consume = consume;
        this.listener = listener;
    }

    @Override
    public Bundle call() throws Exception {
        String pkg = client.e.getPackageName();
        if (consume == null) {
            return client.callBundle(3, 3, pkg, details.a(), type, null);
        }
        final int code = client.callInt(5, 3, pkg, consume.purchaseToken);
        client.c.post(() -> listener.onPurchaseError(BillingResults.of(code, "")));
        return null;
    }
}
