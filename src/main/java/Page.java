/*
 * Lays out one page as a grid of rows and columns with margins, paints that grid, keeps the page's
 * shapes (Material objects in boxes), and writes or reads the page as a binary record. Sizes are
 * kept in millimetres and turned into points through pointsPerMm and the document's scaleFactor.
 * The constructor and updateGeometry derive the point sizes, and rowAt and columnAt map points
 * back to grid cells for addShapeAt. save and load must use the same field order. addShapeAt and
 * resizeShapes set settings.scaleFactor to 1.0 for a while and then restore it, so other code that
 * reads that scale sees 1.0 in between.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The Mm, Pt and count fields are the source values. The float point fields (rowHeight, columnGap,
 * columnWidth, totalWidth, totalHeight) are derived at the current scale, and updateGeometry
 * recomputes them from the source values.
 */
public class Page
{
	//UUID
	public String uuid;
	public double contentWidthMm = 0;
	public double contentHeightMm = 0;
	public float totalWidth;
	public float totalHeight;
	public float originX;
	public float originY;
	public double rowHeightMm;
	public double leadingPt;
	public int rows;
	public double columnGapMm;
	public int columns;
	public float columnWidth;
	public double columnWidthMm;
	public float columnGap;
	public double pointsPerMm;
	public float rowHeight;
	public float unscaledRowHeight;
	/**
	 * Every access casts the elements to Material, so only Material objects may be added.
	 * removeShape and resizeShapes address shapes by their position in this vector.
	 */
	public Vector boxes = new Vector();
	public String fontName = new String();
	public double fontSizePt;
	public SizeScaler margins = new SizeScaler();
	public String description = new String();
	public String title = new String();
	public MaketDocument settings;
	/**
	 * Holds Option entries; save writes them and load reads them back in the same order.
	 */
	public Vector tables;
	public byte taskState;
	/**
	 * Set only by updateGeometry, as the scaled row height divided by the unscaled one.
	 */
	public double rowScale;
	
	Union clipArea = null;
	public class Style
	{
		byte topMargin = 1;
		byte leftMargin = 1;
		byte bottomMargin = 1;
	}
	
	public Style styleFlags = new Style();
	public boolean modified = false;
	
	public Page(MaketDocument settings)
	{
		this.settings = settings;
		uuid = UUID.randomUUID().toString();
		// This default applies only when no settings object is given; otherwise
		// settings.pointsPerMm replaces it below.
		pointsPerMm = 2.83527;
		// Without settings only uuid, pointsPerMm, title and the empty lists are set, and all
		// grid geometry stays zero.
		if (this.settings != null)
		{
			// Settings fields map onto differently named page fields, e.g. width to contentWidthMm,
			// rowCount to rows and columnCount to columns. createSettings writes them back in
			// reverse, so the two mappings must stay in step.
			this.contentWidthMm = settings.width;
			this.contentHeightMm = settings.height;
			this.rows = settings.rowCount;
			this.rowHeightMm = settings.rowHeightMm;
			this.leadingPt = settings.leading;
			this.columnGapMm = settings.columnGapMm;
			this.columns = settings.columnCount;
			this.columnWidthMm = settings.columnWidthMm;
			this.fontSizePt = settings.fontSize;
			this.fontName += settings.fontName;
			this.leadingPt = settings.leading;
			this.margins.leftMm = settings.sizeScaler.leftMm;
			this.margins.topMm = settings.sizeScaler.topMm;
			this.margins.rightMm = settings.sizeScaler.rightMm;
			this.margins.bottomMm = settings.sizeScaler.bottomMm;
			
			pointsPerMm = settings.pointsPerMm;
			// Row height is truncated to one decimal, e.g. 4.3 * 2.83 = 12.169 becomes 12.1.
			// unscaledRowHeight below uses the same formula without scaleFactor, so rowScale in
			// updateGeometry follows the scale.
			rowHeight = (int)(rowHeightMm * pointsPerMm * settings.scaleFactor * 10.0)/10.0f;
			unscaledRowHeight = (int)(rowHeightMm * pointsPerMm * 10.0)/10.0f;
			totalHeight = rowHeight * this.rows;
			columnGap = (float)(columnGapMm * pointsPerMm * settings.scaleFactor);
			columnWidth = (float)(columnWidthMm * pointsPerMm * settings.scaleFactor);
			// With 3 columns, columnGap 10 and columnWidth 2 this gives 36 - 10 = 26. With zero
			// columns it gives -columnGap.
			totalWidth = (columnGap + columnWidth)*columns - columnGap;
		}
		// Set after the settings block, so every new page starts with this title whatever the
		// settings hold.
		title = "Unknown";
		tables = new Vector();
		taskState = 0;
		originX = 0;
		originY = 0;
	}
	
	/**
	 * Paints in layers so later strokes lie over earlier ones: a white background, light gray row
	 * lines, gray column edges, and then, when settings.hidden is false, a frame and a black
	 * shadow. Lines are drawn only where they fall strictly inside settings.bounds.
	 */
	public void paint(Graphics2D g2d)
	{
		Graphics2D gc = g2d;
		if (gc != null)
		{
			gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		               RenderingHints.VALUE_ANTIALIAS_ON);
			gc.setRenderingHint(RenderingHints.KEY_RENDERING,
		               RenderingHints.VALUE_RENDER_QUALITY);
		}
		else
			System.out.print("null\n");
		
		if (!settings.hidden)
		{
		}
		
		gc.setColor(Color.WHITE);
		gc.fill(new Rectangle2D.Float((int)(originX), 
										(int)(originY), 
										totalWidth + (int) (margins.scaledLeft + margins.scaledRight) + 10.0f, 
										totalHeight + (int)(margins.scaledTop + margins.scaledBottom) + 10.0f));
		
		gc.setColor(Color.LIGHT_GRAY);

		for (int i = 0; i < rows + 1; i++)
			if ((double)(rowHeight * i + 0.f + margins.scaledTop + originY) > settings.bounds.getY() &&
				(double)(rowHeight * i + 0.f + margins.scaledTop + originY) < settings.bounds.getY() + settings.bounds.getHeight())
										
				gc.draw(new Line2D.Float(0 + margins.scaledLeft + originX, 
										
										(rowHeight * i + 0.f + margins.scaledTop + originY),
										
										totalWidth + 0.f + margins.scaledLeft + originX, 
										
										(rowHeight * i + 0.f + margins.scaledTop + originY)));
		
		gc.setColor(Color.GRAY);
								
		for (int i = 0; i < columns + 1; i++)
		{
			// x2 is the left edge of cell i and x1 is the right edge of cell i-1, e.g. with
			// columnGap 10 and columnWidth 2, i = 1 gives x1 = 2 and x2 = 12 before the offsets.
			// There is no x1 line for i = 0 and no x2 line for i = columns.
			float x1 = (i*(columnGap + columnWidth) - columnGap + 0.f) + margins.scaledLeft + originX;
			float x2 = (i*(columnGap + columnWidth) + 0.f) + margins.scaledLeft + originX;
			if (i != 0)
				if (x1 > settings.bounds.getX() &&	
					x1 < settings.bounds.getX() + settings.bounds.getWidth() )
					gc.draw(new Line2D.Float(x1,
											0.f + margins.scaledTop + originY, 
											x1,
											totalHeight + 0.f + margins.scaledTop + originY));	
			if (i != columns)
				if (x2 > settings.bounds.getX() &&
					x2 < settings.bounds.getX() + settings.bounds.getWidth() )
					gc.draw(new Line2D.Float(x2,
											0.f + margins.scaledTop + originY, 
											x2,
											totalHeight + margins.scaledTop + originY));
		}
		
		if (!settings.hidden)
		{							
			gc.draw(new Rectangle2D.Float(originX, 
											originY, 
											totalWidth + (margins.scaledLeft + margins.scaledRight),
											totalHeight + (margins.scaledTop + margins.scaledBottom)));
			
			gc.setColor(Color.BLACK);
			
			// Two 3-unit black strips, one down the right edge starting 3 below the top and one
			// along the bottom starting 3 right of the left edge, form an offset drop shadow.
			gc.fill(new Rectangle2D.Float(totalWidth + (margins.scaledLeft + margins.scaledRight) + originX,
										3 + originY, 
										3, 
										totalHeight + (int)(margins.scaledTop + margins.scaledBottom)));
										
			gc.fill(new Rectangle2D.Float(3 + originX, 
											totalHeight + (margins.scaledTop + margins.scaledBottom) + originY,
											totalWidth + (margins.scaledLeft + margins.scaledRight), 3));
		}
	}


	/**
	 * Shapes are painted only when their draw rectangle intersects settings.bounds. The same
	 * Graphics object is returned.
	 */
	public Graphics paintShapes(Graphics g2, byte flag)
	{
		Graphics2D g2d;
		
		// The scale is truncated to a whole percent, so 1.004 counts as 100 and 0.995 as 99. Only
		// at 100 are all shapes' items first passed through applyToItems with flag -1 and rhythm
		// 0.
		if ((int)(settings.scaleFactor * 100) == 100)
		{
				resizeShapes(-1, -1, 0, false, false);
		}
		
		g2d = (Graphics2D)g2;
		
		for (int i = 0; i < boxes.size(); i++)
		{
			Material box = (Material)boxes.elementAt(i);
			Rectangle2D shapeBounds = new Rectangle2D.Float(box.drawX, box.drawY, box.drawWidth, box.drawHeight);
			if (shapeBounds.intersects(settings.bounds))
			{
				box.paint(g2d);
			}
		}
		
		return g2;
	}
	
	/**
	 * Calls clear on each Material from last to first before emptying the vector, and always
	 * returns true.
	 */
	public boolean removeAllShapes()
	{
			int size = boxes.size();
			
			for (int i = size; i > 0; i--)
			{
				((Material)boxes.elementAt(i-1)).clear();
				Material box = null;
			}
				
			boxes.clear();
			
			return true;
	}
	
	/**
	 * If selectedItems is given and does not contain this page, nothing is written and true is
	 * returned, so a caller can skip unselected pages without an error. Each string is written as
	 * an int length followed by writeChars, two bytes per char, which load reads back char by char
	 * with readChar.
	 */
	public boolean save(DataOutputStream out, int version, boolean savingArrangement, boolean savingStyles, boolean savingTrypes, boolean savingLayouts, Vector selectedItems)
	{
		int saveVersion = 1;
		
		try
		{
			if (selectedItems != null)
			{
				boolean isSelected = true;
				if (selectedItems.indexOf((Page)this) == -1)
					isSelected = false;
				
				if (!isSelected)
					return true;
			}
			
			// The three marker bytes and the version int open the record; load checks the marker
			// before reading anything else.
			out.writeByte('a');
			out.writeByte('m');
			out.writeByte('1');
			
			out.writeInt(saveVersion);
			
			out.writeInt(this.uuid.length());
			out.writeChars(uuid);
			
			// Field order here must match load exactly: columnWidthMm, contentWidthMm,
			// contentHeightMm, rowHeightMm, rows, columnGapMm, columns, then fontName. Measurements are stored as int hundredths truncated
			// toward zero, e.g. 12.349 is written as 1234.
			out.writeInt(BigDecimal.valueOf(columnWidthMm).movePointRight(2).intValue());
			out.writeInt((int)(contentWidthMm * 100));
			out.writeInt((int)(contentHeightMm * 100));
			
			out.writeInt(BigDecimal.valueOf(rowHeightMm).movePointRight(2).intValue());
			out.writeInt((int)(rows));
			out.writeInt(BigDecimal.valueOf(columnGapMm).movePointRight(2).intValue());
			out.writeInt((int)(columns));
			out.writeInt((fontName.length()));
			out.writeChars(fontName);
			
			// Font size, leading and the four margins are also stored as int hundredths, in the
			// order load reads them.
			out.writeInt((int)(fontSizePt * 100));	//fontSize
			out.writeInt((int)(leadingPt * 100));	//leading
			out.writeInt((int)(margins.leftMm * 100));
			out.writeInt((int)(margins.topMm * 100));
			out.writeInt((int)(margins.rightMm * 100));
			out.writeInt((int)(margins.bottomMm * 100));
			
			out.writeInt(title.length());
			out.writeChars(title);
			
			out.writeInt(description.length());
			out.writeChars(description);
			
			out.writeInt(tables.size());
			for (int i = 0; i < tables.size(); i++)
			{
				Option option = (Option)tables.elementAt(i);
				String label = option.label;
				out.writeInt(label.length());
				out.writeChars(label);
				out.writeByte(option.kind);
				String optionValue = option.optionValue;			
				out.writeInt(optionValue.length());
				out.writeChars(optionValue);
			}
			out.writeByte(taskState);
				
			// The count comes from settings.countSelected when there is a selection, but the loop
			// still passes every box to Material.save along with selectedItems. load reads exactly
			// this many boxes, so the count and the boxes actually written must agree.
			int itemsSaved = boxes.size();
			if (selectedItems != null)
				itemsSaved = settings.countSelected((Page)this, selectedItems, 3);
			
			out.writeInt(itemsSaved);
			
			for (int i = 0; i < boxes.size(); i++)
			{
				Material box = (Material)boxes.elementAt(i);
				// The first box that fails ends the save with false, leaving the stream partly
				// written.
				if (box.save(out, version, savingArrangement, savingStyles, savingTrypes, savingLayouts, selectedItems))
					;
				else
					return false;
			}
		}
		catch (IOException ioe)
		{
			// Only an IOException leads here; it shows an error dialog and returns false.
			JOptionPane.showMessageDialog(null, "Cannot write to file!", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the record that save writes, field by field in the same order, and replaces this
	 * page's values. Point sizes are computed without scaleFactor, so the geometry is at scale 1
	 * until updateGeometry runs.
	 */
	public boolean load(DataInputStream in, int version, boolean savingArrangement, boolean savingStyles, boolean savingTrypes)
	{
		try
		{
			try
			{
				GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment(); 
				// Get a list of the widely-available fonts
				String localFonts[] = ge.getAvailableFontFamilyNames();
				
				char[] file_prefix = new char[3];
				file_prefix[0] = (char)in.readByte();	
				file_prefix[1] = (char)in.readByte();	
				file_prefix[2] = (char)in.readByte();
				
				// If the marker does not match, false is returned after the three bytes have been
				// consumed.
				if (file_prefix[0] == 'a' && 
					file_prefix[1] == 'm' &&
					file_prefix[2] == '1')
				{								
					// Read so the stream stays aligned with the int version that save writes.
					int fileVersion = in.readInt();
					int nameLength = in.readInt();
					
					uuid = "";
					for (int j = 0; j < nameLength; j++)
					{
						char contents = in.readChar();
						uuid += contents;
					}
					int cellLength = in.readInt();
					int leftInt = cellLength;
					
					// Hundredths are divided in float and then rounded to two places. For example,
					// 1234 gives 12.34f, which widens to about 12.3400001 and rounds back to
					// 12.34.
					this.columnWidthMm = BigDecimal.valueOf(cellLength/100.0f).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
					this.columnWidth = (float)(this.columnWidthMm * pointsPerMm);
					leftInt = in.readInt();
					this.contentWidthMm = BigDecimal.valueOf(leftInt/100.0f).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
					leftInt = in.readInt();
					this.contentHeightMm = BigDecimal.valueOf(leftInt/100.0f).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();	
					// Here the total size comes from the stored content size, not from columns and
					// rows as in the constructor and updateGeometry.
					this.totalWidth = (float)(this.contentWidthMm * pointsPerMm);
					this.totalHeight = (float)(this.contentHeightMm * pointsPerMm);
					
					leftInt = in.readInt();
					this.rowHeightMm = BigDecimal.valueOf(leftInt/100.0f).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
					// This value is temporary; the stored leading read further down replaces it.
					this.leadingPt = BigDecimal.valueOf(rowHeightMm * pointsPerMm).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
					this.rows = in.readInt();
					
					leftInt = in.readInt();
					this.columnGapMm = BigDecimal.valueOf(leftInt/100.0f).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
					
					this.columns = in.readInt();
									
					// After loading, the scaled and unscaled row heights are equal.
					this.rowHeight = (int)(this.rowHeightMm * pointsPerMm * 10.0)/10.0f;
					this.unscaledRowHeight = (int)(this.rowHeightMm * pointsPerMm * 10.0)/10.0f;
						
					this.columnGap = (float)(this.columnGapMm * pointsPerMm);
					
					
					int labelSize = in.readInt();
					fontName = "";
					for (int j = 0; j < labelSize; j++)
					{
						char value = in.readChar();
						fontName += value;
					}
					
					leftInt = in.readInt();
					this.fontSizePt = BigDecimal.valueOf(leftInt/100.0f).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
					leftInt = in.readInt();
					this.leadingPt = BigDecimal.valueOf(leftInt/100.0f).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
										
					BigDecimal x = BigDecimal.valueOf(in.readInt()/100.0f).setScale(2, BigDecimal.ROUND_HALF_DOWN);
					this.margins.leftMm = x.doubleValue();
					
					x = BigDecimal.valueOf(in.readInt()/100.0f).setScale(2, BigDecimal.ROUND_HALF_DOWN);
					this.margins.topMm = x.doubleValue();
					
					x = BigDecimal.valueOf(in.readInt()/100.0f).setScale(2, BigDecimal.ROUND_HALF_DOWN);
					this.margins.rightMm = x.doubleValue();
					
					x = BigDecimal.valueOf(in.readInt()/100.0f).setScale(2, BigDecimal.ROUND_HALF_DOWN);
					this.margins.bottomMm = x.doubleValue();
					
					int titleSize = in.readInt();
					title = "";
					for (int j = 0; j < titleSize; j++)
					{
						char value = in.readChar();
						title += value;
					}	
					
					int descSize = in.readInt();
					description = "";
					for (int j = 0; j < descSize; j++)
					{
						char value = in.readChar();
						description += value;
					}
					
					// The list is cleared first, so load replaces the stored options instead of
					// appending to them; boxes is cleared the same way below.
					tables.clear();
					int tablesSize = in.readInt();
					for (int i = 0; i < tablesSize; i++)
					{
						Option option = new Option();
						int labelSize2 = in.readInt();
						option.label = new String();
						for (int j = 0; j < labelSize2; j++)
						{
							char value = in.readChar();
							option.label += value;
						}
						option.kind = in.readByte();
						int optionValueSize = in.readInt();
						option.optionValue = new String();
						for (int j = 0; j < optionValueSize; j++)
						{
							char value = in.readChar();
							option.optionValue += value;
						}
						
						tables.add(option);
					}
					this.taskState = in.readByte();
					
					boxes.clear();									
					int boxesSize = in.readInt();
					
					for (int i = 0; i < boxesSize; i++)
					{
						// Each shape starts at zero position with this page as its owner and is
						// filled by Material.load with version -1. A failed shape returns false,
						// and the shapes already loaded stay in boxes.
						Material box = new Material(0, 0, 0, 0, this);
						if (box.load(in, -1, savingArrangement, savingStyles, savingTrypes))
							;
						else
							return false;
						boxes.add(box);
					}
				}
				else
					return false;
				}
				catch (Exception e)
				{
					in.close();
					in = null;
					System.out.print("Open page" + e + "\n");
					return false;
				}
			}
		catch (IOException ioe)
		{
			JOptionPane.showMessageDialog(null, "Cannot read from file page!", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Builds a new one-page document from this page, copying the page fields back into the
	 * settings fields (the reverse of the constructor), and makes this page its current page at
	 * index 0. The title is a fresh random UUID.
	 */
	public MaketDocument createSettings(EditorFrame gui)
	{
		MaketDocument st = new MaketDocument(0, 0, gui);
		st.title = UUID.randomUUID().toString();
		st.progress = 0;
		st.dpi = 72;
	
		st.columnWidthMm = columnWidthMm;
		st.columnWidthPt = columnWidth;
		st.width = contentWidthMm;
		st.height = contentHeightMm;
		st.rowHeightMm = rowHeightMm;
		st.leading = leadingPt;
		st.rowCount = rows;
		st.columnGapMm = columnGapMm;
		st.columnCount = columns;
		st.fontName = fontName;
		st.fontSize = fontSizePt;
		st.leading = leadingPt;
		
		st.sizeScaler.leftMm = margins.leftMm;
		st.sizeScaler.topMm = margins.topMm;
		st.sizeScaler.rightMm = margins.rightMm;
		st.sizeScaler.bottomMm = margins.bottomMm;
		st.author = "-";
		st.company = "-";
		
		st.pointsPerMm = pointsPerMm;
		st.selectionFrame.width = 0;		
		st.selectionFrame.kind = 0;
		st.flags = 0;
		st.fontMissing = false;
		
		st.initProgress();
		st.insertItem(-1, (Page)this, false);
		st.currentPageIndex = 0;
		
		return st;
	}
	
	/**
	 * The point is treated as the centre of the selection frame, so half the frame is subtracted
	 * before the cell is looked up. The -2 returned for points above or left of the grid becomes
	 * cell 0. The method always returns true.
	 */
	public boolean addShapeAt(float x, float y, boolean createNewUUID, boolean resize)
	{		
		Material shape = null;
		int shapeTop;
		int shapeLeft;
		
		shapeLeft = columnAt((x - (settings.selectionFrame.width / 2.0f)));
		shapeTop = rowAt((y - (settings.selectionFrame.height / 2.0f)));
		
		if (shapeLeft < 0)
			shapeLeft = 0;
		if (shapeTop < 0)
			shapeTop = 0;
		
		settings.fontMissing = true;
		
		// If the selection frame has no owner, a new Material is placed at the cell. Otherwise the
		// owner is reused: it may get a fresh uuid, and it is moved to the cell unless it is
		// highlighted.
		shape = (Material)settings.selectionFrame.owner;
		if (shape == null)
		{
			shape = new Material(shapeLeft, shapeTop, 1, 3, (Page)this);
			boxes.add(shape);
		}
		else
		{
			if (createNewUUID)
				shape.uuid = UUID.randomUUID().toString();
			if (!shape.highlighted)
			{
				shape.left = shapeLeft;
				shape.top = shapeTop;
			}
			boxes.add(shape);
			
			// Character counts and fill percents are computed with the layout refreshed at scale
			// 1.0. The old scale is then restored and the layout refreshed again.
			double oldScale = settings.scaleFactor;
			settings.scaleFactor = 1.0;
			settings.refreshLayout();
			
			{
				if (resize)
				{
					for (int i = 0; i < shape.items.size(); i++)
					{
						LayoutBlock box = (LayoutBlock)shape.items.elementAt(i);
						
						if (box.showTop)
						{
							if (box.showCellCount)
								box.countFittingChars(false);
							if (box.showPercent)
								box.computeFillPercent(0, false);
						}
					}
				}
			}
			settings.scaleFactor = oldScale;
			settings.refreshLayout();				
		}
	
		return true;
	}
	
	/**
	 * updateRhythm 0 does both steps, 1 only recomputes the grid geometry, and 2 only refreshes
	 * the shapes and clips their overlaps. Any other value changes nothing but still returns true.
	 */
	public boolean updateGeometry(byte updateRhythm) //update layout parameters
	{
		if (updateRhythm == 0 || updateRhythm == 1)
		{		
			rowHeight = (int)(rowHeightMm * pointsPerMm * settings.scaleFactor * 10.0)/10.0f; 
			// e.g. rowHeight 28.2 over unscaledRowHeight 14.1 gives 2.0. If unscaledRowHeight is zero, the float
			// division gives Infinity or NaN.
			rowScale = rowHeight/unscaledRowHeight;
			totalHeight = rowHeight * rows;
			columnGap = (float)(columnGapMm * pointsPerMm * settings.scaleFactor);
			columnWidth = (float)(columnWidthMm * pointsPerMm * settings.scaleFactor);
			totalWidth = (columnGap + columnWidth)*columns - columnGap;
			// The origin is reset to zero, so any offset from a previous layout is dropped.
			originX = 0;
			originY = 0;
			
			// Margins are scaled after columnGap and rowHeight so they use the new values.
			margins.scale(columnGap, (float)columnGapMm, rowHeight, (float)rowHeightMm);
			
		}
		if (updateRhythm == 0 || updateRhythm == 2)
		{			
			for (int i = 0; i < boxes.size(); i++)
			{
				Material box = (Material)boxes.elementAt(i); //for all shapes
				box.refresh();
			}
			
			clipOverlaps();
		}
		
		return true;
	}

	/**
	 * Returns -2 for points above the top margin, otherwise the row index truncated from (y -
	 * scaledTop - originY + 1) / rowHeight. The +1 moves a point within one unit above a line into
	 * the next row: with rowHeight 12, scaledTop 0 and y 23.5, 24.5 / 12 gives row 2.
	 */
	public int rowAt(double y)
	{
		if ((y - margins.scaledTop - originY)/rowHeight < 0)
			return -2;
		
		int pos = (int)((y - margins.scaledTop - originY + 1)/rowHeight);
		return pos;
	}
	
	/**
	 * The pitch is columnGap + columnWidth, so a gap counts with the column before it, and there
	 * is no +1 as in rowAt. With pitch 12, scaledLeft 0 and x 30, 2.5 truncates to column 2.
	 */
	public int columnAt(double x)
	{
		if ((x - margins.scaledLeft - originX)/(columnGap + columnWidth) < 0)
			return -2;
				
		int pos = (int)((x - margins.scaledLeft - originX)/(columnGap + columnWidth));
		return pos;
	}
	
	/**
	 * Uses exactly the same computation as rowAt, with its argument measured vertically.
	 */
	public int rowIndexAt(double x)
	{
		if ((x - margins.scaledTop - originY)/rowHeight < 0)
			return -2;
		
		int pos = (int)((x - margins.scaledTop - originY + 1)/rowHeight);
		return pos;
	}
	
	/**
	 * An index outside the vector returns false and changes nothing. Otherwise the shape is taken
	 * out of the document's layers, cleared and removed, and fontMissing is set as in addShapeAt.
	 */
	public boolean removeShape(int index)
	{
		if (boxes.size() > index && index >= 0)
		{
			Material shape = (Material)boxes.elementAt(index);
			settings.removeFromAllLayers(shape);
			shape.clear();
			boxes.remove(index); 
			settings.fontMissing = true;
			return true;
		}
		else
			return false;
	}
	
	/**
	 * A negative shapeIndex applies to every shape, or only to those inside settings.bounds when
	 * visibleOnly is true. A non-negative index must be below boxes.size() and is applied only if
	 * that shape is inside the bounds, whatever visibleOnly says.
	 */
	public void resizeShapes(int shapeIndex, int flag, int rhythm, boolean useDefaultZoom, boolean visibleOnly)
	{
		double oldScale = settings.scaleFactor;
		if (useDefaultZoom)
		{
			settings.scaleFactor = 1.0;
			settings.refreshLayout();
		}
		
		if (shapeIndex < 0) 
		{
			for (int i = 0; i < boxes.size(); i++)
			{
				Material shape = (Material)boxes.elementAt(i);
				Rectangle2D shapeBounds = new Rectangle2D.Float(shape.drawX, shape.drawY, shape.drawWidth, shape.drawHeight);
				if (visibleOnly)
				{
					if (shapeBounds.intersects(settings.bounds))
						shape.applyToItems(flag, rhythm, false, visibleOnly);
				}
				else
				{
					shape.applyToItems(flag, rhythm, false, visibleOnly);
				}
			}
		}
		else
		{
			Material shape = (Material)boxes.elementAt(shapeIndex);
			Rectangle2D shapeBounds = new Rectangle2D.Float(shape.drawX, shape.drawY, shape.drawWidth, shape.drawHeight);
			if (shapeBounds.intersects(settings.bounds))
				shape.applyToItems(flag, rhythm, false, visibleOnly);
		}
		
		if (useDefaultZoom)
		{
			settings.scaleFactor = oldScale;
			settings.refreshLayout();
		}
	}
	
	/**
	 * Compares ten measurements at truncated hundredths of a millimetre. Column count, font name,
	 * font size and leading are not compared.
	 */
	public boolean sameLayoutAs(Page sp)
	{
		if (	((int)(contentWidthMm*100) == (int)(sp.contentWidthMm*100)) &&
					((int)(contentHeightMm*100) == (int)(sp.contentHeightMm*100)) &&
					((int)(columnWidthMm*100) == (int)(sp.columnWidthMm*100)) &&
					((int)(columnGapMm*100) == (int)(sp.columnGapMm*100)) &&
					((int)(rowHeightMm*100) == (int)(sp.rowHeightMm*100)) &&
					rows*100 == sp.rows*100 &&
					((int)(margins.leftMm*100) == (int)(sp.margins.leftMm*100)) &&
					((int)(margins.topMm*100) == (int)(sp.margins.topMm*100)) &&
					((int)(margins.rightMm*100) == (int)(sp.margins.rightMm*100)) &&
					((int)(margins.bottomMm*100) == (int)(sp.margins.bottomMm*100))) 					
		{
			return true;
		}
		return false;
	}

	/**
	 * The first pass updates every block's bounds so the clipping below uses the current geometry.
	 * Then, for each autoFit block, the rectangles of other blocks that have segments are cut from
	 * its area and from each region's area, but only where the overlap is at least one row tall.
	 * For example, with rowHeight 12, an overlap 11.9 high is kept and one 12 high is cut. The
	 * method always returns true.
	 */
	public boolean clipOverlaps()
	{
		//update bounds
		for (int i = 0; i < boxes.size(); i++) //for all shapes 		
		{
			Material shape = (Material)boxes.elementAt(i);
			for (int j = 0; j < shape.items.size(); j++)
			{
				LayoutBlock beforeBlock = (LayoutBlock)shape.items.elementAt(j);
				beforeBlock.updateBounds(false);
			}
		}
		
		for (int i = 0; i < boxes.size(); i++) //for all shapes 		
		{
			Material shape = (Material)boxes.elementAt(i);									
			Rectangle2D.Double shape1Area = new Rectangle2D.Double(shape.drawX, shape.drawY, shape.drawWidth, shape.drawHeight);
			for (int j = 0; j < shape.items.size(); j++)
			{				
				LayoutBlock currentBox = (LayoutBlock)shape.items.elementAt(j);
						
				if (currentBox.autoFit)
				{
					for (int k = 0; k < shape.items.size(); k++)
					{
						if (j != k)	 //not same
						{										
							LayoutBlock anotherBox = (LayoutBlock)shape.items.elementAt(k);
							if (anotherBox.segmentCount != 0)
							{
								Area anotherArea = new Area(new Rectangle2D.Double(anotherBox.x, anotherBox.y, anotherBox.width, anotherBox.height));
								///bounds																						
								Area anotherBoundsClip = new Area();
								anotherBoundsClip.add(currentBox.area);
								anotherBoundsClip.intersect(anotherArea); 
								if (anotherBoundsClip.getBounds2D().getHeight() >= rowHeight)
									currentBox.area.subtract(anotherArea);
								///segments
								for (int l = 0; l < currentBox.regions.size(); l++)
								{
									Area anotherAreaClip = new Area();
									anotherAreaClip.add(((Selection)currentBox.regions.elementAt(l)).area);
									anotherAreaClip.intersect(anotherArea); 
									if (anotherAreaClip.getBounds2D().getHeight() >= rowHeight)
										((Selection)currentBox.regions.elementAt(l)).area.subtract(anotherArea);
								}
							}
						}
					}
					
					// The same cuts are made against the blocks of every other shape on the page.
					for (int k = 0; k < boxes.size(); k++) //for all shapes 
						if (k != i)	 //not same
						{			
							Material anotherBox = (Material)boxes.elementAt(k);															
																		
							Rectangle2D shape2Area = new Rectangle2D.Double(anotherBox.drawX, anotherBox.drawY, anotherBox.drawWidth, anotherBox.drawHeight);
							shape2Area.intersects(shape1Area);
							
							// This height test uses the other shape's whole draw rectangle, so
							// every other shape that is at least one row tall has its blocks
							// checked.
							if (shape2Area.getHeight() >= rowHeight)
							{
								for (int l = 0; l < anotherBox.items.size(); l++)
								{																				
									LayoutBlock anotherCurrentBox = (LayoutBlock)anotherBox.items.elementAt(l);
									if (anotherCurrentBox.segmentCount != 0)
									{
										Area anotherArea = new Area(new Rectangle2D.Double(anotherCurrentBox.x, anotherCurrentBox.y, anotherCurrentBox.width, anotherCurrentBox.height));
										///bounds																						
										Area anotherBoundsClip = new Area();
										anotherBoundsClip.add(currentBox.area);
										anotherBoundsClip.intersect(anotherArea); 
										if (anotherBoundsClip.getBounds2D().getHeight() >= rowHeight)
											currentBox.area.subtract(anotherArea);
										///segments
										for (int m = 0; m < currentBox.regions.size(); m++)
										{
											Area anotherAreaClip = new Area();
											anotherAreaClip.add(((Selection)currentBox.regions.elementAt(m)).area);
											anotherAreaClip.intersect(anotherArea); 
											if (anotherAreaClip.getBounds2D().getHeight() >= rowHeight)
												((Selection)currentBox.regions.elementAt(m)).area.subtract(anotherArea);
										}
									}
								}						
							}
						}
					}								
				// Runs for every block, clipped or not, once it has been handled.
				currentBox.updateTotalArea();
			}
		}
		
		return true;
	}
}
