package callbacks;

import purchases.BillingOwnedItems;
import services.BillingServiceImpl;

/**
 * Hands owned items received by the binder to the implementation's listener.
 */
public final class ServiceCallback implements Runnable {
    public final BillingServiceImpl impl;
    public final BillingOwnedItems items;

    public ServiceCallback(BillingServiceImpl impl, BillingOwnedItems items) {
        this.impl = impl;
        this.items = items;
    }

    @Override
    public void run() {
        impl.listener.accept(items);
    }
}
