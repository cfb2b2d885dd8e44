/*
 * Job ids are context hashCodes, not JobInfoScheduler's Adler32 checksums, and jobs get no delay,
 * backoff or check for a pending one.
 */
package scheduling;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.util.Base64;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import priority.Priorities;

import transport.TransportContext;

/**
 * Stand-in for datatransport's JobInfoScheduler: asks the platform JobScheduler to run
 * JobInfoSchedulerService for a context's upload, one job per context.
 */
public class WorkScheduler {
    public final Context context;

    public WorkScheduler(Context context) {
        this.context = context;
    }

    public static int jobId(TransportContext transportContext) {
        return transportContext.hashCode();
    }

    public void schedule(TransportContext transportContext, int attemptNumber) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("backendName", transportContext.getBackendName());
        extras.putInt("priority", Priorities.toInt(transportContext.getPriority()));
        extras.putInt("attemptNumber", attemptNumber);
        if (transportContext.getExtras() != null) {
            extras.putString("extras", Base64.encodeToString(transportContext.getExtras(), Base64.NO_WRAP));
        }
        JobInfo job = new JobInfo.Builder(jobId(transportContext), new ComponentName(context, JobInfoSchedulerService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }
}
