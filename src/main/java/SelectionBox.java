import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 *  Selection box
 */
public class SelectionBox {
    /**
     *  x
     */
    public float x;
    /**
     *  y
     */
    public float y;
    /**
     *  width
     */
    public float width;
    /**
     *  height
     */
    public float height;
    /**
     *  type
     */
    public int kind;
    /**
     *  owner
     */
    public Object owner;
    /**
     *  style of selection box
     */
    public MaketDocument style;

    /**
     *  stroke
     */
    Stroke stroke;

    /**
     *  Constructor
     *
     *@param  x       x origin
     *@param  y       y origin
     *@param  width   width
     *@param  height  height
     *@param  kind    type
     *@param  owner   owner
     *@param  s       style
     */
    public SelectionBox(int x, int y, int width, int height, int kind, Object owner, MaketDocument s) {
        // The int arguments are stored as floats.
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.owner = owner;
        this.style = s;
        stroke = new BasicStroke(1.0f);
    }

    /**
     *  renders itself on the canvas
     *
     *@param  g  canvas
     *@return    canvas
     */
    public Graphics2D paint(Graphics2D g) {
        // A zero width draws nothing, but the clip is still reset below.
        if (width != 0) {
            if (kind == 2) {
                // kind 2 requires a LayoutBlock owner, and the clip is its draw bounds grown by 1
                // pixel on each side.
                Material m = ((LayoutBlock) owner).layout;
                g.clipRect((int) m.drawX - 1, (int) m.drawY - 1, (int) m.drawWidth + 2, (int) m.drawHeight + 2);
            }
            g.setColor(Color.BLUE);
            g.draw(new Rectangle2D.Float(x, y, width, height));
            // corner handles are not drawn for flags 1, 7 and 9
            if (style.flags != 1 && style.flags != 7 && style.flags != 9) {
                // The handles are 6 by 6 and centred on the corners.
                g.fill(new Rectangle2D.Float(x - 3, y - 3, 6, 6));
                g.fill(new Rectangle2D.Float(x + width - 3, y - 3, 6, 6));
                g.fill(new Rectangle2D.Float(x - 3, y + height - 3, 6, 6));
                g.fill(new Rectangle2D.Float(x + width - 3, y + height - 3, 6, 6));
            }
        }
        // This clears any clip on g, including one set by the caller.
        g.setClip(null);
        return g;
    }
}
