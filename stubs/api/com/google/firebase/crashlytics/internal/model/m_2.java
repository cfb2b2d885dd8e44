package com.google.firebase.crashlytics.internal.model;

/**
 * Stand-in for Crashlytics' BinaryImage record: a loaded library's base address, size, name and
 * optional build uuid.
 */
public final class m_2 {
    public final long baseAddress;
    public final long size;
    public final String name;
    public final String uuid;

    /** The last argument is the builder marker of the generated record; it is not kept. */
    public m_2(long baseAddress, long size, String name, String uuid, Object marker) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
    }
}
