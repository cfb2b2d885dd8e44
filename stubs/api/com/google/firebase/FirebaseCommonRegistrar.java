package com.google.firebase;

/**
 * Stand-in for Firebase's FirebaseCommonRegistrar: the safe form of a value that goes into a
 * library-version string (spaces and slashes become underscores).
 */
public final class FirebaseCommonRegistrar {
    private FirebaseCommonRegistrar() {
    }

    public static String safeValue(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
