package app.ui.menu;

import android.app.job.JobParameters;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import app.mission.LinkManager;
import app.telemetry2.MavMessage;
import registry.ProviderDefaults;
import registry.ProviderRef;
import registry.ResultCollector;
import results.ListenableResult;
import results.ResultSources;
import progress.DownloadProgressBar;
import events.Event;
import events.EventHandler;

import java.util.Map;

/**
 * One Runnable for several posted jobs. The constructor fixes kind, and kind decides how first and
 * second are cast.
 */
public final class DispatchTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final void run() {
        switch (kind) {
            // Timer tick on the main thread. Progress is a fraction scaled to the bar maximum of
            // 1000.
            case 0: {
                ProgressTimerTask task = (ProgressTimerTask) first;
                DownloadProgressBar progressBar = (DownloadProgressBar) second;
                // Update the progress to current progress.
                progressBar.setProgress(Math.round(task.row.progress * 1000.0F));
                // Return nothing.
                return;
            }

            case 1: {
                LinkManager manager = (LinkManager) first;
                MavMessage msg = (MavMessage) second;
                // One pending acknowledgement is consumed per message. Listeners are called in
                // index order, and size is read again on each pass.
                manager.ackCount--;
                for (int index = 0; index < LinkManager.listeners.size(); index++) {
                    LinkManager.listeners.get(index).onMessage(msg);
                }
                // Return nothing.
                return;
            }

            case 2: {
                JobInfoSchedulerService build = (JobInfoSchedulerService) first;
                JobParameters jobParameters = (JobParameters) second;
                int value = JobInfoSchedulerService.startedJobs;
                // Passing false reports the job as finished without asking for a reschedule.
                build.jobFinished(jobParameters, false);
                return;
            }

            case 3: {
                ProviderRef providerRef = (ProviderRef) first;
                ListenableResult result = (ListenableResult) second;
                int mode = ProviderDefaults.mode;
                // A second provide throws before any state changes.
                if (providerRef.provider != ProviderRef.EMPTY)
                    throw new IllegalStateException("provide() can be called only once.");
                ResultSources.ResultCallback listener;
                // Swap the handler and the provider under the lock.
                synchronized (providerRef) {
                    listener = providerRef.handler;
                    providerRef.handler = null;
                    providerRef.provider = result;
                }
                listener.dispatch(result);
                return;
            }

            case 4: {
                ResultCollector collector = (ResultCollector) first;
                ListenableResult result = (ListenableResult) second;
                int mode = ProviderDefaults.mode;
                synchronized (collector) {
                    // Until values exists, results queue in pending. After that, their value is
                    // stored directly.
                    if (collector.values == null) {
                        collector.pending.add(result);
                    } else {
                        collector.values.add(result.get());
                    }
                }
                return;
            }

            // Kind 5: hands the event to the handler held as the entry's key.
            default: {
                Map.Entry<EventHandler, ?> entry = (Map.Entry<EventHandler, ?>) this.first;
                Event event = (Event) this.second;
                entry.getKey().handle(event);
                // Return nothing.
            }
        }
    }

    public DispatchTask(JobInfoSchedulerService build,
                        JobParameters jobParameters) {
        // Update kind.
        this.kind = 2;
        // Set the fields.
        this.first = build;
        this.second = jobParameters;
    }

    public DispatchTask(ResultCollector collector, ListenableResult listener) {
        // Update kind.
        this.kind = 4;
        // Set the fields.
        this.first = collector;
        this.second = listener;
    }

    public DispatchTask(ProviderRef providerRef, ListenableResult listener) {
        // Update kind.
        this.kind = 3;
        // Set the fields.
        this.first = providerRef;
        this.second = listener;
    }

    public DispatchTask(ProgressTimerTask task, DownloadProgressBar progressBar) {
        // Update kind.
        this.kind = 0;
        // Set the fields.
        this.first = task;
        this.second = progressBar;
    }

    public DispatchTask(Map.Entry<EventHandler, ?> entry, Event payload) {
        // Update kind.
        this.kind = 5;
        // Set the fields.
        this.first = entry;
        this.second = payload;
    }

    public DispatchTask(LinkManager linkManager, MavMessage msg) {
        // Update kind.
        this.kind = 1;
        // Set the fields.
        this.first = linkManager;
        this.second = msg;
    }

}
