// Stand-in for com.google.firebase.installations.local.AutoValue_PersistedInstallationEntry (firebase-installations),
// under the names the code uses: b_2 its builder (a the id, b(status), a() builds).
package com.google.firebase.installations.local;

public final class a_2 extends com.google.firebase.installations.local.b_2 {
    private final String fid;
    private final PersistedInstallation.RegistrationStatus status;

    public a_2(String fid, PersistedInstallation.RegistrationStatus status) {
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

    public static final class b_2 {
        public String a;
        private PersistedInstallation.RegistrationStatus status;

        public b_2 b(PersistedInstallation.RegistrationStatus status) {
            this.status = status;
            return this;
        }

        public com.google.firebase.installations.local.b_2 a() {
            return new a_2(a, status);
        }
    }
}
