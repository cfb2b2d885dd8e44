package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Play billing library's immutable-list helper. */
public final class zzp {
    private zzp() {
    }

    public static <E> List<E> zzg() {
        return Collections.emptyList();
    }
}
