import java.awt.geom.Area;
import java.util.Vector;

/**
 *  A text region (segment) of a LayoutBlock
 */
public class Selection {
    /**
     *  area of the region
     */
    public Area area;
    /**
     *  the owning block
     */
    public LayoutBlock document;
    /**
     *  laid-out cells (Figure) of the region
     */
    public Vector elements = new Vector();

    /**
     *  Constructor
     */
    public Selection() {
        area = null;
        document = null;
    }

    /**
     *  drop the cells and the area of the region
     */
    public void clear() {
        elements.clear();
        area = null;
    }
}
