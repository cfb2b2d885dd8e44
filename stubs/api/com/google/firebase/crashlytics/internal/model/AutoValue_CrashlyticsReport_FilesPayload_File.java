package com.google.firebase.crashlytics.internal.model;

/** Stand-in for Crashlytics' FilesPayload.File record: a file name and its contents. */
public final class AutoValue_CrashlyticsReport_FilesPayload_File {
    public final String filename;
    public final byte[] contents;

    /** The last argument is the builder marker of the generated record; it is not kept. */
    public AutoValue_CrashlyticsReport_FilesPayload_File(String filename, byte[] contents, Object marker) {
        this.filename = filename;
        this.contents = contents;
    }
}
