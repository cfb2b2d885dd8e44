package com.valrora.app.features.subscription.domain;

import com.google.firebase.installations.FirebaseInstallations;

/**
 * Registers the installation in the background once it has an id, or registers it again when
 * forceRefresh is set.
 */
public final class SubscriptionTask implements Runnable {
    public final FirebaseInstallations installations;
    public final boolean forceRefresh;

    public SubscriptionTask(FirebaseInstallations installations, boolean forceRefresh) {
        this.installations = installations;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        installations.doNetworkCallIfNecessary(forceRefresh);
    }
}
