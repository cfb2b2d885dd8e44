// Stand-in for com.google.android.gms.common.api.internal.GoogleApiManager (play-services-basement). Messages 4
// (task call), 8 (listener registration) and 13 (listener unregistration) carry a TaskCallMessage: the call
// waits for its API's client to connect, then runs, or fails with the connection's result.
package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import googleapi.ApiIdentifier;
import googleapi.ConnectionFailureListener;
import googleapi.ConnectionListener;
import googleapi.TaskCallMessage;
import tasks.ApiTask;
import tasks.ApiTaskSource;

public final class GoogleApiManager implements Handler.Callback {
    private static GoogleApiManager instance;

    public final Context context;
    public final Handler handler;
    /** Sign-in generation handed on with each message. */
    public final AtomicInteger generation = new AtomicInteger(1);
    /** "methodKey:ok" or "methodKey:failed" for each finished call. */
    public final List<String> invocations = new ArrayList<>();
    private final Map<ApiIdentifier, Connection> connections = new HashMap<>();
    /** The listeners that message 8 registered, by their key, until they are unregistered. */
    private final Map<ListenerHolder.ListenerKey<?>, RegistrationMethods> registrations = new HashMap<>();

    private GoogleApiManager(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public static synchronized GoogleApiManager getInstance(Context context) {
        // A new application (as each Robolectric test has) gets a new manager.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleApiManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Records the method key and outcome of the call once its task completes. */
    public void recordInvocation(ApiTaskSource<?> source, int methodKey, com.google.android.gms.common.api.GoogleApi<?> api) {
        source.task.addOnCompleteListener(task -> {
            synchronized (invocations) {
                invocations.add(methodKey + (task.isSuccessful() ? ":ok" : ":failed"));
            }
        });
    }

    /**
     * GoogleApi.doUnregisterEventListener: message 13 runs the unregister half of the listener
     * registered under key on its API's client and clears its holder; the task ends true, or false
     * when nothing is registered under key.
     */
    public ApiTask<Boolean> unregister(com.google.android.gms.common.api.GoogleApi<?> api, ListenerHolder.ListenerKey<?> key, int methodKey) {
        ApiTaskSource<Boolean> source = new ApiTaskSource<>();
        recordInvocation(source, methodKey, api);
        handler.sendMessage(handler.obtainMessage(13, new TaskCallMessage(new Call() {
            @Override
            public void run(Api.Client client) {
                RegistrationMethods methods = registrations.remove(key);
                if (methods == null) {
                    source.setResult(false);
                    return;
                }
                methods.unregister.unregister(client, source);
                methods.register.holder.clear();
            }

            @Override
            public void fail(Exception e) {
                source.setException(e);
            }
        }, generation.get(), api)));
        return source.task;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 4 && msg.what != 8 && msg.what != 13) {
            return false;
        }
        TaskCallMessage message = (TaskCallMessage) msg.obj;
        if (msg.what == 8) {
            RegistrationMethods methods = ((QueuedListenerRegistration) message.call).methods;
            registrations.put(methods.register.holder.key, methods);
        }
        Connection connection = connections.get(message.api.apiKey);
        if (connection == null) {
            connection = new Connection(message.api);
            connections.put(message.api.apiKey, connection);
        }
        connection.run(message.call);
        return true;
    }

    /** A queued API call: run once the client is connected, or failed. */
    public abstract static class Call {
        public Feature[] features() {
            return new Feature[0];
        }

        public abstract void run(Api.Client client) throws Exception;

        public abstract void fail(Exception e);
    }

    private final class Connection implements ConnectionListener, ConnectionFailureListener {
        final Api.Client client;
        final ArrayDeque<Call> pending = new ArrayDeque<>();

        Connection(com.google.android.gms.common.api.GoogleApi<?> api) {
            client = api.api.builder.buildClient(context, handler.getLooper(), new ClientSettings(context.getPackageName()),
                    api.options, this, this);
        }

        void run(Call call) {
            if (client.isConnected()) {
                execute(call);
                return;
            }
            pending.add(call);
            if (pending.size() == 1) {
                client.connect();
            }
        }

        void execute(Call call) {
            for (Feature required : call.features()) {
                boolean offered = false;
                for (Feature feature : client.getAvailableFeatures()) {
                    offered |= required.satisfiedBy(feature);
                }
                if (!offered) {
                    call.fail(new UnsupportedOperationException("Missing feature " + required));
                    return;
                }
            }
            try {
                call.run(client);
            } catch (Exception e) {
                call.fail(e);
            }
        }

        @Override
        public void onConnected(Bundle hint) {
            while (!pending.isEmpty()) {
                execute(pending.poll());
            }
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            ApiException failure = new ApiException(new Status(result));
            while (!pending.isEmpty()) {
                pending.poll().fail(failure);
            }
        }
    }
}
