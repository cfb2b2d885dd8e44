package com.google.firebase.crashlytics.internal.common;

/**
 * Stand-in for Crashlytics' CrashlyticsReportWithSessionId: a crash report and the session it
 * belongs to, handed on once the report is sent.
 */
public final class CrashlyticsReportWithSessionId {
    public final Object report;
    public final String sessionId;

    public CrashlyticsReportWithSessionId(Object report, String sessionId) {
        this.report = report;
        this.sessionId = sessionId;
    }
}
