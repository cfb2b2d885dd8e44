package app.billing;

import com.google.android.gms.common.d_2;

/**
 * Play services features the telemetry calls need and its client offers.
 */
public final class Features {
    public static final d_2 TELEMETRY_FEATURE = new d_2("CLIENT_TELEMETRY", 1L);
    public static final d_2[] REQUIRED_FEATURES = {TELEMETRY_FEATURE};
}
