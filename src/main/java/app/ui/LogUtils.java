/*
 * Small static helpers that share no state: logging wrappers that all build their tag through tag,
 * an object summary writer, a hint lookup for input connections, and an int clamp.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;

public class LogUtils {
    /**
     * Writes the class's simple name, then '{' and the identity hash in hex; a null object writes
     * just null.
     */
    public static void appendObjectSummary(Object obj, StringBuilder builder) {
        if (obj == null) {
            builder.append("null");
            return;
        }
        String simpleName = obj.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the part of the full name after the last
        // dot is used instead: app.ui.Foo$1 gives Foo$1, and a name with no dot is kept whole.
        if (simpleName.length() <= 0) {
            simpleName = obj.getClass().getName();
            int lastIndexOf = simpleName.lastIndexOf('.');
            if (lastIndexOf > 0) {
                simpleName = simpleName.substring(lastIndexOf + 1);
            }
        }
        builder.append(simpleName);
        builder.append('{');
        builder.append(Integer.toHexString(System.identityHashCode(obj)));
    }

    public static void logDebug(String tag, String format, Object arg) {
        // The single Object arg is passed as one format argument, so an array given here is
        // formatted as one value rather than spread; logDebugArgs spreads its arguments.
        Log.d(tag(tag), String.format(format, arg));
    }

    public static void logDebugArgs(String tag, String format, Object... args) {
        Log.d(tag(tag), String.format(format, args));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag(tag), message, throwable);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag(tag), message);
    }

    // Takes the hint text from the nearest parent view that provides one
    public static InputConnection applyHintFromParent(InputConnection inputConnection, EditorInfo editorInfo, View view) {
        if (inputConnection != null && editorInfo.hintText == null) {
            ViewParent parent = view.getParent();
            // Walks up until a parent is not a View (the top of the hierarchy) or is a WithHint. The
            // first WithHint found wins, and a hint that is already set is never replaced.
            while (true) {
                if (!(parent instanceof View)) {
                    break;
                } else if (parent instanceof WithHint) {
                    editorInfo.hintText = ((WithHint) parent).getHint();
                    break;
                } else {
                    parent = parent.getParent();
                }
            }
        }
        return inputConnection;
    }

    public static String tag(String tag) {
        // The tag of every log method goes through here, joining the fixed TransportRuntime.
        // prefix with the caller's tag.
        return MessageUtils.concat("TransportRuntime.", tag);
    }

    /**
     * min is tested first, so if min exceeds max, a value below min still returns min; for
     * example, clamp(15, 0, 10) is 10 and clamp(-3, 0, 10) is 0.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }
}
