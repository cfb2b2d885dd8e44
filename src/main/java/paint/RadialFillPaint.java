package paint;

import android.graphics.Color;
import android.graphics.Paint;

import com.valrora.app.features.mainScreen.ui.RadialMenu;

/**
 * Fill of one radial menu wedge: the colour at the given alpha, with a shadow that grows with the
 * wedge's scale and fades with it.
 */
public class RadialFillPaint extends Paint {
    public RadialFillPaint(RadialMenu menu, int color, int alpha, double scale, float fade) {
        super(ANTI_ALIAS_FLAG);
        setStyle(Style.FILL);
        setColor(color);
        setAlpha(alpha);
        float radius = (float) (menu.borderWidth * scale);
        setShadowLayer(radius, 0, radius / 2, Color.argb(Math.round(100 * fade), 0, 0, 0));
    }
}
