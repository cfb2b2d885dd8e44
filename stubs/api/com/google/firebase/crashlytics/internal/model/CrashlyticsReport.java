package com.google.firebase.crashlytics.internal.model;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Stand-in for Crashlytics' CrashlyticsReport: the charset its text fields are read in. */
public abstract class CrashlyticsReport {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
