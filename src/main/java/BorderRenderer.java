/*
 * Holds one border style (colours, width, line style, cap, join, placement mode and a tiled fill
 * paint) and paints lines and rectangular borders with it on a Graphics2D. The constructor fixes
 * the colours and builds texturePaint, either from an image file opened through ImageJ or from a
 * drawn 7 by 7 cell. setState then picks the line style, cap, mode and join that the drawing
 * methods read. The first drawStyledLine places a line centred or on one side of an object's edge,
 * the second always centres it, and drawBorder strokes an Area's bounds. The line methods
 * overwrite the shared stroke field as they draw, and applyScale resizes lineWidth from baseWidth.
 */
import ij.ImagePlus;
import ij.io.Opener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.awt.Graphics;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/*
 * Line and fill style: colors, line width, flags and a tiled pattern or image paint.
 */
public class BorderRenderer {

    static final byte VALUE_NEG_ONE = -1;
    /**
     * Codes for patternCode. The constructor draws marks only for codes 2 to 8. Any other code
     * apart from PATTERN_IMAGE leaves the 7 by 7 cell filled with the background colour alone.
     */
    static final byte PATTERN_BLANK = 0;
    static final byte PATTERN_PLAIN = 1;
    static final byte PATTERN_HORIZONTAL = 2;
    static final byte PATTERN_VERTICAL = 3;
    static final byte PATTERN_DIAG_UP = 4;
    static final byte PATTERN_DIAG_DOWN = 5;
    static final byte PATTERN_GRID = 6;
    static final byte PATTERN_X = 7;
    static final byte PATTERN_CIRCLE = 8;
    static final byte PATTERN_SLASH_DOT = 9;
    static final byte CODE_ZERO = 0;
    static final byte CODE_ONE = 1;
    static final byte CODE_TWO = 2;
    static final byte OPT_ZERO = 0;
    static final byte OPT_ONE = 1;
    static final byte OPT_TWO = 2;
    static final byte OPT_THREE = 3;
    static final byte OPT_FOUR = 4;
    static final byte OPT_FIVE = 5;
    static final byte OPT_SIX = 6;
    static final byte OPT_SEVEN = 7;
    static final byte OPT_EIGHT = 8;
    /**
     * PATTERN_IMAGE is also compared against fillMode. A fillMode of 100 clears every pattern
     * field at the end of the constructor, whatever patternCode was.
     */
    static final byte PATTERN_IMAGE = 100;
    static final int INT_ZERO = 0;
    static final int INT_ONE = 1;
    static final int INT_TWO = 2;
    static final int INT_TWO_ALT = 2;
    static final int INT_ONE_ALT = 1;
    static final int INT_ZERO_ALT = 0;

    /**
     * Chooses the drawing branch in every draw method: 0 solid, 1 dashed, 2 to 8 two or three
     * parallel strokes, and 9 round dots. The strokes and gaps of styles 2 to 8 are fixed
     * fractions of lineWidth that add up to about the whole width. A value outside 0 to 9 matches
     * no branch, so the colour is set but nothing is drawn.
     */
    public byte lineStyle = 0;
    /**
     * Passed unchanged to BasicStroke as the end-cap style, so only 0, 1 and 2 (CAP_BUTT,
     * CAP_ROUND, CAP_SQUARE) are accepted. Any other value makes the stroke constructor throw
     * IllegalArgumentException at draw time. The dotted style ignores it and always uses round
     * caps. Its default of 0 gives butt ends, which stop exactly at the line's end points.
     */
    public int cap = 0;
    /**
     * Passed to BasicStroke as the join style: 0 for miter, 1 for round and 2 for bevel. It has no
     * initializer, so it is 0 until setState runs. The first drawStyledLine replaces it with 2 for
     * the length of its call. The second overload and drawBorder use it as it stands, and in
     * drawBorder it shapes the rectangle corners.
     */
    public int join;
    public byte state1 = 0;
    public byte state2 = 0;
    /**
     * Placement relative to the given geometry. The first drawStyledLine treats 0 as centred and 1
     * and 2 as the two one-sided placements. drawBorder reads 1 as ALIGN_INSIDE and 2 as
     * ALIGN_OUTSIDE. The five-argument drawStyledLine does not read it at all.
     */
    public byte mode = 0;
    public byte handleMode;
    public ArrayList items;
    
    /**
     * Colour of every line drawn and of the marks in the built-in pattern cell.
     */
    public Color foregroundColor;
    /**
     * Used to clear the pattern cell before its marks are drawn. Both line methods also set it as
     * the background of the graphics, which affects later clearRect calls on it.
     */
    public Color backgroundColor;
    public byte startCap;
    public byte fillMode;
    /**
     * Can change inside the constructor. An empty or missing image path turns 100 into
     * PATTERN_PLAIN, and a fillMode of 100 turns any code into PATTERN_BLANK.
     */
    public byte patternCode;
    /**
     * Set to the empty string whenever the constructor drops the image pattern, so it no longer
     * names the file.
     */
    public String imagePath;
    /**
     * Source pixels of texturePaint: the copied image, the 7 by 7 cell, or null when there is no
     * pattern. Only the constructor writes it.
     */
    private BufferedImage patternImage;
    /**
     * Tile paint built from patternImage, one tile per image size, anchored at the origin. It
     * stays null when an image file exists but cannot be opened, when the path is blank or
     * missing, and when fillMode is 100.
     */
    public Paint texturePaint;
    /**
     * Width from which every drawing branch scales its strokes, gaps and dash lengths. applyScale
     * replaces it with baseWidth times the scale.
     */
    public float lineWidth;
    /**
     * Starting width from the constructor, kept unchanged so that repeated applyScale calls do not
     * compound: scale 2 applied twice to a base of 3 gives 6, not 12.
     */
    public float baseWidth;
    public boolean borderLeft;
    public boolean borderTop;
    public boolean borderRight;
    public boolean borderBottom;
    public boolean borderDiag1;
    public boolean borderDiag2;
    /**
     * Last stroke built. The two drawStyledLine overloads overwrite it in each branch before
     * setting it on the graphics, so between calls it reflects only the last line drawn or the
     * last applyScale. drawBorder builds local strokes and does not touch it.
     */
    public Stroke stroke;

    /**
     * Copies the style values, then builds the fill paint. The image branch runs only for
     * patternCode 100 and tiles a copy of the opened image at its own size; every other code gets
     * a 7 by 7 cell. The fillMode test comes last, so it undoes whatever either branch built. The
     * final stroke is a plain BasicStroke of lineWidth with the default cap and join.
     */
    public BorderRenderer(Color foregroundColor, float lineWidth, Color backgroundColor, byte startCap, byte fillMode, boolean borderLeft, boolean borderTop, boolean borderRight, boolean borderBottom, boolean borderDiag1, boolean borderDiag2, byte patternCode, String imagePath) {
        
        this.foregroundColor = foregroundColor;
        this.lineWidth = lineWidth;
        this.baseWidth = lineWidth;
        this.patternImage = null;
        this.startCap = startCap;
        this.fillMode = fillMode;
        this.borderLeft = borderLeft;
        this.borderTop = borderTop;
        this.borderRight = borderRight;
        this.borderBottom = borderBottom;
        this.borderDiag1 = borderDiag1;
        this.borderDiag2 = borderDiag2;
        this.backgroundColor = backgroundColor;
        this.patternCode = patternCode;
        this.imagePath = imagePath;
        
        // image pattern: the texture is loaded from the image file; a missing file falls back to code 1
        if (this.patternCode == PATTERN_IMAGE) {
            // imagePath must be non-null here, since trim is called on it. A path made only of
            // blanks counts as no path and takes the same fallback as a missing file.
            if (!this.imagePath.trim().equals("")) {
                File imageFile = new File(this.imagePath);
                // A path that exists but names a directory fails isFile and is treated like a
                // missing file.
                if (imageFile.exists() && imageFile.isFile()) {
                    Opener opener = new Opener();
                    ImagePlus imagePlus = null;
                    // A null ImagePlus, or one whose getImage returns null, counts as a failed
                    // load. An OutOfMemoryError while opening is caught and handled the same way.
                    // In that case texturePaint stays null, while patternCode remains 100 and
                    // imagePath keeps the file name, unlike the missing-file fallback.
                    try {
                        imagePlus = opener.openImage(this.imagePath);
                    } catch (java.lang.OutOfMemoryError oome) {
                        imagePlus = null;
                    }
                    if ((imagePlus != null) && (imagePlus.getImage() != null)) {
                        Image img = imagePlus.getImage();
                        int width = img.getWidth(null);
                        int height = img.getHeight(null);
                        // The image is redrawn into a TYPE_INT_RGB buffer of the same size. That
                        // buffer starts black and has no alpha, so any transparent parts of the
                        // source come out black in the tile.
                        this.patternImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                        Graphics2D g = this.patternImage.createGraphics();
                        g.drawImage(img, 0, 0, null);
                        Rectangle newRect = new Rectangle(0, 0, width, height);
                        // The anchor rectangle matches the image size at the origin, so the
                        // texture repeats once per image width and height, one image pixel per
                        // user-space unit.
                        this.texturePaint = new TexturePaint(this.patternImage, newRect);
                    }
                } else {
                    // Unlike passing PATTERN_PLAIN directly, this fallback builds no 7 by 7 cell,
                    // so texturePaint ends up null rather than a plain background tile.
                    this.patternImage = null;
                    this.texturePaint = null;
                    this.imagePath = "";
                    this.patternCode = PATTERN_PLAIN;
                }
            } else {
                this.patternImage = null;
                this.texturePaint = null;
                this.imagePath = "";
                this.patternCode = PATTERN_PLAIN;
            }
        } else {
            // built-in patterns are tiled on a small fixed cell
            this.patternImage = new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB);
            // Clearing to backgroundColor first means that codes with no branch below, such as
            // PATTERN_BLANK and PATTERN_PLAIN, produce a solid background tile. The marks for
            // codes 2 to 8 are drawn over it in foregroundColor.
            Graphics2D g = this.patternImage.createGraphics();
            g.setBackground(this.backgroundColor);
            g.clearRect(0, 0, 7, 7);
            g.setColor(this.foregroundColor);
            // Horizontal and vertical marks sit on row or column 4 and repeat every 7 pixels.
            // Coordinate 7 lies outside the 7-pixel cell, so lines drawn to 7 are clipped there,
            // and pixel 0 of the next tile continues them.
            if (this.patternCode == PATTERN_HORIZONTAL)   //horizontal
                g.drawLine(0, 4, 7, 4);
            if (this.patternCode == PATTERN_VERTICAL)   //vertical
                g.drawLine(4, 0, 4, 7);
            if (this.patternCode == PATTERN_DIAG_UP)   //diagonal up
            {
                // The line x + y = 7 starts and ends outside the cell and is clipped to it,
                // covering pixels (1,6) to (6,1). The tiny oval at the top-left corner reaches
                // pixel (0,0), the remaining pixel of that diagonal when tiles repeat every 7
                // pixels, so the stripes join without a gap.
                g.drawLine(9, -2, -2, 9);
                g.drawOval(-1, -1, 1, 1);
            }
            if (this.patternCode == PATTERN_DIAG_DOWN)   //diagonal down
                g.drawLine(0, 0, 7, 7);
            if (this.patternCode == PATTERN_GRID)   //horizontal and vertical
            {
                g.drawLine(0, 4, 7, 4);
                g.drawLine(4, 0, 4, 7);
            }
            if (this.patternCode == PATTERN_X)   //diagonal up and down
            {
                // The rising diagonal covers (1,6) to (6,1). Pixel (0,0), which PATTERN_DIAG_UP
                // adds with its corner oval, is painted here by the falling diagonal on the next
                // line.
                g.drawLine(7, 0, 0, 7);
                g.drawLine(0, 0, 7, 7);
            }
            if (this.patternCode == PATTERN_CIRCLE)   //circle
                g.drawOval(1, 1, 5, 5);
            Rectangle newRect = new Rectangle(0, 0, 7, 7);
            this.texturePaint = new TexturePaint(this.patternImage, newRect);
        }
        // This test runs after both branches. A fillMode of 100 therefore discards a loaded image
        // as well as a built cell, and it leaves patternCode at PATTERN_BLANK even when it was
        // 100.
        if (this.fillMode == PATTERN_IMAGE) {
            // fill mode 100 drops any pattern or image
            this.patternCode = PATTERN_BLANK;
            this.patternImage = null;
            this.texturePaint = null;
            this.imagePath = "";
        }

        // BasicStroke(width) uses square caps and miter joins. Both line methods replace this
        // stroke before they draw.
        this.stroke = new BasicStroke(this.lineWidth * 1.0f);
    }
    
    /**
     * Sets the four values the drawing methods read, and checks none of them. The argument order
     * (style, cap, mode, join) differs from the field order, so cap and join, which must be
     * BasicStroke codes, go second and fourth. A bad cap or join only fails later, when a draw
     * method builds its BasicStroke.
     */
    public void setState(byte lineStyle, int cap, byte mode, int join) {
        this.lineStyle = lineStyle;
        this.cap = cap;
        this.join = join;
        this.mode = mode;
    }

    /**
     * Draws the line from (x1, y1) to (x2, y2) in the current line style, width and colours.
     * Mode 0 centres the border on the line; modes 1 and 2 draw it on one side of the line,
     * the side being chosen by comparing the line with the object's edges.
     *
     * @param graphics the graphics to draw on
     * @param x1 x of the first line point
     * @param y1 y of the first line point
     * @param x2 x of the second line point
     * @param y2 y of the second line point
     * @param objectx1 first x edge of the object
     * @param objecty1 first y edge of the object
     * @param objectx2 second x edge of the object
     * @param objecty2 second y edge of the object
     */
    public void drawStyledLine(Graphics2D graphics, float x1, float y1, float x2, float y2, float objectx1,
                               float objecty1, float objectx2, float objecty2) {
        // The join value found on entry is kept in savedJoin, and every stroke built in this call
        // uses join 2, the bevel join of BasicStroke. The forced join matters most for the dashed
        // strokes, which pass a miter limit of 0. BasicStroke rejects a miter limit below 1 only
        // when the join is JOIN_MITER, so these constructors would throw if join still held 0. A
        // single Line2D segment has no joins, so the forced value does not change the shape of any
        // line drawn here.
        int savedJoin = join;
        join = 2;
        // The try makes sure join is restored on every exit. The horizontal and vertical branches
        // return early, and a BasicStroke given a bad dash array throws.
        try {
        // Colour, background and the last stroke stay set on graphics after the call; nothing here
        // restores them.
        graphics.setColor(foregroundColor);
        graphics.setBackground(backgroundColor);
        // single solid line
        if (lineStyle == 0) {
            // One full-width stroke serves every mode; only the position of the line changes.
            stroke = new BasicStroke(lineWidth * 1.0F, cap, join);
            graphics.setStroke(stroke);
            if (mode == 0) {
                // Mode 0 strokes the given line in place, so half the width falls on each side:
                // width 4 at y 10 covers y 8 to 12.
                graphics.draw(new Line2D.Float(x1, y1, x2, y2));
            } else {
                // A horizontal line is moved by half the width, so the whole stroke lies on one
                // side of it. Mode 1 moves toward smaller y when the line is at objecty2, mode 2
                // when it is at objecty1, and any other y moves toward larger y. Example: width 4,
                // y 10, objecty2 10, mode 1: the line moves to y 8 and the stroke covers y 6 to
                // 10.
                if (y2 == y1) {
                    if (mode == 1) {
                        Line2D.Float aLine;
                        if (y2 == objecty2) {
                            aLine = new Line2D.Float(x1, y1 - lineWidth / 2.0F, x2, y2 - lineWidth / 2.0F);
                        } else {
                            aLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F, x2, y2 + lineWidth / 2.0F);
                        }
                        graphics.draw(aLine);
                    }
                    if (mode == 2) {
                        Line2D.Float aLine;
                        if (y2 == objecty1) {
                            aLine = new Line2D.Float(x1, y1 - lineWidth / 2.0F, x2, y2 - lineWidth / 2.0F);
                        } else {
                            aLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F, x2, y2 + lineWidth / 2.0F);
                        }
                        graphics.draw(aLine);
                    }
                    return;
                }
                // Vertical lines use the same rule across x. Mode 1 moves toward smaller x at
                // objectx2, mode 2 at objectx1, and any other x moves toward larger x. Example:
                // width 4, x 20, objectx2 20, mode 1: the line moves to x 18 and the stroke covers
                // x 16 to 20.
                if (x2 == x1) {
                    if (mode == 1) {
                        Line2D.Float aLine;
                        if (x2 == objectx2) {
                            aLine = new Line2D.Float(x1 - lineWidth / 2.0F, y1, x2 - lineWidth / 2.0F, y2);
                        } else {
                            aLine = new Line2D.Float(x1 + lineWidth / 2.0F, y1, x2 + lineWidth / 2.0F, y2);
                        }
                        graphics.draw(aLine);
                    }
                    if (mode == 2) {
                        Line2D.Float aLine;
                        if (x2 == objectx1) {
                            aLine = new Line2D.Float(x1 - lineWidth / 2.0F, y1, x2 - lineWidth / 2.0F, y2);
                        } else {
                            aLine = new Line2D.Float(x1 + lineWidth / 2.0F, y1, x2 + lineWidth / 2.0F, y2);
                        }
                        graphics.draw(aLine);
                    }
                    return;
                }
                // Only lines with both x2 - x1 and y2 - y1 non-zero get this far, so the division
                // is by a non-zero value and exactly one of the two direction tests below holds.
                // The sine and cosine of the angle, times half the width, give an offset
                // perpendicular to the line.
                float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
                float offsetx2 = 0.0F;
                float offsety2 = 0.0F;
                // Here x and y change in the same direction and the angle lies between 0 and pi/2.
                // The absolute values give (+ox, -oy) for mode 2 and (-ox, +oy) for mode 1.
                // Example: width 4 from (0,0) to (10,10): ox = oy = 2 * 0.7071 = 1.414, so mode 2
                // draws from (1.414, -1.414) to (11.414, 8.586).
                if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                    float offsetx1 = (float) Math.abs(lineWidth / 2.0F * Math.sin(slope));
                    float offsety1 = (float) Math.abs(lineWidth / 2.0F * Math.cos(slope));
                    if (mode == 2) {
                        graphics.draw(new Line2D.Float(x1 + offsetx1, y1 - offsety1, x2 + offsetx1, y2 - offsety1));
                    }
                    if (mode == 1) {
                        graphics.draw(new Line2D.Float(x1 - offsetx1, y1 + offsety1, x2 - offsetx1, y2 + offsety1));
                    }
                }
                // Here x and y change in opposite directions, so the angle is negative, its sine
                // negative and its cosine positive. The signed values are kept, so mode 1's (x -
                // ox, y + oy) moves toward larger x and larger y, and mode 2 moves the opposite
                // way. The shift is still perpendicular and half the width.
                if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                    float offsetx1 = (float) (lineWidth / 2.0F * Math.sin(slope));
                    float offsety1 = (float) (lineWidth / 2.0F * Math.cos(slope));
                    if (mode == 1) {
                        graphics.draw(new Line2D.Float(x1 - offsetx1, y1 + offsety1, x2 - offsetx1, y2 + offsety1));
                    }
                    if (mode == 2) {
                        graphics.draw(new Line2D.Float(x1 + offsetx1, y1 - offsety1, x2 + offsetx1, y2 - offsety1));
                    }
                }
            }
        }
        // dashed line, dash length fitted to the line length
        if (lineStyle == 1) {
            // Dashes start from a nominal piece of three line widths. When more than two pieces
            // fit, an even count is made odd and the span is cut into that many equal pieces, so
            // the pattern {dash, dash} starts and ends on a dash. Example: width 2, horizontal
            // length 40: 40 / 6 gives 6, made 5, dash 8, so the dashes fall at 0-8, 16-24 and
            // 32-40.
            float xGap = lineWidth * 3.0F;
            float yGap = lineWidth * 3.0F;
            float endlength = lineWidth * 3.0F;
            float incrementalLength = lineWidth * 3.0F;
            // Both counts are worked out for every line, though vertical lines use only yDash and
            // horizontal ones only xDash. Sloped lines get their own count from the true length
            // below.
            int sections = (int) ((y2 - y1) / yGap);
            float yDash;
            if (sections > 2) {
                // The parity test compares half the count with its truncation. 6 / 2.0 = 3.0
                // equals 3, so 6 is even; 7 / 2.0 = 3.5 does not equal 3.
                if (sections / 2.0F - (int) (sections / 2.0F) == 0.0F) {
                    sections--;
                }
                yDash = (y2 - y1) / sections;
            } else {
                int gapCount = 0;
                float gapLength = y2 - y1;
                yDash = y2 - y1;
            }
            float xSections = (int) ((x2 - x1) / xGap);
            float xDash;
            // Same rule along x. xSections is a float holding a truncated count, so the parity
            // test behaves as it does for the int count above.
            if (xSections > 2.0F) {
                if (xSections / 2.0F - (int) (xSections / 2.0F) == 0.0F) {
                    xSections -= 1.0F;
                }
                xDash = (x2 - x1) / xSections;
            } else {
                float gapCount = 0.0F;
                float gapLength = x2 - x1;
                xDash = x2 - x1;
            }
            // The dash array uses xDash, which has the sign of x2 - x1, so a horizontal dashed
            // line must run toward larger x and have non-zero length. A negative dash, or a pair
            // of zero dashes, makes BasicStroke throw IllegalArgumentException, and the finally
            // block restores join as the exception passes. Placement per mode matches the solid
            // style.
            if (y2 == y1) {
                stroke = new BasicStroke(lineWidth * 1.0F, cap, join, 0.0F, new float[]{xDash, xDash},
                        0.0F);
                graphics.setStroke(stroke);
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                }
                if (mode == 1) {
                    Line2D.Float aLine;
                    if (y2 == objecty2) {
                        aLine = new Line2D.Float(x1, y1 - lineWidth / 2.0F, x2, y2 - lineWidth / 2.0F);
                    } else {
                        aLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F, x2, y2 + lineWidth / 2.0F);
                    }
                    graphics.draw(aLine);
                }
                if (mode == 2) {
                    Line2D.Float aLine;
                    if (y2 == objecty1) {
                        aLine = new Line2D.Float(x1, y1 - lineWidth / 2.0F, x2, y2 - lineWidth / 2.0F);
                    } else {
                        aLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F, x2, y2 + lineWidth / 2.0F);
                    }
                    graphics.draw(aLine);
                }
                return;
            }
            // Vertical lines use yDash, so they must run toward larger y for the same reason.
            // Example: width 2 from y 0 to 30: 30 / 6 gives 5, which is odd, so the dash is 6 and
            // the dashes fall at 0-6, 12-18 and 24-30.
            if (x2 == x1) {
                stroke = new BasicStroke(lineWidth * 1.0F, cap, join, 0.0F, new float[]{yDash, yDash},
                        0.0F);
                graphics.setStroke(stroke);
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                }
                if (mode == 1) {
                    Line2D.Float aLine;
                    if (x2 == objectx2) {
                        aLine = new Line2D.Float(x1 - lineWidth / 2.0F, y1, x2 - lineWidth / 2.0F, y2);
                    } else {
                        aLine = new Line2D.Float(x1 + lineWidth / 2.0F, y1, x2 + lineWidth / 2.0F, y2);
                    }
                    graphics.draw(aLine);
                }
                if (mode == 2) {
                    Line2D.Float aLine;
                    if (x2 == objectx1) {
                        aLine = new Line2D.Float(x1 - lineWidth / 2.0F, y1, x2 - lineWidth / 2.0F, y2);
                    } else {
                        aLine = new Line2D.Float(x1 + lineWidth / 2.0F, y1, x2 + lineWidth / 2.0F, y2);
                    }
                    graphics.draw(aLine);
                }
                return;
            }
            // Sloped lines count along the true length, which is never negative, so their
            // direction does not matter. Example: width 2 from (0,0) to (30,40): length 50, 50 / 6
            // gives 8, made 7, dash about 7.14.
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            float segmentLength = lineWidth * 3.0F;
            float spacing = lineWidth * 3.0F;
            float length = (float) Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
            int diagonalSections = (int) (length / segmentLength);
            float diagonalDash;
            if (diagonalSections > 2) {
                if (diagonalSections / 2.0F - (int) (diagonalSections / 2.0F) == 0.0F) {
                    diagonalSections--;
                }
                diagonalDash = length / diagonalSections;
            } else {
                int gapCount = 0;
                float gapLength = length;
                diagonalDash = length;
            }
            // One stroke serves all three modes. The offset lines are parallel copies of the same
            // length, so the fitted dash still ends on a dash after the shift.
            stroke = new BasicStroke(lineWidth * 1.0F, cap, join, 0.0F, new float[]{diagonalDash, diagonalDash},
                    0.0F);
            graphics.setStroke(stroke);
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                float offsetx1 = (float) Math.abs(lineWidth / 2.0F * Math.sin(slope));
                float offsety1 = (float) Math.abs(lineWidth / 2.0F * Math.cos(slope));
                if (mode == 2) {
                    graphics.draw(new Line2D.Float(x1 + offsetx1, y1 - offsety1, x2 + offsetx1, y2 - offsety1));
                }
                if (mode == 1) {
                    graphics.draw(new Line2D.Float(x1 - offsetx1, y1 + offsety1, x2 - offsetx1, y2 + offsety1));
                }
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                }
            }
            if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                float offsetx1 = (float) (lineWidth / 2.0F * Math.sin(slope));
                float offsety1 = (float) (lineWidth / 2.0F * Math.cos(slope));
                if (mode == 1) {
                    graphics.draw(new Line2D.Float(x1 - offsetx1, y1 + offsety1, x2 - offsetx1, y2 + offsety1));
                }
                if (mode == 2) {
                    graphics.draw(new Line2D.Float(x1 + offsetx1, y1 - offsety1, x2 + offsetx1, y2 - offsety1));
                }
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                }
            }
        }
        // two lines of equal width
        if (lineStyle == 2) {
            // Each stroke is 0.33 of the width and the gap 0.34, so the two strokes and the gap
            // fill the whole width. Both lines share the one stroke built here. Example: width 6
            // gives strokes 1.98 wide and a gap of 2.04.
            float thickness = (float) (0.33 * lineWidth);
            float gap = (float) (0.34 * lineWidth);
            stroke = new BasicStroke(thickness * 1.0F, cap, join);
            graphics.setStroke(stroke);
            if (y2 == y1) {
                // One-sided: the near stroke touches the line, with its centre thickness/2 away,
                // and the far stroke sits past the gap, with its centre thickness + gap +
                // thickness/2 away. The band therefore ends one full width from the line. With
                // width 6 at y 10 toward larger y, the centres are 10.99 and 15.01 and the band
                // ends at 16. Side selection matches the solid style.
                if (mode == 1) {
                    if (y2 == objecty2) {
                        graphics.draw(new Line2D.Float(x1, y1 - thickness / 2.0F, x2, y2 - thickness / 2.0F));
                        graphics.draw(new Line2D.Float(x1, y1 - (thickness + gap + thickness / 2.0F), x2,
                                y2 - (thickness + gap + thickness / 2.0F)));
                    } else {
                        graphics.draw(new Line2D.Float(x1, y1 + thickness / 2.0F, x2, y2 + thickness / 2.0F));
                        graphics.draw(new Line2D.Float(x1, y1 + thickness + gap + thickness / 2.0F, x2,
                                y2 + thickness + gap + thickness / 2.0F));
                    }
                }
                if (mode == 2) {
                    if (y2 == objecty1) {
                        graphics.draw(new Line2D.Float(x1, y1 - thickness / 2.0F, x2, y2 - thickness / 2.0F));
                        graphics.draw(new Line2D.Float(x1, y1 - (thickness + gap + thickness / 2.0F), x2,
                                y2 - (thickness + gap + thickness / 2.0F)));
                    } else {
                        graphics.draw(new Line2D.Float(x1, y1 + thickness / 2.0F, x2, y2 + thickness / 2.0F));
                        graphics.draw(new Line2D.Float(x1, y1 + thickness + gap + thickness / 2.0F, x2,
                                y2 + thickness + gap + thickness / 2.0F));
                    }
                }
                // Centred: each stroke is pulled in from y ± width/2 by half its own thickness, so
                // the outer edges land exactly on y - width/2 and y + width/2. With width 6 at y
                // 10, the centres are 12.01 and 7.99, leaving a gap of 2.04 around the line.
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1, y1 + lineWidth / 2.0F - thickness / 2.0F, x2,
                            y2 + lineWidth / 2.0F - thickness / 2.0F));
                    graphics.draw(new Line2D.Float(x1, y1 - lineWidth / 2.0F + thickness / 2.0F, x2,
                            y2 - lineWidth / 2.0F + thickness / 2.0F));
                }
                return;
            }
            // Vertical: mode 2 goes toward larger x when the line is at objectx2, and mode 1 when
            // it is at objectx1; any other x goes toward smaller x. For a line on one of those two
            // edges, each mode lands on the same side as in the solid style. Example: width 6, x
            // 20 at objectx2, mode 2: centres 20.99 and 25.01, band 20 to 26.
            if (x2 == x1) {
                if (mode == 2) {
                    if (x2 == objectx2) {
                        graphics.draw(new Line2D.Float(x1 + thickness / 2.0F, y1, x2 + thickness / 2.0F, y2));
                        graphics.draw(new Line2D.Float(x1 + thickness + gap + thickness / 2.0F, y1,
                                x2 + thickness + gap + thickness / 2.0F, y2));
                    } else {
                        graphics.draw(new Line2D.Float(x1 - thickness / 2.0F, y1, x2 - thickness / 2.0F, y2));
                        graphics.draw(new Line2D.Float(x1 - (thickness + gap + thickness / 2.0F), y1,
                                x2 - (thickness + gap + thickness / 2.0F), y2));
                    }
                }
                if (mode == 1) {
                    if (x2 == objectx1) {
                        graphics.draw(new Line2D.Float(x1 + thickness / 2.0F, y1, x2 + thickness / 2.0F, y2));
                        graphics.draw(new Line2D.Float(x1 + thickness + gap + thickness / 2.0F, y1,
                                x2 + thickness + gap + thickness / 2.0F, y2));
                    } else {
                        graphics.draw(new Line2D.Float(x1 - thickness / 2.0F, y1, x2 - thickness / 2.0F, y2));
                        graphics.draw(new Line2D.Float(x1 - (thickness + gap + thickness / 2.0F), y1,
                                x2 - (thickness + gap + thickness / 2.0F), y2));
                    }
                }
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1 + lineWidth / 2.0F - thickness / 2.0F, y1,
                            x2 + lineWidth / 2.0F - thickness / 2.0F, y2));
                    graphics.draw(new Line2D.Float(x1 - lineWidth / 2.0F + thickness / 2.0F, y1,
                            x2 - lineWidth / 2.0F + thickness / 2.0F, y2));
                }
                return;
            }
            // Sloped lines use the same distances as the straight cases, turned along the
            // perpendicular. Mode 0 shifts the two strokes (width - thickness)/2 to either side.
            // Modes 1 and 2 use thickness/2 and thickness + gap + thickness/2 on one side.
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                if (mode == 0) {
                    // Example: width 6 from (0,0) to (10,10): (6 - 1.98) / 2 = 2.01, so offsetX =
                    // offsetY = 2.01 * 0.7071 = 1.421, and the strokes are centred 2.01 either
                    // side of the line.
                    float offsetX = (float) Math.abs((lineWidth - thickness) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - thickness) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    float offsetX = (float) Math.abs(thickness / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thickness / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    // The far stroke's offset is thickness + gap + thickness/2. With width 6 that
                    // is 1.98 + 2.04 + 0.99 = 5.01, or 3.543 along each axis on a 45 degree line.
                    float outerX = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + outerX, y1 - outerY, x2 + outerX, y2 - outerY));
                }
                if (mode == 1) {
                    float offsetX = (float) Math.abs(thickness / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thickness / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                    float outerX = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - outerX, y1 + outerY, x2 - outerX, y2 + outerY));
                }
            }
            // Opposite directions: mode 0 keeps the signed sine and cosine, while the one-sided
            // modes take absolute values and apply explicit signs, (+,+) for mode 1 and (-,-) for
            // mode 2. These are the same sides the solid style reaches through its signed offsets.
            if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                if (mode == 0) {
                    float offsetX = (float) ((lineWidth - thickness) / 2.0F * Math.sin(slope));
                    float offsetY = (float) ((lineWidth - thickness) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    float offsetX = (float) Math.abs(thickness / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thickness / 2.0F * Math.cos(slope));
                    // Example: width 6 from (0,10) to (10,0), mode 1: the near offset is 0.99 *
                    // 0.7071 = 0.70 on each axis, so the near stroke runs from (0.70, 10.70) to
                    // (10.70, 0.70).
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                    float outerX = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + outerX, y1 + outerY, x2 + outerX, y2 + outerY));
                }
                if (mode == 2) {
                    float offsetX = (float) Math.abs(thickness / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thickness / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    float outerX = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - outerX, y1 - outerY, x2 - outerX, y2 - outerY));
                }
            }
        }
        // two thin lines of equal width
        if (lineStyle == 5) {
            // Two strokes of 0.167 of the width. On horizontal and vertical lines, the one-sided
            // far stroke sits two gaps out, at thickness + 2 * gap + thickness/2. Centred mode 0
            // puts both strokes against the edges of the full width, as style 2 does.
            float thickness = (float) (0.167 * lineWidth);
            float gap = (float) (0.34 * lineWidth);
            stroke = new BasicStroke(thickness * 1.0F, cap, join);
            graphics.setStroke(stroke);
            if (y2 == y1) {
                if (mode == 1) {
                    if (y2 == objecty2) {
                        // Example: width 6 at y 10 toward smaller y: thickness 1.002 and gap 2.04,
                        // so the centres are 9.499 and 10 - (1.002 + 4.08 + 0.501) = 4.417.
                        graphics.draw(new Line2D.Float(x1, y1 - thickness / 2.0F, x2, y2 - thickness / 2.0F));
                        graphics.draw(new Line2D.Float(x1, y1 - (thickness + 2.0F * gap + thickness / 2.0F), x2,
                                y2 - (thickness + gap * 2.0F + thickness / 2.0F)));
                    } else {
                        graphics.draw(new Line2D.Float(x1, y1 + thickness / 2.0F, x2, y2 + thickness / 2.0F));
                        graphics.draw(new Line2D.Float(x1, y1 + thickness + gap * 2.0F + thickness / 2.0F, x2,
                                y2 + thickness + gap * 2.0F + thickness / 2.0F));
                    }
                }
                if (mode == 2) {
                    if (y2 == objecty1) {
                        graphics.draw(new Line2D.Float(x1, y1 - thickness / 2.0F, x2, y2 - thickness / 2.0F));
                        graphics.draw(new Line2D.Float(x1, y1 - (thickness + 2.0F * gap + thickness / 2.0F), x2,
                                y2 - (thickness + gap * 2.0F + thickness / 2.0F)));
                    } else {
                        graphics.draw(new Line2D.Float(x1, y1 + thickness / 2.0F, x2, y2 + thickness / 2.0F));
                        graphics.draw(new Line2D.Float(x1, y1 + thickness + gap * 2.0F + thickness / 2.0F, x2,
                                y2 + thickness + gap * 2.0F + thickness / 2.0F));
                    }
                }
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1, y1 + lineWidth / 2.0F - thickness / 2.0F, x2,
                            y2 + lineWidth / 2.0F - thickness / 2.0F));
                    graphics.draw(new Line2D.Float(x1, y1 - lineWidth / 2.0F + thickness / 2.0F, x2,
                            y2 - lineWidth / 2.0F + thickness / 2.0F));
                }
                return;
            }
            if (x2 == x1) {
                if (mode == 2) {
                    if (x2 == objectx2) {
                        graphics.draw(new Line2D.Float(x1 + thickness / 2.0F, y1, x2 + thickness / 2.0F, y2));
                        graphics.draw(new Line2D.Float(x1 + thickness + 2.0F * gap + thickness / 2.0F, y1,
                                x2 + thickness + 2.0F * gap + thickness / 2.0F, y2));
                    } else {
                        graphics.draw(new Line2D.Float(x1 - thickness / 2.0F, y1, x2 - thickness / 2.0F, y2));
                        graphics.draw(new Line2D.Float(x1 - (thickness + 2.0F * gap + thickness / 2.0F), y1,
                                x2 - (thickness + 2.0F * gap + thickness / 2.0F), y2));
                    }
                }
                if (mode == 1) {
                    if (x2 == objectx1) {
                        graphics.draw(new Line2D.Float(x1 + thickness / 2.0F, y1, x2 + thickness / 2.0F, y2));
                        graphics.draw(new Line2D.Float(x1 + thickness + 2.0F * gap + thickness / 2.0F, y1,
                                x2 + thickness + 2.0F * gap + thickness / 2.0F, y2));
                    } else {
                        graphics.draw(new Line2D.Float(x1 - thickness / 2.0F, y1, x2 - thickness / 2.0F, y2));
                        graphics.draw(new Line2D.Float(x1 - (thickness + 2.0F * gap + thickness / 2.0F), y1,
                                x2 - (thickness + 2.0F * gap + thickness / 2.0F), y2));
                    }
                }
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1 + lineWidth / 2.0F - thickness / 2.0F, y1,
                            x2 + lineWidth / 2.0F - thickness / 2.0F, y2));
                    graphics.draw(new Line2D.Float(x1 - lineWidth / 2.0F + thickness / 2.0F, y1,
                            x2 - lineWidth / 2.0F + thickness / 2.0F, y2));
                }
                return;
            }
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                if (mode == 0) {
                    float offsetX = (float) Math.abs((lineWidth - thickness) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - thickness) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    float offsetX = (float) Math.abs(thickness / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thickness / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    float outerX = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + outerX, y1 - outerY, x2 + outerX, y2 - outerY));
                }
                if (mode == 1) {
                    float offsetX = (float) Math.abs(thickness / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thickness / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                    float outerX = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - outerX, y1 + outerY, x2 - outerX, y2 + outerY));
                }
            }
            if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                if (mode == 0) {
                    float offsetX = (float) ((lineWidth - thickness) / 2.0F * Math.sin(slope));
                    float offsetY = (float) ((lineWidth - thickness) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    float offsetX = (float) Math.abs(thickness / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thickness / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                    float outerX = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + outerX, y1 + outerY, x2 + outerX, y2 + outerY));
                }
                if (mode == 2) {
                    float offsetX = (float) Math.abs(thickness / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thickness / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    float outerX = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thickness + gap + thickness / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - outerX, y1 - outerY, x2 - outerX, y2 - outerY));
                }
            }
        }
        // thin line on the inside, thick line on the outside
        if (lineStyle == 3) {
            // Widths 0.5, 0.333 and 0.167 of the line width add up to 1. The two lines differ in
            // width, so each stroke is built and set just before its own line is drawn; draw
            // always uses whatever stroke is current.
            float thick = (float) (0.5 * lineWidth);
            float gap = (float) (0.333 * lineWidth);
            float thin = (float) (0.167 * lineWidth);
            // One-sided horizontal: the thin stroke touches the line and the thick one lies past
            // the gap. Example: width 6, y 10, drawn toward larger y: thin 1.002 centred at
            // 10.501, thick 3 centred at 10 + 1.002 + 1.998 + 1.5 = 14.5, so the band ends at 16.
            if (y2 == y1) {
                if (mode == 1) {
                    if (y2 == objecty2) {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 - thin / 2.0F, x2, y2 - thin / 2.0F);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 - (thin + gap + thick / 2.0F), x2,
                                y2 - (thin + gap + thick / 2.0F));
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    } else {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 + thin / 2.0F, x2, y2 + thin / 2.0F);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 + thin + gap + thick / 2.0F, x2,
                                y2 + thin + gap + thick / 2.0F);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                if (mode == 2) {
                    if (y2 == objecty1) {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 - thin / 2.0F, x2, y2 - thin / 2.0F);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 - (thin + gap + thick / 2.0F), x2,
                                y2 - (thin + gap + thick / 2.0F));
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    } else {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 + thin / 2.0F, x2, y2 + thin / 2.0F);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 + thin + gap + thick / 2.0F, x2,
                                y2 + thin + gap + thick / 2.0F);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                // Centred: the thin stroke lies against y + width/2 and the thick one against y -
                // width/2.
                if (mode == 0) {
                    Line2D.Float firstLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F - thin / 2.0F, x2,
                            y2 + lineWidth / 2.0F - thin / 2.0F);
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(firstLine);
                    Line2D.Float secondLine = new Line2D.Float(x1, y1 - lineWidth / 2.0F + thick / 2.0F, x2,
                            y2 - lineWidth / 2.0F + thick / 2.0F);
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(secondLine);
                }
                return;
            }
            // Vertical side choice uses the same edge tests as style 2, and the thin stroke is
            // always the one next to the line. Example: width 6, x 20 at objectx2, mode 2: thin
            // centred at 20.501, thick at 24.5, band ending at 26.
            if (x2 == x1) {
                if (mode == 2) {
                    if (x2 == objectx2) {
                        Line2D.Float firstLine = new Line2D.Float(x1 + thin / 2.0F, y1, x2 + thin / 2.0F, y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 + thin + gap + thick / 2.0F, y1,
                                x2 + thin + gap + thick / 2.0F, y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    } else {
                        Line2D.Float firstLine = new Line2D.Float(x1 - thin / 2.0F, y1, x2 - thin / 2.0F, y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 - (thin + gap + thick / 2.0F), y1,
                                x2 - (thin + gap + thick / 2.0F), y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                if (mode == 1) {
                    if (x2 == objectx1) {
                        Line2D.Float firstLine = new Line2D.Float(x1 + thin / 2.0F, y1, x2 + thin / 2.0F, y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 + thin + gap + thick / 2.0F, y1,
                                x2 + thin + gap + thick / 2.0F, y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    } else {
                        Line2D.Float firstLine = new Line2D.Float(x1 - thin / 2.0F, y1, x2 - thin / 2.0F, y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 - (thin + gap + thick / 2.0F), y1,
                                x2 - (thin + gap + thick / 2.0F), y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                // Centred vertical puts the thick stroke against x + width/2 and the thin one
                // against x - width/2. With width 6 at x 20, the thick stroke is centred at 21.5
                // and the thin one at 17.501.
                if (mode == 0) {
                    Line2D.Float firstLine = new Line2D.Float(x1 + lineWidth / 2.0F - thick / 2.0F, y1,
                            x2 + lineWidth / 2.0F - thick / 2.0F, y2);
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(firstLine);
                    Line2D.Float secondLine = new Line2D.Float(x1 - lineWidth / 2.0F + thin / 2.0F, y1,
                            x2 - lineWidth / 2.0F + thin / 2.0F, y2);
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(secondLine);
                }
                return;
            }
            // Sloped lines: mode 2 puts the thin stroke next to the line and the thick one beyond
            // it, and mode 1 puts the thick one next to the line and the thin one beyond. Mode 0
            // sets the thick stroke on mode 2's side and the thin on mode 1's, both thick/2 from
            // the line.
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    // Example: width 6 from (0,0) to (10,10), mode 0: thick/2 = 1.5, so each
                    // stroke's line moves 1.061 on each axis, the thick one toward larger x and
                    // smaller y.
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thin / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thin / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thin + gap + thick / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thin + gap + thick / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + outerX, y1 - outerY, x2 + outerX, y2 - outerY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thick + gap + thin / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thick + gap + thin / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - outerX, y1 + outerY, x2 - outerX, y2 + outerY));
                }
            }
            if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thick + gap + thin / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thick + gap + thin / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + outerX, y1 + outerY, x2 + outerX, y2 + outerY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thin / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thin / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thin + gap + thick / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thin + gap + thick / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - outerX, y1 - outerY, x2 - outerX, y2 - outerY));
                }
            }
        }
        // thick line on the inside, thin line on the outside
        if (lineStyle == 4) {
            // Same widths as style 3. In the one-sided horizontal and vertical cases, though, the
            // thick stroke touches the line and the thin one lies past the gap, with its centre
            // gap + thick + thin/2 away.
            float thin = (float) (0.167 * lineWidth);
            float gap = (float) (0.333 * lineWidth);
            float thick = (float) (0.5 * lineWidth);
            if (y2 == y1) {
                if (mode == 1) {
                    if (y2 == objecty2) {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 - thick / 2.0F, x2, y2 - thick / 2.0F);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 - (gap + thick + thin / 2.0F), x2,
                                y2 - (gap + thick + thin / 2.0F));
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    } else {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 + thick / 2.0F, x2, y2 + thick / 2.0F);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 + gap + thick + thin / 2.0F, x2,
                                y2 + gap + thick + thin / 2.0F);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                if (mode == 2) {
                    // Mode 2 tests y1 against objecty1 while mode 1 tests y2 against objecty2. On
                    // a horizontal line y1 equals y2, so both pick sides the same way as the other
                    // styles.
                    if (y1 == objecty1) {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 - thick / 2.0F, x2, y2 - thick / 2.0F);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 - (gap + thick + thin / 2.0F), x2,
                                y2 - (gap + thick + thin / 2.0F));
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    } else {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 + thick / 2.0F, x2, y2 + thick / 2.0F);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 + (thick + gap + thin / 2.0F), x2,
                                y2 + (gap + thick + thin / 2.0F));
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                // Centred: the thick stroke lies against y + width/2 and the thin one against y -
                // width/2, the mirror image of style 3.
                if (mode == 0) {
                    Line2D.Float firstLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F - thick / 2.0F, x2,
                            y2 + lineWidth / 2.0F - thick / 2.0F);
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(firstLine);
                    Line2D.Float secondLine = new Line2D.Float(x1, y1 - lineWidth / 2.0F + thin / 2.0F, x2,
                            y2 - lineWidth / 2.0F + thin / 2.0F);
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(secondLine);
                }
                return;
            }
            // Vertical lines test the edge first and the mode second. At objectx2, mode 2 goes
            // toward larger x and mode 1 toward smaller; at objectx1 the sides swap. A line at
            // neither edge draws nothing in modes 1 and 2. Example: width 6, x 20 at objectx2,
            // mode 2: thick centred at 21.5, thin at 25.499.
            if (x2 == x1) {
                if (x2 == objectx2) {
                    if (mode == 2) {
                        Line2D.Float firstLine = new Line2D.Float(x1 + thick / 2.0F, y1, x2 + thick / 2.0F, y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 + (gap + thick + thin / 2.0F), y1,
                                x2 + (gap + thick + thin / 2.0F), y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                    if (mode == 1) {
                        Line2D.Float firstLine = new Line2D.Float(x1 - thick / 2.0F, y1, x2 - thick / 2.0F, y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 - (gap + thick + thin / 2.0F), y1,
                                x2 - (gap + thick + thin / 2.0F), y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                if (x2 == objectx1) {
                    if (mode == 2) {
                        Line2D.Float firstLine = new Line2D.Float(x1 - thick / 2.0F, y1, x2 - thick / 2.0F, y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 - (gap + thick + thin / 2.0F), y1,
                                x2 - (gap + thick + thin / 2.0F), y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                    if (mode == 1) {
                        Line2D.Float firstLine = new Line2D.Float(x1 + thick / 2.0F, y1, x2 + thick / 2.0F, y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 + (gap + thick + thin / 2.0F), y1,
                                x2 + (gap + thick + thin / 2.0F), y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                // Centred vertical: the thin stroke lies against x + width/2 and the thick one
                // against x - width/2.
                if (mode == 0) {
                    Line2D.Float firstLine = new Line2D.Float(x1 + lineWidth / 2.0F - thin / 2.0F, y1,
                            x2 + lineWidth / 2.0F - thin / 2.0F, y2);
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(firstLine);
                    Line2D.Float secondLine = new Line2D.Float(x1 - lineWidth / 2.0F + thick / 2.0F, y1,
                            x2 - lineWidth / 2.0F + thick / 2.0F, y2);
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(secondLine);
                }
                return;
            }
            // Sloped lines reverse style 3's choice in every mode. Mode 2 puts the thick stroke
            // next to the line and mode 1 the thin one. Mode 0 sets the thin stroke on mode 2's
            // side and the thick on mode 1's, both thick/2 away.
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thick + gap + thin / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thick + gap + thin / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + outerX, y1 - outerY, x2 + outerX, y2 - outerY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thin / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thin / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thin + gap + thick / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thin + gap + thick / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - outerX, y1 + outerY, x2 - outerX, y2 + outerY));
                }
            }
            if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thin / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thin / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thin + gap + thick / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thin + gap + thick / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + outerX, y1 + outerY, x2 + outerX, y2 + outerY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(thick * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thin * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thick + gap + thin / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thick + gap + thin / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - outerX, y1 - outerY, x2 - outerX, y2 - outerY));
                }
            }
        }
        // three lines: two outer lines and a middle line
        if (lineStyle == 6) {
            // Outer strokes of 0.286, gaps of 0.1425 and a middle stroke of 0.143 of the width sum
            // to exactly 1, so the three strokes and two gaps fill the width. Example: width 7
            // gives outer strokes of about 2.0, gaps of about 1.0 and a middle stroke of about
            // 1.0.
            float outer = (float) (0.286 * lineWidth);
            float gap = (float) (0.1425 * lineWidth);
            float middle = (float) (0.143 * lineWidth);
            float secondGap = (float) (0.1425 * lineWidth);
            float secondOuter = (float) (0.286 * lineWidth);
            if (y2 == y1) {
                if (mode == 1) {
                    // One-sided horizontal: the near outer stroke touches the line, and the far
                    // outer stroke is drawn next while the outer-width stroke is still set. The
                    // middle stroke comes last with its own width. Moving the far line after the
                    // middle stroke is set would draw it at the middle width.
                    if (y2 == objecty2) {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 - outer / 2.0F, x2, y2 - outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        // Example: width 7 at y 10 toward smaller y: the near outer stroke is
                        // centred at 9.0, the far outer at 10 - (2.002 + 1.995 + 1.001 + 1.001) =
                        // 4.0 and the middle at 6.5, so the band runs from 10 to 3.
                        graphics.draw(new Line2D.Float(x1, y1 - outer - gap * 2.0F - middle - outer / 2.0F, x2,
                                y2 - outer - gap * 2.0F - middle - outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 - outer - gap - middle / 2.0F, x2,
                                y2 - outer - gap - middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    } else {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 + outer / 2.0F, x2, y2 + outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 + outer + gap * 2.0F + middle + outer / 2.0F, x2,
                                y2 + outer + gap * 2.0F + middle + outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 + outer + gap + middle / 2.0F, x2,
                                y2 + outer + gap + middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 2) {
                    if (y1 == objecty1) {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 - outer / 2.0F, x2, y2 - outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 - outer - gap * 2.0F - middle - outer / 2.0F, x2,
                                y2 - outer - gap * 2.0F - middle - outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 - outer - gap - middle / 2.0F, x2,
                                y2 - outer - gap - middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    } else {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 + outer / 2.0F, x2, y2 + outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 + outer + gap * 2.0F + middle + outer / 2.0F, x2,
                                y2 + outer + gap * 2.0F + middle + outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 + outer + gap + middle / 2.0F, x2,
                                y2 + outer + gap + middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                // Centred: the two outer strokes sit against y ± width/2 and the middle stroke
                // lies on the line itself. With width 7 at y 10, they are centred at 12.5, 7.5 and
                // 10.
                if (mode == 0) {
                    Line2D.Float outerLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F - outer / 2.0F, x2,
                            y2 + lineWidth / 2.0F - outer / 2.0F);
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(outerLine);
                    graphics.draw(new Line2D.Float(x1, y1 - lineWidth / 2.0F + outer / 2.0F, x2,
                            y2 - lineWidth / 2.0F + outer / 2.0F));
                    Line2D.Float middleLine = new Line2D.Float(x1, y1, x2, y2);
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(middleLine);
                }
                return;
            }
            // As in style 4, vertical lines test the edge before the mode, so a line at neither
            // objectx1 nor objectx2 draws only in mode 0. At objectx2 mode 2 goes toward larger x,
            // at objectx1 toward smaller x, and mode 1 takes the opposite side each time.
            if (x2 == x1) {
                if (x2 == objectx2) {
                    if (mode == 2) {
                        Line2D.Float outerLine = new Line2D.Float(x1 + outer / 2.0F, y1, x2 + outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 + outer + 2.0F * gap + middle + outer / 2.0F, y1,
                                x2 + outer + 2.0F * gap + middle + outer / 2.0F, y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 + outer + gap + middle / 2.0F, y1,
                                x2 + outer + gap + middle / 2.0F, y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                    if (mode == 1) {
                        Line2D.Float outerLine = new Line2D.Float(x1 - outer / 2.0F, y1, x2 - outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 - (outer + 2.0F * gap + middle + outer / 2.0F), y1,
                                x2 - (outer + 2.0F * gap + middle + outer / 2.0F), y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 - (outer + gap + middle / 2.0F), y1,
                                x2 - (outer + gap + middle / 2.0F), y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (x2 == objectx1) {
                    if (mode == 2) {
                        Line2D.Float outerLine = new Line2D.Float(x1 - outer / 2.0F, y1, x2 - outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 - (outer + 2.0F * gap + middle + outer / 2.0F), y1,
                                x2 - (outer + 2.0F * gap + middle + outer / 2.0F), y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 - (outer + gap + middle / 2.0F), y1,
                                x2 - (outer + gap + middle / 2.0F), y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                    if (mode == 1) {
                        Line2D.Float outerLine = new Line2D.Float(x1 + outer / 2.0F, y1, x2 + outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 + outer + 2.0F * gap + middle + outer / 2.0F, y1,
                                x2 + outer + 2.0F * gap + middle + outer / 2.0F, y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 + outer + gap + middle / 2.0F, y1,
                                x2 + outer + gap + middle / 2.0F, y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 0) {
                    Line2D.Float outerLine = new Line2D.Float(x1 + lineWidth / 2.0F - outer / 2.0F, y1,
                            x2 + lineWidth / 2.0F - outer / 2.0F, y2);
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(outerLine);
                    graphics.draw(new Line2D.Float(x1 - lineWidth / 2.0F + outer / 2.0F, y1,
                            x2 - lineWidth / 2.0F + outer / 2.0F, y2));
                    Line2D.Float middleLine = new Line2D.Float(x1, y1, x2, y2);
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(middleLine);
                }
                return;
            }
            // Sloped mode 0 draws the middle stroke on the line and both outer strokes (width -
            // outer)/2 to either side. Modes 1 and 2 put all three strokes on one side, at
            // outer/2, outer + gap + middle/2 and outer + 2 * gap + middle + outer/2, the same
            // distances as the horizontal case.
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs((lineWidth - outer) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - outer) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    // Example: width 7 on a 45 degree line: the middle stroke's offset is 3.5, or
                    // 2.475 on each axis, and the far outer stroke's offset is 6.0, or 4.24 on
                    // each axis.
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + middleX, y1 - middleY, x2 + middleX, y2 - middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + farX, y1 - farY, x2 + farX, y2 - farY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - middleX, y1 + middleY, x2 - middleX, y2 + middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                    float farX = (float) Math.abs((outer + middle + 2.0F * gap + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + middle + 2.0F * gap + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - farX, y1 + farY, x2 - farX, y2 + farY));
                }
            }
            if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    // With width 7, (width - outer)/2 is 2.499, so the outer edges of the two
                    // outer strokes lie half the width from the line on either side.
                    float offsetX = (float) Math.abs((lineWidth - outer) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - outer) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + middleX, y1 + middleY, x2 + middleX, y2 + middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + farX, y1 + farY, x2 + farX, y2 + farY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - middleX, y1 - middleY, x2 - middleX, y2 - middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - farX, y1 - farY, x2 - farX, y2 - farY));
                }
            }
        }
        // three lines: two outer lines and a wider middle line
        if (lineStyle == 7) {
            // Same layout as style 6 with the widths swapped: outer strokes 0.143, gaps 0.214 and
            // a middle stroke 0.286, again summing to 1. Example: width 14 gives outer strokes of
            // about 2, gaps of about 3 and a middle stroke of about 4. All placement rules below
            // match style 6.
            float outer = (float) (0.143 * lineWidth);
            float gap = (float) (0.214 * lineWidth);
            float middle = (float) (0.286 * lineWidth);
            float secondGap = (float) (0.214 * lineWidth);
            float secondOuter = (float) (0.143 * lineWidth);
            if (y2 == y1) {
                if (mode == 1) {
                    if (y2 == objecty2) {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 - outer / 2.0F, x2, y2 - outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 - outer - gap * 2.0F - middle - outer / 2.0F, x2,
                                y2 - outer - gap * 2.0F - middle - outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 - outer - gap - middle / 2.0F, x2,
                                y2 - outer - gap - middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    } else {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 + outer / 2.0F, x2, y2 + outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 + outer + gap * 2.0F + middle + outer / 2.0F, x2,
                                y2 + outer + gap * 2.0F + middle + outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 + outer + gap + middle / 2.0F, x2,
                                y2 + outer + gap + middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 2) {
                    if (y1 == objecty1) {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 - outer / 2.0F, x2, y2 - outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 - outer - gap * 2.0F - middle - outer / 2.0F, x2,
                                y2 - outer - gap * 2.0F - middle - outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 - outer - gap - middle / 2.0F, x2,
                                y2 - outer - gap - middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    } else {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 + outer / 2.0F, x2, y2 + outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 + outer + gap * 2.0F + middle + outer / 2.0F, x2,
                                y2 + outer + gap * 2.0F + middle + outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 + outer + gap + middle / 2.0F, x2,
                                y2 + outer + gap + middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 0) {
                    Line2D.Float outerLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F - outer / 2.0F, x2,
                            y2 + lineWidth / 2.0F - outer / 2.0F);
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(outerLine);
                    graphics.draw(new Line2D.Float(x1, y1 - lineWidth / 2.0F + outer / 2.0F, x2,
                            y2 - lineWidth / 2.0F + outer / 2.0F));
                    Line2D.Float middleLine = new Line2D.Float(x1, y1, x2, y2);
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(middleLine);
                }
                return;
            }
            if (x2 == x1) {
                if (x2 == objectx2) {
                    if (mode == 2) {
                        Line2D.Float outerLine = new Line2D.Float(x1 + outer / 2.0F, y1, x2 + outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 + outer + 2.0F * gap + middle + outer / 2.0F, y1,
                                x2 + outer + 2.0F * gap + middle + outer / 2.0F, y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 + outer + gap + middle / 2.0F, y1,
                                x2 + outer + gap + middle / 2.0F, y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                    if (mode == 1) {
                        Line2D.Float outerLine = new Line2D.Float(x1 - outer / 2.0F, y1, x2 - outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 - (outer + 2.0F * gap + middle + outer / 2.0F), y1,
                                x2 - (outer + 2.0F * gap + middle + outer / 2.0F), y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 - (outer + gap + middle / 2.0F), y1,
                                x2 - (outer + gap + middle / 2.0F), y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (x2 == objectx1) {
                    if (mode == 2) {
                        Line2D.Float outerLine = new Line2D.Float(x1 - outer / 2.0F, y1, x2 - outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 - (outer + 2.0F * gap + middle + outer / 2.0F), y1,
                                x2 - (outer + 2.0F * gap + middle + outer / 2.0F), y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 - (outer + gap + middle / 2.0F), y1,
                                x2 - (outer + gap + middle / 2.0F), y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                    if (mode == 1) {
                        Line2D.Float outerLine = new Line2D.Float(x1 + outer / 2.0F, y1, x2 + outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 + outer + 2.0F * gap + middle + outer / 2.0F, y1,
                                x2 + outer + 2.0F * gap + middle + outer / 2.0F, y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 + outer + gap + middle / 2.0F, y1,
                                x2 + outer + gap + middle / 2.0F, y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 0) {
                    Line2D.Float outerLine = new Line2D.Float(x1 + lineWidth / 2.0F - outer / 2.0F, y1,
                            x2 + lineWidth / 2.0F - outer / 2.0F, y2);
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(outerLine);
                    graphics.draw(new Line2D.Float(x1 - lineWidth / 2.0F + outer / 2.0F, y1,
                            x2 - lineWidth / 2.0F + outer / 2.0F, y2));
                    Line2D.Float middleLine = new Line2D.Float(x1, y1, x2, y2);
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(middleLine);
                }
                return;
            }
            // Sloped placement uses the style 6 formulas with the style 7 widths, so the middle
            // stroke, now the widest, is still centred on the line in mode 0.
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs((lineWidth - outer) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - outer) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + middleX, y1 - middleY, x2 + middleX, y2 - middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + farX, y1 - farY, x2 + farX, y2 - farY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - middleX, y1 + middleY, x2 - middleX, y2 + middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                    float farX = (float) Math.abs((outer + middle + 2.0F * gap + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + middle + 2.0F * gap + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - farX, y1 + farY, x2 - farX, y2 + farY));
                }
            }
            if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs((lineWidth - outer) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - outer) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + middleX, y1 + middleY, x2 + middleX, y2 + middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + farX, y1 + farY, x2 + farX, y2 + farY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - middleX, y1 - middleY, x2 - middleX, y2 - middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - farX, y1 - farY, x2 - farX, y2 - farY));
                }
            }
        }
        // three lines of equal width
        if (lineStyle == 8) {
            // Three equal strokes of 0.167 with gaps of 0.2495 of the width, summing to 1.0,
            // placed by the style 6 rules. Example: width 12 gives strokes of about 2.0 and gaps
            // of about 2.99.
            float outer = (float) (0.167 * lineWidth);
            float gap = (float) (0.2495 * lineWidth);
            float middle = (float) (0.167 * lineWidth);
            float secondGap = (float) (0.2495 * lineWidth);
            float secondOuter = (float) (0.167 * lineWidth);
            if (y2 == y1) {
                if (mode == 1) {
                    if (y2 == objecty2) {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 - outer / 2.0F, x2, y2 - outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 - outer - gap * 2.0F - middle - outer / 2.0F, x2,
                                y2 - outer - gap * 2.0F - middle - outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 - outer - gap - middle / 2.0F, x2,
                                y2 - outer - gap - middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    } else {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 + outer / 2.0F, x2, y2 + outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 + outer + gap * 2.0F + middle + outer / 2.0F, x2,
                                y2 + outer + gap * 2.0F + middle + outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 + outer + gap + middle / 2.0F, x2,
                                y2 + outer + gap + middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 2) {
                    if (y1 == objecty1) {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 - outer / 2.0F, x2, y2 - outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 - outer - gap * 2.0F - middle - outer / 2.0F, x2,
                                y2 - outer - gap * 2.0F - middle - outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 - outer - gap - middle / 2.0F, x2,
                                y2 - outer - gap - middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    } else {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 + outer / 2.0F, x2, y2 + outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 + outer + gap * 2.0F + middle + outer / 2.0F, x2,
                                y2 + outer + gap * 2.0F + middle + outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 + outer + gap + middle / 2.0F, x2,
                                y2 + outer + gap + middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 0) {
                    Line2D.Float outerLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F - outer / 2.0F, x2,
                            y2 + lineWidth / 2.0F - outer / 2.0F);
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(outerLine);
                    graphics.draw(new Line2D.Float(x1, y1 - lineWidth / 2.0F + outer / 2.0F, x2,
                            y2 - lineWidth / 2.0F + outer / 2.0F));
                    Line2D.Float middleLine = new Line2D.Float(x1, y1, x2, y2);
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(middleLine);
                }
                return;
            }
            if (x2 == x1) {
                if (x2 == objectx2) {
                    if (mode == 2) {
                        Line2D.Float outerLine = new Line2D.Float(x1 + outer / 2.0F, y1, x2 + outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 + outer + 2.0F * gap + middle + outer / 2.0F, y1,
                                x2 + outer + 2.0F * gap + middle + outer / 2.0F, y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 + outer + gap + middle / 2.0F, y1,
                                x2 + outer + gap + middle / 2.0F, y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                    if (mode == 1) {
                        Line2D.Float outerLine = new Line2D.Float(x1 - outer / 2.0F, y1, x2 - outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 - (outer + 2.0F * gap + middle + outer / 2.0F), y1,
                                x2 - (outer + 2.0F * gap + middle + outer / 2.0F), y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 - (outer + gap + middle / 2.0F), y1,
                                x2 - (outer + gap + middle / 2.0F), y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (x2 == objectx1) {
                    if (mode == 2) {
                        Line2D.Float outerLine = new Line2D.Float(x1 - outer / 2.0F, y1, x2 - outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 - (outer + 2.0F * gap + middle + outer / 2.0F), y1,
                                x2 - (outer + 2.0F * gap + middle + outer / 2.0F), y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 - (outer + gap + middle / 2.0F), y1,
                                x2 - (outer + gap + middle / 2.0F), y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                    if (mode == 1) {
                        Line2D.Float outerLine = new Line2D.Float(x1 + outer / 2.0F, y1, x2 + outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 + outer + 2.0F * gap + middle + outer / 2.0F, y1,
                                x2 + outer + 2.0F * gap + middle + outer / 2.0F, y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 + outer + gap + middle / 2.0F, y1,
                                x2 + outer + gap + middle / 2.0F, y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, join);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 0) {
                    Line2D.Float outerLine = new Line2D.Float(x1 + lineWidth / 2.0F - outer / 2.0F, y1,
                            x2 + lineWidth / 2.0F - outer / 2.0F, y2);
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(outerLine);
                    graphics.draw(new Line2D.Float(x1 - lineWidth / 2.0F + outer / 2.0F, y1,
                            x2 - lineWidth / 2.0F + outer / 2.0F, y2));
                    Line2D.Float middleLine = new Line2D.Float(x1, y1, x2, y2);
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(middleLine);
                }
                return;
            }
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs((lineWidth - outer) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - outer) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + middleX, y1 - middleY, x2 + middleX, y2 - middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + farX, y1 - farY, x2 + farX, y2 - farY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - middleX, y1 + middleY, x2 - middleX, y2 + middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                    float farX = (float) Math.abs((outer + middle + 2.0F * gap + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + middle + 2.0F * gap + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - farX, y1 + farY, x2 - farX, y2 + farY));
                }
            }
            if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs((lineWidth - outer) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - outer) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + middleX, y1 + middleY, x2 + middleX, y2 + middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + farX, y1 + farY, x2 + farX, y2 + farY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(middle * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - middleX, y1 - middleY, x2 - middleX, y2 - middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, join);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - farX, y1 - farY, x2 - farX, y2 - farY));
                }
            }
        }
        // dotted line: zero-length dashes with round caps
        if (lineStyle == 9) {
            // Dot spacing starts from one line width. Along x or y the count is span / width + 2,
            // made even when above 2, and the span is cut into that many pieces. Dots fall every
            // two pieces, so an even count puts one dot at the start and one at the end. Example:
            // width 2, horizontal length 20: 20 / 2 + 2 = 12, already even, piece 1.667, dots
            // every 3.33 from 0 to 20, seven in all.
            float dotSpacing = lineWidth;
            float xSpacing = lineWidth;
            float ySpacing = lineWidth;
            int sections = (int) ((y2 - y1) / dotSpacing + 2.0F);
            float yDot;
            if (sections > 2) {
                // This test uses != where the dashed style uses ==, so here odd counts lose one
                // and the count ends even.
                if (sections / 2.0F - (int) (sections / 2.0F) != 0.0F) {
                    sections--;
                }
                yDot = (y2 - y1) / sections;
            } else {
                int gapCount = 0;
                float gapLength = y2 - y1;
                yDot = y2 - y1;
            }
            // Adding 2 before truncating gives even a span shorter than one width a count of 2,
            // which takes the whole-span branch below.
            float xSections = (int) ((x2 - x1) / lineWidth + 2.0F);
            float xDot;
            if (xSections > 2.0F) {
                if (xSections / 2.0F - (int) (xSections / 2.0F) != 0.0F) {
                    xSections -= 1.0F;
                }
                xDot = (x2 - x1) / xSections;
            } else {
                float gapLength = 0.0F;
                xDot = x2 - x1;
            }
            if (y2 == y1) {
                // Cap 1 and join 1 are CAP_ROUND and JOIN_ROUND, used here in place of the cap and
                // join fields. A zero-length dash with a round cap paints a round dot of diameter
                // lineWidth. The pattern {0, 2 * xDot} therefore puts a dot at the start and
                // another every 2 * xDot after it. xDot comes from x2 - x1, so a horizontal line
                // must run toward larger x. A negative dash makes BasicStroke throw
                // IllegalArgumentException. A zero-length line gives {0, 0}, which it also rejects
                // because all dash lengths are zero.
                stroke = new BasicStroke(lineWidth, 1, 1, 0.0F, new float[]{0.0F, xDot * 2.0F}, 0.0F);
                graphics.setStroke(stroke);
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                }
                if (mode == 1) {
                    Line2D.Float aLine;
                    if (y2 == objecty2) {
                        // In modes 1 and 2 the line is lengthened by half the width at the x2 end
                        // only, so the dot at distance x2 - x1 lies inside the drawn line rather
                        // than exactly at its end. Sides follow the solid style.
                        aLine = new Line2D.Float(x1, y1 - lineWidth / 2.0F, x2 + lineWidth / 2.0F,
                                y2 - lineWidth / 2.0F);
                    } else {
                        aLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F, x2 + lineWidth / 2.0F,
                                y2 + lineWidth / 2.0F);
                    }
                    graphics.draw(aLine);
                }
                if (mode == 2) {
                    Line2D.Float aLine;
                    if (y2 == objecty1) {
                        aLine = new Line2D.Float(x1, y1 - lineWidth / 2.0F, x2 + lineWidth / 2.0F,
                                y2 - lineWidth / 2.0F);
                    } else {
                        aLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F, x2 + lineWidth / 2.0F,
                                y2 + lineWidth / 2.0F);
                    }
                    graphics.draw(aLine);
                }
                return;
            }
            // yDot follows y2 - y1 in the same way, so a vertical dotted line must run toward
            // larger y and have non-zero length. Example: width 2 from y 0 to 10: 10 / 2 + 2 = 7,
            // made 6, piece 1.667, dots at 0, 3.33, 6.67 and 10. Modes 1 and 2 lengthen only the
            // y2 end.
            if (x2 == x1) {
                stroke = new BasicStroke(lineWidth, 1, 1, 0.0F, new float[]{0.0F, yDot * 2.0F}, 0.0F);
                graphics.setStroke(stroke);
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                }
                if (mode == 1) {
                    Line2D.Float aLine;
                    if (x2 == objectx2) {
                        aLine = new Line2D.Float(x1 - lineWidth / 2.0F, y1, x2 - lineWidth / 2.0F,
                                y2 + lineWidth / 2.0F);
                    } else {
                        aLine = new Line2D.Float(x1 + lineWidth / 2.0F, y1, x2 + lineWidth / 2.0F,
                                y2 + lineWidth / 2.0F);
                    }
                    graphics.draw(aLine);
                }
                if (mode == 2) {
                    Line2D.Float aLine;
                    if (x2 == objectx1) {
                        aLine = new Line2D.Float(x1 - lineWidth / 2.0F, y1, x2 - lineWidth / 2.0F,
                                y2 + lineWidth / 2.0F);
                    } else {
                        aLine = new Line2D.Float(x1 + lineWidth / 2.0F, y1, x2 + lineWidth / 2.0F,
                                y2 + lineWidth / 2.0F);
                    }
                    graphics.draw(aLine);
                }
                return;
            }
            // Sloped lines count along the true length, less one width in mode 0 but not in modes
            // 1 and 2. Here an even count is made odd, the reverse of the x and y counts. The
            // stroke is then drawn over the full-length line, so the fitted spacing need not end
            // on a dot.
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            float diagonalSpacing = lineWidth;
            float diagonalGap = lineWidth;
            // The absolute offsets computed here are used only by the same-direction branch. The
            // opposite-direction branch below builds signed ones, as the solid style does.
            float offsetx1 = (float) Math.abs(lineWidth / 2.0F * Math.sin(slope));
            float offsety1 = (float) Math.abs(lineWidth / 2.0F * Math.cos(slope));
            float scale = 1.0F;
            // Example: width 2 from (0,0) to (6,8), mode 0: length 10 - 2 = 8, 8 / 2 + 2 = 6, made
            // 5, piece 1.6, so dots fall every 3.2, at 0, 3.2, 6.4 and 9.6 along the 10-long line.
            // In mode 1 the length stays 10, the count is 7 and dots fall every 2.86.
            float length = (float) Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)) - lineWidth;
            if (mode != 0) {
                length = (float) Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
            }
            int diagonalSections = (int) (length / diagonalSpacing + 2.0F);
            float diagonalDot;
            if (diagonalSections > 2) {
                if (diagonalSections / 2.0F - (int) (diagonalSections / 2.0F) == 0.0F) {
                    diagonalSections--;
                }
                diagonalDot = length / diagonalSections;
            } else {
                int gapCount = 0;
                float gapLength = length;
                diagonalDot = length;
            }
            stroke = new BasicStroke(lineWidth, 1, 1, 0.0F, new float[]{0.0F, diagonalDot * 2.0F}, 0.0F);
            graphics.setStroke(stroke);
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                if (mode == 2) {
                    graphics.draw(new Line2D.Float(x1 + offsetx1, y1 - offsety1, x2 + offsetx1, y2 - offsety1));
                }
                if (mode == 1) {
                    graphics.draw(new Line2D.Float(x1 - offsetx1, y1 + offsety1, x2 - offsetx1, y2 + offsety1));
                }
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                }
            }
            // Opposite directions keep the signed sine and cosine, so mode 1 moves toward larger x
            // and larger y and mode 2 the other way, as in the solid style.
            if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                float offsetX = (float) (lineWidth / 2.0F * Math.sin(slope));
                float offsetY = (float) (lineWidth / 2.0F * Math.cos(slope));
                if (mode == 1) {
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                }
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                }
            }
        }
        } finally {
            join = savedJoin;
        }
    }

    /**
     * Draws a line from (x, y) to (x + width, y + height) in the current line style.
     * A line whose height is zero is treated as horizontal, any other as vertical;
     * multi-line styles are split into parallel strokes across the total line width.
     */
    public void drawStyledLine(Graphics g, float x, float y, float width, float height) {

        // The graphics must be a Graphics2D, or the cast throws ClassCastException. This overload
        // never reads mode and never overrides join. Multi-line styles are therefore always
        // centred on the line, and every stroke except the dotted one uses the cap and join fields
        // as they stand.
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(this.foregroundColor);
        g2.setBackground(this.backgroundColor);

            if (this.lineStyle == 0) //Solid
            {
                // Solid: one stroke of the full width, centred on the line from (x, y) to (x +
                // width, y + height) whatever its direction.
                Line2D.Float newLine = new Line2D.Float(x, y, x + width, y + height);
                this.stroke = new BasicStroke(this.lineWidth * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine);
            }
            if (this.lineStyle == 1) //Dashed
            {
                Line2D.Float newLine = new Line2D.Float(x, y, x + width, y + height);
                // Dashes and gaps are a fixed 12 units whatever the line width or length, so the
                // line can end on a gap or on part of a dash. With a miter limit of 0, BasicStroke
                // accepts this only when join is not 0 (JOIN_MITER); join 0 makes it throw
                // IllegalArgumentException.
                this.stroke = new BasicStroke(this.lineWidth * 1.0F, this.cap, this.join, 0.0F, new float[]{12.0F, 12.0F}, 0.0F);
                g2.setStroke(stroke);
                g2.draw(newLine);

            }
            if (this.lineStyle == 2) //Double, equal lines
            {
                float dist1 = (float) (0.33 * this.lineWidth);
                float dist2 = (float) (0.34 * this.lineWidth);
                float startY;
                float endY;
                float startX;
                float endX;
                // A height below 0.01 in magnitude truncates to 0 and counts as horizontal. Any
                // other height, even with a non-zero width, is drawn as a vertical line at x, and
                // the width argument is not used for it.
                if ((int) (height * 100.0F) == 0) {
                    // Strokes are laid out from y - lineWidth/2 across the width, each centred at
                    // its running offset plus half its own thickness, so the whole band is centred
                    // on the line. Example: width 6 at y 10: the first stroke, 1.98 wide, is
                    // centred at 7.99 and covers 7 to 8.98.
                    startY = y - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endY = startY;
                    startX = x;
                    endX = x + width;
                } else {
                    startX = x - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endX = startX;
                    startY = y;
                    endY = y + height;
                }
                Line2D.Float newLine = new Line2D.Float(startX, startY, endX, endY);
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine);
                float startY1;
                float endY1;
                float startX1;
                float endX1;
                if ((int) (height * 100.0F) == 0) {
                    // The second stroke's centre lies past the start edge by the first stroke, the
                    // gap and half its own thickness. With width 6 at y 10 that is 7 + 1.98 + 2.04
                    // + 0.99 = 12.01, so the stroke ends at y 13, half the width past the line.
                    startY1 = y - this.lineWidth / 2.0F + (dist1 + dist2 + dist1 / 2.0F);
                    endY1 = startY1;
                    startX1 = x;
                    endX1 = x + width;
                } else {
                    startX1 = x - this.lineWidth / 2.0F + (dist1 + dist2 + dist1 / 2.0F);
                    endX1 = startX1;
                    startY1 = y;
                    endY1 = y + height;
                }
                Line2D.Float newLine1 = new Line2D.Float(startX1, startY1, endX1, endY1);
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine1);
            }
            if (this.lineStyle == 3) //Double, fat to thin
            {
                // The 0.5 stroke goes against the smaller-coordinate edge and the 0.167 stroke
                // against the larger one, with the 0.333 gap between. Example: width 6 at y 10:
                // the first stroke covers 7 to 10; the second, 1.002 wide, is centred at 12.499
                // and covers about 12 to 13.
                float dist1 = (float) (0.5 * this.lineWidth);
                float dist2 = (float) (0.333 * this.lineWidth);
                float dist3 = (float) (0.167 * this.lineWidth);
                float startY;
                float endY;
                float startX;
                float endX;
                if ((int) (height * 100.0F) == 0) {
                    startY = y - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endY = startY;
                    startX = x;
                    endX = x + width;
                } else {
                    startX = x - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endX = startX;
                    startY = y;
                    endY = y + height;
                }
                Line2D.Float newLine = new Line2D.Float(startX, startY, endX, endY);
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine);
                float startY1;
                float endY1;
                float startX1;
                float endX1;
                if ((int) (height * 100.0F) == 0) {
                    startY1 = y - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 / 2.0F);
                    endY1 = startY1;
                    startX1 = x;
                    endX1 = x + width;
                } else {
                    startX1 = x - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 / 2.0F);
                    endX1 = startX1;
                    startY1 = y;
                    endY1 = y + height;
                }
                Line2D.Float newLine1 = new Line2D.Float(startX1, startY1, endX1, endY1);
                this.stroke = new BasicStroke(dist3 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine1);
            }
            if (this.lineStyle == 4) //Double, thin to fat
            {
                // Mirror of style 3: the 0.167 stroke goes against the smaller-coordinate edge and
                // the 0.5 stroke against the larger, with the 0.333 gap between. Example: width 6
                // at y 10: the thin stroke covers 7 to 8.002 and the thick one 10 to 13.
                float dist1 = (float) (0.167 * this.lineWidth);
                float dist2 = (float) (0.333 * this.lineWidth);
                float dist3 = (float) (0.5 * this.lineWidth);
                float startY;
                float endY;
                float startX;
                float endX;
                if ((int) (height * 100.0F) == 0) {
                    startY = y - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endY = startY;
                    startX = x;
                    endX = x + width;
                } else {
                    startX = x - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endX = startX;
                    startY = y;
                    endY = y + height;
                }
                Line2D.Float newLine = new Line2D.Float(startX, startY, endX, endY);
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine);
                float startY1;
                float endY1;
                float startX1;
                float endX1;
                if ((int) (height * 100.0F) == 0) {
                    startY1 = y - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 / 2.0F);
                    endY1 = startY1;
                    startX1 = x;
                    endX1 = x + width;
                } else {
                    startX1 = x - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 / 2.0F);
                    endX1 = startX1;
                    startY1 = y;
                    endY1 = y + height;
                }
                Line2D.Float newLine1 = new Line2D.Float(startX1, startY1, endX1, endY1);
                this.stroke = new BasicStroke(dist3 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine1);
            }
            if (this.lineStyle == 5) //Double, thin lines with a wide gap
            {
                // Here the gap is 0.666 of the width, so the two 0.167 strokes and the gap fill
                // exactly 1.0 of it. Example: width 6 at y 10: the strokes cover 7 to 8.002 and
                // 11.998 to 13.
                float dist1 = (float) (0.167 * this.lineWidth);
                float dist2 = (float) (0.666 * this.lineWidth);
                float startY;
                float endY;
                float startX;
                float endX;
                if ((int) (height * 100.0F) == 0) {
                    startY = y - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endY = startY;
                    startX = x;
                    endX = x + width;
                } else {
                    startX = x - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endX = startX;
                    startY = y;
                    endY = y + height;
                }
                Line2D.Float newLine = new Line2D.Float(startX, startY, endX, endY);
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine);
                float startY1;
                float endY1;
                float startX1;
                float endX1;
                if ((int) (height * 100.0F) == 0) {
                    startY1 = y - this.lineWidth / 2.0F + (dist1 + dist2 + dist1 / 2.0F);
                    endY1 = startY1;
                    startX1 = x;
                    endX1 = x + width;
                } else {
                    startX1 = x - this.lineWidth / 2.0F + (dist1 + dist2 + dist1 / 2.0F);
                    endX1 = startX1;
                    startY1 = y;
                    endY1 = y + height;
                }
                Line2D.Float newLine1 = new Line2D.Float(startX1, startY1, endX1, endY1);
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine1);
            }
            if (this.lineStyle == 6) //Triple, thick-thin-thick
            {
                // The five parts, 0.286, 0.1425, 0.143, 0.1425 and 0.286, sum to 1. Each stroke is
                // centred at the sum of the parts before it plus half its own width, measured from
                // y - lineWidth/2. Example: width 7 at y 10: centres at 7.501, 10.0 and 12.499, so
                // the middle stroke sits on the line.
                float dist1 = (float) (0.286 * this.lineWidth);
                float dist2 = (float) (0.1425 * this.lineWidth);
                float dist3 = (float) (0.143 * this.lineWidth);
                float dist4 = (float) (0.1425 * this.lineWidth);
                float dist5 = (float) (0.286 * this.lineWidth);
                float startY;
                float endY;
                float startX;
                float endX;
                if ((int) (height * 100.0F) == 0) {
                    startY = y - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endY = startY;
                    startX = x;
                    endX = x + width;
                } else {
                    startX = x - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endX = startX;
                    startY = y;
                    endY = y + height;
                }
                Line2D.Float newLine = new Line2D.Float(startX, startY, endX, endY);
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine);
                float startY1;
                float endY1;
                float startX1;
                float endX1;
                if ((int) (height * 100.0F) == 0) {
                    startY1 = y - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 / 2.0F);
                    endY1 = startY1;
                    startX1 = x;
                    endX1 = x + width;
                } else {
                    startX1 = x - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 / 2.0F);
                    endX1 = startX1;
                    startY1 = y;
                    endY1 = y + height;
                }
                Line2D.Float newLine1 = new Line2D.Float(startX1, startY1, endX1, endY1);
                this.stroke = new BasicStroke(dist3 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine1);
                float startY2;
                float endY2;
                float startX2;
                float endX2;
                if ((int) (height * 100.0F) == 0) {
                    // The third centre lies dist1 + dist2 + dist3 + dist4 + dist5/2 past the start
                    // edge. Since the parts sum to lineWidth, that equals lineWidth - dist5/2, so
                    // the outer edge of the last stroke lands on y + lineWidth/2.
                    startY2 = y - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 + dist4 + dist5 / 2.0F);
                    endY2 = startY2;
                    startX2 = x;
                    endX2 = x + width;
                } else {
                    startX2 = x - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 + dist4 + dist5 / 2.0F);
                    endX2 = startX2;
                    startY2 = y;
                    endY2 = y + height;
                }
                Line2D.Float newLine2 = new Line2D.Float(startX2, startY2, endX2, endY2);
                this.stroke = new BasicStroke(dist5 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine2);

            }
            if (this.lineStyle == 7) //Triple, thin-thick-thin
            {
                // Same five-part layout with 0.143 outer strokes, 0.214 gaps and a 0.286 middle
                // stroke. Example: width 14 gives strokes of about 2, 4 and 2 and gaps of about 3,
                // with the middle stroke centred on the line.
                float dist1 = (float) (0.143 * this.lineWidth);
                float dist2 = (float) (0.214 * this.lineWidth);
                float dist3 = (float) (0.286 * this.lineWidth);
                float dist4 = (float) (0.214 * this.lineWidth);
                float dist5 = (float) (0.143 * this.lineWidth);
                float startY;
                float endY;
                float startX;
                float endX;
                if ((int) (height * 100.0F) == 0) {
                    startY = y - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endY = startY;
                    startX = x;
                    endX = x + width;
                } else {
                    startX = x - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endX = startX;
                    startY = y;
                    endY = y + height;
                }
                Line2D.Float newLine = new Line2D.Float(startX, startY, endX, endY);
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine);
                float startY1;
                float endY1;
                float startX1;
                float endX1;
                if ((int) (height * 100.0F) == 0) {
                    startY1 = y - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 / 2.0F);
                    endY1 = startY1;
                    startX1 = x;
                    endX1 = x + width;
                } else {
                    startX1 = x - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 / 2.0F);
                    endX1 = startX1;
                    startY1 = y;
                    endY1 = y + height;
                }
                Line2D.Float newLine1 = new Line2D.Float(startX1, startY1, endX1, endY1);
                this.stroke = new BasicStroke(dist3 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine1);
                float startY2;
                float endY2;
                float startX2;
                float endX2;
                if ((int) (height * 100.0F) == 0) {
                    startY2 = y - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 + dist4 + dist5 / 2.0F);
                    endY2 = startY2;
                    startX2 = x;
                    endX2 = x + width;
                } else {
                    startX2 = x - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 + dist4 + dist5 / 2.0F);
                    endX2 = startX2;
                    startY2 = y;
                    endY2 = y + height;
                }
                Line2D.Float newLine2 = new Line2D.Float(startX2, startY2, endX2, endY2);
                this.stroke = new BasicStroke(dist5 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine2);
            }
            if (this.lineStyle == 8) //Triple, equal lines
            {
                // Three 0.167 strokes with 0.2495 gaps, summing to 1.0. Example: width 12 at y 10:
                // strokes about 2 wide, centred at 5.0, 10.0 and 15.0.
                float dist1 = (float) (0.167 * this.lineWidth);
                float dist2 = (float) (0.2495 * this.lineWidth);
                float dist3 = (float) (0.167 * this.lineWidth);
                float dist4 = (float) (0.2495 * this.lineWidth);
                float dist5 = (float) (0.167 * this.lineWidth);
                float startY;
                float endY;
                float startX;
                float endX;
                if ((int) (height * 100.0F) == 0) {
                    startY = y - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endY = startY;
                    startX = x;
                    endX = x + width;
                } else {
                    startX = x - this.lineWidth / 2.0F + dist1 / 2.0F;
                    endX = startX;
                    startY = y;
                    endY = y + height;
                }
                Line2D.Float newLine = new Line2D.Float(startX, startY, endX, endY);
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine);
                float startY1;
                float endY1;
                float startX1;
                float endX1;
                if ((int) (height * 100.0F) == 0) {
                    startY1 = y - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 / 2.0F);
                    endY1 = startY1;
                    startX1 = x;
                    endX1 = x + width;
                } else {
                    startX1 = x - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 / 2.0F);
                    endX1 = startX1;
                    startY1 = y;
                    endY1 = y + height;
                }
                Line2D.Float newLine1 = new Line2D.Float(startX1, startY1, endX1, endY1);
                this.stroke = new BasicStroke(dist3 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine1);
                float startY2;
                float endY2;
                float startX2;
                float endX2;
                if ((int) (height * 100.0F) == 0) {
                    startY2 = y - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 + dist4 + dist5 / 2.0F);
                    endY2 = startY2;
                    startX2 = x;
                    endX2 = x + width;
                } else {
                    startX2 = x - this.lineWidth / 2.0F + (dist1 + dist2 + dist3 + dist4 + dist5 / 2.0F);
                    endX2 = startX2;
                    startY2 = y;
                    endY2 = y + height;
                }
                Line2D.Float newLine2 = new Line2D.Float(startX2, startY2, endX2, endY2);
                this.stroke = new BasicStroke(dist5 * 1.0F, this.cap, this.join);
                g2.setStroke(stroke);
                g2.draw(newLine2);

            }
            if (this.lineStyle == 9) //Round dots
            {
                // The zero-length dash with round caps draws a dot of diameter lineWidth at each
                // pattern start, and pattern starts are 2 * lineWidth apart. A phase of lineWidth
                // moves the first dot lineWidth into the line, so its cap does not stick out past
                // the start. With lineWidth 4, the dots are 4 wide, with centres at 4, 12, 20 and
                // so on. This style ignores cap and join.
                this.stroke = new BasicStroke(this.lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0F, new float[]{0.0F, 2.0F * this.lineWidth}, this.lineWidth);
                // The line is not shifted and the spacing is not fitted to its length, so dots
                // land at odd multiples of lineWidth from the start for as far as the line
                // reaches.
                Line2D.Float newLine = new Line2D.Float(x, y, x + width, y + height);
                g2.setStroke(stroke);
                g2.draw(newLine);
            }

    }

    /**
     * The mode values that drawBorder compares against: 0 keeps the area bounds, 1 shrinks them
     * and 2 grows them before stroking.
     */
    private static final int ALIGN_CENTER = 0;
    private static final int ALIGN_INSIDE = 1;
    private static final int ALIGN_OUTSIDE = 2;

    /**
     *create border rect
     */
    public void drawBorder(final Graphics g, final Area area) {
        
        // Strokes the bounding rectangle of the area, not the area's own outline, in the current
        // line style and foregroundColor. The graphics must be a Graphics2D. Every style draws
        // from borderrect alone, so the mode adjustments below decide where the whole border
        // falls.
        Graphics2D graphics2D = (Graphics2D)g;
        float[] coords = new float[6];
        int type;
        GeneralPath generalPath = new GeneralPath();
        GeneralPath generalpathall = new GeneralPath();
        String debstr = new String();
        Rectangle2D borderrect = area.getBounds2D();
        Rectangle2D arearect = area.getBounds2D();
        float ww = 0.0f;
        
        /**
         * CENTER
         */
        if (mode == ALIGN_CENTER) {
            // In mode 0 borderrect is never moved, so the border is centred on the area bounds,
            // half the width inside and half outside.
            if (lineWidth % 2.0f == 0.0f) {
                ww = lineWidth / 2.0f;
            }
            else {
                ww = (int) (lineWidth / 2.0F) + 1.0f;
            }
        }
        
        /**
         * INSIDE
         */
        if (mode == ALIGN_INSIDE) {
            // Half the width, rounded up when the width is not even: width 3 gives 2, width 4
            // gives 2, width 2.5 gives 2. The rectangle shrinks by that amount on every side, so a
            // centred stroke of lineWidth stays within the area bounds. Example: bounds (10, 10,
            // 100, 50) and width 4 give (12, 12, 96, 46), with the stroke covering 10 to 14 on the
            // left.
            if (lineWidth % 2.0F == 0.0F) {
                ww = lineWidth / 2.0F;
            }
            else {
                ww = (int) (lineWidth / 2.0F) + 1;
            }
            borderrect
                .setRect(borderrect.getX() + ww,
                         borderrect.getY() + ww,
                         borderrect.getWidth() - 2 * ww - 0,
                         borderrect.getHeight() - 2 * ww - 0);
            ww = 0;
        }
        
        /**
         * OUTSIDE
         */
        if (mode == ALIGN_OUTSIDE) {
            // Grows the rectangle by the same rounded half width, so a centred stroke lies outside
            // the area bounds. Example: bounds (10, 10, 100, 50) and width 3 give (8, 8, 104, 54),
            // with the stroke covering 6.5 to 9.5 on the left.
            if (lineWidth % 2.0F == 0.0F) {
                ww = lineWidth / 2.0F;
            }
            else {
                ww = (int) (lineWidth / 2.0F) + 1;
            }
            borderrect
                .setRect(borderrect.getX() - ww,
                         borderrect.getY() - ww,
                         borderrect.getWidth() + 2 * ww - 0,
                         borderrect.getHeight() + 2 * ww - 0);
            ww = lineWidth;
        }
        
        PathIterator path = area.getPathIterator(null);
        while (!path.isDone()) {
            type = path.currentSegment(coords);
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    generalPath = new GeneralPath();
                    
                    if (coords[0] == arearect.getX()) {
                        coords[0] -= ww;
                    }
                    if (coords[0] == arearect.getX() + arearect.getWidth()) {
                        coords[0] += ww;
                    }
                    if (coords[1] == arearect.getY()) {
                        coords[1] -= ww;
                    }
                    if (coords[1] == arearect.getY() + arearect.getHeight()) {
                        coords[1] += ww;
                    }
                    generalPath.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    
                    if (coords[0] == arearect.getX()) {
                        coords[0] -= ww;
                    }
                    if (coords[0] == arearect.getX() + arearect.getWidth()) {
                        coords[0] += ww;
                    }
                    if (coords[1] == arearect.getY()) {
                        coords[1] -= ww;
                    }
                    if (coords[1] == arearect.getY() + arearect.getHeight()) {
                        coords[1] += ww;
                    }
                    
                    generalPath.lineTo(coords[0], coords[1]);
                    debstr = debstr + "SEG_LINETO; ";
                    break;
                case PathIterator.SEG_QUADTO:
                    generalPath.quadTo(coords[0], coords[1],
                                       coords[2], coords[3]);
                    debstr = debstr + "SEG_Quadto; ";
                    break;
                case PathIterator.SEG_CUBICTO:
                    generalPath.curveTo(coords[0], coords[1],
                                        coords[2], coords[3],
                                        coords[4], coords[5]);
                    debstr = debstr + "SEG_CUBICTO; ";
                    break;
                case PathIterator.SEG_CLOSE:
                    generalPath.closePath();
                    generalpathall.append(generalPath, false);
                    break;
                default:
                    break;
            }
            
            path.next();
        }
        new Area(generalpathall).add(area);
        // All border lines use foregroundColor, set once here before any style branch;
        // texturePaint is not applied to the border.
        graphics2D.setColor(foregroundColor);
        
        if (12.0f < lineWidth) {
            float v = 1.2f * lineWidth;
        }
        
        /**
         * SOLID
         */
        BasicStroke basicStroke;
        if (lineStyle == 0) {
            // Solid: one stroke centred on borderrect. A rectangle is drawn as one closed path, so
            // the join field shapes all four corners: 0 mitred, 1 round, 2 bevelled.
            basicStroke = new BasicStroke(lineWidth, cap, join);
            graphics2D.setStroke(basicStroke);
            graphics2D.draw(borderrect);
        }
        
        /**
         * DASHED sides with solid corners
         */
        if (lineStyle == 1) {
            // Each side is split into pieces of about three widths. k counts the pieces along the
            // height, less one. When k is above 2, an even k is made odd with v3 refitted to
            // height / (k + 1), and v32, the solid end kept at each corner, becomes half of what k
            // pieces leave. A k of 2 or less is set to 0, so no dashes are drawn and each corner
            // piece covers a quarter of the side.
            float w3, w32, v3, v32;
            w3 = 3 * lineWidth;
            v3 = 3 * lineWidth;
            int k = (int) (borderrect.getHeight() / v3 - 1);
            v32 = (float) (borderrect.getHeight() / 4);
            // more than 2 elements a long side
            if (k > 2) {
                if ((k / 2.0f - (int) (k / 2.0f)) == 0.0f) {
                    k = k - 1;
                    v3 = (float) (borderrect.getHeight() / (k + 1.0f));
                }
                v32 = (float) ((borderrect.getHeight() - v3 * k) / 2);
            }
            else {
                k = 0;
            }
            // Same fitting along the width. Example: width 100, lineWidth 2: 100 / 6 - 1 gives 15,
            // which is odd, so w3 stays 6 and w32 = (100 - 90) / 2 = 5. With width 94, 14 is made
            // 13, w3 becomes 94 / 14 = 6.71 and w32 = 3.36, which is w3 / 2.
            int l = (int) (borderrect.getWidth() / w3 - 1);
            w32 = (float) (borderrect.getWidth() / 4);
            if (l > 2) {
                if ((l / 2.0f - (int) (l / 2.0f)) == 0.0f) {
                    l = l - 1;
                    w3 = (float) (borderrect.getWidth() / (l + 1));
                }
                w32 = (float) ((borderrect.getWidth() - w3 * l) / 2);
            }
            else {
                // When a side is too short for dashes, only the two corner pieces of width / 4 are
                // drawn, leaving the middle half of the side empty. Example: width 20, lineWidth
                // 2: 20 / 6 - 1 gives 2, so l is 0 and the top is painted only from 0 to 5 and 15
                // to 20.
                l = 0;
            }
            // create 4 lines
            float width = lineWidth;
            float height = lineWidth;
            float width2 = width / 2.0f;
            float height2 = height / 2.0f;
            
            // top
            if (l > 1) {
                // Runs only when fitting left at least three pieces, since l is now either 0 or
                // above 2. The clip confines the dashes to the run between the corner pieces,
                // trimmed by half a dash at each end, and reaches one unit past the stroke on
                // either side. setClip replaces any clip already on the graphics, and the
                // setClip(null) after the bottom run removes clipping altogether.
                graphics2D
                    .setClip(new Rectangle2D
                             .Float((float) borderrect.getX() + w32 + w3 / 2, (float) borderrect.getY() - height2 - 1, (float) borderrect
                                    .getWidth() - w32 * 2 - w3, height + 2));
                // Phase w3 starts the pattern one dash in, so each run opens with a gap after its
                // corner piece; JOIN_BEVEL keeps the miter limit of 0 legal. Example: width 100,
                // lineWidth 2: the run from x + 5 to x + 95 has a gap to x + 11, then a dash to x
                // + 17, and so on. It has seven dashes in all and closes with a gap from x + 89.
                graphics2D.setStroke(new BasicStroke(width, cap, BasicStroke.JOIN_BEVEL,
                                                 0.0f,
                                                 new float[] { w3, w3 }, w3));
                graphics2D
                    .draw(new Line2D
                          .Float((float) borderrect.getX() + w32,
                                 (float) borderrect.getY(),
                                 (float) (borderrect.getX() + borderrect
                                          .getWidth() - w32), (float) borderrect
                                 .getY()));
                // bottom
                graphics2D
                    .setClip(new Rectangle2D
                             .Float((float) borderrect.getX() + w32 + w3 / 2, (float) (borderrect
                                                                          .getY() + borderrect
                                                                          .getHeight())
                                    - height2 - 1,
                                    (float) borderrect
                                    .getWidth() - w32 * 2 - w3, height + 2));
                graphics2D
                    .draw(new Line2D
                          .Float((float) borderrect.getX() + w32,
                                 (float) (borderrect.getY() + borderrect
                                          .getHeight()),
                                 (float) (borderrect.getX() + borderrect
                                          .getWidth() - w32),
                                 (float) (borderrect.getY() + borderrect
                                          .getHeight())));
                // reset clip
                graphics2D.setClip(null);
            }
            // left
            if (k > 1) {
                // Left and right runs follow the same scheme with k, v3 and v32, and the stroke
                // set for the left side is reused for the right. Example: height 50, lineWidth 2:
                // k = 7 and v32 = 4, so the clip runs from y + 7 to y + 43 and the dashes fall at
                // y + 10-16, 22-28 and 34-40.
                graphics2D
                    .setClip(new Rectangle2D
                             .Float((float) borderrect.getX() - width2 - 1,
                                    (float) borderrect.getY() + v32 + v3 / 2,
                                    width + 2,
                                    (float) borderrect.getHeight() - v32 * 2 - v3));
                graphics2D.setStroke(new BasicStroke(width, cap, BasicStroke.JOIN_BEVEL, 0,
                                                 new float[] { v3, v3 }, v3));
                graphics2D
                    .draw(new Line2D
                          .Float((float) borderrect.getX(),
                                 (float) (borderrect.getY() + v32),
                                 (float) borderrect.getX(),
                                 (float) (borderrect.getY() + borderrect
                                          .getHeight() - v32)));

                // right
                graphics2D
                    .setClip(new Rectangle2D
                             .Float((float) (borderrect.getX() + borderrect
                                             .getWidth()) - width2 - 1,
                                    (float) borderrect.getY() + v32 + v3 / 2,
                                    width + 2,
                                    (float) borderrect.getHeight() - v32 * 2 - v3));
                graphics2D
                    .draw(new Line2D
                          .Float((float) (borderrect.getX() + borderrect
                                          .getWidth()),
                                 (float) (borderrect.getY() + v32),
                                 (float) (borderrect.getX() + borderrect
                                          .getWidth()),
                                 (float) (borderrect.getY() + borderrect
                                          .getHeight() - v32)));
                // reset clip
                graphics2D.setClip(null);
            }
            // outlines
            // top-left: 2 outerlines
            GeneralPath gp = new GeneralPath();
            // outer
            graphics2D.setStroke(new BasicStroke(width, cap, join));

            // Each corner piece is a solid L covering v32 along the side and w32 along the top or
            // bottom. It fills the ends that the dashed runs leave open, and its vertex gets the
            // join given by the join field.
            gp.moveTo((float) borderrect.getX(),
                      (float) (borderrect.getY() + v32));
            gp.lineTo((float) borderrect.getX(), (float) borderrect.getY());
            gp.lineTo((float) (borderrect.getX() + w32),
                      (float) borderrect.getY());
            graphics2D.draw(gp);
            // top-right: 2 outerlines right
            GeneralPath gpr = new GeneralPath();
            gpr
                .moveTo((float) (borderrect.getX() + borderrect.getWidth() - w32),
                        (float) borderrect.getY());
            gpr
                .lineTo((float) (borderrect.getX() + borderrect.getWidth()),
                        (float) borderrect.getY());
            gpr
                .lineTo((float) (borderrect.getX() + borderrect.getWidth()),
                        (float) (borderrect.getY() + v32));
            graphics2D.draw(gpr);
            // bottom-right: 2 outerlines right
            GeneralPath gprb = new GeneralPath();
            gprb
                .moveTo((float) (borderrect.getX() + borderrect.getWidth() - w32),
                        (float) (borderrect.getY() + borderrect.getHeight()));
            gprb
                .lineTo((float) (borderrect.getX() + borderrect.getWidth()),
                        (float) (borderrect.getY() + borderrect.getHeight()));
            gprb
                .lineTo((float) (borderrect.getX() + borderrect.getWidth()),
                        (float) (borderrect.getY() + borderrect.getHeight() -
                                 v32));
            graphics2D.draw(gprb);
            // bottom-left: 2 outerlines left
            GeneralPath gpl = new GeneralPath();
            gpl
                .moveTo((float) (borderrect.getX() + w32),
                        (float) (borderrect.getY() + borderrect.getHeight()));
            gpl
                .lineTo((float) (borderrect.getX()),
                        (float) (borderrect.getY() + borderrect.getHeight()));
            gpl
                .lineTo((float) (borderrect.getX()),
                        (float) (borderrect.getY() + borderrect.getHeight() -
                                 v32));
            graphics2D.draw(gpl);
        }
        
        /**
         * two thin lines
         */
        if (lineStyle == 2) {
            // Two nested rectangles: the outer edge of the outer stroke and the inner edge of the
            // inner stroke lie lineWidth/2 either side of borderrect, so the pair fills the band a
            // solid stroke would. Example: lineWidth 6 on (10, 10, 100, 50): strokes 1.98 wide on
            // (7.99, 7.99, 104.02, 54.02) and (12.01, 12.01, 95.98, 45.98), covering 7 to 8.98 and
            // 11.02 to 13 on the left.
            float ww1 = (float) (0.33 * lineWidth);
            float ww2 = (float) (0.34 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() +
                                      lineWidth / 2 - ww1 / 2),
                             (float) (borderrect.getY() +
                                      lineWidth / 2 - ww1 / 2),
                             (float) (borderrect.getWidth() - lineWidth + ww1),
                             (float) (borderrect.getHeight() - lineWidth + ww1)));
        }
        
        /**
         * thick outer line, thin inner line
         */
        if (lineStyle == 3) {
            // The 0.5 stroke forms the outer rectangle and the 0.167 stroke the inner one, placed
            // past the 0.333 gap. Example: lineWidth 6 on (10, 10, 100, 50): the outer stroke
            // covers 7 to 10 on the left and the inner one about 12 to 13.
            float ww1 = (float) (0.5 * lineWidth);
            float ww2 = (float) (0.333 * lineWidth);
            float ww3 = (float) (0.167 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            bs = new BasicStroke(ww3, cap, join);
            graphics2D.setStroke(bs);
            // The origin of the inner rectangle adds every width in front of it plus half its own
            // width. Its size takes off twice those widths plus its own width once, which keeps it
            // centred, so the right and bottom sides mirror the left and top.
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 / 2),
                             (float) (borderrect.getWidth() + lineWidth -
                                      2 * ww1 - 2 * ww2 - ww3),
                             (float) (borderrect.getHeight() + lineWidth -
                                      2 * ww1 - 2 * ww2 - ww3)));
        }
        
        /**
         * thin outer line, thick inner line
         */
        if (lineStyle == 4) {
            // Mirror of style 3: the 0.167 stroke forms the outer rectangle and the 0.5 stroke the
            // inner one, with the same 0.333 gap and the same centring arithmetic.
            float ww1 = (float) (0.167 * lineWidth);
            float ww2 = (float) (0.333 * lineWidth);
            float ww3 = (float) (0.5 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            bs = new BasicStroke(ww3, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 / 2),
                             (float) (borderrect.getWidth() + lineWidth -
                                      2 * ww1 - 2 * ww2 - ww3),
                             (float) (borderrect.getHeight() + lineWidth -
                                      2 * ww1 - 2 * ww2 - ww3)));
        }
        
        /**
         * two thin lines with a wide gap
         */
        if (lineStyle == 5) {
            // Two 0.167 strokes with a 0.666 gap between them, the outer at the outside edge of
            // the band and the inner at its inside edge. Example: lineWidth 6 on (10, 10, 100,
            // 50): the strokes cover 7 to 8.002 and 11.998 to 13 on the left.
            float ww1 = (float) (0.167 * lineWidth);
            float ww2 = (float) (0.666 * lineWidth);
            float ww3 = (float) (0.167 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            bs = new BasicStroke(ww3, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 / 2),
                             (float) (borderrect.getWidth() + lineWidth -
                                      2 * ww1 - 2 * ww2 - ww3),
                             (float) (borderrect.getHeight() + lineWidth -
                                      2 * ww1 - 2 * ww2 - ww3)));
        }
        
        /**
         * thick, thin and thick line (triple)
         */
        if (lineStyle == 6) {
            // Three rectangles, each centred at the sum of the widths before it plus half its own
            // width. The third rectangle's size takes off twice the four widths before it plus its
            // own width once. The five widths sum to lineWidth, so the inner edge of the last
            // stroke lands lineWidth/2 inside borderrect.
            float ww1 = (float) (0.286 * lineWidth);
            float ww2 = (float) (0.1425 * lineWidth);
            float ww3 = (float) (0.143 * lineWidth);
            float ww4 = (float) (0.1425 * lineWidth);
            float ww5 = (float) (0.286 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            bs = new BasicStroke(ww3, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 / 2),
                             (float) (borderrect.getWidth() + lineWidth -
                                      2 * ww1 - 2 * ww2 - ww3),
                             (float) (borderrect.getHeight() + lineWidth -
                                      2 * ww1 - 2 * ww2 - ww3)));
            bs = new BasicStroke(ww5, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 + ww4 + ww5 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 + ww4 + ww5 / 2),
                             (float) (borderrect.getWidth() + lineWidth -
                                      2 * ww1 - 2 * ww2 - 2 * ww3 - 2 * ww4 - ww5),
                             (float) (borderrect.getHeight() + lineWidth -
                                      2 * ww1 - 2 * ww2 - 2 * ww3 - 2 * ww4 - ww5)));
        }
        
        /**
         * thin, thick and thin line (triple)
         */
        if (lineStyle == 7) {
            // Same three-rectangle layout with 0.143 outer strokes, 0.214 gaps and a 0.286 middle
            // stroke, summing to lineWidth.
            float ww1 = (float) (0.143 * lineWidth);
            float ww2 = (float) (0.214 * lineWidth);
            float ww3 = (float) (0.286 * lineWidth);
            float ww4 = (float) (0.214 * lineWidth);
            float ww5 = (float) (0.143 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            bs = new BasicStroke(ww3, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 / 2),
                             (float) (borderrect.getWidth() + lineWidth -
                                      2 * ww1 - 2 * ww2 - ww3),
                             (float) (borderrect.getHeight() + lineWidth -
                                      2 * ww1 - 2 * ww2 - ww3)));
            bs = new BasicStroke(ww5, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 + ww4 + ww5 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 + ww4 + ww5 / 2),
                             (float) (borderrect.getWidth() + lineWidth - 2 *
                                      ww1 - 2 * ww2 - 2 * ww3 - 2 * ww4 - ww5),
                             (float) (borderrect.getHeight() + lineWidth - 2 *
                                      ww1 - 2 * ww2 - 2 * ww3 - 2 * ww4 - ww5)));
        }
        
        /**
         * three thin lines (triple)
         */
        if (lineStyle == 8) {
            // Same three-rectangle layout with three 0.167 strokes and 0.2495 gaps, summing to
            // lineWidth.
            float ww1 = (float) (0.167 * lineWidth);
            float ww2 = (float) (0.2495 * lineWidth);
            float ww3 = (float) (0.167 * lineWidth);
            float ww4 = (float) (0.2495 * lineWidth);
            float ww5 = (float) (0.167 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            bs = new BasicStroke(ww3, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 / 2),
                             (float) (borderrect.getWidth() + lineWidth -
                                      2 * ww1 - 2 * ww2 - ww3),
                             (float) (borderrect.getHeight() + lineWidth -
                                      2 * ww1 - 2 * ww2 - ww3)));
            bs = new BasicStroke(ww5, cap, join);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 + ww4 + ww5 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 + ww2 + ww3 + ww4 + ww5 / 2),
                             (float) (borderrect.getWidth() + lineWidth - 2 *
                                      ww1 - 2 * ww2 - 2 * ww3 - 2 * ww4 - ww5),
                             (float) (borderrect.getHeight() + lineWidth - 2 *
                                      ww1 - 2 * ww2 - 2 * ww3 - 2 * ww4 - ww5)));
        }
        
        /**
         * round dots
         */
        if (lineStyle == 9) {
            // Dot slots per side: k is height / lineWidth - 1. When k is above 2 it is made odd if
            // even, and v33 = height / (k + 1) becomes the slot size, with a dot every two slots.
            // Example: height 50, lineWidth 4: 50 / 4 - 1 gives 11, which is odd, so v33 = 50 / 12
            // = 4.17 and the dots are 8.33 apart.
            float w3, w32, w33, v3, v32, v33;
            w3 = lineWidth;
            v3 = lineWidth;
            w33 = lineWidth;
            v33 = lineWidth;
            int k = (int) (borderrect.getHeight() / v3 - 1);
            v32 = lineWidth / 2;
            // more than 2 elements a long side
            if (k > 2) {
                if ((k / 2.0f - (int) (k / 2.0f)) == 0.0f) {
                    k = k - 1;
                }
                v33 = (float) (borderrect.getHeight() / (k + 1.0f));
            }
            else {
                // When a side is too short, k is 0 and the side gets no dots between its corners;
                // only the corner dots mark it.
                k = 0;
            }
            // Same fitting along the width. Example: width 100, lineWidth 4: 100 / 4 - 1 gives 24,
            // made 23, so w33 = 100 / 24 = 4.17.
            int l = (int) (borderrect.getWidth() / w3 - 1);
            w32 = lineWidth / 2;
            if (l > 2) {
                if ((l / 2.0f - (int) (l / 2.0f)) == 0.0f) {
                    l = l - 1;
                }
                w33 = (float) (borderrect.getWidth() / (l + 1.0f));
            }
            else {
                l = 0;
            }
            // create 4 dotted lines
            // top
            if (l > 1) {
                // Phase w32 cancels the half width by which the run starts in from the corner, so
                // dots fall at x + 2 * w33, x + 4 * w33 and onward. Example: width 100, lineWidth
                // 4: w33 = 4.17 and the dots run from x + 8.33 to x + 91.67, eleven in all. With
                // the corner dots at x and x + 100, every spacing is 8.33.
                graphics2D
                    .setStroke(new BasicStroke(lineWidth, 1, 1, 0,
                                               new float[] { 0, w33 * 2 }, w32));
                graphics2D
                    .draw(new Line2D
                          .Float((float) borderrect.getX() + w32,
                                 (float) borderrect.getY(),
                                 (float) (borderrect.getX() + borderrect
                                          .getWidth() - w32),
                                 (float) borderrect.getY()));
                // bottom
                graphics2D
                    .draw(new Line2D
                          .Float((float) borderrect.getX() + w32,
                                 (float) (borderrect.getY() + borderrect
                                          .getHeight()),
                                 (float) (borderrect.getX() + borderrect
                                          .getWidth() - w32),
                                 (float) (borderrect.getY() + borderrect
                                          .getHeight())));
            }
            // left
            if (k > 1) {
                // Left and right use v33 and v32 the same way. Example: height 50, lineWidth 4:
                // dots at y + 8.33 up to y + 41.67, five per side.
                graphics2D
                    .setStroke(new BasicStroke(lineWidth, 1, 1, 0,
                                               new float[] { 0, v33 * 2 }, v32));
                graphics2D
                    .draw(new Line2D
                          .Float((float) borderrect.getX(),
                                 (float) (borderrect.getY() + v32),
                                 (float) borderrect.getX(),
                                 (float) (borderrect.getY() + borderrect
                                          .getHeight() - v32)));
                // right
                graphics2D
                    .draw(new Line2D
                          .Float((float) (borderrect.getX() + borderrect
                                          .getWidth()),
                                 (float) (borderrect.getY() + v32),
                                 (float) (borderrect.getX() + borderrect
                                          .getWidth()),
                                 (float) (borderrect.getY() + borderrect
                                          .getHeight() - v32)));
            }
            // corners
            graphics2D
                .setStroke(new BasicStroke(lineWidth, 1, 1, 0,
                                           new float[] { 0, lineWidth }, 0));
            // Each corner gets a single dot. The pattern {0, lineWidth} with phase 0 puts a dot at
            // the corner, the start of a segment one unit right and one unit down. The next dot,
            // lineWidth along, falls past the segment's end of about 1.41 whenever lineWidth
            // exceeds that.
            graphics2D
                .draw(new Line2D
                      .Float((float) borderrect.getX(),
                             (float) borderrect.getY(),
                             (float) (borderrect.getX() + 1),
                             (float) (borderrect.getY() + 1)));
            
            // The other three corners use the same short diagonal segment, each started at its
            // corner point, so every dot is centred on a corner of borderrect.
            graphics2D
                .draw(new Line2D
                      .Float((float) (borderrect.getX() + borderrect.getWidth()),
                             (float) (borderrect.getY()),
                             (float) (borderrect.getX() + 1 + borderrect
                                      .getWidth()),
                             (float) (borderrect.getY() + 1)));
            graphics2D
                .draw(new Line2D
                      .Float((float) borderrect.getX(),
                             (float) (borderrect.getY() +
                                      borderrect.getHeight()),
                             (float) (borderrect.getX() + 1),
                             (float) (borderrect.getY() + 1 + borderrect
                                      .getHeight())));
            graphics2D
                .draw(new Line2D
                      .Float((float) (borderrect.getX() + borderrect.getWidth()),
                             (float) (borderrect.getY() +
                                      borderrect.getHeight()),
                             (float) (borderrect.getX() + 1 + borderrect
                                      .getWidth()),
                             (float) (borderrect.getY() +  1 + borderrect
                                      .getHeight())));
        }
    }

	/**
	 * Recomputes lineWidth from baseWidth, so scales are absolute rather than cumulative: a base
	 * of 2 with scale 1.5 gives 3, and a later scale of 1 returns it to 2. The new stroke has the
	 * default cap and join of BasicStroke. The line methods build their own strokes from
	 * lineWidth, so the scale reaches them through that field.
	 */
	public boolean applyScale(double scale) {
		
		// rebuilds the stroke for the scaled line width; always reports a change
		lineWidth = (float)(baseWidth *  scale);
		stroke = new BasicStroke(lineWidth * 1.0F);
		return true;

	}
}
