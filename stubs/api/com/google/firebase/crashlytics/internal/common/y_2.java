package com.google.firebase.crashlytics.internal.common;

/**
 * Stand-in for Crashlytics' CrashlyticsReportWithSessionId: a crash report and the session it
 * belongs to, handed on once the report is sent.
 */
public final class y_2 {
    public final Object report;
    public final String sessionId;

    public y_2(Object report, String sessionId) {
        this.report = report;
        this.sessionId = sessionId;
    }
}
