/*
 * Passes request 8 to the client with the given version, details.a(), type and extras.
 */
package billing;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

/** Stand-in for the Play billing library's buy-intent request with extra parameters. */
public class BuyIntentTask implements Callable<Bundle> {
    public final b_2 client;
    public final int apiVersion;
    public final SkuDetails details;
    public final String type;
    public final BuyParams params;
    public final Bundle extras;

    public BuyIntentTask(b_2 client, int apiVersion, SkuDetails details, String type, BuyParams params, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.details = details;
        this.type = type;
        this.params = params;
        this.extras = extras;
    }

    @Override
    public Bundle call() throws Exception {
        return client.callBundle(8, apiVersion, client.e.getPackageName(), details.a(), type, null, extras);
    }
}
