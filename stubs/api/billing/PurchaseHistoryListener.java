package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Stand-in for the Play billing library's PurchaseHistoryListener. */
public interface PurchaseHistoryListener {
    void acceptPurchases(List<Purchase> purchases);
}
