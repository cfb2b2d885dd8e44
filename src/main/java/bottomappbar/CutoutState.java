package bottomappbar;

import shape.ShapeTreatment;

public class CutoutState extends ShapeTreatment implements Cloneable {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public float controlX;
    public float controlY;

    /**
     * Passes 0 to ShapeTreatment. All six coordinates start at 0.
     */
    protected CutoutState() {
        super(0);
    }
}
