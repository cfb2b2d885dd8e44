package com.google.firebase.crashlytics.internal.model;

/** Stand-in for Crashlytics' CustomAttribute record: one key/value pair of a crash report. */
public final class AutoValue_CrashlyticsReport_CustomAttribute {
    public final String key;
    public final String value;

    /** The last argument is the builder marker of the generated record; it is not kept. */
    public AutoValue_CrashlyticsReport_CustomAttribute(String key, String value, Object marker) {
        this.key = key;
        this.value = value;
    }
}
