package paint;

import android.graphics.Paint;

import com.valrora.app.features.mainScreen.ui.RadialMenu;

/**
 * Outline of a radial menu wedge, borderWidth wide when the wedge is selected, half that otherwise.
 */
public class RadialStrokePaint extends Paint {
    public RadialStrokePaint(RadialMenu menu, boolean selected, int color, int alpha) {
        super(ANTI_ALIAS_FLAG);
        setStyle(Style.STROKE);
        setStrokeWidth(selected ? menu.borderWidth : menu.borderWidth / 2f);
        setColor(color);
        setAlpha(alpha);
    }
}
