package com.valrora.app.features.subscription.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.installations.a_2;
import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tasks.ApiTask;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTaskTest {

    @Test
    public void installationGetsAnIdOnceAndIsRegistered() {
        a_2 installations = new a_2(new com.google.firebase.a_2(RuntimeEnvironment.getApplication()), Runnable::run);

        ApiTask<String> first = installations.getId();
        ApiTask<String> again = installations.getId();

        assertEquals(22, first.getResult().length());
        assertEquals(first.getResult(), again.getResult());
        b_2 stored = installations.c.b();
        assertEquals(first.getResult(), stored.fid());
        assertEquals(PersistedInstallation.RegistrationStatus.REGISTERED, stored.status());
    }
}
