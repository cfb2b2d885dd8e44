// Stand-in for com.google.android.gms.common.api.internal.zaf (play-services-basement): a listener registration
// queued on the manager; it registers on the connected client and ends the task.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;

import tasks.ApiTaskSource;

public final class QueuedListenerRegistration extends GoogleApiManager.Call {
    public final RegistrationMethods methods;
    public final ApiTaskSource source;

    public QueuedListenerRegistration(RegistrationMethods methods, ApiTaskSource source) {
        this.methods = methods;
        this.source = source;
    }

    @Override
    public void run(Api.Client client) {
        methods.register.register(client, source);
    }

    @Override
    public void fail(Exception e) {
        source.setException(e);
    }
}
