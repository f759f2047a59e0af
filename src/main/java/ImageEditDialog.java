/*
 * Modal dialog for cropping an image, or outlining a fixed-aspect selection on it, with ImageJ
 * loading the image and saving it in a chosen format. The outer class owns the current image, the
 * toolbar and the mouse handling. The inner ImagePanel reads that image, keeps an off-screen copy
 * in buffer, and holds the selection state that the mouse handlers change: offsets, widthDelta and
 * aspectRatio. Mouse moves pick a cursor from the selection rectangle, and a press starts a drag
 * only over the selection or a corner handle. Each drag step adjusts the panel's offsets, and
 * paintComponent then accepts the new selection or rolls it back to the last one that fit inside
 * the image. The toolbar crops, outlines, reloads the starting file, opens another file or saves.
 */
import ij.ImagePlus;
import ij.io.FileSaver;
import ij.io.Opener;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ImageEditDialog extends JDialog{

/**
 * The image being edited. ImagePanel reads it directly, and loadImage, cropImage and
 * drawSelectionOutline replace it or draw into it, each followed by updateBuffer so the display
 * catches up.
 */
public Image image; 
public ImagePanel imagePanel= new ImagePanel();
public String filePath= new String();

public LayoutBlock owner;								

public JToolBar toolBar = new JToolBar();
public JButton exitButton, openButton, saveButton, cutButton, editButton, undoButton;
public JScrollPane scrollPane;

public int pixelCount;
public float zoom = 1;
public int zoomPercent = 100;
/**
 * Path the dialog was opened with. openFile and saveAs change filePath but never this, so undo
 * always reloads this file.
 */
public String originalPath= new String();

public ResourceBundle messages;//string localization

/**
 * Pointer position from the press or the last drag step. Each drag handler resets it after
 * applying a delta, so deltas are incremental: a press at x=100 followed by events at 104 and 110
 * adds 4 and then 6.
 */
int mouseDownX=0;
int mouseDownY=0;
/**
 * Set only when a press lands where the cursor is not the default one, that is, on the selection
 * or on a corner handle.
 */
boolean dragging = false;

/**
 * Base size of the selection. Its origin is never moved from 0,0 here, so ImagePanel's offsetX and
 * offsetY are image coordinates. A zero width tells paintComponent to recompute the size from the
 * layout block.
 */
public Rectangle imageRect= new Rectangle(0, 0, 0, 0);
private Cursor moveCursor, defaultCursor, nwResizeCursor, neResizeCursor, seResizeCursor, swResizeCursor;

/**
 * Set by cut and edit, and cleared by undo and by a successful save or open. It decides whether
 * closing or opening asks to save first.
 */
boolean modified = false;

//Constructor
public ImageEditDialog(JFrame owner, OptionsStore os, String title, LayoutBlock pind, String file){
	super(owner, title, true);
	setSize(500, 450);

	Locale curLocale;
	// Mode 0 selects English strings from the Desc bundle; any other mode selects Russian.
	if(os.mode==0){
		curLocale = new Locale("en");
		setLocale(curLocale);
	}
	else {
		curLocale = new Locale("ru");
		setLocale(curLocale);
	}
	messages = ResourceBundle.getBundle("Desc", curLocale);

	nwResizeCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
	neResizeCursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
	swResizeCursor = new Cursor(Cursor.SW_RESIZE_CURSOR);
	seResizeCursor = new Cursor(Cursor.SE_RESIZE_CURSOR);
	moveCursor = new Cursor(Cursor.HAND_CURSOR);
	defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	filePath= file;
        originalPath= "";
        originalPath = originalPath+filePath;

	getContentPane().setLayout(new BorderLayout());

	//Toolbar
	getContentPane().add(toolBar, BorderLayout.NORTH);

	scrollPane = new JScrollPane(imagePanel);
	getContentPane().add(scrollPane, BorderLayout.CENTER);
	scrollPane.setViewportView(imagePanel);
	scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	// Icons are loaded from the Icon folder under the main window's base path. Each button gets a
	// ToolbarListener, which dispatches on the event source.
	exitButton = new JButton(
		new ImageIcon(pind.layout.sheet.settings.mainWindow.basePath +
			"/Icon/exit.gif"));
	exitButton.setToolTipText(messages.getString("Maket_Exit"));
	exitButton.addActionListener(new ToolbarListener());

	openButton = new JButton(
		new ImageIcon(pind.layout.sheet.settings.mainWindow.basePath +
			"/Icon/open.gif"));
	openButton.setToolTipText(messages.getString("Maket_Open"));
	openButton.addActionListener(new ToolbarListener());

	cutButton = new JButton(
		new ImageIcon(pind.layout.sheet.settings.mainWindow.basePath +
			"/Icon/cut.gif"));
	cutButton.setToolTipText(messages.getString("Cut"));
	cutButton.addActionListener(new ToolbarListener());

	saveButton = new JButton(
		new ImageIcon(pind.layout.sheet.settings.mainWindow.basePath +
			"/Icon/save.gif"));
	saveButton.setToolTipText(messages.getString("Maket_SaveAs"));
	saveButton.addActionListener(new ToolbarListener());

	editButton = new JButton(
		new ImageIcon(pind.layout.sheet.settings.mainWindow.basePath +
			"/Icon/edit.gif"));
	editButton.setToolTipText(messages.getString("Edit"));
	editButton.addActionListener(new ToolbarListener());

	undoButton = new JButton(
		new ImageIcon(pind.layout.sheet.settings.mainWindow.basePath +
			"/Icon/refresh.gif"));
	undoButton.setToolTipText(messages.getString("Undo"));
	undoButton.addActionListener(new ToolbarListener());

	toolBar.add(openButton);
	toolBar.add(saveButton);
	toolBar.addSeparator();
     	toolBar.add(editButton);
	toolBar.add(cutButton);
	toolBar.addSeparator();
	toolBar.add(undoButton);
	toolBar.addSeparator();
	toolBar.add(exitButton);
	// Saving stays disabled until cut or edit changes the image; undo disables it again.
	saveButton.setEnabled(false);

	this.owner = pind;
	// owner is assigned before the image loads because paintComponent and both file choosers read
	// layout data through it.
	loadImage();
        
	Canvas myCanvas = new Canvas();       

	// Moving chooses the cursor; dragging applies the move or resize that the current cursor
	// stands for.
	imagePanel.addMouseMotionListener(new MouseMotionAdapter() 
		{
			public void mouseMoved (MouseEvent e) 
			{
				updateCursor(e);
			}
			public void mouseDragged (MouseEvent e) 
			{
				dragSelection(e);
			}
		}
	);

	imagePanel.addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			startDrag(e);
		}
		public void mouseReleased(MouseEvent e) {
			endDrag(e);
		}
	});

	addComponentListener(new ComponentAdapter() 
		{
			// createImage yields a buffer only once the panel is displayable and sized, so the
			// buffer is rebuilt here at the new panel size.
			public void componentResized (ComponentEvent e) 
			{
				imagePanel.cropEnabled= true;
				imagePanel.updateBuffer();
				scrollPane.setViewportView(imagePanel);
			}
		}
	);

	addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// OK and YES share the value 0 in JOptionPane, so pressing OK saves. The dialog
				// then closes by its default close operation whatever the answer.
				if (modified == true)
				{
					int savenow= JOptionPane.showConfirmDialog(null, messages.getString("Maket_Save")+"?", "Warning", JOptionPane.OK_CANCEL_OPTION);
					if (savenow == JOptionPane.YES_OPTION) saveAs();
				}
			}
		}
	);
}
///////// METHODS ///////////////////////////////////

public void closeDialog()
	{
		if (modified == true)
		{
			// dispose runs whatever the answer is and whatever saveAs returns.
			int savenow= JOptionPane.showConfirmDialog(null, messages.getString("Maket_Save")+"?", "Warning", JOptionPane.OK_CANCEL_OPTION);
			if (savenow == JOptionPane.YES_OPTION) saveAs();
		}
		dispose();
	}

public void loadImage()
	{
        Opener opener = new Opener();
		ImagePlus imagePlus= null;
		try
			{
			// A null ImagePlus, or one with no AWT image, leaves image null. updateBuffer then
			// returns early, so the panel keeps showing its last buffer.
			imagePlus= opener.openImage(filePath);
			}
        catch (OutOfMemoryError outmem)
			{
				// On out of memory the dialog is closed, which may first offer to save the current
				// edit. The method then goes on with image set to null.
				JOptionPane.showMessageDialog(null, "Error!", "Out of memory!", JOptionPane.ERROR_MESSAGE);
    				closeDialog();
			}

		if (imagePlus !=null)
			{
			if (imagePlus.getImage() != null)
				{
				image= imagePlus.getImage();
				zoom= 1;
                		imagePanel.scale = zoom;
				}
                	else image = null;
            		}
        else image = null;
       	imagePlus = null;
        imagePanel.updateBuffer();
        imagePanel.repaint();
   }


public void updateCursor(MouseEvent e)
{
			// Anywhere inside or on the edge of the selection shows the move cursor. The four
			// corner tests come after this one, so a handle (a square reaching 3 pixels each way
			// from a corner) overrides it. Cursors are set on the dialog, and only when they
			// change.
			if (e.getX() >= imagePanel.cropRect.getX() &&
			    e.getX() <= imagePanel.cropRect.getX()+imagePanel.cropRect.getWidth() &&
			    e.getY() >= imagePanel.cropRect.getY() &&
			    e.getY() <= imagePanel.cropRect.getY()+imagePanel.cropRect.getHeight() )
			{
				if( getCursor()!=moveCursor ) setCursor(moveCursor);
			}
			else
			{
				if( getCursor()!=defaultCursor ) setCursor(defaultCursor);
			}

			//Checking NW resize handle
			if (e.getX() >= imagePanel.cropRect.getX()-3 &&
			    e.getX() <= imagePanel.cropRect.getX()+3 &&
			    e.getY() >= imagePanel.cropRect.getY()-3 &&
			    e.getY() <= imagePanel.cropRect.getY()+3)
			{
				if( getCursor()!=nwResizeCursor ) setCursor(nwResizeCursor);
			}

			//Checking NE resize handle
			if (e.getX() >= imagePanel.cropRect.getX()+imagePanel.cropRect.getWidth()-3 &&
			    e.getX() <= imagePanel.cropRect.getX()+imagePanel.cropRect.getWidth()+3 &&
			    e.getY() >= imagePanel.cropRect.getY()-3 &&
			    e.getY() <= imagePanel.cropRect.getY()+3 )
			{
				if( getCursor()!=neResizeCursor ) setCursor(neResizeCursor);
			}

			//Checking SE resize handle
			if (e.getX() >= imagePanel.cropRect.getX()+imagePanel.cropRect.getWidth()-3 &&
			    e.getX() <= imagePanel.cropRect.getX()+imagePanel.cropRect.getWidth()+3 &&
			    e.getY() >= imagePanel.cropRect.getY()+imagePanel.cropRect.getHeight()-3 &&
			    e.getY() <= imagePanel.cropRect.getY()+imagePanel.cropRect.getHeight()+3 )
			{
				if( getCursor()!=seResizeCursor ) setCursor(seResizeCursor);
			}

			//Checking SW resize handle
			if (e.getX() >= imagePanel.cropRect.getX()-3 &&
			    e.getX() <= imagePanel.cropRect.getX()+3 &&
			    e.getY() >= imagePanel.cropRect.getY()+imagePanel.cropRect.getHeight()-3 &&
			    e.getY() <= imagePanel.cropRect.getY()+imagePanel.cropRect.getHeight()+3 )
			{
				if( getCursor()!=swResizeCursor ) setCursor(swResizeCursor);
			}

}


public void startDrag(MouseEvent e) 
{
	mouseDownX = e.getX();
	mouseDownY = e.getY();

	// The panel sets no cursor of its own, so getCursor returns the one updateCursor set on the
	// dialog. That cursor names the drag mode dragSelection applies.
	if (imagePanel.getCursor() != defaultCursor) dragging = true;
}


public void dragSelection(MouseEvent e) 
{
	if (dragging == true) 
	{
			
			//Moving selection
			if (imagePanel.getCursor() == moveCursor)
			{
				imagePanel.offsetX= imagePanel.offsetX+(e.getX()-mouseDownX);
				imagePanel.offsetY= imagePanel.offsetY+(e.getY()-mouseDownY);

				mouseDownX = e.getX();
				mouseDownY = e.getY();
			}

			//Resizing with NW handle
			if (imagePanel.getCursor() == nwResizeCursor)
			{
				// Only widthDelta is stored for the size, and the height follows from aspectRatio,
				// so each resize step uses one axis: the one that moved less. From the NW corner,
				// dx=-2 and dy=-5 picks dx, so widthDelta grows by 2 and both offsets drop by 2.
				if (Math.abs(e.getX() - mouseDownX) < Math.abs(e.getY() - mouseDownY))
				{
					imagePanel.widthDelta= imagePanel.widthDelta-(e.getX()-mouseDownX);
					imagePanel.offsetX= imagePanel.offsetX+(e.getX()-mouseDownX);
					imagePanel.offsetY= imagePanel.offsetY+(e.getX()-mouseDownX);
				}
				else 
				{
					imagePanel.widthDelta= imagePanel.widthDelta-(e.getY()-mouseDownY);
					imagePanel.offsetX= imagePanel.offsetX+(e.getY()-mouseDownY);
					imagePanel.offsetY= imagePanel.offsetY+(e.getY()-mouseDownY);
				}
			mouseDownX = e.getX();
			mouseDownY = e.getY();
			}

			//Resizing with SE handle
			if (imagePanel.getCursor() == seResizeCursor)
			{
				// The SE corner leaves the offsets alone and adds the chosen delta to widthDelta;
				// dx=3 and dy=8 widens the selection by 3.
				if (Math.abs(e.getX() - mouseDownX) < Math.abs(e.getY() - mouseDownY))
					 imagePanel.widthDelta= imagePanel.widthDelta+(e.getX()-mouseDownX);
				else imagePanel.widthDelta= imagePanel.widthDelta+(e.getY()-mouseDownY);
			mouseDownX = e.getX();
			mouseDownY = e.getY();
			}

			//Resizing with NE handle
			if (imagePanel.getCursor() == neResizeCursor)
			{
				// NE corner: the x branch widens by dx and raises the top by the same amount,
				// while the y branch narrows by dy and lowers the top.
				if (Math.abs(e.getX() - mouseDownX) < Math.abs(e.getY() - mouseDownY))
				{
					imagePanel.widthDelta= imagePanel.widthDelta+(e.getX()-mouseDownX);
					imagePanel.offsetY= imagePanel.offsetY-(e.getX()-mouseDownX);
				}
				else 
				{
					imagePanel.widthDelta= imagePanel.widthDelta-(e.getY()-mouseDownY);
					imagePanel.offsetY= imagePanel.offsetY+(e.getY()-mouseDownY);
				} 
			mouseDownX = e.getX();
			mouseDownY = e.getY();
			}

			//Resizing with SW handle
			if (imagePanel.getCursor() == swResizeCursor)
			{
				// SW corner: the x branch narrows by dx and moves the left edge with it, so
				// dragging left widens the selection. The y branch widens by dy and shifts the
				// left edge the other way.
				if (Math.abs(e.getX() - mouseDownX) < Math.abs(e.getY() - mouseDownY))
				{
					imagePanel.widthDelta= imagePanel.widthDelta-(e.getX()-mouseDownX);
				        imagePanel.offsetX= imagePanel.offsetX+(e.getX()-mouseDownX);
				}
				else 
				{
					imagePanel.widthDelta= imagePanel.widthDelta+(e.getY()-mouseDownY);
				        imagePanel.offsetX= imagePanel.offsetX-(e.getY()-mouseDownY);
				}
			mouseDownX = e.getX();
			mouseDownY = e.getY();
			}

			// The new values are only proposals. paintComponent checks them against the image
			// bounds and reverts to the last accepted ones if they do not fit.
			imagePanel.repaint();
	}
}


public void endDrag(MouseEvent e) 
{
	dragging = false;
}


public void cropImage()
{
  BufferedImage newImg= (BufferedImage) createImage(50, 50);

  // Size is recomputed from imageRect and widthDelta with the aspect ratio paintComponent uses,
  // leaving out scale. A base width of 50, widthDelta 10 and aspectRatio 1.5 give 60 by 40.
  int w= (int)(imageRect.getWidth()+imagePanel.widthDelta);
  int h= (int)((imageRect.getWidth()+imagePanel.widthDelta)/imagePanel.aspectRatio);
  // Because imageRect's origin stays at 0,0, the offsets are the selection's top-left corner in
  // image pixels. getSubimage shares the source raster rather than copying it.
  image= ((BufferedImage)image).getSubimage ((int)imagePanel.offsetX, (int)imagePanel.offsetY, w, h);
  // The cropped image is exactly the selection, so the selection base becomes its size.
  imageRect.setSize(w, h);

	imagePanel.updateBuffer();
	imagePanel.repaint();
}


public void drawSelectionOutline()
{
	image.getGraphics().setColor(Color.WHITE);
	// Draws the selection rectangle into the image pixels themselves, so the outline becomes part
	// of what saveAs writes.
	image.getGraphics().drawRect((int)imagePanel.offsetX, (int)imagePanel.offsetY, (int)(imageRect.getWidth()+imagePanel.widthDelta), (int)((imageRect.getWidth()+imagePanel.widthDelta)/imagePanel.aspectRatio));

  imagePanel.updateBuffer();
  imagePanel.repaint();
}


public boolean saveAs()
{
	int returnVal;
	JFileChooser chooser = new JFileChooser();
	chooser.setDialogTitle(messages.getString("Maket_SaveAs"));
	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

	String[] jpgExt = {"jpg","jpeg"};
	ExtensionFilter jpgFilter= new ExtensionFilter(jpgExt, "JPG files");
	ExtensionFilter gifFilter= new ExtensionFilter("gif", "GIF files");
	ExtensionFilter pngFilter= new ExtensionFilter("png", "PNG files");
	ExtensionFilter bmpFilter= new ExtensionFilter("bmp", "BMP files");
	String[] tiffExt= {"tif","tiff"};
	ExtensionFilter tiffFilter= new ExtensionFilter(tiffExt, "TIFF files");

	chooser.addChoosableFileFilter(jpgFilter);
	chooser.addChoosableFileFilter(gifFilter);
        chooser.addChoosableFileFilter(pngFilter);
	chooser.addChoosableFileFilter(bmpFilter);
	chooser.addChoosableFileFilter(tiffFilter);

	// The first configured image directory, if there is one, is the starting folder.
	if (owner.layout.sheet.settings.mainWindow.settings.imageDirs.size()!=0)
	chooser.setCurrentDirectory(new File((String)owner.layout.sheet.settings.mainWindow.settings.imageDirs.elementAt(0)));
	returnVal = chooser.showSaveDialog(this);

         File file;
         String savingFile= new String();


	if(returnVal == JFileChooser.APPROVE_OPTION) 
			{
                file = chooser.getSelectedFile();
			filePath = file.getPath();
			ImagePlus imgPlus = new ImagePlus("", image);
            		FileSaver imgFile = new FileSaver(imgPlus);

    // A name already ending in a known extension is kept as typed. Otherwise the selected filter's
    // extension is appended, so "photo" with the PNG filter becomes "photo.png". With the
    // accept-all filter nothing is appended.
    if( file.getName().toLowerCase().trim().endsWith("bmp") ||
        file.getName().toLowerCase().trim().endsWith("jpg") ||
        file.getName().toLowerCase().trim().endsWith("jpeg") ||
        file.getName().toLowerCase().trim().endsWith("gif") ||
        file.getName().toLowerCase().trim().endsWith("png") ||
        file.getName().toLowerCase().trim().endsWith("tif") ||
        file.getName().toLowerCase().trim().endsWith("tiff") )
	{}                                        
	else 
	{
      	       if (chooser.getFileFilter() == bmpFilter)
			filePath= filePath+".bmp";
       	       if (chooser.getFileFilter() == jpgFilter)
			filePath= filePath+".jpg";
       	       if (chooser.getFileFilter() == pngFilter)
			filePath= filePath+".png";      
		       if (chooser.getFileFilter() == gifFilter)
			filePath= filePath+".gif";      
		       if (chooser.getFileFilter() == tiffFilter)
			filePath= filePath+".tif";                
    }
	      // Overwriting needs confirmation; declining returns false, so the caller leaves modified
	      // set.
	      File file1= new File(filePath);
		if (file1.exists())
		{
			int replyAnswer= JOptionPane.showConfirmDialog(null, messages.getString("File")+
					" "+file.getName()+" "+messages.getString("ReplaceFile"), "Warning", JOptionPane.OK_CANCEL_OPTION);
			if (replyAnswer != JOptionPane.YES_OPTION) return false;
		}


		// The format follows the selected filter, not the typed extension. If no listed filter is
		// selected, nothing is written and false is returned.
		if (chooser.getFileFilter() == bmpFilter) imgFile.saveAsBmp(filePath);
		else if (chooser.getFileFilter() == jpgFilter) imgFile.saveAsJpeg(filePath);
		else if (chooser.getFileFilter() == pngFilter) imgFile.saveAsPng(filePath);
		else if (chooser.getFileFilter() == gifFilter) imgFile.saveAsGif(filePath);
		else if (chooser.getFileFilter() == tiffFilter) imgFile.saveAsTiff(filePath);
		else return false;

		}
	else return false;
	return true;

  }


public boolean openFile() 
	{
	int returnVal;
      JFileChooser chooser = new JFileChooser();

	// ImagePreview is built on this chooser and is installed as its accessory further down.
	ImagePreview preview= new ImagePreview(chooser);

	chooser.setDialogTitle(messages.getString("Open")+"..");
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

	String[] jpgExt = {"jpg","jpeg"};
	ExtensionFilter jpgFilter= new ExtensionFilter(jpgExt, "JPG files");
	ExtensionFilter gifFilter= new ExtensionFilter("gif", "GIF files");
	ExtensionFilter pngFilter= new ExtensionFilter("png", "PNG files");
	ExtensionFilter bmpFilter= new ExtensionFilter("bmp", "BMP files");
	String[] tiffExt= {"tif","tiff"};
	ExtensionFilter tiffFilter= new ExtensionFilter(tiffExt, "TIFF files");

	chooser.addChoosableFileFilter(jpgFilter);
	chooser.addChoosableFileFilter(gifFilter);
        chooser.addChoosableFileFilter(pngFilter);
	chooser.addChoosableFileFilter(bmpFilter);
	chooser.addChoosableFileFilter(tiffFilter);

	chooser.setAccessory(preview);

	if (owner.layout.sheet.settings.mainWindow.settings.imageDirs.size()!=0) 
		{
            String chooserDir= (String)owner.layout.sheet.settings.mainWindow.settings.imageDirs.elementAt(0);
            chooser.setCurrentDirectory(new File(chooserDir));
		}

      returnVal = chooser.showOpenDialog(this);


      File file;
      String savingFile= new String();

      if(returnVal == JFileChooser.APPROVE_OPTION) 
		{
            file = chooser.getSelectedFile();
		filePath= file.getPath();

		// The file is opened here only to check that it loads. On success the selection state is
		// reset and loadImage opens it again from filePath.
		if (file.exists())
        		{
			Opener opener = new Opener();
			ImagePlus imPlus= null;

			try
				{
				imPlus= opener.openImage(file.getPath());
				}
        		catch (OutOfMemoryError outmem)
				{
				imPlus= null;
				JOptionPane.showMessageDialog(null, "Error!", "Out of memory!", JOptionPane.ERROR_MESSAGE);
				return false;
				}

			 if (imPlus !=null)
				{
				if (imPlus.getImage() != null)
				{
				imagePanel.scale = 1;
				imagePanel.widthDelta = 0;
				imagePanel.offsetX = 0;
				imagePanel.offsetY = 0;
				imagePanel.cropRect.setRect(0, 0, 0, 0);

				loadImage();
				return true;
				}
				}
			imPlus = null;
               	}
		}
	else return false;
	// Returns false when the file is missing or cannot be read as an image; filePath still holds
	// the chosen path.
	return false;
      }
/////////////////////////// INNER CLASSES /////////////////////////////////

class ToolbarListener implements ActionListener 
	  {
		/**
		 * Cut and edit both change the image and mark it modified. They then clear every offset,
		 * delta and saved value, so the next paint starts a fresh selection.
		 */
		public void actionPerformed(ActionEvent e) 
		{
		if (e.getSource() == exitButton) {closeDialog();}
		else if (e.getSource() == cutButton) 
			{
			saveButton.setEnabled(true);
			modified= true;
			cropImage();
			imagePanel.scale = 1;
			imagePanel.widthDelta = 0;
			imagePanel.offsetX = 0;
			imagePanel.offsetY = 0;
			imagePanel.savedWidthDelta = 0;
			imagePanel.savedOffsetX = 0;
			imagePanel.savedOffsetY = 0;
			imagePanel.cropRect.setRect(0, 0, 0, 0);
			}
		else if (e.getSource() == editButton) 
			{
			saveButton.setEnabled(true);
			modified= true;
			drawSelectionOutline();
			imagePanel.scale = 1;
			imagePanel.widthDelta = 0;
			imagePanel.offsetX = 0;
			imagePanel.offsetY = 0;
			imagePanel.savedWidthDelta = 0;
			imagePanel.savedOffsetX = 0;
			imagePanel.savedOffsetY = 0;
			imagePanel.cropRect.setRect(0, 0, 0, 0);
			}
		else if (e.getSource() == undoButton) 
			{
			// Undo restores filePath from originalPath and zeroes imageRect. loadImage then
			// reloads the starting file, and the next paint rebuilds the selection from the layout
			// block.
			saveButton.setEnabled(false);
			modified= false;
			imagePanel.scale = 1;
			imagePanel.widthDelta = 0;
			imagePanel.offsetX = 0;
			imagePanel.offsetY = 0;
			imagePanel.savedWidthDelta = 0;
			imagePanel.savedOffsetX = 0;
			imagePanel.savedOffsetY = 0;
			imagePanel.cropRect.setRect(0, 0, 0, 0);
                	filePath = "";
                	filePath = filePath+originalPath;
			imageRect.setSize(0, 0);
			loadImage();
                	}
		else if (e.getSource() == saveButton) 
			{
			// modified is cleared only when a file was actually written.
			if (saveAs()) modified= false;
			}
		else if (e.getSource() == openButton) 
			{
			// OK on this prompt saves first. The open dialog follows either way, and a cancelled
			// or failed open leaves modified as it was.
			if (modified == true)
			{
				int savenow= JOptionPane.showConfirmDialog(null, messages.getString("Maket_Save")+"?", "Warning", JOptionPane.OK_CANCEL_OPTION);
				if (savenow == JOptionPane.YES_OPTION && saveAs()) modified= false;
			}
			if (openFile()) modified= false;
			}

		}
	  }

class ListSelectionHandler implements ListSelectionListener 
	{
		public void valueChanged(ListSelectionEvent e) 
		{

		}
	}


class ImagePanel extends JPanel 
	{
	/**
	 * Off-screen copy of the panel: a light grey background with the image drawn at the origin,
	 * painted before the selection outline.
	 */
	public BufferedImage buffer;
	public Graphics2D bufferGraphics;
	public Rectangle cropRect= new Rectangle(0, 0, 0, 0);

	/**
	 * Selection state changed by the drag handlers. Offsets and widthDelta are applied to
	 * imageRect, and the saved copies hold the last values that fitted inside the image.
	 */
	float scale = 1;
	float widthDelta = 0;
	float offsetX = 0;
	float offsetY = 0;
	float savedWidthDelta = 0;
	float savedOffsetX = 0;
	float savedOffsetY = 0;
	/**
	 * Selection width divided by height. It is fixed on the sizing paint, so resizing keeps the
	 * layout block's shape.
	 */
	float aspectRatio = 1;
   	float anchorX, anchorY;
	boolean cropEnabled = true;

	public ImagePanel() 
		{
		}

	
	public java.awt.Dimension getPreferredSize()
		{
			// Sizes the panel to the image so the scroll pane can scroll over its full extent;
			// with no image it is 200 by 200.
			if(image != null) 
				return new Dimension(image.getWidth(null), image.getHeight(null));
			else 
				return new Dimension(200, 200);
		}

	public void updateBuffer() 
		{
		if(image==null) return;
		setPreferredSize( new java.awt.Dimension( image.getWidth(null), image.getHeight(null)) );

		scrollPane.setViewportView(this);
		scrollPane.repaint();

		// createImage returns null while the panel is not displayable. In that case no buffer
		// exists until a resize calls this again.
		buffer = (BufferedImage) createImage(getWidth(), getHeight());
            		if (buffer != null)
					{
                		bufferGraphics = buffer.createGraphics();
                		bufferGraphics.setColor(Color.LIGHT_GRAY);
				bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
				bufferGraphics.drawImage(image, 0, 0, this);
					}
		}
	

	public void paintComponent(Graphics g)
		{
		// A zero width means the selection has not been sized since construction or since undo.
		if (imageRect.getWidth() == 0)
			{
			// The base width is a tenth of the panel width, and the height keeps the layout
			// block's height-to-width ratio, so a panel 500 wide gives a base width of 50.
			imageRect.setSize( getWidth()/10, (int )(owner.height*(getWidth()/10)/owner.width));
			// total layout width in layout units, used to scale the margins to the selection size
			double imageWidth= owner.columns*(owner.layout.sheet.columnWidthMm+owner.layout.sheet.columnGapMm)-owner.layout.sheet.columnGapMm;
			// Margins in mm are scaled by base width over layout width and taken off each side.
			// Two columns of 40 mm with 5 mm gaps give 85, so a 17 mm left margin removes 10
			// pixels from 50.
			int deltaLeft= (int)(owner.imageSource.data.leftMm*imageRect.getWidth()/imageWidth);                        
			int deltaRight= (int)(owner.imageSource.data.rightMm*imageRect.getWidth()/imageWidth);                        
			int deltaTop= (int)(owner.imageSource.data.topMm*imageRect.getWidth()/imageWidth);                        
			int deltaBottom= (int)(owner.imageSource.data.bottomMm*imageRect.getWidth()/imageWidth);                        
			int offsetWidth= (int)imageRect.getWidth()-deltaLeft-deltaRight;
			int offsetheight= (int)imageRect.getHeight()-deltaTop-deltaBottom;

			imageRect.setSize( offsetWidth, offsetheight);
			cropRect.setSize( offsetWidth, offsetheight);
			// Computed from the reduced size, so cropRect and cropImage keep this shape.
			aspectRatio = offsetWidth*1.f/(offsetheight*1.f);
			}

		else if (cropEnabled == true) 
			{
			// A proposal is accepted only if it starts at or after 0,0 and its right and bottom
			// edges fall strictly inside the image. Accepted values are saved, and rejected ones
			// are replaced by the last saved values, so a drag past an edge stops there.
			if (image != null && imageRect.getX()+offsetX >= 0 && imageRect.getY()+offsetY >= 0 && (imageRect.getWidth()*scale+widthDelta)/aspectRatio+imageRect.getY()+offsetY < image.getHeight(null) &&
			    imageRect.getX()+offsetX+imageRect.getWidth()*scale+widthDelta < image.getWidth(null) ) 
					{
					cropRect.setRect(imageRect.getX()+offsetX, imageRect.getY()+offsetY,	imageRect.getWidth()*scale+widthDelta, (imageRect.getWidth()*scale+widthDelta)/aspectRatio);
					savedWidthDelta= widthDelta;
					savedOffsetX= offsetX;
					savedOffsetY= offsetY;
					}
			else 
				{
				widthDelta= savedWidthDelta;
				offsetX= savedOffsetX;
				offsetY= savedOffsetY;
				}
			}
		// The buffer covers the painted area, and the blue selection outline is drawn over it
		// last.
		if (buffer != null) 
			{
			g.drawImage(buffer, 0, 0, this);
			g.setColor(Color.BLUE);
			g.drawRect((int)cropRect.getX(), (int)cropRect.getY(), (int)cropRect.getWidth(), (int)cropRect.getHeight());
			}
		}
	}
}
