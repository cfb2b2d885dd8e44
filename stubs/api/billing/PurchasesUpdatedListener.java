package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Stand-in for the Play billing library's PurchasesUpdatedListener. */
public interface PurchasesUpdatedListener {
    void handlePurchases(BillingResult result, List<Purchase> purchases);
}
