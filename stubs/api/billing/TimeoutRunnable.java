package billing;

/** Stand-in for the Play billing library's timeout handlers: each listener gets SERVICE_TIMEOUT. */
public class TimeoutRunnable implements Runnable {
    public final Object listener;
    /** 0 purchase history, 1 consume, 2 SKU details */
    public final int kind;

    public TimeoutRunnable(PurchaseHistoryListener listener) {
        this.listener = listener;
        this.kind = 0;
    }

    public TimeoutRunnable(ConsumeResponseListener listener) {
        this.listener = listener;
        this.kind = 1;
    }

    public TimeoutRunnable(SkuDetailsResponseListener listener) {
        this.listener = listener;
        this.kind = 2;
    }

    @Override
    public void run() {
        // The library also passes SERVICE_TIMEOUT to the purchase history listener; this stub
        // gives it only null.
        if (kind == 2) {
            ((SkuDetailsResponseListener) listener).onSkuDetailsResponse(BillingResults.SERVICE_TIMEOUT, null);
        } else if (kind == 1) {
            ((ConsumeResponseListener) listener).onPurchaseError(BillingResults.SERVICE_TIMEOUT);
        } else {
            ((PurchaseHistoryListener) listener).acceptPurchases(null);
        }
    }
}
