/*
 * Turns mouse activity over a scrolling layout view into edits of one shared selection frame held
 * by the document's sheet, and hands all painting to the host's maket object. Hover picks a cursor
 * from where the pointer sits on the frame. A left press converts that cursor into a mode code in
 * sheet.flags, drags move or reshape the frame under that mode and scroll at the view edges, and
 * release commits the mode: placing a shape or item, linking text blocks, selecting a material or
 * block, or applying a move or resize. Scroll and resize callbacks copy the visible rectangle into
 * maket.bounds, rebuild its two off-screen images and repaint the side panels. Press handling
 * depends on hover having run first, because beginDrag tests the current cursor object by
 * identity.
 */
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Implements Scrollable so the enclosing viewport asks it for scroll increments and tracking
 * flags; both tracking queries double as hooks that resync the stored view bounds.
 */
public class EditCanvas
extends JPanel
implements Scrollable
{
	/**
	 * Preferred size in pixels: set to the document's startX/startY plus 1 on construction and
	 * plus 10 by grow, then reported by getPreferredSize so the scroll pane knows how far it can
	 * scroll.
	 */
	private int preferredWidth;
	int preferredHeight;
	/**
	 * The document being edited; its blockIndexes map a page position (as returned by indexAt or
	 * held in selected) to an index in sheet.frames, and its sheet holds the selection frame, the
	 * mode flags and the main window that every handler updates.
	 */
	Group document;
	/**
	 * Owner frame; gives access to maket (painting, bounds, off-screen images, main window) and to
	 * the north and west panels repainted after view changes.
	 */
	MaketFrame host;
	/**
	 * Each cursor is created once and reused: hover sets these exact instances and beginDrag and
	 * handleDrag test getCursor() against them with ==, so a freshly built Cursor of the same type
	 * would not be recognised as a mode.
	 */
	private Cursor handCursor;
	private Cursor defaultCursor;
	private Cursor nwResizeCursor;
	private Cursor neResizeCursor;
	private Cursor seResizeCursor;
	private Cursor swResizeCursor;
	private Cursor crosshairCursor;

	/**
	 * Pointer position at the previous drag step; each drag adds the difference between the new
	 * position and this one to the frame, then stores the new position, so the first step after a
	 * press measures from the point recorded in beginDrag.
	 */
	private int lastMouseX;
	private int lastMouseY;
	/**
	 * Button of the most recent press inside the selected frame; only button 1 lets drags through,
	 * and it is not cleared on release, so it keeps its value until the next press.
	 */
	int pressedButton;
	/**
	 * Mode passed to maket.paint: handlers set 0 when the visible area or images change and 1
	 * after an edit, and paintComponent moves any value other than -1 to 2 once it has painted.
	 */
	public byte paintState;

	/**
	 * Sets up state, cursors and listeners; every listener first checks that host.maket.maketFrame
	 * is selected, so input reaching an unselected frame is ignored.
	 */
	public EditCanvas(Group canvasDoc, MaketFrame canvasHost){
		this.pressedButton = 0;
		this.paintState = 0;
		this.document = canvasDoc;

		// The cast truncates after adding 1, e.g. startX 799.6 gives (int)800.6 = 800 pixels of
		// preferred width.
		this.preferredWidth = (int)(1 + this.document.startX);
		this.preferredHeight = (int)(1 + this.document.startY);
		this.host = canvasHost;
		// The numeric types are the standard AWT cursor constants: 6 and 7 are north-west and
		// north-east resize, 4 and 5 south-west and south-east, 12 hand, 0 default and 1
		// crosshair.
		this.nwResizeCursor = new Cursor(6);
		this.neResizeCursor = new Cursor(7);
		this.swResizeCursor = new Cursor(4);
		this.seResizeCursor = new Cursor(5);
		this.handCursor = new Cursor(12);
		this.defaultCursor = new Cursor(0);
		this.crosshairCursor = new Cursor(1);
		// Right-clicks show the main window's shared context menu; handleRelease also shows it
		// explicitly when the release is the popup trigger.
		this.setComponentPopupMenu(this.host.maket.mainWindow.contextMenu);

		this.addComponentListener(new ComponentAdapter() {
			// Moving the panel inside the viewport means the view has scrolled, so the stored
			// bounds and the side panels are brought up to date.
			public void componentMoved(ComponentEvent moveEvent) {
				EditCanvas.this.refreshVisibleArea();
			}

			public void componentResized(ComponentEvent resizeEvent) {
				EditCanvas.this.refreshVisibleArea();
				// After refreshVisibleArea has copied the new visible rectangle into maket.bounds,
				// both off-screen images are rebuilt one pixel larger than the truncated bounds
				// size, e.g. a 640.0 by 480.0 rectangle gives 641 by 481; type 1 is
				// BufferedImage.TYPE_INT_RGB.
				EditCanvas.this.host.maket.renderedImage = new BufferedImage((int)EditCanvas.this.host.maket.bounds.getWidth()+1, 
						(int)EditCanvas.this.host.maket.bounds.getHeight()+1, 1);
				
				EditCanvas.this.host.maket.backgroundImage = new BufferedImage((int)EditCanvas.this.host.maket.bounds.getWidth()+1, 
						(int)EditCanvas.this.host.maket.bounds.getHeight()+1, 1);
							
			}
		});
		this.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent moveEvent) {
				// Hover feedback runs only while the maket frame is selected.
				if (EditCanvas.this.host.maket.maketFrame.isSelected())
					EditCanvas.this.updateHoverState(moveEvent);
			}

			public void mouseDragged(MouseEvent dragEvent) {
				// Drags are processed only after a left-button press; pressedButton holds the
				// button from mousePressed, so a right-button drag is ignored.
				if ((EditCanvas.this.host.maket.maketFrame.isSelected()) && (EditCanvas.this.pressedButton == 1))
					EditCanvas.this.handleDrag(dragEvent);
			}
		});
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent pressEvent) {
				if (EditCanvas.this.host.maket.maketFrame.isSelected()) {
					// beginDrag runs before pressedButton is stored, and only for button 1; any
					// other button is still recorded and thereby blocks later drag handling.
					if (pressEvent.getButton() == 1)
						EditCanvas.this.beginDrag(pressEvent);
					EditCanvas.this.pressedButton = pressEvent.getButton();
				}
			}
			public void mouseReleased(MouseEvent releaseEvent) {
				// Release is handled for every button, so a right-button release also goes through
				// the selection logic before the popup check at its end.
				if (EditCanvas.this.host.maket.maketFrame.isSelected())
					EditCanvas.this.handleRelease(releaseEvent);
			}
		});
		getPreferredSize();
		repaint();
	}

	/**
	 * Builds a new Dimension on each call from the stored preferred fields;
	 * getPreferredScrollableViewportSize returns the same value.
	 */
	public Dimension getPreferredSize(){
		return new Dimension(this.preferredWidth, this.preferredHeight);
	}

	public void paintComponent(Graphics component_g){
		// Rendering is entirely delegated to maket, which receives the current paintState.
		this.host.maket.paint(component_g, this.paintState);
		
		// The north and west panels are painted directly through getGraphics rather than by
		// scheduling a repaint, so they are redrawn in the same pass as the canvas.
		Graphics north_g = this.host.northPanel.getGraphics();
		this.host.northPanel.paintComponent(north_g);
		Graphics west_g = this.host.westPanel.getGraphics();
		this.host.westPanel.paintComponent(west_g);
		
		// After one paint every state except -1 becomes 2, so later repaints that no handler
		// flagged use state 2 until a handler sets 0 or 1 again.
		if(this.paintState != -1)
			this.paintState = 2;		
	}

	public Dimension getPreferredScrollableViewportSize(){
		return getPreferredSize();
	}

	/**
	 * Scrolling moves 10 pixels per unit and 30 per block, whatever the orientation or direction.
	 */
	public int getScrollableUnitIncrement(Rectangle unitVisible, int unitOrientation, int unitDirection){
		return 10;
	}

	public int getScrollableBlockIncrement(Rectangle blockVisible, int blockOrientation, int blockDirection){
		return 30;
	}

	/**
	 * The viewport queries this while laying out, and the call serves as a hook: it copies the
	 * visible rectangle into maket.bounds, resets paintState to 0 and rebuilds the two images.
	 * Returning false keeps the panel at its preferred width so horizontal scrolling is possible.
	 */
	public boolean getScrollableTracksViewportWidth(){
		this.host.maket.bounds = getVisibleRect();
		this.paintState = 0;
		
		// Images are rebuilt only for a non-empty rectangle; before the panel is shown
		// getVisibleRect is 0 by 0 and the old images stay.
		if ((this.host.maket.bounds.getWidth() > 0) && (this.host.maket.bounds.getHeight() > 0)) {
			this.host.maket.renderedImage = new BufferedImage((int)this.host.maket.bounds.getWidth()+1, 
					(int)this.host.maket.bounds.getHeight()+1, 1);
			
			this.host.maket.backgroundImage = new BufferedImage((int)this.host.maket.bounds.getWidth()+1, 
					(int)this.host.maket.bounds.getHeight()+1, 1);
		}

		repaint();

		return false;
	}

	/**
	 * Same hook as the width query, for the vertical axis; returning false keeps the preferred
	 * height so vertical scrolling works.
	 */
	public boolean getScrollableTracksViewportHeight(){
		this.host.maket.bounds = getVisibleRect();
		this.paintState = 0;
		
		if ((this.host.maket.bounds.getWidth() > 0) && (this.host.maket.bounds.getHeight() > 0)) {
			this.host.maket.renderedImage = new BufferedImage((int)this.host.maket.bounds.getWidth()+1, 
					(int)this.host.maket.bounds.getHeight()+1, 1);
			
			this.host.maket.backgroundImage = new BufferedImage((int)this.host.maket.bounds.getWidth()+1, 
					(int)this.host.maket.bounds.getHeight()+1, 1);
		}

		repaint();

		return false;
	}

	public void refreshVisibleArea(){
		// A vertical change (y or height differs from the visible rectangle) refreshes bounds and
		// repaints the west panel; e.g. scrolling down by 30 pixels changes y only, so only the
		// west panel is redrawn.
		if ((this.host.maket.bounds.getY() != getVisibleRect().y) || 
		    (this.host.maket.bounds.getHeight() != getVisibleRect().height)) {
			
			this.host.maket.bounds = getVisibleRect();
			Graphics2D west_g = (Graphics2D)this.host.westPanel.getGraphics();
			this.host.westPanel.paintComponent(west_g);			
		}
		// A horizontal change (x or width differs) refreshes bounds and repaints the north panel.
		if ((this.host.maket.bounds.getX() != getVisibleRect().x) || 
		    (this.host.maket.bounds.getWidth() != getVisibleRect().width)) {
			
			this.host.maket.bounds = getVisibleRect();
			Graphics2D north_g = (Graphics2D)this.host.northPanel.getGraphics();
			this.host.northPanel.paintComponent(north_g);			
		}

		// paintState is reset and the canvas repainted on every call, even when neither axis
		// changed.
		this.paintState = 0;
		repaint();
	}

	/**
	 * Recomputes the sheet layout first so the document's startX/startY reflect it, then sets a
	 * preferred size 10 pixels beyond them; it always returns true.
	 */
	public boolean grow(){
		this.document.sheet.refreshLayout();

		this.preferredWidth = (int)(10 + this.document.startX);
		this.preferredHeight = (int)(10 + this.document.startY);

		getPreferredSize();
		repaint();

		return true;
	}

	/**
	 * Runs on every pointer move: updates the column/row labels and the selection-frame labels,
	 * makes the frame follow the pointer in placement modes with edge scrolling, and otherwise
	 * picks the cursor that beginDrag will read on the next press.
	 */
	public void updateHoverState(MouseEvent hoverEvent){
		// A negative page index means the pointer is over no page; the method then returns after
		// the empty check below, leaving labels and cursor as they were.
		int pageIndex = this.document.indexAt(hoverEvent.getX(), hoverEvent.getY());

		// An empty blockIndexes would make the elementAt lookup below throw, so hovering an empty
		// document does nothing.
		if (this.document.blockIndexes.size() == 0) {
			return;
		}
		// document.selected is a position in blockIndexes; the value stored there is the index of
		// the selected page in sheet.frames.
		int selectedPageIndex = ((Integer)this.document.blockIndexes.elementAt(this.document.selected)).intValue();

		if (pageIndex < 0) {
			return;
		}
		// The grid position is measured on the selected page, not on the page under the pointer,
		// and made one-based by adding 1.
		Page pageObj = (Page)this.document.sheet.frames.elementAt(selectedPageIndex);
		int columnAtPoint = pageObj.columnAt(hoverEvent.getX()) + 1;
		int rowAtPoint = pageObj.rowIndexAt(hoverEvent.getY()) + 1;

		// The range check admits 0 through columns: with 12 columns, columnAt 11 shows 12,
		// columnAt 12 gives 13 and shows only the caption, and columnAt -1 shows 0.
		if ((columnAtPoint >= 0) && (columnAtPoint <= pageObj.columns)) {
			// Label text is the localized caption for key grd followed by ': ' and the number; out
			// of range it is the caption and ':' alone.
			this.host.maket.mainWindow.gridLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("grd")).append(": ").append(Integer.toString(columnAtPoint)).toString());
		}
		else this.host.maket.mainWindow.gridLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("grd")).append(":").toString());

		if ((rowAtPoint >= 0) && (rowAtPoint <= pageObj.rows)) {
			this.host.maket.mainWindow.strLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("str")).append(": ").append(Integer.toString(rowAtPoint)).toString());
		}
		else this.host.maket.mainWindow.strLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("str")).append(":").toString());

		// Looked up with the same index as pageObj, so the equality test below compares a page
		// with itself and the bottom labels depend only on whether a frame exists.
		Page currentPage = (Page)this.document.sheet.frames.elementAt(selectedPageIndex);

		if ((this.document.sheet.selectionFrame.width != 0.0F) && (currentPage.equals(pageObj))) {
			// Start column and row are taken one pixel inside the frame's top-left corner; the end
			// values treat the frame's width and height as distances from the page origin plus its
			// scaled margin, and the end row gets no +1.
			int selectionColumnStart = currentPage.columnAt(this.document.sheet.selectionFrame.x + 1.0F) + 1;
			int selectionRowStart = currentPage.rowIndexAt(this.document.sheet.selectionFrame.y + 1.0F) + 1;
			int selectionColumnEnd = currentPage.columnAt(this.document.sheet.selectionFrame.width + currentPage.margins.scaledLeft + currentPage.originX) + 1;

			int selectionRowEnd = currentPage.rowIndexAt(this.document.sheet.selectionFrame.height + currentPage.margins.scaledTop + currentPage.originY);

			// All four values must lie in 0..columns or 0..rows for numbers to be shown; if any
			// falls outside, all four labels fall back to bare captions.
			if ((selectionColumnStart >= 0) && (selectionColumnStart <= currentPage.columns) && (selectionColumnEnd >= 0) && (selectionColumnEnd <= currentPage.columns) && (selectionRowStart >= 0) && (selectionRowStart <= currentPage.rows) && (selectionRowEnd >= 0) && (selectionRowEnd <= currentPage.rows)) {
				this.document.sheet.mainWindow.grdLabelBottom.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("grd")).append(": ").append(Integer.toString(selectionColumnStart)).toString());
				this.document.sheet.mainWindow.sizeLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("str")).append(": ").append(Integer.toString(selectionRowStart)).toString());
				this.document.sheet.mainWindow.widthLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("wdth")).append(": ").append(Integer.toString(selectionColumnEnd)).toString());
				this.document.sheet.mainWindow.heightLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("hei")).append(": ").append(Integer.toString(selectionRowEnd)).toString());
			} else {
				this.document.sheet.mainWindow.grdLabelBottom.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("grd")).append(":").toString());
				this.document.sheet.mainWindow.sizeLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("str")).append(":").toString());
				this.document.sheet.mainWindow.widthLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("wdth")).append(":").toString());
				this.document.sheet.mainWindow.heightLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("hei")).append(":").toString());
			}
		}
		else if (this.document.sheet.selectionFrame.width == 0.0F) {
			// No frame (width 0) clears the four bottom labels to bare captions.
			this.document.sheet.mainWindow.grdLabelBottom.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("grd")).append(":").toString());
			this.document.sheet.mainWindow.sizeLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("str")).append(":").toString());
			this.document.sheet.mainWindow.widthLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("wdth")).append(":").toString());
			this.document.sheet.mainWindow.heightLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("hei")).append(":").toString());
		}

		// Baseline cursor before the frame checks: crosshair while the edit toggle is on, default
		// otherwise; the idle checks further down can replace it.
		if ((this.host.maket.mainWindow.editToggle.isSelected()) && (this.host.maket.maketFrame.isSelected())){
			setCursor(this.crosshairCursor);
		}
		else
			setCursor(this.defaultCursor);

		// Flags 1, 7 and 9 are the placement modes that handleRelease completes by adding a shape
		// or an item, so while one is active the frame tracks the pointer instead of waiting for a
		// press.
		if ((this.document.sheet.flags == 1) || (this.document.sheet.flags == 7) || (this.document.sheet.flags == 9)) {
			this.document.sheet.selectionFrame.x += hoverEvent.getX() - this.lastMouseX;
			this.document.sheet.selectionFrame.y += hoverEvent.getY() - this.lastMouseY;
			
			// Keeps lastMouseX/Y current while a placement mode is active.
			this.lastMouseX = hoverEvent.getX();
			this.lastMouseY = hoverEvent.getY();

			// The frame is centred on the pointer: width 100 and pointer x 300 give x = 300 - 50 =
			// 250.
			this.document.sheet.selectionFrame.x = (hoverEvent.getX() - this.document.sheet.selectionFrame.width / 2.0F);
			this.document.sheet.selectionFrame.y = (hoverEvent.getY() - this.document.sheet.selectionFrame.height / 2.0F);
			
			// Edge scrolling: a copy of the visible rectangle is tested against each frame edge
			// with a 5-pixel tolerance, and a hit shifts maket.bounds by 10 pixels toward that
			// edge before asking the viewport to show it.
			Rectangle visibleRect = new Rectangle(getVisibleRect());

			// Bottom edge, only when the view is not yet at the panel's bottom; e.g. visible y 200
			// and height 400 put the edge at 600, a frame bottom of 597 lies within 595..605, so
			// bounds move down 10, grow by 10 and scrollRectToVisible reveals them.
			if ((visibleRect.height + visibleRect.y < getHeight()) && (this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height < visibleRect.height + visibleRect.y + 5) && (this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height > visibleRect.height + visibleRect.y - 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY() + 10.0D, this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight() + 10.0D);

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}

			// Top edge, only when already scrolled down (y > 0); bounds move up 10 and shrink by
			// 10 before scrolling.
			if ((visibleRect.y > 0) && (this.document.sheet.selectionFrame.y > visibleRect.y - 5) && (this.document.sheet.selectionFrame.y < visibleRect.y + 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY() - 10.0D, this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight() - 10.0D);

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}

			// Right edge: the bottom-edge test on the x axis, guarded by the panel width.
			if ((visibleRect.width + visibleRect.x < getWidth()) && (this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width < visibleRect.width + visibleRect.x + 5) && (this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width > visibleRect.width + visibleRect.x - 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX() + 10.0D, this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth() + 10.0D, this.host.maket.bounds.getHeight());

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}

			// Left edge: mirrors the top edge on the x axis.
			if ((visibleRect.x > 0) && (this.document.sheet.selectionFrame.x > visibleRect.x - 5) && (this.document.sheet.selectionFrame.x < visibleRect.x + 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX() - 10.0D, this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth() - 10.0D, this.host.maket.bounds.getHeight());

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}

			// Repaints with whatever paintState is current, so the moved frame is drawn.
			repaint();
		}

		// The remaining cursor choices apply only when idle (flags 0), outside edit mode and with
		// a frame present; the tests run in order and a later match overrides an earlier one, so
		// corner zones win over the hand and crosshair.
		if ((this.document.sheet.flags != 0) || 
				(this.host.maket.mainWindow.editToggle.isSelected()) || 
				(this.document.sheet.selectionFrame.width == 0.0F)) {
			return;
		}

		// Inside the frame, edges included, the hand cursor marks a move; beginDrag records the
		// position and handleDrag switches to flags 2.
		if ((hoverEvent.getX() >= this.document.sheet.selectionFrame.x) && 
				(hoverEvent.getX() <= this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width) && 
				(hoverEvent.getY() >= this.document.sheet.selectionFrame.y) && 
				(hoverEvent.getY() <= this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height)) {
			if (getCursor() != this.handCursor)
				setCursor(this.handCursor);
		}
		else if (getCursor() != this.defaultCursor){
			setCursor(this.defaultCursor);
		}
		// For a text block frame (kind 2) with settings.enabled, a rowHeight-sized square at the
		// bottom-right shows the crosshair when the block has a next block, and one at the
		// top-left when it has a previous block; releasing on them navigates in handleRelease.
		if ((this.document.sheet.selectionFrame.kind == 2) && 
				(this.document.sheet.mainWindow.settings.enabled)) {
			if ((((LayoutBlock)this.document.sheet.selectionFrame.owner).next != null) && 
					(hoverEvent.getX() >= this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width - pageObj.rowHeight) && 
					(hoverEvent.getX() <= this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width) && 
					(hoverEvent.getY() >= this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height - pageObj.rowHeight) && 
					(hoverEvent.getY() <= this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height)) {
				if (getCursor() != this.crosshairCursor)
					setCursor(this.crosshairCursor);
			}
			if ((((LayoutBlock)this.document.sheet.selectionFrame.owner).previous != null) && 
					(hoverEvent.getX() >= this.document.sheet.selectionFrame.x) && 
					(hoverEvent.getX() <= this.document.sheet.selectionFrame.x + pageObj.rowHeight) && 
					(hoverEvent.getY() >= this.document.sheet.selectionFrame.y) && 
					(hoverEvent.getY() <= this.document.sheet.selectionFrame.y + pageObj.rowHeight)) {
				if (getCursor() != this.crosshairCursor)
					setCursor(this.crosshairCursor);
			}
		}
		// Corner handles are 6-pixel squares centred on each corner; e.g. a frame at x 100, y 50
		// has its north-west zone at 97..103 by 47..53. The cursor chosen here becomes flags 3 to
		// 6 in beginDrag.
		if ((hoverEvent.getX() >= this.document.sheet.selectionFrame.x - 3.0F) && 
				(hoverEvent.getX() <= this.document.sheet.selectionFrame.x + 3.0F) && 
				(hoverEvent.getY() >= this.document.sheet.selectionFrame.y - 3.0F) && 
				(hoverEvent.getY() <= this.document.sheet.selectionFrame.y + 3.0F) && 
				(getCursor() != this.nwResizeCursor)) {
			setCursor(this.nwResizeCursor);
		}

		// North-east handle, around (x + width, y).
		if ((hoverEvent.getX() >= this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width - 3.0F) && 
				(hoverEvent.getX() <= this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width + 3.0F) && 
				(hoverEvent.getY() >= this.document.sheet.selectionFrame.y - 3.0F) && 
				(hoverEvent.getY() <= this.document.sheet.selectionFrame.y + 3.0F) && 
				(getCursor() != this.neResizeCursor)) {
			setCursor(this.neResizeCursor);
		}

		// South-east handle, around the bottom-right corner.
		if ((hoverEvent.getX() >= this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width - 3.0F) && 
				(hoverEvent.getX() <= this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width + 3.0F) && 
				(hoverEvent.getY() >= this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height - 3.0F) && 
				(hoverEvent.getY() <= this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height + 3.0F) && 
				(getCursor() != this.seResizeCursor)) {
			setCursor(this.seResizeCursor);
		}

		// South-west handle, around (x, y + height).
		if ((hoverEvent.getX() >= this.document.sheet.selectionFrame.x - 3.0F) && 
				(hoverEvent.getX() <= this.document.sheet.selectionFrame.x + 3.0F) && 
				(hoverEvent.getY() >= this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height - 3.0F) && 
				(hoverEvent.getY() <= this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height + 3.0F) && 
				(getCursor() != this.swResizeCursor))
			setCursor(this.swResizeCursor);
	}

	/**
	 * Completes whatever the press and drag started, in this order of precedence: placement mode
	 * 1, placement modes 7/9, a crosshair release (linking or navigation), an idle click (flags 0)
	 * that selects, or a move or resize (flags 2 to 6) applied to the frame's owner. Most branches
	 * end by clearing flags and repainting with paintState 1.
	 */
	public void handleRelease(MouseEvent releaseEvent){			
		// Ctrl on release cancels any pending mode and leaves preview: flags 0, readOnly false,
		// checkbox off. This runs before the page test, so it applies even off-page, and the
		// release then continues with flags 0.
		if (releaseEvent.isControlDown()) {
			this.document.sheet.flags = 0;
			this.document.sheet.readOnly = false;
			this.document.sheet.mainWindow.checkBox.setSelected(false);
		}

		int pageIndex = this.document.indexAt(releaseEvent.getX(), releaseEvent.getY());

		// Releases outside every page stop here, after the Ctrl reset and before the popup check.
		if (pageIndex < 0) {
			return;
		}
		// Releasing on another page while idle or placing selects that page: the spinner is set to
		// its one-based frame index, e.g. a blockIndexes value of 4 shows 5. needsRefresh is
		// cleared around setValue and clickEnabled around updatePageNode, then both are set back
		// to true.
		if (((this.document.sheet.flags <= 1) || (this.document.sheet.flags >= 7)) && 
				(this.document.selected != pageIndex)) {
			Integer intObj = new Integer(((Integer)this.document.blockIndexes.elementAt(pageIndex)).intValue() + 1);
			this.document.sheet.mainWindow.needsRefresh = false;
			this.document.sheet.mainWindow.pageSpinner.setValue(intObj);
			this.document.sheet.mainWindow.needsRefresh = true;
			this.document.sheet.mainWindow.clickEnabled = false;

			Page pageObj = (Page)this.document.sheet.frames.elementAt(((Integer)this.document.blockIndexes.elementAt(pageIndex)).intValue());
			this.document.sheet.mainWindow.updatePageNode(pageObj);

			this.document.sheet.mainWindow.clickEnabled = true;
			// locateObject is then called with the frame index of the clicked page.
			this.document.sheet.mainWindow.locateObject(((Integer)this.document.blockIndexes.elementAt(pageIndex)).intValue(), true, false);
			this.paintState = 0;
			repaint();
		}

		// The rest of the release works on the page that document.selected points to, using the
		// release point as float coordinates.
		int documentPageIndex = ((Integer)this.document.blockIndexes.elementAt(this.document.selected)).intValue();
		Page pageObj = (Page)this.document.sheet.frames.elementAt(documentPageIndex);
		float itemX = releaseEvent.getX();
		float itemY = releaseEvent.getY();

		// Shape placement: on success the new material is the last entry of the page's boxes, so
		// it is taken from there for the tree node. On failure nothing is reset, flags stays 1 and
		// the frame keeps following the pointer.
		if (this.document.sheet.flags == 1) {
			if (pageObj.addShapeAt(itemX, itemY, true, true)) {
				Material selectedMaterial = (Material)pageObj.boxes.elementAt(pageObj.boxes.size() - 1);
				this.host.maket.mainWindow.insertMaterialNode(selectedMaterial);
				float dropX = itemX - this.document.sheet.selectionFrame.width / 2.0F + 1.0F;
				float dropY = itemY - this.document.sheet.selectionFrame.height / 2.0F + 1.0F;
				// Zeroing the frame size ends the pointer-following, flags 0 returns to idle, and
				// the side panels are painted directly after the canvas repaint is scheduled.
				this.document.sheet.selectionFrame.width = 0.0F;
				this.document.sheet.selectionFrame.height = 0.0F;
				this.document.sheet.flags = 0;
				this.paintState = 1;
				repaint();

				Graphics2D northPaintGraphics = (Graphics2D)this.host.northPanel.getGraphics();
				this.host.northPanel.paintComponent(northPaintGraphics);
				Graphics2D westPaintGraphics = (Graphics2D)this.host.westPanel.getGraphics();
				this.host.westPanel.paintComponent(westPaintGraphics);
				// Refreshes button group 3, the menus and the new material's node.
				this.host.maket.mainWindow.updateButtonStates(3, true);
				this.host.maket.mainWindow.updateMenus();
				this.host.maket.mainWindow.updateMaterialNode((Material)pageObj.boxes.elementAt(pageObj.boxes.size() - 1));
			}
		} else if (this.document.sheet.flags == 7 || this.document.sheet.flags == 9) {
			// Item placement into a material: normally the frame's owner is the material; in
			// read-only mode with a text block frame (kind 2) the block's layout material is used
			// instead. On success the new block is the last entry of items.
			Material selectedMaterial;
			if (!(this.document.sheet.readOnly)){
				selectedMaterial = (Material)this.document.sheet.selectionFrame.owner;
			} else if (this.document.sheet.selectionFrame.kind == 2) {
				selectedMaterial = ((LayoutBlock)this.document.sheet.selectionFrame.owner).layout;
			} else{
				selectedMaterial = (Material)this.document.sheet.selectionFrame.owner;
			}
			if (selectedMaterial.addItem(itemX, itemY, true, true)) {
				float dropX = itemX - this.document.sheet.selectionFrame.width / 2.0F + 1.0F;
				float dropY = itemY - this.document.sheet.selectionFrame.height / 2.0F + 1.0F;
				this.host.maket.mainWindow.checkBox.setEnabled(true);
				this.host.maket.mainWindow.insertTextNode((LayoutBlock)selectedMaterial.items.elementAt(selectedMaterial.items.size() - 1));
				this.host.maket.mainWindow.updateButtonStates(4, true);
				this.host.maket.mainWindow.updateMenus();
			}

			// Unlike shape placement, the frame and flags are cleared whether or not addItem
			// succeeded.
			this.document.sheet.selectionFrame.width = 0.0F;
			this.document.sheet.selectionFrame.height = 0.0F;
			this.document.sheet.flags = 0;
			this.paintState = 1;
			repaint();

			Graphics2D northPaintGraphics = (Graphics2D)this.host.northPanel.getGraphics();
			this.host.northPanel.paintComponent(northPaintGraphics);
			Graphics2D westPaintGraphics = (Graphics2D)this.host.westPanel.getGraphics();
			this.host.westPanel.paintComponent(westPaintGraphics);
		} else if (getCursor() == this.crosshairCursor) {
			// A crosshair release outside the placement modes is either a link in edit mode or a
			// click on a next/previous square shown by updateHoverState. In edit mode the first
			// block, in boxes then items order, that contains the release point, has no previous
			// block and is not sheet.movingBlock itself becomes the continuation of movingBlock.
			if (this.host.maket.mainWindow.editToggle.isSelected()){
				Material selectedMaterial = null;
				int objIndex = 0;
				if (pageObj.boxes.size() != 0) {
					objectLoop: for (int objIndex2 = 0; objIndex2 < pageObj.boxes.size(); objIndex2++){
						selectedMaterial = (Material)pageObj.boxes.elementAt(objIndex2);
						if ((itemX >= selectedMaterial.drawX) && 
								(itemX <= selectedMaterial.drawX + selectedMaterial.drawWidth) && 
								(itemY >= selectedMaterial.drawY) && 
								(itemY <= selectedMaterial.drawY + selectedMaterial.drawHeight)) {
							for (int segmentIndex = 0; segmentIndex < selectedMaterial.items.size(); segmentIndex++) {
								LayoutBlock textBlock = (LayoutBlock)selectedMaterial.items.elementAt(segmentIndex);
								if ((itemX >= textBlock.x) && 
										(itemX <= textBlock.x + textBlock.width) && 
										(itemY >= textBlock.y) && 
										(itemY <= textBlock.y + textBlock.height) && 
										(!(this.document.sheet.movingBlock.equals(textBlock))) && 
										(textBlock.previous == null)) {
									// objIndex doubles as a found flag: 1 once a link is made, 0
									// if none.
									objIndex = 1;
									// The target leaves its own layers before taking movingBlock's
									// settings, where it is registered with item type 4.
									if (textBlock.settings != null) {
										this.document.sheet.removeFromAllLayers(textBlock);
									}
									if (this.document.sheet.movingBlock.settings != null) {
										textBlock.settings = this.document.sheet.movingBlock.settings;
										textBlock.settings.items.add(textBlock);
										textBlock.settings.itemTypes.add(new Integer(4));
									}

									// The link is recorded twice, as object references and as uuid
									// strings in footerText and headerText.
									this.document.sheet.movingBlock.next = textBlock;
									this.document.sheet.movingBlock.footerText = textBlock.uuid;

									textBlock.previous = this.document.sheet.movingBlock;
									textBlock.headerText = this.document.sheet.movingBlock.uuid;
									// If the target already has text, each of its lines is
									// appended character by character to movingBlock's layout with
									// a '\r' after every line, so the linked chain keeps the
									// target's text.
									if (textBlock.textLayout.chars.size() != 0) {
										int documentPropertesToggle = this.document.sheet.movingBlock.textLayout.chars.size();
										this.document.sheet.movingBlock.textLayout.selectLine(documentPropertesToggle -1);
										for (int lineIndex = 0; lineIndex < textBlock.textLayout.lines.size(); lineIndex++) {
											Band selectedLine = (Band)textBlock.textLayout.lines.elementAt(lineIndex);
											for (int charIndex = 0; charIndex < selectedLine.length; charIndex++) {
												Handle documentCharValue = (Handle)textBlock.textLayout.chars.elementAt(selectedLine.start + charIndex);
												this.document.sheet.movingBlock.textLayout.insertChar(documentCharValue.kind, -1, documentCharValue.index);
											}
											this.document.sheet.movingBlock.textLayout.insertChar('\r', this.document.sheet.movingBlock.textLayout.chars.size(), 0);
										}
									}
									textBlock.textLayout = new CharLayout(textBlock);
									// The target then shares movingBlock's layout object, so both
									// blocks render from one character list, and it recounts which
									// characters fit.
									textBlock.textLayout = this.document.sheet.movingBlock.textLayout;
									textBlock.countFittingChars(false);
									// The linked material is marked selected, preview mode turns
									// on (checkbox and readOnly), and the labelled break leaves
									// both loops.
									selectedMaterial.selected = true;
									this.host.maket.mainWindow.checkBox.setSelected(true);
									this.document.sheet.readOnly = true;
									this.document.sheet.flags = 0;
									break objectLoop;
								}
							}
						}
						if (objIndex == 1) {
							break;
						}
					}
					// With no match a NotFoundObj message is shown; either way the cursor resets,
					// movingBlock is cleared and edit mode ends.
					if (objIndex == 0) {
						JOptionPane.showMessageDialog(null, this.host.maket.mainWindow.messages.getString("NotFoundObj"));
					}
					setCursor(this.defaultCursor);
					this.document.sheet.movingBlock = null;
					this.host.maket.mainWindow.editToggle.setSelected(false);
				} else {
					// A page with no materials shows NotMatInPage and ends edit mode; movingBlock
					// is left as it was in this case.
					JOptionPane.showMessageDialog(null, this.host.maket.mainWindow.messages.getString("NotMatInPage"));
					setCursor(this.defaultCursor);
					this.host.maket.mainWindow.editToggle.setSelected(false);
				}

				// The previous frame owner is deselected: a material directly for kind 1, a text
				// block's layout material for kind 2.
				if (this.document.sheet.selectionFrame.owner != null) {
					String selectMaterial = "class CMaterial";
					if (this.document.sheet.selectionFrame.kind == 1) {
						((Material)this.document.sheet.selectionFrame.owner).selected = false;
					}
					String selectObject = "class CObject";

					if (this.document.sheet.selectionFrame.kind == 2) {
						((LayoutBlock)this.document.sheet.selectionFrame.owner).layout.selected = false;
					}
				}

				// Reselecting afterwards matters when the previous owner was the linked material
				// itself, which the step above has just deselected.
				if ((objIndex == 1) && (selectedMaterial != null)) {
					selectedMaterial.selected = true;
				}
			}
			else if ((((LayoutBlock)this.document.sheet.selectionFrame.owner).next != null) && 
					(releaseEvent.getX() >= this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width - pageObj.rowHeight) && 
					(releaseEvent.getX() <= this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width) && 
					(releaseEvent.getY() >= this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height - pageObj.rowHeight) && 
					(releaseEvent.getY() <= this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height)){
				// Outside edit mode the owner is cast to LayoutBlock, since the crosshair appears
				// only on kind 2 frames; releasing in the bottom-right square opens the next
				// block's node and returns early, skipping the repaint and the popup check.
				this.document.sheet.mainWindow.updateTextNode(((LayoutBlock)this.document.sheet.selectionFrame.owner).next);
				return;
			}
			else if ((((LayoutBlock)this.document.sheet.selectionFrame.owner).previous != null) && 
					(releaseEvent.getX() >= this.document.sheet.selectionFrame.x) && 
					(releaseEvent.getX() <= this.document.sheet.selectionFrame.x + pageObj.rowHeight) && 
					(releaseEvent.getY() >= this.document.sheet.selectionFrame.y) && 
					(releaseEvent.getY() <= this.document.sheet.selectionFrame.y + pageObj.rowHeight))
			{
				// The top-left square opens the previous block, also returning early.
				this.document.sheet.mainWindow.updateTextNode(((LayoutBlock)this.document.sheet.selectionFrame.owner).previous);
				return;
			}
			// Any other crosshair release only repaints.
			this.paintState = 1;
			repaint();
		} else if (this.document.sheet.flags == 0){
			// Set when something under the pointer was handled; if it stays false and Ctrl is
			// held, the current item is located at the end.
			boolean LayoutBlockFound = false;

			// Double-click or Shift-click in preview mode on a selected text block opens the
			// properties dialog for that block; fontMissing is set before the dialog is built.
			if (((releaseEvent.getClickCount() > 1) || (releaseEvent.isShiftDown())) && 
					(this.document.sheet.mainWindow.checkBox.isSelected()) && 
					(this.document.sheet.selectionFrame.kind == 2)) {
				this.document.sheet.fontMissing = true;
				String dialogTitle = this.document.sheet.mainWindow.messages.getString("ObjectProp");
				LayoutBlock listBlock = (LayoutBlock)this.document.sheet.selectionFrame.owner;
				new TextEditorDialog(this.document.sheet.mainWindow, listBlock, dialogTitle, this.document.sheet.mainWindow.settings.mode, false, 6).setVisible(true);
				LayoutBlockFound = true;
			}

			if (!(LayoutBlockFound)){
				// Outside preview mode a click selects materials. The loop does not stop at the
				// first hit: each material containing the point is selected in turn, deselecting
				// the one before it, so with overlaps the last one in boxes order ends up in the
				// frame.
				if (!(this.document.sheet.readOnly)){
					if (pageObj.boxes.size() != 0) {
						for (int objIndex2 = 0; objIndex2 < pageObj.boxes.size(); objIndex2++) {
							Material mat = (Material)pageObj.boxes.elementAt(objIndex2);
							if ((itemX >= mat.drawX) && 
									(itemX <= mat.drawX + mat.drawWidth) && 
									(itemY >= mat.drawY) && 
									(itemY <= mat.drawY + mat.drawHeight)) {
								LayoutBlockFound = true;

								if (this.document.sheet.selectionFrame.owner != null) {
									String selectMaterial = "class CMaterial";
									if (this.document.sheet.selectionFrame.kind == 1) {
										((Material)this.document.sheet.selectionFrame.owner).selected = false;
									}
									String selectObject = "class CObject";

									if (this.document.sheet.selectionFrame.kind == 2) {
										((LayoutBlock)this.document.sheet.selectionFrame.owner).layout.selected = false;
									}
								}

								// The frame takes the material's drawn rectangle and kind 1.
								this.document.sheet.selectionFrame.x = mat.drawX;
								this.document.sheet.selectionFrame.y = mat.drawY;
								this.document.sheet.selectionFrame.width = mat.drawWidth;
								this.document.sheet.selectionFrame.height = mat.drawHeight;
								this.document.sheet.selectionFrame.kind = 1;
								this.document.sheet.selectionFrame.owner = mat;

								// When sheet.selection is 3 the material is still marked selected
								// but the frame is zeroed, so no handles appear and the default
								// cursor returns.
								if (this.document.sheet.selection == 3) {
									this.document.sheet.selectionFrame.x = 0.0F;
									this.document.sheet.selectionFrame.y = 0.0F;
									this.document.sheet.selectionFrame.width = 0.0F;
									this.document.sheet.selectionFrame.height = 0.0F;
									setCursor(this.defaultCursor);
								}

								mat.selected = true;

								// Preview can be entered only for a material that has items, so
								// the checkbox follows items.size().
								if (mat.items.size() != 0) {
									this.host.maket.mainWindow.checkBox.setEnabled(true);
								}
								else {
									this.host.maket.mainWindow.checkBox.setEnabled(false);
								}

								this.host.maket.mainWindow.updateButtonStates(3, true);
								this.host.maket.mainWindow.updateMenus();
								this.host.maket.mainWindow.updateMaterialNode(mat);

								this.paintState = 1;

								// Double-clicking a material outside preview switches preview on
								// and enables button group 4.
								if ((releaseEvent.getClickCount() > 1) && 
										(!(this.document.sheet.mainWindow.checkBox.isSelected()))) {
									this.document.sheet.mainWindow.checkBox.setSelected(true);
									this.document.sheet.mainWindow.applyPreviewMode();
									this.host.maket.mainWindow.updateButtonStates(4, true);
								}

								repaint();
							}
						}
					}
				} else {
					// In preview mode only materials already marked selected are searched, or
					// every material when maket.selection is 4.
					for (int objIndex2 = 0; objIndex2 < pageObj.boxes.size(); objIndex2++)
					{
						Material mat = (Material)pageObj.boxes.elementAt(objIndex2);
						if ((mat.selected) || (host.maket.selection == 4)) {
							if ((itemX >= mat.drawX) && 
									(itemX <= mat.drawX + mat.drawWidth) && 
									(itemY >= mat.drawY) && 
									(itemY <= mat.drawY + mat.drawHeight)) {
								LayoutBlock selectedBlock = null;

								Object hitObject = null;

								// picks the innermost block under the pointer
								for (int segmentIndex2 = 0; segmentIndex2 < mat.items.size(); segmentIndex2++) {
									LayoutBlock listBlock = (LayoutBlock)mat.items.elementAt(segmentIndex2);
									if ((itemX >= listBlock.x) && 
											(itemX <= listBlock.x + listBlock.width) && 
											(itemY >= listBlock.y) && 
											(itemY <= listBlock.y + listBlock.height)) {
										// The first hit becomes the candidate and passes the span
										// test against itself, so it is always accepted; a later
										// hit replaces it only if its column and row span lies
										// within the candidate's, e.g. columns 3..5 inside 2..6.
										if (selectedBlock == null) {
											selectedBlock = listBlock;
										}
										if ((listBlock.column >= selectedBlock.column) && 
												(listBlock.row >= selectedBlock.row) && 
												(listBlock.column + listBlock.columns <= selectedBlock.column + selectedBlock.columns) && 
												(listBlock.row + listBlock.rows <= selectedBlock.row + selectedBlock.rows)) {
											selectedBlock = listBlock;

											LayoutBlockFound = true;

											// Each accepted block rewrites the frame with kind 2,
											// sets the hand cursor and refreshes the UI, so nested
											// blocks are processed from outer to inner in items
											// order.
											this.document.sheet.selectionFrame.x = selectedBlock.x;
											this.document.sheet.selectionFrame.y = selectedBlock.y;
											this.document.sheet.selectionFrame.width = selectedBlock.width;
											this.document.sheet.selectionFrame.height = selectedBlock.height;
											this.document.sheet.selectionFrame.kind = 2;
											this.document.sheet.selectionFrame.owner = selectedBlock;
											setCursor(this.handCursor);
											// sheet.selection 4 zeroes the frame, as selection 3
											// does for materials.
											if (this.document.sheet.selection == 4) {
												this.document.sheet.selectionFrame.x = 0.0F;
												this.document.sheet.selectionFrame.y = 0.0F;
												this.document.sheet.selectionFrame.width = 0.0F;
												this.document.sheet.selectionFrame.height = 0.0F;
												setCursor(this.defaultCursor);
											}
											this.paintState = 1;
											repaint();

											this.host.maket.mainWindow.checkBox.setEnabled(true);
											this.host.maket.mainWindow.updateButtonStates(4, true);
											this.host.maket.mainWindow.updateMenus();

											// Button states: with maket.selection 4 both edit
											// toggle and delete are off; a block with no next
											// block can be linked (toggle on, delete off); a block
											// that already has a next block allows delete but not
											// linking.
											if (host.maket.selection == 4){
												host.maket.mainWindow.editToggle.setEnabled(false);
												host.maket.mainWindow.deleteButton.setEnabled(false);
											} else if (selectedBlock.next == null) {
												this.host.maket.mainWindow.editToggle.setEnabled(true);
												this.host.maket.mainWindow.deleteButton.setEnabled(false);
											} else{
												this.host.maket.mainWindow.deleteButton.setEnabled(true);
												this.host.maket.mainWindow.editToggle.setEnabled(false);
											}	
											this.host.maket.mainWindow.updateTextNode(selectedBlock);
										}
									}
								}
								// A double-click with a hit in preview mode opens the properties
								// dialog for the chosen block and stops scanning further
								// materials.
								if ((releaseEvent.getClickCount() > 1) && 
										(selectedBlock != null) && 
										(this.document.sheet.mainWindow.checkBox.isSelected())) {
									this.document.sheet.fontMissing = true;
									String dialogTitle = this.document.sheet.mainWindow.messages.getString("ObjectProp");
									new TextEditorDialog(this.document.sheet.mainWindow, selectedBlock, dialogTitle, this.document.sheet.mainWindow.settings.mode, false, 6).setVisible(true);
									break;
								}
							}
						}
					}
				}
			}
			// Ctrl with nothing hit locates the current item and sets button group 2; Ctrl has
			// already cancelled any mode at the start.
			if ((LayoutBlockFound == false) && (releaseEvent.isControlDown())) {
				this.document.sheet.mainWindow.locateObject(this.document.sheet.getCurrentItemIndex(), true, false);
				this.host.maket.mainWindow.updateButtonStates(2, true);
			}
		} else if ((this.document.sheet.flags > 1) && (this.document.sheet.flags < 7) && (this.document.sheet.selectionFrame.kind == 1)) {
			// A move (flags 2) or corner resize (3 to 6) of a material is applied in one call that
			// gets the mode and the frame's final rectangle; the frame is then reset to the
			// material's resulting drawn rectangle, so any adjustment resize makes is what is
			// shown.
			Material resizeMaterial = (Material)this.document.sheet.selectionFrame.owner;
			resizeMaterial.resize(this.document.sheet.flags, this.document.sheet.selectionFrame.x, this.document.sheet.selectionFrame.y, this.document.sheet.selectionFrame.width, this.document.sheet.selectionFrame.height);

			this.document.sheet.selectionFrame.x = resizeMaterial.drawX;
			this.document.sheet.selectionFrame.y = resizeMaterial.drawY;
			this.document.sheet.selectionFrame.width = resizeMaterial.drawWidth;
			this.document.sheet.selectionFrame.height = resizeMaterial.drawHeight;
			this.document.sheet.flags = 0;
			this.paintState = 1;
			repaint();
		} else if ((this.document.sheet.flags > 1) && (this.document.sheet.flags < 7) && (this.document.sheet.selectionFrame.kind == 2)) {
			// Same commit for a text block frame through dragTo, again snapping the frame to the
			// block's result.
			LayoutBlock resizeBlock = (LayoutBlock)this.document.sheet.selectionFrame.owner;
			resizeBlock.dragTo(this.document.sheet.selectionFrame.x, this.document.sheet.selectionFrame.y, this.document.sheet.selectionFrame.width, this.document.sheet.selectionFrame.height);

			this.document.sheet.selectionFrame.x = resizeBlock.x;
			this.document.sheet.selectionFrame.y = resizeBlock.y;
			this.document.sheet.selectionFrame.width = resizeBlock.width;
			this.document.sheet.selectionFrame.height = resizeBlock.height;
			this.document.sheet.flags = 0;
			this.paintState = 1;
			repaint();
		}

		// Some platforms report the popup trigger on release, so it is checked here after every
		// path that did not return early.
		if (this.host.maket.mainWindow.contextMenu.isPopupTrigger(releaseEvent))
			this.host.maket.mainWindow.contextMenu.show(releaseEvent.getComponent(), releaseEvent.getX(), releaseEvent.getY());
	}

	/**
	 * Called on a left press; only when idle does it turn the cursor set by updateHoverState into
	 * a mode: the resize cursors map to flags 3 (north-west), 4 (north-east), 5 (south-east) and 6
	 * (south-west). The hand cursor only records the press point and handleDrag sets flags 2 on
	 * the first drag; any other cursor leaves flags at 0.
	 */
	public void beginDrag(MouseEvent dragEvent){
		if (this.document.sheet.flags == 0) {
			if (getCursor() == this.handCursor) {
				// Recording the press point makes the first drag delta start from here.
				this.lastMouseX = dragEvent.getX();
				this.lastMouseY = dragEvent.getY();
			}

			if (getCursor() == this.nwResizeCursor) {
				this.document.sheet.flags = 3;
				this.lastMouseX = dragEvent.getX();
				this.lastMouseY = dragEvent.getY();
			}

			if (getCursor() == this.neResizeCursor) {
				this.document.sheet.flags = 4;
				this.lastMouseX = dragEvent.getX();
				this.lastMouseY = dragEvent.getY();
			}

			if (getCursor() == this.seResizeCursor) {
				this.document.sheet.flags = 5;
				this.lastMouseX = dragEvent.getX();
				this.lastMouseY = dragEvent.getY();
			}

			if (getCursor() == this.swResizeCursor) {
				this.document.sheet.flags = 6;
				this.lastMouseX = dragEvent.getX();
				this.lastMouseY = dragEvent.getY();
			}
		}
	}

	/**
	 * Applies each drag step to the selection frame according to sheet.flags, refreshing the grid
	 * labels and scrolling at the edges that move. No limits are applied, so dragging a corner
	 * past the opposite one gives a zero or negative width or height, which release passes on as
	 * it is.
	 */
	public void handleDrag(MouseEvent dragEvent){
		int rowIndex4;
		// The hand cursor marks a move, so flags becomes 2 on every drag step.
		if (getCursor() == this.handCursor) {
			this.document.sheet.flags = 2;
		}

		int pageIndex = this.document.indexAt(dragEvent.getX(), dragEvent.getY());

		// Off-page steps are ignored without updating lastMouseX/Y, so on re-entry the frame moves
		// by the whole distance travelled since the last on-page step.
		if (pageIndex < 0) {
			return;
		}
		Page pageObj = (Page)this.document.sheet.frames.elementAt(((Integer)this.document.blockIndexes.elementAt(pageIndex)).intValue());
		// Unlike hover, the column and row come from the page under the pointer.
		int columnAtPoint = pageObj.columnAt(dragEvent.getX()) + 1;
		rowIndex4 = pageObj.rowIndexAt(dragEvent.getY()) + 1;

		if ((columnAtPoint >= 0) && (columnAtPoint <= pageObj.columns)) {
			this.host.maket.mainWindow.gridLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("grd")).append(": ").append(Integer.toString(columnAtPoint)).toString());
		}
		else this.host.maket.mainWindow.gridLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("grd")).append(":").toString());

		if ((rowIndex4 >= 0) && (rowIndex4 <= pageObj.rows)) {
			this.host.maket.mainWindow.strLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("str")).append(": ").append(Integer.toString(rowIndex4)).toString());
		}
		else this.host.maket.mainWindow.strLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("str")).append(":").toString());

		int index = ((Integer)this.document.blockIndexes.elementAt(this.document.selected)).intValue();
		Page currentPage = (Page)this.document.sheet.frames.elementAt(index);

		// Here pageObj is the hovered page, so the bottom labels update only while dragging over
		// the selected page; over another page they keep their last text.
		if ((this.document.sheet.selectionFrame.width != 0.0F) && (currentPage.equals(pageObj))) {
			int selectionColumnStart = currentPage.columnAt(this.document.sheet.selectionFrame.x + 1.0F) + 1;
			int selectionRowStart = currentPage.rowIndexAt(this.document.sheet.selectionFrame.y + 1.0F) + 1;
			int selectionColumnEnd = currentPage.columnAt(this.document.sheet.selectionFrame.width + currentPage.margins.scaledLeft + currentPage.originX) + 1;

			int selectionRowEnd = currentPage.rowIndexAt(this.document.sheet.selectionFrame.height + currentPage.margins.scaledTop + currentPage.originY);

			if ((selectionColumnStart >= 0) && (selectionColumnStart <= currentPage.columns) && (selectionColumnEnd >= 0) && (selectionColumnEnd <= currentPage.columns) && (selectionRowStart >= 0) && (selectionRowStart <= currentPage.rows) && (selectionRowEnd >= 0) && (selectionRowEnd <= currentPage.rows)) {
				this.document.sheet.mainWindow.grdLabelBottom.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("grd")).append(": ").append(Integer.toString(selectionColumnStart)).toString());
				this.document.sheet.mainWindow.sizeLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("str")).append(": ").append(Integer.toString(selectionRowStart)).toString());
				this.document.sheet.mainWindow.widthLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("wdth")).append(": ").append(Integer.toString(selectionColumnEnd)).toString());
				this.document.sheet.mainWindow.heightLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("hei")).append(": ").append(Integer.toString(selectionRowEnd)).toString());
			} else {
				this.document.sheet.mainWindow.grdLabelBottom.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("grd")).append(":").toString());
				this.document.sheet.mainWindow.sizeLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("str")).append(":").toString());
				this.document.sheet.mainWindow.widthLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("wdth")).append(":").toString());
				this.document.sheet.mainWindow.heightLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("hei")).append(":").toString());
			}
		}
		else if (this.document.sheet.selectionFrame.width == 0.0F) {
			this.document.sheet.mainWindow.grdLabelBottom.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("grd")).append(":").toString());
			this.document.sheet.mainWindow.sizeLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("str")).append(":").toString());
			this.document.sheet.mainWindow.widthLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("wdth")).append(":").toString());
			this.document.sheet.mainWindow.heightLabel.setText(new StringBuffer().append(this.document.sheet.mainWindow.messages.getString("hei")).append(":").toString());
		}

		if (this.document.sheet.flags == 2) {
			// Move: the frame shifts by the pointer delta, e.g. last (100, 100) to (107, 95) gives
			// x + 7 and y - 5; all four edges can trigger scrolling.
			this.document.sheet.selectionFrame.x += dragEvent.getX() - this.lastMouseX;
			this.document.sheet.selectionFrame.y += dragEvent.getY() - this.lastMouseY;

			this.lastMouseX = dragEvent.getX();
			this.lastMouseY = dragEvent.getY();

			Rectangle visibleRect = new Rectangle(getVisibleRect());

			if ((visibleRect.height + visibleRect.y < getHeight()) && (this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height < visibleRect.height + visibleRect.y + 5) && (this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height > visibleRect.height + visibleRect.y - 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY() + 10.0D, this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight() + 10.0D);

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}
			if ((visibleRect.y > 0) && (this.document.sheet.selectionFrame.y > visibleRect.y - 5) && (this.document.sheet.selectionFrame.y < visibleRect.y + 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY() - 10.0D, this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight() - 10.0D);

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}
			if ((visibleRect.width + visibleRect.x < getWidth()) && (this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width < visibleRect.width + visibleRect.x + 5) && (this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width > visibleRect.width + visibleRect.x - 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX() + 10.0D, this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth() + 10.0D, this.host.maket.bounds.getHeight());

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}
			if ((visibleRect.x > 0) && (this.document.sheet.selectionFrame.x > visibleRect.x - 5) && (this.document.sheet.selectionFrame.x < visibleRect.x + 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX() - 10.0D, this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth() - 10.0D, this.host.maket.bounds.getHeight());

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}

			repaint();
		}
		if (this.document.sheet.flags == 3) {
			// North-west resize: the top-left corner follows the pointer while width and height
			// shrink by the same delta, keeping the bottom-right corner fixed; e.g. a delta of +4
			// gives x + 4 and width - 4. Only the top and left edges move, so only they scroll.
			this.document.sheet.selectionFrame.x += dragEvent.getX() - this.lastMouseX;
			this.document.sheet.selectionFrame.y += dragEvent.getY() - this.lastMouseY;

			this.document.sheet.selectionFrame.width -= dragEvent.getX() - this.lastMouseX;
			this.document.sheet.selectionFrame.height -= dragEvent.getY() - this.lastMouseY;

			this.lastMouseX = dragEvent.getX();
			this.lastMouseY = dragEvent.getY();

			Rectangle visibleRect = new Rectangle(getVisibleRect());

			if ((visibleRect.y > 0) && (this.document.sheet.selectionFrame.y > visibleRect.y - 5) && (this.document.sheet.selectionFrame.y < visibleRect.y + 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY() - 10.0D, this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight() - 10.0D);

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}
			if ((visibleRect.x > 0) && (this.document.sheet.selectionFrame.x > visibleRect.x - 5) && (this.document.sheet.selectionFrame.x < visibleRect.x + 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX() - 10.0D, this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth() - 10.0D, this.host.maket.bounds.getHeight());

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}
			repaint();
		}
		if (this.document.sheet.flags == 4) {
			// North-east resize: the top edge follows y as above and width grows with x, so x and
			// the bottom edge stay put; scrolling at the top and right.
			this.document.sheet.selectionFrame.y += dragEvent.getY() - this.lastMouseY;

			this.document.sheet.selectionFrame.width += dragEvent.getX() - this.lastMouseX;
			this.document.sheet.selectionFrame.height -= dragEvent.getY() - this.lastMouseY;

			this.lastMouseX = dragEvent.getX();
			this.lastMouseY = dragEvent.getY();

			Rectangle visibleRect = new Rectangle(getVisibleRect());

			if ((visibleRect.y > 0) && (this.document.sheet.selectionFrame.y > visibleRect.y - 5) && (this.document.sheet.selectionFrame.y < visibleRect.y + 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY() - 10.0D, this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight() - 10.0D);

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}
			if ((visibleRect.width + visibleRect.x < getWidth()) && (this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width < visibleRect.width + visibleRect.x + 5) && (this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width > visibleRect.width + visibleRect.x - 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX() + 10.0D, this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth() + 10.0D, this.host.maket.bounds.getHeight());

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}

			repaint();
		}
		if (this.document.sheet.flags == 5) {
			// South-east resize: only width and height grow, keeping the top-left corner fixed;
			// scrolling at the bottom and right.
			this.document.sheet.selectionFrame.width += dragEvent.getX() - this.lastMouseX;
			this.document.sheet.selectionFrame.height += dragEvent.getY() - this.lastMouseY;

			this.lastMouseX = dragEvent.getX();
			this.lastMouseY = dragEvent.getY();

			Rectangle visibleRect = new Rectangle(getVisibleRect());

			if ((visibleRect.height + visibleRect.y < getHeight()) && (this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height < visibleRect.height + visibleRect.y + 5) && (this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height > visibleRect.height + visibleRect.y - 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY() + 10.0D, this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight() + 10.0D);

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}

			if ((visibleRect.width + visibleRect.x < getWidth()) && (this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width < visibleRect.width + visibleRect.x + 5) && (this.document.sheet.selectionFrame.x + this.document.sheet.selectionFrame.width > visibleRect.width + visibleRect.x - 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX() + 10.0D, this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth() + 10.0D, this.host.maket.bounds.getHeight());

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}

			repaint();
		}
		if (this.document.sheet.flags == 6) {
			// South-west resize: the left edge follows x while width shrinks, and height grows;
			// scrolling at the bottom and left.
			this.document.sheet.selectionFrame.x += dragEvent.getX() - this.lastMouseX;

			this.document.sheet.selectionFrame.width -= dragEvent.getX() - this.lastMouseX;
			this.document.sheet.selectionFrame.height += dragEvent.getY() - this.lastMouseY;

			this.lastMouseX = dragEvent.getX();
			this.lastMouseY = dragEvent.getY();

			Rectangle visibleRect = new Rectangle(getVisibleRect());

			if ((visibleRect.height + visibleRect.y < getHeight()) && (this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height < visibleRect.height + visibleRect.y + 5) && (this.document.sheet.selectionFrame.y + this.document.sheet.selectionFrame.height > visibleRect.height + visibleRect.y - 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY() + 10.0D, this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight() + 10.0D);

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}

			if ((visibleRect.x > 0) && (this.document.sheet.selectionFrame.x > visibleRect.x - 5) && (this.document.sheet.selectionFrame.x < visibleRect.x + 5)) {
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX() - 10.0D, this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth(), this.host.maket.bounds.getHeight());
				this.host.maket.bounds.setRect(this.host.maket.bounds.getX(), this.host.maket.bounds.getY(), this.host.maket.bounds.getWidth() - 10.0D, this.host.maket.bounds.getHeight());

				scrollRectToVisible(new Rectangle((int)this.host.maket.bounds.getX(), (int)this.host.maket.bounds.getY(), (int)this.host.maket.bounds.getWidth(), (int)this.host.maket.bounds.getHeight()));
			}

			repaint();
		}
	}
}
