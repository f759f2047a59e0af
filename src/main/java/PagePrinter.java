/*
 * Prints a MaketDocument one item per printed page: in grid mode each Page in document.frames,
 * otherwise each Group in document.pages. Each call sets document.scaleFactor, refreshes the
 * layout and marks the document hidden while drawing. For a Page it stores and zeroes the origin
 * and margins, resizes shapes and paints at a 0.353 scale. When compressed it also draws column
 * and row rulers, then restores the stored values and resizes again. For a Group it fits the
 * group's extent to the imageable area and paints through the group.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

class PagePrinter implements Printable {
    public int currentPage = -1;
    public MaketDocument document;
    private boolean isGridMode;
    private boolean fitToPage;

    /**
     * Hold the printed Page's originX and originY while they are zeroed.
     */
    float       savedCellWidth;
    float       savedCellHeight;
    
    /**
     * Hold the Page's scaled margins; savedScaleX through savedOriginY hold its leftMm, topMm,
     * rightMm and bottomMm in that order.
     */
    float       savedLeft, savedTop, savedRight, savedBottom; 
    double      savedScaleX, savedScaleY, savedOriginX, savedOriginY, savedMarginX, savedMarginY;

    public PagePrinter(MaketDocument doc, boolean isDocInGridMode, boolean isDocInFitMode) {
	document = doc;
	isGridMode = isDocInGridMode;
	fitToPage = isDocInFitMode;
    }
    
    public int print(Graphics g, PageFormat format, int pageIndex) {
	int lastPage = 0;
	
	if (isGridMode) {
	    lastPage = document.frames.size() - 1;
	} else {
	    lastPage = document.pages.size() - 1;
	}


	// pageIndex is zero-based; with an empty list lastPage is -1, so every index ends the job.
	if (pageIndex > lastPage) {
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

	
	// Fixed factor first; in grid mode, fit or compressed printing replaces it below with the
	// computed fit.
	if (!fitToPage && !document.mainWindow.settings.compressed) { //full
	    document.scaleFactor = 2.83286;
	} else { //fit to page
	    document.scaleFactor =  0.353;
	}

	document.refreshLayout();
	
	// Set for the whole page render and cleared again just before returning.
	document.hidden = true;

	float       testFactor = 0;
	float       scaleFactor = 0;

	if (isGridMode) { // for page
	    Page    p = (Page) document.frames.elementAt(pageIndex);

	    savedCellWidth = p.originX;
	    savedCellHeight = p.originY;

	    savedLeft = p.margins.scaledLeft;
	    savedTop = p.margins.scaledTop;
	    savedRight = p.margins.scaledRight;
	    savedBottom = p.margins.scaledBottom;
	    savedScaleX = p.margins.leftMm;
	    savedScaleY = p.margins.topMm;
	    savedOriginX = p.margins.rightMm;
	    savedOriginY = p.margins.bottomMm;
	    
	    double      deltaWidth = format.getImageableWidth();
	    double      deltaHeight = format.getImageableHeight();

	    // Ratios of imageable size to page size with margins; the smaller keeps the aspect.
	    // Example: 500 by 700 imageable over a 1000 by 1000 page gives 0.5 and 0.7, so 0.5.
	    double      a = (deltaWidth / (p.totalWidth + p.margins.scaledLeft + p.margins.scaledRight));
	    double      b = (deltaHeight / (p.totalHeight + p.margins.scaledTop + p.margins.scaledBottom));

	    double      scaleFactor2 = 1;
	    
	    if (document.mainWindow.settings.compressed) {
		// Compressed printing also leaves room for the west panel's width and the north panel's
		// height, where the rulers go.
		double a2 = (deltaWidth / (p.totalWidth + p.margins.scaledLeft + p.margins.scaledRight + document.maketFrame.westPanel.buffer.getWidth()));
		double b2 = (deltaHeight / (p.totalHeight + p.margins.scaledTop + p.margins.scaledBottom + document.maketFrame.northPanel.buffer.getHeight()));

		scaleFactor2 = Math.min(a2, b2);
	    } else {
		scaleFactor2 = Math.min(a, b);
	    }

	    if (fitToPage || document.mainWindow.settings.compressed) {
		document.scaleFactor = scaleFactor2;
	    }

	    // print without offsets and margins, they are restored afterwards
	    p.originX = 0;
	    p.originY = 0;

	    p.margins.scaledLeft = 0;
	    p.margins.scaledTop = 0;
	    p.margins.scaledRight = 0;
	    p.margins.scaledBottom = 0;

	    p.margins.leftMm = 0;
	    p.margins.topMm = 0;

	    p.margins.rightMm = 0;
	    p.margins.bottomMm = 0;

	    // Both calls here see the zeroed values; the same resizeShapes call after the restore
	    // brings shapes back to the stored margins.
	    p.updateGeometry((byte) 1);

	    document.bounds.setRect(format.getImageableX(), format.getImageableY(),
				    (p.totalWidth + (format.getImageableX() * 2.83286)),
				    (p.totalHeight + (format.getImageableY() * 2.83286)));
	    p.resizeShapes(-1, -1, -1, true, false);

	    // The zeroed left and top margins are applied as a translation instead, plus the panel
	    // sizes at 0.353 when compressed so the rulers fit.
	    if (!document.mainWindow.settings.compressed) {
		g2.translate(savedScaleX*2.83286, savedScaleY*2.83286);
	    } else {
		g2.translate(savedScaleX*2.83286 + document.maketFrame.westPanel.buffer.getWidth()*0.353,
			     savedScaleY*2.83286 + document.maketFrame.northPanel.buffer.getHeight()*0.353);
	    }

	    boolean drawHandlers = false;

	    // Both branches scale by 0.353, so fitToPage does not change the drawing scale here.
	    if (fitToPage) {
		g2.scale(0.353, 0.353);
	    } else {
		g2.scale(0.353, 0.353);
	    }
		    
	    // The page body is painted only with autoSave set; shapes are always painted, with 0 since
	    // drawHandlers is false.
	    if (document.mainWindow.settings.autoSave) {
		p.paint(g2);
	    }
	    
	    p.paintShapes(g2, (byte) ((drawHandlers ? 1 : 0)));

	    //draw grid
	    if (document.mainWindow.settings.compressed) {
		// Undoes the panel offset added before scaling, since after the 0.353 scale this shift
		// equals it in device space.
		g2.translate(-document.maketFrame.westPanel.buffer.getWidth(), -document.maketFrame.northPanel.buffer.getHeight());
		g2.setStroke(new BasicStroke((float) (1 * 0.353)));

		int height  = 20;
		
		float halfSpace = p.columnWidth / 2.0f;
		int startY = 20;

		g2.setColor(Color.BLACK);

		for (int i = 0; i < p.columns; i++) {
		    // startY serves as a 20-unit x offset past the row ruler, and origin and margins are
		    // zero here. Example: columnWidth 40 and gap 10 put the column 2 ticks at 70 and 110,
		    // with label 2 at 90.
		    float currentX = startY + ((p.columnWidth + p.columnGap) * i) + (int) p.margins.scaledLeft + (int) p.originX;
		    g2.draw(new Line2D.Double(currentX, 0, currentX, height));
		    g2.draw(new Line2D.Double(currentX + p.columnWidth, 0,
					 currentX + p.columnWidth, height));

		    g2.setFont(document.maketFrame.northPanel.rulerFont);
		    String s = String.valueOf(i+1);
		    g2.drawString(s, currentX + halfSpace, g2.getFontMetrics().getHeight());
		}

		for (int i = 0; i < p.rows; i++) {
		    // Each row gets a 20-unit tick at i*rowHeight+20. Every tenth row after 0 also prints
		    // its number and starts the tick after the text. Example: rowHeight 12 and i 10 put it
		    // at y 140.
		    if (i % 10 == 0 && i!= 0) {
			Font font = new Font("Courier", Font.PLAIN, 10);
			String s = new String();
			s = String.valueOf(i);
			g2.setFont(font);
			g2.drawString(s, 0, (i*p.rowHeight + 20));
			FontMetrics metrics = g2.getFontMetrics();
			int width = metrics.stringWidth(s);
			g2.draw(new Line2D.Float((int)width, (i*p.rowHeight + 20), 20, (i*p.rowHeight + 20)));

		    } else {
			g2.draw(new Line2D.Float(0, (i*p.rowHeight + 20), 20, (i*p.rowHeight + 20)));
		    }
		}
		
	    }

	    // Restores the values stored above; without this the Page keeps a zero origin and zero
	    // margins after printing.
	    p.originX = savedCellWidth;
	    p.originY = savedCellHeight;

	    p.margins.scaledLeft = savedLeft;
	    p.margins.scaledTop = savedTop;
	    p.margins.scaledRight = savedRight;
	    p.margins.scaledBottom = savedBottom;
	    
	    p.margins.leftMm = savedScaleX;
	    p.margins.topMm = savedScaleY;
	    
	    p.margins.rightMm = savedOriginX;
	    p.margins.bottomMm = savedOriginY;	    

	    p.resizeShapes(-1, -1, -1, true, false);
	} else { // for groups/shape
	    
	    Group   group = (Group) document.pages.elementAt(pageIndex);
	    
	    double deltaWidth = format.getImageableWidth();
	    double deltaHeight = format.getImageableHeight();
	    
	    Dimension d = null;
	    
	    if (document.mainWindow.settings.compressed) {
		// Group extent plus a border: 1 percent with the panel sizes when compressed, else 10
		// percent. Example: startX 1000 gives width 1100 when not compressed.
		d = new Dimension((int) (group.startX + (group.startX / 100.0f) + document.maketFrame.westPanel.buffer.getWidth()),
				  (int) (group.startY + (group.startY / 100.0f) + document.maketFrame.northPanel.buffer.getHeight()));
	    } else {
		d = new Dimension((int) (group.startX + (group.startX / 10.0f)),
				  (int) (group.startY + (group.startY / 10.0f)));
	    }

	    double a = (deltaWidth / d.width);
	    double b = (deltaHeight / d.height);
	    
	    double scaleFactor2 = Math.min(a,b);
	    
	    // The fit replaces the fixed scaleFactor only when fitToPage is set.
	    if (fitToPage) {
		document.scaleFactor = scaleFactor2;
		document.refreshLayout();
	    }
	    
	    g2.clipRect(0, 0,
			(int) (deltaWidth + (format.getImageableX() * 2)),
			(int) (deltaHeight + (format.getImageableY() * 2)));
	   
	    if (fitToPage) {
		g2.scale(0.353, 0.353);
	    } else {
		g2.scale(0.353, 0.353);
	    }
	    
	    document.bounds.setRect(0, 0, group.startX, group.startY);
	    
	    // Uses the Page for the group's first block index, so blockIndexes must be non-empty and
	    // that index valid in frames.
	    int b_index = ((Integer)group.blockIndexes.elementAt(0)).intValue();
	    Page block = (Page)document.frames.elementAt(b_index);
	    
	    double translateX = format.getImageableX() - block.margins.scaledLeft*0.353 + 1;
	    double translateY = format.getImageableY() - block.margins.scaledTop*0.353 + 1;
	    
	    // Applied after the scale, so the shift reaches the device at 0.353 of these values.
	    g2.translate(translateX, translateY);
	    boolean drawHandlers = false;

	    if (document.mainWindow.settings.autoSave) {
		group.paint(g2);
	    }
	    
	    group.paintSelection(g2, (byte) ((drawHandlers ? 1 : 0)));
	}
	
	// Redraws the west grid and north ruler buffers once the page is drawn.
	if (document.mainWindow.settings.compressed) {
	    document.maketFrame.westPanel.drawGrid();
	    document.maketFrame.northPanel.renderRuler();
	}

	document.hidden = false;

	return Printable.PAGE_EXISTS;
    }
}
