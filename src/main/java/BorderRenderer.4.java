import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Draws a rectangular border around the bounds of an Area. lineStyle picks the pattern and mode
 * picks where it sits relative to the bounds.
 */
public class BorderRenderer {

    private static final int ALIGN_CENTER = 0;
    private static final int ALIGN_INSIDE = 1;
    private static final int ALIGN_OUTSIDE = 2;
    /**
     * 0 solid, 1 dashed with solid corners, 2 to 8 bands of parallel lines, 9 round dots. Any
     * other value sets the color and draws nothing.
     */
    public byte lineStyle = 0;
    public Color foregroundColor;
    /**
     * Total thickness of every style's band, centered on the rectangle's edges. BasicStroke
     * rejects negative widths.
     */
    public float lineWidth;
    /**
     * One of the ALIGN_ constants. Any other value leaves ww at 0 and the rectangle unchanged, so
     * it draws as ALIGN_CENTER does.
     */
    public byte mode = BorderRenderer.ALIGN_CENTER;
    /**
     * The BasicStroke cap for styles 0 to 8. Style 9 always uses round caps.
     */
    public int cap = BasicStroke.CAP_BUTT;
    /**
     * Passed as the join argument of BasicStroke, so it must be 0, 1 or 2 (JOIN_MITER, JOIN_ROUND,
     * JOIN_BEVEL). Other values make BasicStroke throw IllegalArgumentException.
     */
    public int count;

    /**
     *create border rect
     */
    public void drawBorder(final Graphics g, final Area area) {
        
        // g must be a Graphics2D, or this cast throws ClassCastException. The border follows the
        // bounding box of area, not its outline. g is left with foregroundColor and the last
        // stroke set.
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
            // ww is half of lineWidth rounded up to a whole unit: 4 gives 2, 3 gives 2, 2.5 gives
            // 2. Only exact even widths take the plain halving, where no rounding is needed.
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
            if (lineWidth % 2.0F == 0.0F) {
                ww = lineWidth / 2.0F;
            }
            else {
                ww = (int) (lineWidth / 2.0F) + 1;
            }
            // Shrinking by ww on every side keeps the centered stroke within the area's bounds.
            // Example: lineWidth 3 gives ww 2, so a stroke reaching 1.5 past the new edges ends
            // 0.5 inside the bounds. For even widths it touches the bounds exactly.
            borderrect
                .setRect(borderrect.getX() + ww,
                         borderrect.getY() + ww,
                         borderrect.getWidth() - 2 * ww - 0,
                         borderrect.getHeight() - 2 * ww - 0);
            // Reset so that in inside mode the outline copy below keeps the area's vertices where
            // they are.
            ww = 0;
        }
        
        /**
         * OUTSIDE
         */
        if (mode == ALIGN_OUTSIDE) {
            if (lineWidth % 2.0F == 0.0F) {
                ww = lineWidth / 2.0F;
            }
            else {
                ww = (int) (lineWidth / 2.0F) + 1;
            }
            // Growing by ww puts the centered stroke outside the area's bounds, with the same
            // rounding gap as in inside mode.
            borderrect
                .setRect(borderrect.getX() - ww,
                         borderrect.getY() - ww,
                         borderrect.getWidth() + 2 * ww - 0,
                         borderrect.getHeight() + 2 * ww - 0);
            // In outside mode, outline vertices on the bounding box are pushed out by the full
            // lineWidth, not by ww.
            ww = lineWidth;
        }
        
        // Copies the area's outline, subpath by subpath, into generalpathall. Every move or line
        // vertex lying on a bounding-box edge is pushed outward by ww. Curve points are copied
        // unmoved. A subpath is kept only once its SEG_CLOSE arrives.
        PathIterator path = area.getPathIterator(null);
        while (!path.isDone()) {
            type = path.currentSegment(coords);
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    // A fresh path per SEG_MOVETO, so each subpath is appended on its own at its
                    // close.
                    generalPath = new GeneralPath();
                    
                    // Exact comparison of float coordinates with the double bounds: only vertices
                    // equal to a bound after widening are moved. A corner vertex passes two tests
                    // and moves diagonally.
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
                    // connect false keeps each subpath separate instead of joining it to the end
                    // of the previous one.
                    generalpathall.append(generalPath, false);
                    break;
                default:
                    break;
            }
            
            path.next();
        }
        new Area(generalpathall).add(area);
        graphics2D.setColor(foregroundColor);
        
        if (12.0f < lineWidth) {
            float v = 1.2f * lineWidth;
        }
        
        /**
         * SOLID
         */
        BasicStroke basicStroke;
        // One stroke of lineWidth centered on borderrect, so mode alone decides whether the border
        // lies across, inside or outside the area's bounds. Every style keeps its ink within
        // lineWidth / 2 of borderrect's edges.
        if (lineStyle == 0) {
            basicStroke = new BasicStroke(lineWidth, cap, count);
            graphics2D.setStroke(basicStroke);
            graphics2D.draw(borderrect);
        }
        
        /**
         * DASHED sides with solid corners
         */
        if (lineStyle == 1) {
            float w3, w32, v3, v32;
            w3 = 3 * lineWidth;
            v3 = 3 * lineWidth;
            // k is how many segments of length v3 fit along the height, less one. When k > 2 it is
            // made odd and v3 is stretched so that k segments, plus two equal corner runs v32,
            // fill the height exactly. Example: height 100 and lineWidth 3 give v3 = 9 and k = 10.
            // k becomes 9, v3 = 100 / 10 = 10, and v32 = (100 - 90) / 2 = 5.
            int k = (int) (borderrect.getHeight() / v3 - 1);
            v32 = (float) (borderrect.getHeight() / 4);
            // more than 2 elements a long side
            if (k > 2) {
                // Even test on the fractional part of k / 2. With k odd, the gap-first dash
                // pattern both starts and ends on a gap, so no dash touches a corner piece.
                if ((k / 2.0f - (int) (k / 2.0f)) == 0.0f) {
                    k = k - 1;
                    v3 = (float) (borderrect.getHeight() / (k + 1.0f));
                }
                v32 = (float) ((borderrect.getHeight() - v3 * k) / 2);
            }
            else {
                // A side too short for three segments gets no dashes. v32 stays a quarter of the
                // side, so the corner pieces cover a quarter from each end and the middle half of
                // that side stays empty.
                k = 0;
            }
            // The width follows the same rule as the height, giving l segments of w3 and corner
            // runs w32.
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
                l = 0;
            }
            // create 4 lines
            float width = lineWidth;
            float height = lineWidth;
            float width2 = width / 2.0f;
            float height2 = height / 2.0f;
            
            // top
            if (l > 1) {
                // k and l are now either 0 or an odd count of at least 3, so the > 1 tests skip
                // only sides found too short. The clip is a band that starts and ends half a
                // segment inside the dashed run and reaches 1 unit beyond each half of the stroke.
                // Anything the dash stroke paints outside it is cut off. The clip is afterwards
                // cleared with null, which also drops any clip the caller had set on g.
                graphics2D
                    .setClip(new Rectangle2D
                             .Float((float) borderrect.getX() + w32 + w3 / 2, (float) borderrect.getY() - height2 - 1, (float) borderrect
                                    .getWidth() - w32 * 2 - w3, height + 2));
                // Phase w3 starts the pattern inside its gap, so the run from w32 to width - w32
                // begins and ends with a gap. A miter limit of 0 is accepted only because the join
                // is JOIN_BEVEL. lineWidth must be above 0 for this style: at 0 the dash array
                // becomes {0, 0}, which BasicStroke rejects with IllegalArgumentException.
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
            graphics2D.setStroke(new BasicStroke(width, cap, count));

            // Each corner piece is a solid L covering v32 along the side and w32 along the top or
            // bottom. It fills the ends that the dashed runs leave open, and its vertex gets the
            // join given by count.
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
            float ww1 = (float) (0.33 * lineWidth);
            float ww2 = (float) (0.34 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, count);
            graphics2D.setStroke(bs);
            // The outer rectangle is moved out by (lineWidth - ww1) / 2, so its stroke's outer
            // edge sits at edge - lineWidth / 2. The inner one is moved in by the same amount, so
            // its stroke's inner edge sits at edge + lineWidth / 2. Example: lineWidth 6 gives two
            // strokes of 1.98 and a gap of 2.04 (ww2).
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
            // Bands from outside in: line ww1, gap ww2, line ww3. The fractions add up to 1, so
            // the bands fill exactly lineWidth. Example: lineWidth 12 gives 6, about 4 and about
            // 2.
            float ww1 = (float) (0.5 * lineWidth);
            float ww2 = (float) (0.333 * lineWidth);
            float ww3 = (float) (0.167 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, count);
            graphics2D.setStroke(bs);
            // The first rectangle is inset from the outer edge (edge - lineWidth / 2) by half its
            // own stroke.
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            bs = new BasicStroke(ww3, cap, count);
            graphics2D.setStroke(bs);
            // Inset from the outer edge by ww1 + ww2 + ww3 / 2. The size shrinks by twice that,
            // hence 2 * ww1 + 2 * ww2 + ww3.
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
            // Same layout, with the thin line outside: 0.167 + 0.333 + 0.5 = 1.
            float ww1 = (float) (0.167 * lineWidth);
            float ww2 = (float) (0.333 * lineWidth);
            float ww3 = (float) (0.5 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, count);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            bs = new BasicStroke(ww3, cap, count);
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
            // Same layout with a wide gap: 0.167 + 0.666 + 0.167 = 1.
            float ww1 = (float) (0.167 * lineWidth);
            float ww2 = (float) (0.666 * lineWidth);
            float ww3 = (float) (0.167 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, count);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            bs = new BasicStroke(ww3, cap, count);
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
            // Five bands, line, gap, line, gap, line: 0.286 + 0.1425 + 0.143 + 0.1425 + 0.286 = 1.
            float ww1 = (float) (0.286 * lineWidth);
            float ww2 = (float) (0.1425 * lineWidth);
            float ww3 = (float) (0.143 * lineWidth);
            float ww4 = (float) (0.1425 * lineWidth);
            float ww5 = (float) (0.286 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, count);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            bs = new BasicStroke(ww3, cap, count);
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
            bs = new BasicStroke(ww5, cap, count);
            graphics2D.setStroke(bs);
            // Inset by all four earlier bands plus ww5 / 2, so this band ends at edge + lineWidth
            // / 2.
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
            // Five bands: 0.143 + 0.214 + 0.286 + 0.214 + 0.143 = 1.
            float ww1 = (float) (0.143 * lineWidth);
            float ww2 = (float) (0.214 * lineWidth);
            float ww3 = (float) (0.286 * lineWidth);
            float ww4 = (float) (0.214 * lineWidth);
            float ww5 = (float) (0.143 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, count);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            bs = new BasicStroke(ww3, cap, count);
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
            bs = new BasicStroke(ww5, cap, count);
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
            // Five bands: 0.167 + 0.2495 + 0.167 + 0.2495 + 0.167 = 1.
            float ww1 = (float) (0.167 * lineWidth);
            float ww2 = (float) (0.2495 * lineWidth);
            float ww3 = (float) (0.167 * lineWidth);
            float ww4 = (float) (0.2495 * lineWidth);
            float ww5 = (float) (0.167 * lineWidth);
            BasicStroke bs = new BasicStroke(ww1, cap, count);
            graphics2D.setStroke(bs);
            graphics2D
                .draw(new Rectangle2D
                      .Float((float) (borderrect.getX() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (borderrect.getY() -
                                      lineWidth / 2 + ww1 / 2),
                             (float) (lineWidth - ww1 + borderrect.getWidth()),
                             (float) (lineWidth - ww1 + borderrect.getHeight())));
            bs = new BasicStroke(ww3, cap, count);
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
            bs = new BasicStroke(ww5, cap, count);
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
            float w3, w32, w33, v3, v32, v33;
            w3 = lineWidth;
            v3 = lineWidth;
            w33 = lineWidth;
            v33 = lineWidth;
            // Dots are counted with spacing lineWidth. Counts above 2 are made odd, and v33 and
            // w33 set the dot spacing.
            int k = (int) (borderrect.getHeight() / v3 - 1);
            v32 = lineWidth / 2;
            // more than 2 elements a long side
            if (k > 2) {
                if ((k / 2.0f - (int) (k / 2.0f)) == 0.0f) {
                    k = k - 1;
                }
                // Example: height 100 and lineWidth 4 give k = 24, which becomes 23. v33 = 100 /
                // 24 ≈ 4.17, so dots repeat every 2 * v33 ≈ 8.33.
                v33 = (float) (borderrect.getHeight() / (k + 1.0f));
            }
            else {
                k = 0;
            }
            int l = (int) (borderrect.getWidth() / w3 - 1);
            w32 = lineWidth / 2;
            if (l > 2) {
                if ((l / 2.0f - (int) (l / 2.0f)) == 0.0f) {
                    l = l - 1;
                }
                w33 = (float) (borderrect.getWidth() / (l - 1.0f));
            }
            else {
                l = 0;
            }
            // create 4 dotted lines
            // top
            if (l > 1) {
                // Cap 1 and join 1 are CAP_ROUND and JOIN_ROUND, which is also why miter limit 0
                // is accepted. A zero-length dash with round caps paints a dot of diameter
                // lineWidth, once per period of 2 * w33. The phase w32 equals the run's start
                // offset from the corner, so dots land at whole multiples of 2 * w33 measured from
                // the corner.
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
            // Phase 0 puts a dash, and so a dot, on each corner point. The 1-unit diagonal only
            // gives the stroke a direction. A second dot, at distance lineWidth along it, appears
            // only when lineWidth is below the diagonal's length of about 1.41.
            graphics2D
                .draw(new Line2D
                      .Float((float) borderrect.getX(),
                             (float) borderrect.getY(),
                             (float) (borderrect.getX() + 1),
                             (float) (borderrect.getY() + 1)));
            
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
}
