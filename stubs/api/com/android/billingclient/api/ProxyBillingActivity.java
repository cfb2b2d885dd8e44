package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * Stand-in for the Play billing library's ProxyBillingActivity: runs the store's buy intent and
 * broadcasts its result as PURCHASES_UPDATED to the app's purchase receiver.
 */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        // Only the BUY_INTENT extra is read here, while the library's activity also launches a
        // SUBS_MANAGEMENT_INTENT extra when no buy intent is given.
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), 100, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | NullPointerException e) {
            Intent failed = new Intent();
            failed.putExtra("RESPONSE_CODE", 6);
            finishWith(failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            data = new Intent();
            data.putExtra("RESPONSE_CODE", resultCode == RESULT_CANCELED ? 1 : 6);
        }
        finishWith(data);
    }

    private void finishWith(Intent result) {
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        update.setPackage(getPackageName());
        if (result.getExtras() != null) {
            update.putExtras(result.getExtras());
        }
        sendBroadcast(update);
        finish();
    }
}
