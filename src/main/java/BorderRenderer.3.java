import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * Draws one border segment in the style given by the public fields. The fields are read on every
 * call, so they must be set before drawStyledLine is called.
 */
public class BorderRenderer {

    public Color foregroundColor;
    public Color backgroundColor;
    /**
     * This is the total width of the band that all sub-lines and gaps share. BasicStroke throws
     * IllegalArgumentException for a negative width.
     */
    public float lineWidth;
    /**
     * Values 0 to 9 each select one branch below. Any other value draws nothing, though the
     * colours are still set on g.
     */
    public byte lineStyle = 0;
    /**
     * Applied to every sub-line of styles 0 to 8. With a square or round cap, each sub-line
     * extends past both ends by half its own width.
     */
    public int cap = BasicStroke.CAP_BUTT;
    /**
     * Passed as the join argument of every BasicStroke except the dotted one. BasicStroke throws
     * IllegalArgumentException for any value other than its JOIN_MITER, JOIN_ROUND or JOIN_BEVEL
     * constants.
     */
    public int count;
    /**
     * This is replaced on every call. After a multi-line style it holds only the stroke of the
     * last sub-line drawn.
     */
    public Stroke stroke;

    /**
     * Draws a line from (x, y) to (x + width, y + height) in the current line style.
     * A line whose height is zero is treated as horizontal, any other as vertical;
     * multi-line styles are split into parallel strokes across the total line width.
     */
    public void drawStyledLine(Graphics g, float x, float y, float width, float height) {

        // This throws ClassCastException unless g is a Graphics2D. The colour, background and the
        // last stroke set here stay on g after the call returns.
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(this.foregroundColor);
        g2.setBackground(this.backgroundColor);

            if (this.lineStyle == 0) //Solid
            {
                Line2D.Float newLine = new Line2D.Float(x, y, x + width, y + height);
                // A single stroke of the full width, centred on the given coordinates. Unlike the
                // multi-line styles, it needs no orientation test.
                this.stroke = new BasicStroke(this.lineWidth * 1.0F, this.cap, this.count);
                g2.setStroke(stroke);
                g2.draw(newLine);
            }
            if (this.lineStyle == 1) //Dashed
            {
                Line2D.Float newLine = new Line2D.Float(x, y, x + width, y + height);
                // The dash pattern is 12 units on and 12 off in user space, whatever the
                // lineWidth. It starts at phase 0, so the line begins with a dash.
                this.stroke = new BasicStroke(this.lineWidth * 1.0F, this.cap, this.count, 0.0F, new float[]{12.0F, 12.0F}, 0.0F);
                g2.setStroke(stroke);
                g2.draw(newLine);

            }
            if (this.lineStyle == 2) //Double, equal lines
            {
                // The widths are line, gap and line, and they sum to lineWidth: 0.33 + 0.34 + 0.33
                // = 1.0. Every multi-line style keeps its fractions summing to 1.0, so the strokes
                // exactly fill the band.
                float dist1 = (float) (0.33 * this.lineWidth);
                float dist2 = (float) (0.34 * this.lineWidth);
                float startY;
                float endY;
                float startX;
                float endX;
                // A height whose absolute value is below 0.01 counts as horizontal, because the
                // cast truncates toward zero. For example, 0.009 and -0.009 both give 0. Every
                // multi-line style repeats this same test, so changing the threshold here means
                // changing it in all of them.
                if ((int) (height * 100.0F) == 0) {
                    // The band has a total width of lineWidth and is centred on the given
                    // coordinate, so its edge is at -lineWidth/2 and each sub-line is centred half
                    // its own width inside that edge. With lineWidth 3, this line is 0.99 wide and
                    // centred at y - 1.005.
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
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.count);
                g2.setStroke(stroke);
                g2.draw(newLine);
                float startY1;
                float endY1;
                float startX1;
                float endX1;
                if ((int) (height * 100.0F) == 0) {
                    // Offset equals one line, plus the gap, plus half the second line. With
                    // lineWidth 3 that is -1.5 + 0.99 + 1.02 + 0.495, so the centre is at y +
                    // 1.005, which mirrors the first line about y.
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
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.count);
                g2.setStroke(stroke);
                g2.draw(newLine1);
            }
            if (this.lineStyle == 3) //Double, fat to thin
            {
                // The first line is the thick one, half the band, and it lies on the
                // smaller-coordinate side: above for horizontal lines and left for vertical ones.
                // With lineWidth 6, the strokes are about 3, 2 and 1, centred near y - 1.5 and y +
                // 2.5.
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
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.count);
                g2.setStroke(stroke);
                g2.draw(newLine);
                float startY1;
                float endY1;
                float startX1;
                float endX1;
                if ((int) (height * 100.0F) == 0) {
                    // The offset uses half of dist3, not dist1, because the second line has its
                    // own width.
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
                this.stroke = new BasicStroke(dist3 * 1.0F, this.cap, this.count);
                g2.setStroke(stroke);
                g2.draw(newLine1);
            }
            if (this.lineStyle == 4) //Double, thin to fat
            {
                // This mirrors style 3. The thin line comes first, on the smaller-coordinate side,
                // and the 0.5 line comes last.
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
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.count);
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
                this.stroke = new BasicStroke(dist3 * 1.0F, this.cap, this.count);
                g2.setStroke(stroke);
                g2.draw(newLine1);
            }
            if (this.lineStyle == 5) //Double, thin lines with a wide gap
            {
                // The line, gap and line fractions are 0.167 + 0.666 + 0.167 = 1.0. Both strokes
                // use the same thin width.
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
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.count);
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
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.count);
                g2.setStroke(stroke);
                g2.draw(newLine1);
            }
            if (this.lineStyle == 6) //Triple, thick-thin-thick
            {
                // Line widths are dist1, dist3 and dist5, and gap widths are dist2 and dist4. The
                // fractions sum to 1.0: 0.286 + 0.1425 + 0.143 + 0.1425 + 0.286.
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
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.count);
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
                this.stroke = new BasicStroke(dist3 * 1.0F, this.cap, this.count);
                g2.setStroke(stroke);
                g2.draw(newLine1);
                float startY2;
                float endY2;
                float startX2;
                float endX2;
                if ((int) (height * 100.0F) == 0) {
                    // The third line is centred after the first two lines and both gaps. With
                    // lineWidth 7, that is -3.5 + 2.002 + 0.9975 + 1.001 + 0.9975 + 1.001, roughly
                    // y + 2.5.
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
                this.stroke = new BasicStroke(dist5 * 1.0F, this.cap, this.count);
                g2.setStroke(stroke);
                g2.draw(newLine2);

            }
            if (this.lineStyle == 7) //Triple, thin-thick-thin
            {
                // Fractions are 0.143 + 0.214 + 0.286 + 0.214 + 0.143 = 1.0, with the thick line
                // in the middle.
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
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.count);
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
                this.stroke = new BasicStroke(dist3 * 1.0F, this.cap, this.count);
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
                this.stroke = new BasicStroke(dist5 * 1.0F, this.cap, this.count);
                g2.setStroke(stroke);
                g2.draw(newLine2);
            }
            if (this.lineStyle == 8) //Triple, equal lines
            {
                // The three equal lines take 0.167 each, and the two gaps of 0.2495 bring the
                // total to 1.0.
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
                this.stroke = new BasicStroke(dist1 * 1.0F, this.cap, this.count);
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
                this.stroke = new BasicStroke(dist3 * 1.0F, this.cap, this.count);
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
                this.stroke = new BasicStroke(dist5 * 1.0F, this.cap, this.count);
                g2.setStroke(stroke);
                g2.draw(newLine2);

            }
            if (this.lineStyle == 9) //Round dots
            {
                // The zero-length dash with round caps draws a dot of diameter lineWidth at each
                // pattern start, and pattern starts are 2 * lineWidth apart. A phase of lineWidth
                // moves the first dot lineWidth into the line, so its cap does not stick out past
                // the start. With lineWidth 4, the dots are 4 wide, with centres at 4, 12, 20 and
                // so on. This style ignores cap and count.
                this.stroke = new BasicStroke(this.lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0F, new float[]{0.0F, 2.0F * this.lineWidth}, this.lineWidth);
                Line2D.Float newLine = new Line2D.Float(x, y, x + width, y + height);
                g2.setStroke(stroke);
                g2.draw(newLine);
            }

    }
}
