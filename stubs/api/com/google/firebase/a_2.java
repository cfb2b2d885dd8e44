// Stand-in for com.google.firebase.FirebaseApp (firebase-common), under the name the code uses: applicationContext
// the application context, checkNotDeleted() throws once the app is deleted.
package com.google.firebase;

import android.content.Context;

public final class a_2 {
    public final Context applicationContext;
    private volatile boolean deleted;

    public a_2(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public void checkNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }

    public void delete() {
        deleted = true;
    }
}
