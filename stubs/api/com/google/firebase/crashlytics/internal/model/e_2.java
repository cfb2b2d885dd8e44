package com.google.firebase.crashlytics.internal.model;

/** Stand-in for Crashlytics' FilesPayload.File record: a file name and its contents. */
public final class e_2 {
    public final String filename;
    public final byte[] contents;

    /** The last argument is the builder marker of the generated record; it is not kept. */
    public e_2(String filename, byte[] contents, Object marker) {
        this.filename = filename;
        this.contents = contents;
    }
}
