// Stand-in for com.google.firebase.installations.local.PersistedInstallationEntry (firebase-installations):
// isNotGenerated() is "no id made yet", toBuilder() the builder for a changed copy.
package com.google.firebase.installations.local;

public abstract class PersistedInstallationEntry {
    public abstract String fid();

    public abstract PersistedInstallation.RegistrationStatus status();

    public boolean isNotGenerated() {
        return status() == PersistedInstallation.RegistrationStatus.NOT_GENERATED
                || status() == PersistedInstallation.RegistrationStatus.ATTEMPT_MIGRATION;
    }

    public AutoValue_PersistedInstallationEntry.Builder toBuilder() {
        AutoValue_PersistedInstallationEntry.Builder builder = new AutoValue_PersistedInstallationEntry.Builder();
        builder.firebaseInstallationId = fid();
        return builder.setRegistrationStatus(status());
    }
}
