/*
 * Each get builds a new URL from url and opens a fresh connection stream that the caller must
 * close; a malformed URL or I/O error escapes get as the original checked exception through
 * rethrow.
 */
package app.storage;

import java.io.InputStream;
import java.net.URL;

import app.util.functional.ThrowingSupplier;

/** Opens the stream of a URL when asked */
public final class UrlRequest implements ThrowingSupplier {
    public final String url;
    public final int kind;

    public UrlRequest(String url, int kind) {
        this.url = url;
        this.kind = kind;
    }

    @Override
    public Object get() {
        try {
            return new URL(url).openStream();
        } catch (Throwable throwable) {
            throw UrlRequest.<RuntimeException>rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
