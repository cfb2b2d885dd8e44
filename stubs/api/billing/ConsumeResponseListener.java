package billing;

/** Stand-in for the Play billing library's ConsumeResponseListener. */
public interface ConsumeResponseListener {
    void onPurchaseError(BillingResult result);
}
