/*
 * Runs one of three UI actions on the owner's activity, chosen by the code passed to the
 * constructor: 0 calls onSubscriptionVerified on each registered listener, 1 shows a long
 * internet-needed toast, and 2 or any other value shows a billing-not-available dialog. Callers
 * post it with runOnUiThread.
 */
package com.valrora.app.features.subscription.domain;

import android.widget.Toast;

import com.valrora.app.R;

import androidx.appcompat.app.AlertDialog;

import subscription.SubscriptionListener;

public final class UiActionRunnable implements Runnable {

    @Override
    public final void run() {

        switch (this.action) {
            case 0:
                for (SubscriptionListener listener : this.owner.listeners) {
                    listener.onSubscriptionVerified();
                }
                break;
            case 1:
                Toast.makeText(this.owner.activity, R.string.internet_needed, Toast.LENGTH_LONG).show();
                break;
            case 2:
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
                // The dialog has no buttons and cannot be cancelled.
                builder.setCancelable(false);
                builder.setTitle(R.string.error);
                builder.setMessage(R.string.billing_not_available);
                builder.show();
                break;
        }
    }


    /**
     * The view parameter holds the action code.
     */
    public UiActionRunnable(SubscriptionVerification SubscriptionVerification, int view) {
        this.action = view;
        this.owner = SubscriptionVerification;
    }

    public final int action;
    public final SubscriptionVerification owner;
}
