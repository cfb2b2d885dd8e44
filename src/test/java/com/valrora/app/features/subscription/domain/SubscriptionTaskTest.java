/*
 * Checks that an installation id is created once, returned again on a second request, and
 * persisted with a registered status.
 */
package com.valrora.app.features.subscription.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.PersistedInstallationEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tasks.ApiTask;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTaskTest {

    @Test
    public void installationGetsAnIdOnceAndIsRegistered() {
        // Runnable::run as the executor runs all work on the calling thread, so getResult() is
        // ready at once without waiting.
        FirebaseInstallations installations = new FirebaseInstallations(new com.google.firebase.FirebaseApp(RuntimeEnvironment.getApplication()), Runnable::run);

        ApiTask<String> first = installations.getId();
        ApiTask<String> again = installations.getId();

        // The id is 22 characters long, and the second request must return the same id.
        assertEquals(22, first.getResult().length());
        assertEquals(first.getResult(), again.getResult());
        PersistedInstallationEntry stored = installations.persistedInstallation.readPersistedInstallationEntryValue();
        assertEquals(first.getResult(), stored.fid());
        assertEquals(PersistedInstallation.RegistrationStatus.REGISTERED, stored.status());
    }
}
