/*
 * Builds the main window of a page-layout editor and sends every menu, toolbar, zoom and tree
 * action to methods that change one shared MaketDocument, whose materials each hold a list of
 * LayoutBlock objects. A ToolbarActionListener compares each event's source with the component
 * fields and calls the matching method. Those methods open dialogs, change the document's
 * selectionFrame, flags and readOnly fields, and then set which buttons and menu items are
 * enabled. The JTree mirrors the document's material list by position, so tree indexes and list
 * indexes must stay in the same order; selecting a node in it selects the matching item in the
 * document. Two ruler panels draw the grid into off-screen images that follow the document's
 * visible rectangle, and refreshView regrows the canvas and redraws both rulers after the geometry
 * changes.
 */
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.File;
import java.security.AccessControlException;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.Scrollable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NewJFrame extends javax.swing.JFrame {
	
	/**
	 * Kinds passed to openTemplate: MODE_NONE picks maket templates and MODE_MATERIAL picks
	 * material templates, while the object-template branch there tests the literal 2.
	 */
	static final byte MODE_NONE = 0;
	static final byte MODE_MATERIAL = 1;
	static final byte MODE_OBJECT = 1;
	
	/**
	 * ToolbarActionListener finds each menu item and toolbar button by reference, so each field
	 * must keep pointing at the component the constructor wired to a listener.
	 */
	public JMenuItem newMaketItem = new JMenuItem("New");
	public JMenuItem openItem = new JMenuItem("Open");
	public JMenuItem saveItem = new JMenuItem("Save");
	public JMenuItem saveAsItem = new JMenuItem("Save as..");
	public JMenuItem exitItem = new JMenuItem("Exit");

	public JMenuItem maketPropertyItem = new JMenuItem("Property");
	public JMenuItem maketTemplateItem = new JMenuItem("Template");
	public JMenuItem printItem = new JMenuItem("Print");

	public JMenuItem newMaterialItem = new JMenuItem("New");
	public JMenuItem deleteMaterialItem = new JMenuItem("Delete");
	public JMenuItem materialTemplateItem = new JMenuItem("Template");
	public JMenuItem materialPropertyItem = new JMenuItem("Property");
	
	public JMenuItem newObjectItem = new JMenuItem("New");
	public JMenuItem deleteObjectItem = new JMenuItem("Delete");
	public JMenuItem objectTemplateItem = new JMenuItem("Template");
	public JMenuItem objectPropertyItem = new JMenuItem("Property");
	
	public JMenuItem optionItem = new JMenuItem("Property");

	/**
	 * Switches the editor between working on materials and working on the objects inside them. Its
	 * handler is onObjectCheckToggled, and the tree listener also ticks or clears it when a node
	 * is chosen.
	 */
	public JCheckBox objectCheckBox;
	/**
	 * Created together with maketView the first time a maket is made, opened or loaded from a
	 * template, and null until then.
	 */
	public JScrollPane canvasScroll;
	
	public JToolBar toolBar = new JToolBar();
	
	public JToolBar treeBar = new JToolBar();
	/**
	 * rebuildTree replaces its model wholesale. The add, update and remove node methods edit the
	 * current model in place and find nodes by their position in MatList and in each material's
	 * items.
	 */
	public JTree tree;
	public JScrollPane treeScroll;
	
	public JSplitPane splitPane;
	public JPanel mainPanel = new JPanel();
	
	public NewJFrame.VerticalRuler verticalRuler;
	/**
	 * VerticalRuler.redrawRuler writes this as that ruler's width plus one. HorizontalRuler reads
	 * it, at the moment it redraws, as both its height and the left offset of its first column. It
	 * stays 0 until the vertical ruler has drawn once.
	 */
	public int rulerSize;
	public NewJFrame.HorizontalRuler horizontalRuler;
	public Container contentPane;
	public Graphics graphics;
	public PageSetupDialog maketOptionDialog;
	public LineStyleDialog materialOptionDialog;
	public TextEditorDialog objectOptionDialog;
	public TemplateDialog templateDialog;
	public OptionsDialog mainOptionDialog;
	
	/**
	 * The one document shared by the canvas, rulers, tree and dialogs. The handlers here read and
	 * write its selectionFrame, flags, readOnly and pixel geometry fields directly instead of
	 * going through methods.
	 */
	public MaketDocument maketDocument;

	ClassLocator appPaths = new ClassLocator();

	/**
	 * Directory of the running class. It is the base path for the toolbar icons, the options store
	 * and the template dialogs.
	 */
	String appPath = new String();

	public JButton newMaterialButton;
	public JButton deleteMaterialButton;
	public JButton newObjectButton;
	public JButton deleteObjectButton;
	public JButton materialPropertyButton;
	public JButton objectPropertyButton;
	
	public JButton editorButton;
	
    /**
     * actionPerformed maps the selected index, not the item text, to a scale, and indexes 6 and 7
     * are the two fit modes, so the item order below must match that switch.
     */
    public JComboBox zoomComboBox = new JComboBox();
	public JPanel headerPanel = new JPanel();
	public EditCanvas maketView;
	public Font labelFont = new Font("Courier", Font.PLAIN, 10);
	
	public JMenu maketMenu = new JMenu("Maket");
	public JMenu materialMenu = new JMenu("Material");
	public JMenu objectMenu = new JMenu("Object");
    public JMenu optionMenu = new JMenu("Option");
	public JMenu helpMenu = new JMenu("Help");
	/**
	 * Loaded in the constructor and saved on every window close. Its showPreview value decides
	 * whether the tree panel is shown.
	 */
	public OptionsStore fileManager;

	/**
	 * Shared by openPageSetup and printMaket, so a page setup chosen once carries over to the next
	 * print.
	 */
	public PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();
	public Runtime runtime = Runtime.getRuntime();

    /**
     * Loads the stored options and builds the menus, toolbar, tree panel and rulers. Editing
     * actions start disabled; New, Open, Exit, options and the maket template stay enabled. The
     * frame is then shown. The editing canvas is not created here.
     */
    public NewJFrame() {
		super("NewJFrame");
		this.verticalRuler = new VerticalRuler();
		this.horizontalRuler = new HorizontalRuler();
		ClassLocator appPaths = this.appPaths;
		// Must be set before the icons, the options store and the dialogs below are created,
		// because each of them builds its paths from it.
		this.appPath = ClassLocator.getClassLocation("NewJFrame");	
		this.fileManager = new OptionsStore(this.appPath);
		// Options are loaded before the UI is built because showPreview, read near the end of the
		// constructor, decides whether the tree panel is visible.
		this.fileManager.load();

		newMaterialButton = new JButton(new ImageIcon(this.appPath + "/Icon/new_mat.gif"));
		deleteMaterialButton = new JButton(new ImageIcon(this.appPath + "/Icon/del_mat.gif"));
		newObjectButton = new JButton(new ImageIcon(this.appPath + "/Icon/new_text.gif"));
		deleteObjectButton = new JButton(new ImageIcon(this.appPath + "/Icon/delobj.gif"));
		materialPropertyButton = new JButton(new ImageIcon(this.appPath + "/Icon/prop_mat.gif"));
		objectPropertyButton = new JButton(new ImageIcon(this.appPath + "/Icon/prop_obj.gif"));
		editorButton = new JButton("Editor");
		this.editorButton.setVisible(false);
		
		this.maketDocument = new MaketDocument(0, 0, this);
		// A negative flags value means no maket exists yet. The zoom handler ignores changes until
		// openMaketOption, openMaket or a maket template sets flags to 0.
		this.maketDocument.flags = -1;
		this.maketDocument.memoryLimit = this.runtime.maxMemory();
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(this.maketMenu);
		menuBar.add(this.materialMenu);
		menuBar.add(this.objectMenu);
		menuBar.add(this.optionMenu);
        menuBar.add(this.helpMenu);
		this.helpMenu.setEnabled(false);
        
		this.maketMenu.add(this.newMaketItem);
		this.maketMenu.add(this.openItem);
		this.maketMenu.addSeparator();
		this.maketMenu.add(this.saveItem);
		this.maketMenu.add(this.saveAsItem);
		this.maketMenu.addSeparator();
		this.maketMenu.add(this.maketTemplateItem);
		this.maketMenu.add(this.maketPropertyItem);
		this.maketMenu.addSeparator();
		this.maketMenu.add(this.printItem);
		this.maketMenu.addSeparator();
		this.maketMenu.add(this.exitItem);
		
		this.materialMenu.add(this.newMaterialItem);
		this.materialMenu.add(this.deleteMaterialItem);
		this.materialMenu.addSeparator();
		this.materialMenu.add(this.materialTemplateItem);
		this.materialMenu.add(this.materialPropertyItem);

		this.objectMenu.add(this.newObjectItem);
		this.objectMenu.add(this.deleteObjectItem);
		this.objectMenu.addSeparator();
		this.objectMenu.add(this.objectTemplateItem);
		this.objectMenu.add(this.objectPropertyItem);

        this.optionMenu.add(this.optionItem);
		
		// Each source gets its own listener instance. This is harmless because
		// ToolbarActionListener keeps no state and decides only by the event source.
		this.newMaketItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.openItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.saveItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.saveAsItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.exitItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.printItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.maketPropertyItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.maketTemplateItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.materialPropertyItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.deleteMaterialItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.materialTemplateItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.newMaterialItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.objectPropertyItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.deleteObjectItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.newObjectItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.objectTemplateItem.addActionListener(new NewJFrame.ToolbarActionListener());
		this.optionItem.addActionListener(new NewJFrame.ToolbarActionListener());

		
		this.setJMenuBar(menuBar);
        
		this.contentPane = this.getContentPane();
        this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.toolBar, BorderLayout.NORTH);
		this.contentPane.add(this.mainPanel, BorderLayout.CENTER);
        
		this.treeBar.setLayout(new BorderLayout());
		// Start-up root, used until rebuildTree installs a model built from the document. With
		// asksAllowsChildren true, nodes show as leaves or folders by their allowsChildren flag,
		// not by whether they have children.
		DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode("Nothing");
		DefaultTreeModel treeModel = new DefaultTreeModel(treeRoot , true);
		this.tree = new JTree(treeModel);
		// Choosing a node here selects the matching material or object in the document; see
		// MaterialTreeListener.
		this.tree.addTreeSelectionListener(new NewJFrame.MaterialTreeListener());
		this.treeScroll = new JScrollPane(this.tree);
		this.treeBar.add(this.treeScroll, BorderLayout.CENTER);
		this.contentPane.add(this.treeBar, BorderLayout.WEST);
		this.treeBar.setVisible(false);
		this.treeBar.setPreferredSize(new Dimension(200, 200));

        this.toolBar.add(this.newMaterialButton);
        this.newMaterialButton.addActionListener(new NewJFrame.ToolbarActionListener());
		this.toolBar.add(this.deleteMaterialButton);
        this.deleteMaterialButton.addActionListener(new NewJFrame.ToolbarActionListener());
		this.toolBar.add(this.materialPropertyButton);
        this.materialPropertyButton.addActionListener(new NewJFrame.ToolbarActionListener());
        this.toolBar.addSeparator();
		this.objectCheckBox = new JCheckBox("Object", false);
		this.objectCheckBox.addActionListener(new NewJFrame.ToolbarActionListener());
		this.objectCheckBox.setEnabled(false);
		this.toolBar.add(this.objectCheckBox);
		this.toolBar.addSeparator();
        this.toolBar.add(this.newObjectButton);
        this.newObjectButton.addActionListener(new NewJFrame.ToolbarActionListener());
		this.toolBar.add(this.deleteObjectButton);
        this.deleteObjectButton.addActionListener(new NewJFrame.ToolbarActionListener());
		this.toolBar.add(this.objectPropertyButton);
        this.objectPropertyButton.addActionListener(new NewJFrame.ToolbarActionListener());
		this.toolBar.add(this.editorButton);
        this.editorButton.addActionListener(new NewJFrame.ToolbarActionListener());
		this.toolBar.addSeparator();
		this.zoomComboBox.addItem("200");
		this.zoomComboBox.addItem("150");
		this.zoomComboBox.addItem("100");
		this.zoomComboBox.addItem("75");
		this.zoomComboBox.addItem("50");
		this.zoomComboBox.addItem("25");
		this.zoomComboBox.addItem("Fit Width");
		this.zoomComboBox.addItem("Fit Page");
		// The 100% entry is selected before the listener is attached, so building the frame sets
		// off no zoom handling.
		this.zoomComboBox.setSelectedIndex(2);
		this.zoomComboBox.addActionListener(new NewJFrame.ToolbarActionListener());
		this.toolBar.add(this.zoomComboBox);
		this.zoomComboBox.setMaximumSize(new Dimension(100, 30));
		this.mainPanel.setLayout(new BorderLayout());
		this.mainPanel.add(this.verticalRuler, BorderLayout.WEST);
		this.mainPanel.add(this.horizontalRuler, BorderLayout.NORTH);

		// An empty visible rectangle until a maket is created or opened. The rulers subtract its x
		// and y when they paint.
		this.maketDocument.visrect.height = 0;
		this.maketDocument.visrect.width = 0;
		this.maketDocument.visrect.x = 0;
		this.maketDocument.visrect.y = 0;

		this.saveItem.setEnabled(false);
        this.saveAsItem.setEnabled(false);
        this.maketPropertyItem.setEnabled(false);
        this.maketTemplateItem.setEnabled(true);
        this.printItem.setEnabled(false);
		this.newMaterialButton.setEnabled(false);
		this.deleteMaterialButton.setEnabled(false);
		this.materialPropertyButton.setEnabled(false);
		this.newObjectButton.setEnabled(false);
		this.deleteObjectButton.setEnabled(false);
		this.objectPropertyButton.setEnabled(false);
		
		// Each menu item copies the state of its toolbar button so the menus mirror the toolbar.
		// The template items follow the New button of their group.
		this.newMaterialItem.setEnabled(this.newMaterialButton.isEnabled());
		this.deleteMaterialItem.setEnabled(this.deleteMaterialButton.isEnabled());
		this.materialTemplateItem.setEnabled(this.newMaterialButton.isEnabled());
		this.materialPropertyItem.setEnabled(this.materialPropertyButton.isEnabled());
		this.newObjectItem.setEnabled(this.newObjectButton.isEnabled());
		this.deleteObjectItem.setEnabled(this.deleteObjectButton.isEnabled());
		this.objectTemplateItem.setEnabled(this.newObjectButton.isEnabled());
		this.objectPropertyItem.setEnabled(this.objectPropertyButton.isEnabled());
		this.objectCheckBox.setEnabled(false);

		// The tree panel was hidden a few lines above and is now shown only if the stored options
		// ask for it.
		this.treeBar.setVisible(this.fileManager.showPreview);

		this.setSize(700, 500);

        this.setVisible(true);
        
        this.addWindowListener(new WindowAdapter() {
			// Options are saved on every close. The save prompt appears only when fontMissing is
			// set and the maket has a nonzero pixel width; the edit handlers set fontMissing and
			// saving clears it. A document still named Unknown goes through Save As. With
			// EXIT_ON_CLOSE the process exits after this listener returns, whatever the answer.
			public void windowClosing(WindowEvent e) {
				fileManager.save();
				if (maketDocument.fontMissing && maketDocument.Width_px != 0) {
					if (JOptionPane.showConfirmDialog(null, "Save maket?", "Warning", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
						String filepath = new String();
						if (!maketDocument.fileName.equalsIgnoreCase("Unknown")) {
							saveMaket(false);
						} else {
							saveMaket(true);
						}
					}
				}
			}
		});
        
		addComponentListener(new ComponentAdapter() {
			// maketView is null until the first maket is created or opened, so early resizes are
			// skipped.
			public void componentResized(ComponentEvent e) {
				if (maketView != null)
					maketView.refreshVisibleArea();
			}
		});

 	}
	
	/**
	 * A panel that sizes itself to 350 by 250 and makes itself visible when constructed.
	 */
	class SizedPanel extends JPanel {

		public SizedPanel() {
			super();
			setSize(350, 250);
			setVisible(true);
		}
	}

	/**
	 * Draws a gridCount by gridCount lattice of square cells and reports fixed scroll steps to an
	 * enclosing JScrollPane. With cellSize 20 and gridCount 50 its preferred size is 1000 by 1000,
	 * while the viewport it asks for is one 20 by 20 cell.
	 */
	class ScrollableGridPanel extends JPanel 
                             implements Scrollable {
		private int cellSize = 20;
		int gridCount = 50;
			
		ScrollableGridPanel() {
			super();
		}	
		public Dimension getPreferredSize() {
			return new Dimension(cellSize*gridCount, 
												cellSize*gridCount);
		}
		public void paintComponent(Graphics g) {
 			super.paintComponent(g); 
			// Cell (x, y) is outlined from (x*cellSize, y*cellSize). For example, cell (2, 3)
			// spans 40 to 60 across and 60 to 80 down.
			for (int x = 0; x < gridCount; x++)
				for (int y = 0; y < gridCount; y++)
			  {
					g.setColor(Color.black); 
					g.drawRect(x*cellSize, y*cellSize, 
													cellSize, cellSize);
				} 
    }

		public Dimension getPreferredScrollableViewportSize() {
			return new Dimension(cellSize, cellSize);
		}
		/**
		 * The same step in both orientations: 10 pixels for each arrow click and 30 for each block
		 * click.
		 */
		public int getScrollableUnitIncrement(Rectangle visibleRect, 
									int orientation, int direction) {
			return 10;
		}
		public int getScrollableBlockIncrement(Rectangle visibleRect,
									int orientation, int direction) {
			return 30;
		}
		/**
		 * Returning false for both keeps the panel at its preferred size, so the scroll pane shows
		 * scrollbars instead of stretching or squeezing it.
		 */
		public boolean getScrollableTracksViewportWidth() {
			return false;
		}
		public boolean getScrollableTracksViewportHeight() {
			return false;
		}
	} 

	/**
	 * Holds an AWT Canvas sized CountTab columns of 50 pixels wide by 800 high, and raises
	 * pendingDraw. With CountTab at its default of 0, the width is 0.
	 */
	class CanvasPanel extends JPanel {
		private Canvas canvas = new Canvas();
		
		public CanvasPanel() {
			super();
			canvas.setSize(CountTab*50, 800);
			add(canvas);
			setLayout(new GridLayout(20, 20));
			setSize(CountTab*50, 800);
			pendingDraw = true;
		}
	}
	
	/**
	 * Each paint outlines a 100 by 100 square at the origin and clears pendingDraw, the flag
	 * CanvasPanel raises. The setSize call inside paintComponent resizes the component to 800 by
	 * 800 on every paint.
	 */
	class FramePreview extends JComponent {
		private Image image;     
		public FramePreview() { 
		}     
		public void paintComponent(Graphics g) { 
			setSize(800, 800); 
			g.drawRect(0, 0, 100, 100);
			pendingDraw = false;
		} 
	}

/**
 * Draws one horizontal tick per maket line into an off-screen image, then paints that image
 * shifted by the document's vertical scroll offset so it lines up with the canvas. Its preferred
 * width is 20; the layout sets its height.
 */
class VerticalRuler extends JPanel {
  public BufferedImage buffer;
  public Graphics2D bufferGraphics;
  public Dimension getPreferredSize() {
    return new Dimension(20, 0);
  }

  public void redrawRuler() {
	
    // Stored for HorizontalRuler. With the preferred width of 20 it is normally 21.
    rulerSize = getWidth() + 1;
	if (maketDocument.height != 0)
	{
		// The buffer is as tall as the whole maket in pixels, not just the visible part, so
		// scrolling only moves where the buffer is drawn.
		buffer = (BufferedImage)createImage(getWidth(), maketDocument.Height_px);
		bufferGraphics = buffer.createGraphics();
		bufferGraphics.setColor(Color.BLACK);
		for (int l = 0; l < maketDocument.columnCount; l++) {
			// every tenth line carries its number
			if (l%10 == 0 && l != 0) {
				bufferGraphics.setFont(new Font("Courier", Font.PLAIN, 10));
				String strNum = new String();
				strNum = String.valueOf(l);
				bufferGraphics.drawString(strNum, 0, l*maketDocument.step_v);
				FontMetrics fm = bufferGraphics.getFontMetrics();
				bufferGraphics.drawLine(fm.stringWidth(strNum), l*maketDocument.step_v, getWidth(), l*maketDocument.step_v);
			} else bufferGraphics.drawLine(0, l*maketDocument.step_v, getWidth(), l*maketDocument.step_v);
		}
	}
  }
  
  public void paintComponent(Graphics g) {
	if (maketDocument.height != 0)
	{
		if (buffer != null) {
			g.setColor(Color.LIGHT_GRAY);
			// The ruler is filled grey below the end of the buffer. The image is drawn shifted up
			// by visrect.y, so maket row visrect.y meets the ruler's top edge.
			g.fillRect(0, buffer.getHeight(), getWidth(),getHeight()-buffer.getHeight());
			g.drawImage(buffer, 0, -1*maketDocument.visrect.y, this);
		}
		// A nonzero selection width marks an active selection. Its top and bottom edges are drawn
		// in blue in the same scrolled coordinates.
		if (maketDocument.selectionFrame.Width != 0) {
			g.setColor(Color.BLUE);
			g.drawLine(0, maketDocument.selectionFrame.Top - maketDocument.visrect.y, getHeight(), maketDocument.selectionFrame.Top - maketDocument.visrect.y);
			g.drawLine(0, maketDocument.selectionFrame.Top + maketDocument.selectionFrame.Height - maketDocument.visrect.y, getHeight(), maketDocument.selectionFrame.Top + maketDocument.selectionFrame.Height - maketDocument.visrect.y);
		}
	}
  }
  public VerticalRuler() {
    super();
  }
}
/**
 * Draws the maket's columns across the top. For each of the indent columns it draws lines at the
 * column's start and end, which are third pixels apart, and a label numbered from 1. A gap of
 * HorWidth_px follows before the next column.
 */
class HorizontalRuler extends JPanel {
  public BufferedImage buffer;
  public Graphics2D bufferGraphics;
  public Dimension getPreferredSize() {
    return new Dimension(0, 20);
  }
	  
  public void redrawRuler() {
    // The preferred and maximum widths follow the maket width plus the vertical ruler's offset, so
    // the buffer can hold every column after that offset.
    setPreferredSize(new Dimension(maketDocument.Width_px+rulerSize, rulerSize));
	setMaximumSize(new Dimension(maketDocument.Width_px+rulerSize, rulerSize));
	buffer = (BufferedImage)createImage(maketDocument.Width_px+rulerSize, getHeight());
	bufferGraphics = buffer.createGraphics();
	// The buffer is created even when the maket width is 0, so paintComponent still has an image;
	// only the lines need a nonzero width.
	if (maketDocument.Width_px != 0)
	{
		// With rulerSize 21, third 40 and HorWidth_px 10, the pitch is 50. Column 1 spans x 21 to
		// 61 with its label at 41, and column 2 spans 71 to 111 with its label at 91.
		int gridCenter = ((Grid) (Object) maketDocument.grid).third/2;
	    bufferGraphics.setColor(Color.BLACK);
	    for (int l = 0; l < maketDocument.indent; l++) {
    			bufferGraphics.drawLine(rulerSize+(((Grid) (Object) maketDocument.grid).third + maketDocument.HorWidth_px)*l, 0, rulerSize+(((Grid) (Object) maketDocument.grid).third + maketDocument.HorWidth_px)*l, getHeight());
    			bufferGraphics.drawLine(rulerSize+(((Grid) (Object) maketDocument.grid).third + maketDocument.HorWidth_px)*l+((Grid) (Object) maketDocument.grid).third, 0, rulerSize+(((Grid) (Object) maketDocument.grid).third + maketDocument.HorWidth_px)*l+((Grid) (Object) maketDocument.grid).third, getHeight());
    			bufferGraphics.setFont(labelFont);
    			String strNum = new String();
    			strNum = String.valueOf(l+1);
    			FontMetrics fm = bufferGraphics.getFontMetrics();
				bufferGraphics.drawString(strNum, rulerSize+(((Grid) (Object) maketDocument.grid).third + maketDocument.HorWidth_px)*l+gridCenter, fm.getHeight());
		}
	}
  }
  
  public void paintComponent(Graphics g) {
    if (buffer != null) {
	  g.setColor(Color.LIGHT_GRAY);
	  // The area right of the buffer is filled grey. The buffer is drawn shifted left by visrect.x
	  // to follow horizontal scrolling.
	  g.fillRect(buffer.getWidth(), 0, getWidth() - buffer.getWidth(),getHeight());
      g.drawImage(buffer, -1*maketDocument.visrect.x, 0, this);
    }
	// The blue lines mark the selection's left and right edges. They are moved right by rulerSize
	// because the buffer's columns start at that offset.
	if (maketDocument.selectionFrame.Width != 0) {
		g.setColor(Color.BLUE);
		g.drawLine(maketDocument.selectionFrame.Left+rulerSize-maketDocument.visrect.x, 0, maketDocument.selectionFrame.Left-maketDocument.visrect.x+rulerSize, getHeight());
		g.drawLine(maketDocument.selectionFrame.Left+maketDocument.selectionFrame.Width+rulerSize-maketDocument.visrect.x, 0, maketDocument.selectionFrame.Left+maketDocument.selectionFrame.Width+rulerSize-maketDocument.visrect.x, getHeight());
	}
  }
  public HorizontalRuler() {
    super();
  }
}

	/**
	 * Maps a tree selection back to the document by position. A node at depth 1 is the material at
	 * the same index in MatList; a node at depth 2 is the item at its index inside that material.
	 * The root is ignored. This holds only while the tree was built in the same order as the
	 * lists, as rebuildTree builds it.
	 */
	class MaterialTreeListener implements TreeSelectionListener {
        
		public void valueChanged(TreeSelectionEvent e) {
			TreePath path = e.getPath();
			int l = path.getPathCount();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
			// There is no selected node when the selection has been cleared or its node removed.
			if (node == null) return;
			int level = node.getLevel();
			if (level == 1) {
				int materialNum = ((DefaultMutableTreeNode)node.getParent()).getIndex(node);
				if (maketDocument.selectionFrame.target != null)
				{
					if (maketDocument.selectionFrame.target.getClass().toString().equals("class CMaterial"))
						((Material)maketDocument.selectionFrame.target).selected = false;
					if (maketDocument.selectionFrame.target.getClass().toString().equals("class CObject"))
						((LayoutBlock)maketDocument.selectionFrame.target).layout.selected = false;
				}
				Material material = (Material)maketDocument.MatList.elementAt(materialNum);
				// The selection frame copies the material's pixel bounds. Kind 1 with the material
				// as target marks a material selection, and the object check box is enabled only
				// when the material has items.
				maketDocument.selectionFrame.Left = material.Left_pix;
				maketDocument.selectionFrame.Top = material.Top_pix;
				maketDocument.selectionFrame.Width = material.Width_pix;
				maketDocument.selectionFrame.Height = material.Height_pix;
				maketDocument.selectionFrame.kind = 1;
				maketDocument.selectionFrame.target = (Material)material;
				material.selected = true;
				if (material.items.size() != 0 )
					objectCheckBox.setEnabled(true);
				else
					objectCheckBox.setEnabled(false);
				objectCheckBox.setSelected(false);
				// A material selection leaves the document editable. It enables every material
				// action and New Object, but not object delete or property, which need an object
				// target.
				maketDocument.readOnly = false;
				saveItem.setEnabled(true);
				saveAsItem.setEnabled(true);
				maketPropertyItem.setEnabled(true);
				maketTemplateItem.setEnabled(true);
				printItem.setEnabled(true);
				newMaterialButton.setEnabled(true);
				deleteMaterialButton.setEnabled(true);
				materialPropertyButton.setEnabled(true);
				newObjectButton.setEnabled(true);
				deleteObjectButton.setEnabled(false);
				objectPropertyButton.setEnabled(false);

				newMaterialItem.setEnabled(newMaterialButton.isEnabled());
				deleteMaterialItem.setEnabled(deleteMaterialButton.isEnabled());
				materialTemplateItem.setEnabled(true);
				materialPropertyItem.setEnabled(materialPropertyButton.isEnabled());
				newObjectItem.setEnabled(newObjectButton.isEnabled());
				deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
				objectTemplateItem.setEnabled(newObjectButton.isEnabled());
				objectPropertyItem.setEnabled(objectPropertyButton.isEnabled());
				maketView.repaint();		
			}
			if (level == 2) {
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
				int objectNum = parentNode.getIndex(node);
				int materialNum = ((DefaultMutableTreeNode)parentNode.getParent()).getIndex(parentNode);
				LayoutBlock object = (LayoutBlock)((Material)maketDocument.MatList.elementAt(materialNum)).items.elementAt(objectNum);
				// An object node selects that object: kind 2, readOnly true and the check box
				// ticked. This puts the UI in object mode, with the material actions off and all
				// object actions on.
				maketDocument.selectionFrame.Left = object.Left_pix;
				maketDocument.selectionFrame.Top = object.Top_pix;
				maketDocument.selectionFrame.Width = object.Width_pix;
				maketDocument.selectionFrame.Height = object.Height_pix;
				maketDocument.selectionFrame.kind = 2;
				maketDocument.selectionFrame.target = (LayoutBlock)object;
				maketDocument.readOnly = true;
				objectCheckBox.setEnabled(true);
				objectCheckBox.setSelected(true);
				saveItem.setEnabled(true);
				saveAsItem.setEnabled(true);
				maketPropertyItem.setEnabled(true);
				maketTemplateItem.setEnabled(true);
				printItem.setEnabled(true);
				newMaterialButton.setEnabled(false);
				deleteMaterialButton.setEnabled(false);
				materialPropertyButton.setEnabled(false);
				newObjectButton.setEnabled(true);
				deleteObjectButton.setEnabled(true);
				objectPropertyButton.setEnabled(true);

				newMaterialItem.setEnabled(newMaterialButton.isEnabled());
				deleteMaterialItem.setEnabled(deleteMaterialButton.isEnabled());
				materialTemplateItem.setEnabled(newMaterialButton.isEnabled());
				materialPropertyItem.setEnabled(materialPropertyButton.isEnabled());
				newObjectItem.setEnabled(newObjectButton.isEnabled());
				deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
				objectTemplateItem.setEnabled(newObjectButton.isEnabled());
				objectPropertyItem.setEnabled(objectPropertyButton.isEnabled());
				maketView.repaint();
			}
		}
	}
      
    class ToolbarActionListener implements ActionListener {
         
      /**
       * One handler for all toolbar, menu, check box and combo events, comparing the source by
       * reference with each field. The tests are separate ifs, but every source is a different
       * component, so each event reaches one branch. Edit actions set fontMissing after their
       * method returns; Save and Save As clear it.
       */
      public void actionPerformed(ActionEvent e) {
           
          if (e.getSource() == optionItem) openMainOption();

          if (e.getSource() == newMaketItem) {
            openMaketOption(true);
			maketDocument.fontMissing = true;
		  }

          if (e.getSource() == maketPropertyItem) {
			openMaketOption(false);
			maketDocument.fontMissing = true;
		  }

          if (e.getSource() == openItem) openMaket();
		  
		  if (e.getSource() == saveItem) {
				String filepath = new String();
				// A maket still named Unknown has never been given a file, so Save falls back to
				// Save As.
				if (!maketDocument.fileName.equalsIgnoreCase("Unknown")) {
					saveMaket(false);
				} else {
					saveMaket(true);
				}
			maketDocument.fontMissing = false;
			}

		  if (e.getSource() == saveAsItem) {
				saveMaket(true);
				maketDocument.fontMissing = false;
			}

		  if (e.getSource() == exitItem) exitApp();

          if (e.getSource() == deleteMaterialButton || e.getSource() == deleteMaterialItem) {
			deleteMaterial();
			maketDocument.fontMissing = true;
		  }

          if (e.getSource() == deleteObjectButton || e.getSource() == deleteObjectItem) {
			deleteObject();
			maketDocument.fontMissing = true;
		  }

          if (e.getSource() == materialPropertyItem || e.getSource() == materialPropertyButton) {
			openMaterialOption(false);
			maketDocument.fontMissing = true;
		  }

          if (e.getSource() == objectPropertyItem || e.getSource() == objectPropertyButton) {
			openObjectOption();
			maketDocument.fontMissing = true;
		  }

		  if (e.getSource() == printItem) printMaket();

		  // Template kinds: 0 for the maket, MODE_MATERIAL for materials, 2 for objects.
		  if (e.getSource() == maketTemplateItem) openTemplate(MODE_NONE);
		  
		  if (e.getSource() == materialTemplateItem) openTemplate(MODE_MATERIAL);

		  if (e.getSource() == objectTemplateItem) openTemplate(2);

		  if (e.getSource() == objectCheckBox) onObjectCheckToggled();

		  if (e.getSource() == editorButton) openEditor();
			
		  if (e.getSource() == newMaterialButton || e.getSource() == newMaterialItem) {
			
			// The pending frame is one grid cell. With step_v 12, grid.first 3, BetweenCount_Str
			// 1, HorWidth_px 10 and third 40, screenStepV is 48 and the height is 48-12=36, three
			// lines. screenStepH is 50 and the width is 50-10=40, one column. The target is
			// cleared, and flags becomes 1, the value the material template path also sets.
			int screenStepV = maketDocument.step_v * (((Grid) (Object) maketDocument.grid).first + maketDocument.BetweenCount_Str);
			int screenStepH = maketDocument.HorWidth_px + ((Grid) (Object) maketDocument.grid).third;

			maketDocument.selectionFrame.Width = screenStepH*1 - maketDocument.HorWidth_px;
			maketDocument.selectionFrame.Height = screenStepV*1 - maketDocument.step_v*maketDocument.BetweenCount_Str;
			maketDocument.selectionFrame.target = null;
			maketDocument.selectionFrame.kind = 0;
			maketDocument.flags = 1;
		  }

		  if (e.getSource() == newObjectButton || e.getSource() == newObjectItem) {
			
			// Sizes the same one-cell frame as a new material, but keeps the current target and
			// kind, and sets flags to 7.
			int screenStepV = maketDocument.step_v * (((Grid) (Object) maketDocument.grid).first + maketDocument.BetweenCount_Str);
			int screenStepH = maketDocument.HorWidth_px + ((Grid) (Object) maketDocument.grid).third;

			maketDocument.selectionFrame.Width = screenStepH*1 - maketDocument.HorWidth_px;
			maketDocument.selectionFrame.Height = screenStepV*1 - maketDocument.step_v*maketDocument.BetweenCount_Str;
			maketDocument.flags = 7;
		  }

		  if (e.getSource() == zoomComboBox) {
            int selectedSection = 0;
            selectedSection = zoomComboBox.getSelectedIndex();
            // Skipped while flags is negative, that is, before any maket exists. The fixed entries
            // set the scale directly, and every handled choice ends in refreshView.
            if (maketDocument.flags >= 0) {
              switch (selectedSection) {
                case 0:
                  {
                    maketDocument.scaleFactor = 2.0;
                    break;
                  }
                case 1:
                  {
                    maketDocument.scaleFactor = 1.5;
                    break;
                  }
                case 2:
                  {
                    maketDocument.scaleFactor = 1.0;
                    break;
                  }
                case 3:
                  {
                    maketDocument.scaleFactor = 0.75;
                    break;
                  }
                case 4:
                  {
                    maketDocument.scaleFactor = 0.50;
                    break;
                  }
                case 5:
                  {
                    maketDocument.scaleFactor = 0.25;
                    break;
                  }
                case 6:
                  {
                    // fit width: recompute the layout at scale 1 first
                    maketDocument.scaleFactor = 1.0;
					// Recomputes the pixel geometry from the millimetre settings: step_v from
					// spacing, HorWidth_px from fontSize and the column width from grid.second,
					// each multiplied by pointsPerMm and rounded.
					maketDocument.step_v = (int)Math.round(maketDocument.spacing * maketDocument.pointsPerMm);
				    maketDocument.Height_px = maketDocument.step_v * maketDocument.columnCount;
				    maketDocument.step_h = maketDocument.height / maketDocument.Height_px;
					maketDocument.HorWidth_px = (int)Math.round(maketDocument.fontSize * maketDocument.pointsPerMm);
					((Grid) (Object) maketDocument.grid).third = (int)Math.round(((Grid) (Object) maketDocument.grid).second * maketDocument.pointsPerMm);
					maketDocument.Width_px = (maketDocument.HorWidth_px + ((Grid) (Object) maketDocument.grid).third)*maketDocument.indent-maketDocument.HorWidth_px;
					
                    // Width_px counts indent columns of third pixels with a gap of HorWidth_px
                    // between them. With HorWidth_px 10, third 40 and indent 5 it is 50*5-10=240.
                    // A tenth is added as margin using integer division, giving 264, so a scroll
                    // pane 528 pixels wide gives a scale of 2.0.
                    double Maket_scale = (double)maketDocument.Width_px;
					Maket_scale += maketDocument.Width_px / 10;
					double Canvas_scale = (double)canvasScroll.getWidth();
					maketDocument.scaleFactor = Canvas_scale / Maket_scale;
					break;
                  }
                case 7:
                  {
                    // fit page: recompute the layout at scale 1 first
                    maketDocument.scaleFactor = 1.0;
					maketDocument.step_v = (int)Math.round(maketDocument.spacing * maketDocument.pointsPerMm);
				    maketDocument.Height_px = maketDocument.step_v * maketDocument.columnCount;
				    maketDocument.step_h = maketDocument.height / maketDocument.Height_px;
					maketDocument.HorWidth_px = (int)Math.round(maketDocument.fontSize * maketDocument.pointsPerMm);
					((Grid) (Object) maketDocument.grid).third = (int)Math.round(((Grid) (Object) maketDocument.grid).second * maketDocument.pointsPerMm);
					maketDocument.Width_px = (maketDocument.HorWidth_px + ((Grid) (Object) maketDocument.grid).third)*maketDocument.indent-maketDocument.HorWidth_px;
						
					// Hiding the pane while the canvas grows means the pane's width and height
					// below are read after the canvas has changed.
					canvasScroll.setVisible(false);
					maketView.grow();
					canvasScroll.setVisible(true);
					
				    double M_width = (double)maketDocument.Width_px;
					double M_height = (double)maketDocument.Height_px;
					
					// The smaller ratio is used so both dimensions fit. A 600 by 400 pane and a
					// 240 by 200 maket give 2.5 and 2.0, so the scale is 2.0.
					double Scale_factorw = (double)canvasScroll.getWidth() / M_width;
					double Scale_factorh = (double)canvasScroll.getHeight() / M_height;
                    if (Scale_factorh < Scale_factorw)
						maketDocument.scaleFactor = Scale_factorh;
					else
						maketDocument.scaleFactor = Scale_factorw;
				  break;
                }
              }
  			  refreshView();
            }
          }
      }
    }

  /**
   * Shared by CanvasPanel and FramePreview. CountTab sets the panel width in 50-pixel steps; the
   * panel raises pendingDraw and the preview's paint clears it.
   */
  int CountTab;
  boolean pendingDraw;
	
  /**
   * Opens a new Editor window on each call. The button that calls it is hidden in the constructor.
   */
  public void openEditor() {
	  (new Editor()).setVisible(true);
  }

  public void exitApp() {
	// Sends WINDOW_CLOSING instead of exiting directly, so the Exit item goes through the same
	// options save and save prompt as the window's close box.
	this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
  }
  
  public void openMainOption() {
	  mainOptionDialog = new OptionsDialog(this, this.fileManager, "Main option");
	  mainOptionDialog.appDirectory = this.appPath;
	  mainOptionDialog.setVisible(true);
	  // Read again after the dialog because showPreview lives in the options store handed to the
	  // dialog.
	  this.treeBar.setVisible(this.fileManager.showPreview);
	  
  }

  public void onObjectCheckToggled() {
		// Ticking switches to object mode: the document becomes readOnly, flags and the selection
		// are cleared, and New Object is the only material or object action left on. Unticking
		// returns to material mode and selects a material again.
		if (objectCheckBox.isSelected()) {
			maketDocument.readOnly = true;
			maketDocument.flags = 0;
			maketDocument.selectionFrame.kind = 0;
			maketDocument.selectionFrame.Width = 0;
			maketView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			saveItem.setEnabled(true);
			saveAsItem.setEnabled(true);
			maketPropertyItem.setEnabled(true);
			maketTemplateItem.setEnabled(true);
			printItem.setEnabled(true);
			newMaterialButton.setEnabled(false);
			deleteMaterialButton.setEnabled(false);
			materialPropertyButton.setEnabled(false);
			newObjectButton.setEnabled(true);
			deleteObjectButton.setEnabled(false);
			objectPropertyButton.setEnabled(false);

			newMaterialItem.setEnabled(newMaterialButton.isEnabled());
			deleteMaterialItem.setEnabled(deleteMaterialButton.isEnabled());
			materialTemplateItem.setEnabled(newMaterialButton.isEnabled());
			materialPropertyItem.setEnabled(materialPropertyButton.isEnabled());
			newObjectItem.setEnabled(newObjectButton.isEnabled());
			deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
			objectTemplateItem.setEnabled(newObjectButton.isEnabled());
			objectPropertyItem.setEnabled(objectPropertyButton.isEnabled());}
		else {
			maketDocument.readOnly = false;
			saveItem.setEnabled(true);
			saveAsItem.setEnabled(true);
			maketPropertyItem.setEnabled(true);
			maketTemplateItem.setEnabled(true);
			printItem.setEnabled(true);
			newMaterialButton.setEnabled(true);
			deleteMaterialButton.setEnabled(true);
			materialPropertyButton.setEnabled(true);
			newObjectButton.setEnabled(true);
			deleteObjectButton.setEnabled(false);
			objectPropertyButton.setEnabled(false);

			newMaterialItem.setEnabled(newMaterialButton.isEnabled());
			deleteMaterialItem.setEnabled(deleteMaterialButton.isEnabled());
			materialTemplateItem.setEnabled(newMaterialButton.isEnabled());
			materialPropertyItem.setEnabled(materialPropertyButton.isEnabled());
			newObjectItem.setEnabled(newObjectButton.isEnabled());
			deleteObjectItem.setEnabled(deleteObjectButton.isEnabled());
			objectTemplateItem.setEnabled(newObjectButton.isEnabled());
			objectPropertyItem.setEnabled(objectPropertyButton.isEnabled());
			// The new target is the owner of a selected object, or else the first material whose
			// selected flag is set. If there is none, the selection is cleared and the actions
			// that need a material are switched off.
			if (maketDocument.selectionFrame.kind != 2) {
				int selectionNum = -1;
				for (int l = 0; l < maketDocument.MatList.size(); l++) {	
					Material s = (Material)maketDocument.MatList.elementAt(l);
					if (s.selected) {
						selectionNum = l;
						break;
					}
				}
				if (selectionNum < 0) {
					maketDocument.selectionFrame.kind = 0;
					maketDocument.selectionFrame.Width = 0;
					maketDocument.flags = 0;
					deleteMaterialButton.setEnabled(false);
					materialPropertyButton.setEnabled(false);
					newObjectButton.setEnabled(false);
					deleteMaterialItem.setEnabled(false);
					materialPropertyItem.setEnabled(false);
					newObjectItem.setEnabled(false);
					objectTemplateItem.setEnabled(false);
				}
				else {
					Material mat = (Material)maketDocument.MatList.elementAt(selectionNum);
					maketDocument.selectionFrame.Left = mat.Left_pix;
					maketDocument.selectionFrame.Top = mat.Top_pix;
					maketDocument.selectionFrame.Width = mat.Width_pix;
					maketDocument.selectionFrame.Height = mat.Height_pix;
					maketDocument.selectionFrame.kind = 1;
					maketDocument.selectionFrame.target = mat;
				}
			} else {
				// A selected object gives its owning material, held in layout, as the new target,
				// with that material's bounds.
				Material mat = ((LayoutBlock)maketDocument.selectionFrame.target).layout;
				maketDocument.selectionFrame.Left = mat.Left_pix;
				maketDocument.selectionFrame.Top = mat.Top_pix;
				maketDocument.selectionFrame.Width = mat.Width_pix;
				maketDocument.selectionFrame.Height = mat.Height_pix;
				maketDocument.selectionFrame.kind = 1;
				maketDocument.selectionFrame.target = mat;
			}
		}
	repaint();
  }
  
	/**
	 * Requires the selection target to be a Material. After confirmation it finds the material's
	 * index with equals, removes the tree node, deletes the entry from the document, clears the
	 * selection and switches off every action that needs a material. Cancelling changes nothing
	 * except the repaint.
	 */
	public void deleteMaterial() {
		int selectionNum;
		Material mat = (Material)maketDocument.selectionFrame.target;
		if (JOptionPane.showConfirmDialog(null, "Delete selected material?", "Warning", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			for (selectionNum = 0; selectionNum < maketDocument.MatList.size(); selectionNum++) {
				if (mat.equals((Material)maketDocument.MatList.elementAt(selectionNum))) {
					// The tree node goes before the list entry. removeMaterialNode then selects
					// the root, which the tree listener ignores.
					removeMaterialNode(mat);
					maketDocument.DeleteMat(selectionNum);
					maketDocument.selectionFrame.Width = 0;
					maketDocument.selectionFrame.kind = 0;
					maketDocument.flags = 0;
					newObjectButton.setEnabled(false);
					deleteObjectButton.setEnabled(false);
					objectPropertyButton.setEnabled(false);
					materialPropertyButton.setEnabled(false);
					deleteMaterialButton.setEnabled(false);

					// New Material stays enabled in the menu, while its toolbar button keeps
					// whatever state it had.
					newMaterialItem.setEnabled(true);
					deleteMaterialItem.setEnabled(false);
					materialTemplateItem.setEnabled(newMaterialButton.isEnabled());
					materialPropertyItem.setEnabled(false);
					newObjectItem.setEnabled(false);
					deleteObjectItem.setEnabled(false);
					objectTemplateItem.setEnabled(newObjectButton.isEnabled());
					objectPropertyItem.setEnabled(false);
					objectCheckBox.setEnabled(false);
					break;
				}
			}
		}
		repaint();	
	}

	/**
	 * Requires an object target and confirmation. The tree node is removed while the object is
	 * still in its material's items, because removeObjectNode searches those items to find the
	 * parent node.
	 */
	public void deleteObject() {
		LayoutBlock object = (LayoutBlock)maketDocument.selectionFrame.target;
		Material mat = object.layout;
		int selectionNum;
		if (JOptionPane.showConfirmDialog(null, "Delete selected object?", "Warning", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			for (selectionNum = 0; selectionNum < mat.items.size(); selectionNum++) {
				if (object.equals((LayoutBlock)mat.items.elementAt(selectionNum))) {
					removeObjectNode(object);
					// removeObjectNode selected the material's node, which runs the tree
					// listener's material branch. The lines below then override that with a
					// zero-width material selection, flags 0 and the material and object edit
					// actions switched off.
					mat.removeItem(selectionNum);
					maketDocument.selectionFrame.Width = 0;
					maketDocument.selectionFrame.kind = 1;
					maketDocument.selectionFrame.target = mat;
					maketDocument.flags = 0;
					newMaterialButton.setEnabled(false);
					deleteMaterialButton.setEnabled(false);
					materialPropertyButton.setEnabled(false);
					deleteObjectButton.setEnabled(false);
					objectPropertyButton.setEnabled(false);

					newMaterialItem.setEnabled(false);
					deleteMaterialItem.setEnabled(false);
					materialTemplateItem.setEnabled(newMaterialButton.isEnabled());
					materialPropertyItem.setEnabled(false);
					deleteObjectItem.setEnabled(false);
					objectTemplateItem.setEnabled(newObjectButton.isEnabled());
					objectPropertyItem.setEnabled(false);
					break;
				}
			}
		}
		repaint();	
	}

	public void refreshView() {
		// Applies a changed scale or geometry. The scroll pane is hidden while the canvas grows
		// and updates its visible area, and the canvas is hidden and shown again. Then both ruler
		// images are rebuilt from the updated document and repainted.
		repaint();
		canvasScroll.setVisible(false);
		maketView.grow();
		maketView.refreshVisibleArea();
		maketView.setVisible(false);
		maketView.setVisible(true);
		canvasScroll.setVisible(true);
		horizontalRuler.redrawRuler();
		verticalRuler.redrawRuler();
		horizontalRuler.repaint();
		verticalRuler.repaint();
		repaint();
		
	}

  /**
   * With add true, this creates the canvas on first use, resets the document and clears the
   * selection. With add false, it fills the dialog with the current settings. Either way it shows
   * the dialog, enables the main actions and sets the visible rectangle to the whole maket as it
   * stands once setVisible returns. A new maket then resets zoom to 100% and rebuilds the tree; an
   * edit calls refreshView.
   */
  public void openMaketOption(boolean add) {
	maketDocument.flags = 0;
	maketOptionDialog = new PageSetupDialog(this, (CMaket) (Object) maketDocument, "Maket option");
	if (add == false) {
	  maketOptionDialog.tWidthMaket.setText(Double.toString(maketDocument.width));
	  maketOptionDialog.tHeightMaket.setText(Double.toString(maketDocument.height));
	  maketOptionDialog.tBetweenHorGrid.setText(Double.toString(maketDocument.fontSize));
	  Integer i = new Integer(maketDocument.columnCount);
	  maketOptionDialog.countSpinner.setValue(i);
	  i = new Integer(maketDocument.BetweenCount_Str);
	  maketOptionDialog.sCountVerStr.setValue(i);
	  i= new Integer(maketDocument.VerCount_Grid);
	  maketOptionDialog.sCountVerGrid.setValue(i);
	  i= new Integer(maketDocument.indent);
	  maketOptionDialog.gridCountSpinner.setValue(i);
	  saveItem.setEnabled(true);
	  maketOptionDialog.lHeightpt.setText(Double.toString(maketDocument.leading));
	} else {

	// isAncestorOf returns false while canvasScroll is still null, so the first call creates the
	// canvas and scroll pane and later calls reuse them.
	if (!mainPanel.isAncestorOf(canvasScroll)) {
		maketView = new EditCanvas((CMaket) (Object) maketDocument, this);
		canvasScroll = new JScrollPane(maketView);
		mainPanel.add(canvasScroll, BorderLayout.CENTER);
	}
	maketDocument.reset();
	maketDocument.selectionFrame.Width = 0;
	maketDocument.selectionFrame.kind = 0;
	maketDocument.flags = 0;
	setTitle("am");
    }

	maketOptionDialog.setVisible(true);
	saveAsItem.setEnabled(true);
    maketPropertyItem.setEnabled(true);
	maketTemplateItem.setEnabled(true);
	printItem.setEnabled(true);
	newMaterialButton.setEnabled(true);
	newMaterialItem.setEnabled(true);
	maketDocument.visrect.x = 0;
	maketDocument.visrect.y = 0;
	maketDocument.visrect.width = maketDocument.Width_px;
	maketDocument.visrect.height = maketDocument.Height_px;
	setTitle("am - " + maketDocument.fileName);
	if (add)
	{
		zoomComboBox.setSelectedIndex(2);
		rebuildTree();
	} else
		refreshView();
	horizontalRuler.redrawRuler();
	verticalRuler.redrawRuler();
	maketView.paintState = 1;
	paintComponents(this.getGraphics());
  }

  public void saveMaket(boolean saveAs) {
		// The title is rebuilt from fileName after either call, so it shows any name Save As has
		// set.
		if (saveAs)
			maketDocument.SaveAs();
		else maketDocument.Save(maketDocument.fileName);
		setTitle("am - " + maketDocument.fileName);
		paintComponents(this.getGraphics());
  }

  /**
   * Asks to save pending changes, lets the user pick a maket file, resets the document and loads
   * it. Only a successful Open updates the UI. It creates or regrows the canvas, enables the
   * actions, clears the selection, resets zoom to 100%, rebuilds the tree and redraws the rulers.
   */
  public void openMaket() {
	if (maketDocument.fontMissing && maketDocument.Width_px != 0) {
		if (JOptionPane.showConfirmDialog(null, "Save maket?", "Warning", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			String filepath = new String();
			if (!maketDocument.fileName.equalsIgnoreCase("Unknown")) {
				saveMaket(false);
			} else {
				saveMaket(true);
			}
		}
	}
	JFileChooser chooser = new JFileChooser();
	chooser.setDialogTitle("Open..");
	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	// Two filters for the two maket file extensions the chooser offers.
	ExtensionFilter ft = new ExtensionFilter("tmk", "Maket files");
	ExtensionFilter fm = new ExtensionFilter("mkt", "Maket files");
	chooser.addChoosableFileFilter(ft);
	chooser.addChoosableFileFilter(fm);
	// description holds the folder of the last opened file and is the chooser's starting point;
	// while it is empty the chooser keeps its default folder.
	if (maketDocument.description.length() != 0)
		chooser.setCurrentDirectory(new File(maketDocument.description));
    int returnVal = chooser.showOpenDialog(this);
	String filename = new String();
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	  File folder = chooser.getCurrentDirectory();
      maketDocument.description = folder.getPath();
	  // The document is reset before Open, so a failed open leaves it empty while the rest of the
	  // UI stays as it was.
	  maketDocument.reset();
      File file = chooser.getSelectedFile();
	  if (maketDocument.Open(file.getPath())) {
		saveItem.setEnabled(false);
        saveAsItem.setEnabled(false);
        maketPropertyItem.setEnabled(false);
        maketTemplateItem.setEnabled(true);
        printItem.setEnabled(false);
        newMaterialButton.setEnabled(true);
        newObjectButton.setEnabled(true);
		deleteMaterialButton.setEnabled(false);
		newObjectButton.setEnabled(false);
		deleteObjectButton.setEnabled(false);
		materialPropertyButton.setEnabled(false);
        objectPropertyButton.setEnabled(false);

		newMaterialItem.setEnabled(false);
		deleteMaterialItem.setEnabled(false);
		materialTemplateItem.setEnabled(newMaterialButton.isEnabled());
		materialPropertyItem.setEnabled(false);
		newObjectItem.setEnabled(false);
		deleteObjectItem.setEnabled(false);
		objectTemplateItem.setEnabled(newObjectButton.isEnabled());
		objectPropertyItem.setEnabled(false);

		if (!mainPanel.isAncestorOf(canvasScroll)) {
			maketView = new EditCanvas((CMaket) (Object) maketDocument, this);
			canvasScroll = new JScrollPane(maketView);
			mainPanel.add(canvasScroll, BorderLayout.CENTER);
		}
else
{
	        canvasScroll.setVisible(false);
		    maketView.grow();
			canvasScroll.setVisible(true);
}
	
	   saveItem.setEnabled(true);
       saveAsItem.setEnabled(true);
       maketPropertyItem.setEnabled(true);
       maketTemplateItem.setEnabled(true);
       printItem.setEnabled(true);
       newMaterialItem.setEnabled(true);
	   objectCheckBox.setSelected(false);
	   objectCheckBox.setEnabled(false);

	   maketDocument.visrect.x = 0;
	   maketDocument.visrect.y = 0;
	   maketDocument.visrect.width = maketDocument.Width_px;
	   maketDocument.visrect.height = maketDocument.Height_px;
	   maketDocument.flags = 0;

	   maketDocument.selectionFrame.Width = 0;
	   maketDocument.selectionFrame.kind = 0;
	   maketDocument.selectionFrame.target = null;
	   maketDocument.selectionFrame.owner = maketDocument;
	   maketDocument.readOnly = false;
	   maketDocument.flags = 0;

	   setTitle("am - " + maketDocument.fileName);
	   paintComponents(this.getGraphics());
	   zoomComboBox.setSelectedIndex(2);
	   rebuildTree();

		horizontalRuler.redrawRuler();
		verticalRuler.redrawRuler();
		// After the rulers are redrawn, the full-maket rectangle set above is replaced by the
		// canvas's actual visible area.
		maketDocument.visrect = maketView.getVisibleRect();
		maketDocument.fontMissing = false;
		maketView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	  }
    }
	Runtime.getRuntime();
  }

  /**
   * Shows the page setup dialog, which updates printAttributes when confirmed, so the next
   * printMaket uses the chosen page. A security exception is reported in a message box; any other
   * exception only prints a stack trace.
   */
  public void openPageSetup() {
  	try {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.pageDialog(printAttributes);
  
		boolean ok = true;
  
  	} catch (AccessControlException e) {
		JOptionPane.showMessageDialog(this, "Applet access control exception; to allow access to printer, run policytool and set\npermission for \"queuePrintJob\" in RuntimePermission.", "Printer Access Error", JOptionPane.ERROR_MESSAGE );
  	} catch (Exception e ) {
		e.printStackTrace();
  	}
  }
  
  /**
   * Prints the maket through a PagePrinter, using the shared attributes, and only if the user
   * confirms the print dialog. Failures are handled as in openPageSetup.
   */
  public void printMaket() {
	try {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(new PagePrinter((CMaket) (Object) maketDocument, this));
		boolean doPrint = printJob.printDialog(printAttributes);
  
		if (doPrint) printJob.print(printAttributes);
  
	} catch (AccessControlException e) {
		JOptionPane.showMessageDialog(this, "Applet access control exception; to allow access to printer, run policytool and set\npermission for \"queuePrintJob\" in RuntimePermission.", "Printer Access Error", JOptionPane.ERROR_MESSAGE );
	} catch (Exception e) {
		e.printStackTrace();
	}
  }

  /**
   * Requires a Material target. After the dialog, the tree label is refreshed from the material's
   * type, which also selects that node in the tree.
   */
  public void openMaterialOption(boolean add) {
	maketDocument.flags = 0;
	Material s = (Material)maketDocument.selectionFrame.target;
	materialOptionDialog = new LineStyleDialog(this, (CMaterial) (Object) s, "Material option");
	materialOptionDialog.setLocation(200, 200);
	materialOptionDialog.setVisible(true);	
	maketView.paintState = 1;
	updateMaterialNode(s);
	paintComponents(this.getGraphics());
  }

  /**
   * Requires a LayoutBlock target. After the dialog, the canvas repaints and the object's tree
   * label is refreshed from its text.
   */
  public void openObjectOption() {
	maketDocument.flags = 0;
	LayoutBlock object = (LayoutBlock)maketDocument.selectionFrame.target;
	objectOptionDialog = new TextEditorDialog(this, (CObject) (Object) object, "Object option");
	objectOptionDialog.setVisible(true);
	maketView.paintState = 1;
	paintComponents(this.getGraphics());
	updateObjectNode(object);
	Runtime.getRuntime();
  }

  /**
   * Opens the template dialog for the maket, a material or an object, depending on kind. Each
   * branch acts only if the dialog reports a change. A maket template is handled like an opened
   * file, while material and object templates size a pending selection frame from the template's
   * grid size.
   */
  public void openTemplate(int kind) {
	String module = new String();
	module = "Maket templates";
	if (kind == 0) {
		templateDialog = new TemplateDialog(this, (CMaket) (Object) maketDocument, null, null, module, kind, this.appPath);
		templateDialog.setVisible(true);
		// A loaded maket template is treated as a new, unsaved maket: the canvas is created or
		// regrown, the selection and flags are cleared and the tree is rebuilt.
		if (templateDialog.modified == true) {
			saveItem.setEnabled(false);
        	saveAsItem.setEnabled(false);
        	maketPropertyItem.setEnabled(false);
        	maketTemplateItem.setEnabled(true);
        	printItem.setEnabled(false);
        	newMaterialButton.setEnabled(true);
        	newObjectButton.setEnabled(true);
			deleteMaterialButton.setEnabled(false);
			newObjectButton.setEnabled(false);
			deleteObjectButton.setEnabled(false);
			materialPropertyButton.setEnabled(false);
        	objectPropertyButton.setEnabled(false);

			newMaterialItem.setEnabled(false);
			deleteMaterialItem.setEnabled(false);
			materialTemplateItem.setEnabled(newMaterialButton.isEnabled());
			materialPropertyItem.setEnabled(false);
			newObjectItem.setEnabled(false);
			deleteObjectItem.setEnabled(false);
			objectTemplateItem.setEnabled(newObjectButton.isEnabled());
			objectPropertyItem.setEnabled(false);

			if (!mainPanel.isAncestorOf(canvasScroll)) {
				maketView = new EditCanvas((CMaket) (Object) maketDocument, this);
				canvasScroll = new JScrollPane(maketView);
				mainPanel.add(canvasScroll, BorderLayout.CENTER);
			}
else
{
	        canvasScroll.setVisible(false);
		    maketView.grow();
			canvasScroll.setVisible(true);
}
	
	   		saveAsItem.setEnabled(true);
    		maketPropertyItem.setEnabled(true);
    		maketTemplateItem.setEnabled(true);
    		printItem.setEnabled(true);
       		newMaterialItem.setEnabled(true);
			objectCheckBox.setSelected(false);
			objectCheckBox.setEnabled(false);

			maketDocument.visrect.x = 0;
			maketDocument.visrect.y = 0;
			maketDocument.visrect.width = maketDocument.Width_px;
			maketDocument.visrect.height = maketDocument.Height_px;
			maketDocument.flags = 0;

			maketDocument.selectionFrame.Width = 0;
			maketDocument.selectionFrame.kind = 0;
			maketDocument.selectionFrame.target = null;
			maketDocument.selectionFrame.owner = maketDocument;
			maketDocument.readOnly = false;
			maketDocument.flags = 0;
			maketDocument.fontMissing = true;
			// Unknown sends the next Save through Save As, and fontMissing makes the close and
			// open prompts ask about saving.
			maketDocument.fileName = "Unknown";
			setTitle("am - " + maketDocument.fileName);
			paintComponents(this.getGraphics());
			zoomComboBox.setSelectedIndex(2);
			rebuildTree();

			horizontalRuler.redrawRuler();
			verticalRuler.redrawRuler();
		}
	}
	
	if (kind == MODE_MATERIAL) {
		Material s = null;
		module = "Material templates";
		// The dialog is given the current material only when the selection is a material (kind 1);
		// otherwise it gets null.
		if (maketDocument.selectionFrame.kind == 1)
			s = (Material)maketDocument.selectionFrame.target;
		templateDialog = new TemplateDialog(this, (CMaket) (Object) maketDocument, (CMaterial) (Object) s, null, module, kind, this.appPath);
		templateDialog.setVisible(true);
		if (templateDialog.modified == true)
		{
			if (templateDialog.frameTemplate != null) {
				if (s != null) s.selected = false;
				int screenStepV = maketDocument.step_v * (((Grid) (Object) maketDocument.grid).first + maketDocument.BetweenCount_Str);
				int screenStepH = maketDocument.HorWidth_px + ((Grid) (Object) maketDocument.grid).third;

				// Width covers the template's columns and the gaps between them: width 3 with
				// HorWidth_px 10 and third 40 gives 150-10=140. With step_v 12, grid.first 3 and
				// BetweenCount_Str 1, height 2 gives 48*2-12=84, seven lines, because the trailing
				// gap line is dropped.
				maketDocument.selectionFrame.Width = screenStepH * templateDialog.frameTemplate.width - maketDocument.HorWidth_px;
				maketDocument.selectionFrame.Height = screenStepV * templateDialog.frameTemplate.height - maketDocument.step_v * maketDocument.BetweenCount_Str;
				maketDocument.selectionFrame.target = templateDialog.frameTemplate;
				maketDocument.selectionFrame.kind = 0;
				maketDocument.flags = 1;
				maketDocument.fontMissing = true;
				maketView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	if (kind == 2) {
		LayoutBlock selectedObject = null;
		Material s = null;
		module = "Object templates";
		
		// The owning material comes from a selected object or a selected material. With neither,
		// it stays null and is handed on as the template's layout.
		if (maketDocument.selectionFrame.kind == 2) {
			selectedObject = (LayoutBlock)maketDocument.selectionFrame.target;
			s = selectedObject.layout;
		}
		if (maketDocument.selectionFrame.kind == 1)
			s = (Material)maketDocument.selectionFrame.target;
		templateDialog = new TemplateDialog(this, (CMaket) (Object) maketDocument, (CMaterial) (Object) s, (CObject) (Object) selectedObject, module, kind, this.appPath);
		templateDialog.setVisible(true);
		if (templateDialog.modified == true) {
			if (templateDialog.objectTemplate != null) {
					int screenStepV = maketDocument.step_v;
					int screenStepH = maketDocument.HorWidth_px + ((Grid) (Object) maketDocument.grid).third;
					// The object frame is measured in columns and text lines: 2 columns with pitch
					// 50 and gap 10 give 90 pixels, and 4 rows with step_v 12 give 48. flags 9,
					// kind 2 and readOnly put the editor in object mode.
					maketDocument.selectionFrame.Width = screenStepH * templateDialog.objectTemplate.columns - maketDocument.HorWidth_px;
					maketDocument.selectionFrame.Height = screenStepV * templateDialog.objectTemplate.rows;
					templateDialog.objectTemplate.layout = s;
					templateDialog.objectTemplate.updateBounds(false);
					maketDocument.selectionFrame.target = templateDialog.objectTemplate;
					maketDocument.readOnly = true;
					maketDocument.flags = 9;
					maketDocument.selectionFrame.kind = 2;
					maketDocument.fontMissing = true;
					maketView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
  }

	/**
	 * Builds a new model from MatList: one node per material, labelled with its type, holding one
	 * leaf per item, labelled with its text. Because both loops follow list order, tree indexes
	 * equal list indexes, which the listener and the node update methods depend on.
	 */
	public void rebuildTree() {
		DefaultMutableTreeNode newMaterialNode;
		DefaultMutableTreeNode newObjectNode;
		
		DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode("Maket");
		DefaultTreeModel treeModel = new DefaultTreeModel(treeRoot , true);
		LayoutBlock object;
		
		for (int m = 0; m < this.maketDocument.MatList.size(); m++) {
			Material s = (Material)this.maketDocument.MatList.elementAt(m);
			String materialName = s.type;
			newMaterialNode = new DefaultMutableTreeNode(materialName);
			for (int t = 0; t < s.items.size(); t++) {
				object = (LayoutBlock)s.items.elementAt(t);
				String objectName = object.text;
				newObjectNode = new DefaultMutableTreeNode(objectName, false);
				newMaterialNode.add(newObjectNode);
			}
			treeRoot.add(newMaterialNode);
		}
		this.tree.setModel(treeModel);
	} 
	
	/**
	 * Finds the material's index in MatList with equals and relabels the root child at that same
	 * index. Selecting its path runs the tree listener whenever the selection changes, so the
	 * material is selected in the document as well.
	 */
	public void updateMaterialNode(Material material) {
		String materialName;
		DefaultMutableTreeNode newMaterialNode;
		DefaultTreeModel treeModel = (DefaultTreeModel)this.tree.getModel();
		Object root = treeModel.getRoot();
		for (int l = 0; l < this.maketDocument.MatList.size(); l++) {
			Material m = (Material)this.maketDocument.MatList.elementAt(l);
			if (m.equals(material)) {
				newMaterialNode = (DefaultMutableTreeNode)treeModel.getChild(root, l);
				materialName = material.type;
				TreePath path = new TreePath(newMaterialNode.getPath());
				newMaterialNode.setUserObject(materialName);
				treeModel.nodeChanged(newMaterialNode);
				this.tree.setSelectionPath(path);
				this.tree.scrollPathToVisible(path);
			}
		}
	}
	
	/**
	 * Appends the new node as the last child of the root. The index-based lookups stay correct
	 * only while the material is also the last entry in MatList.
	 */
	public void addMaterialNode(Material material) {
		String materialName;
		DefaultMutableTreeNode newMaterialNode;
		DefaultTreeModel treeModel = (DefaultTreeModel)this.tree.getModel();
		DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)(DefaultMutableTreeNode)treeModel.getRoot();
		materialName = new String(material.type);
		newMaterialNode = new DefaultMutableTreeNode(materialName);
		LayoutBlock object;
		for (int t = 0; t < material.items.size(); t++) {
			object = (LayoutBlock)material.items.elementAt(t);
			String objectName = object.text;
			DefaultMutableTreeNode newObjectNode = new DefaultMutableTreeNode(objectName, false);
			newMaterialNode.add(newObjectNode);
		}
		treeModel.insertNodeInto(newMaterialNode, treeRoot, treeRoot.getChildCount());
		TreePath path = new TreePath(newMaterialNode.getPath());
		treeModel.nodeChanged(newMaterialNode);
		this.tree.setSelectionPath(path);
		this.tree.scrollPathToVisible(path);
	}

	/**
	 * Removes whichever node is currently selected in the tree, if any, and then selects the root,
	 * which the tree listener ignores.
	 */
	public void removeMaterialNode(Material material) {
		DefaultTreeModel treeModel = (DefaultTreeModel)this.tree.getModel();
		DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)(DefaultMutableTreeNode)treeModel.getRoot();
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)this.tree.getLastSelectedPathComponent();
		if ( treeNode != null ){
			treeModel.removeNodeFromParent(treeNode);
		}
		TreePath path = new TreePath(treeRoot.getPath());
		treeModel.nodeChanged(treeRoot);
		this.tree.setSelectionPath(path);
		this.tree.scrollPathToVisible(path);
	}

	
	/**
	 * Searches every material's items with equals and relabels the tree node at the same material
	 * and item indexes, then selects it.
	 */
	public void updateObjectNode(LayoutBlock object) {
		String objectName;
		DefaultMutableTreeNode newObjectNode;
		DefaultTreeModel treeModel = (DefaultTreeModel)this.tree.getModel();
		Object root = treeModel.getRoot();
		Material material;
		for (int l = 0; l < this.maketDocument.MatList.size(); l++) {
			material = (Material)this.maketDocument.MatList.elementAt(l);
			for (int m = 0; m < material.items.size(); m++) {
				if (((LayoutBlock)material.items.elementAt(m)).equals(object)) {
					newObjectNode = (DefaultMutableTreeNode)treeModel.getChild(treeModel.getChild(root, l), m);
					objectName = object.text;
					TreePath path = new TreePath(newObjectNode.getPath());
					newObjectNode.setUserObject(objectName);
					treeModel.nodeChanged(newObjectNode);
					this.tree.setSelectionPath(path);
					this.tree.scrollPathToVisible(path);
				}
			}
		}
	}
	
	/**
	 * The new leaf goes at the end of the node of the material that holds the object. If no
	 * material holds it, the leaf is added directly under the root.
	 */
	public void addObjectNode(LayoutBlock object) {
		DefaultTreeModel treeModel = (DefaultTreeModel)this.tree.getModel();
		Object root = treeModel.getRoot();
		DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)(DefaultMutableTreeNode)root;
		String objectName = new String(object.text);
		DefaultMutableTreeNode newObjectNode = new DefaultMutableTreeNode(objectName, false);
		Material material;
		for (int l = 0; l < this.maketDocument.MatList.size(); l++) {
			material = (Material)this.maketDocument.MatList.elementAt(l);
			for (int m = 0; m < material.items.size(); m++) {
				if (((LayoutBlock)material.items.elementAt(m)).equals(object)) {
					treeRoot = (DefaultMutableTreeNode)treeModel.getChild(root, l);
					break;
				}
			}
		}
		treeModel.insertNodeInto(newObjectNode, treeRoot, treeRoot.getChildCount());
		TreePath path = new TreePath(newObjectNode.getPath());
		treeModel.nodeChanged(newObjectNode);
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	
	/**
	 * Looks up the owning material's node while the object is still in its items, removes the
	 * selected tree node, then selects that material node. That selection runs the tree listener's
	 * material branch.
	 */
	public void removeObjectNode(LayoutBlock object) {
		DefaultTreeModel treeModel = (DefaultTreeModel)this.tree.getModel();
		Object root = treeModel.getRoot();
		DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)(DefaultMutableTreeNode)root;
		Material material;
		for (int l = 0; l < this.maketDocument.MatList.size(); l++) {
			material = (Material)this.maketDocument.MatList.elementAt(l);
			for (int m = 0; m < material.items.size(); m++) {
				if (((LayoutBlock)material.items.elementAt(m)).equals(object)) {
					treeRoot = (DefaultMutableTreeNode)treeModel.getChild(root, l);
					break;
				}
			}
		}
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)this.tree.getLastSelectedPathComponent();
		if ( treeNode != null ){
			treeModel.removeNodeFromParent(treeNode);
		}
		TreePath path = new TreePath(treeRoot.getPath());
		treeModel.nodeChanged(treeRoot);
		this.tree.setSelectionPath(path);
		this.tree.scrollPathToVisible(path);
	}

	/**
	 * Builds the frame on the event dispatch thread. The constructor has already made it visible,
	 * so the setVisible call here shows nothing new.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new NewJFrame().setVisible(true);
			}
		});
	}

}
