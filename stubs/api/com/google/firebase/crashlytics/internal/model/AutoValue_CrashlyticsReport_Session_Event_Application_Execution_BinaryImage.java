package com.google.firebase.crashlytics.internal.model;

/**
 * Stand-in for Crashlytics' BinaryImage record: a loaded library's base address, size, name and
 * optional build uuid.
 */
public final class AutoValue_CrashlyticsReport_Session_Event_Application_Execution_BinaryImage {
    public final long baseAddress;
    public final long size;
    public final String name;
    public final String uuid;

    /** The last argument is the builder marker of the generated record; it is not kept. */
    public AutoValue_CrashlyticsReport_Session_Event_Application_Execution_BinaryImage(long baseAddress, long size, String name, String uuid, Object marker) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
    }
}
