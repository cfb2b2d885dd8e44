package billing;

import android.content.Context;

/** Stand-in for the Play billing library's broadcast manager: the context and its purchase receiver. */
public class BroadcastManager {
    public final Object l;
    public final Object m;

    public BroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.l = context;
        this.m = new PurchaseReceiver(this, listener);
    }
}
