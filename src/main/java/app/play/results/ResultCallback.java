/*
 * Callback interface receiving a non-null Result of the bound type.
 */
package app.play.results;

import androidx.annotation.RecentlyNonNull;

public interface ResultCallback<R extends Result> {

    void onResult(@RecentlyNonNull R result);
}
