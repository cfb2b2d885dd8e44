// Stand-in for com.google.android.gms.common.api.internal.zaf (play-services-basement), under the name the code
// uses: a listener registration queued on the manager; it registers on the connected client and ends the task.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.a_2;

import tasks.ApiTaskSource;

public final class r_2 extends b_2.Call {
    public final zaci methods;
    public final ApiTaskSource source;

    public r_2(zaci methods, ApiTaskSource source) {
        this.methods = methods;
        this.source = source;
    }

    @Override
    public void run(a_2.e_2 client) {
        methods.register.register(client, source);
    }

    @Override
    public void fail(Exception e) {
        source.setException(e);
    }
}
