import java.awt.Container;
import java.awt.Graphics;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;

/**
 * All public fields with an initializer are built before any constructor body runs, so they
 * already exist there; fields without one stay null until something assigns them.
 */
public class EditorFrame extends JFrame{
    
    String basicInfo = "rrrrr";

    /**
     * Each menu item is its own instance even where labels repeat. A Swing component has only one
     * parent, so reusing one item in a second menu would take it out of the first.
     */
    public JMenuItem itemSuppressedA = new JMenuItem("New");
    public JMenuItem applyOplac = new JMenuItem("Open");
    public JMenuItem savetofileOplac = new JMenuItem("Save");
    public JMenuItem saveasOplac = new JMenuItem("Save as..");
    public JMenuItem quitOplac = new JMenuItem("Exit");
    public JMenuItem requestProject = new JMenuItem("Property");
    public JMenuItem establishOblozh = new JMenuItem("Template");
    public JMenu exportCONItem = new JMenu("Export");
    public JMenuItem CSconItem = new JMenuItem("InDesign CS3");
    public JMenuItem printOplac = new JMenuItem("Print");

    public JMenuItem addItem = new JMenuItem("New");

    public JMenuItem toTopic = new JMenuItem("New");
    public JMenuItem createItem = new JMenuItem("New");
    public JMenuItem establishMak = new JMenuItem("Property");
    public JMenuItem applyAkt = new JMenuItem("Open");
    public JMenuItem savetofileItem = new JMenuItem("Save");


    public JMenuItem itemSuppressedB = new JMenuItem("New");
    public JMenuItem removeItem = new JMenuItem("Delete");

    public JMenuItem establishMatpred = new JMenuItem("Template");
    public JMenuItem requestMatpred = new JMenuItem("Property");
    public JMenuItem applyItem2 = new JMenuItem("Open");
    public JMenuItem savetofileItem2 = new JMenuItem("Save");


    public JMenuItem toRisunok = new JMenuItem("New");
    public JMenuItem remoteRisunok = new JMenuItem("Delete");
    public JMenuItem establishRisunok = new JMenuItem("Template");
    public JMenuItem requestRisunok = new JMenuItem("Property");
    public JMenuItem applyRisunok = new JMenuItem("Open");
    public JMenuItem savetofileRisunokA = new JMenuItem("Save");


    public JMenuItem requestOptions = new JMenuItem("Property");
    public JMenuItem bytheminutes = new JMenuItem("About");
    public JMenuItem approvedhelp = new JMenuItem("Help");

    public JMenu requestCharacter = new JMenu("Character");
    public JMenu requestParagraph = new JMenu("Paragraph");
    public JMenuItem requestChar = new JMenuItem("Property");
    public JMenuItem requestPar = new JMenuItem("Property");
    public JMenuItem applySimvol = new JMenuItem("Open");
    public JMenuItem applyOtrabotki = new JMenuItem("Open");
    public JMenuItem savetofileSimvol = new JMenuItem("Save");
    public JMenuItem savetofileOtrab = new JMenuItem("Save");


    public JMenuItem allowEntry = new JMenuItem("Enter");

    public JMenuItem established1 = new JMenuItem("Users");
    public JMenuItem established2 = new JMenuItem("Tasks");
 public JMenuItem techSupport = new JMenuItem("Tasks");

    public JMenuItem techSupportA = new JMenuItem("Server");
    public JMenuItem techSupportB = new JMenuItem("Task");
    public JMenuItem techSupportC = new JMenuItem("Task");
    public JMenuItem techSupportD = new JMenuItem("Task");
    
    
  /**
   * Popup menus are built empty here; nothing in this class fills them.
   */
  public JPopupMenu subscribedRises = new JPopupMenu();

    public JMenuItem remotedlyRequestItem = new JMenuItem("Property");
    public JMenuItem applyContItem = new JMenuItem("New");
    public JMenuItem removeContItem = new JMenuItem("Delete");
    public JMenuItem refToFile = new JMenuItem("Export");
    public JMenuItem establishOblozh2 = new JMenuItem("Template");

    public JMenuItem techSupportE = new JMenuItem("Task");

    
    public JPopupMenu subscribedPageRises = new JPopupMenu();

    public JMenuItem removeSetMenuItem2 = new JMenuItem("Delete");
    public JMenuItem techSupportF = new JMenuItem("Task");

    
   
   public JMenuItem establishItem2 = new JMenuItem("Task");
    
 /**
  * These components have no initializer and stay null until assigned, so reading them earlier
  * throws NullPointerException.
  */
 public JCheckBox checkBox;
    public JToolBar supplementaryToolbar = new JToolBar();
    public JToolBar additionalToolbar = new JToolBar();

  public JTree docTree;
  public JScrollPane docTreeScrollPane;
    public JScrollPane treeScrollPane3;

    public JList pageComponentsList;    
    
  public JPanel treeViewPanel = new JPanel();
    public JPanel pagesViewPanel = new JPanel();
 public JPanel listViewPanel = new JPanel();
 public JButton leftViewButton;
    public JButton rightViewButton;
    public JButton closere;
    
    public JSplitPane mainTableSplitter;
    public JDesktopPane forms;
    public JToolBar controlBar = new JToolBar();

    public Container mainPane;
    public Graphics imaging;

    public PageSetupDialog props;
    public LineStyleDialog propsA;
    public TextEditorDialog propsB;
    public PageSetupDialog2 props2;
    public InsertDialog insert;
    public TemplateDialog templ;
    public OptionsDialog settings;


    public MaketDocument makP;

    ClassLocator Repo = new ClassLocator();

    String Amap = new String();
    public JButton fasBase;
    public JButton fasAdd;
    public JButton fasUp;
    public JButton fasRemove;
    public JButton fasCopy;
    public JButton fasPaste;
    public JButton fasDual;
    public JButton fasRepeat;
    public JToggleButton fasRemotedly;
 public JButton fasClone;
 public JToggleButton fasRefresh;  
    public JButton fasReject;

    public JButton fasExit;
    public JButton fasOpen;
 
public JComboBox montage = new JComboBox();
  public JPanel dialAxis = new JPanel();
  public JMenu establishList = new JMenu("Maket");
    public JMenu char1Menu = new JMenu("Page");
 public JMenu char2Menu = new JMenu("Material");
 public JMenu vyborMenu = new JMenu("Object");
 public JMenu styleMenu = new JMenu("Style");
 public JMenu modeMenu = new JMenu("Option");
 public JMenu eksportMenu = new JMenu("Team");
 
 public JMenu helpMenu = new JMenu("Help");  

  public JLabel leftPanellabel = new JLabel();
  public JLabel rightLabel = new JLabel();
public JLabel char1Label = new JLabel("Page");
public JLabel char2LabelA = new JLabel();
 public JLabel char2Label = new JLabel();
 public JLabel coordLabel3 = new JLabel();
    public JLabel coordLabel2 = new JLabel();
  public JSpinner spin1;
    public JLabel zoomCoeffLabel = new JLabel();

    public OptionsStore initialOptions;
    /**
     * One attribute set per frame, starting empty. Attributes put into it stay until removed, so
     * they carry over to every later use of this field.
     */
    public PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
    public Runtime mp;
  public ResourceBundle dateStrings;

    /**
     * Panels start out counted as shown; each flag should be updated whenever its panel is hidden
     * or shown again.
     */
    public boolean treeShown = true;
    public boolean pagesShown = true;
    public boolean listShown = true;

    public LanTaskManager current;
    public TeamSession teamSession;

    /**
     * Starts true for every new frame and becomes false only when code assigns it.
     */
    public boolean firstRun = true;

    public ImageIcon InHot;

    /**
     * Starts at 0, the same value as FLAG_OFF.
     */
    public byte mode = 0;

    static final byte FLAG_OFF = 0;

    /**
     * DEFAULT_LEVEL and MODE_ALT are both 1, so comparing mode against either gives the same
     * result.
     */
    static final byte DEFAULT_LEVEL = 1;
    
    /**
     * The diamond on a raw Vector infers Object elements, so callers must cast what they read.
     * Vector synchronizes each single call, but not a sequence of calls.
     */
    public Vector Files = new Vector<>();
    
    static final byte MODE_ALT =  1;
 }
