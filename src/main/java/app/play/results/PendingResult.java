/*
 * Abstract generic type over a Result, nesting a callback that receives a non-null Status.
 */
package app.play.results;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

public abstract class PendingResult<R extends Result> {

    public interface ResultStatusCallback {

        void onStatus(@RecentlyNonNull Status status);
    }
}
