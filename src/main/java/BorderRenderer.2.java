import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * Draws border lines and holds the border's colours, width, line style and mode.
 **/
public class BorderRenderer {

    /** The graphics color of the element */
    public Color foregroundColor;
    /** The background color of the element */
    public Color backgroundColor;
    /** The line width of the line */
    public float lineWidth;
    /** The stroke to be used to draw a line */
    public Stroke stroke;

    /** The style of the border line */
    public byte lineStyle = 0;
    /** The line endings */
    public int cap = 0;
    /** The line joins */
    public int count;
    /** The mode of the line */
    public byte mode = 0;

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
        // when the join is JOIN_MITER, so these constructors would throw if count still held 0. A
        // single Line2D segment has no joins, so the forced value does not change the shape of any
        // line drawn here.
        int savedJoin = count;
        count = 2;
        // Colour, background and the strokes set below stay on the shared Graphics2D after this
        // method returns. draw paints with the foreground colour. The background colour only
        // affects later clearRect calls on the same graphics.
        graphics.setColor(foregroundColor);
        graphics.setBackground(backgroundColor);
        // single solid line
        if (lineStyle == 0) {
            // The stroke is centred on its path, so the full lineWidth spreads half a width to
            // each side of the path. With the default cap 0, CAP_BUTT, the line ends exactly at
            // the two points. Caps 1 and 2 extend it half a width past each end. BasicStroke
            // throws IllegalArgumentException for a negative width or a cap outside 0 to 2.
            stroke = new BasicStroke(lineWidth * 1.0F, cap, count);
            graphics.setStroke(stroke);
            // Mode 0 of the solid style is handled here for every direction. The horizontal,
            // vertical and sloped branches that follow only deal with modes 1 and 2.
            if (mode == 0) {
                graphics.draw(new Line2D.Float(x1, y1, x2, y2));
            } else {
                // Horizontal is tested before vertical, so a zero-length line with both points
                // equal is treated as horizontal. A mode other than 1 or 2 that reaches this
                // branch draws nothing and returns.
                if (y2 == y1) {
                    if (mode == 1) {
                        Line2D.Float aLine;
                        // The edge test is exact float equality. Only a y2 that matches objecty2
                        // exactly takes the first branch, and anything else takes the else branch.
                        // Moving the path half a width off the line puts one edge of the stroke on
                        // the given line. Example: lineWidth 4 and y 10 give a path at y 8 whose
                        // stroke covers y 6 to 10.
                        if (y2 == objecty2) {
                            aLine = new Line2D.Float(x1, y1 - lineWidth / 2.0F, x2, y2 - lineWidth / 2.0F);
                        } else {
                            aLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F, x2, y2 + lineWidth / 2.0F);
                        }
                        graphics.draw(aLine);
                    }
                    // Mode 2 tests objecty1 but shifts the same way as mode 1 when its edge
                    // matches. Whenever the line lies on just one of the two edges, modes 1 and 2
                    // therefore put the stroke on opposite sides of it.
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
                // Vertical lines follow the horizontal rules, with objectx2 and objectx1 in place
                // of objecty2 and objecty1 and the half-width shift applied to x.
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
                // x2 differs from x1 here because the vertical case has already returned, so this
                // division cannot be by zero. y2 differs from y1 too, so exactly one of the two
                // direction tests below holds. atan returns an angle between -90 and 90 degrees.
                // Its sine carries the sign of the slope and its cosine is positive, and the
                // offset branches below rely on those signs.
                float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
                float offsetx2 = 0.0F;
                float offsety2 = 0.0F;
                // Here x and y change in the same direction. The unit normal of the line is
                // (|sin|, -|cos|) or its opposite, so the x and y offsets below always take
                // opposite signs. Example: lineWidth 4 from (0, 0) to (10, 10) gives a 45 degree
                // angle and offsets of about 1.414 on each axis. Mode 2 then draws from (1.414,
                // -1.414) to (11.414, 8.586).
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
                // Here x and y change in opposite directions and the sine is negative. The offsets
                // are left signed, without Math.abs, so x - offsetx1 moves toward larger x. The
                // normal is then (|sin|, |cos|) or its opposite. Example: lineWidth 4 from (0, 10)
                // to (10, 0) gives offsetx1 of about -1.414 and offsety1 of about 1.414, so mode 1
                // starts at (1.414, 11.414).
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
            // The nominal dash and gap are each three line widths. The real dash is stretched from
            // this so the pattern fits the line exactly.
            float xGap = lineWidth * 3.0F;
            float yGap = lineWidth * 3.0F;
            float endlength = lineWidth * 3.0F;
            float incrementalLength = lineWidth * 3.0F;
            // The section count truncates toward zero, so 6.67 nominal dashes become 6.
            int sections = (int) ((y2 - y1) / yGap);
            float yDash;
            if (sections > 2) {
                // This is an evenness test: sections / 2.0F has no fractional part only when the
                // count is even. An even count is lowered by one so the line is cut into an odd
                // number of equal pieces. With the pattern dash-on, dash-off starting at phase 0,
                // an odd count starts and ends the line with a dash. Example: lineWidth 2 and a
                // length of 40 give 40 / 6 = 6.67, truncated to 6 and lowered to 5. The dash is 8,
                // and the pattern runs on, off, on, off, on.
                if (sections / 2.0F - (int) (sections / 2.0F) == 0.0F) {
                    sections--;
                }
                yDash = (y2 - y1) / sections;
            } else {
                int gapCount = 0;
                float gapLength = y2 - y1;
                yDash = y2 - y1;
            }
            // The x count is computed as an int and stored in a float, so the same evenness test
            // works on it. Both counts are worked out for every line. Only the one along the
            // line's direction is used: xDash for horizontal lines and yDash for vertical ones.
            float xSections = (int) ((x2 - x1) / xGap);
            float xDash;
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
            if (y2 == y1) {
                // The dash length comes from x2 - x1, so a horizontal line must run toward larger
                // x. A negative dash makes BasicStroke throw IllegalArgumentException. A
                // zero-length line, which is sent to this branch, gives the dash array {0, 0},
                // which BasicStroke rejects because every dash length is zero.
                stroke = new BasicStroke(lineWidth * 1.0F, cap, count, 0.0F, new float[]{xDash, xDash},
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
            if (x2 == x1) {
                // Vertical dashes take their length from y2 - y1, so y2 must be greater than y1.
                // Otherwise yDash is negative and the stroke constructor throws.
                stroke = new BasicStroke(lineWidth * 1.0F, cap, count, 0.0F, new float[]{yDash, yDash},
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
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            float segmentLength = lineWidth * 3.0F;
            float spacing = lineWidth * 3.0F;
            // Sloped dashed lines fit the dash to the true length along the line rather than to
            // one axis. This length is positive in either drawing direction, so the dash array is
            // valid however the points are ordered. Example: lineWidth 2 from (0, 0) to (30, 40)
            // gives a length of 50 and 50 / 6 = 8 sections, lowered to 7, for a dash of about
            // 7.14.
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
            // One dashed stroke serves every mode of a sloped line, so it is set before the
            // direction tests.
            stroke = new BasicStroke(lineWidth * 1.0F, cap, count, 0.0F, new float[]{diagonalDash, diagonalDash},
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
                // The dashed stroke is built inside this style, so mode 0 for sloped lines is
                // drawn here, unlike the solid style, which drew it earlier.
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
            // The two strokes and the gap add up to the full width: 0.33 + 0.34 + 0.33 = 1.0.
            // Example: lineWidth 6 gives two strokes of 1.98 with a gap of 2.04.
            float thickness = (float) (0.33 * lineWidth);
            float gap = (float) (0.34 * lineWidth);
            // Both lines have the same width, so one stroke is set once for the whole style.
            stroke = new BasicStroke(thickness * 1.0F, cap, count);
            graphics.setStroke(stroke);
            if (y2 == y1) {
                if (mode == 1) {
                    // The inner line sits half a stroke from the given line so its edge touches
                    // it. The outer line is a stroke plus the gap further out, so the pair ends
                    // lineWidth from the line. With lineWidth 6 the centres are 0.99 and 5.01
                    // away, and the outer edge is at 6.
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
                if (mode == 0) {
                    // In mode 0 each centre sits lineWidth / 2 - thickness / 2 from the line,
                    // which keeps the outer edges half the width either side. With lineWidth 6
                    // that is 3 - 0.99 = 2.01.
                    graphics.draw(new Line2D.Float(x1, y1 + lineWidth / 2.0F - thickness / 2.0F, x2,
                            y2 + lineWidth / 2.0F - thickness / 2.0F));
                    graphics.draw(new Line2D.Float(x1, y1 - lineWidth / 2.0F + thickness / 2.0F, x2,
                            y2 - lineWidth / 2.0F + thickness / 2.0F));
                }
                return;
            }
            if (x2 == x1) {
                // In the vertical case mode 2 checks objectx2 and mode 1 checks objectx1. Each
                // moves toward larger x when its edge matches and toward smaller x otherwise.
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
            // As in the solid style, x2 differs from x1 here and exactly one direction test
            // matches.
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                if (mode == 0) {
                    // Sloped mode 0 moves each line (lineWidth - thickness) / 2 along the normal,
                    // keeping the outer edges half the width from the line as in the horizontal
                    // case.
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
                    // There is no Math.abs here. The sine is negative, so x + offsetX moves toward
                    // smaller x while y - offsetY moves toward smaller y, which still follows the
                    // normal.
                    float offsetX = (float) ((lineWidth - thickness) / 2.0F * Math.sin(slope));
                    float offsetY = (float) ((lineWidth - thickness) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    float offsetX = (float) Math.abs(thickness / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thickness / 2.0F * Math.cos(slope));
                    // In this direction the normal is (|sin|, |cos|), so both coordinates take the
                    // same sign. Mode 1 adds to x and y, and mode 2 subtracts from both.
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
            // This style uses thinner strokes than style 2 with the same gap. Example: lineWidth 6
            // gives strokes of 1.002 and a gap of 2.04.
            float thickness = (float) (0.167 * lineWidth);
            float gap = (float) (0.34 * lineWidth);
            stroke = new BasicStroke(thickness * 1.0F, cap, count);
            graphics.setStroke(stroke);
            if (y2 == y1) {
                if (mode == 1) {
                    if (y2 == objecty2) {
                        graphics.draw(new Line2D.Float(x1, y1 - thickness / 2.0F, x2, y2 - thickness / 2.0F));
                        // In the horizontal and vertical cases the outer line sits two gaps beyond
                        // the inner one. With lineWidth 6 its centre is 1.002 + 4.08 + 0.501 =
                        // 5.583 from the line.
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
                    // Mode 0 puts the two thin lines at the outer edges of the full width, leaving
                    // lineWidth - 2 * thickness between them. With lineWidth 6 each centre is 3 -
                    // 0.501 = 2.499 from the line.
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
            // The three parts add up to the full width: 0.5 + 0.333 + 0.167 = 1.0. Example:
            // lineWidth 6 gives a thick line of 3, a gap of 1.998 and a thin line of 1.002.
            float thick = (float) (0.5 * lineWidth);
            float gap = (float) (0.333 * lineWidth);
            float thin = (float) (0.167 * lineWidth);
            if (y2 == y1) {
                if (mode == 1) {
                    if (y2 == objecty2) {
                        // The two lines have different widths, so each gets its own stroke, set
                        // just before its draw. Drawing a line before its setStroke would give it
                        // the width of the previous line.
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 - thin / 2.0F, x2, y2 - thin / 2.0F);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        // The thick line's centre is thin + gap + thick / 2 out, so its outer edge
                        // lands at lineWidth. With lineWidth 6 that is 1.002 + 1.998 + 1.5 = 4.5,
                        // with the edge at 6.
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 - (thin + gap + thick / 2.0F), x2,
                                y2 - (thin + gap + thick / 2.0F));
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    } else {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 + thin / 2.0F, x2, y2 + thin / 2.0F);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 + thin + gap + thick / 2.0F, x2,
                                y2 + thin + gap + thick / 2.0F);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                if (mode == 2) {
                    if (y2 == objecty1) {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 - thin / 2.0F, x2, y2 - thin / 2.0F);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 - (thin + gap + thick / 2.0F), x2,
                                y2 - (thin + gap + thick / 2.0F));
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    } else {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 + thin / 2.0F, x2, y2 + thin / 2.0F);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 + thin + gap + thick / 2.0F, x2,
                                y2 + thin + gap + thick / 2.0F);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                if (mode == 0) {
                    // In mode 0 the thin line takes the larger-y side and the thick line the
                    // smaller-y side. Each is inset by half its own width so the pair spans
                    // lineWidth centred on the line.
                    Line2D.Float firstLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F - thin / 2.0F, x2,
                            y2 + lineWidth / 2.0F - thin / 2.0F);
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(firstLine);
                    Line2D.Float secondLine = new Line2D.Float(x1, y1 - lineWidth / 2.0F + thick / 2.0F, x2,
                            y2 - lineWidth / 2.0F + thick / 2.0F);
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(secondLine);
                }
                return;
            }
            if (x2 == x1) {
                if (mode == 2) {
                    if (x2 == objectx2) {
                        Line2D.Float firstLine = new Line2D.Float(x1 + thin / 2.0F, y1, x2 + thin / 2.0F, y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 + thin + gap + thick / 2.0F, y1,
                                x2 + thin + gap + thick / 2.0F, y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    } else {
                        Line2D.Float firstLine = new Line2D.Float(x1 - thin / 2.0F, y1, x2 - thin / 2.0F, y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 - (thin + gap + thick / 2.0F), y1,
                                x2 - (thin + gap + thick / 2.0F), y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                if (mode == 1) {
                    if (x2 == objectx1) {
                        Line2D.Float firstLine = new Line2D.Float(x1 + thin / 2.0F, y1, x2 + thin / 2.0F, y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 + thin + gap + thick / 2.0F, y1,
                                x2 + thin + gap + thick / 2.0F, y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    } else {
                        Line2D.Float firstLine = new Line2D.Float(x1 - thin / 2.0F, y1, x2 - thin / 2.0F, y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 - (thin + gap + thick / 2.0F), y1,
                                x2 - (thin + gap + thick / 2.0F), y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                if (mode == 0) {
                    // For vertical lines in mode 0 the thick line goes on the larger-x side and
                    // the thin line on the smaller-x side.
                    Line2D.Float firstLine = new Line2D.Float(x1 + lineWidth / 2.0F - thick / 2.0F, y1,
                            x2 + lineWidth / 2.0F - thick / 2.0F, y2);
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(firstLine);
                    Line2D.Float secondLine = new Line2D.Float(x1 - lineWidth / 2.0F + thin / 2.0F, y1,
                            x2 - lineWidth / 2.0F + thin / 2.0F, y2);
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(secondLine);
                }
                return;
            }
            // The sloped branches also switch strokes between the two lines, and setStroke always
            // comes before the draw it applies to.
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thin / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thin / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thin + gap + thick / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thin + gap + thick / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + outerX, y1 - outerY, x2 + outerX, y2 - outerY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thick + gap + thin / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thick + gap + thin / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - outerX, y1 + outerY, x2 - outerX, y2 + outerY));
                }
            }
            if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thick + gap + thin / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thick + gap + thin / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + outerX, y1 + outerY, x2 + outerX, y2 + outerY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thin / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thin / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thin + gap + thick / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thin + gap + thick / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - outerX, y1 - outerY, x2 - outerX, y2 - outerY));
                }
            }
        }
        // thick line on the inside, thin line on the outside
        if (lineStyle == 4) {
            // This style uses the same three widths as style 3 in the other order next to the
            // line: thick 0.5, gap 0.333 and thin 0.167 of lineWidth.
            float thin = (float) (0.167 * lineWidth);
            float gap = (float) (0.333 * lineWidth);
            float thick = (float) (0.5 * lineWidth);
            if (y2 == y1) {
                if (mode == 1) {
                    if (y2 == objecty2) {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 - thick / 2.0F, x2, y2 - thick / 2.0F);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        // The thin line's centre is gap + thick + thin / 2 out. With lineWidth 6
                        // that is 1.998 + 3 + 0.501 = 5.499, with the outer edge at 6.
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 - (gap + thick + thin / 2.0F), x2,
                                y2 - (gap + thick + thin / 2.0F));
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    } else {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 + thick / 2.0F, x2, y2 + thick / 2.0F);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 + gap + thick + thin / 2.0F, x2,
                                y2 + gap + thick + thin / 2.0F);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                if (mode == 2) {
                    // y1 equals y2 in this branch, so testing y1 against objecty1 is the same as
                    // testing y2.
                    if (y1 == objecty1) {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 - thick / 2.0F, x2, y2 - thick / 2.0F);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 - (gap + thick + thin / 2.0F), x2,
                                y2 - (gap + thick + thin / 2.0F));
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    } else {
                        Line2D.Float firstLine = new Line2D.Float(x1, y1 + thick / 2.0F, x2, y2 + thick / 2.0F);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1, y1 + (thick + gap + thin / 2.0F), x2,
                                y2 + (gap + thick + thin / 2.0F));
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                if (mode == 0) {
                    Line2D.Float firstLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F - thick / 2.0F, x2,
                            y2 + lineWidth / 2.0F - thick / 2.0F);
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(firstLine);
                    Line2D.Float secondLine = new Line2D.Float(x1, y1 - lineWidth / 2.0F + thin / 2.0F, x2,
                            y2 - lineWidth / 2.0F + thin / 2.0F);
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(secondLine);
                }
                return;
            }
            if (x2 == x1) {
                // In this style the edge test is outermost and the mode test inside it. If x2
                // matches neither objectx2 nor objectx1, modes 1 and 2 draw nothing. If both edges
                // equal x2, both blocks run and lines are drawn on both sides. Mode 0 below does
                // not depend on the edges.
                if (x2 == objectx2) {
                    if (mode == 2) {
                        Line2D.Float firstLine = new Line2D.Float(x1 + thick / 2.0F, y1, x2 + thick / 2.0F, y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 + (gap + thick + thin / 2.0F), y1,
                                x2 + (gap + thick + thin / 2.0F), y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                    if (mode == 1) {
                        Line2D.Float firstLine = new Line2D.Float(x1 - thick / 2.0F, y1, x2 - thick / 2.0F, y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 - (gap + thick + thin / 2.0F), y1,
                                x2 - (gap + thick + thin / 2.0F), y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                if (x2 == objectx1) {
                    if (mode == 2) {
                        Line2D.Float firstLine = new Line2D.Float(x1 - thick / 2.0F, y1, x2 - thick / 2.0F, y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 - (gap + thick + thin / 2.0F), y1,
                                x2 - (gap + thick + thin / 2.0F), y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                    if (mode == 1) {
                        Line2D.Float firstLine = new Line2D.Float(x1 + thick / 2.0F, y1, x2 + thick / 2.0F, y2);
                        stroke = new BasicStroke(thick * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(firstLine);
                        Line2D.Float secondLine = new Line2D.Float(x1 + (gap + thick + thin / 2.0F), y1,
                                x2 + (gap + thick + thin / 2.0F), y2);
                        stroke = new BasicStroke(thin * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(secondLine);
                    }
                }
                if (mode == 0) {
                    Line2D.Float firstLine = new Line2D.Float(x1 + lineWidth / 2.0F - thin / 2.0F, y1,
                            x2 + lineWidth / 2.0F - thin / 2.0F, y2);
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(firstLine);
                    Line2D.Float secondLine = new Line2D.Float(x1 - lineWidth / 2.0F + thick / 2.0F, y1,
                            x2 - lineWidth / 2.0F + thick / 2.0F, y2);
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(secondLine);
                }
                return;
            }
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thick + gap + thin / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thick + gap + thin / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + outerX, y1 - outerY, x2 + outerX, y2 - outerY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thin / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thin / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thin + gap + thick / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thin + gap + thick / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - outerX, y1 + outerY, x2 - outerX, y2 + outerY));
                }
            }
            if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                if (mode == 0) {
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thin / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thin / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thin + gap + thick / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thin + gap + thick / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + outerX, y1 + outerY, x2 + outerX, y2 + outerY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(thick * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(thick / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(thick / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(thin * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float outerX = (float) Math.abs((thick + gap + thin / 2.0F) * Math.sin(slope));
                    float outerY = (float) Math.abs((thick + gap + thin / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - outerX, y1 - outerY, x2 - outerX, y2 - outerY));
                }
            }
        }
        // three lines: two outer lines and a middle line
        if (lineStyle == 6) {
            // The five widths add up to lineWidth: 0.286 + 0.1425 + 0.143 + 0.1425 + 0.286 = 1.0.
            // Example: lineWidth 7 gives outer lines of 2.002, gaps of 0.9975 and a middle line of
            // 1.001.
            float outer = (float) (0.286 * lineWidth);
            float gap = (float) (0.1425 * lineWidth);
            float middle = (float) (0.143 * lineWidth);
            float secondGap = (float) (0.1425 * lineWidth);
            float secondOuter = (float) (0.286 * lineWidth);
            if (y2 == y1) {
                if (mode == 1) {
                    if (y2 == objecty2) {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 - outer / 2.0F, x2, y2 - outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        // Both outer lines use the outer stroke, so the far one is drawn before
                        // switching to the middle stroke. Its centre is outer + 2 * gap + middle +
                        // outer / 2 out, about 6.0 for lineWidth 7, so its edge lands at 7.
                        graphics.draw(new Line2D.Float(x1, y1 - outer - gap * 2.0F - middle - outer / 2.0F, x2,
                                y2 - outer - gap * 2.0F - middle - outer / 2.0F));
                        // The middle line's centre is outer + gap + middle / 2 out, which is half
                        // of lineWidth for these proportions: 2.002 + 0.9975 + 0.5005 = 3.5 for
                        // lineWidth 7.
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 - outer - gap - middle / 2.0F, x2,
                                y2 - outer - gap - middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    } else {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 + outer / 2.0F, x2, y2 + outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 + outer + gap * 2.0F + middle + outer / 2.0F, x2,
                                y2 + outer + gap * 2.0F + middle + outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 + outer + gap + middle / 2.0F, x2,
                                y2 + outer + gap + middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 2) {
                    if (y1 == objecty1) {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 - outer / 2.0F, x2, y2 - outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 - outer - gap * 2.0F - middle - outer / 2.0F, x2,
                                y2 - outer - gap * 2.0F - middle - outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 - outer - gap - middle / 2.0F, x2,
                                y2 - outer - gap - middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    } else {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 + outer / 2.0F, x2, y2 + outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 + outer + gap * 2.0F + middle + outer / 2.0F, x2,
                                y2 + outer + gap * 2.0F + middle + outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 + outer + gap + middle / 2.0F, x2,
                                y2 + outer + gap + middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 0) {
                    // In mode 0 the outer lines sit lineWidth / 2 - outer / 2 to either side, and
                    // the middle line runs on the given line itself.
                    Line2D.Float outerLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F - outer / 2.0F, x2,
                            y2 + lineWidth / 2.0F - outer / 2.0F);
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(outerLine);
                    graphics.draw(new Line2D.Float(x1, y1 - lineWidth / 2.0F + outer / 2.0F, x2,
                            y2 - lineWidth / 2.0F + outer / 2.0F));
                    Line2D.Float middleLine = new Line2D.Float(x1, y1, x2, y2);
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(middleLine);
                }
                return;
            }
            if (x2 == x1) {
                // As in style 4, the edge test is outermost. An x2 matching neither edge draws
                // nothing in modes 1 and 2, and an x2 matching both edges draws on both sides.
                if (x2 == objectx2) {
                    if (mode == 2) {
                        Line2D.Float outerLine = new Line2D.Float(x1 + outer / 2.0F, y1, x2 + outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 + outer + 2.0F * gap + middle + outer / 2.0F, y1,
                                x2 + outer + 2.0F * gap + middle + outer / 2.0F, y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 + outer + gap + middle / 2.0F, y1,
                                x2 + outer + gap + middle / 2.0F, y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                    if (mode == 1) {
                        Line2D.Float outerLine = new Line2D.Float(x1 - outer / 2.0F, y1, x2 - outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 - (outer + 2.0F * gap + middle + outer / 2.0F), y1,
                                x2 - (outer + 2.0F * gap + middle + outer / 2.0F), y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 - (outer + gap + middle / 2.0F), y1,
                                x2 - (outer + gap + middle / 2.0F), y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (x2 == objectx1) {
                    if (mode == 2) {
                        Line2D.Float outerLine = new Line2D.Float(x1 - outer / 2.0F, y1, x2 - outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 - (outer + 2.0F * gap + middle + outer / 2.0F), y1,
                                x2 - (outer + 2.0F * gap + middle + outer / 2.0F), y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 - (outer + gap + middle / 2.0F), y1,
                                x2 - (outer + gap + middle / 2.0F), y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                    if (mode == 1) {
                        Line2D.Float outerLine = new Line2D.Float(x1 + outer / 2.0F, y1, x2 + outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 + outer + 2.0F * gap + middle + outer / 2.0F, y1,
                                x2 + outer + 2.0F * gap + middle + outer / 2.0F, y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 + outer + gap + middle / 2.0F, y1,
                                x2 + outer + gap + middle / 2.0F, y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 0) {
                    Line2D.Float outerLine = new Line2D.Float(x1 + lineWidth / 2.0F - outer / 2.0F, y1,
                            x2 + lineWidth / 2.0F - outer / 2.0F, y2);
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(outerLine);
                    graphics.draw(new Line2D.Float(x1 - lineWidth / 2.0F + outer / 2.0F, y1,
                            x2 - lineWidth / 2.0F + outer / 2.0F, y2));
                    // The mode 0 middle line runs on the given line and is drawn last with its own
                    // stroke.
                    Line2D.Float middleLine = new Line2D.Float(x1, y1, x2, y2);
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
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
                    // In sloped mode 0 the middle line is drawn first on the given line. The outer
                    // stroke is then set for the two offset lines.
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs((lineWidth - outer) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - outer) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    // Sloped one-sided placement uses the horizontal distances projected onto the
                    // normal. The middle line sits at outer + gap + middle / 2, the near outer
                    // line at outer / 2, and the far outer line at outer + 2 * gap + middle +
                    // outer / 2.
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + middleX, y1 - middleY, x2 + middleX, y2 - middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + farX, y1 - farY, x2 + farX, y2 - farY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - middleX, y1 + middleY, x2 - middleX, y2 + middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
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
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs((lineWidth - outer) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - outer) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    // With x and y changing in opposite directions the normal is (|sin|, |cos|).
                    // Mode 1 therefore adds to both coordinates and mode 2 subtracts from both.
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + middleX, y1 + middleY, x2 + middleX, y2 + middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + farX, y1 + farY, x2 + farX, y2 + farY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - middleX, y1 - middleY, x2 - middleX, y2 - middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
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
            // The widths add up to lineWidth: 0.143 + 0.214 + 0.286 + 0.214 + 0.143 = 1.0. With
            // lineWidth 7 the outer lines are 1.001, the gaps 1.498 and the middle line 2.002. The
            // middle centre again falls at half the width: 1.001 + 1.498 + 1.001 = 3.5.
            float outer = (float) (0.143 * lineWidth);
            float gap = (float) (0.214 * lineWidth);
            float middle = (float) (0.286 * lineWidth);
            float secondGap = (float) (0.214 * lineWidth);
            float secondOuter = (float) (0.143 * lineWidth);
            if (y2 == y1) {
                if (mode == 1) {
                    if (y2 == objecty2) {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 - outer / 2.0F, x2, y2 - outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 - outer - gap * 2.0F - middle - outer / 2.0F, x2,
                                y2 - outer - gap * 2.0F - middle - outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 - outer - gap - middle / 2.0F, x2,
                                y2 - outer - gap - middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    } else {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 + outer / 2.0F, x2, y2 + outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 + outer + gap * 2.0F + middle + outer / 2.0F, x2,
                                y2 + outer + gap * 2.0F + middle + outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 + outer + gap + middle / 2.0F, x2,
                                y2 + outer + gap + middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 2) {
                    if (y1 == objecty1) {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 - outer / 2.0F, x2, y2 - outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 - outer - gap * 2.0F - middle - outer / 2.0F, x2,
                                y2 - outer - gap * 2.0F - middle - outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 - outer - gap - middle / 2.0F, x2,
                                y2 - outer - gap - middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    } else {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 + outer / 2.0F, x2, y2 + outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 + outer + gap * 2.0F + middle + outer / 2.0F, x2,
                                y2 + outer + gap * 2.0F + middle + outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 + outer + gap + middle / 2.0F, x2,
                                y2 + outer + gap + middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 0) {
                    Line2D.Float outerLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F - outer / 2.0F, x2,
                            y2 + lineWidth / 2.0F - outer / 2.0F);
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(outerLine);
                    graphics.draw(new Line2D.Float(x1, y1 - lineWidth / 2.0F + outer / 2.0F, x2,
                            y2 - lineWidth / 2.0F + outer / 2.0F));
                    Line2D.Float middleLine = new Line2D.Float(x1, y1, x2, y2);
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(middleLine);
                }
                return;
            }
            if (x2 == x1) {
                // The edge test is outermost, with the same empty and double-drawing cases as in
                // styles 4 and 6.
                if (x2 == objectx2) {
                    if (mode == 2) {
                        Line2D.Float outerLine = new Line2D.Float(x1 + outer / 2.0F, y1, x2 + outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 + outer + 2.0F * gap + middle + outer / 2.0F, y1,
                                x2 + outer + 2.0F * gap + middle + outer / 2.0F, y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 + outer + gap + middle / 2.0F, y1,
                                x2 + outer + gap + middle / 2.0F, y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                    if (mode == 1) {
                        Line2D.Float outerLine = new Line2D.Float(x1 - outer / 2.0F, y1, x2 - outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 - (outer + 2.0F * gap + middle + outer / 2.0F), y1,
                                x2 - (outer + 2.0F * gap + middle + outer / 2.0F), y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 - (outer + gap + middle / 2.0F), y1,
                                x2 - (outer + gap + middle / 2.0F), y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (x2 == objectx1) {
                    if (mode == 2) {
                        Line2D.Float outerLine = new Line2D.Float(x1 - outer / 2.0F, y1, x2 - outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 - (outer + 2.0F * gap + middle + outer / 2.0F), y1,
                                x2 - (outer + 2.0F * gap + middle + outer / 2.0F), y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 - (outer + gap + middle / 2.0F), y1,
                                x2 - (outer + gap + middle / 2.0F), y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                    if (mode == 1) {
                        Line2D.Float outerLine = new Line2D.Float(x1 + outer / 2.0F, y1, x2 + outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 + outer + 2.0F * gap + middle + outer / 2.0F, y1,
                                x2 + outer + 2.0F * gap + middle + outer / 2.0F, y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 + outer + gap + middle / 2.0F, y1,
                                x2 + outer + gap + middle / 2.0F, y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 0) {
                    Line2D.Float outerLine = new Line2D.Float(x1 + lineWidth / 2.0F - outer / 2.0F, y1,
                            x2 + lineWidth / 2.0F - outer / 2.0F, y2);
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(outerLine);
                    graphics.draw(new Line2D.Float(x1 - lineWidth / 2.0F + outer / 2.0F, y1,
                            x2 - lineWidth / 2.0F + outer / 2.0F, y2));
                    Line2D.Float middleLine = new Line2D.Float(x1, y1, x2, y2);
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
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
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs((lineWidth - outer) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - outer) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + middleX, y1 - middleY, x2 + middleX, y2 - middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + farX, y1 - farY, x2 + farX, y2 - farY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - middleX, y1 + middleY, x2 - middleX, y2 + middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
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
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs((lineWidth - outer) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - outer) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + middleX, y1 + middleY, x2 + middleX, y2 + middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + farX, y1 + farY, x2 + farX, y2 + farY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - middleX, y1 - middleY, x2 - middleX, y2 - middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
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
            // This style uses three strokes of 0.167 and two gaps of 0.2495, and 0.501 + 0.499 =
            // 1.0. With lineWidth 6 the strokes are 1.002 and the gaps 1.497. The middle centre is
            // 1.002 + 1.497 + 0.501 = 3.0, half the width.
            float outer = (float) (0.167 * lineWidth);
            float gap = (float) (0.2495 * lineWidth);
            float middle = (float) (0.167 * lineWidth);
            float secondGap = (float) (0.2495 * lineWidth);
            float secondOuter = (float) (0.167 * lineWidth);
            if (y2 == y1) {
                if (mode == 1) {
                    if (y2 == objecty2) {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 - outer / 2.0F, x2, y2 - outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 - outer - gap * 2.0F - middle - outer / 2.0F, x2,
                                y2 - outer - gap * 2.0F - middle - outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 - outer - gap - middle / 2.0F, x2,
                                y2 - outer - gap - middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    } else {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 + outer / 2.0F, x2, y2 + outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 + outer + gap * 2.0F + middle + outer / 2.0F, x2,
                                y2 + outer + gap * 2.0F + middle + outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 + outer + gap + middle / 2.0F, x2,
                                y2 + outer + gap + middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 2) {
                    if (y1 == objecty1) {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 - outer / 2.0F, x2, y2 - outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 - outer - gap * 2.0F - middle - outer / 2.0F, x2,
                                y2 - outer - gap * 2.0F - middle - outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 - outer - gap - middle / 2.0F, x2,
                                y2 - outer - gap - middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    } else {
                        Line2D.Float outerLine = new Line2D.Float(x1, y1 + outer / 2.0F, x2, y2 + outer / 2.0F);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1, y1 + outer + gap * 2.0F + middle + outer / 2.0F, x2,
                                y2 + outer + gap * 2.0F + middle + outer / 2.0F));
                        Line2D.Float middleLine = new Line2D.Float(x1, y1 + outer + gap + middle / 2.0F, x2,
                                y2 + outer + gap + middle / 2.0F);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 0) {
                    Line2D.Float outerLine = new Line2D.Float(x1, y1 + lineWidth / 2.0F - outer / 2.0F, x2,
                            y2 + lineWidth / 2.0F - outer / 2.0F);
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(outerLine);
                    graphics.draw(new Line2D.Float(x1, y1 - lineWidth / 2.0F + outer / 2.0F, x2,
                            y2 - lineWidth / 2.0F + outer / 2.0F));
                    Line2D.Float middleLine = new Line2D.Float(x1, y1, x2, y2);
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(middleLine);
                }
                return;
            }
            if (x2 == x1) {
                // The edge test is outermost, with the same empty and double-drawing cases as in
                // styles 4, 6 and 7.
                if (x2 == objectx2) {
                    if (mode == 2) {
                        Line2D.Float outerLine = new Line2D.Float(x1 + outer / 2.0F, y1, x2 + outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 + outer + 2.0F * gap + middle + outer / 2.0F, y1,
                                x2 + outer + 2.0F * gap + middle + outer / 2.0F, y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 + outer + gap + middle / 2.0F, y1,
                                x2 + outer + gap + middle / 2.0F, y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                    if (mode == 1) {
                        Line2D.Float outerLine = new Line2D.Float(x1 - outer / 2.0F, y1, x2 - outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 - (outer + 2.0F * gap + middle + outer / 2.0F), y1,
                                x2 - (outer + 2.0F * gap + middle + outer / 2.0F), y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 - (outer + gap + middle / 2.0F), y1,
                                x2 - (outer + gap + middle / 2.0F), y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (x2 == objectx1) {
                    if (mode == 2) {
                        Line2D.Float outerLine = new Line2D.Float(x1 - outer / 2.0F, y1, x2 - outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 - (outer + 2.0F * gap + middle + outer / 2.0F), y1,
                                x2 - (outer + 2.0F * gap + middle + outer / 2.0F), y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 - (outer + gap + middle / 2.0F), y1,
                                x2 - (outer + gap + middle / 2.0F), y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                    if (mode == 1) {
                        Line2D.Float outerLine = new Line2D.Float(x1 + outer / 2.0F, y1, x2 + outer / 2.0F, y2);
                        stroke = new BasicStroke(outer * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(outerLine);
                        graphics.draw(new Line2D.Float(x1 + outer + 2.0F * gap + middle + outer / 2.0F, y1,
                                x2 + outer + 2.0F * gap + middle + outer / 2.0F, y2));
                        Line2D.Float middleLine = new Line2D.Float(x1 + outer + gap + middle / 2.0F, y1,
                                x2 + outer + gap + middle / 2.0F, y2);
                        stroke = new BasicStroke(middle * 1.0F, cap, count);
                        graphics.setStroke(stroke);
                        graphics.draw(middleLine);
                    }
                }
                if (mode == 0) {
                    Line2D.Float outerLine = new Line2D.Float(x1 + lineWidth / 2.0F - outer / 2.0F, y1,
                            x2 + lineWidth / 2.0F - outer / 2.0F, y2);
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(outerLine);
                    graphics.draw(new Line2D.Float(x1 - lineWidth / 2.0F + outer / 2.0F, y1,
                            x2 - lineWidth / 2.0F + outer / 2.0F, y2));
                    Line2D.Float middleLine = new Line2D.Float(x1, y1, x2, y2);
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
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
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs((lineWidth - outer) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - outer) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 + offsetY, x2 - offsetX, y2 + offsetY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + middleX, y1 - middleY, x2 + middleX, y2 - middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 - offsetY, x2 + offsetX, y2 - offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + farX, y1 - farY, x2 + farX, y2 - farY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - middleX, y1 + middleY, x2 - middleX, y2 + middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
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
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs((lineWidth - outer) / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs((lineWidth - outer) / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - offsetX, y1 - offsetY, x2 - offsetX, y2 - offsetY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                }
                if (mode == 1) {
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + middleX, y1 + middleY, x2 + middleX, y2 + middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float offsetX = (float) Math.abs(outer / 2.0F * Math.sin(slope));
                    float offsetY = (float) Math.abs(outer / 2.0F * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY));
                    float farX = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.sin(slope));
                    float farY = (float) Math.abs((outer + 2.0F * gap + middle + outer / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 + farX, y1 + farY, x2 + farX, y2 + farY));
                }
                if (mode == 2) {
                    stroke = new BasicStroke(middle * 1.0F, cap, count);
                    graphics.setStroke(stroke);
                    float middleX = (float) Math.abs((outer + gap + middle / 2.0F) * Math.sin(slope));
                    float middleY = (float) Math.abs((outer + gap + middle / 2.0F) * Math.cos(slope));
                    graphics.draw(new Line2D.Float(x1 - middleX, y1 - middleY, x2 - middleX, y2 - middleY));
                    stroke = new BasicStroke(outer * 1.0F, cap, count);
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
            // Dots start from a nominal pitch of one line width before the spacing is fitted to
            // the line.
            float dotSpacing = lineWidth;
            float xSpacing = lineWidth;
            float ySpacing = lineWidth;
            // Two sections are added before truncation. A line at least one width long therefore
            // has more than two sections and gets fitted spacing.
            int sections = (int) ((y2 - y1) / dotSpacing + 2.0F);
            float yDot;
            if (sections > 2) {
                // The test here is != 0, so an odd count is lowered to make the count even. Each
                // period of the dot pattern is two sections long, so an even count fits a whole
                // number of periods into the line. Example: lineWidth 2 and a length of 40 give 40
                // / 2 + 2 = 22 sections, already even. The spacing is 40 / 22, about 1.818, the
                // period about 3.636, and eleven periods cover the line.
                if (sections / 2.0F - (int) (sections / 2.0F) != 0.0F) {
                    sections--;
                }
                yDot = (y2 - y1) / sections;
            } else {
                int gapCount = 0;
                float gapLength = y2 - y1;
                yDot = y2 - y1;
            }
            float xSections = (int) ((x2 - x1) / lineWidth + 2.0F);
            float xDot;
            if (xSections > 2.0F) {
                if (xSections / 2.0F - (int) (xSections / 2.0F) != 0.0F) {
                    xSections -= 1.0F;
                }
                xDot = (x2 - x1) / xSections;
            } else {
                // With two sections or fewer the spacing is the full length, so the period is
                // twice the line. Only the dot at the start falls on the line.
                float gapLength = 0.0F;
                xDot = x2 - x1;
            }
            if (y2 == y1) {
                // Cap 1 and join 1 are CAP_ROUND and JOIN_ROUND, used here in place of the cap and
                // count fields. A zero-length dash with a round cap paints a round dot of diameter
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
            if (x2 == x1) {
                // Vertical dots take their spacing from yDot, so y2 must be greater than y1 for
                // the dash array to be accepted.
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
            float slope = (float) Math.atan((y2 - y1) / (x2 - x1));
            float offsetx2 = 0.0F;
            float offsety2 = 0.0F;
            float diagonalSpacing = lineWidth;
            float diagonalGap = lineWidth;
            float offsetx1 = (float) Math.abs(lineWidth / 2.0F * Math.sin(slope));
            float offsety1 = (float) Math.abs(lineWidth / 2.0F * Math.cos(slope));
            float scale = 1.0F;
            // In mode 0 the length used to fit the dots is one line width shorter than the line.
            // In modes 1 and 2 it is the full length. Only the spacing depends on this value, and
            // the path drawn in mode 0 still runs from the first point to the second.
            float length = (float) Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)) - lineWidth;
            if (mode != 0) {
                length = (float) Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
            }
            int diagonalSections = (int) (length / diagonalSpacing + 2.0F);
            float diagonalDot;
            if (diagonalSections > 2) {
                // Example: mode 0 and lineWidth 2 from (0, 0) to (30, 40) give a fitting length of
                // 50 - 2 = 48 and 48 / 2 + 2 = 26 sections. 26 is lowered to 25, so diagonalDot is
                // 1.92 and the dot centres are 3.84 apart.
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
            // Only this direction branch uses the Math.abs offsets computed above. The other
            // branch computes signed offsets of its own.
            if (x1 < x2 && y1 < y2 || x2 < x1 && y2 < y1) {
                if (mode == 2) {
                    graphics.draw(new Line2D.Float(x1 + offsetx1, y1 - offsety1, x2 + offsetx1, y2 - offsety1));
                }
                if (mode == 1) {
                    graphics.draw(new Line2D.Float(x1 - offsetx1, y1 + offsety1, x2 - offsetx1, y2 + offsety1));
                }
                // In mode 0 the dots are centred on the given line itself.
                if (mode == 0) {
                    graphics.draw(new Line2D.Float(x1, y1, x2, y2));
                }
            }
            if (x1 < x2 && y1 > y2 || x2 < x1 && y2 > y1) {
                // The offsets are signed as in the solid style, so the negative sine makes x -
                // offsetX move toward larger x.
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
        count = savedJoin;
    }
}
