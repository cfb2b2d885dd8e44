package billing;

/** Stand-in for the Play billing library's BillingSetupListener. */
public interface BillingSetupListener {
    void onBillingSetup(BillingResult result);
}
