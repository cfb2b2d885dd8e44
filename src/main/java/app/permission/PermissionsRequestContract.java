/*
 * Handles runtime-permission requests through the activity-result API. createIntent packs the
 * requested names into the standard request intent, parseResult turns the returned extras into a
 * name-to-granted map, and getSynchronousResult lets the launcher skip the request when every
 * permission is already held. createIntent and getSynchronousResult both cast their input to
 * String[], so any other input type throws ClassCastException.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PermissionsRequestContract extends ActivityResultContract {
    @Override
    public Intent createIntent(Context context, Object input) {
        String[] permissionStrings = (String[])input;

        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissionStrings);
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        Map<String, Boolean> grantResults;

        // A cancelled request, a missing intent or missing extras each yield an empty map rather
        // than null, so callers can iterate without a null check.
        if (resultCode != Activity.RESULT_OK) {
            grantResults = Collections.emptyMap();
        } else if (intent == null) {
            grantResults = Collections.emptyMap();
        } else {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] intResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (intResults == null || permissions == null) {
                grantResults = Collections.emptyMap();
            } else {
                grantResults = new HashMap<>();
                // Entries pair up by index: permissions[i] maps to true only when intResults[i]
                // equals PERMISSION_GRANTED, and a repeated permission name keeps the result of
                // its last occurrence.
                for (int i = 0, size = permissions.length; i < size; i++) {
                    grantResults.put(permissions[i], intResults[i] == PackageManager.PERMISSION_GRANTED);
                }
            }
        }

        return grantResults;
    }

    @Override
    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object input) {
        String[] permissionStrings = (String[])input;
        ActivityResultContract.SynchronousResult ret;

        // With nothing to ask for, the result is delivered at once as an empty map and no intent
        // is launched.
        if (permissionStrings == null || permissionStrings.length == 0) {
            ret = new ActivityResultContract.SynchronousResult(Collections.emptyMap());
        } else {
            boolean permissionsGranted = true;
            Map<String, Boolean> result = new ArrayMap<>();

            for(String perm : permissionStrings) {
                boolean isGranted = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
                result.put(perm, isGranted);

                if (!isGranted) {
                    permissionsGranted = false;
                }
            }

            // Returning null tells the launcher there is no synchronous answer and it must start
            // the request; e.g. two permissions with one denied gives null even though the map
            // holds one true entry.
            if (permissionsGranted) {
                ret = new ActivityResultContract.SynchronousResult<>(result);
            } else {
                ret = null;
            }
        }

        return ret;
    }
}
