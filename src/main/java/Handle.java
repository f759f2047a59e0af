/**
 *  One laid-out character of a CharLayout
 */
public class Handle {
    /**
     *  style index: 0 or more a character style, -1 the caption style of the line, -2 the style
     *  of the preceding character
     */
    public int index;
    /**
     *  the character
     */
    public char kind;
    /**
     *  position of the character on its line, given by the line layout
     */
    public float x;
    /**
     *  vertical metric of the character
     */
    public float y;
    /**
     *  advance of the character
     */
    public float width;
    /**
     *  height of the placed character
     */
    public float height;

    /**
     *  Constructor
     */
    public Handle() {
        index = 0;
        kind = ' ';
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    /**
     *  copy this instance
     *
     *@return    duplicate
     */
    public Handle copy() {
        Handle h = new Handle();
        h.index = this.index;
        h.kind = this.kind;
        h.x = this.x;
        h.y = this.y;
        h.width = this.width;
        h.height = this.height;
        return h;
    }
}
