import java.awt.geom.Area;

/**
 *  A laid-out cell (run of characters) of a Band
 */
public class Figure {
    /**
     *  index of the region (Selection) of the block the cell was laid out in
     */
    public int group;
    /**
     *  index of the line (Band) in the text layout
     */
    public int lineIndex;
    /**
     *  first character index
     */
    public int start;
    /**
     *  index after the last character
     */
    public int order;
    /**
     *  left of the cell
     */
    public float offsetX;
    /**
     *  top of the cell
     */
    public float offsetY;
    /**
     *  width of the cell
     */
    public float scaleX;
    /**
     *  height of the cell
     */
    public float scaleY;
    /**
     *  area of the cell
     */
    public Area region;

    /**
     *  Constructor
     */
    public Figure() {
        region = new Area();
    }

    /**
     *  copy this instance
     *
     *@return    duplicate
     */
    public Figure copy() {
        Figure f = new Figure();
        f.group = this.group;
        f.lineIndex = this.lineIndex;
        f.start = this.start;
        f.order = this.order;
        f.offsetX = this.offsetX;
        f.offsetY = this.offsetY;
        f.scaleX = this.scaleX;
        f.scaleY = this.scaleY;
        Area a = new Area();
        if (this.region != null) {
            a.add(this.region);
        }
        f.region = a;
        return f;
    }
}
