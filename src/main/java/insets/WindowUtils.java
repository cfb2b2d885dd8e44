package insets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

/** Window insets and drawable helpers. */
public final class WindowUtils {
    private WindowUtils() {
    }

    public static WindowInsets getInsets(Activity activity) {
        return getInsets(activity.getWindow().getDecorView());
    }

    public static WindowInsets getInsets(View view) {
        return view.getRootWindowInsets();
    }

    /** A drawable of its own (mutated), so tinting it leaves other users alone. */
    public static Drawable load(Context context, int res) {
        return AppCompatResources.getDrawable(context, res).mutate();
    }

    public static void tint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }
}
