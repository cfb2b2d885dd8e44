// Stand-in for com.google.android.gms.common.api.internal.zag (play-services-basement): a task call queued on the
// manager, ending its task with the call's result or failure.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.Feature;

import googleapi.ApiIdentifier;
import googleapi.BuiltTaskCall;
import tasks.ApiTaskSource;

public final class QueuedTaskCall extends GoogleApiManager.Call {
    public final int type;
    public final BuiltTaskCall call;
    public final ApiTaskSource source;
    public final ApiIdentifier key;

    public QueuedTaskCall(int type, BuiltTaskCall call, ApiTaskSource source, ApiIdentifier key) {
        this.type = type;
        this.call = call;
        this.source = source;
        this.key = key;
    }

    @Override
    public Feature[] features() {
        return call.features;
    }

    @Override
    public void run(Api.Client client) throws Exception {
        call.run(client, source);
    }

    @Override
    public void fail(Exception e) {
        source.setException(e);
    }
}
