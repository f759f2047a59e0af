/*
 * Prints a list of lines through the Java print API, 31 lines per page and 25 units apart, with
 * the caller choosing the page count. The first two lines of the whole list are bold 12 point and
 * shifted right by 100. The rest are plain 10 point at the left edge.
 */
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

class ListPagePrinter implements Printable {
    Vector lines;
    /**
     * Not derived from lines: an index below pageCount but past the list still returns PAGE_EXISTS
     * with nothing drawn.
     */
    int pageCount;

    public ListPagePrinter(Vector l, int pages) {
	lines = l;
	pageCount = pages;
    }
    
    public int print(Graphics g, PageFormat format, int pageIndex) {
	if (pageIndex >= pageCount) {
	    return Printable.NO_SUCH_PAGE;
	}

	Graphics2D g2 = (Graphics2D) g;
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			    RenderingHints.VALUE_ANTIALIAS_ON);
	g2.setRenderingHint(RenderingHints.KEY_RENDERING,
			    RenderingHints.VALUE_RENDER_QUALITY);
	g2.setRenderingHint(RenderingHints.KEY_DITHERING,
			    RenderingHints.VALUE_DITHER_ENABLE);
	g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
			    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
			    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
	g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
			    RenderingHints.VALUE_COLOR_RENDER_QUALITY);
	g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
			    RenderingHints.VALUE_STROKE_PURE);
	
	float       testFactor = 0;
	float       scaleFactor = 0;
	
	double deltaWidth = format.getImageableWidth();
	double deltaHeight = format.getImageableHeight();
		
	// Clipped before the translate, so the clip is in page coordinates and spans the imageable
	// area plus twice its offset.
	g2.clipRect(0, 0,
		    (int) (deltaWidth + (format.getImageableX() * 2)),
		    (int) (deltaHeight + (format.getImageableY() * 2)));

	g2.translate(format.getImageableX(),
		     format.getImageableY());

	
	Font headerFont = new Font("Dialog", Font.BOLD, 12);
	Font toHeaderFont = new Font("Dialog", Font.PLAIN, 10);
	
	// Counts lines drawn in this call, so the third line on any page sits at ascent plus 50.
	int currentPage = 0;
	
	// Each page starts at pageIndex * 31, e.g. page 2 starts at line 62; the loop stops at the end
	// of that page or of the list.
	for (int v = pageIndex * 31; v < lines.size() && v < (pageIndex + 1) * 31; v++) {
	    String s = lines.elementAt(v).toString();

	    // Coordinates are relative to the translated imageable origin; the first baseline sits one
	    // ascent below the top.
	    float currentX = 0.0f;
	    float currentY = g2.getFontMetrics(headerFont).getAscent() + (currentPage * 25);
	    currentPage += 1;
	    

	    // v is the absolute list index, so only page 0 gets header lines.
	    if (v < 2) {
		g2.setFont(headerFont);
		currentX += 100.0f;
	    } else {
		g2.setFont(toHeaderFont);
	    }
	    
	    g2.drawString(s, currentX, currentY);
	}

	
	return Printable.PAGE_EXISTS;
    }
}
