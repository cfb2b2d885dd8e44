// Stand-in for com.google.firebase.installations.local.PersistedInstallationEntry (firebase-installations), under
// the names the code uses: i() is "no id made yet", j() the builder for a changed copy.
package com.google.firebase.installations.local;

public abstract class b_2 {
    public abstract String fid();

    public abstract PersistedInstallation.RegistrationStatus status();

    public boolean i() {
        return status() == PersistedInstallation.RegistrationStatus.NOT_GENERATED
                || status() == PersistedInstallation.RegistrationStatus.ATTEMPT_MIGRATION;
    }

    public a_2.b_2 j() {
        a_2.b_2 builder = new a_2.b_2();
        builder.a = fid();
        return builder.b(status());
    }
}
