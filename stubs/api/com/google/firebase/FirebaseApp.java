// Stand-in for com.google.firebase.FirebaseApp (firebase-common): applicationContext
// the application context, checkNotDeleted() throws once the app is deleted.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    public final Context applicationContext;
    private volatile boolean deleted;

    public FirebaseApp(Context context) {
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
