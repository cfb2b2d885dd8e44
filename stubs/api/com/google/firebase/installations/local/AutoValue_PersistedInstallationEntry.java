// Stand-in for com.google.firebase.installations.local.AutoValue_PersistedInstallationEntry (firebase-installations):
// Builder its builder (firebaseInstallationId the id, setRegistrationStatus(status), build() builds).
package com.google.firebase.installations.local;

public final class AutoValue_PersistedInstallationEntry extends PersistedInstallationEntry {
    private final String fid;
    private final PersistedInstallation.RegistrationStatus status;

    public AutoValue_PersistedInstallationEntry(String fid, PersistedInstallation.RegistrationStatus status) {
        this.fid = fid;
        this.status = status;
    }

    @Override
    public String fid() {
        return fid;
    }

    @Override
    public PersistedInstallation.RegistrationStatus status() {
        return status;
    }

    public static final class Builder {
        public String firebaseInstallationId;
        private PersistedInstallation.RegistrationStatus status;

        public Builder setRegistrationStatus(PersistedInstallation.RegistrationStatus status) {
            this.status = status;
            return this;
        }

        /**
         * Builds even when no status was set, leaving the status null; the library's generated
         * builder throws IllegalStateException when a required property such as the registration
         * status is missing.
         */
        public PersistedInstallationEntry build() {
            return new AutoValue_PersistedInstallationEntry(firebaseInstallationId, status);
        }
    }
}
