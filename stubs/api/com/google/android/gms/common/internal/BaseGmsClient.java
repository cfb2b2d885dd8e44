// Stand-in for com.google.android.gms.common.internal.BaseGmsClient (play-services-basement): binds to the Play
// services service started by getStartServiceAction(), needs Play services of version getMinApkVersion() or
// newer, and turns the binder into the service interface with createServiceInterface().
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.Feature;

import googleapi.ConnectionFailureListener;
import googleapi.ConnectionListener;

public abstract class BaseGmsClient implements Api.Client, ServiceConnection {
    public static final String PLAY_SERVICES = "com.google.android.gms";

    public final Context context;
    public final Looper looper;
    public final int apiId;
    public final ClientSettings settings;
    public final ConnectionListener connectionListener;
    public final ConnectionFailureListener failureListener;
    public IInterface service;

    public BaseGmsClient(Context context, Looper looper, int apiId, ClientSettings settings, ConnectionListener connectionListener, ConnectionFailureListener failureListener) {
        this.context = context;
        this.looper = looper;
        this.apiId = apiId;
        this.settings = settings;
        this.connectionListener = connectionListener;
        this.failureListener = failureListener;
    }

    public abstract IInterface createServiceInterface(IBinder binder);

    @Override
    public abstract Feature[] getAvailableFeatures();

    public abstract int getMinApkVersion();

    public abstract String getServiceDescriptor();

    public abstract String getStartServiceAction();

    @Override
    public void connect() {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(getStartServiceAction()).setPackage(PLAY_SERVICES);
        int code;
        try {
            code = pm.getPackageInfo(PLAY_SERVICES, 0).getLongVersionCode() < getMinApkVersion() ? 2
                    : pm.queryIntentServices(intent, 0).isEmpty() || !context.bindService(intent, this, Context.BIND_AUTO_CREATE)
                    ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            code = ConnectionResult.SERVICE_MISSING;
        }
        if (code != ConnectionResult.SUCCESS) {
            failureListener.onConnectionFailed(new ConnectionResult(code));
        }
    }

    @Override
    public boolean isConnected() {
        return service != null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = createServiceInterface(binder);
        if (service == null) {
            failureListener.onConnectionFailed(new ConnectionResult(ConnectionResult.DEVELOPER_ERROR));
        } else {
            connectionListener.onConnected(null);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The library reports a lost binding as a suspended connection; this stub only clears the
        // service and tells no listener.
        service = null;
    }
}
