/*
 * Checks that PlatformVersionedParcel stores fields tagged with ids and finds one by its id, and
 * that GoogleSignInCache reads the account stored as default.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import auth.signin.GoogleSignInCache;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParcelsTest {

    @Test
    public void versionedParcelFindsFieldsByIdAndSkipsTheRest() {
        Parcel parcel = Parcel.obtain();
        PlatformVersionedParcel out = new PlatformVersionedParcel(parcel);
        out.writeInt(5, 1);
        out.writeString("skipped", 2);
        out.writeByteArray(new byte[] {1, 2, 3}, 3);
        out.writeLong(9L, 4);
        out.closeField();
        parcel.setDataPosition(0);

        PlatformVersionedParcel in = new PlatformVersionedParcel(parcel);
        // Reading id 3 first passes over fields 1 and 2, and asking for the absent id 6 returns
        // the default 7.
        assertArrayEquals(new byte[] {1, 2, 3}, in.readByteArray(null, 3));
        assertEquals(7, in.readInt(7, 6));
        // A new reader from position 0 is used for ids 1 and 4, which the earlier lookups had
        // already gone past.
        parcel.setDataPosition(0);
        in = new PlatformVersionedParcel(parcel);
        assertEquals(5, in.readInt(0, 1));
        assertEquals(9L, in.readLong(0L, 4));
    }

    @Test
    public void signInCacheParsesTheStoredDefaultAccount() {
        // Clearing the static instance makes getInstance build a new cache for this application.
        GoogleSignInCache.instance = null;
        GoogleSignInCache cache = GoogleSignInCache.getInstance(RuntimeEnvironment.getApplication());
        assertNull(cache.getDefaultAccount());

        cache.prefs.edit().putString("defaultGoogleSignInAccount", "7").putString("googleSignInAccount:7", "{not json").commit();
        // Text that does not parse as JSON yields no account rather than an exception.
        assertNull(cache.getDefaultAccount());

        cache.prefs.edit().putString("googleSignInAccount:7", "{\"email\":\"skipper@example.com\",\"obfuscatedIdentifier\":\"o7\","
                + "\"expirationTime\":1700000000,\"grantedScopes\":[\"email\"]}").commit();
        GoogleSignInAccount account = cache.getDefaultAccount();
        assertEquals("skipper@example.com", account.email);
        assertEquals("email", account.grantedScopes.get(0).scopeUri);
    }
}
