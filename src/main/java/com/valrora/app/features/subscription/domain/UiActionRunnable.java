package com.valrora.app.features.subscription.domain;

import android.widget.Toast;

import com.valrora.app.R;

import state.StateListener;

public final class UiActionRunnable implements Runnable {

    @Override
    public final void run() {

        switch (this.action) {
            case 0:
                for (StateListener listener : this.owner.listeners) {
                    listener.onSubscriptionStateChanged();
                }
                break;
            case 1:
                Toast.makeText(this.owner.activity, R.string.internet_needed, Toast.LENGTH_LONG).show();
                break;
            case 2:
            default:
                androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(this.owner.activity);
                builder.a.k = false;
                builder.e(R.string.error);
                builder.b(R.string.billing_not_available);
                builder.g();
                break;
        }
    }


    public UiActionRunnable(SubscriptionVerification SubscriptionVerification, int view) {
        this.action = view;
        this.owner = SubscriptionVerification;
    }

    public final int action;
    public final SubscriptionVerification owner;
}
