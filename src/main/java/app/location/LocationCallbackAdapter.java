/*
 * Serves as one Consumer with two behaviours, picked by the kind that each constructor sets. With
 * an activity, it waits for a Boolean permission answer. On true, it asks the fused location
 * provider for a single accurate fix on the main looper, which LatestLocationCallback delivers to
 * the consumer as a LatLng. The registration is queued on the API manager's handler, and a
 * lifecycle observer on the activity unregisters the same listener key when the activity is
 * destroyed. With a VectorMap, it instead turns a Long into a float ratio over the map's size and
 * forwards that.
 */
package app.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valrora.app.features.offlineMaps.features.vector.domain.VectorMap;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegistrationMethodsBuilder;
import com.google.android.gms.common.api.internal.QueuedListenerRegistration;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.common.api.internal.RegistrationDefaults;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.location.LocationRequestInternal;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationUpdatesRegistration;
import com.google.android.gms.location.LocationUpdatesRemoval;

import java.util.function.Consumer;

import googleapi.TaskCallMessage;
import tasks.ApiTaskSource;

public final class LocationCallbackAdapter implements Consumer {
    public final int kind;
    public final Object target;
    public final Consumer consumer;

    @Override
    public final void accept(Object value) {
        // Only kinds 0 and 1 are set by the constructors, and any kind other than 0, including 1,
        // takes the default branch.
        switch (kind) {
            default: {
                // The Long is cast to float before dividing, so the division is floating-point: a
                // value of 500 with size 250 gives 2.0, and a zero size yields infinity or NaN
                // instead of throwing.
                consumer.accept(((float) (Long) value) / ((VectorMap) target).size);
                return;
            }
            case 0:
                // The activity must also be a LifecycleOwner, because it is cast to one below once
                // permission is granted; a false value does nothing, and the consumer is never
                // called.
                Activity context = (Activity) target;

                // Once the permission is granted, register for location updates on the main looper
                if ((boolean) value) {
                    // A fresh request is built for every grant, and only the fields set below are
                    // changed here.
                    LocationRequest request = new LocationRequest();
                    request.waitForAccurateLocation = true;
                    request.interval = 0;

                    if (!request.explicitFastestInterval) {
                        // 0 / 6.0 is 0.0, which truncates to 0, so unless a fastest interval was
                        // set explicitly it stays at zero like the interval.
                        request.fastestInterval = (long) (0 / 6.0);
                    }

                    request.numUpdates = 1;
                    // Each granted result builds a new client and registration, so repeated grants
                    // register separate callbacks; each is removed when its activity is destroyed.
                    FusedLocationProviderClient client = new FusedLocationProviderClient(context);

                    LatestLocationCallback locationCallback = new LatestLocationCallback(consumer);
                    Looper looper = Looper.getMainLooper();
                    LocationRequestInternal internalRequest = new LocationRequestInternal(request, LocationRequestInternal.DEFAULT_CLIENTS, null, false, false, false, null, false, false, null, Long.MAX_VALUE);

                    // Falls back to the calling thread's looper only when no main looper is
                    // returned, and the state check then fails at once on a thread that never
                    // called Looper.prepare().
                    if (looper == null) {
                        Preconditions.checkState(Looper.myLooper() != null, "Can't create handler inside thread that has not called Looper.prepare()");
                        looper = Looper.myLooper();
                    }

                    String simpleName = LocationCallback.class.getSimpleName();

                    Preconditions.checkNotNull(looper, "Looper must not be null");
                    // The holder ties the callback to the looper, and its key identifies this one
                    // listener for the register, unregister and destroy paths below.
                    ListenerHolder holder = new ListenerHolder<>(looper, locationCallback, simpleName);
                    LocationUpdatesRemoval removal = new LocationUpdatesRemoval(client, holder);
                    LocationUpdatesRegistration registerCall = new LocationUpdatesRegistration(client, removal, locationCallback, null, internalRequest, holder);
                    RegistrationMethodsBuilder registration = new RegistrationMethodsBuilder<>(null);
                    registration.register = registerCall;
                    registration.unregister = removal;
                    registration.holder = holder;
                    // The same value is handed to manager.recordInvocation and to RegisterListenerMethod below.
                    registration.methodKey = 2436;

                    Preconditions.checkArgument(true, "Must set unregister function");
                    Preconditions.checkArgument(registration.holder != null, "Must set holder");

                    // Captured once, so the unregister method and the later onDestroy observer
                    // both remove exactly this listener.
                    ListenerHolder.ListenerKey listenerKey = registration.holder.key;

                    Preconditions.checkNotNull(listenerKey, "Key must not be null");

                    RegisterListenerMethod registerMethod = new RegisterListenerMethod(registration, registration.holder, null, true, registration.methodKey);

                    UnregisterListenerMethod unregisterCall = new UnregisterListenerMethod(registration, listenerKey);

                    // Rechecked after both methods are built, so a holder whose key was already
                    // cleared stops here before anything is queued or recorded.
                    Preconditions.checkNotNull(registration.holder.key, "Listener has already been released.");
                    GoogleApiManager manager = client.manager;
                    // The task source is recorded with the manager under the method key and then
                    // carried by the queued registration, which ties the two together.
                    ApiTaskSource<Void> taskSource = new ApiTaskSource<>();
                    manager.recordInvocation(taskSource, registration.methodKey, client);
                    QueuedListenerRegistration registrationCall = new QueuedListenerRegistration(new RegistrationMethods(registerMethod, unregisterCall, RegistrationDefaults.runnable), taskSource);

                    // Hand the registration over to the API manager's handler
                    Handler handler = manager.handler;
                    // Sending a message rather than calling directly means the registration runs
                    // later on the manager's handler, so this method returns before the listener
                    // is registered.
                    handler.sendMessage(handler.obtainMessage(8, new TaskCallMessage(registrationCall, manager.generation.get(), client)));

                    // The registration holds the activity through its callback, and its one update
                    // may never come, so it is removed when the activity is destroyed.
                    ((LifecycleOwner) context).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                        @Override
                        public void onDestroy(LifecycleOwner owner) {
                            // Uses the key captured above, so only this activity's registration is
                            // removed.
                            manager.unregister(client, listenerKey, 2418);
                        }
                    });
                }
        }
    }

    /**
     * Activity form: kind 0, which expects Boolean permission answers and a consumer of LatLng.
     */
    public LocationCallbackAdapter(Activity activity, Consumer callback) {
        this.kind = 0;
        this.target = activity;
        this.consumer = callback;
    }

    /**
     * VectorMap form: kind 1, which expects Long values and passes the consumer a ratio.
     */
    public LocationCallbackAdapter(Consumer consumer, VectorMap vectorMap) {
        kind = 1;
        this.consumer = consumer;
        this.target = vectorMap;
    }
}
