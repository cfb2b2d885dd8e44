package app.billing;

import com.google.android.gms.common.Feature;

/**
 * Play services features the telemetry calls need and its client offers.
 */
public final class Features {
    public static final Feature TELEMETRY_FEATURE = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] REQUIRED_FEATURES = {TELEMETRY_FEATURE};
}
