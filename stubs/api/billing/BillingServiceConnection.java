/*
 * Once bound, calls callInt for subscription support from version 15 down to 3, keeps the highest
 * answering 0, sets the client's flags from it and reports OK, or SERVICE_UNAVAILABLE when none
 * answers.
 */
package billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.b_2;
import com.google.android.gms.internal.play_billing.a_2;

import app.billing.BillingServiceProxy;

/**
 * Stand-in for the Play billing library's service connection: once the store's billing service
 * is bound, asks which API version it supports for subscriptions, sets the client's features
 * from it and reports the setup result.
 */
public class BillingServiceConnection implements ServiceConnection {
    public final b_2 client;
    public final BillingSetupListener listener;

    public BillingServiceConnection(b_2 client, BillingSetupListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        a_2.e("BillingClient", "Billing service connected.");
        client.f = new BillingServiceProxy(service);
        if (client.e(() -> {
            String pkg = client.e.getPackageName();
            int version = 0;
            for (int v = 15; v >= 3 && version == 0; v--) {
                if (client.callInt(1, v, pkg, "subs") == 0) {
                    version = v;
                }
            }
            client.h = version >= 3;
            client.j = version >= 6;
            client.o = version >= 9;
            client.k = version >= 9;
            client.m = version >= 12;
            client.n = version >= 15;
            client.a = version == 0 ? 0 : 2;
            final BillingResult result = version == 0 ? BillingResults.SERVICE_UNAVAILABLE : BillingResults.OK;
            client.c.post(() -> listener.onBillingSetup(result));
            return null;
        }, 30000L, () -> {
            client.a = 0;
            client.f = null;
            listener.onBillingSetup(BillingResults.SERVICE_TIMEOUT);
        }, client.b()) == null) {
            listener.onBillingSetup(client.d());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        a_2.f("BillingClient", "Billing service disconnected.");
        client.f = null;
        client.a = 0;
    }
}
