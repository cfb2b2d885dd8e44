/*
 * Builds and updates a MaterialButton's background from the stroke, tint, ripple, inset and shape
 * settings held in its fields. updateBackground creates a ripple whose content is an inset pair of
 * shapes, a transparent ripple backdrop under the tinted background, and whose mask is a white
 * fill, then installs it on the button. The getters pull these shapes back out of the layered
 * drawable, so later shape and stroke changes reach the live drawables. Before updateBackground
 * runs, the getters find nothing and those changes only update the fields.
 */
package app.ui.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.valrora.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

public class MaterialButtonHelper {

    public final MaterialButton button;
    public LayerDrawable layerDrawable;

    public ColorStateList rippleColor;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode strokeTintMode;
    public ColorStateList strokeColor;
    public int strokeWidth;
    public int cornerRadius;

    public ShapeAppearanceModel shapeAppearance;
    public Drawable fillDrawable;

    public int insetLeft;
    public int insetTop;
    public int insetRight;
    public int insetBottom;

    public boolean useSurfaceColor = false;
    public boolean hasBackground = false;
    public boolean pressed = false;

    public boolean checkable;

    public int elevation;


    public MaterialButtonHelper(
            MaterialButton button,
            ShapeAppearanceModel shapeAppearanceModel) {

        this.button = button;

        shapeAppearance = shapeAppearanceModel;
    }

    /**
     * With the ripple built here, layer 0 is the inset content and layer 1 is the white mask, so
     * this returns the mask. A third layer, if present, is returned instead, and fewer than two
     * layers give null.
     */
    public Shapeable getFillDrawable() {
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            if (layerDrawable.getNumberOfLayers() > 2) {
                return (Shapeable) layerDrawable.getDrawable(2);
            }
            return (Shapeable) layerDrawable.getDrawable(1);
        }
        return null;
    }

    public MaterialShapeDrawable getBackgroundShape() {
        return getShapeDrawable(false);
    }

    /**
     * Returns null until updateBackground has set layerDrawable.
     */
    public final MaterialShapeDrawable getShapeDrawable(boolean forRippleBackground) {
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) layerDrawable.getDrawable(0)).getDrawable()).getDrawable(
                    forRippleBackground ? 0 : 1); // ((InsetDrawable)).getDrawable() returns LayerDrawable[index=0- for ripple background, 1 - for button background]
        }
        return null;
    }

    public final MaterialShapeDrawable getRippleShape() {
        return getShapeDrawable(true);
    }

    /**
     * Stores the model for later rebuilds and applies it to whichever of the three live shapes
     * exist, so they keep the same outline.
     */
    public void setShapeAppearance(ShapeAppearanceModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;

        if (getBackgroundShape() != null) {
            getBackgroundShape().setShapeAppearanceModel(shapeAppearance);
        }
        if (getRippleShape() != null) {
            getRippleShape().setShapeAppearanceModel(shapeAppearance);
        }
        if (getFillDrawable() != null) {
            getFillDrawable().setShapeAppearanceModel(shapeAppearance);
        }
    }

    /**
     * Shifts the top and bottom padding by the change in each inset, so the content moves with the
     * inset edge. For example, if insetTop goes from 4 to 6 and paddingTop is 10, the new
     * paddingTop is 12. The background is rebuilt with the new insets only when hasBackground is
     * false.
     */
    public final void updatePadding(int newInsetTop, int newInsetBottom) {
        int paddingStart = button.getPaddingStart();

        int paddingTop = button.getPaddingTop();
        int paddingEnd = button.getPaddingEnd();
        int paddingBottom = button.getPaddingBottom();

        // The old insets are saved before the fields change, because the deltas below need them
        // and updateBackground reads the new values.
        int oldInsetBottom = insetBottom;
        int oldInsetTop = insetTop;
        insetBottom = newInsetBottom;
        insetTop = newInsetTop;
        if (!hasBackground) {
            updateBackground();
        }

        int insetTopChange = newInsetTop - oldInsetTop;
        int insetBottomChange = newInsetBottom - oldInsetBottom;

        button.setPaddingRelative(
                paddingStart, paddingTop + insetTopChange, paddingEnd, paddingBottom + insetBottomChange);
    }

    public final void updateBackground() {
        MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(shapeAppearance);
        backgroundDrawable.initializeElevationOverlay(button.getContext());

        backgroundDrawable.setTintList(backgroundTint);
        if (strokeTintMode != null) {
            backgroundDrawable.setTintMode(strokeTintMode);
        }
        backgroundDrawable.setStroke(strokeWidth, strokeColor);

        MaterialShapeDrawable rippleBackground = new MaterialShapeDrawable(shapeAppearance);
        rippleBackground.setTint(Color.TRANSPARENT);
        // Under the button background, the backdrop draws a stroke of the same width in the
        // surface colour when useSurfaceColor is set, otherwise a transparent stroke.
        rippleBackground.setStroke(
                strokeWidth, useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : Color.TRANSPARENT);


        fillDrawable = new MaterialShapeDrawable(shapeAppearance);
        // The white fill acts as the ripple mask, so the ripple shows only inside the button's
        // shape.
        fillDrawable.setTint(Color.WHITE);

        ColorStateList rippleColor = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);

        layerDrawable =
                new RippleDrawable(rippleColor,
                        new InsetDrawable(new LayerDrawable(new Drawable[]{rippleBackground, backgroundDrawable}), insetLeft, insetTop, insetRight, insetBottom),
                        fillDrawable);


        button.setBackground(layerDrawable);
        // Elevation is applied only to the background shape, whose elevation overlay was set up
        // above.
        MaterialShapeDrawable mshape = getBackgroundShape();
        if (mshape != null) {
            mshape.setElevation(elevation);
        }
    }

    /**
     * Applies the current stroke width and colour to the live shapes without rebuilding. The
     * backdrop is updated only when the background shape exists, and nothing happens before
     * updateBackground has run.
     */
    public final void updateStroke() {
        MaterialShapeDrawable backgroundDrawable = getBackgroundShape();
        MaterialShapeDrawable rippleDrawable = getRippleShape();

        if (backgroundDrawable != null) {
            backgroundDrawable.setStroke(strokeWidth, strokeColor);
            if (rippleDrawable != null) {
                rippleDrawable.setStroke(
                        strokeWidth, useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : Color.TRANSPARENT);
            }
        }
    }

}
