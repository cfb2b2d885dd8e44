/*
 * Builds each fixed result once through of, which callers may also use for other codes.
 */
package billing;

/** Stand-in for the Play billing library's table of fixed results (codes as BillingResponseCode). */
public final class BillingResults {
    public static final BillingResult OK = of(0, "");
    public static final BillingResult CONNECTING = of(5, "Client is already in the process of connecting to billing service.");
    public static final BillingResult SERVICE_DISCONNECTED = of(-1, "Service connection is disconnected.");
    public static final BillingResult SERVICE_UNAVAILABLE = of(3, "Billing service unavailable on device.");
    public static final BillingResult SUBSCRIPTIONS_UNSUPPORTED = of(-2, "Client does not support subscriptions.");
    public static final BillingResult EXTRA_PARAMS_UNSUPPORTED = of(-2, "Client does not support extra params.");
    public static final BillingResult MULTI_ITEM_UNSUPPORTED = of(-2, "Client does not support multi-item purchases.");
    public static final BillingResult SERVICE_TIMEOUT = of(-3, "Timeout communicating with service.");
    public static final BillingResult OFFER_ID_UNSUPPORTED = of(-2, "Client does not support offer id token.");
    public static final BillingResult DEVELOPER_ERROR = of(5, "Invalid SKU type.");
    public static final BillingResult INVALID_PURCHASE_TOKEN = of(5, "Invalid purchase token.");
    public static final BillingResult PURCHASE_UNSUPPORTED = of(-2, "Client does not support consuming pending purchases.");
    public static final BillingResult ERROR = of(6, "An internal error occurred.");

    private BillingResults() {
    }

    public static BillingResult of(int code, String message) {
        BillingResult result = new BillingResult();
        result.responseCode = code;
        result.debugMessage = message;
        return result;
    }
}
