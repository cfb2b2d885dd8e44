package elevation;

import android.content.Context;
import android.graphics.Color;

import com.valrora.app.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import androidx.core.graphics.ColorUtils;

/**
 * Adds a translucent overlay color to the theme's surface color, stronger for higher elevations.
 */
public class ElevationOverlayProvider {

    private static final float OVERLAY_ACCENT_OPACITY = 4.5f;

    private static final float OVERLAY_TOP_GROUND_DISTANCE = 2;

    public final int surfaceColor;
    public final float density;
    public final boolean enabled;

    public final int overlayColor;

    public ElevationOverlayProvider(Context context) {
        enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns {@code colorSurface} with the translucent overlay added when it is the surface color,
     * using a stronger overlay for higher elevation values.
     */
    public int compositeColor(int colorSurface, float elevation) {
        // Disabled overlays and colors other than the surface color are returned unchanged.
        if (!enabled || !isSurface(colorSurface))
            return colorSurface;

        int compositeColor = colorSurface;

        float overlayAlphaFraction = calculateOverlayAlphaFraction(elevation);

        // The overlay is blended onto the opaque color, then the original alpha is restored, so
        // translucent surfaces keep their transparency.
        int backgroundAlpha = Color.alpha(compositeColor);
        int colorWithOverlay = MaterialColors.layer(ColorUtils.setAlphaComponent(compositeColor, 255), overlayColor, overlayAlphaFraction);
        colorWithOverlay = ColorUtils.setAlphaComponent(colorWithOverlay, backgroundAlpha);
        return colorWithOverlay;
    }

    private boolean isSurface(int backgroundColor) {
        // Alpha is ignored here, so translucent forms of the surface color still count.
        return ColorUtils.setAlphaComponent(backgroundColor, 255) == surfaceColor;
    }

    /**
     * Returns the overlay alpha from a log curve of the elevation in dp, capped at 1.
     */
    private float calculateOverlayAlphaFraction(float elevation) {
        float overlayAlphaFraction = 0;
        // Zero or negative density or elevation gives no overlay.
        if (!(density <= 0) &&
           !(elevation <= 0)) {
            // Elevation is divided by density, so it is expected in pixels.
            float dp = elevation / density;
            // For example, 8 px at density 2 gives 4 dp, and (4.5 * log1p(4) + 2) / 100 is about
            // 0.092.
            float alphaPercent = (OVERLAY_ACCENT_OPACITY * (float) Math.log1p(dp) + OVERLAY_TOP_GROUND_DISTANCE)
                / 100f;
            overlayAlphaFraction = Math.min(alphaPercent, 1f);
        }
        return overlayAlphaFraction;
    }

}
