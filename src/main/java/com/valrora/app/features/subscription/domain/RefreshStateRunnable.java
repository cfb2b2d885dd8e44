/*
 * Shows the plans dialog once for an owning SubscriptionVerification, which holds the activity and
 * the open dialog and listens for its dismissal.
 */
package com.valrora.app.features.subscription.domain;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valrora.app.R;

/**
 * Opens the plans dialog (loader first; the price rows are filled by ActionRunnable once the
 * SKU details are known).
 */
public final class RefreshStateRunnable implements Runnable {

    @Override
    public final void run() {
        // Keeps at most one dialog open, and does nothing once the owner has no activity.
        if (this.owner.activity == null || this.owner.dialog != null) {
            return;
        }
        View view = LayoutInflater.from(this.owner.activity).inflate(R.layout.plans_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
        builder.setView(view);
        // The owner is the dismiss listener, so it is told when the dialog closes.
        builder.setOnDismissListener(this.owner);
        this.owner.dialog = builder.create();
        this.owner.dialog.show();
        // Runs after the dialog is stored and shown, so the price views it fills belong to the
        // live dialog.
        this.owner.updatePriceViews();
    }

    public RefreshStateRunnable(SubscriptionVerification owner, boolean querySkus) {
        this.owner = owner;
        this.querySkus = querySkus;
    }

    public final SubscriptionVerification owner;
    public final boolean querySkus;
}
