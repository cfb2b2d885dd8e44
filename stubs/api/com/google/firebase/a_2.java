// Stand-in for com.google.firebase.FirebaseApp (firebase-common), under the names the code uses: a the
// application context, a() throws once the app is deleted.
package com.google.firebase;

import android.content.Context;

public final class a_2 {
    public final Context a;
    private volatile boolean deleted;

    public a_2(Context context) {
        this.a = context.getApplicationContext();
    }

    public void a() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }

    public void delete() {
        deleted = true;
    }
}
