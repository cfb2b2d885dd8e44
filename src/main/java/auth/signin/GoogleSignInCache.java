/*
 * Reads the Google sign-in account saved in a private shared-preferences store through one
 * process-wide instance. getInstance creates that instance lazily under instanceLock from the
 * application context. getDefaultAccount makes two lookups through readPref: first the default
 * account key, then the account JSON stored under a key built from it.
 */
package auth.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import sizing.SizeCalculator;

import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class GoogleSignInCache {
 @GuardedBy("instanceLock") public static GoogleSignInCache instance;
 public static final Lock instanceLock = new ReentrantLock();

 @GuardedBy("lock")
 public final SharedPreferences prefs;
 public final Lock lock = new ReentrantLock();

 public GoogleSignInCache(Context context) {
  prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
 }

 @RecentlyNonNull
 public static GoogleSignInCache getInstance(@RecentlyNonNull Context context) {
  Objects.requireNonNull(context, "null reference");
  instanceLock.lock();
  try {
   // Checked and set under instanceLock so concurrent first callers share one instance; later
   // calls ignore their context argument.
   if (instance == null) {
    instance = new GoogleSignInCache(context.getApplicationContext());
   }
   return instance;
  } finally {
   instanceLock.unlock();
  }
 }

 /**
  * Returns the GoogleSignInAccount account saved in the cache or null if no signed in account is found
  *
  * @return the signed in Google account.
  */
 @RecentlyNullable
 public GoogleSignInAccount getDefaultAccount() {
  GoogleSignInAccount cachedAccount = null;
  String defaultAccountKey = readPref("defaultGoogleSignInAccount");
  // An empty or missing default key leaves the result null. For a default key "abc" the second
  // lookup reads "googleSignInAccount:abc".
  if (!TextUtils.isEmpty(defaultAccountKey)) {
   // The builder's initial capacity comes from SizeCalculator; only the built string affects the
   // lookup.
   String lastSavedAccountString = readPref(new StringBuilder(SizeCalculator.computeSize(defaultAccountKey, 20))
           .append("googleSignInAccount").append(":").append(defaultAccountKey).toString());
   if (lastSavedAccountString != null) {
    try {
     cachedAccount = GoogleSignInAccount.fromJson(lastSavedAccountString);
    } catch (JSONException e) {
     // Stored JSON that fails to parse is treated the same as no saved account.
     return null;
    }
   }
  }
  return cachedAccount;
 }

 public final String readPref(String key) {
  // Every preference read is taken under lock; a missing key gives null.
  lock.lock();
  try {
   return prefs.getString(key, null);
  } finally {
   lock.unlock();
  }
 }
}
