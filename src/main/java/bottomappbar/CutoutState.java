package bottomappbar;

import com.google.android.material.shape.EdgeTreatment;

public class CutoutState extends EdgeTreatment implements Cloneable {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public float controlX;
    public float controlY;

    /**
     * An edge treatment with a straight edge. All six coordinates start at 0.
     */
    protected CutoutState() {
        super();
    }
}
