/*
 * Bare fields, unlike the library's builder.
 */
package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/** Stand-in for the Play billing library's BillingFlowParams. */
public class BuyParams {
    public boolean hasPackageName;
    public boolean vrPurchase;
    public String accountId;
    public String obfuscatedProfileId;
    public String oldSkuPurchaseToken;
    public int prorationMode;
    public ArrayList<SkuDetails> skuDetailsList;
}
