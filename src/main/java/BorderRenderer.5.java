import java.awt.BasicStroke;
import java.awt.Stroke;

public class BorderRenderer
	{

	/**
	 * Unscaled width; applyScale always starts here, so 2 at scale 1.5 gives 3.
	 */
	public float baseWidth;
	public float lineWidth;
	public Stroke stroke;

	public boolean applyScale(double scale) {
		
		// rebuilds the stroke for the scaled line width; always reports a change
		lineWidth = (float)(baseWidth *  scale);
		stroke = new BasicStroke(lineWidth * 1.0F);
		return true;

	}

}
