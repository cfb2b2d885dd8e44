// Stand-in for com.google.android.gms.common.Feature (play-services-basement):
// a named, versioned capability of a Play services API.
package com.google.android.gms.common;

public final class Feature {
    public final String name;
    public final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    /** True when other offers this feature at this version or newer. */
    public boolean satisfiedBy(Feature other) {
        return name.equals(other.name) && other.version >= version;
    }

    @Override
    public String toString() {
        return name + ":" + version;
    }
}
