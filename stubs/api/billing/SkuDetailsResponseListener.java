package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** Stand-in for the Play billing library's SkuDetailsResponseListener. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
