/*
 * Tracks subscription purchases for the app through one shared instance. The constructor starts a
 * Play Store billing connection, and setup then queries "subs" purchase history. Purchases
 * reported back are appended to the purchases vector, which ownsSku and hasActiveSubscription
 * read. buy validates one SkuDetails entry, builds a buy-intent Bundle and starts
 * ProxyBillingActivity with the returned PendingIntent; when details are not loaded yet it stores
 * the SKU in pendingSku and queries details, and onSkuDetailsResponse resumes the purchase. UI
 * work is posted to the stored activity's thread through UiActionRunnable, RefreshStateRunnable
 * and ActionRunnable.
 */
package com.valrora.app.features.subscription.domain;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.valrora.app.R;
import com.google.android.gms.internal.play_billing.a_2;
import com.google.android.gms.internal.play_billing.zzp;
import com.google.android.gms.measurement.internal.n4_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.BillingResult;
import billing.BillingResults;
import billing.BillingServiceConnection;
import billing.BroadcastManager;
import billing.BillingSetupListener;
import billing.BillingTask;
import billing.BuyIntentTask;
import billing.BuyParams;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.ProductInfo;
import billing.PurchaseHistoryListener;
import billing.PurchaseReceiver;
import billing.PurchasesUpdatedListener;
import billing.SkuDetailsResponseListener;
import billing.TimeoutRunnable;
import subscription.SubscriptionListener;
import app.ui.menu.ActionRunnable;

public class SubscriptionVerification implements PurchasesUpdatedListener, BillingSetupListener, SkuDetailsResponseListener, ConsumeResponseListener, View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnClickListener, PurchaseHistoryListener {
    /**
     * Replaced by every getInstance call, so dialogs, toasts and runOnUiThread posts go to the
     * activity passed most recently.
     */
    public Activity activity;
    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    public static SubscriptionVerification instance;
    /**
     * refreshState only posts RefreshStateRunnable while this is null; onDismiss and
     * acceptPurchases set it back to null.
     */
    public AlertDialog dialog;
    /**
     * Set to true once acceptPurchases sees a non-empty accumulated list; nothing in this class
     * sets it back to false.
     */
    public boolean hasPurchased;
    public com.android.billingclient.api.a_2 billingClient;
    /**
     * Stays null until the first successful details response; while it is null findSkuDetails
     * returns null, which makes buy defer the purchase.
     */
    public List<SkuDetails> skuDetails;
    /**
     * Each acceptPurchases call appends without clearing, so the same purchase can appear more
     * than once; ownsSku only needs one match. Vector synchronizes each individual call.
     */
    public List<Purchase> purchases = new Vector<>();
    /**
     * SKU that a buy call is waiting on; onSkuDetailsResponse clears it after every response,
     * successful or not.
     */
    public String pendingSku;
    /**
     * Notified through UiActionRunnable action 0 when acceptPurchases records purchases.
     */
    public Vector<SubscriptionListener> listeners = new Vector<>();


    /**
     * Only the first call constructs the object and starts the billing connection; later calls
     * just swap the stored activity. A null activity on the first call throws from the constructor
     * and leaves instance null.
     */
    public static SubscriptionVerification getInstance(Activity activity) {
        if(instance == null) {
            instance = new SubscriptionVerification(activity);
        }

        instance.activity = activity;

        return instance;
    }

    /**
     * Worked cases: a purchase of "advanced" alone gives true; "beginner" alone gives false;
     * "beginner" plus "beginner_upgrade_advanced" gives true.
     */
    public static boolean hasActiveSubscription(Activity activity) {
        SubscriptionVerification verification = getInstance(activity);
        return verification.ownsSku("advanced") || (verification.ownsSku("beginner") && verification.ownsSku("beginner_upgrade_advanced"));
    }

    public SubscriptionVerification(Activity activity) {
        this.activity = activity;
        // The field is assigned before the check, but the throw keeps getInstance from storing the
        // object.
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        com.android.billingclient.api.b_2 billingClient = new com.android.billingclient.api.b_2(null, true, activity, this);
        this.billingClient = billingClient;
        // The three early branches report a result at once, without binding. They call
        // onBillingSetup from inside the constructor, before getInstance has stored instance, so
        // that path has to work through this, not the static field.
        if (billingClient.a()) {
            a_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
            this.onBillingSetup(BillingResults.OK);
        } else if (billingClient.a == 1) {
            a_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
            this.onBillingSetup(BillingResults.CONNECTING);
        } else if (billingClient.a == 3) {
            a_2.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            this.onBillingSetup(BillingResults.SERVICE_DISCONNECTED);
        } else {
            // The state is set to 1 before binding and reset to 0 if binding fails, so a later
            // check of field a hits the CONNECTING branch only while an attempt is in progress.
            billingClient.a = 1;
            BroadcastManager broadcastManager = billingClient.d;
            PurchaseReceiver holder = (PurchaseReceiver) broadcastManager.m;
            Context context = (Context) broadcastManager.l;
            IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // The registered flag keeps the receiver from being registered twice for the same
            // holder.
            if (!holder.registered) {
                context.registerReceiver((PurchaseReceiver) holder.holder.m, intentFilter);
                holder.registered = true;
            }

            a_2.e("BillingClient", "Starting in-app billing setup.");
            billingClient.g = new BillingServiceConnection(billingClient, this);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Only the first resolved service is examined, and binding goes ahead only when its
            // package is com.android.vending and it has a class name.
            List<ResolveInfo> services = billingClient.e.getPackageManager().queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        Intent intent2 = new Intent(intent);
                        intent2.setComponent(component);
                        intent2.putExtra("playBillingLibraryVersion", billingClient.b);
                        // Flag 1 is Context.BIND_AUTO_CREATE. On success the constructor returns
                        // without reporting any result itself.
                        if (billingClient.e.bindService(intent2, billingClient.g, 1)) {
                            a_2.e("BillingClient", "Service was bonded successfully.");
                            return;
                        }

                        a_2.f("BillingClient", "Connection to Billing service is blocked.");
                    } else {
                        a_2.f("BillingClient", "The device doesn't have valid Play Store.");
                    }
                }
            }

            // Every failed path ends here: no resolved service, a null service info, the wrong
            // package or a refused bind. Each one resets the state to 0 and reports
            // SERVICE_UNAVAILABLE.
            billingClient.a = 0;
            a_2.e("BillingClient", "Billing service unavailable on device.");
            this.onBillingSetup(BillingResults.SERVICE_UNAVAILABLE);
        }
    }

    /**
     * message is a string resource id. Both buttons go to onClick(DialogInterface, int), and only
     * the positive button starts a purchase. The dialog is not stored in the dialog field.
     */
    public void showLimitDialog(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.limit_reached);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.cancel, this);
        builder.setPositiveButton(R.string.upgrade_now, this);
        builder.create().show();
        activity.getString(message);
    }

    public void buy(String sku) {
        logging.Logger.getInstance().log("buy clicked:" + sku);
        // Null when details have not arrived or the SKU is missing from them; either way control
        // skips to the deferral at the end.
        SkuDetails details = this.findSkuDetails(sku);
        if (details != null) {
            ArrayList<SkuDetails> detailsList = new ArrayList<>();
            detailsList.add(details);
            // Validation of the flow parameters before the buy intent is built
            if (detailsList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            int count = detailsList.size();
            for (int i = 0; i < count; i++) {
                if (detailsList.get(i) == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            // The type and package checks run only for more than one entry, and an entry of type
            // "play_pass_subs" on either side of a comparison is exempt from both.
            if (detailsList.size() > 1) {
                SkuDetails first = detailsList.get(0);
                String firstType = first.b();
                int typeCount = detailsList.size();
                for (int i = 0; i < typeCount; i++) {
                    SkuDetails other = detailsList.get(i);
                    if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                            && !firstType.equals(other.b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }
                String firstPackage = first.c();
                int packageCount = detailsList.size();
                for (int i = 0; i < packageCount; i++) {
                    SkuDetails other = detailsList.get(i);
                    if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                            && !firstPackage.equals(other.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }
            BuyParams params = new BuyParams();
            // hasPackageName follows whether c() of the first entry is non-empty; when it is true,
            // that flag alone makes the request need client field j.
            params.hasPackageName = !detailsList.get(0).c().isEmpty();
            params.accountId = null;
            params.obfuscatedProfileId = null;
            params.oldSkuPurchaseToken = null;
            params.prorationMode = 0;
            params.skuDetailsList = detailsList;
            params.vrPurchase = false;
            com.android.billingclient.api.a_2 client = this.billingClient;
            Activity activity = this.activity;
            com.android.billingclient.api.b_2 clientImpl = (com.android.billingclient.api.b_2) client;
            // When a() is false, SERVICE_DISCONNECTED goes to c and no intent is built. The method
            // then returns, with no retry.
            if (!clientImpl.a()) {
                clientImpl.c(BillingResults.SERVICE_DISCONNECTED);
            } else {
                ArrayList<SkuDetails> skuList = new ArrayList<>();
                skuList.addAll(params.skuDetailsList);
                SkuDetails firstDetails = skuList.get(0);
                String itemType = firstDetails.b();
                // Capability checks run in order: subscriptions need field h, extra parameters
                // need j, and several items need o. The first check that fails decides the
                // reported result.
                if (itemType.equals("subs") && !clientImpl.h) {
                    a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                    clientImpl.c(BillingResults.SUBSCRIPTIONS_UNSUPPORTED);
                } else if ((params.vrPurchase || params.accountId != null || params.obfuscatedProfileId != null || params.prorationMode != 0 || params.hasPackageName) && !clientImpl.j) {
                    a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                    clientImpl.c(BillingResults.EXTRA_PARAMS_UNSUPPORTED);
                } else if (skuList.size() > 1 && !clientImpl.o) {
                    a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
                    clientImpl.c(BillingResults.MULTI_ITEM_UNSUPPORTED);
                } else {
                    String skuNames = "";

                    // Joins String.valueOf of each entry with ", ", so two entries A and B give
                    // "A, B"; the result only feeds log messages.
                    for (int i = 0; i < skuList.size(); ++i) {
                        skuNames = String.valueOf(skuNames).concat(String.valueOf(skuList.get(i)));
                        if (i < skuList.size() - 1) {
                            skuNames = String.valueOf(skuNames).concat(", ");
                        }
                    }

                    int namesLength = String.valueOf(skuNames).length();
                    int typeLength = itemType.length();
                    // 41 is the length of the fixed text: "Constructing buy intent for " has 28
                    // characters and ", item type: " has 13. The capacity only sets the initial
                    // size, since StringBuilder grows as needed.
                    a_2.e("BillingClient", (new StringBuilder(namesLength + 41 + typeLength)).append("Constructing buy intent for ").append(skuNames).append(", item type: ").append(itemType).toString());
                    Future future;
                    // With j set, a BuyIntentTask carries an extras Bundle and a chosen API
                    // version; otherwise a BillingTask gets only the first entry and its type.
                    if (clientImpl.j) {
                        boolean pendingSupported = clientImpl.k;
                        boolean pendingEnabled = clientImpl.p;
                        String libraryVersion = clientImpl.b;
                        Bundle extras = new Bundle();
                        extras.putString("playBillingLibraryVersion", libraryVersion);
                        int prorationMode = params.prorationMode;
                        // Optional keys are added only when set. For this caller the proration
                        // mode is 0 and the ids and token are null, so none of them is added.
                        if (prorationMode != 0) {
                            extras.putInt("prorationMode", prorationMode);
                        }

                        if (!TextUtils.isEmpty(params.accountId)) {
                            extras.putString("accountId", params.accountId);
                        }

                        if (!TextUtils.isEmpty(params.obfuscatedProfileId)) {
                            extras.putString("obfuscatedProfileId", params.obfuscatedProfileId);
                        }

                        if (params.vrPurchase) {
                            extras.putBoolean("vr", true);
                        }

                        if (!TextUtils.isEmpty(null)) {
                            extras.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                        }

                        if (!TextUtils.isEmpty(params.oldSkuPurchaseToken)) {
                            extras.putString("oldSkuPurchaseToken", params.oldSkuPurchaseToken);
                        }

                        if (!TextUtils.isEmpty(null)) {
                            extras.putString("oldSkuPurchaseId", null);
                        }

                        if (!TextUtils.isEmpty(null)) {
                            extras.putString("paymentsPurchaseParams", null);
                        }

                        // Pending purchases are flagged only when both k and p are true.
                        if (pendingSupported && pendingEnabled) {
                            extras.putBoolean("enablePendingPurchases", true);
                        }

                        // These are parallel lists with one slot per SKU in order, so index i in
                        // each list refers to skuList entry i. Empty strings and zeros still fill
                        // a slot so the positions stay aligned.
                        ArrayList<String> detailsTokens = new ArrayList<>();
                        ArrayList<String> offerIdTokens = new ArrayList<>();
                        ArrayList<String> offerIds = new ArrayList<>();
                        ArrayList<Integer> offerTypes = new ArrayList<>();
                        ArrayList<String> serializedDocids = new ArrayList<>();
                        int skuCount = skuList.size();
                        boolean hasOfferIdToken = false;
                        boolean hasOfferId = false;
                        boolean hasOfferType = false;
                        boolean hasSerializedDocid = false;

                        for (int i = 0; i < skuCount; ++i) {
                            SkuDetails item = skuList.get(i);
                            if (!item.b.optString("skuDetailsToken").isEmpty()) {
                                detailsTokens.add(item.b.optString("skuDetailsToken"));
                            }

                            // offer_id_token is read from the raw JSON string in a; a parse
                            // failure leaves an empty string, which still takes up that SKU's
                            // slot.
                            String originalJson = item.a;
                            String offerIdToken = "";
                            try {
                                offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                            } catch (JSONException e) {
                                // the token stays empty
                            }

                            String offerId = item.b.optString("offer_id");
                            int offerType = item.b.optInt("offer_type");
                            String serializedDocid = item.b.optString("serializedDocid");
                            offerIdTokens.add(offerIdToken);
                            hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                            offerIds.add(offerId);
                            hasOfferId |= !TextUtils.isEmpty(offerId);
                            offerTypes.add(Integer.valueOf(offerType));
                            hasOfferType |= offerType != 0;
                            hasSerializedDocid |= !TextUtils.isEmpty(serializedDocid);
                            serializedDocids.add(serializedDocid);
                        }

                        // Each list is sent only when at least one SKU has a non-empty value, or
                        // for offer types a non-zero one.
                        if (!detailsTokens.isEmpty()) {
                            extras.putStringArrayList("skuDetailsTokens", detailsTokens);
                        }

                        // Offer id tokens need field m; without it, OFFER_ID_UNSUPPORTED is
                        // reported and the method returns before any request is sent.
                        if (hasOfferIdToken) {
                            if (!clientImpl.m) {
                                clientImpl.c(BillingResults.OFFER_ID_UNSUPPORTED);
                                return;
                            }

                            extras.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                        }

                        if (hasOfferId) {
                            extras.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                        }

                        if (hasOfferType) {
                            extras.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                        }

                        if (hasSerializedDocid) {
                            extras.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                        }

                        boolean hasSkuPackageName;
                        if (!TextUtils.isEmpty(firstDetails.c())) {
                            extras.putString("skuPackageName", firstDetails.c());
                            hasSkuPackageName = true;
                        } else {
                            hasSkuPackageName = false;
                        }

                        if (!TextUtils.isEmpty(null)) {
                            extras.putString("accountName", null);
                        }

                        // Only the entries after the first go into these lists; the first entry is
                        // passed to the task directly.
                        if (skuList.size() > 1) {
                            ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                            ArrayList<String> additionalSkuTypes = new ArrayList<>(skuList.size() - 1);

                            for (int i = 1; i < skuList.size(); ++i) {
                                additionalSkus.add(skuList.get(i).a());
                                additionalSkuTypes.add(skuList.get(i).b());
                            }

                            extras.putStringArrayList("additionalSkus", additionalSkus);
                            extras.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                        }

                        // PROXY_PACKAGE comes from the intent that launched the activity. If the
                        // version lookup fails, "package not found" is stored instead of aborting
                        // the purchase.
                        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                            String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                            extras.putString("proxyPackage", proxyPackage);

                            try {
                                extras.putString("proxyPackageVersion", clientImpl.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                            } catch (PackageManager.NameNotFoundException e) {
                                extras.putString("proxyPackageVersion", "package not found");
                            }
                        }

                        // Worked cases: n true and a package value present gives 15; otherwise k
                        // true gives 9; otherwise a VR purchase gives 7; otherwise 6. For example,
                        // n false and k true gives 9.
                        int apiVersion;
                        if (clientImpl.n && hasSkuPackageName) {
                            apiVersion = 15;
                        } else if (clientImpl.k) {
                            apiVersion = 9;
                        } else if (params.vrPurchase) {
                            apiVersion = 7;
                        } else {
                            apiVersion = 6;
                        }

                        // The task is given 5000 ms, and future.get below also waits at most 5000
                        // ms.
                        future = clientImpl.e(new BuyIntentTask(clientImpl, apiVersion, firstDetails, itemType, params, extras), 5000L, null, clientImpl.c);
                    } else {
                        future = clientImpl.e(new BillingTask(clientImpl, firstDetails, itemType), 5000L, null, clientImpl.c);
                    }

                    try {
                        Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                        // A non-zero code is wrapped in a new BillingResult and passed to c, and
                        // no activity is started.
                        int responseCode = a_2.a(response, "BillingClient");
                        a_2.d(response, "BillingClient");
                        if (responseCode != 0) {
                            a_2.f("BillingClient", (new StringBuilder(52)).append("Unable to buy item, Error response code: ").append(responseCode).toString());
                            BillingResult errorResult = new BillingResult();
                            errorResult.responseCode = responseCode;
                            clientImpl.c(errorResult);
                            return;
                        }

                        // ProxyBillingActivity receives the service's PendingIntent under the same
                        // BUY_INTENT key.
                        Intent buyIntent = new Intent(activity, ProxyBillingActivity.class);
                        buyIntent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                        activity.startActivity(buyIntent);
                    } catch (TimeoutException | CancellationException e) {
                        int length = String.valueOf(skuNames).length();
                        a_2.f("BillingClient", (new StringBuilder(length + 68)).append("Time out while launching billing flow: ; for sku: ").append(skuNames).append("; try to reconnect").toString());
                        clientImpl.c(BillingResults.SERVICE_TIMEOUT);
                        return;
                    } catch (Exception e) {
                        int length = String.valueOf(skuNames).length();
                        a_2.f("BillingClient", (new StringBuilder(length + 69)).append("Exception while launching billing flow: ; for sku: ").append(skuNames).append("; try to reconnect").toString());
                        clientImpl.c(BillingResults.SERVICE_DISCONNECTED);
                        return;
                    }

                    BillingResult launchResult = BillingResults.OK;
                }
            }
            // Once details were found, this return skips the deferral below, whatever the launch
            // outcome was.
            return;
        }
        // Details are not loaded yet: remember the SKU and buy it once they arrive
        this.pendingSku = sku;
        querySkuDetails();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // A user who already owns "beginner" is sold the upgrade SKU instead of full
            // "advanced".
            case R.id.buy_button_advanced:
                if(ownsSku("beginner"))
                    buy("beginner_upgrade_advanced");
                else
                    buy("advanced");
                break;
            case R.id.buy_button_beginner:
                buy("beginner");
                break;
            default:
                break;
        }

    }

    /**
     * Consume failures from handlePurchases end here and are only logged.
     */
    public void onPurchaseError(BillingResult billingResult) {
        Log.v("QQQ", "");
    }

    /**
     * A null activity returns before anything else, because every path below ends up posting to
     * it.
     */
    public void onBillingSetup(BillingResult billingResult) {
        Log.v("QQQ", "");
        if (activity == null) {
            return;
        }

        // A non-zero setup result shows the billing-not-available dialog through UiActionRunnable
        // action 2.
        if (billingResult.responseCode != 0) {
            activity.runOnUiThread(new UiActionRunnable(this, 2));
            return;
        }
        com.android.billingclient.api.b_2 billingClient = (com.android.billingclient.api.b_2) this.billingClient;
        if (!billingClient.a()) {
            BillingResult disconnected = BillingResults.SERVICE_DISCONNECTED;
            this.acceptPurchases(zzp.zzg());
        } else if (TextUtils.isEmpty("subs")) {
            a_2.f("BillingClient", "Please provide a valid SKU type.");
            BillingResult developerError = BillingResults.DEVELOPER_ERROR;
            this.acceptPurchases(zzp.zzg());
        } else if (billingClient.e(new com.android.billingclient.api.c_2(billingClient, "subs", this), 30000L, new TimeoutRunnable((PurchaseHistoryListener) this), billingClient.b()) == null) {
            billingClient.d();
            this.acceptPurchases(zzp.zzg());
        }

    }

    /**
     * Records every purchase in the list, but consumes only the token of the first one.
     */
    public void handlePurchases(BillingResult result, List<Purchase> list) {
        if (list == null) {
            return;
        }
        acceptPurchases(list);
        JSONObject purchaseJson = list.get(0).c;
        // Uses the "token" key and falls back to "purchaseToken"; if both are missing the empty
        // result is rejected below with INVALID_PURCHASE_TOKEN.
        String token = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        ConsumeParams consumeParams = new ConsumeParams();
        consumeParams.purchaseToken = token;
        com.android.billingclient.api.b_2 billingClient = (com.android.billingclient.api.b_2) this.billingClient;
        if (!billingClient.a()) {
            this.onPurchaseError(BillingResults.SERVICE_DISCONNECTED);
        } else if (TextUtils.isEmpty(consumeParams.purchaseToken)) {
            a_2.f("BillingClient", "Please provide a valid purchase token.");
            this.onPurchaseError(BillingResults.INVALID_PURCHASE_TOKEN);
        } else if (!billingClient.k) {
            this.onPurchaseError(BillingResults.PURCHASE_UNSUPPORTED);
        } else if (billingClient.e(new BillingTask(billingClient, consumeParams, this), 30000L, new TimeoutRunnable((ConsumeResponseListener) this), billingClient.b()) == null) {
            this.onPurchaseError(billingClient.d());
        }
    }

    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
        // On failure, the internet-needed toast appears only if a buy was waiting; pendingSku is
        // cleared either way.
        if (result.responseCode != 0) {
            if (pendingSku != null) {
                activity.runOnUiThread(new UiActionRunnable(this, 1));
            }
            pendingSku = null;
            return;
        }

        skuDetails = list;

        // skuDetails is already set here, so the resumed buy can find the entry. pendingSku is
        // cleared after buy returns, so a SKU missing from the new list is not retried by a later
        // response.
        if (pendingSku != null)
            buy(pendingSku);
        pendingSku = null;

        updatePriceViews();
    }

    /**
     * RefreshStateRunnable is posted only while no dialog is tracked. Details are queried only
     * when none are loaded and querySkus is true, and the price views are updated every time.
     */
    public void refreshState(boolean querySkus) {
        if(activity == null) {
            return;
        }
        if (dialog == null) {
            activity.runOnUiThread(new RefreshStateRunnable(this, querySkus));
        }
        if (skuDetails == null && querySkus) {
            querySkuDetails();
        }
        updatePriceViews();
    }

    /**
     * Only "beginner" and "advanced" prices are passed on, and either may be null until details
     * arrive.
     */
    public final void updatePriceViews() {
        SkuDetails beginner = findSkuDetails("beginner");
        SkuDetails advanced = findSkuDetails("advanced");
        activity.runOnUiThread(new ActionRunnable(this,beginner,advanced));
    }

    public SkuDetails findSkuDetails(String sku) {
        // Returns null when purchases is null, even if details are loaded.
        if(purchases != null && skuDetails != null) {
            for (SkuDetails det : skuDetails) {
                if (det.a().equals(sku)) {
                    return det;
                }
            }
        }
        return null;
    }

    public void querySkuDetails() {
        // The double-brace list is an anonymous ArrayList subclass, and it is copied into a plain
        // ArrayList before use.
        ArrayList<String> skus = new ArrayList<String>() {{
            add("beginner");
            add("advanced");
            add("beginner_upgrade_advanced");
        }};
        List<String> skuList = new ArrayList<>(skus);
        com.android.billingclient.api.b_2 billingClient = (com.android.billingclient.api.b_2) this.billingClient;

        // Without a connection the failure is delivered through onSkuDetailsResponse, so any
        // waiting pendingSku still gets cleared.
        if (!billingClient.a()) {
            this.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null);
        } else if (TextUtils.isEmpty("subs")) {
            a_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
            this.onSkuDetailsResponse(BillingResults.DEVELOPER_ERROR, null);
        } else {
            ArrayList<ProductInfo> products = new ArrayList<>();
            for (String skuName : skuList) {
                // An empty name throws before any request is sent; the three names above are all
                // non-empty.
                if (TextUtils.isEmpty(skuName)) {
                    throw new IllegalArgumentException("SKU must be set.");
                }

                products.add(new ProductInfo(skuName));
            }

            // Queries the three SKUs as type "subs" with a 30000 ms timeout; if e returns null,
            // d() is passed on as the failed result.
            if (billingClient.e(new n4_2(billingClient, "subs", products, this), 30000L, new TimeoutRunnable((SkuDetailsResponseListener) this), billingClient.b()) == null) {
                this.onSkuDetailsResponse(billingClient.d(), null);
            }
        }

    }

    /**
     * Each call appends and then queries details again, even when the list is empty.
     */
    public final void acceptPurchases(List<Purchase> list) {
        if (list == null) {
            return;
        }
        purchases.addAll(list);
        querySkuDetails();
        // The check is on the accumulated list, so once any purchase is recorded, a later empty
        // list still takes the success branch and notifies listeners again.
        if (purchases.size() == 0)
            refreshState(false);
        else {
            hasPurchased = true;
            activity.runOnUiThread(new UiActionRunnable(this, 0));
            // A purchase closes any tracked dialog and clears the field, so refreshState can post
            // again.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            Log.v("QQQ", "success!");
        }

    }

    /**
     * Checks every recorded purchase; one match is enough.
     */
    public boolean ownsSku(String sku) {
        List<Purchase> purchaseList = this.purchases;
        if (purchaseList == null) {
            return false;
        }
        for (Purchase purchase : purchaseList) {
            ArrayList<String> productIds = new ArrayList<>();
            // The productIds array takes precedence; productId is read only when that key is
            // absent. For example, {"productId":"advanced"} makes ownsSku("advanced") true.
            if (purchase.c.has("productIds")) {
                JSONArray array = purchase.c.optJSONArray("productIds");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        productIds.add(array.optString(i));
                    }
                }
            } else if (purchase.c.has("productId")) {
                productIds.add(purchase.c.optString("productId"));
            }
            if (productIds.contains(sku)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clearing the field lets refreshState post RefreshStateRunnable again.
        this.dialog = null;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE ("upgrade now"); cancel does nothing.
        if (which == -1)
            buy("beginner_upgrade_advanced");
    }

}
