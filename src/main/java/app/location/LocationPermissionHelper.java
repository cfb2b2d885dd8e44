/*
 * Runs a location request only once ACCESS_FINE_LOCATION is held. If the permission is already
 * granted, the adapter is called at once with true. Otherwise the adapter is queued under the
 * permission name in CallbackRegistry.listeners, and the system permission dialog is requested.
 */
package app.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.callbacks.registry.CallbackRegistry;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.function.Consumer;

public class LocationPermissionHelper {
    @SuppressLint("MissingPermission")
    public static void requestLocation (Activity activity, Consumer<LatLng> callback) {
        // The adapter ignores false, so nothing reaches callback unless the permission ends up
        // granted.
        LocationCallbackAdapter cb = new LocationCallbackAdapter(activity, callback);
        checkPermission(
                activity,
                "android.permission.ACCESS_FINE_LOCATION",
                cb
        );
    }

    private static void requestPermission(Activity activity, String permission, Consumer<Boolean> callback) {
        // Register the callback for this permission, then ask for it
        HashMap<String, LinkedList<Consumer<Boolean>>> permissionListeners = CallbackRegistry.listeners;
        LinkedList<Consumer<Boolean>> listeners = permissionListeners.get(permission);
        // A list is created on first use for each permission; every call appends to it, so
        // repeated requests leave duplicate callbacks, and none are removed here.
        if (null==listeners) {
            permissionListeners.put(permission, (listeners=new LinkedList<>()));
        }
        listeners.add(callback);
        // Every request uses request code 0, whatever the permission.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
    }

    private static void checkPermission(Activity activity, String permission, Consumer<Boolean> callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.accept(Boolean.TRUE);
        } else {
            requestPermission(activity, permission, callback);
        }
    }
}
