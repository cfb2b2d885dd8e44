/*
 * Packs one of several deferred jobs into a Runnable: each constructor stores its argument as
 * payload and tags it with a kind code, and run switches on that code, casts the payload back and
 * does the job. The jobs range from queueing an outgoing message and running the link writer loop,
 * through UI work such as a toast, dialog dismissal and adapter invalidation, to tile download
 * scheduling, event fan-out, export hand-off and creating a Firebase installation id.
 */
package app.mission;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.valrora.app.R;
import com.valrora.app.features.mavlink.features.transport.domain.WifiTransport;
import com.valrora.app.features.offlineMaps.domain.OfflineMapActivity;
import com.valrora.app.features.subscription.domain.SubscriptionTask;
import com.google.firebase.installations.CrossProcessLock;
import com.google.firebase.installations.local.AutoValue_PersistedInstallationEntry;
import com.google.firebase.installations.local.PersistedInstallation;

import download.TileDownloader;
import events.Event;
import export.ExportTask;
import logging.Logger;
import app.maps2.OfflineMapAdapter;
import network.EventListener;
import network.NetworkUtil;
import app.storage.JsonParser;
import app.telemetry2.MavMessage;
import app.tiles.MapPoint;

import java.io.IOException;

/**
 * Executes tasks
 */
public final class TaskRunnable implements Runnable {
    /**
     * Set by the constructor and never changed; constructors set 0 through 6, 8 and 9, each
     * matching one payload type in run.
     */
    public final int kind;

    /**
     * Cast in run to the type that matches kind; the constructors fix that pairing.
     */
    public final Object payload;

    public TaskRunnable(AlertDialog dialog) {
        this.kind = 5;
        this.payload = dialog;
    }

    public TaskRunnable(WifiTransport wifiTransport) {
        this.kind = 2;
        this.payload = wifiTransport;
    }

    public TaskRunnable(OfflineMapActivity mapActivity) {
        this.kind = 4;
        this.payload = mapActivity;
    }

    public TaskRunnable(ExportTask exportTask) {
        this.kind = 8;
        this.payload = exportTask;
    }

    public TaskRunnable(OfflineMapAdapter adapter) {
        this.kind = 6;
        this.payload = adapter;
    }

    public TaskRunnable(Event event) {
        this.kind = 3;
        this.payload = event;
    }

    public TaskRunnable(MavMessage mavMessage) {
        this.kind = 0;
        this.payload = mavMessage;
    }

    public TaskRunnable(LinkManager.WriterTask task) {
        this.kind = 1;
        this.payload = task;
    }

    public TaskRunnable(com.google.firebase.installations.FirebaseInstallations installations) {
        this.kind = 9;
        this.payload = installations;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MavMessage message = (MavMessage) this.payload;
                // When not connected the message is dropped, not held for later.
                if (LinkManager.isConnected()) {
                    LinkManager.instance.outgoing.add(message);
                }
                break;
            case 1: {
                LinkManager.WriterTask task = (LinkManager.WriterTask) this.payload;
                // Runs until an interrupt is seen here or the reconnect sleep is interrupted;
                // Thread.interrupted clears the flag when it reports it.
                while (!Thread.interrupted()) {
                    try {
                        // Write every queued message to the link. The check leaves the interrupt
                        // set, so that the outer loop sees it too.
                        while (!task.manager.outgoing.isEmpty() && !Thread.currentThread().isInterrupted()) {
                            Log.v("QQQ3", "write" + task.manager.outgoing.peek().packet.msgId);
                            if (task.manager.outgoing.peek().packet.msgId == 73) {
                                Log.v("QQQ", "write upload");
                            }

                            if (task.manager.outgoing.peek().packet.msgId == 0x2B) {
                                Log.v("QQQ", "write list");
                            }

                            // The peeks above and this poll all read the queue head, so they name
                            // the same message only while no other thread takes from outgoing.
                            byte[] messageBytes = task.manager.outgoing.poll().packet.bytes;
                            // write returns how many bytes went out, checked below against the
                            // packet length.
                            int bytesWritten = task.manager.link.write(messageBytes);

                            // Log a message if not all bytes were written
                            if (bytesWritten != messageBytes.length) {
                                Log.v("QQQ", "");
                            }
                        }
                    } catch (Exception ex) {
                        // A failing write has already polled its message, so that message is not
                        // sent again.
                        Logger.getInstance().log("Write exception");
                        // Attempt to reconnect if an exception occurs
                        Log.v("QQQ", "error writing");
                        try {
                            // Sleep for a short interval before attempting reconnection
                            try {
                                // An interrupt during this wait ends the writer loop.
                                Thread.sleep(500L);
                            } catch (InterruptedException e) {
                                break;
                            }
                            // A failed reconnect is only logged; the outer loop tries again after
                            // the next failing write.
                            task.manager.link.reconnect();
                        } catch (IOException ex2) {
                            // Failed to reconnect
                            Log.v("QQQ", "could not reconnect");
                        }
                    }
                }
                break;
            }
            case 2:
                WifiTransport wifiTransport = (WifiTransport) this.payload;
                // Uses the transport's activity as the toast context.
                Toast.makeText(wifiTransport.activity, R.string.error_listening_udp, Toast.LENGTH_LONG).show();
                break;
            case 3:
                Event event = (Event) this.payload;
                // Delivers the event to each registered listener in list order, on the thread
                // running this task.
                for (EventListener listener : NetworkUtil.listeners) {
                    listener.onMessage(event);
                }
                break;
            case 4:
                OfflineMapActivity mapActivity = (OfflineMapActivity) this.payload;
                // Tiles are handled in list order; once downloading turns false, the remaining
                // tiles only raise downloadProgress.
                for (MapPoint tile : mapActivity.mapItem.getTileList()) {
                    if (mapActivity.downloading) {
                        // Wait until no more than 10 downloads are pending, then start one
                        while (true) {
                            // pending <= 10 admits a start, so the count can reach 11: at 10 it
                            // passes and the increment makes 11; at 11 the loop sleeps 20 ms and
                            // checks again.
                            int pending = mapActivity.pending;
                            if (pending <= 10) {
                                // Under the activity's lock, as TileDownloader counts down.
                                synchronized (mapActivity) {
                                    mapActivity.pending++;
                                }
                                new Thread(new TileDownloader(mapActivity, tile)).start();
                                break;
                            }
                            try {
                                Thread.sleep(20L);
                            } catch (InterruptedException e) {
                                // The interrupt skips only this tile; the for loop continues with
                                // the next one.
                                break;
                            }
                        }
                    } else {
                        mapActivity.downloadProgress++;
                    }
                }

                // Reset download flag
                mapActivity.downloading = false;
                // downloading is cleared once every tile has been started, while started
                // downloaders may still be running.
                break;
            case 5:
                AlertDialog dialog = (AlertDialog) this.payload;
                dialog.dismiss();
                break;
            case 6: {
                OfflineMapAdapter itemsAdapter = (OfflineMapAdapter) this.payload;
                itemsAdapter.notifyDataSetInvalidated();
                break;
            }
            case 7:
                // Kind 7 always ends in an exception: ClassCastException for a non-null payload,
                // otherwise throw null raises NullPointerException.
                CastUtil.checkNull(this.payload);
                throw null;
            case 8:
                ExportTask exportTask = (ExportTask) this.payload;
                // Runs a JsonParser built from the export task on the task's own executor, so this
                // thread does not wait for it.
                exportTask.executor.execute(new JsonParser(exportTask));
                break;
            case 9: {
                com.google.firebase.installations.FirebaseInstallations installations = (com.google.firebase.installations.FirebaseInstallations) this.payload;
                com.google.firebase.installations.local.PersistedInstallationEntry localFid;
                // Create the installation id if none exists yet, guarded by a cross-process file lock
                synchronized (com.google.firebase.installations.FirebaseInstallations.lockGenerateFid) {
                    com.google.firebase.FirebaseApp app = installations.firebaseApp;
                    // Fails for a deleted app before the lock file is taken.
                    app.checkNotDeleted();
                    // The lock can come back null, which the finally block allows for.
                    CrossProcessLock fileLock = CrossProcessLock.acquire(app.applicationContext, "generatefid.lock");
                    try {
                        localFid = installations.persistedInstallation.readPersistedInstallationEntryValue();
                        // An entry that already has an id is kept as read.
                        if (localFid.isNotGenerated()) {
                            String fid = installations.createFid(localFid);
                            PersistedInstallation persistedInstallation = installations.persistedInstallation;
                            AutoValue_PersistedInstallationEntry.Builder builder = localFid.toBuilder();
                            builder.firebaseInstallationId = fid;
                            builder.setRegistrationStatus(PersistedInstallation.RegistrationStatus.UNREGISTERED);
                            localFid = builder.build();
                            // Saved before the file lock is released, so a process taking the lock
                            // next reads the new id.
                            persistedInstallation.insertOrUpdatePersistedInstallationEntry(localFid);
                        }
                    } finally {
                        if (fileLock != null) {
                            fileLock.releaseAndClose();
                        }
                    }
                }
                // Outside both locks, the entry just read or created is cached.
                installations.updateCacheFid(localFid);
                // A follow-up SubscriptionTask is queued on the background executor with false as
                // its flag.
                installations.backgroundExecutor.execute(new SubscriptionTask(installations, false));
                break;
            }
        }
    }

}
