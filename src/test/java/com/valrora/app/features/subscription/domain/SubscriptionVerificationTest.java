/*
 * Exercises the subscription singleton on a bare AppCompat screen. With no billing service it
 * shows a not-available dialog. Accepted purchases set hasPurchased, notify listeners and decide
 * the tier. SKU details fill the plans dialog, and the limit dialog's upgrade button asks for
 * internet. Each test clears the static instance and builds a new screen, so no state carries
 * over, and idle() runs posted work after steps whose effects arrive later.
 */
package com.valrora.app.features.subscription.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static peers.Loopback.idle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.valrora.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.BillingResults;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionVerificationTest {
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private SubscriptionVerification verification;

    @Before
    public void start() {
        // getInstance returns the cached static instance, so it is cleared to bind a new one to
        // this test's screen.
        SubscriptionVerification.instance = null;
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        verification = SubscriptionVerification.getInstance(activity);
        // Runs work posted while the instance started, so the first test finds its dialog already
        // showing.
        idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy(); // a live AppCompat screen would be recreated by a later night-mode change
    }

    private static Purchase purchase(String json) throws JSONException {
        // The billing library's Purchase takes the raw JSON and a signature; an empty signature is
        // passed.
        return new Purchase(json, "");
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutPlayStoreBillingNotAvailableShowsAndNothingIsOwned() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.billing_not_available), text(dialog, android.R.id.message));
        assertFalse(verification.hasPurchased);
        // Without a connected store nothing is owned, so both the instance flag and the static
        // check stay false.
        assertFalse(SubscriptionVerification.hasActiveSubscription(activity));
    }

    @Test
    public void acceptedPurchasesVerifyAndSetTheTier() throws JSONException {
        List<String> told = new ArrayList<>();
        verification.listeners.add(() -> told.add("verified"));

        // A plain beginner purchase sets hasPurchased and notifies each listener once, but on its
        // own it does not pass hasActiveSubscription.
        verification.acceptPurchases(List.of(purchase("{\"productId\":\"beginner\",\"purchaseToken\":\"a\"}")));
        idle();
        assertTrue(verification.hasPurchased);
        assertEquals(List.of("verified"), told);
        assertFalse(SubscriptionVerification.hasActiveSubscription(activity));

        // The upgrade product comes in the productIds array form rather than productId and is
        // still read; the check holds with no idle in between.
        verification.acceptPurchases(List.of(purchase("{\"productIds\":[\"beginner_upgrade_advanced\"],\"purchaseToken\":\"b\"}")));
        assertTrue(SubscriptionVerification.hasActiveSubscription(activity));

        SubscriptionVerification.instance = null;
        // A new instance given only an advanced purchase, with no purchaseToken at all, also
        // counts as active.
        SubscriptionVerification.getInstance(activity).acceptPurchases(List.of(purchase("{\"productId\":\"advanced\"}")));
        assertTrue(SubscriptionVerification.hasActiveSubscription(activity));
    }

    @Test
    public void plansDialogShowsThePricesOfTheSkuDetails() throws JSONException {
        // An empty purchase list opens the plans dialog, with its loader showing until SKU details
        // arrive.
        verification.acceptPurchases(new ArrayList<>());
        idle();
        AlertDialog plans = verification.dialog;
        assertNotNull(plans);
        assertEquals(View.VISIBLE, plans.findViewById(R.id.products_loader).getVisibility());

        verification.onSkuDetailsResponse(BillingResults.OK, List.of(
                new SkuDetails("{\"productId\":\"beginner\",\"type\":\"subs\",\"price\":\"4,99 €\"}"),
                new SkuDetails("{\"productId\":\"advanced\",\"type\":\"subs\",\"price\":\"9,99 €\"}")));
        idle();
        assertEquals(View.GONE, plans.findViewById(R.id.products_loader).getVisibility());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.products_list).getVisibility());
        String year = activity.getString(R.string.price_year);
        // Each price is the SKU's price text followed by the price_year string, matched to its
        // plan by productId.
        assertEquals("4,99 €" + year, text(plans, R.id.price_beginner));
        assertEquals("9,99 €" + year, text(plans, R.id.price_advanced));
        assertTrue(plans.findViewById(R.id.buy_button_advanced).isEnabled());

        plans.dismiss();
        idle();
        // Dismissing the dialog clears the instance's dialog field.
        assertNull(verification.dialog);
    }

    @Test
    public void upgradeFromTheLimitDialogWithoutStoreAsksForInternet() {
        verification.showLimitDialog(R.string.connection_upgrade);
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.connection_upgrade), text(limit, android.R.id.message));

        // With no store, the upgrade button shows the internet_needed toast and leaves pendingSku
        // null.
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.internet_needed), ShadowToast.getTextOfLatestToast());
        assertNull(verification.pendingSku);
    }
}
