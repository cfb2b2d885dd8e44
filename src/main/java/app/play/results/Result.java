/*
 * Contract for any value that reports a non-null Status.
 */
package app.play.results;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

public interface Result {
    @RecentlyNonNull
    Status getStatus();
}
