package com.android.billingclient.api;

/** Stand-in for the Play billing library's BillingClient: the client type the app holds. */
public abstract class a_2 {
}
