package services;

import android.os.Handler;

import java.util.function.Consumer;

import app.billing.BillingServiceStub;
import purchases.BillingOwnedItems;
import purchases.BillingService;

/**
 * The stub that acts on owned items: each arrives on handler's thread and goes to listener.
 */
public class BillingServiceImpl extends BillingServiceStub implements BillingService {
    public final Handler handler;
    public final Consumer<BillingOwnedItems> listener;

    public BillingServiceImpl(String descriptor, Handler handler, Consumer<BillingOwnedItems> listener) {
        super(descriptor);
        this.handler = handler;
        this.listener = listener;
    }
}
