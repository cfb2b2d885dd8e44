/*
 * Throws ClassCastException for any non-null object; null returns normally.
 */
package app.mission;

public final class CastUtil {

    public static void checkNull(Object object) {
        if (object != null) {
            throw new ClassCastException();
        }
    }
}
