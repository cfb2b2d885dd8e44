/*
 * A single callback that receives an int action code together with an android.graphics.Point.
 */
package app.maps;

import android.graphics.Point;

public interface PointResultListener
{
    void onPointResult(int action, Point point);
}
