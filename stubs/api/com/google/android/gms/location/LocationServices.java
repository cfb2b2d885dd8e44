// Stand-in for com.google.android.gms.location.LocationServices.API (play-services-location). Its client is the
// fused location service, played here by the platform's LocationManager: a request gets the last known fix (any
// age is accepted) and then fixes as they come, until its number of updates is reached.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.location.LocationRequestInternal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import googleapi.ConnectionFailureListener;
import googleapi.ConnectionListener;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API", new Api.AbstractClientBuilder() {
        @Override
        public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
                                      ConnectionListener connectionListener, ConnectionFailureListener failureListener) {
            return new LocationService(context, connectionListener);
        }
    }, new Api.ClientKey<>());

    public static final class LocationService implements Api.Client {
        final LocationManager manager;
        final ConnectionListener connectionListener;
        final Map<ListenerHolder<LocationCallback>, LocationListener> listeners = new HashMap<>();
        boolean connected;

        LocationService(Context context, ConnectionListener connectionListener) {
            this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            this.connectionListener = connectionListener;
        }

        @Override
        public void connect() {
            // Connection succeeds at once, and onConnected runs inside connect() with a null
            // bundle; the library connects to its service asynchronously.
            connected = true;
            connectionListener.onConnected(null);
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @SuppressWarnings("MissingPermission")
        void requestUpdates(LocationRequestInternal request, ListenerHolder<LocationCallback> holder) {
            final int[] left = {request.request.numUpdates};
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
            }
            if (last != null) {
                deliver(holder, last);
                if (--left[0] <= 0) return;
            }
            LocationListener listener = location -> {
                if (left[0] <= 0) return;
                deliver(holder, location);
                if (--left[0] <= 0) removeUpdates(holder);
            };
            listeners.put(holder, listener);
            // Only the GPS provider is asked and only interval and numUpdates are read, so
            // fastestInterval and waitForAccurateLocation have no effect; the library's fused
            // provider honours the fastest interval and also draws on other sources.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.request.interval, 0, listener, holder.handler.getLooper());
        }

        /** Stops the platform's updates; the holder is cleared by the API manager's unregistration. */
        void removeUpdates(ListenerHolder<LocationCallback> holder) {
            LocationListener listener = listeners.remove(holder);
            if (listener != null) manager.removeUpdates(listener);
        }

        private static void deliver(ListenerHolder<LocationCallback> holder, Location location) {
            LocationResult result = new LocationResult(Collections.singletonList(location));
            holder.post(callback -> callback.onLocationResult(result));
        }
    }
}
