/*
 * Holds fill and border colors, a stroke width and an enabled flag for drawing.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class PenStyle {
    public Color fillColor;
    public Color borderColor;
    public int strokeWidth;
    public Stroke  stroke;
    public boolean enabled;

    public PenStyle(Color fillColor, int strokeWidth, Color borderColor, boolean enabled) {
	this.fillColor = fillColor;
	this.strokeWidth = strokeWidth;
	this.borderColor = borderColor;
	this.enabled = enabled;

	// Built once here, so changing strokeWidth later leaves stroke unchanged.
	stroke = new BasicStroke(this.strokeWidth);
    }
}
