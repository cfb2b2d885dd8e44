package app.maps;

import android.graphics.Point;

/**
 * Callback that delivers an int together with an android.graphics.Point.
 */
public abstract interface PointResultListener
{
    public abstract void onPointResult(int x, Point point);
}
