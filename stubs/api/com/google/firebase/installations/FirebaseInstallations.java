// Stand-in for com.google.firebase.installations.FirebaseInstallations (firebase-installations):
// firebaseApp the app, persistedInstallation the stored entry, backgroundExecutor the background executor, lockGenerateFid the
// in-process lock; getId() runs TaskRunnable kind 9, where createFid(entry) makes a new installation id and
// updateCacheFid(entry) caches it and hands it to waiting callers. With no Firebase backend here,
// registering an installation only marks it registered.
package com.google.firebase.installations;

import android.util.Base64;

import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.PersistedInstallationEntry;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import app.mission.TaskRunnable;
import tasks.ApiTask;
import tasks.ApiTaskSource;

public final class FirebaseInstallations {
    public static final Object lockGenerateFid = new Object();

    public final com.google.firebase.FirebaseApp firebaseApp;
    public final PersistedInstallation persistedInstallation;
    public final Executor backgroundExecutor;
    public volatile String fid;
    private final List<ApiTaskSource<String>> waiting = new ArrayList<>();

    public FirebaseInstallations(com.google.firebase.FirebaseApp app, Executor executor) {
        this.firebaseApp = app;
        this.persistedInstallation = new PersistedInstallation(app.applicationContext);
        this.backgroundExecutor = executor;
    }

    /** The installation's id, made and stored first if there is none (TaskRunnable kind 9), then registered. */
    public ApiTask<String> getId() {
        ApiTaskSource<String> source = new ApiTaskSource<>();
        synchronized (waiting) {
            waiting.add(source);
        }
        backgroundExecutor.execute(new TaskRunnable(this));
        return source.task;
    }

    /** The id is 22 URL-safe Base64 characters of random bits, starting with 0b0111. */
    public String createFid(PersistedInstallationEntry entry) {
        UUID uuid = UUID.randomUUID();
        byte[] bytes = ByteBuffer.allocate(17).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
        bytes[16] = bytes[0];
        bytes[0] = (byte) (0x70 | (bytes[0] & 0x0F));
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).substring(0, 22);
    }

    public void updateCacheFid(PersistedInstallationEntry entry) {
        fid = entry.fid();
        List<ApiTaskSource<String>> done;
        synchronized (waiting) {
            done = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (ApiTaskSource<String> source : done) {
            source.setResult(fid);
        }
    }

    /** Registers an unregistered or failed installation; with forceRefresh, a registered one again. */
    public void doNetworkCallIfNecessary(boolean forceRefresh) {
        synchronized (lockGenerateFid) {
            PersistedInstallationEntry entry = persistedInstallation.readPersistedInstallationEntryValue();
            PersistedInstallation.RegistrationStatus status = entry.status();
            if (status == PersistedInstallation.RegistrationStatus.UNREGISTERED || status == PersistedInstallation.RegistrationStatus.REGISTER_ERROR
                    || forceRefresh && status == PersistedInstallation.RegistrationStatus.REGISTERED) {
                persistedInstallation.insertOrUpdatePersistedInstallationEntry(entry.toBuilder().setRegistrationStatus(PersistedInstallation.RegistrationStatus.REGISTERED).build());
            }
        }
    }
}
