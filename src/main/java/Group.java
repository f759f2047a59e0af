/*
 * Arranges frames (Page objects) of a MaketDocument into a row or a column. It stores indexes into
 * sheet.frames rather than the pages themselves. layout gives each page its originX or originY and
 * computes the group extent in startX/startY. paintSelection and indexAt read those origins, so
 * layout has to run again after the indexes or the direction change. save and load write and read
 * the uuid, the direction and the index list in the same order. When saving, a frame subset can be
 * given, and the indexes are then renumbered to match it.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JOptionPane;

// =============================================================
// Class Group
// =============================================================
public class Group
{
	// =============================================================
	// Fields
	// =============================================================

	public MaketDocument sheet;	// pointer to a sheet, it has all frames
	/**
	 * Random on construction and kept across save and load; a blank uuid read from a file is
	 * replaced by a fresh one.
	 */
	public String uuid;
	public byte direction = 0;	// horisontal (= 0) or vertical (= 1)
	public float startX = 0;			// group extent
	public float startY = 0;
	/**
	 * A position in blockIndexes, not an index into sheet.frames.
	 */
	public int selected = 0;	// index of a selected item (current item)
	Union marker = null;		// marker block

	public class Options
	{
		byte topMargin;		// align block border
		byte leftMargin;		// space between blocks
		byte bottomMargin;		// group sizing

		public Options()
		{
			topMargin = 1;
			leftMargin = 1;
			bottomMargin = 1;
		}
		
	}

	public Options options = new Options();
	
	public boolean modified = false;
	public Vector items;	

	public byte flags;
	
	/**
	 * Compared against direction. With any other value, layout, paint and the offsets skip
	 * positioning entirely.
	 */
	public static byte verticalDirection = 1;
	public static byte horizontalDirection = 0;

	
	// indexes of the frames of this group in the sheet
	public Vector blockIndexes;


	// =============================================================
	// Group
	// =============================================================
	public Group ( MaketDocument document, int _index )
	{
		// The group starts with the single frame at _index, which must be a valid position in
		// sheet.frames. Its extent is that frame's size plus margins, e.g. totalWidth 100 with
		// scaledLeft 5 and scaledRight 5 gives startX 110.
		blockIndexes = new Vector();
		this.sheet = document;
		uuid = UUID.randomUUID().toString();
		Integer temp = Integer.valueOf(_index);
		blockIndexes.add( temp );
		startX = ((Page)sheet.frames.elementAt(_index)).totalWidth +
			((Page)sheet.frames.elementAt(_index)).margins.scaledLeft+
			((Page)sheet.frames.elementAt(_index)).margins.scaledRight;
		startY = ((Page)sheet.frames.elementAt(_index)).totalHeight +
			((Page)sheet.frames.elementAt(_index)).margins.scaledTop+
			((Page)sheet.frames.elementAt(_index)).margins.scaledBottom;
	}



	// =============================================================
	// paint
	// =============================================================
	public void paint(Graphics2D g)
	{
		// Offsets start at 0 and grow along the direction by each page's full size. A page 100
		// wide with margins 5 and 5 puts the next page at px 110. The margin sum is truncated to a
		// whole number here.
		float px = 0, py = 0;

		Graphics2D g2d;
		g2d = g;
		if(g2d != null)
		{
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		}
		else
		{
			System.out.print("null\n");
		}

		for (int i = 0; i < blockIndexes.size(); i++)
		{
			int index = ((Integer)blockIndexes.elementAt(i)).intValue();
			Page p = (Page)sheet.frames.elementAt(index);
			Rectangle2D rectPage = new Rectangle2D.Float((float)px, (float)py, 
				p.totalWidth + (p.margins.scaledLeft + p.margins.scaledRight),
				p.totalHeight + (p.margins.scaledTop + p.margins.scaledBottom));
			// Only pages whose rectangle at the running offset overlaps sheet.bounds are drawn.
			if (rectPage.intersects(sheet.bounds))
				p.paint(g2d);

		
			if ( direction == horizontalDirection )
				px = px + p.totalWidth + (int)(p.margins.scaledLeft+p.margins.scaledRight);
			if ( direction == verticalDirection )
				py = py + p.totalHeight + (int)(p.margins.scaledTop+p.margins.scaledBottom);
		}
	}




	// =============================================================
	// paint selection
	// =============================================================
	public Graphics paintSelection(Graphics2D g, byte mode)	// maket selection display
	{		
		int px = 0, py = 0;
		// The red outline uses the origin set by layout; it is drawn only when selected is a valid
		// position in blockIndexes.
		if( mode >= 0 && selected >= 0 && selected < blockIndexes.size() &&!sheet.hidden )
		{
			int index = ((Integer)blockIndexes.elementAt(selected)).intValue();
			Page p = (Page) sheet.frames.elementAt(index);
			g.setColor(Color.red);
			g.draw(new Rectangle2D.Float(p.originX,
				p.originY,
				p.totalWidth + (p.margins.scaledLeft + p.margins.scaledRight),
				p.totalHeight + (p.margins.scaledTop + p.margins.scaledBottom)));



			
		}

		// Unlike paint, these rectangles use the origins set by layout, so shapes line up with the
		// selection outline.
		for (int  i = 0; i < blockIndexes.size(); i++)	{
			int index = ((Integer)blockIndexes.elementAt(i)).intValue();
			Page p = (Page) sheet.frames.elementAt(index);
			
			Rectangle2D rectPage = new Rectangle2D.Float(p.originX,
				p.originY,
				(float)(p.totalWidth + (p.margins.scaledLeft + p.margins.scaledRight)),
				(float)(p.totalHeight + (p.margins.scaledTop + p.margins.scaledBottom)));
			if (rectPage.intersects(sheet.bounds))
				p.paintShapes(g, mode);
		}
		return g;
	}


	// =============================================================
	// clear
	// =============================================================
	public boolean clear()
	{
		// selected returns to 0 on an empty list. The bounds check in paintSelection then skips
		// the outline until frames are added.
		blockIndexes.clear();
		selected = 0;
		return true;
	}

	// =============================================================
	// save
	// =============================================================
	public boolean save(DataOutputStream output, Vector v)
	{
		try{
			
			// When a list of groups is given and this group is not in it, nothing is written and
			// true is still returned, so callers can pass every group.
			if(v != null)
			if(v.indexOf(this) == -1)	
			return true;

			// save all member variables
			output.writeInt( uuid.length() );
			output.writeChars( uuid );
			output.writeByte( direction );
			// save index of frames
			output.writeInt( blockIndexes.size() );
			for( int i = 0; i < blockIndexes.size(); i++)
			{
				int index = ((Integer)blockIndexes.elementAt(i)).intValue();
				if(v != null)
				{
					// Renumbers the index as its position among the saved frames by counting saved
					// frames before it. Example: if v holds frames 1, 3 and 4, index 3 is written
					// as 1, because only frame 1 comes before it.
					int j = 0, min = 0;
					for(j = 0; j < index; j++)
						if(v.indexOf(sheet.frames.elementAt(j)) != -1) min++;	
					output.writeInt(min);
				}
				else
				output.writeInt( index );
			}
		}catch(IOException e) {
			return false;
		}
		return true;
	}

	// =============================================================
	// load
	// =============================================================
	public boolean load(DataInputStream input)
	{

		try {

		try
		{

			// Reads the fields in the order save writes them. The frame indexes are not checked
			// against sheet.frames here.
			int l = input.readInt();// reading string uuid
			uuid = "";
			for(int i = 0; i < l; i++)
			{
				char ch =  input.readChar();
				uuid+= ch;
			} 
			if(uuid.trim().equals(""))
				uuid = UUID.randomUUID().toString();
			
			direction = input.readByte();
			// read index of frames
			int n = input.readInt();
			blockIndexes.clear();
			for( int i = 0; i < n; i++)
			{				
				int frame = input.readInt();
				blockIndexes.add( new Integer( frame ) );
			}
		}
		catch(Exception e)
		{
			input.close();
			input = null;
			System.out.print("Open folding" + e + "\n");
			return false;
		}
		}
		catch(IOException e) {
			JOptionPane.showMessageDialog(null,
				"Cannot read from file (union) !",
				"Error", JOptionPane.ERROR_MESSAGE);return false;
		}
		return true;
	}

	// =============================================================
	// layout
	// =============================================================
	public void layout()
	{ 
		// Along the direction the page sizes add up; across it the largest size is kept. Example:
		// horizontal pages with full widths 110 and 60 and full heights 80 and 120 get originX 0
		// and 110, with startX 170 and startY 120. Only the origin along the direction is set.
		startX = 0;
		startY = 0;

		for (int  i = 0; i < blockIndexes.size(); i++)
		{
			int index = ((Integer)blockIndexes.elementAt(i)).intValue();
			Page p = (Page)sheet.frames.elementAt(index);
			// layout group
			if (direction == horizontalDirection)
			{
				p.originX  = startX;
				startX = startX + p.totalWidth + (p.margins.scaledLeft + p.margins.scaledRight);
				if(startY < p.totalHeight + p.margins.scaledTop +p.margins.scaledBottom)
					startY = p.totalHeight + p.margins.scaledTop +p.margins.scaledBottom;
			}
			if (direction == verticalDirection)
			{
				p.originY  = startY;
				startY = startY + p.totalHeight + (p.margins.scaledTop + p.margins.scaledBottom);
				if(startX < p.totalWidth + p.margins.scaledLeft+ p.margins.scaledRight)
					startX = p.totalWidth + p.margins.scaledLeft+ p.margins.scaledRight;
			}
		}
	}

	// =============================================================
	// indexAt
	// =============================================================
	public int indexAt(double x, double y)
	{ 
		// Returns the position in blockIndexes of the first page whose area holds the point, or -1
		// if none does. The comparisons are strict, so a point exactly on an edge misses.
		int ss = -1;
		for (int  i = 0; i < blockIndexes.size(); i++) {
			int index = ((Integer)blockIndexes.elementAt(i)).intValue();
			Page p = (Page) sheet.frames.elementAt(index);
			// find a item with given point in it bounds

			if (x > p.originX && x < p.originX + p.totalWidth + 
				p.margins.scaledLeft + p.margins.scaledRight &&
				y > p.originY && y < p.originY + p.totalHeight + 
				p.margins.scaledTop + p.margins.scaledBottom )
			{
				ss = i;
				break;
			}
		}
		return ss;
	}

	// =============================================================
	// copy
	// =============================================================
	public Group copy()	
	{
		
		// The constructor needs sheet.frames to be non-empty because it reads frame 0. That
		// starting entry is then cleared. The copy gets a new uuid and default options, and its
		// extent comes from frame 0 until layout runs.
		Group New = new Group(sheet, 0);
		New.direction = direction;
		New.selected = selected;
		New.blockIndexes.clear();
		for(int  i = 0; i < blockIndexes.size(); i++)
		{
			int index = ((Integer)blockIndexes.elementAt(i)).intValue();
			Integer temp = Integer.valueOf(index);
			New.blockIndexes.add( temp );
		}
		return New;
	}


}


//============================================================================
// EOF
//============================================================================
