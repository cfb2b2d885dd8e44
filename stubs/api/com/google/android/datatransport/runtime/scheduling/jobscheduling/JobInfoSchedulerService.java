package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;
import android.util.Base64;

import app.ui.menu.DispatchTask;

import priority.Priorities;

import scheduling.UploadWorker;

import transport.TransportContext;

/**
 * Stand-in for datatransport's JobInfoSchedulerService: the job WorkScheduler schedules. It
 * uploads the context named in its extras through the worker, then reports the job finished.
 */
public class JobInfoSchedulerService extends JobService {
    /** How many jobs have started. */
    public static int startedJobs;
    /** The worker jobs upload through: the last UploadWorker made. */
    public static UploadWorker worker;

    @Override
    public boolean onStartJob(JobParameters params) {
        startedJobs++;
        PersistableBundle extras = params.getExtras();
        TransportContext.Builder builder = TransportContext.builder()
                .setBackendName(extras.getString("backendName"))
                .setPriority(Priorities.fromInt(extras.getInt("priority")));
        String contextExtras = extras.getString("extras");
        if (contextExtras != null) {
            builder.setExtras(Base64.decode(contextExtras, Base64.NO_WRAP));
        }
        TransportContext context = builder.build();
        new Thread(() -> worker.upload(context, new DispatchTask(this, params))).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
