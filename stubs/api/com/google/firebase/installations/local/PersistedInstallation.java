// Stand-in for com.google.firebase.installations.local.PersistedInstallation (firebase-installations): the
// installation entry kept in the app's preferences. readPersistedInstallationEntryValue() reads it, insertOrUpdatePersistedInstallationEntry(entry) stores it.
package com.google.firebase.installations.local;

import android.content.Context;
import android.content.SharedPreferences;

public final class PersistedInstallation {
    public enum RegistrationStatus { ATTEMPT_MIGRATION, NOT_GENERATED, UNREGISTERED, REGISTERED, REGISTER_ERROR }

    private final SharedPreferences prefs;

    public PersistedInstallation(Context context) {
        // Keeps the entry in private shared preferences here, where the library keeps it in a JSON
        // file in the app's files folder.
        prefs = context.getSharedPreferences("PersistedInstallation", Context.MODE_PRIVATE);
    }

    public PersistedInstallationEntry readPersistedInstallationEntryValue() {
        return new AutoValue_PersistedInstallationEntry(prefs.getString("Fid", null),
                RegistrationStatus.values()[prefs.getInt("Status", RegistrationStatus.ATTEMPT_MIGRATION.ordinal())]);
    }

    public PersistedInstallationEntry insertOrUpdatePersistedInstallationEntry(PersistedInstallationEntry entry) {
        prefs.edit().putString("Fid", entry.fid()).putInt("Status", entry.status().ordinal()).commit();
        return entry;
    }
}
