/*
 * Modal properties dialog for one LayoutBlock. It shows the block's geometry, text, image, pen and
 * fill styles, print flags and vertical alignment on seven tabs, and it mirrors the block's
 * CharLayout text into an editable styled document. The constructor reads every value from the
 * block, forces the sheet scale to 1.0 and keeps a copy of the text layout so edits can be
 * discarded. While the dialog is open, DocumentUpdateListener copies each insert and removal into
 * project.textLayout and updateStatus redraws the fill gauge; loadFile and saveFile move text
 * between the pane and txt, rtf or am3 files. storeSettings writes the controls back into the
 * block, and every closing path ends in confirmAndClose, which restores the scale and disposes the
 * dialog.
 */
import ij.ImagePlus;
import ij.io.Opener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MaskFormatter;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.rtf.RTFEditorKit;

// **************************************
//  Область диалога Object Propertiew
// **************************************

public class TextEditorDialog extends JDialog 
{
    public JButton okButton = new JButton("Ok");
    public JButton cancelButton = new JButton("Cancel");
    public JPanel  centerPanel;
    public JPanel  buttonPanel;
    
    public JPanel  penColorPanel;
    public JPanel  brushColorPanel;
    public JPanel  printColorPanel;
    public JPanel  progressPanel;
    public JPanel  progressBar;
    public JPanel  borderColorPanel;
    public JPanel  fillColorPanel;

    public JTextArea       descriptionArea;	
    
    /**
     * The constructor replaces these default captions with bundle strings, so a caption change
     * belongs in the Desc bundle; okButton is the only button that keeps its literal caption.
     */
    public JButton brushTextureButton    = new JButton("Change");
    public JButton penTextureButton      = new JButton("Change");
    public JButton penColorButton        = new JButton("Change");    
    public JButton brushColorButton      = new JButton("Change");
    public JButton borderColorButton     = new JButton("Change");
    public JButton fillColorButton       = new JButton("Change");
    public JButton printColorButton      = new JButton("Change");
    public JButton calculateButton       = new JButton("Calculate");
    public JButton chooseImageButton     = new JButton("Choose");
    public JButton openFileButton        = new JButton("Choose");
    public JButton saveButton            = new JButton("Save");
    public JButton editImageButton       = new JButton("Edit");
    public JButton zoomInButton          = new JButton();
    public JButton zoomOutButton         = new JButton();
        
    public JCheckBox penTransparentBox;
    public JCheckBox flowCheckBox;        
    public JCheckBox drawImageCheckBox;
    public JCheckBox brushTransparentBox;
    public JCheckBox visualAsGeneralBox;
    public JCheckBox showTextCheckBox;

    public JCheckBox printNameImageCheckBox;    
    public JCheckBox printCountCheckBox;
    public JCheckBox showInfoCheckBox;
    public JCheckBox printPathImageCheckBox;            
    public JCheckBox printNameTextCheckBox;
    public JCheckBox printPathTextCheckBox;    
    public JCheckBox printFillingCheckBox;    

    public JTextField nameField;
    public JTextField imagePathField;
    public JTextField guidField;

    public JTextPane  textPane;

    public JFormattedTextField separatorField;

    public ChangeListener changeListener;
      
    /**
     * The combos hold names in the same order as the sheet's style vectors, so a selected index is
     * used directly as a style index. styleCombo lists paragraph styles for the block default,
     * charStyleCombo lists character styles plus a final "ParStyle" entry, and paragraphStyleCombo
     * lists paragraph styles for the paragraph at the caret.
     */
    public JComboBox styleCombo          = new JComboBox();
    public JComboBox charStyleCombo      = new JComboBox();
    public JComboBox paragraphStyleCombo = new JComboBox();
    public JComboBox penStyleCombo       = new JComboBox();       
    public JComboBox brushTextureCombo   = new JComboBox();
    public JComboBox penTextureCombo     = new JComboBox();
    
    public JSpinner  penWidthSpinner;
    public JSpinner  borderWidthSpinner;
    /**
     * columnsSpinner holds strings: "0" followed by each divisor of project.columns. gutterSpinner
     * edits project.scale, the gap between those text columns, in the same units as columnWidthMm.
     */
    public JSpinner  columnsSpinner;
    public JSpinner  textMarginLeftSpinner;
    public JSpinner  textMarginTopSpinner;
    public JSpinner  textMarginRightSpinner;
    public JSpinner  textMarginBottomSpinner;
    public JSpinner  imageMarginLeftSpinner;
    public JSpinner  imageMarginTopSpinner;
    public JSpinner  imageMarginRightSpinner;
    public JSpinner  imageMarginBottomSpinner;
    public JSpinner  gutterSpinner;

    public JTabbedPane  tabbedPane;

    /**
     * These nine toggles share one ButtonGroup; clicking one writes a page.mode value from 1 to 9
     * straight into the block through ButtonListener.
     */
    public JToggleButton baselineNoneToggle;
    public JToggleButton baselineToggle;
    public JToggleButton alignTopToggle;
    public JToggleButton alignBottomToggle;    
    public JToggleButton alignCenterToggle;
    public JToggleButton justifyToggle;
    public JToggleButton justifyIdToggle;            
    public JToggleButton justifyColToggle;
    public JToggleButton justifyColIdToggle;
    public JToggleButton borderLeftToggle;
    public JToggleButton borderRightToggle;
    public JToggleButton borderTopToggle;
    public JToggleButton borderBottomToggle;
    public JToggleButton borderDiagonal1Toggle;
    public JToggleButton borderDiagonal2Toggle;    
    public JToggleButton capButtToggle;
    public JToggleButton capRoundToggle;
    public JToggleButton capSquareToggle;
    public JToggleButton lineCenterToggle; 
    public JToggleButton lineInsideToggle;
    public JToggleButton lineOutsideToggle;
    public JToggleButton joinBevelToggle;
    public JToggleButton joinRoundToggle;
    public JToggleButton joinMiterToggle;
    /**
     * breakLabel shows project.cellCount, percentLabel and progressBar show project.percent, and
     * the two realCount labels show glyphCount and lineCount; updateStatus and calculate refresh
     * them.
     */
    public JLabel breakLabel   = new JLabel();
    public JLabel percentLabel = new JLabel();
    public JLabel widthLabel   = new JLabel();
    public JLabel realCountLabel = new JLabel();
    public JLabel realCountParLabel = new JLabel();


    public JColorChooser colorChooser = new JColorChooser();
    
    /**
     * This is the block being edited. Every tab reads from it, and from the sheet settings reached
     * through project.layout.sheet.settings, and storeSettings writes back into the same objects.
     */
    public LayoutBlock project;
    /**
     * Picked colors wait here until storeSettings copies them. penColor and brushColor become
     * fillStyle's foreground and background, and borderColor and fillColor become borderStyle's
     * foreground and background.
     */
    Color brushColor;
    Color penColor;
    Color printColor;
    Color fillColor;
    Color borderColor;
    /**
     * Slots 0 to 7 hold the built-in texture thumbnails. Slot 8 holds the most recent custom image
     * icon, whether it was loaded for the pen combo or for the brush combo.
     */
    ImageIcon[] textureIcons = new ImageIcon[9];
    /**
     * Text shown by JustificationRenderer in the closed combo cell (index -1); the renderer
     * updates it whenever a list row is rendered as selected.
     */
    String   selectedJustification = new String("Left");
    ResourceBundle bundle;
    /**
     * A copy of project.textLayout taken at open. The cancel and close prompts put it back when
     * the user discards edits.
     */
    public CharLayout backupModel;
    /**
     * textPath as it was at open, restored together with backupModel when edits are discarded.
     */
    public String originalPath = new String();
    /**
     * True until the text is edited or a file is loaded; any false value makes Cancel and window
     * closing ask whether to keep the text.
     */
    public boolean saved;
    /**
     * The sheet scaleFactor in force before the dialog set it to 1.0; confirmAndClose writes it
     * back.
     */
    double  savedScale;
	
    public CyrillicDocument styledDoc;
    public SimpleAttributeSet emptyAttributes;
    public AttributeSet caretAttributes;
    /**
     * insertUpdate sets this to 1 and the key listener clears it. A keystroke that inserted text
     * therefore does not re-sync the style combos, and updateStyleCombos does nothing while it is
     * non-zero.
     */
    public byte typingFlag = 0;
    /**
     * Net zoom steps: zoomIn adds 1 and zoomOut subtracts 1. Styles applied while zoomed add this
     * offset to their font size, and saveFile zooms back to 0 before writing.
     */
    public byte fontSizeOffset = 0;
    public TextEditorDialog.DocumentUpdateListener docListener = new DocumentUpdateListener();
    /**
     * Cleared while code itself changes the style combos, so their item listeners do not treat the
     * change as a user choice and restyle the text.
     */
    boolean listening = true;
    /**
     * When true, the fill percentage is never computed: the constructor sets it to 0, updateStatus
     * returns at once and storeSettings zeroes it.
     */
    boolean readOnly;
    /**
     * File paths parallel to the items of penTextureCombo and brushTextureCombo. Index 8 exists
     * only after a custom image has been added, and storeSettings reads the path at the combo's
     * selected index, so each list must stay aligned with its combo.
     */
    public Vector penTextures = new Vector();   
    public Vector brushTextures = new Vector();   
   
    //*****************************************
    public TextEditorDialog(JFrame frame, 
                            LayoutBlock front, 
                            String title, byte lang, boolean readOnly, int itemNumber) 
    {
       // The dialog is modal, so a caller's setVisible(true) returns only after one of the closing
       // paths disposes it.
       super(frame, title, true);
	   
       setSize(500, 530);
       Locale locale;
		
       // A lang of 0 selects English; any other value selects Russian for both the dialog locale
       // and the Desc bundle lookup.
       if(lang==0)
       {
           locale = new Locale("en");
           this.setLocale(locale);
       }
       else
       {
           locale = new Locale("ru");
           this.setLocale(locale);
       }

       // Each getString call below throws MissingResourceException if the chosen locale's bundle
       // lacks that key, so new captions need entries in every Desc bundle.
       bundle = ResourceBundle.getBundle("Desc", locale);
       this.readOnly = readOnly; 
       cancelButton.setText(bundle.getString("Cancel"));
       penColorButton.setText(bundle.getString("Change"));
       brushColorButton.setText(bundle.getString("Change"));  
       printColorButton.setText(bundle.getString("Change"));
       borderColorButton.setText(bundle.getString("Change"));  
       fillColorButton.setText(bundle.getString("Change"));
       brushTextureButton.setText(bundle.getString("Choose"));  
       penTextureButton.setText(bundle.getString("Choose"));  
       calculateButton.setText(bundle.getString("Calculate"));
       chooseImageButton.setText(bundle.getString("Choose"));
       openFileButton.setText(bundle.getString("Maket_Open"));  // Open
       saveButton.setText(bundle.getString("Maket_Save"));    // Save
       editImageButton.setText(bundle.getString("Edit"));
       project = front;
	   
       // Icons are looked up under the main window's basePath; ImageIcon does not throw for a
       // missing file, so a bad path gives an empty button face.
       zoomInButton.setIcon(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/in.gif"));
       zoomInButton.setPreferredSize(new Dimension(20, 20));
       zoomOutButton.setIcon(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/out.gif"));
       zoomOutButton.setPreferredSize(new Dimension(20, 20));
       alignTopToggle       = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/top.gif"));
       alignBottomToggle    = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/bottom.gif"));
       alignCenterToggle    = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/centerv.gif"));
       justifyToggle        = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/justv.gif"));
       justifyIdToggle      = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/just_in.gif"));
       justifyColToggle     = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/just_col.gif"));
       justifyColIdToggle   = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/just_col_in.gif"));
       baselineToggle       = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/baseline.gif"));
       baselineNoneToggle   = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/dont_baseline.gif"));
       baselineNoneToggle.setToolTipText(bundle.getString("DontBaseline"));
       baselineToggle.setToolTipText(bundle.getString("Baseline"));
       alignBottomToggle.setToolTipText(bundle.getString("Bottom"));
       alignCenterToggle.setToolTipText(bundle.getString("JustificationCenter"));
       alignTopToggle.setToolTipText(bundle.getString("Top"));
       justifyToggle.setToolTipText(bundle.getString("JustVertical"));
       justifyIdToggle.setToolTipText(bundle.getString("JustVerticalID"));
       justifyColToggle.setToolTipText(bundle.getString("JustVerticalCol"));
       justifyColIdToggle.setToolTipText(bundle.getString("JustVerticalColID"));
	   
       baselineNoneToggle.setPreferredSize(new Dimension(20, 20));
       baselineToggle.setPreferredSize(new Dimension(20, 20));
       alignTopToggle.setPreferredSize(new Dimension(20, 20));
       alignBottomToggle.setPreferredSize(new Dimension(20, 20));
       alignCenterToggle.setPreferredSize(new Dimension(20, 20));
       justifyToggle.setPreferredSize(new Dimension(20, 20));
       justifyColToggle.setPreferredSize(new Dimension(20, 20));
       justifyIdToggle.setPreferredSize(new Dimension(20, 20));
       justifyColIdToggle.setPreferredSize(new Dimension(20, 20));
       // Each component gets its own ButtonListener instance. The instances hold no state;
       // actionPerformed only compares the event source with this dialog's fields.
       baselineNoneToggle.addActionListener(new ButtonListener());
       baselineToggle.addActionListener(new ButtonListener());
       alignTopToggle.addActionListener(new ButtonListener());
       alignCenterToggle.addActionListener(new ButtonListener());
       alignBottomToggle.addActionListener(new ButtonListener());
       justifyToggle.addActionListener(new ButtonListener());
       justifyIdToggle.addActionListener(new ButtonListener());
       justifyColToggle.addActionListener(new ButtonListener());
       justifyColIdToggle.addActionListener(new ButtonListener());
       brushTextureButton.addActionListener(new ButtonListener());
       penTextureButton.addActionListener(new ButtonListener());
	   
	           
       borderLeftToggle        = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/left_line.gif"));
       borderRightToggle       = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/right_line.gif"));
       borderTopToggle         = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/top_line.gif"));
       borderBottomToggle      = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/bottom_line.gif"));
       borderDiagonal1Toggle   = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/diag1_line.gif"));         
       borderDiagonal2Toggle   = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/diag2_line.gif"));         
	   
       borderLeftToggle.setToolTipText(bundle.getString("Left"));
       borderRightToggle.setToolTipText(bundle.getString("Right"));
       borderTopToggle.setToolTipText(bundle.getString("Top"));
       borderBottomToggle.setToolTipText(bundle.getString("Bottom"));
       borderDiagonal1Toggle.setToolTipText(bundle.getString("Diag"));
       borderDiagonal2Toggle.setToolTipText(bundle.getString("Diag"));
	   
       borderLeftToggle.setPreferredSize(new Dimension(25, 25));
       borderRightToggle.setPreferredSize(new Dimension(25, 25));
       borderTopToggle.setPreferredSize(new Dimension(25, 25));
       borderBottomToggle.setPreferredSize(new Dimension(25, 25));
       borderDiagonal1Toggle.setPreferredSize(new Dimension(25, 25));
       borderDiagonal2Toggle.setPreferredSize(new Dimension(25, 25));
       borderLeftToggle.addActionListener(new ButtonListener());
       borderRightToggle.addActionListener(new ButtonListener());
       borderTopToggle.addActionListener(new ButtonListener());
       borderBottomToggle.addActionListener(new ButtonListener());
       borderDiagonal1Toggle.addActionListener(new ButtonListener());
       borderDiagonal2Toggle.addActionListener(new ButtonListener());
	           
       joinBevelToggle   = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/bevelj.gif"));
       joinMiterToggle   = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/miterj.gif"));
       joinRoundToggle   = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/roundj.gif"));
       joinBevelToggle.setToolTipText(bundle.getString("JoinBevel"));
       joinMiterToggle.setToolTipText(bundle.getString("JoinMiter"));
       joinRoundToggle.setToolTipText(bundle.getString("JoinRound"));
       joinBevelToggle.setPreferredSize(new Dimension(25, 25));
       joinMiterToggle.setPreferredSize(new Dimension(25, 25));
       joinRoundToggle.setPreferredSize(new Dimension(25, 25));
	   
       capButtToggle      = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/cap_butt.gif"));
       capRoundToggle     = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/cap_round.gif"));
       capSquareToggle    = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/cap_sq.gif"));         
       capSquareToggle.setToolTipText(bundle.getString("SqCap"));
       capButtToggle.setToolTipText(bundle.getString("ButtCap"));
       capRoundToggle.setToolTipText(bundle.getString("RoundCap"));
       capSquareToggle.setPreferredSize(new Dimension(25, 25));
       capButtToggle.setPreferredSize(new Dimension(25, 25));
       capRoundToggle.setPreferredSize(new Dimension(25, 25));
	           
       lineCenterToggle    = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/al_center.gif"));
       lineInsideToggle    = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/al_inside.gif"));
       lineOutsideToggle   = new JToggleButton(new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/al_outside.gif"));
       lineCenterToggle.setToolTipText(bundle.getString("CenterAl"));
       lineInsideToggle.setToolTipText(bundle.getString("InsideAl"));
       lineOutsideToggle.setToolTipText(bundle.getString("OutsideAl"));
       lineCenterToggle.setPreferredSize(new Dimension(25, 25));
       lineInsideToggle.setPreferredSize(new Dimension(25, 25));
       lineOutsideToggle.setPreferredSize(new Dimension(25, 25));
	   
	   
       // paintState stays -1 while the dialog is open; confirmAndClose sets it back to 0.
       project.layout.sheet.settings.maketFrame.taskGrid.paintState = -1;
	   
       // The sheet is laid out at scale 1.0 while the dialog is open, so that counts and fill
       // figures do not depend on the current zoom. savedScale brings the old value back on close.
       savedScale = project.layout.sheet.settings.scaleFactor;
       project.layout.sheet.settings.scaleFactor = 1.0;
	   
       project.layout.sheet.settings.refreshLayout();
       backupModel = new CharLayout(project);
       // Snapshot used when the user discards edits. The window-close path restores a copy of it,
       // and the Cancel path restores this object itself.
       backupModel = project.textLayout.copy();
       // A fresh string holding the current textPath, kept so a discarded session can put the path
       // back.
       originalPath = ""; originalPath = originalPath.concat(project.textPath);
       // Starts true, so closing an untouched dialog asks nothing.
       saved=true;
       getContentPane().setLayout (new BorderLayout ());
       centerPanel = new JPanel ();
       buttonPanel = new JPanel ();
       getContentPane ().add (buttonPanel, BorderLayout.SOUTH);
       getContentPane ().add (centerPanel, BorderLayout.CENTER);      
	   
       cancelButton.addActionListener (new ButtonListener ());
       okButton.addActionListener (new ButtonListener ());   
       penColorButton.addActionListener (new ButtonListener ()); 
       brushColorButton.addActionListener (new ButtonListener ());	
       borderColorButton.addActionListener (new ButtonListener ());
       fillColorButton.addActionListener (new ButtonListener ());	   
       printColorButton.addActionListener (new ButtonListener ());
       calculateButton.addActionListener (new ButtonListener ());
       chooseImageButton.addActionListener (new ButtonListener ());
       openFileButton.addActionListener (new ButtonListener ());
       saveButton.addActionListener (new ButtonListener ());
       editImageButton.addActionListener (new ButtonListener ());
       zoomInButton.addActionListener (new ButtonListener ());
       zoomOutButton.addActionListener (new ButtonListener ());
       textureIcons[0] = new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/1.gif");
       textureIcons[1] = new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/2.gif");
       textureIcons[2] = new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/3.gif");
       textureIcons[3] = new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/4.gif");
       textureIcons[4] = new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/5.gif");
       textureIcons[5] = new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/6.gif");
       textureIcons[6] = new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/7.gif");
       textureIcons[7] = new ImageIcon(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/8.gif");
       // Both path lists start with the same eight built-in textures in combo order. A custom
       // image is appended later as index 8, or it replaces index 8 if one is already there.
       penTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/1.gif"));
       brushTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/1.gif"));
       penTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/2.gif"));
       brushTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/2.gif"));
       penTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/3.gif"));
       brushTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/3.gif"));
       penTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/4.gif"));
       brushTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/4.gif"));
       penTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/5.gif"));
       brushTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/5.gif"));
       penTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/6.gif"));
       brushTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/6.gif"));
       penTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/7.gif"));
       brushTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/7.gif"));
       penTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/8.gif"));
       brushTextures.add(new String(project.layout.sheet.settings.mainWindow.basePath+"/Icon/texture/8.gif"));
       buttonPanel.add (okButton);
       buttonPanel.add (cancelButton);

       JPanel  generalPanel               = new JPanel ();
       JPanel  fontPanel                  = new JPanel ();
       JPanel  stylePanel                 = new JPanel ();
       JPanel  descriptionPanel           = new JPanel ();
       JPanel  printPanel                 = new JPanel ();
       JPanel  imagePanel                 = new JPanel ();
       JPanel  textPanel                  = new JPanel ();
       tabbedPane                         = new JTabbedPane  ();
       // The tab order fixes the indexes used elsewhere: 0 General, 1 Font, 2 Image, 3 Style, 4
       // Description, 5 Print, 6 Text. Tabs 1, 2 and 6 are the ones disabled when there are no
       // text columns.
       tabbedPane.add (bundle.getString("General"),   generalPanel);         
       tabbedPane.add (bundle.getString("Font"),      fontPanel);				 
       tabbedPane.add (bundle.getString("Image"),     imagePanel);       
       tabbedPane.add (bundle.getString("Style"),     stylePanel);         
       tabbedPane.add (bundle.getString("Descript"),  descriptionPanel);          
       tabbedPane.add (bundle.getString("Maket_Print"), printPanel);         
       tabbedPane.add (bundle.getString("Text"), textPanel);         
	   
       // itemNumber chooses the tab shown first and must be 0 to 6; setSelectedIndex throws
       // IndexOutOfBoundsException for anything else.
       tabbedPane.setSelectedIndex(itemNumber);
       int i1 = tabbedPane.getWidth () - 2;
       stylePanel.setPreferredSize (new Dimension (i1, 200));

       centerPanel.setLayout (new GridLayout (1, 1));
       centerPanel.add (tabbedPane);               
      
       SpringLayout layout = new SpringLayout ();
       generalPanel.setLayout (layout);
	   	   
       SpringLayout layout1 = new SpringLayout ();
       textPanel.setLayout (new BorderLayout ());
       
       // The pane works on a CyrillicDocument, so loadFile can switch RTF input recoding on and
       // off through setCyrillic.
       textPane = new JTextPane();
       styledDoc = new CyrillicDocument();
       textPane.setStyledDocument(styledDoc);
       
       // The default style of a new StyleContext becomes the logical style of the first paragraph,
       // so text without its own attributes falls back to the block's default paragraph style.
       StyleContext sc = new StyleContext();
       Style style = sc.getStyle(StyleContext.DEFAULT_STYLE);
       // page.paragraphStyle serves as the index of the block's default paragraph style in paragraphStyles,
       // and storeSettings sets it from styleCombo. That style's font, its spaceBefore as the
       // size, and its bits 1 bold, 2 italic and 4 underline make up the document default.
       ParStyle style1 = (ParStyle)(project.layout.sheet.settings.paragraphStyles.elementAt(project.page.paragraphStyle));
       StyleConstants.setFontFamily(style, style1.fontName);
       StyleConstants.setFontSize(style, (int)style1.spaceBefore);
       // Bits 1, 2 and 4 of alignment mean bold, italic and underline. For example, alignment 5
       // sets bold and underline but not italic.
       if((style1.alignment & 1) == 1) StyleConstants.setBold(style, true);
       if((style1.alignment & 2) == 2) StyleConstants.setItalic(style, true);
       if((style1.alignment & 4) == 4) StyleConstants.setUnderline(style, true);
       styledDoc.setLogicalStyle(0, style);

       // fill the text pane paragraph by paragraph from the text layout
       String codeLine = "";
       // newset1 starts as the default paragraph style and is reused for every paragraph. A
       // paragraph's characters are inserted with whatever attributes the previous paragraph left
       // in it, and are then restyled below.
       SimpleAttributeSet newset1 = new SimpleAttributeSet();
       StyleConstants.setFontFamily(newset1, style1.fontName);
       StyleConstants.setFontSize(newset1, (int)style1.spaceBefore);
       if((style1.alignment & 1) == 1) StyleConstants.setBold(newset1, true);
       if((style1.alignment & 2) == 2) StyleConstants.setItalic(newset1, true);
       if((style1.alignment & 4) == 4) StyleConstants.setUnderline(newset1, true);
       // Each Band is one paragraph: start and length index project.textLayout.chars, and index
       // selects its ParStyle in paragraphStyles.
       for (int i = 0; i < project.textLayout.lines.size(); i++) 
       {
	   Band par = (Band)project.textLayout.lines.elementAt(i);
	   // A layout with a single empty paragraph takes the block's default paragraph style, so a
	   // new block opens in that style.
	   if(project.textLayout.lines.size()==1 && par.start==0 && par.length==0)
		   par.index = project.page.paragraphStyle;
	   // emptyLine stays true when no character of the paragraph has its own style (every index is
	   // negative); the per-character pass below is then skipped.
	   boolean emptyLine = true;
	   for(int j = par.start; j < par.start+par.length; j++)
	   {
		codeLine = "";
		Handle inchar = (Handle)project.textLayout.chars.elementAt(j);
		// Each Handle carries one character in kind; it is inserted one at a time at the end of
		// the document.
		codeLine = codeLine + inchar.kind;
		if(inchar.index>=0) emptyLine = false;
		try {
		   styledDoc.insertString(styledDoc.getLength(), codeLine, newset1);
		} catch (BadLocationException e) {
			  JOptionPane.showMessageDialog(null,
					  "Error1: ins text " + e.toString() + "|" + "");
		}
	   }
	   
	   // The paragraph style replaces the insert attributes over the paragraph range. Its
	   // spaceBefore serves as the font size, with fontSizeOffset added, and that offset is still
	   // 0 here.
	   ParStyle outStyle = (ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(par.index);
	   StyleConstants.setFontFamily(newset1, outStyle.fontName);
	   StyleConstants.setFontSize(newset1, (int)outStyle.spaceBefore+fontSizeOffset);
	   StyleConstants.setForeground(newset1, outStyle.color);
	   if((outStyle.alignment & 1)==1)
	    StyleConstants.setBold(newset1, true);
	   else
	    StyleConstants.setBold(newset1, false);
	   if((outStyle.alignment & 2)==2)
	    StyleConstants.setItalic(newset1, true);
	   else
	    StyleConstants.setItalic(newset1, false);
	   if((outStyle.alignment & 4)==4)
	    StyleConstants.setUnderline(newset1, true);
	   else
	    StyleConstants.setUnderline(newset1, false);


	   styledDoc.setCharacterAttributes(par.start, par.length, newset1, true);
	   // outlineLevel 0, 1 and 2 map to StyleConstants left, center and right alignment, and 3 or
	   // 4 map to justified. Any other level keeps the alignment left in newset1.
	   if(outStyle.outlineLevel==0) StyleConstants.setAlignment(newset1, 0);
	   if(outStyle.outlineLevel==1) StyleConstants.setAlignment(newset1, 1);
	   if(outStyle.outlineLevel==2) StyleConstants.setAlignment(newset1, 2);
	   if(outStyle.outlineLevel==3 || outStyle.outlineLevel==4) StyleConstants.setAlignment(newset1, 3);
		  
	   // lineSpacing, multiplied by pointsPerMm, becomes the first-line indent. For example, 5
	   // with pointsPerMm 2.0 gives an indent of 10.
	   StyleConstants.setFirstLineIndent(newset1,
	   (float)(((double)outStyle.lineSpacing)*project.layout.sheet.settings.pointsPerMm));
	   
	   // JTextPane.setParagraphAttributes works on the paragraphs covered by the caret or
	   // selection, not on a given range, so which paragraph receives these attributes depends on
	   // where the caret is after the inserts.
	   textPane.setParagraphAttributes(newset1, true); 	   	   
	   
	   if(!emptyLine)
	   {
	   // Characters with a style index of 0 or more get their CharStyle, which replaces the
	   // paragraph attributes on that single character. For example, index 2 applies
	   // characterStyles[2] with its own fontSize, which does not include fontSizeOffset.
	   for(int j = par.start; j < par.start+par.length; j++)
	   {
		   Handle inchar = (Handle)project.textLayout.chars.elementAt(j);
		   if(inchar.index>=0)
		   {
		            // newset1 is reassigned here, so the newline and the next paragraph's raw
		            // inserts use the last character style until they are restyled.
		            newset1 = new SimpleAttributeSet();
		            CharStyle charStyle = (CharStyle)(project.layout.sheet.settings.characterStyles.elementAt(inchar.index));
					   StyleConstants.setFontFamily(newset1, charStyle.fontName);
					   StyleConstants.setFontSize(newset1, (int)charStyle.fontSize);
					   StyleConstants.setForeground(newset1, charStyle.color);
					   if((charStyle.alignment & 1)==1)
					    StyleConstants.setBold(newset1, true);
					   else
					    StyleConstants.setBold(newset1, false);
					   if((charStyle.alignment & 2)==2)
					    StyleConstants.setItalic(newset1, true);
					   else
					    StyleConstants.setItalic(newset1, false);
					   if((charStyle.alignment & 4)==4)
					    StyleConstants.setUnderline(newset1, true);
					   else
					    StyleConstants.setUnderline(newset1, false);
					   styledDoc.setCharacterAttributes(j, 1, newset1, true);
		   }
	   }
	   }
	   // Line breaks go between paragraphs only. N paragraphs give N-1 breaks, so no trailing
	   // empty paragraph is created.
	   String parFin = "";
	   if(i<project.textLayout.lines.size()-1)
	    parFin = parFin + "\n";
            
	   try {
		   styledDoc.insertString(styledDoc.getLength(), parFin, newset1);
	   } catch (BadLocationException e) {
		   JOptionPane.showMessageDialog(null,
				   "Error2: ins text " + e.toString() + "|" + "");
	   }
       
       }

       // On the Text tab, the scrolled pane sits in the center; below it are the tool row (zoom
       // buttons and style combos) and the file row (open and save, fill gauge, counters).
       JScrollPane sp = new JScrollPane(textPane);
       JPanel filePanelSouth = new JPanel();
       filePanelSouth.setPreferredSize(new Dimension(600, 150));
       JPanel southPanel = new JPanel();
       southPanel.setPreferredSize(new Dimension(600, 200));
       JPanel toolPanel = new JPanel();
       toolPanel.setPreferredSize(new Dimension(600, 50));
       textPanel.add (southPanel, BorderLayout.SOUTH);
       southPanel.setLayout (new BorderLayout ());
       southPanel.add (filePanelSouth, BorderLayout.CENTER);       
       southPanel.add (toolPanel, BorderLayout.NORTH);       
       textPanel.add (sp, BorderLayout.CENTER);
       SpringLayout layout2 = new SpringLayout ();
       toolPanel.setLayout(layout2);
       toolPanel.add(zoomInButton);
       layout2.putConstraint(SpringLayout.WEST,  zoomInButton, 5,  SpringLayout.WEST, toolPanel);
       layout2.putConstraint(SpringLayout.NORTH, zoomInButton,  10,  SpringLayout.NORTH, toolPanel);
       toolPanel.add(zoomOutButton);
       layout2.putConstraint(SpringLayout.WEST,  zoomOutButton, 5,  SpringLayout.EAST, zoomInButton);
       layout2.putConstraint(SpringLayout.NORTH, zoomOutButton,  10,  SpringLayout.NORTH, toolPanel);
       JLabel label = new JLabel (bundle.getString("Character"));
       toolPanel.add (label);       
       layout2.putConstraint (SpringLayout.WEST,  label, 10,  SpringLayout.EAST, zoomOutButton);
       layout2.putConstraint (SpringLayout.NORTH, label,  10,  SpringLayout.NORTH, toolPanel);
       // Character style names come first, then "ParStyle". That last entry stands for "use the
       // paragraph style" and matches a Handle index of -1 in applyCharStyle and
       // updateStyleCombos.
       for (int i = 0; i < project.layout.sheet.settings.characterStyles.size (); i++) 
       {
         CharStyle charItem = (CharStyle)project.layout.sheet.settings.characterStyles.elementAt(i);    
         charStyleCombo.addItem(charItem.name);
       }  
       charStyleCombo.addItem("ParStyle");
       // The first character's style is preselected: its CharStyle if its index is 0 or more,
       // otherwise "ParStyle", and also "ParStyle" for empty text.
       if(project.textLayout.chars.size()>0)
       {
	   if(((Handle)project.textLayout.chars.elementAt(0)).index>=0)
	   {
	   CharStyle  charStyle = (CharStyle)project.layout.sheet.settings.characterStyles.elementAt(((Handle)project.textLayout.chars.elementAt(0)).index);
           charStyleCombo.setSelectedItem(charStyle.name);
	   }
	   else
	   {
	   charStyleCombo.setSelectedItem("ParStyle");
	   }
       }
       else
       {
	   charStyleCombo.setSelectedItem("ParStyle");
       }
       toolPanel.add (charStyleCombo);       
       layout2.putConstraint (SpringLayout.WEST,  charStyleCombo, 5,  SpringLayout.EAST, label);
       layout2.putConstraint (SpringLayout.NORTH, charStyleCombo,  10,  SpringLayout.NORTH, toolPanel);
       JLabel label3 = new JLabel (bundle.getString("Paragraph"));
       toolPanel.add (label3);       
       layout2.putConstraint (SpringLayout.WEST,  label3, 10,  SpringLayout.EAST, charStyleCombo);
       layout2.putConstraint (SpringLayout.NORTH, label3,  10,  SpringLayout.NORTH, toolPanel);
       for (int i = 0; i < project.layout.sheet.settings.paragraphStyles.size (); i++) 
       {
         ParStyle parItem = (ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(i);    
         paragraphStyleCombo.addItem(parItem.name);
       }  
       // The paragraph combo starts on the first paragraph's style, or on style 0 when the layout
       // has no lines.
       ParStyle inStyle;
       if(project.textLayout.lines.size()>0)
       {
	   inStyle = (ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(((Band)project.textLayout.lines.elementAt(0)).index);    
       }
       else
       {
	   inStyle = (ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(0);    
       }
       paragraphStyleCombo.setSelectedItem(inStyle.name);
       toolPanel.add (paragraphStyleCombo);       
       layout2.putConstraint (SpringLayout.WEST,  paragraphStyleCombo, 5,  SpringLayout.EAST, label3);
       layout2.putConstraint (SpringLayout.NORTH, paragraphStyleCombo,  10,  SpringLayout.NORTH, toolPanel);

       filePanelSouth.setLayout(layout1);
	   
       JLabel label_ = new JLabel (bundle.getString("File"));
       filePanelSouth.add (label_);       
       layout1.putConstraint (SpringLayout.WEST,  label_, 5,  SpringLayout.WEST, filePanelSouth);
       layout1.putConstraint (SpringLayout.NORTH, label_,  0,  SpringLayout.NORTH, filePanelSouth);
       filePanelSouth.add (openFileButton);       
       layout1.putConstraint (SpringLayout.WEST,  openFileButton, 5,  SpringLayout.WEST, filePanelSouth);
       layout1.putConstraint (SpringLayout.NORTH, openFileButton, 5,  SpringLayout.SOUTH, label_);
       filePanelSouth.add (saveButton);       
       layout1.putConstraint (SpringLayout.WEST,  saveButton, 5,  SpringLayout.EAST, openFileButton);
       layout1.putConstraint (SpringLayout.NORTH, saveButton,  5,  SpringLayout.SOUTH, label_);
       // Save stays disabled until DocumentUpdateListener sees an edit.
       saveButton.setEnabled(false);
       label_ = new JLabel (bundle.getString("Filling"));
       filePanelSouth.add (label_);       
       layout1.putConstraint (SpringLayout.WEST,  label_, 5,  SpringLayout.WEST, filePanelSouth);
       layout1.putConstraint (SpringLayout.NORTH, label_, 15,  SpringLayout.SOUTH, saveButton);

       progressPanel = new JPanel();
       filePanelSouth.add (progressPanel); 
       progressPanel.setPreferredSize(new Dimension(302, 20));
       progressPanel.setBackground(Color.LIGHT_GRAY);
       progressPanel.getGraphics();
       layout1.putConstraint (SpringLayout.WEST,  progressPanel, 5,  SpringLayout.EAST, label_);
       layout1.putConstraint (SpringLayout.NORTH, progressPanel, 15,  SpringLayout.SOUTH, saveButton);
       
       SpringLayout layoutPr = new SpringLayout ();
       progressPanel.setLayout(layoutPr);
	   
       // The percentage is computed only for editable blocks; read-only blocks show 0%.
       if(!readOnly) project.computeFillPercent(0, false); else project.percent = 0;
       percentLabel.setText(Integer.toString(project.percent) + "%");
       progressPanel.add (percentLabel);
       percentLabel.setForeground(Color.WHITE);
       layoutPr.putConstraint (SpringLayout.WEST,  percentLabel,  140,  SpringLayout.WEST, progressPanel);
       layoutPr.putConstraint (SpringLayout.NORTH, percentLabel,   1,  SpringLayout.NORTH, progressPanel);

       progressBar = new JPanel();
       progressPanel.add(progressBar);
       // The bar is 300 pixels at 100%, and overfull values are clamped. For example, 45% gives
       // 135 pixels and 130% gives 300.
       int i2 = 300*project.percent/100; if(i2>300)i2 = 300;
       progressBar.setPreferredSize(new Dimension(i2, 18));
       // Below 90% the bar is blue, from 90% up to 98% it is magenta, and from 99% it is red.
       if(project.percent<90) progressBar.setBackground(Color.BLUE);
       if(project.percent>=90 && project.percent<99) progressBar.setBackground(Color.MAGENTA);
       if(project.percent>=99) progressBar.setBackground(Color.RED);
       layoutPr.putConstraint (SpringLayout.WEST,  progressBar,  1,  SpringLayout.WEST, progressPanel);
       layoutPr.putConstraint (SpringLayout.NORTH, progressBar,  1,  SpringLayout.NORTH, progressPanel);

       filePanelSouth.add (realCountLabel);       
       realCountLabel.setText(bundle.getString("RealCountSymb")+": " + Integer.toString(project.glyphCount));
       layout1.putConstraint (SpringLayout.WEST,  realCountLabel, 5,  SpringLayout.WEST, filePanelSouth);
       layout1.putConstraint (SpringLayout.NORTH, realCountLabel, 12,  SpringLayout.SOUTH, label_);

       filePanelSouth.add (realCountParLabel);       
       realCountParLabel.setText(bundle.getString("RealCountPar")+": " + Integer.toString(project.lineCount));
       layout1.putConstraint (SpringLayout.WEST,  realCountParLabel, 5,  SpringLayout.WEST, filePanelSouth);
       layout1.putConstraint (SpringLayout.NORTH, realCountParLabel, 10,  SpringLayout.SOUTH, realCountLabel);

       // The listener is attached only after the initial fill. If it were attached earlier, each
       // character inserted above would be inserted into textLayout a second time.
       styledDoc.addDocumentListener(docListener);  
       int charPos = textPane.getCaretPosition() - 1;
       // caretAttributes starts as the attributes of the first character element.
       caretAttributes = styledDoc.getCharacterElement(0).getAttributes();
       updateStyleCombos();
       // After a click or a drag selection, the style combos re-sync to the paragraph and
       // character at the caret.
       textPane.addMouseListener(new MouseAdapter() {
		  public void mouseReleased(MouseEvent me) {
			  updateStyleCombos();
		  }
       });
       // A key release re-syncs the combos only when the key did not insert text (caret moves,
       // deletions). It then clears typingFlag for the next key.
       textPane.addKeyListener(new KeyAdapter() {
		  public void keyReleased(KeyEvent ke) 
		  {
			  if(typingFlag != 1) updateStyleCombos();
			  typingFlag = 0;
		  }
       });	  

       SpringLayout layoutImage = new SpringLayout ();
       imagePanel.setLayout(layoutImage);

       // The Draw Image box mirrors imageSource.dirty; storeSettings builds the preview image only
       // when this box is checked.
       drawImageCheckBox = new JCheckBox (bundle.getString("DrawImage"), project.imageSource.dirty);
       imagePanel.add (drawImageCheckBox);
       layoutImage.putConstraint (SpringLayout.WEST,  drawImageCheckBox,  5,  SpringLayout.WEST, imagePanel);
       layoutImage.putConstraint (SpringLayout.NORTH, drawImageCheckBox,  7,  SpringLayout.NORTH, imagePanel);
       drawImageCheckBox.addActionListener (new ButtonListener ());

       imagePathField = new JTextField (20);
       imagePathField.setText(project.imageSource.path);
       imagePanel.add (imagePathField);
       layoutImage.putConstraint (SpringLayout.WEST,  imagePathField,  5,  SpringLayout.WEST, imagePanel);
       layoutImage.putConstraint (SpringLayout.NORTH, imagePathField,  7,  SpringLayout.SOUTH, drawImageCheckBox);
       imagePathField.setText(project.imageSource.path);
       imagePanel.add(chooseImageButton);
       layoutImage.putConstraint(SpringLayout.WEST,  chooseImageButton,  5, SpringLayout.EAST, imagePathField);
       layoutImage.putConstraint(SpringLayout.NORTH, chooseImageButton,   7, SpringLayout.SOUTH, drawImageCheckBox);
       imagePanel.add(editImageButton);
       layoutImage.putConstraint(SpringLayout.WEST,  editImageButton,  5, SpringLayout.WEST, imagePanel);
       layoutImage.putConstraint(SpringLayout.NORTH, editImageButton,   7, SpringLayout.SOUTH, chooseImageButton);
	  
       editImageButton.setEnabled(false);

       // Edit is enabled only if the stored path exists and ImageJ's Opener returns an image with
       // pixels. An OutOfMemoryError while opening counts as a failed open.
       File file = new File(project.imageSource.path);
       if(file.exists())
       {
	   Opener op = new Opener();
	   ImagePlus image = null;
	   try { image = op.openImage(project.imageSource.path); }
	   catch (OutOfMemoryError ex) {image = null;}
	   if(image!=null && image.getImage()!=null) editImageButton.setEnabled(true);
	   image = null;
       }
	  
       JLabel labelMargins = new JLabel (bundle.getString("Margin"));
       imagePanel.add (labelMargins);       
       layoutImage.putConstraint (SpringLayout.WEST,  labelMargins, 5,  SpringLayout.WEST, imagePanel);
       layoutImage.putConstraint (SpringLayout.NORTH, labelMargins, 15,  SpringLayout.SOUTH, editImageButton);
       labelMargins.setForeground(Color.BLUE);

       JLabel labelMarginsLeft = new JLabel (bundle.getString("Left"));
       imagePanel.add (labelMarginsLeft);       
       layoutImage.putConstraint (SpringLayout.WEST,  labelMarginsLeft, 5,  SpringLayout.WEST, imagePanel);
       layoutImage.putConstraint (SpringLayout.NORTH, labelMarginsLeft,   10,  SpringLayout.SOUTH, labelMargins);

       // Image margins range from 0 to 100 in steps of 0.1. The step is cast from float, so it is
       // 0.1 as stored in a float (about 0.10000000149).
       SpinnerNumberModel modelL = new SpinnerNumberModel(project.imageSource.data.leftMm, 0.0, 100.0, (double)0.1f);     
       imageMarginLeftSpinner = new JSpinner(modelL);
       imagePanel.add (imageMarginLeftSpinner);
       layoutImage.putConstraint (SpringLayout.WEST,  imageMarginLeftSpinner,   5,  SpringLayout.EAST, labelMarginsLeft);
       layoutImage.putConstraint (SpringLayout.NORTH, imageMarginLeftSpinner,   10,  SpringLayout.SOUTH, labelMargins);

       JLabel labelMarginsTop = new JLabel (bundle.getString("Top"));
       imagePanel.add (labelMarginsTop);       
       layoutImage.putConstraint (SpringLayout.WEST,  labelMarginsTop, 15,  SpringLayout.EAST, imageMarginLeftSpinner);
       layoutImage.putConstraint (SpringLayout.NORTH, labelMarginsTop,   10,  SpringLayout.SOUTH, labelMargins);

       SpinnerNumberModel modelT = new SpinnerNumberModel(project.imageSource.data.topMm, 0.0, 100.0, (double)0.1f);     
       imageMarginTopSpinner = new JSpinner(modelT);
       imagePanel.add (imageMarginTopSpinner);
       layoutImage.putConstraint (SpringLayout.WEST,  imageMarginTopSpinner,   5,  SpringLayout.EAST, labelMarginsTop);
       layoutImage.putConstraint (SpringLayout.NORTH, imageMarginTopSpinner,   10,  SpringLayout.SOUTH, labelMargins);

       JLabel labelMarginsRight = new JLabel (bundle.getString("Right"));
       imagePanel.add (labelMarginsRight);       
       layoutImage.putConstraint (SpringLayout.WEST,  labelMarginsRight,15,  SpringLayout.EAST, imageMarginTopSpinner);
       layoutImage.putConstraint (SpringLayout.NORTH, labelMarginsRight,   10,  SpringLayout.SOUTH, labelMargins);

       SpinnerNumberModel modelR = new SpinnerNumberModel(project.imageSource.data.rightMm, 0.0, 100.0, (double)0.1f);     
       imageMarginRightSpinner = new JSpinner(modelR);
       imagePanel.add (imageMarginRightSpinner);
       layoutImage.putConstraint (SpringLayout.WEST,  imageMarginRightSpinner,5,  SpringLayout.EAST, labelMarginsRight);
       layoutImage.putConstraint (SpringLayout.NORTH, imageMarginRightSpinner,   10,  SpringLayout.SOUTH, labelMargins);

       JLabel labelMarginsBottom = new JLabel (bundle.getString("Bottom"));
       imagePanel.add (labelMarginsBottom);       
       layoutImage.putConstraint (SpringLayout.WEST,  labelMarginsBottom, 15,  SpringLayout.EAST, imageMarginRightSpinner);
       layoutImage.putConstraint (SpringLayout.NORTH, labelMarginsBottom,   10,  SpringLayout.SOUTH, labelMargins);
       
       SpinnerNumberModel modelB = new SpinnerNumberModel(project.imageSource.data.bottomMm, 0.0, 100.0, (double)0.1f);     
       imageMarginBottomSpinner = new JSpinner(modelB);
       imagePanel.add (imageMarginBottomSpinner);
       layoutImage.putConstraint (SpringLayout.WEST,  imageMarginBottomSpinner,5,  SpringLayout.EAST, labelMarginsBottom);
       layoutImage.putConstraint (SpringLayout.NORTH, imageMarginBottomSpinner,   10,  SpringLayout.SOUTH, labelMargins);


       SpringLayout layout3 = new SpringLayout ();
       printPanel.setLayout (layout3);

       printColorPanel = new JPanel();
       printColorPanel.setBackground(project.textColor);
       printColor = project.textColor;
       
       // Each print box maps to one block flag: ShowInfo to showTop, PrintFilling to showPercent,
       // PrintCountSymb to showFileName, PrintNameText to showTemplate, PrintPathText to
       // useFullTemplatePath, PrintNameImage to showCellCount and PrintPathImage to
       // useFullImagePath. storeSettings writes them back in the same pairs.
       showInfoCheckBox = new JCheckBox (bundle.getString("ShowInfo"), 
                                          project.showTop);
       printPanel.add (showInfoCheckBox);
       layout3.putConstraint (SpringLayout.WEST,  showInfoCheckBox,  5,  SpringLayout.WEST, printPanel);
       layout3.putConstraint (SpringLayout.NORTH, showInfoCheckBox,  7,  SpringLayout.NORTH, printPanel);

       printFillingCheckBox = new JCheckBox (bundle.getString("PrintFilling"), 
		   project.showPercent);
       printPanel.add (printFillingCheckBox);
       layout3.putConstraint (SpringLayout.WEST,  printFillingCheckBox,  5,  SpringLayout.WEST, printPanel);
       layout3.putConstraint (SpringLayout.NORTH, printFillingCheckBox,  7,  SpringLayout.SOUTH, showInfoCheckBox);

       printCountCheckBox = new JCheckBox (bundle.getString("PrintCountSymb"), project.showFileName);
       printPanel.add (printCountCheckBox);
       layout3.putConstraint (SpringLayout.WEST,  printCountCheckBox,  5,  SpringLayout.WEST, printPanel);
       layout3.putConstraint (SpringLayout.NORTH, printCountCheckBox,  7,  SpringLayout.SOUTH, printFillingCheckBox);
       
       printNameTextCheckBox = new JCheckBox (bundle.getString("PrintNameText"), project.showTemplate);
       printPanel.add (printNameTextCheckBox);
       layout3.putConstraint (SpringLayout.WEST,  printNameTextCheckBox,  5,  SpringLayout.WEST, printPanel);
       layout3.putConstraint (SpringLayout.NORTH, printNameTextCheckBox,  7,  SpringLayout.SOUTH, printCountCheckBox);
              
       printPathTextCheckBox = new JCheckBox (bundle.getString("PrintPathText"), project.useFullTemplatePath);
       printPanel.add (printPathTextCheckBox);
       layout3.putConstraint (SpringLayout.WEST,  printPathTextCheckBox,  15,  SpringLayout.WEST, printPanel);
       layout3.putConstraint (SpringLayout.NORTH, printPathTextCheckBox,  7,  SpringLayout.SOUTH, printNameTextCheckBox);

       printNameImageCheckBox = new JCheckBox (bundle.getString("PrintNameImage"), project.showCellCount);
       printPanel.add (printNameImageCheckBox);
       layout3.putConstraint (SpringLayout.WEST,  printNameImageCheckBox,  5,  SpringLayout.WEST, printPanel);
       layout3.putConstraint (SpringLayout.NORTH, printNameImageCheckBox,  7,  SpringLayout.SOUTH, printPathTextCheckBox);

       printPathImageCheckBox = new JCheckBox (bundle.getString("PrintPathImage"), project.useFullImagePath);
       printPanel.add (printPathImageCheckBox);
       layout3.putConstraint (SpringLayout.WEST,  printPathImageCheckBox,  15,  SpringLayout.WEST, printPanel);
       layout3.putConstraint (SpringLayout.NORTH, printPathImageCheckBox,  7,  SpringLayout.SOUTH, printNameImageCheckBox);
	   
       label = new JLabel (bundle.getString("PrintColor") + ": ");
       printPanel.add (label);
       layout3.putConstraint (SpringLayout.WEST,  label, 5,  SpringLayout.WEST, printPanel);
       layout3.putConstraint (SpringLayout.NORTH, label, 7,  SpringLayout.SOUTH, printPathImageCheckBox);

       printPanel.add (printColorPanel);
       layout3.putConstraint (SpringLayout.WEST,  printColorPanel, 10,  SpringLayout.EAST, label);
       layout3.putConstraint (SpringLayout.NORTH, printColorPanel, 0,  SpringLayout.SOUTH, printPathImageCheckBox);
       printColorPanel.setPreferredSize(new Dimension(30, 30));
       
       printPanel.add (printColorButton);
       layout3.putConstraint (SpringLayout.WEST, printColorButton,  10,  SpringLayout.EAST, printColorPanel);
       layout3.putConstraint (SpringLayout.NORTH, printColorButton, 5,  SpringLayout.SOUTH, printPathImageCheckBox);
       // Clicking a name box enables or disables the matching full-path box below it.
       printNameImageCheckBox.addActionListener (new ButtonListener ());
       printNameTextCheckBox.addActionListener (new ButtonListener ());
       
       
       descriptionPanel.setLayout (new GridLayout (1,1));
       descriptionArea = new JTextArea ();
       descriptionArea.setLineWrap (true);
       descriptionArea.setText(project.note);
       descriptionPanel.add (descriptionArea);
       // The GUID line is read-only text; the guidField member is not filled here.
       label = new JLabel ("GIUD: " + project.uuid);
       generalPanel.add (label);
       layout.putConstraint (SpringLayout.WEST,  label, 5,  SpringLayout.WEST, generalPanel);
       layout.putConstraint (SpringLayout.NORTH, label, 7,  SpringLayout.NORTH, generalPanel);
       
       JLabel labelName = new JLabel (bundle.getString("Name") + ": ");
       generalPanel.add (labelName);
       layout.putConstraint (SpringLayout.WEST,  labelName, 5,  SpringLayout.WEST, generalPanel);
       layout.putConstraint (SpringLayout.NORTH, labelName, 7,  SpringLayout.SOUTH, label);
       nameField = new JTextField (20);
       nameField.setText(project.text);
       generalPanel.add (nameField);
       layout.putConstraint (SpringLayout.WEST,  nameField, 5,  SpringLayout.EAST, labelName);
       layout.putConstraint (SpringLayout.NORTH, nameField, 7,  SpringLayout.SOUTH, label);

       // Position and size are shown in grid units: column and width in grid columns, row and
       // height in rows.
       JLabel labelLeft = new JLabel (bundle.getString("Left") + " (" + bundle.getString("grd") + "): "+Integer.toString(project.column));
       JLabel labelWidth = new JLabel (bundle.getString("Width") + " (" + bundle.getString("grd") + "): "+Integer.toString(project.columns));
       JLabel labelTop = new JLabel (bundle.getString("Top") + " (" + bundle.getString("str") + "): "+Integer.toString(project.row));
       JLabel labelHeight = new JLabel (bundle.getString("Height") + " (" + bundle.getString("str") + "): "+Integer.toString(project.rows));

       generalPanel.add (labelLeft);
       layout.putConstraint (SpringLayout.WEST,  labelLeft, 5,  SpringLayout.WEST, generalPanel);
       layout.putConstraint (SpringLayout.NORTH, labelLeft, 7,  SpringLayout.SOUTH, labelName);      
       generalPanel.add (labelWidth);
       layout.putConstraint (SpringLayout.WEST,  labelWidth, 40,  SpringLayout.EAST, labelLeft);
       layout.putConstraint (SpringLayout.NORTH, labelWidth, 7,  SpringLayout.SOUTH, labelName);      
      
       generalPanel.add (labelTop);
       layout.putConstraint (SpringLayout.WEST,  labelTop, 5,  SpringLayout.WEST, generalPanel);
       layout.putConstraint (SpringLayout.NORTH, labelTop, 7,  SpringLayout.SOUTH, labelLeft);
       generalPanel.add (labelHeight);
       layout.putConstraint (SpringLayout.WEST,  labelHeight, 40,  SpringLayout.EAST, labelLeft);
       layout.putConstraint (SpringLayout.NORTH, labelHeight, 7,  SpringLayout.SOUTH, labelLeft);
       String strh = "0";
       DecimalFormat df = new DecimalFormat ("0.00");
       // Height in mm is rows times rowHeightMm, rounded to hundredths. For example, 3 rows of 4.5
       // mm show "13.50".
       strh = df.format(Math.round(((project.rows*project.layout.sheet.rowHeightMm)*100.0))/100.0f);

       JLabel labelHeightMM = new JLabel (bundle.getString("Height") + ", " + bundle.getString("mm") + ": " + strh);
       generalPanel.add (labelHeightMM);
       layout.putConstraint (SpringLayout.WEST,  labelHeightMM, 40,  SpringLayout.EAST, labelHeight);
       layout.putConstraint (SpringLayout.NORTH, labelHeightMM, 7,  SpringLayout.SOUTH, labelName);


       // Width in mm counts the gaps between columns but not the outer ones:
       // columns*(columnWidthMm+columnGapMm) - columnGapMm. For example, 4 columns of 10 mm with a
       // 2 mm gap show 46.00.
       strh = df.format(Math.round( (((project.columns*(project.layout.sheet.columnWidthMm+project.layout.sheet.columnGapMm)-project.layout.sheet.columnGapMm))*100.0))/100.0f);
       JLabel labelWidthMM = new JLabel (bundle.getString("Width") + ", " + bundle.getString("mm") + ": " + strh);
       generalPanel.add (labelWidthMM);
       layout.putConstraint (SpringLayout.WEST,  labelWidthMM, 40,  SpringLayout.EAST, labelHeight);
       layout.putConstraint (SpringLayout.NORTH, labelWidthMM, 7,  SpringLayout.SOUTH, labelHeightMM);
       
       label = new JLabel (bundle.getString("Columns") + ": ");
       generalPanel.add (label);
       layout.putConstraint (SpringLayout.WEST,  label, 5,  SpringLayout.WEST, generalPanel);
       layout.putConstraint (SpringLayout.NORTH, label, 20,  SpringLayout.SOUTH, labelWidthMM);
       // The gutter spinner edits project.scale from 0 to 100 in steps of 0.1.
       SpinnerNumberModel model = new SpinnerNumberModel(project.scale, 0.0, 100.0, (double)0.1f);     
       gutterSpinner = new JSpinner(model);	 

       // column counts offered are the divisors of the block width
       Vector segmentVec = new Vector();
       for(int i=1;i<=project.columns;i++)
	   if (project.columns%i==0)
		   segmentVec.addElement(Integer.toString(i));


       // "0" comes first (no text columns), then each divisor. For example, project.columns 6
       // gives "0","1","2","3","6".
       String spinnerValues[] =  new String[segmentVec.size()+1];
	   
       spinnerValues[0]="0";
       int found = -1;
       for (int i=0; i < segmentVec.size(); i++)
       {
	  spinnerValues[i+1]= String.valueOf(segmentVec.elementAt(i));
	  int valOfItem = Integer.parseInt(spinnerValues[i+1]);
	  if(project.segmentCount==valOfItem)
	   found = i+1;
       }
       // A stored column count that is not offered, such as 4 when the width is 6, is reset to 0
       // in the block itself, before any OK.
       if(found==-1 && project.segmentCount!=0)
       {
	project.segmentCount = 0;
       }
       SpinnerListModel episodeModel = new SpinnerListModel(spinnerValues);
       columnsSpinner = new JSpinner(episodeModel);
       // The list model holds strings, so the current count is set as a string; a value not in the
       // list would be rejected by SpinnerListModel.
       String s = String.valueOf(new Integer(project.segmentCount));
       columnsSpinner.setValue(s);
       columnsSpinner.setPreferredSize(new Dimension(100, 25));
       generalPanel.add (columnsSpinner);
       layout.putConstraint (SpringLayout.WEST,  columnsSpinner, 5,  SpringLayout.EAST, label);
       layout.putConstraint (SpringLayout.NORTH, columnsSpinner, 20,  SpringLayout.SOUTH, labelWidthMM);
       
       label = new JLabel (bundle.getString("Gutter"));
       generalPanel.add (label);
       layout.putConstraint (SpringLayout.WEST,  label, 10,  SpringLayout.EAST, columnsSpinner);
       layout.putConstraint (SpringLayout.NORTH, label, 20,  SpringLayout.SOUTH, labelWidthMM);
       
       generalPanel.add (gutterSpinner);
       layout.putConstraint (SpringLayout.WEST,  gutterSpinner, 5,  SpringLayout.EAST, label);
       layout.putConstraint (SpringLayout.NORTH, gutterSpinner, 20,  SpringLayout.SOUTH, labelWidthMM);
	    
       // Column width is the block width minus the gap, both text margins and the gutters between
       // text columns, divided by the column count. For example, (46 - 3 - 3 - 5*(2-1)) / 2 =
       // 17.5. With 0 columns the full inner width is shown.
       double columnWidth = 0;
       if(project.segmentCount!=0)
       {
	columnWidth = (project.columns*(project.layout.sheet.columnWidthMm+project.layout.sheet.columnGapMm)-project.layout.sheet.columnGapMm-project.page.settings.leftMm-project.page.settings.rightMm-(project.scale*(project.segmentCount-1)))/project.segmentCount;
       }
       else
	columnWidth = project.columns*(project.layout.sheet.columnWidthMm+project.layout.sheet.columnGapMm)-project.layout.sheet.columnGapMm-project.page.settings.leftMm-project.page.settings.rightMm;
	   
       // The width is cut, not rounded, to two decimals: 17.456 shows as 17.45.
       BigDecimal number = BigDecimal.valueOf(columnWidth);
       number = number.setScale(2, BigDecimal.ROUND_DOWN);
       widthLabel.setText(bundle.getString("Width") + ": " + number.toString());
       generalPanel.add (widthLabel);
       layout.putConstraint (SpringLayout.WEST,  widthLabel, 10,  SpringLayout.EAST, gutterSpinner);
       layout.putConstraint (SpringLayout.NORTH, widthLabel, 20,  SpringLayout.SOUTH, labelWidthMM);

       // The Flow box mirrors project.autoFit.
       flowCheckBox = new JCheckBox (bundle.getString("Flow"), project.autoFit);
       flowCheckBox.addActionListener (new ButtonListener ());
       generalPanel.add (flowCheckBox);
       layout.putConstraint (SpringLayout.WEST,  flowCheckBox, 5,  SpringLayout.WEST, generalPanel);
       layout.putConstraint (SpringLayout.NORTH, flowCheckBox, 10,  SpringLayout.SOUTH, label);

       JLabel labelCount = new JLabel (bundle.getString("CountCalc"));
       generalPanel.add (labelCount);
       layout.putConstraint (SpringLayout.WEST,  labelCount, 5,  SpringLayout.WEST, generalPanel);
       layout.putConstraint (SpringLayout.NORTH, labelCount, 10,  SpringLayout.SOUTH, flowCheckBox);

       try
       {
        // The mask " A " means a literal space, one letter or digit, and a literal space, so the
        // text is always three characters and storeSettings reads the fill character at index 1.
        MaskFormatter formatter = new MaskFormatter(" A ");
     	separatorField = new JFormattedTextField(formatter);
     	separatorField.setColumns (1);   
       }
       catch (Exception ex)
       {
	JOptionPane.showMessageDialog(null, "Error! ObjProp: 5", "Error! ObjProp: 5", JOptionPane.OK_OPTION);
       }
			
       generalPanel.add (separatorField);
       layout.putConstraint (SpringLayout.WEST,  separatorField, 5,  SpringLayout.EAST, labelCount);
       layout.putConstraint (SpringLayout.NORTH, separatorField, 10,  SpringLayout.SOUTH, flowCheckBox);
       String stp = "";
       // fillChar becomes a one-character string; the formatter fits it into the middle slot of
       // the mask.
       stp = stp + project.fillChar;
       separatorField.setText(stp);
       label = new JLabel ("): ");
       generalPanel.add (label);
       layout.putConstraint (SpringLayout.WEST,  label, 5,  SpringLayout.EAST, separatorField);
       layout.putConstraint (SpringLayout.NORTH, label, 10,  SpringLayout.SOUTH, flowCheckBox);
       
       breakLabel.setText(Integer.toString(project.cellCount));
       generalPanel.add (breakLabel);
       layout.putConstraint (SpringLayout.WEST,  breakLabel, 5,  SpringLayout.EAST, label);
       layout.putConstraint (SpringLayout.NORTH, breakLabel, 10,  SpringLayout.SOUTH, flowCheckBox);

       generalPanel.add (calculateButton);
       layout.putConstraint (SpringLayout.WEST,  calculateButton, 5,  SpringLayout.EAST, labelCount);
       layout.putConstraint (SpringLayout.NORTH, calculateButton, 10,  SpringLayout.SOUTH, label);

       showTextCheckBox = new JCheckBox (bundle.getString("ShowText"), true);
       // Show Text is checked for any flags value other than 0, and storeSettings writes back only
       // 1 or 0.
       if(project.flags==0)
        showTextCheckBox.setSelected(false);
       generalPanel.add (showTextCheckBox);
       layout.putConstraint (SpringLayout.WEST,  showTextCheckBox, 5,  SpringLayout.WEST, generalPanel);
       layout.putConstraint (SpringLayout.NORTH, showTextCheckBox, 10,  SpringLayout.SOUTH, calculateButton);	   

       // Change listeners are added after the initial values are set, so building the spinners
       // fires no width or calculate updates.
       columnsSpinner.addChangeListener(new SpinnerListener());
       gutterSpinner.addChangeListener(new SpinnerListener());
       	  	   	
       // Only SELECTED events act, and only while listening is true. Programmatic selections in
       // loadFile and updateStyleCombos are therefore ignored.
       charStyleCombo.addItemListener(
         new ItemListener() {
           public void itemStateChanged(ItemEvent e) {
             if (e.getStateChange() == ItemEvent.SELECTED && listening) applyCharStyle();
           }
         }
       );
       paragraphStyleCombo.addItemListener(
         new ItemListener() {
           public void itemStateChanged(ItemEvent e) {
             if (e.getStateChange() == ItemEvent.SELECTED && listening) applyParagraphStyle();
           }
         }
       );
       penColorPanel = new JPanel();
       brushColorPanel = new JPanel();
       borderColorPanel = new JPanel();
       fillColorPanel = new JPanel();
       // The swatches show the block's colors; the color fields keep those colors until a chooser
       // replaces them.
       borderColorPanel.setBackground(project.borderStyle.foregroundColor);
       fillColorPanel.setBackground(project.borderStyle.backgroundColor);
       penColorPanel.setBackground(project.fillStyle.foregroundColor);
       brushColorPanel.setBackground(project.fillStyle.backgroundColor);
       fillColor = project.borderStyle.backgroundColor;
       borderColor = project.borderStyle.foregroundColor;
       brushColor = project.fillStyle.backgroundColor;
       penColor = project.fillStyle.foregroundColor;
       
       SpringLayout layout6 = new SpringLayout ();
       stylePanel.setLayout(layout6);
	   
       JLabel label20 = new JLabel(bundle.getString("Generally"));
       label20.setForeground(Color.BLUE);
       label20.setFont(new Font(null, Font.BOLD, 14));
       stylePanel.add(label20);
       layout6.putConstraint (SpringLayout.WEST,  label20,5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, label20, 7,  SpringLayout.NORTH, stylePanel);
	   
       label = new JLabel (bundle.getString("PenColor") + ": ");
       stylePanel.add(label);
       layout6.putConstraint (SpringLayout.WEST,  label,5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, label, 7,  SpringLayout.SOUTH, label20);      
       stylePanel.add(penColorPanel);
       layout6.putConstraint (SpringLayout.WEST,  penColorPanel, 10,  SpringLayout.EAST, label);
       layout6.putConstraint (SpringLayout.NORTH, penColorPanel,  0,  SpringLayout.SOUTH, label20);      
       
       penColorPanel.setPreferredSize(new Dimension(30, 30));
       
       stylePanel.add(penColorButton);
       layout6.putConstraint (SpringLayout.WEST,  penColorButton,10,  SpringLayout.EAST, penColorPanel);
       layout6.putConstraint (SpringLayout.NORTH, penColorButton, 5,  SpringLayout.SOUTH, label20);      
       
       label = new JLabel (bundle.getString("PenWidth") + ": ");
       stylePanel.add(label);
       layout6.putConstraint (SpringLayout.WEST,  label, 5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, label, 10,  SpringLayout.SOUTH, penColorButton);      
       layout6.putConstraint (SpringLayout.SOUTH, penColorPanel, -10,  SpringLayout.NORTH, label);      


       // Pen width runs from 0 to 100 in steps of 0.25, starting from fillStyle.lineWidth.
       SpinnerNumberModel modelPen = new SpinnerNumberModel((double)1, (double)0, (double)100, (double)0.25);     
       penWidthSpinner = new JSpinner(modelPen);
       Double da = new Double(project.fillStyle.lineWidth);
       penWidthSpinner.setValue(da);
       // ((int)(w*100))/100 is the whole part of the width, so any width below 1 hides the pen
       // color here. For example, 0.75 gives 75/100 = 0 and hides it, and 1.25 gives 1 and keeps
       // it.
       if(((int)(project.fillStyle.lineWidth*100.0f))/100 == 0)
       {
        penColorButton.setEnabled(false);
        penColorPanel.setVisible(false);
       }

       stylePanel.add(penWidthSpinner);
       layout6.putConstraint (SpringLayout.WEST,  penWidthSpinner,5,  SpringLayout.EAST, label);
       layout6.putConstraint (SpringLayout.NORTH, penWidthSpinner,10,  SpringLayout.SOUTH, penColorButton);      

       JLabel labelPen = new JLabel (bundle.getString("pt"));
       stylePanel.add(labelPen);
       layout6.putConstraint (SpringLayout.WEST,  labelPen,5,  SpringLayout.EAST, penWidthSpinner);
       layout6.putConstraint (SpringLayout.NORTH, labelPen,10,  SpringLayout.SOUTH, penColorButton);      

       JLabel labelStyle = new JLabel (bundle.getString("TypeStroke"));
       stylePanel.add(labelStyle);
       layout6.putConstraint (SpringLayout.WEST,  labelStyle,10,  SpringLayout.EAST, labelPen);
       layout6.putConstraint (SpringLayout.NORTH, labelStyle,10,  SpringLayout.SOUTH, penColorButton);      

       penStyleCombo.setPreferredSize(new Dimension(100, 25));
       penStyleCombo.setMaximumRowCount(10);

       // sample images of the ten line styles
       for(byte i = 0; i < (byte)10; i++) 
       {
	   // Each sample is a 90×12 indexed image cleared to white with one black line across its
	   // middle. The gap is 3 for styles 0 and 1, 7 for style 9 and 12 for the others.
	   BufferedImage img = new BufferedImage(90, 12, BufferedImage.TYPE_BYTE_INDEXED);
	   Graphics2D g2d = (Graphics2D)img.getGraphics();
	   g2d.setBackground(Color.white);
	   g2d.setColor(Color.white);
	   g2d.fillRect (0, 0, 90, 12); 
	   byte inner = 100;
	   byte outer = 100;
	   float gutter = 3;
	   if(i>1) gutter = 12;
	   if(i==9) gutter = 7;
	   BorderRenderer renderer = new BorderRenderer(Color.black, 
	               (float)gutter, 
				   Color.white, 
				   inner, outer, true, true, true, 
				   true, false, false, (byte)1, "");
	   renderer.lineStyle = i;
	   renderer.drawStyledLine(g2d, (float)0, (float)6, (float)90, (float)6, (float)0, (float)6, (float)90, (float)6);
	   ImageIcon icon = new ImageIcon();
	   icon.setImage(img);
	   penStyleCombo.addItem(icon);
       }
       // fillStyle.lineStyle must lie between 0 and 9, because it indexes the ten samples just
       // added.
       penStyleCombo.setSelectedIndex(project.fillStyle.lineStyle);
       stylePanel.add(penStyleCombo);
       layout6.putConstraint (SpringLayout.WEST,  penStyleCombo,5,  SpringLayout.EAST, labelStyle);
       layout6.putConstraint (SpringLayout.NORTH, penStyleCombo,10,  SpringLayout.SOUTH, penColorButton);      
	   
       JLabel labelLineAlign = new JLabel (bundle.getString("PenAlign"));
       stylePanel.add(labelLineAlign);
       layout6.putConstraint (SpringLayout.WEST,  labelLineAlign,10,  SpringLayout.EAST, penStyleCombo);
       layout6.putConstraint (SpringLayout.NORTH, labelLineAlign,10,  SpringLayout.SOUTH, penColorButton);      

       // Each ButtonGroup keeps exactly one of its toggles selected. Here fillStyle.mode 0, 1 and
       // 2 pick center, inside and outside alignment; any other value leaves all three unselected.
       ButtonGroup group3 = new ButtonGroup();
       group3.add(lineCenterToggle);
       group3.add(lineInsideToggle);
       group3.add(lineOutsideToggle);
       if(project.fillStyle.mode==0) lineCenterToggle.setSelected(true);
       if(project.fillStyle.mode==1) lineInsideToggle.setSelected(true);
       if(project.fillStyle.mode==2) lineOutsideToggle.setSelected(true);
       stylePanel.add(lineCenterToggle);
       layout6.putConstraint (SpringLayout.WEST,  lineCenterToggle,5,  SpringLayout.EAST, labelLineAlign);
       layout6.putConstraint (SpringLayout.NORTH, lineCenterToggle,7,  SpringLayout.SOUTH, penColorButton);      
       stylePanel.add(lineInsideToggle);
       layout6.putConstraint (SpringLayout.WEST,  lineInsideToggle,5,  SpringLayout.EAST, lineCenterToggle);
       layout6.putConstraint (SpringLayout.NORTH, lineInsideToggle,7,  SpringLayout.SOUTH, penColorButton);      
       stylePanel.add(lineOutsideToggle);
       layout6.putConstraint (SpringLayout.WEST,  lineOutsideToggle,5,  SpringLayout.EAST, lineInsideToggle);
       layout6.putConstraint (SpringLayout.NORTH, lineOutsideToggle,7,  SpringLayout.SOUTH, penColorButton);      
	   
       JLabel lblCap = new JLabel (bundle.getString("Cap"));
       stylePanel.add(lblCap);
       layout6.putConstraint (SpringLayout.WEST,  lblCap, 5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, lblCap, 14,  SpringLayout.SOUTH, lineCenterToggle);
       ButtonGroup group = new ButtonGroup();
       group.add(capButtToggle);
       group.add(capRoundToggle);
       group.add(capSquareToggle);
       // cap 0, 1 and 2 select butt, round and square ends; join 0, 1 and 2 select miter, round
       // and bevel. storeSettings writes these back the same way.
       if(project.fillStyle.cap==0) capButtToggle.setSelected(true);
       if(project.fillStyle.cap==1) capRoundToggle.setSelected(true);
       if(project.fillStyle.cap==2) capSquareToggle.setSelected(true);
       stylePanel.add(capButtToggle);
       layout6.putConstraint (SpringLayout.WEST,  capButtToggle,5,  SpringLayout.EAST, lblCap);
       layout6.putConstraint (SpringLayout.NORTH, capButtToggle,10,  SpringLayout.SOUTH, lineCenterToggle);      
       stylePanel.add(capRoundToggle);
       layout6.putConstraint (SpringLayout.WEST,  capRoundToggle,5,  SpringLayout.EAST, capButtToggle);
       layout6.putConstraint (SpringLayout.NORTH, capRoundToggle,10,  SpringLayout.SOUTH, lineCenterToggle);      
       stylePanel.add(capSquareToggle);
       layout6.putConstraint (SpringLayout.WEST,  capSquareToggle,5,  SpringLayout.EAST, capRoundToggle);
       layout6.putConstraint (SpringLayout.NORTH, capSquareToggle,10,  SpringLayout.SOUTH, lineCenterToggle);      
	   
       JLabel labelJoin = new JLabel (bundle.getString("Join"));
       stylePanel.add(labelJoin);
       layout6.putConstraint (SpringLayout.WEST,  labelJoin, 15,  SpringLayout.EAST, capSquareToggle);
       layout6.putConstraint (SpringLayout.NORTH, labelJoin, 14,  SpringLayout.SOUTH, lineCenterToggle);
       ButtonGroup group2 = new ButtonGroup();
       group2.add(joinMiterToggle);
       group2.add(joinRoundToggle);
       group2.add(joinBevelToggle);
       if(project.fillStyle.join==0) joinMiterToggle.setSelected(true);
       if(project.fillStyle.join==1) joinRoundToggle.setSelected(true);
       if(project.fillStyle.join==2) joinBevelToggle.setSelected(true);
       stylePanel.add(joinMiterToggle);
       layout6.putConstraint (SpringLayout.WEST,  joinMiterToggle,5,  SpringLayout.EAST, labelJoin);
       layout6.putConstraint (SpringLayout.NORTH, joinMiterToggle,10,  SpringLayout.SOUTH, lineCenterToggle);      
       stylePanel.add(joinRoundToggle);
       layout6.putConstraint (SpringLayout.WEST,  joinRoundToggle,5,  SpringLayout.EAST, joinMiterToggle);
       layout6.putConstraint (SpringLayout.NORTH, joinRoundToggle,10,  SpringLayout.SOUTH, lineCenterToggle);      
       stylePanel.add(joinBevelToggle);
       layout6.putConstraint (SpringLayout.WEST,  joinBevelToggle,5,  SpringLayout.EAST, joinRoundToggle);
       layout6.putConstraint (SpringLayout.NORTH, joinBevelToggle,10,  SpringLayout.SOUTH, lineCenterToggle);      
	
       // A non-zero fillMode means transparent, and storeSettings writes 100 for a checked box.
       boolean val = true;
       if(project.fillStyle.fillMode==0) val = false;
       penTransparentBox = new JCheckBox (bundle.getString("Transparent"), val);
       penTransparentBox.addActionListener (new ButtonListener ());
       stylePanel.add(penTransparentBox);
       layout6.putConstraint (SpringLayout.WEST,  penTransparentBox,5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, penTransparentBox, 10,  SpringLayout.SOUTH, lblCap);      

       label = new JLabel (bundle.getString("BrushColor") + ": ");
       stylePanel.add(label);
       layout6.putConstraint (SpringLayout.WEST,  label,5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, label, 10,  SpringLayout.SOUTH, penTransparentBox);      
       stylePanel.add(brushColorPanel);
       layout6.putConstraint (SpringLayout.WEST,  brushColorPanel, 10,  SpringLayout.EAST, label);
       layout6.putConstraint (SpringLayout.NORTH, brushColorPanel, 0,  SpringLayout.SOUTH, penTransparentBox);      
       
       brushColorPanel.setPreferredSize(new Dimension(30, 30));
       
       stylePanel.add(brushColorButton);
       layout6.putConstraint (SpringLayout.WEST,  brushColorButton, 10,  SpringLayout.EAST, brushColorPanel);
       layout6.putConstraint (SpringLayout.NORTH, brushColorButton, 10,  SpringLayout.SOUTH, penTransparentBox);      
	   
       JLabel labelTextureP = new JLabel (bundle.getString("Texture"));
       stylePanel.add(labelTextureP);
       layout6.putConstraint (SpringLayout.WEST,  labelTextureP, 10,  SpringLayout.EAST, brushColorButton);
       layout6.putConstraint (SpringLayout.NORTH, labelTextureP, 10,  SpringLayout.SOUTH, penTransparentBox);      

       penTextureCombo.addItem(textureIcons[0]);
       penTextureCombo.addItem(textureIcons[1]);
       penTextureCombo.addItem(textureIcons[2]);
       penTextureCombo.addItem(textureIcons[3]);
       penTextureCombo.addItem(textureIcons[4]);
       penTextureCombo.addItem(textureIcons[5]);
       penTextureCombo.addItem(textureIcons[6]);
       penTextureCombo.addItem(textureIcons[7]);
       // A custom pen texture is shown only when imagePath is set and patternCode equals
       // PATTERN_IMAGE. It then becomes item 8, its path is appended to penTextures and it is
       // selected.
       if(project.fillStyle.imagePath.equals("")==false && project.fillStyle.patternCode==BorderRenderer.PATTERN_IMAGE)
       {
	  ImageIcon icon = null; 
	  File fileName = new File(project.fillStyle.imagePath);
	  Opener op = new Opener();
	  ImagePlus image = null;
	  try { image = op.openImage(fileName.getPath()); }
	  catch (OutOfMemoryError ex) {icon = null;}
	  ImageIcon icon1 = new ImageIcon();
	  if(image!=null) 
	  {
	 	   if(image.getImage()!=null) 
	 	   {
	          icon1.setImage(image.getImage());
			  // The thumbnail is kept as is if it fits in 16×16; otherwise its longer side is
			  // scaled to 16 and the other side keeps the ratio. For example, 64×32 becomes 16×8
			  // and 20×40 becomes 8×16.
			  if(icon1.getIconWidth()<=16 && icon1.getIconHeight()<=16)
	           icon = icon1; 
			  else if(icon1.getIconWidth()>icon1.getIconHeight())
				  icon = new ImageIcon(icon1.getImage().getScaledInstance(16, -1, Image.SCALE_DEFAULT));
			  else
				  icon = new ImageIcon(icon1.getImage().getScaledInstance(-1, 16, Image.SCALE_DEFAULT));
         	   }
   		   else {icon = null;}
	  }
	  image = null;
	  icon1 = null;
		 
	  if(icon!=null)
	  {
	   textureIcons[8] = icon;
	   penTextureCombo.addItem(textureIcons[8]);
	   penTextures.add(project.fillStyle.imagePath);
	   penTextureCombo.setSelectedIndex(8);
	  }
       }
       else
       if(project.fillStyle.patternCode>0)
	penTextureCombo.setSelectedIndex(project.fillStyle.patternCode-1);
       stylePanel.add(penTextureCombo);
       layout6.putConstraint (SpringLayout.WEST,  penTextureCombo, 10,  SpringLayout.EAST, labelTextureP);
       layout6.putConstraint (SpringLayout.NORTH, penTextureCombo, 10,  SpringLayout.SOUTH, penTransparentBox);      
       stylePanel.add(penTextureButton);
       layout6.putConstraint (SpringLayout.WEST,  penTextureButton,10,  SpringLayout.EAST, penTextureCombo);
       layout6.putConstraint (SpringLayout.NORTH, penTextureButton, 10,  SpringLayout.SOUTH, penTransparentBox);      
	   
       label = new JLabel ("");
       stylePanel.add(label);
       layout6.putConstraint (SpringLayout.WEST,  label,5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, label, 10,  SpringLayout.SOUTH, brushColorButton);      
       layout6.putConstraint (SpringLayout.SOUTH, brushColorPanel, -10,  SpringLayout.NORTH, label);      
       // A transparent pen style hides the brush color and disables the pen texture controls, as a
       // click on penTransparentBox does.
       if(project.fillStyle.fillMode!=0)
       {
        brushColorButton.setEnabled(false);
        brushColorPanel.setVisible(false);
        penTextureButton.setEnabled(false);
        penTextureCombo.setEnabled(false);
       }

       JLabel labelBorder = new JLabel (bundle.getString("Border"));
       stylePanel.add(labelBorder);
       layout6.putConstraint (SpringLayout.WEST,  labelBorder, 5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, labelBorder, 1,  SpringLayout.SOUTH, label);      
       stylePanel.add(borderLeftToggle);
       layout6.putConstraint (SpringLayout.WEST,  borderLeftToggle, 10,  SpringLayout.EAST, labelBorder);
       layout6.putConstraint (SpringLayout.NORTH, borderLeftToggle, 1,  SpringLayout.SOUTH, label);      
       stylePanel.add(borderRightToggle);
       layout6.putConstraint (SpringLayout.WEST,  borderRightToggle, 5,  SpringLayout.EAST, borderLeftToggle);
       layout6.putConstraint (SpringLayout.NORTH, borderRightToggle, 1,  SpringLayout.SOUTH, label);      
       stylePanel.add(borderTopToggle);
       layout6.putConstraint (SpringLayout.WEST,  borderTopToggle, 5,  SpringLayout.EAST, borderRightToggle);
       layout6.putConstraint (SpringLayout.NORTH, borderTopToggle, 1,  SpringLayout.SOUTH, label);      
       stylePanel.add(borderBottomToggle);
       layout6.putConstraint (SpringLayout.WEST,  borderBottomToggle, 5,  SpringLayout.EAST, borderTopToggle);
       layout6.putConstraint (SpringLayout.NORTH, borderBottomToggle, 1,  SpringLayout.SOUTH, label);      
       stylePanel.add(borderDiagonal1Toggle);
       layout6.putConstraint (SpringLayout.WEST,  borderDiagonal1Toggle, 5,  SpringLayout.EAST, borderBottomToggle);
       layout6.putConstraint (SpringLayout.NORTH, borderDiagonal1Toggle, 1,  SpringLayout.SOUTH, label);      
       stylePanel.add(borderDiagonal2Toggle);
       layout6.putConstraint (SpringLayout.WEST,  borderDiagonal2Toggle, 5,  SpringLayout.EAST, borderDiagonal1Toggle);
       layout6.putConstraint (SpringLayout.NORTH, borderDiagonal2Toggle, 1,  SpringLayout.SOUTH, label);      
       // Each toggle shows the flag of its side. storeSettings passes them back in the order left,
       // top, right, bottom, diag1, diag2.
       borderLeftToggle.setSelected(project.fillStyle.borderLeft);
       borderRightToggle.setSelected(project.fillStyle.borderRight);
       borderTopToggle.setSelected(project.fillStyle.borderTop);
       borderBottomToggle.setSelected(project.fillStyle.borderBottom);
       borderDiagonal1Toggle.setSelected(project.fillStyle.borderDiag1);
       borderDiagonal2Toggle.setSelected(project.fillStyle.borderDiag2);

       // When the box is checked (project.clipped), the visual section is not edited separately:
       // its controls are disabled and storeSettings derives borderStyle from the pen settings.
       visualAsGeneralBox = new JCheckBox (bundle.getString("VisAsGen"), project.clipped);
       visualAsGeneralBox.addActionListener (new ButtonListener ());
       stylePanel.add(visualAsGeneralBox);
       layout6.putConstraint (SpringLayout.WEST,  visualAsGeneralBox,5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, visualAsGeneralBox, 10,  SpringLayout.SOUTH, borderTopToggle);      

       JLabel label21 = new JLabel(bundle.getString("Visual"));
       label21.setForeground(Color.BLUE);
       label21.setFont(new Font(null, Font.BOLD, 14));
       stylePanel.add(label21);
       layout6.putConstraint (SpringLayout.WEST,  label21,5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, label21, 15,  SpringLayout.SOUTH, visualAsGeneralBox);
	   
       label = new JLabel (bundle.getString("PenColor") + ": ");
       stylePanel.add(label);
       layout6.putConstraint (SpringLayout.WEST,  label,5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, label, 7,  SpringLayout.SOUTH, label21);      
       stylePanel.add(borderColorPanel);
       layout6.putConstraint (SpringLayout.WEST,  borderColorPanel, 10,  SpringLayout.EAST, label);
       layout6.putConstraint (SpringLayout.NORTH, borderColorPanel, 1,  SpringLayout.SOUTH, label21);      
       
       borderColorPanel.setPreferredSize(new Dimension(30, 30));
       
       stylePanel.add(borderColorButton);
       layout6.putConstraint (SpringLayout.WEST,  borderColorButton,10,  SpringLayout.EAST, borderColorPanel);
       layout6.putConstraint (SpringLayout.NORTH, borderColorButton, 5,  SpringLayout.SOUTH, label21);      
       
       label = new JLabel (bundle.getString("PenWidth") + ": ");
       stylePanel.add(label);
       layout6.putConstraint (SpringLayout.WEST,  label, 5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, label, 10,  SpringLayout.SOUTH, borderColorButton);      
       layout6.putConstraint (SpringLayout.SOUTH, borderColorPanel, -10,  SpringLayout.NORTH, label);      


       // The visual border width is a whole number from 1 to 50 pixels. fillStyle.lineWidth is
       // cast to int for display, so 2.7 shows as 2.
       SpinnerNumberModel modelBorderWidth = new SpinnerNumberModel(1, 1, 50, 1);     
       borderWidthSpinner = new JSpinner(modelBorderWidth);
       Integer di = new Integer((int)project.borderStyle.lineWidth);
       borderWidthSpinner.setValue(di);
       stylePanel.add(borderWidthSpinner);
       layout6.putConstraint (SpringLayout.WEST,  borderWidthSpinner,5,  SpringLayout.EAST, label);
       layout6.putConstraint (SpringLayout.NORTH, borderWidthSpinner,10,  SpringLayout.SOUTH, borderColorButton);      

       JLabel labelBorderWidth = new JLabel ("pix");
       stylePanel.add(labelBorderWidth);
       layout6.putConstraint (SpringLayout.WEST,  labelBorderWidth,5,  SpringLayout.EAST, borderWidthSpinner);
       layout6.putConstraint (SpringLayout.NORTH, labelBorderWidth,10,  SpringLayout.SOUTH, borderColorButton);      

       val = true;
       if(project.borderStyle.fillMode==0) val = false;
       brushTransparentBox = new JCheckBox (bundle.getString("Transparent"), val);
       brushTransparentBox.addActionListener (new ButtonListener ());
       stylePanel.add(brushTransparentBox);
       layout6.putConstraint (SpringLayout.WEST,  brushTransparentBox,5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, brushTransparentBox, 10,  SpringLayout.SOUTH, borderWidthSpinner);      
	   
       label = new JLabel (bundle.getString("BrushColor") + ": ");
       stylePanel.add(label);
       layout6.putConstraint (SpringLayout.WEST,  label,5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, label, 10,  SpringLayout.SOUTH, brushTransparentBox);      
       stylePanel.add(fillColorPanel);
       layout6.putConstraint (SpringLayout.WEST,  fillColorPanel, 10,  SpringLayout.EAST, label);
       layout6.putConstraint (SpringLayout.NORTH, fillColorPanel, 0,  SpringLayout.SOUTH, brushTransparentBox);      
       
       fillColorPanel.setPreferredSize(new Dimension(30, 30));
       
       stylePanel.add(fillColorButton);
       layout6.putConstraint (SpringLayout.WEST,  fillColorButton, 10,  SpringLayout.EAST, fillColorPanel);
       layout6.putConstraint (SpringLayout.NORTH, fillColorButton, 10,  SpringLayout.SOUTH, brushTransparentBox);      
	   
       JLabel labelTextureB = new JLabel (bundle.getString("Texture"));
       stylePanel.add(labelTextureB);
       layout6.putConstraint (SpringLayout.WEST,  labelTextureB, 10,  SpringLayout.EAST, fillColorButton);
       layout6.putConstraint (SpringLayout.NORTH, labelTextureB, 10,  SpringLayout.SOUTH, brushTransparentBox);      

       brushTextureCombo.addItem(textureIcons[0]);
       brushTextureCombo.addItem(textureIcons[1]);
       brushTextureCombo.addItem(textureIcons[2]);
       brushTextureCombo.addItem(textureIcons[3]);
       brushTextureCombo.addItem(textureIcons[4]);
       brushTextureCombo.addItem(textureIcons[5]);
       brushTextureCombo.addItem(textureIcons[6]);
       brushTextureCombo.addItem(textureIcons[7]);
       // The brush texture combo is built the same way as the pen one, from borderStyle and
       // brushTextures.
       if(project.borderStyle.imagePath.equals("")==false && project.borderStyle.patternCode==BorderRenderer.PATTERN_IMAGE)
       {
	  ImageIcon icon = null; 
	  File fileName = new File(project.borderStyle.imagePath);
	  Opener op = new Opener();
	  ImagePlus image = null;
	  try { image = op.openImage(fileName.getPath()); }
	  catch (OutOfMemoryError ex) {icon = null;}
	  ImageIcon icon1 = new ImageIcon();
	  if(image!=null) 
	  {
	 	   if(image.getImage()!=null) 
	 	   {
	          icon1.setImage(image.getImage());
			  if(icon1.getIconWidth()<=16 && icon1.getIconHeight()<=16)
	           icon = icon1; 
			  else if(icon1.getIconWidth()>icon1.getIconHeight())
				  icon = new ImageIcon(icon1.getImage().getScaledInstance(16, -1, Image.SCALE_DEFAULT));
			  else
				  icon = new ImageIcon(icon1.getImage().getScaledInstance(-1, 16, Image.SCALE_DEFAULT));
         	   }
   		   else {icon = null;}
	  }
	  image = null;
	  icon1 = null;
		 
	  if(icon!=null)
	  {
	   textureIcons[8] = icon;
	   brushTextureCombo.addItem(textureIcons[8]);
	   brushTextures.add(project.borderStyle.imagePath);
	   brushTextureCombo.setSelectedIndex(8);
	  }
       }
       else
       if(project.borderStyle.patternCode>0)
	brushTextureCombo.setSelectedIndex(project.borderStyle.patternCode-1);
       stylePanel.add(brushTextureCombo);
       layout6.putConstraint (SpringLayout.WEST,  brushTextureCombo, 10,  SpringLayout.EAST, labelTextureB);
       layout6.putConstraint (SpringLayout.NORTH, brushTextureCombo, 10,  SpringLayout.SOUTH, brushTransparentBox);      
       stylePanel.add(brushTextureButton);
       layout6.putConstraint (SpringLayout.WEST,  brushTextureButton,10,  SpringLayout.EAST, brushTextureCombo);
       layout6.putConstraint (SpringLayout.NORTH, brushTextureButton, 10,  SpringLayout.SOUTH, brushTransparentBox);      

       label = new JLabel ("");
       stylePanel.add(label);
       layout6.putConstraint (SpringLayout.WEST,  label,5,  SpringLayout.WEST, stylePanel);
       layout6.putConstraint (SpringLayout.NORTH, label, 10,  SpringLayout.SOUTH, fillColorButton);      
       layout6.putConstraint (SpringLayout.SOUTH, fillColorPanel, -10,  SpringLayout.NORTH, label);      
	   
       penWidthSpinner.addChangeListener(new SpinnerListener());
       // Clipped blocks disable every visual control. Otherwise the controls are enabled, and a
       // transparent borderStyle then disables fill color and texture again.
       if(project.clipped)
       {
        fillColorButton.setEnabled(false);
        fillColorPanel.setVisible(false);
        borderColorButton.setEnabled(false);
        borderColorPanel.setVisible(false);
        borderWidthSpinner.setEnabled(false);
        brushTransparentBox.setVisible(false);
        brushTextureButton.setEnabled(false);
        brushTextureCombo.setEnabled(false);
       }
       else
       {
        fillColorButton.setEnabled(true);
        fillColorPanel.setVisible(true);
        borderColorButton.setEnabled(true);
        borderColorPanel.setVisible(true);
        borderWidthSpinner.setEnabled(true);
        brushTransparentBox.setVisible(true);
        brushTextureButton.setEnabled(true);
        brushTextureCombo.setEnabled(true);
        if(project.borderStyle.fillMode!=0)
        {
         fillColorButton.setEnabled(false);
         fillColorPanel.setVisible(false);
         brushTextureButton.setEnabled(false);
         brushTextureCombo.setEnabled(false);
        }
       }
	   
       SpringLayout layout7 = new SpringLayout ();
       fontPanel.setLayout (layout7);
       
       JLabel labelStyle1 = new JLabel (bundle.getString("NameStyle")+": ");
       fontPanel.add (labelStyle1);       
       layout7.putConstraint (SpringLayout.WEST,  labelStyle1, 5,  SpringLayout.WEST, fontPanel);
       layout7.putConstraint (SpringLayout.NORTH, labelStyle1, 10,  SpringLayout.NORTH, fontPanel);

       for (int i = 0; i < project.layout.sheet.settings.paragraphStyles.size (); i++) 
       {
         ParStyle parItem = (ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(i);    
         styleCombo.addItem(parItem.name);
       }
       styleCombo.addActionListener (new ButtonListener ());   
       ParStyle pageStyle = (ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(project.page.paragraphStyle);
       styleCombo.setSelectedItem(pageStyle.name);
       fontPanel.add (styleCombo);
       layout7.putConstraint (SpringLayout.WEST,  styleCombo, 5,  SpringLayout.EAST, labelStyle1);
       layout7.putConstraint (SpringLayout.NORTH, styleCombo, 10,  SpringLayout.NORTH, fontPanel);
       
       JLabel labelStyle2 = new JLabel (bundle.getString("VerticalAlign"));
       fontPanel.add (labelStyle2);       
       layout7.putConstraint (SpringLayout.WEST,  labelStyle2, 5,  SpringLayout.WEST, fontPanel);
       layout7.putConstraint (SpringLayout.NORTH, labelStyle2, 10,  SpringLayout.SOUTH, styleCombo);
       labelStyle2.setForeground(Color.BLUE);
		
       ButtonGroup group4 = new ButtonGroup();
       group4.add(baselineNoneToggle);
       group4.add(baselineToggle);
       group4.add(alignTopToggle);
       group4.add(alignBottomToggle);
       group4.add(alignCenterToggle);
       group4.add(justifyToggle);
       group4.add(justifyColToggle);
       group4.add(justifyIdToggle);
       group4.add(justifyColIdToggle);
       // Baseline-none is selected by default and page.mode overrides it. The two hidden toggles
       // can still be selected through modes 9 and 7.
       baselineNoneToggle.setSelected(true);
       justifyIdToggle.setVisible(false);
       justifyColIdToggle.setVisible(false);
       fontPanel.add(baselineNoneToggle);
       layout7.putConstraint (SpringLayout.WEST,  baselineNoneToggle,5,  SpringLayout.WEST, fontPanel);
       layout7.putConstraint (SpringLayout.NORTH, baselineNoneToggle,10,  SpringLayout.SOUTH, labelStyle2);      
       fontPanel.add(baselineToggle);
       layout7.putConstraint (SpringLayout.WEST,  baselineToggle,5,  SpringLayout.EAST, baselineNoneToggle);
       layout7.putConstraint (SpringLayout.NORTH, baselineToggle,10,  SpringLayout.SOUTH, labelStyle2);      
       fontPanel.add(alignTopToggle);
       layout7.putConstraint (SpringLayout.WEST,  alignTopToggle,5,  SpringLayout.EAST, baselineToggle);
       layout7.putConstraint (SpringLayout.NORTH, alignTopToggle,10,  SpringLayout.SOUTH, labelStyle2);      
       fontPanel.add(alignCenterToggle);
       layout7.putConstraint (SpringLayout.WEST,  alignCenterToggle,5,  SpringLayout.EAST, alignTopToggle);
       layout7.putConstraint (SpringLayout.NORTH, alignCenterToggle,10,  SpringLayout.SOUTH, labelStyle2);      
       fontPanel.add(alignBottomToggle);
       layout7.putConstraint (SpringLayout.WEST,  alignBottomToggle,5,  SpringLayout.EAST, alignCenterToggle);
       layout7.putConstraint (SpringLayout.NORTH, alignBottomToggle,10,  SpringLayout.SOUTH, labelStyle2);      
       fontPanel.add(justifyToggle);
       layout7.putConstraint (SpringLayout.WEST,  justifyToggle,5,  SpringLayout.EAST, alignBottomToggle);
       layout7.putConstraint (SpringLayout.NORTH, justifyToggle,10,  SpringLayout.SOUTH, labelStyle2);      
       fontPanel.add(justifyColToggle);
       layout7.putConstraint (SpringLayout.WEST,  justifyColToggle,5,  SpringLayout.EAST, justifyToggle);
       layout7.putConstraint (SpringLayout.NORTH, justifyColToggle,10,  SpringLayout.SOUTH, labelStyle2);      
       fontPanel.add(justifyIdToggle);
       layout7.putConstraint (SpringLayout.WEST,  justifyIdToggle,5,  SpringLayout.EAST, justifyColToggle);
       layout7.putConstraint (SpringLayout.NORTH, justifyIdToggle,10,  SpringLayout.SOUTH, labelStyle2);      
       fontPanel.add(justifyColIdToggle);
       layout7.putConstraint (SpringLayout.WEST,  justifyColIdToggle,5,  SpringLayout.EAST, justifyIdToggle);
       layout7.putConstraint (SpringLayout.NORTH, justifyColIdToggle,10,  SpringLayout.SOUTH, labelStyle2);      
	   
       // page.mode values map to toggles as follows: 1 none, 2 baseline, 3 top, 4 center, 5
       // bottom, 6 column justify, 7 hidden column variant, 8 justify and 9 hidden justify
       // variant. Other values keep baseline-none.
       if(project.page.mode==1) baselineNoneToggle.setSelected(true);
       if(project.page.mode==2) baselineToggle.setSelected(true);
       if(project.page.mode==3) alignTopToggle.setSelected(true);
       if(project.page.mode==4) alignCenterToggle.setSelected(true);
       if(project.page.mode==5) alignBottomToggle.setSelected(true);
       if(project.page.mode==8) justifyToggle.setSelected(true);
       if(project.page.mode==6) justifyColToggle.setSelected(true);
       if(project.page.mode==9) justifyIdToggle.setSelected(true);
       if(project.page.mode==7) justifyColIdToggle.setSelected(true);

       JLabel labelMarginsL = new JLabel (bundle.getString("Margin"));
       fontPanel.add (labelMarginsL);       
       layout7.putConstraint (SpringLayout.WEST,  labelMarginsL,5,  SpringLayout.WEST, fontPanel);
       layout7.putConstraint (SpringLayout.NORTH, labelMarginsL, 15,  SpringLayout.SOUTH, justifyIdToggle);
       labelMarginsL.setForeground(Color.BLUE);

       JLabel labelMarginsLeft1 = new JLabel (bundle.getString("Left"));
       fontPanel.add (labelMarginsLeft1);       
       layout7.putConstraint (SpringLayout.WEST,  labelMarginsLeft1, 5,  SpringLayout.WEST, fontPanel);
       layout7.putConstraint (SpringLayout.NORTH, labelMarginsLeft1,   10,  SpringLayout.SOUTH, labelMarginsL);

       // Text margins come from page.settings and range from 0 to 100; the left and right values
       // feed the column width label through SpinnerListener.
       SpinnerNumberModel modelML = new SpinnerNumberModel(project.page.settings.leftMm, 0.0, 100.0, (double)0.1f);     
       textMarginLeftSpinner = new JSpinner(modelML);
       fontPanel.add (textMarginLeftSpinner);
       layout7.putConstraint (SpringLayout.WEST,  textMarginLeftSpinner,   5,  SpringLayout.EAST, labelMarginsLeft1);
       layout7.putConstraint (SpringLayout.NORTH, textMarginLeftSpinner,   10,  SpringLayout.SOUTH, labelMarginsL);

       JLabel labelMarginsTop1 = new JLabel (bundle.getString("Top"));
       fontPanel.add (labelMarginsTop1);       
       layout7.putConstraint (SpringLayout.WEST,  labelMarginsTop1, 15,  SpringLayout.EAST, textMarginLeftSpinner);
       layout7.putConstraint (SpringLayout.NORTH, labelMarginsTop1,   10,  SpringLayout.SOUTH, labelMarginsL);

       SpinnerNumberModel modelMT = new SpinnerNumberModel(project.page.settings.topMm, 0.0, 100.0, (double)0.1f);     
       textMarginTopSpinner = new JSpinner(modelMT);
       fontPanel.add (textMarginTopSpinner);
       layout7.putConstraint (SpringLayout.WEST,  textMarginTopSpinner,   5,  SpringLayout.EAST, labelMarginsTop1);
       layout7.putConstraint (SpringLayout.NORTH, textMarginTopSpinner,   10,  SpringLayout.SOUTH, labelMarginsL);

       JLabel labelMarginsRight1 = new JLabel (bundle.getString("Right"));
       fontPanel.add (labelMarginsRight1);       
       layout7.putConstraint (SpringLayout.WEST,  labelMarginsRight1,15,  SpringLayout.EAST, textMarginTopSpinner);
       layout7.putConstraint (SpringLayout.NORTH, labelMarginsRight1,   10,  SpringLayout.SOUTH, labelMarginsL);

       SpinnerNumberModel modelMR = new SpinnerNumberModel(project.page.settings.rightMm, 0.0, 100.0, (double)0.1f);     
       textMarginRightSpinner = new JSpinner(modelMR);
       fontPanel.add (textMarginRightSpinner);
       layout7.putConstraint (SpringLayout.WEST,  textMarginRightSpinner,5,  SpringLayout.EAST, labelMarginsRight1);
       layout7.putConstraint (SpringLayout.NORTH, textMarginRightSpinner,   10,  SpringLayout.SOUTH, labelMarginsL);

       JLabel labelMarginsBottom1 = new JLabel (bundle.getString("Bottom"));
       fontPanel.add (labelMarginsBottom1);       
       layout7.putConstraint (SpringLayout.WEST,  labelMarginsBottom1, 15,  SpringLayout.EAST, textMarginRightSpinner);
       layout7.putConstraint (SpringLayout.NORTH, labelMarginsBottom1,   10,  SpringLayout.SOUTH, labelMarginsL);
       
       SpinnerNumberModel modelMB = new SpinnerNumberModel(project.page.settings.bottomMm, 0.0, 100.0, (double)0.1f);     
       textMarginBottomSpinner = new JSpinner(modelMB);
       fontPanel.add (textMarginBottomSpinner);
       layout7.putConstraint (SpringLayout.WEST,  textMarginBottomSpinner,5,  SpringLayout.EAST, labelMarginsBottom1);
       layout7.putConstraint (SpringLayout.NORTH, textMarginBottomSpinner,   10,  SpringLayout.SOUTH, labelMarginsL);

       // Without text columns, the Font, Image and Text tabs are disabled along with the count
       // controls, and the break count reads 0. With a single column there is no gutter to set.
       if(project.segmentCount == 0)
       {
        tabbedPane.setEnabledAt(1, false);
        tabbedPane.setEnabledAt(2, false);
        tabbedPane.setEnabledAt(6, false);
        separatorField.setEnabled(false);
        calculateButton.setEnabled(false);
        gutterSpinner.setEnabled(false);
        breakLabel.setText("0");
       }
       else
       if(project.segmentCount == 1)
       {
        gutterSpinner.setEnabled(false);
       }
	   
       textMarginLeftSpinner.addChangeListener(new SpinnerListener());
       textMarginRightSpinner.addChangeListener(new SpinnerListener());
       textMarginTopSpinner.addChangeListener(new SpinnerListener());
       textMarginBottomSpinner.addChangeListener(new SpinnerListener());
	
       // The text is editable only when the sheet settings are unmodified and spacing.rightMargin
       // is non-zero. Otherwise every input is disabled, OK included, and fontMissing is cleared.
       if(!project.layout.sheet.settings.modified && project.spacing.rightMargin != 0)
       {
        textPane.setEditable(true);
       }
       else
       {
        textPane.setEditable(false);
        descriptionArea.setEditable(false);
        okButton.setEnabled(false);
        penColorButton.setEnabled(false);
        brushColorButton.setEnabled(false);
        borderColorButton.setEnabled(false);
        fillColorButton.setEnabled(false);
        printColorButton.setEnabled(false);
        calculateButton.setEnabled(false);
        chooseImageButton.setEnabled(false);
        openFileButton.setEnabled(false);
        saveButton.setEnabled(false);	   
        editImageButton.setEnabled(false);	   
        penTransparentBox.setEnabled(false);
        flowCheckBox.setEnabled(false);        
        drawImageCheckBox.setEnabled(false);
        brushTransparentBox.setEnabled(false);
        visualAsGeneralBox.setEnabled(false);
        printNameImageCheckBox.setEnabled(false);    
        printCountCheckBox.setEnabled(false);
        showInfoCheckBox.setEnabled(false);
        printPathImageCheckBox.setEnabled(false);            
        printNameTextCheckBox.setEnabled(false);
        printPathTextCheckBox.setEnabled(false);    
        printFillingCheckBox.setEnabled(false);
        nameField.setEnabled(false);
        imagePathField.setEnabled(false);
        separatorField.setEnabled(false);
        styleCombo.setEnabled(false);      
        charStyleCombo.setEnabled(false);      
        paragraphStyleCombo.setEnabled(false);      
        penStyleCombo.setEnabled(false);      
        penWidthSpinner.setEnabled(false);
        borderWidthSpinner.setEnabled(false);
        columnsSpinner.setEnabled(false);
        textMarginLeftSpinner.setEnabled(false);
        textMarginTopSpinner.setEnabled(false);
        textMarginRightSpinner.setEnabled(false);
        textMarginBottomSpinner.setEnabled(false);
        imageMarginLeftSpinner.setEnabled(false);
        imageMarginTopSpinner.setEnabled(false);
        imageMarginRightSpinner.setEnabled(false);
        imageMarginBottomSpinner.setEnabled(false);
        gutterSpinner.setEnabled(false);
        baselineNoneToggle.setEnabled(false);
        baselineToggle.setEnabled(false);
        alignTopToggle.setEnabled(false);
        alignBottomToggle.setEnabled(false);    
        alignCenterToggle.setEnabled(false);
        justifyToggle.setEnabled(false);
        justifyIdToggle.setEnabled(false);
        justifyColToggle.setEnabled(false);
        justifyColIdToggle.setEnabled(false);
        borderLeftToggle.setEnabled(false); 
        borderRightToggle.setEnabled(false); 
        borderTopToggle.setEnabled(false); 
        borderBottomToggle.setEnabled(false); 
        borderDiagonal1Toggle.setEnabled(false); 
        borderDiagonal2Toggle.setEnabled(false); 
        capButtToggle.setEnabled(false);
        capRoundToggle.setEnabled(false); 
        capSquareToggle.setEnabled(false);
        lineCenterToggle.setEnabled(false); 
        lineInsideToggle.setEnabled(false); 
        lineOutsideToggle.setEnabled(false); 
        showTextCheckBox.setEnabled(false);
        brushTextureCombo.setEnabled(false);      
        penTextureCombo.setEnabled(false);    
        brushTextureButton.setEnabled(false);
        penTextureButton.setEnabled(false);
        project.layout.sheet.settings.fontMissing = false;	   
       }
       // A zero extraMargin makes the text and description read-only and disables the text style
       // combos and the file buttons.
       if( project.spacing.extraMargin == 0)
       {
        textPane.setEditable(false);
        descriptionArea.setEditable(false);
        charStyleCombo.setEnabled(false);      
        paragraphStyleCombo.setEnabled(false);      
        openFileButton.setEnabled(false);
        saveButton.setEnabled(false);
       }
	
       // The same zero extraMargin also disables choosing and editing the block image.
       if( project.spacing.extraMargin == 0)
       {
        chooseImageButton.setEnabled(false);
        editImageButton.setEnabled(false);
       }
	
       // Closing from the title bar follows the Cancel logic with a two-way prompt: OK keeps the
       // edits by storing the settings, Cancel restores a copy of the backup layout and the
       // original path, and either way the dialog closes.
       this.addWindowListener(new WindowAdapter() {
		  public void windowClosing(WindowEvent e) {
			  if (!saved) 
			  {
				  int response = JOptionPane.showConfirmDialog(null,
						  bundle.getString("SaveText"),
						  "Warning",
						  JOptionPane.OK_CANCEL_OPTION);
				  if (response == JOptionPane.OK_OPTION) 
				  {
					  storeSettings(true);
				  }
				  else
				  {
					  project.textLayout = backupModel.copy();
					  project.textPath = "";
					  project.textPath = originalPath;
					  new RTFEditorKit();
					  new DefaultStyledDocument();
				  }
			  }
			  confirmAndClose();
		  }
       });
	 
    }
    
   /**
    * Writes the whole document text with '1' appended into project.pageNumber, or "" if reading
    * fails. It then restores the sheet scale, refreshes the page, re-enables task-grid painting
    * and disposes the dialog.
    */
   public void confirmAndClose() 
   {
	try {
		project.pageNumber = styledDoc.getText(0, styledDoc.getLength()) + '1';
	} catch (BadLocationException e) {
		project.pageNumber = "";
		 JOptionPane.showMessageDialog(null, "Error! ObjProp: 10", "Error! ObjProp: 10", JOptionPane.OK_OPTION);
	}
	   // This must follow the constructor's scale change; skipping it would leave the sheet at
	   // scale 1.0 after the dialog closes.
	   project.layout.sheet.settings.scaleFactor = savedScale;
	   project.layout.sheet.settings.mainWindow.refreshPage();
	   project.layout.sheet.settings.maketFrame.taskGrid.paintState = 0;
	   
      dispose ();
   }

   /**
    * Copies every control back into project. With finalCommand false (from calculate), only
    * geometry, styles, flags and margins are written. With true (OK, or the save prompts), the
    * fill count and percentage are also recomputed and the image preview is rebuilt.
    */
   public void storeSettings(boolean finalCommand)
   {
        project.text      = nameField.getText ();       
             project.borderStyle.backgroundColor   = fillColor;
             project.borderStyle.foregroundColor   = borderColor;
		 // The border width spinner holds an Integer, so its string parses straight to int.
		 Object str = borderWidthSpinner.getValue();		 
		 project.borderStyle.lineWidth = Integer.parseInt(str.toString());
		 int tCode0 = 0;
		 int tCode = 0;
		 // 100 marks a transparent fill; tCode0 is always passed as 0.
		 if(brushTransparentBox.isSelected()==true)  tCode = 100;
		 String url;
		 byte tCode1 = 0;
		// A texture index of 1 or more stores index+1 with that index's path. For example, index 3
		// gives code 4 and brushTextures[3]. Index 0 gives code 1 with no path.
		if(brushTextureCombo.getSelectedIndex() >0)
		{
			url = brushTextures.elementAt(brushTextureCombo.getSelectedIndex()).toString();
			tCode1 = (byte)(brushTextureCombo.getSelectedIndex()+1);
			// The ninth item exists only for a custom image, and choosing it stores code 100
			// instead of 9.
			if(brushTextureCombo.getSelectedIndex()==brushTextureCombo.getItemCount()-1 && brushTextureCombo.getItemCount()==9) tCode1 = 100;
		}
		else
		{
			url = "";
			tCode1 = (byte)(brushTextureCombo.getSelectedIndex()+1);
		}

		// borderStyle is rebuilt from scratch with all four sides on and both diagonals off; the
		// side toggles feed only fillStyle here.
		project.borderStyle = new BorderRenderer(borderColor, Integer.parseInt(str.toString()), 
								   fillColor, (byte)tCode0, (byte)tCode, 
								   true, true, true, true, false, false, tCode1, url);

        project.fillStyle.backgroundColor     = brushColor;
        project.fillStyle.foregroundColor     = penColor;
		// The pen width spinner holds a Double; it is parsed again from its string for the new
		// fillStyle.
		Object penValue = penWidthSpinner.getValue();		 
        project.fillStyle.lineWidth = Float.parseFloat(penValue.toString());
		int penCode = 0;
		 if(penTransparentBox.isSelected()==true)  penCode = 100;
		String penUrl;
		byte penCode1;
		if(penTextureCombo.getSelectedIndex() >0)
		{
		penUrl = penTextures.elementAt(penTextureCombo.getSelectedIndex()).toString();
	    penCode1 = (byte)(penTextureCombo.getSelectedIndex()+1);
		if(penTextureCombo.getSelectedIndex()==penTextureCombo.getItemCount()-1 && penTextureCombo.getItemCount()==9)
			penCode1 = 100;
		}
		else
		{
		penUrl = "";
		penCode1 = (byte)(penTextureCombo.getSelectedIndex()+1);
		}
		
		// Side flags are passed in the order left, top, right, bottom, then the two diagonals.
		// This matches borderLeft to borderDiag2 as the constructor reads them.
		project.fillStyle = new BorderRenderer(penColor, Float.parseFloat(penValue.toString()), 
								   brushColor, (byte)tCode0, (byte)penCode, 
								   borderLeftToggle.isSelected(), 
								   borderTopToggle.isSelected(), 
								   borderRightToggle.isSelected(), 
								   borderBottomToggle.isSelected(),
								   borderDiagonal1Toggle.isSelected(),
								   borderDiagonal2Toggle.isSelected(),
								   penCode1, penUrl);

		 // Cap, join and alignment are set after the renderer is built, from whichever toggle of
		 // each group is selected.
		 if(capButtToggle.isSelected()) project.fillStyle.cap = 0;
		 if(capRoundToggle.isSelected()) project.fillStyle.cap = 1;
		 if(capSquareToggle.isSelected()) project.fillStyle.cap = 2;
		 if(joinMiterToggle.isSelected()) project.fillStyle.join = 0;
		 if(joinRoundToggle.isSelected()) project.fillStyle.join = 1;
		 if(joinBevelToggle.isSelected()) project.fillStyle.join = 2;

		 if(lineCenterToggle.isSelected()) project.fillStyle.mode = 0;
		 if(lineInsideToggle.isSelected()) project.fillStyle.mode = 1;
		 if(lineOutsideToggle.isSelected()) project.fillStyle.mode = 2;

		 project.fillStyle.lineStyle = (byte)penStyleCombo.getSelectedIndex();
        // A clipped block takes its visual border from the pen settings, and borderColor,
        // fillColor and the border width spinner are ignored.
        project.clipped = visualAsGeneralBox.isSelected();
		if(project.clipped)
		{
	        // Width conversion: penWidth × 0.353 × pointsPerMm. For example, pen width 2 gives
	        // 0.706 × pointsPerMm. Colors, side toggles, transparency and texture are taken from
	        // the pen settings.
	        project.borderStyle  = new BorderRenderer(penColor, 
				(float)((Float.parseFloat(penValue.toString())*0.353)*
					project.layout.sheet.settings.pointsPerMm), 
								   brushColor, (byte)tCode0, (byte)penCode, 
								   borderLeftToggle.isSelected(), 
								   borderTopToggle.isSelected(), 
								   borderRightToggle.isSelected(), 
								   borderBottomToggle.isSelected(),
								   borderDiagonal1Toggle.isSelected(),
								   borderDiagonal2Toggle.isSelected(),
								   penCode1, penUrl);
		
		 if(capButtToggle.isSelected()) project.borderStyle.cap = 0;
		 if(capRoundToggle.isSelected()) project.borderStyle.cap = 1;
		 if(capSquareToggle.isSelected()) project.borderStyle.cap = 2;
		 if(joinMiterToggle.isSelected()) project.fillStyle.join = 0;
		 if(joinRoundToggle.isSelected()) project.fillStyle.join = 1;
		 if(joinBevelToggle.isSelected()) project.fillStyle.join = 2;

		 if(joinMiterToggle.isSelected()) project.borderStyle.join = 0;
		 if(joinRoundToggle.isSelected()) project.borderStyle.join = 1;
		 if(joinBevelToggle.isSelected()) project.borderStyle.join = 2;

		 if(lineCenterToggle.isSelected()) project.borderStyle.mode = 0;
		 if(lineInsideToggle.isSelected()) project.borderStyle.mode = 1;
		 if(lineOutsideToggle.isSelected()) project.borderStyle.mode = 2;

		 project.borderStyle.lineStyle = (byte)penStyleCombo.getSelectedIndex();
		}
		 // The column list value is a string, so it is parsed to int; gutterSpinner gives a
		 // Double.
		 int setWidth        = Integer.parseInt(columnsSpinner.getValue().toString());
		 Object val = gutterSpinner.getValue();
		 double setGutter = Double.parseDouble(val.toString());
		 
		 // A changed column count always stores the gutter, and runs layoutRegions only for a
		 // count above 0. An unchanged count runs layoutRegions only if the gutter differs in
		 // hundredths: 2.004 against 2.001 compares 200 with 200 and does nothing.
		 if(setWidth!=project.segmentCount)
		 {
		   project.segmentCount = setWidth;
		   project.scale = Double.parseDouble(val.toString());
		   if(setWidth>0) 
			project.layoutRegions();
		 }
		 else
 		  if(((int)(setGutter*100))!=((int)(project.scale*100)))
		 {
		   project.scale = Double.parseDouble(val.toString());
		   project.layoutRegions();
		 }

        project.autoFit           = flowCheckBox.isSelected();
        project.showPercent      = printFillingCheckBox.isSelected();
        project.showFileName     = printCountCheckBox.isSelected();
        project.showCellCount    = printNameImageCheckBox.isSelected();
        project.useFullImagePath    = printPathImageCheckBox.isSelected();
        project.showTemplate     = printNameTextCheckBox.isSelected();
        project.useFullTemplatePath     = printPathTextCheckBox.isSelected();
        project.showTop          = showInfoCheckBox.isSelected();
        
        project.textColor        = printColor;
        // page.paragraphStyle receives the default paragraph style index, which the constructor reads back
        // from paragraphStyles.
        project.page.paragraphStyle = styleCombo.getSelectedIndex();
        // The margin spinners hold Doubles, copied to page.settings for the text and to
        // imageSource.data for the image.
        val = textMarginLeftSpinner.getValue();
        project.page.settings.leftMm  = Double.parseDouble(val.toString());
        val = textMarginTopSpinner.getValue();
		project.page.settings.topMm   = Double.parseDouble(val.toString());
        val = textMarginRightSpinner.getValue();
		project.page.settings.rightMm = Double.parseDouble(val.toString());
        val = textMarginBottomSpinner.getValue();
        project.page.settings.bottomMm = Double.parseDouble(val.toString());
        val = imageMarginLeftSpinner.getValue();
		project.imageSource.data.leftMm   = Double.parseDouble(val.toString());
        val = imageMarginTopSpinner.getValue();
		project.imageSource.data.topMm    = Double.parseDouble(val.toString());
        val = imageMarginRightSpinner.getValue();
		project.imageSource.data.rightMm  = Double.parseDouble(val.toString());
        val = imageMarginBottomSpinner.getValue();
        project.imageSource.data.bottomMm = Double.parseDouble(val.toString());
        // Index 1 is the middle slot of the " A " mask, that is, the fill character.
        project.fillChar   = separatorField.getText().charAt(1);
        project.note      = descriptionArea.getText();
		if(showTextCheckBox.isSelected())
		 project.flags = 1;
		else
		 project.flags = 0;
		// Blocks without text columns, and read-only blocks, get a zero count and percentage;
		// otherwise countFittingChars and computeFillPercent recompute both.
		if(finalCommand)
		{
		  if(project.segmentCount==0 || readOnly)
		  {
		   project.cellCount = 0;
		   project.percent = 0;
		  }
		  else
		  {
		   project.countFittingChars(false);
		   project.computeFillPercent(0, false);
		  }
		   
		project.imageSource.path = imagePathField.getText();
		project.imageSource.dirty       = drawImageCheckBox.isSelected();
		// The preview image is rebuilt only when Draw Image is checked; otherwise, or if the file
		// does not open as an image, project.image is set to null.
		if(project.imageSource.dirty)
		{
		  Opener op = new Opener();
		  ImagePlus image = null;
		  try {image = op.openImage(project.imageSource.path);}
		  catch (OutOfMemoryError ex){JOptionPane.showMessageDialog(null, "Error! ObjProp: 13", "Error! ObjProp: 13", JOptionPane.OK_OPTION);
		   image = null;
		  }
		  if(image!=null) 
		  {
		   if(image.getImage()!=null) 
           { 		
		   // fit the image into a square preview of the document's size
		   float compw = image.getWidth()*0.1f;
		   // Comparing progress/compw with progress/comph comes down to width < height. A taller
		   // image, for example 200×400 with progress 100, becomes 50×100; a wider one, 400×200,
		   // becomes 100×50.
		   float ratioHor = project.layout.sheet.settings.progress/compw;
		   float comph = image.getHeight()*0.1f;
		   if(ratioHor>project.layout.sheet.settings.progress/comph) 
			{
			 project.image =
			new BufferedImage((int)(project.layout.sheet.settings.progress*1.0f/image.getHeight()*image.getWidth()), 
			project.layout.sheet.settings.progress, BufferedImage.TYPE_INT_RGB);
			project.image.createGraphics().drawImage(image.getImage().getScaledInstance(-1, project.layout.sheet.settings.progress, Image.SCALE_DEFAULT), 0, 0, null);
			}
		   else
		   {
	 		  project.image = 
			    new BufferedImage(project.layout.sheet.settings.progress, 
				(int)(project.layout.sheet.settings.progress*1.0f*image.getHeight()/image.getWidth()), 
				BufferedImage.TYPE_INT_RGB);
			  project.image.createGraphics().drawImage(image.getImage().getScaledInstance(project.layout.sheet.settings.progress, -1, Image.SCALE_DEFAULT), 0, 0, null);
			}
 		 image = null; 
		   }
		   else
		   project.image = null;
		  }
		  else
		  project.image = null;
		}
		else
		{
        project.image = null;
		}
		}
  }
   
  /**
   * Writes the controls into the block without the final step, counts the characters that fit at
   * scale 1.0 around a page refresh, restores the scale and shows the new cellCount.
   * SpinnerListener also runs it whenever the column count becomes non-zero.
   */
  public void calculate()
  {
   storeSettings(false);
   double scl = project.layout.sheet.settings.scaleFactor;
   project.layout.sheet.settings.scaleFactor = 1.0;
   project.layout.sheet.settings.mainWindow.refreshPage();
   project.countFittingChars(false);
   project.layout.sheet.settings.scaleFactor = scl;
   project.layout.sheet.settings.mainWindow.refreshPage();
   breakLabel.setText(Integer.toString(project.cellCount));
  }
  
  /**
   * Opens an image chooser. Mode 0 fills imagePathField and enables Edit for a readable image,
   * mode 1 adds the file as the custom pen texture and any other mode as the custom brush texture.
   * The method returns true when the user approved a file.
   */
  public boolean chooseTexture(byte mode)
  {
       JFileChooser chooser = new JFileChooser();
	   ImagePreview previewPane = new ImagePreview(chooser);
		 
	   chooser.setDialogTitle(bundle.getString("Open") + "..");
       chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	     String exts[] = {"jpg", "jpeg"};
	     ExtensionFilter filterJpg = new ExtensionFilter (exts, "JPG files");
	     ExtensionFilter filterGif = new ExtensionFilter ("gif", "GIF files");
	     ExtensionFilter filterPng = new ExtensionFilter ("png", "PNG files");
	     ExtensionFilter filterBmp = new ExtensionFilter ("bmp", "BMP files");
	     String exts1[] = {"tif", "tiff"};
	     ExtensionFilter filterTiff = new ExtensionFilter (exts1, "TIFF files");

	     chooser.addChoosableFileFilter (filterJpg);
	     chooser.addChoosableFileFilter (filterGif);
	     chooser.addChoosableFileFilter (filterPng);
	     chooser.addChoosableFileFilter (filterBmp);
	     chooser.addChoosableFileFilter (filterTiff);
		 chooser.setAccessory(previewPane);
         // The first configured image directory, if any, is the starting folder.
         if(project.layout.sheet.settings.mainWindow.settings.imageDirs.size()!=0) 	   
          {
           String dirName = (String)project.layout.sheet.settings.mainWindow.settings.imageDirs.elementAt(0);
	       chooser.setCurrentDirectory(new File(dirName));
          }          
	   int returnVal = chooser.showOpenDialog(TextEditorDialog.this);
	   if (returnVal == JFileChooser.APPROVE_OPTION) 
	   {
		   // In mode 0 the path is shown even if the file cannot be read; Edit is enabled only
		   // when Opener yields an image with pixels.
		   if(mode==0)
		   {
		   File file = chooser.getSelectedFile();
		   imagePathField.setText(file.getPath());
           if(file.exists())
	        {
			 Opener op = new Opener();
			 ImagePlus image = null;
			  try {image = op.openImage(file.getPath());}
			  catch (OutOfMemoryError ex) {image = null;}
           if(image!=null) 
			{
			  if(image.getImage()!=null) editImageButton.setEnabled(true);
			  else editImageButton.setEnabled(false);
			}
			else editImageButton.setEnabled(false);
			image = null;
	 	  }
		  else
			  editImageButton.setEnabled(false);
		   }
		   else
		   {
		 // In texture modes the thumbnail follows the 16-pixel rule used in the constructor. A
		 // file that does not open as an image changes neither combo.
		 ImageIcon icon = null;
		 File file = chooser.getSelectedFile();
	    
          Opener op = new Opener();
	      ImagePlus image = null;
          try {image = op.openImage(file.getPath());}catch (OutOfMemoryError ex) {icon = null;}
		 ImageIcon icon1 = new ImageIcon();
		 if(image!=null) 
		 {
		 if(image.getImage()!=null) 
			{
    	       icon1.setImage(image.getImage());
			   if(icon1.getIconWidth()<=16 && icon1.getIconHeight()<=16)
	           icon = icon1; 
			   else if(icon1.getIconWidth()>icon1.getIconHeight())
				  icon = new ImageIcon(icon1.getImage().getScaledInstance(16, -1, Image.SCALE_DEFAULT));
			   else
				  icon = new ImageIcon(icon1.getImage().getScaledInstance(-1, 16, Image.SCALE_DEFAULT));
         	 }
			 else {icon = null;}
		 }
		 image = null;
		  
		 if(icon!=null)
		 {
	   textureIcons[8] = icon;
	   if(mode==1)
	   {
		// A list that already has nine paths already has a custom entry, so slot 8 is replaced in
		// both the combo and the path list; otherwise the ninth entry is appended. Either way the
		// custom entry becomes the selection.
		if(penTextures.size()==9)
		{
	     penTextureCombo.removeItemAt(8);
	     penTextureCombo.addItem(textureIcons[8]);
		 penTextures.setElementAt(file.getPath(), 8);
	     penTextureCombo.setSelectedIndex(8);
		}
		else
		{
   	     penTextureCombo.addItem(textureIcons[8]);
		 penTextures.add(file.getPath());
	     penTextureCombo.setSelectedIndex(8);
		}
	   }
	   else
	   if(brushTextures.size()==9)
		{
	     brushTextureCombo.removeItemAt(8);
	     brushTextureCombo.addItem(textureIcons[8]);
		 brushTextures.setElementAt(file.getPath(), 8);
	     brushTextureCombo.setSelectedIndex(8);
		}
		else
		{	 
  	     brushTextureCombo.addItem(textureIcons[8]);
		 brushTextures.add(file.getPath());
	     brushTextureCombo.setSelectedIndex(8);
		}
		 }
		   }
         return true;
	   }
	   return false;
  }

  /**
   * Opens the image editor on the current path, then shows in imagePathField the editor's filePath
   * as it stands when setVisible returns.
   */
  public void editImage()
  {
        ImageEditDialog lp = new ImageEditDialog(
                                   project.layout.sheet.settings.mainWindow,
                                   project.layout.sheet.settings.mainWindow.settings,
                                   bundle.getString("EditImg"), project, imagePathField.getText());
        lp.setVisible(true);
        imagePathField.setText(lp.filePath);
  }
  
  
  /**
   * Lets the user pick a text file and a filter, records the filter choice in project.alignment,
   * loads the file and then stores its path as textPath.
   */
  public void openFile()
  {
   JFileChooser chooser = new JFileChooser();
	 
   chooser.setDialogTitle("Open..");
   chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
   ExtensionFilter filter1 = new ExtensionFilter ("txt", "Text files");
   ExtensionFilter filter2 = new ExtensionFilter ("txt", "Text files (DOS)");
   ExtensionFilter filter3 = new ExtensionFilter ("rtf", "RTF files (default)");
   ExtensionFilter filter4 = new ExtensionFilter ("rtf", "RTF files (utf)");
   ExtensionFilter filter5 = new ExtensionFilter ("rtf", "RTF files (cp1251)");
   ExtensionFilter filter6 = new ExtensionFilter ("am3", "AM text files");

   // Filter order in the chooser: RTF default, RTF utf, RTF cp1251, text, DOS text, AM.
   chooser.addChoosableFileFilter (filter3);
   chooser.addChoosableFileFilter (filter4);
   chooser.addChoosableFileFilter (filter5);
   chooser.addChoosableFileFilter (filter1);
   chooser.addChoosableFileFilter (filter2);
   chooser.addChoosableFileFilter (filter6);
   
   chooser.setFileFilter(filter3);
   File file = new File(project.textPath);
   // For an existing stored file, the chooser starts in that file's folder (JFileChooser uses a
   // file's parent directory). The filter follows the extension first, and project.alignment then
   // overrides it.
   if(file.exists() && project.textPath.trim().isEmpty()==false)
	  {
	   chooser.setCurrentDirectory(new File(project.textPath));

       String ext = getExtension(new File(project.textPath));
	   if(ext != null && ext.toLowerCase().equals("txt")) chooser.setFileFilter(filter1);
	   if(ext != null && ext.toLowerCase().equals("rtf")) chooser.setFileFilter(filter3);
        // alignment 0 to 5 select text, RTF default, RTF utf, RTF cp1251, DOS text and AM, the
        // same values written back below.
        if(project.alignment == 0) chooser.setFileFilter(filter1);
        if(project.alignment == 1) chooser.setFileFilter(filter3);
        if(project.alignment == 2) chooser.setFileFilter(filter4);
        if(project.alignment == 3) chooser.setFileFilter(filter5);
        if(project.alignment == 4) chooser.setFileFilter(filter2);
        if(project.alignment == 5) chooser.setFileFilter(filter6);
	  }
      // A configured work directory, or failing that the sheet's description path, replaces the
      // start folder chosen above.
      if(project.layout.sheet.settings.mainWindow.settings.workDir.length()!=0) 
       chooser.setCurrentDirectory(new File(project.layout.sheet.settings.mainWindow.settings.workDir));
	  else
      if(project.layout.sheet.settings.description.length()!=0) 
       chooser.setCurrentDirectory(new File(project.layout.sheet.settings.description));

      int returnVal = chooser.showOpenDialog(TextEditorDialog.this);
      if (returnVal == JFileChooser.APPROVE_OPTION) 
	   {
	     // The chosen filter becomes project.alignment; the plain text filter, and any other
	     // filter, give 0.
	     int al = 0;
         if(chooser.getFileFilter() == filter3) al = 1;
         if(chooser.getFileFilter() == filter4) al = 2;
         if(chooser.getFileFilter() == filter5) al = 3;
         if(chooser.getFileFilter() == filter2) al = 4;
         if(chooser.getFileFilter() == filter6) al = 5;
         project.alignment = (byte)al;
 		   loadFile(chooser.getSelectedFile().getPath());
		   project.textPath =  chooser.getSelectedFile().getPath();
	   }
  }

  /**
   * Rebuilds the document and project.textLayout from a txt, rtf or am3 file. A missing extension
   * counts as txt, and any other extension leaves the document unchanged. The document listener is
   * detached during the rebuild, and afterwards the text counts as unsaved and the gauge is
   * refreshed.
   */
  public void loadFile(String path)
  {
    File file = new File(path);
	// The style combos are re-enabled first; a file that cannot be written disables them again
	// below.
	charStyleCombo.setEnabled(true);
	paragraphStyleCombo.setEnabled(true);
    if(!file.exists())
    { 
     JOptionPane.showMessageDialog(null, "Cannot open file!");
     return ;
    }

	 // A file that cannot be written makes the pane read-only along with the style combos.
	 if(!file.canWrite())
	 {
       textPane.setEditable(false);
       charStyleCombo.setEnabled(false);      
       paragraphStyleCombo.setEnabled(false);      
	 }
	 // probe whether the file can be opened for writing
	 FileOutputStream outs = null;
		  // Opening in append mode probes write access without truncating the file. Success makes
		  // the pane editable; FileNotFoundException keeps it read-only.
		  try {outs = new FileOutputStream(file, true);
	       try {outs.close();
			 textPane.setEditable(true);
			  }
		catch (IOException e) 
		{
       charStyleCombo.setEnabled(false);      
       paragraphStyleCombo.setEnabled(false);      
       textPane.setEditable(false);
		}
		  }
		 catch (FileNotFoundException exception)
		 {
		 textPane.setEditable(false);
       charStyleCombo.setEnabled(false);      
       paragraphStyleCombo.setEnabled(false);      
		  try {
			   if (outs != null)
			    outs.close();
		      } 
		catch (IOException e) {
		}
		}
	 
    // The rebuilt text uses unzoomed style sizes, so the zoom offset starts again from 0.
    fontSizeOffset = 0;
 	 // Detached so the bulk inserts below are not also inserted into textLayout one character at a
 	 // time by insertUpdate.
 	 styledDoc.removeDocumentListener(docListener);  

    String ext = getExtension(file);
    String stripedRtf = new String();

    if (ext == null)
	 {
	   ext = "txt";
	 }
    if(ext.toLowerCase().equals("txt"))
    {
        // Plain text sets tiled to false, and RTF sets it to true.
        project.tiled = false;
		project.textLayout.clearAll();
		textPane.setContentType("text/rtf; charset=CP866");
		textPane.setText("");
        try {
			Reader reader = new FileReader(file);
			char biuffer[] = new char[4096];
			int n;
			// setContentType may install a new document, so the CyrillicDocument is put back
			// before its content is cleared.
			textPane.setStyledDocument(styledDoc);
			styledDoc.remove(0, styledDoc.getLength());
			String input = new String();
			try {
			// FileReader decodes with the platform default charset; the whole file is collected
			// into one string in chunks of 4096 characters.
			while ((n = reader.read(biuffer, 0, biuffer.length)) != -1)
			  input += new String(biuffer, 0, n);
			} finally {
			reader.close();
			}
			String s;
			// The text is re-encoded as cp1251 bytes, then decoded as cp866 for the DOS filter
			// (alignment 4) or with the platform default charset for everything else.
			if(project.alignment == 4)
			{
			s = new String(input.getBytes("cp1251"), "cp866");
			styledDoc.insertString(0, s, null);
			}
			else
			{
			s = new String(input.getBytes("cp1251"));
			styledDoc.insertString(0, s, null);
			}
	 
            // The default paragraph style is merged over the whole text (replace false); bit 8
            // also sets strike-through here.
            ParStyle style1 = (ParStyle)(project.layout.sheet.settings.paragraphStyles.elementAt(project.page.paragraphStyle));
	  SimpleAttributeSet newset1 = new SimpleAttributeSet();
			  StyleConstants.setFontFamily(newset1, style1.fontName);
			  StyleConstants.setFontSize(newset1, (int)style1.spaceBefore);
			  if((style1.alignment & 1) == 1) StyleConstants.setBold(newset1, true);
			  if((style1.alignment & 2) == 2) StyleConstants.setItalic(newset1, true);
       if((style1.alignment & 8) == 8) StyleConstants.setStrikeThrough(newset1, true);
			  if((style1.alignment & 4) == 4) StyleConstants.setUnderline(newset1, true);
			  styledDoc.setCharacterAttributes(0, styledDoc.getLength() + 1, newset1, false);
            caretAttributes = styledDoc.getCharacterElement(0).getAttributes();
			   // A fresh layout receives every character with style 0, the same value the am3
			   // branch passes as a Handle's index.
			   project.textLayout = new CharLayout(project);
            CharStyle inchar = (CharStyle)project.layout.sheet.settings.characterStyles.elementAt(0);
			  for(int i=0;i<s.length();i++)
			  {
			  project.textLayout.insertChar(s.charAt(i), i, 0);
			  }
	 		
          } catch (BadLocationException e) {
        	  JOptionPane.showMessageDialog(null, "Error! ObjProp: 15", "Error! ObjProp: 15", JOptionPane.OK_OPTION);
        	}
        catch (IOException ioe) {
        	JOptionPane.showMessageDialog(null, "Error! ObjProp: 16", "Error! ObjProp: 16", JOptionPane.OK_OPTION);
        }
      
    }
    else
    if(ext.toLowerCase().equals("rtf"))
    {
        project.tiled = true;
        textPane.setContentType("text/rtf");

        try {
				styledDoc.remove(0, styledDoc.getLength());
		  } catch (BadLocationException e) {
			JOptionPane.showMessageDialog(null, "Error! ObjProp: 17", "Error! ObjProp: 17", JOptionPane.OK_OPTION);
		  }

		 project.textLayout.clearAll();

		// RTFEditorKit reads the RTF into styledDoc; the bytes are recoded first, according to
		// project.alignment.
		RTFEditorKit htmlKit = new RTFEditorKit();
		textPane.setDocument(styledDoc);
		textPane.setEditorKit(htmlKit);
   	    try {
	     FileInputStream ins = new FileInputStream(file.getPath());
         DataInputStream insMain = new DataInputStream(ins);
		 
           file.length();
           byte[] buffer1 = new byte[4000];
		   int n;
         try {
  		 // Raw bytes are turned into a string with the default charset, 4000 bytes at a time, and
  		 // then turned back into bytes below.
  		 while ((n = insMain.read(buffer1, 0, buffer1.length)) != -1)
			{
			  stripedRtf += new String(buffer1, 0, n);
			}

         } finally {
         insMain.close();
         ins.close();
         }

      } catch (IOException eio) 
	  {
		JOptionPane.showMessageDialog(null, "Error! ObjProp: 18", "Error! ObjProp: 18", JOptionPane.OK_OPTION);
      }

  		 try {
			ByteArrayInputStream bainpstream;
			// alignment 1 decides the Cyrillic recoding by the marker that saveFile writes;
			// alignment 2 reads the bytes with no recoding; any other value, cp1251 included,
			// recodes. With recoding on, CyrillicDocument reinterprets each inserted string as
			// cp1251.
			if(project.alignment == 1)
			{
			// files written by this program are stored without the Cyrillic recoding
			if(stripedRtf.indexOf("examplesoft")>=0)
			{
			styledDoc.setCyrillic(false);
			}
			else
			{
			styledDoc.setCyrillic(true);
			}
			bainpstream = new ByteArrayInputStream(stripedRtf.getBytes("cp1251"));
			}
			else if(project.alignment == 2)
			{
			styledDoc.setCyrillic(false);
			bainpstream = new ByteArrayInputStream(stripedRtf.getBytes());
			}
			else
			{
			styledDoc.setCyrillic(true);
			bainpstream = new ByteArrayInputStream(stripedRtf.getBytes("cp1251"));
			}
	  		 try 
			 {
				// Reading starts at offset 0 of the just-emptied document.
				htmlKit.read(bainpstream, styledDoc, 0);
		      } 
  		    catch (BadLocationException e) 
		      {
				  JOptionPane.showMessageDialog(null, "Error! ObjProp: 19", "Error! ObjProp: 19", JOptionPane.OK_OPTION);
	          } 
            textPane.setDocument(styledDoc);
         } catch (FileNotFoundException e1) {
			 JOptionPane.showMessageDialog(null, "Error! ObjProp: 20", "Error! ObjProp: 20", JOptionPane.OK_OPTION);
        } catch (IOException ioe) {
			 JOptionPane.showMessageDialog(null, "Error! ObjProp: 21", "Error! ObjProp: 21", JOptionPane.OK_OPTION);
	}
	  
          // The default paragraph style then replaces the character attributes over the whole text
          // (replace true), so the file's own character formatting does not survive.
          ParStyle style1 = (ParStyle)(project.layout.sheet.settings.paragraphStyles.elementAt(project.page.paragraphStyle));
            SimpleAttributeSet newset1 = new SimpleAttributeSet();
          StyleConstants.setFontFamily(newset1, style1.fontName);
          StyleConstants.setFontSize(newset1, (int)style1.spaceBefore);
          if((style1.alignment & 1) == 1) StyleConstants.setBold(newset1, true);
          if((style1.alignment & 2) == 2) StyleConstants.setItalic(newset1, true);
          if((style1.alignment & 8) == 8) StyleConstants.setStrikeThrough(newset1, true);
          if((style1.alignment & 4) == 4) StyleConstants.setUnderline(newset1, true);
          styledDoc.setCharacterAttributes(0, styledDoc.getLength() + 1, newset1, true);
          caretAttributes = styledDoc.getCharacterElement(0).getAttributes();
	  // The layout is rebuilt from the document text, one character at a time with style 0.
	  project.textLayout = new CharLayout(project);
		  for(int i=0;i<styledDoc.getLength();i++)
		  {
		  try {
		  project.textLayout.insertChar(styledDoc.getText(i, 1).charAt(0), i, 0);
		  } catch (BadLocationException e) {
		  }
		  }
       
     }
     else if(ext.toLowerCase().equals("am3")) 
   	  {
     boolean status = false;
     // A temporary block with the same position and size receives the AM file; its text and styles
     // are copied across and it is then disposed.
     LayoutBlock block = new LayoutBlock(project.column, project.row, project.columns, project.rows, project.layout);

       try {
         FileInputStream ins = new FileInputStream(file.getPath());
         DataInputStream insMain = new DataInputStream(ins);

        try {
			status = block.load(insMain, -1, false, false, true);
	         insMain.close();
             ins.close();
            } catch (IOException eio) {
			JOptionPane.showMessageDialog(null, "Cannot read file!", "Error", JOptionPane.OK_OPTION);
         }
      } catch (FileNotFoundException e) {
		JOptionPane.showMessageDialog(null, "Cannot open file!", "Error", JOptionPane.OK_OPTION);
      }
	  // Only a successful load replaces the text; a failed one still clears and rebuilds the
	  // document from the current layout below.
	  if(status)
      {
		project.textLayout.clearAll();
		 project.textLayout = new CharLayout(project);
			   // Characters are inserted with their own style index, Handle.index, so character
			   // styles survive the copy.
			   if(block.textLayout.chars.size()!=0)
				{
 			  for(int i=0;i<block.textLayout.chars.size();i++)
			  {
			   Handle handle = (Handle)block.textLayout.chars.elementAt(i);
			   char kind     = handle.kind;
			   int  applyMode     = handle.index;
			   project.textLayout.insertChar(kind, i, applyMode);
			  }
			  }
            // Paragraph styles are copied by line position, up to the number of lines the new
            // layout actually has.
            for(int i=0;i<block.textLayout.lines.size();i++)
			{
	   		  Band par = (Band)block.textLayout.lines.elementAt(i);
			  if(i<project.textLayout.lines.size())
			  {
	   		  Band par1 = (Band)project.textLayout.lines.elementAt(i);
			  par1.index = par.index;
			  project.textLayout.setLineStyle(i, par1.index);
			  }
		    }
            for(int i=0;i<block.textLayout.chars.size();i++)
			{
	   		  Handle par = (Handle)block.textLayout.chars.elementAt(i);
			  if(i<project.textLayout.chars.size())
			  {
			  project.textLayout.setCharStyle(i, par.index);
			  }
		    }
		// The combos are refilled with listening off, so the resulting SELECTED events do not
		// restyle the text; the selection rules match the constructor's.
		listening = false;
        charStyleCombo.removeAllItems();
        for (int i = 0; i < project.layout.sheet.settings.characterStyles.size (); i++) 
      {
        CharStyle charItem = (CharStyle)project.layout.sheet.settings.characterStyles.elementAt(i);    
        charStyleCombo.addItem(charItem.name);
      }  
      charStyleCombo.addItem("ParStyle");
	   if(project.textLayout.chars.size()>0)
	   {
	   if(((Handle)project.textLayout.chars.elementAt(0)).index>=0)
	   {
	   CharStyle charStyle = (CharStyle)project.layout.sheet.settings.characterStyles.elementAt(((Handle)project.textLayout.chars.elementAt(0)).index);
       charStyleCombo.setSelectedItem(charStyle.name);
	   }
	   else
	   {
	   charStyleCombo.setSelectedItem("ParStyle");
	   }
	   }
	   else
	   {
	   CharStyle charStyle = (CharStyle)project.layout.sheet.settings.characterStyles.elementAt(0);
       charStyleCombo.setSelectedItem(charStyle.name);
	   }
        paragraphStyleCombo.removeAllItems();
        for (int i = 0; i < project.layout.sheet.settings.paragraphStyles.size (); i++) 
      {
        ParStyle parItem = (ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(i);    
        paragraphStyleCombo.addItem(parItem.name);
      }  
	   ParStyle inStyle;
	   if(project.textLayout.lines.size()>0)
	   {
	   inStyle = (ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(((Band)project.textLayout.lines.elementAt(0)).index);    
	   }
	   else
	   {
	   inStyle = (ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(0);    
	   }
       paragraphStyleCombo.setSelectedItem(inStyle.name);
		listening = true;
     }
	 block.dispose();

         // The document is then rebuilt from the copied layout, paragraph by paragraph, exactly as
         // in the constructor.
         try {
				styledDoc.remove(0, styledDoc.getLength());
		  } catch (BadLocationException e) {
			JOptionPane.showMessageDialog(null, "Error! ObjProp: 17", "Error! ObjProp: 17", JOptionPane.OK_OPTION);
		  }
	  
          ParStyle style1 = (ParStyle)(project.layout.sheet.settings.paragraphStyles.elementAt(project.page.paragraphStyle));

            SimpleAttributeSet newset1 = new SimpleAttributeSet();
          StyleConstants.setFontFamily(newset1, style1.fontName);
          StyleConstants.setFontSize(newset1, (int)style1.spaceBefore);
          if((style1.alignment & 1) == 1) StyleConstants.setBold(newset1, true);
          if((style1.alignment & 2) == 2) StyleConstants.setItalic(newset1, true);
          if((style1.alignment & 4) == 4) StyleConstants.setUnderline(newset1, true);
 
       for (int i = 0; i < project.textLayout.lines.size(); i++) 
	   {
	   Band par = (Band)project.textLayout.lines.elementAt(i);
	   boolean emptyLine = true;
	   for(int j = par.start; j < par.start+par.length; j++)
	   {
	   String codeLine = "";
	   Handle inchar = (Handle)project.textLayout.chars.elementAt(j);
	   codeLine = codeLine + inchar.kind;
	   if(inchar.index>=0) emptyLine = false;
		  try {
		   styledDoc.insertString(styledDoc.getLength(), codeLine, newset1);
		  } catch (BadLocationException e) {
			  JOptionPane.showMessageDialog(null,
					  "Error4: ins text " + e.toString() + "|" + "");
		  }
	   }
	   
	   ParStyle outStyle = (ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(par.index);
	   StyleConstants.setFontFamily(newset1, outStyle.fontName);
	   StyleConstants.setFontSize(newset1, (int)outStyle.spaceBefore+fontSizeOffset);
	   StyleConstants.setForeground(newset1, outStyle.color);
	   if((outStyle.alignment & 1)==1)
	    StyleConstants.setBold(newset1, true);
	   else
	    StyleConstants.setBold(newset1, false);
	   if((outStyle.alignment & 2)==2)
	    StyleConstants.setItalic(newset1, true);
	   else
	    StyleConstants.setItalic(newset1, false);
	   if((outStyle.alignment & 4)==4)
	    StyleConstants.setUnderline(newset1, true);
	   else
	    StyleConstants.setUnderline(newset1, false);


	   styledDoc.setCharacterAttributes(par.start, par.length, newset1, true);
	   if(outStyle.outlineLevel==0) StyleConstants.setAlignment(newset1, 0);
	   if(outStyle.outlineLevel==1) StyleConstants.setAlignment(newset1, 1);
	   if(outStyle.outlineLevel==2) StyleConstants.setAlignment(newset1, 2);
	   if(outStyle.outlineLevel==3 || outStyle.outlineLevel==4) StyleConstants.setAlignment(newset1, 3);
		  
	   StyleConstants.setFirstLineIndent(newset1,
	   (float)(((double)outStyle.lineSpacing)*project.layout.sheet.settings.pointsPerMm));
	   
	   textPane.setParagraphAttributes(newset1, true); 	
		   
	   if(!emptyLine)
	   {
		for(int j = par.start; j < par.start+par.length; j++)
		{
			Handle inchar = (Handle)project.textLayout.chars.elementAt(j);
			if(inchar.index>=0)
			{
				   newset1 = new SimpleAttributeSet();
			CharStyle charStyle = (CharStyle)project.layout.sheet.settings.characterStyles.elementAt(inchar.index);
   					   StyleConstants.setFontFamily(newset1, charStyle.fontName);
   					   StyleConstants.setFontSize(newset1, (int)charStyle.fontSize);
   					   StyleConstants.setForeground(newset1, charStyle.color);
   					   if((charStyle.alignment & 1)==1)
   					    StyleConstants.setBold(newset1, true);
   					   else
   					    StyleConstants.setBold(newset1, false);
   					   if((charStyle.alignment & 2)==2)
   					    StyleConstants.setItalic(newset1, true);
   					   else
   					    StyleConstants.setItalic(newset1, false);
   					   if((charStyle.alignment & 4)==4)
   					    StyleConstants.setUnderline(newset1, true);
   					   else
   					    StyleConstants.setUnderline(newset1, false);
   					   styledDoc.setCharacterAttributes(j, 1, newset1, true);
			}
		}
	   } // if line is not empty

	   String parFin = "";
	   if(i<project.textLayout.lines.size()-1)
	    parFin = parFin + "\n";
            
	   try {
		   styledDoc.insertString(styledDoc.getLength(), parFin, newset1);
	   } catch (BadLocationException e) {
		   JOptionPane.showMessageDialog(null,
				   "Error5: ins text " + e.toString() + "|" + "");
	   }
        
	   }

      }
	  // Re-attached only after the rebuild, so user edits are tracked again from here on.
	  styledDoc.addDocumentListener(docListener);  
      // A loaded file counts as unsaved text for the close prompts, while Save waits for the next
      // edit.
      saved=false; saveButton.setEnabled(false);
	  updateStatus(0);
   }

  /**
   * Asks for a target file and writes the document as txt, rtf or am3 by extension, after
   * confirming any overwrite. It then updates textPath, the gauge and the saved flag.
   */
  public void saveFile()
  {     
   textPane.getText();

     JFileChooser chooser = new JFileChooser();

   chooser.setDialogTitle("Save..");
   chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
   ExtensionFilter filter1 = new ExtensionFilter ("rtf", "RTF files");
   ExtensionFilter filter2 = new ExtensionFilter ("txt", "Text files");
   ExtensionFilter filter3 = new ExtensionFilter ("am3", "AM text files");

   // Filter order in the save chooser: AM, text, RTF; a stored path preselects the filter matching
   // its ending.
   chooser.addChoosableFileFilter (filter3);
   chooser.addChoosableFileFilter (filter2);
   chooser.addChoosableFileFilter (filter1);
     
   if(project.textPath.trim().isEmpty()==false)
	  {
	   File file = new File(project.textPath);
	   chooser.setCurrentDirectory(file);
	   chooser.setSelectedFile(file);

	  if(file.getName().endsWith("txt")) chooser.setFileFilter(filter2);
	  if(file.getName().endsWith("am3")) chooser.setFileFilter(filter3);
	  if(file.getName().endsWith("rtf")) chooser.setFileFilter(filter1);
	  }
      int returnVal = chooser.showSaveDialog(TextEditorDialog.this);
      if(returnVal == JFileChooser.APPROVE_OPTION) 
       {
        File filnam = chooser.getSelectedFile();

    String f = filnam.getPath();
    // A name without a known ending gets one from the chosen filter, and alignment is set to
    // match: .txt gives 0, .am3 gives 5 and .rtf gives 2 (RTF utf).
    if(!filnam.getName().endsWith("txt") && !filnam.getName().endsWith("am3") 
		&& !filnam.getName().endsWith("rtf"))
	{
     if(chooser.getFileFilter() == filter2) {f = filnam.getPath() + ".txt";project.alignment =0; }
     if(chooser.getFileFilter() == filter3) {f = filnam.getPath() + ".am3";project.alignment =5; }
     if(chooser.getFileFilter() == filter1) {f = filnam.getPath() + ".rtf";project.alignment =2; }
    }

    File file = new File(f);
    // Declining the overwrite prompt returns before anything is changed.
    if(file.exists()) 
          {
		   int response = JOptionPane.showConfirmDialog(null,
						bundle.getString("File") + " " + filnam.getName() + " " + bundle.getString("ReplaceFile"), 
						"Warning",
						JOptionPane.OK_CANCEL_OPTION);
		   if (response != JOptionPane.OK_OPTION) return;           
         }
      
      // textPath is updated before writing. The zoom is then undone step by step, so font sizes
      // are written at their style values.
      project.textPath  = f;
      while (fontSizeOffset > 0) zoomOut();
      while (fontSizeOffset < 0) zoomIn();

      file = new File(f);
      boolean written = false;
      String ext = getExtension(file);
      // A name without an extension is written as plain text.
      if (ext == null) ext = "txt";
      
      // Text is written through FileWriter in the platform default charset, using chunks of up to
      // 4096 characters.
      if(ext.toLowerCase().equals("txt"))
      {
    try {
      
		Writer writer = new FileWriter(file);
        try {
        final int CHARWIDTH = 4096;
        Segment biuffer = new Segment();
        biuffer.setPartialReturn(true);
		int charsRemaining = styledDoc.getLength();
        int offset = 0;
        // With partial return, getText may give fewer characters than asked, so offsets advance by
        // biuffer.count. For example, 10000 characters are written as 4096, 4096 and 1808 when the
        // document returns full chunks. Each chunk is followed by a 10 ms pause.
        while (charsRemaining > 0) {
          styledDoc.getText(offset, Math.min(CHARWIDTH, charsRemaining), biuffer);
          writer.write(biuffer.array, biuffer.offset, biuffer.count);
          charsRemaining -= biuffer.count;
          offset += biuffer.count;
          try {
            Thread.sleep(10);
          } catch (InterruptedException ie) {
			  JOptionPane.showMessageDialog(null, "Error! ObjProp: 22", "Error! ObjProp: 22", JOptionPane.OK_OPTION);
          }
        }
        writer.flush();
        } finally {
        writer.close();
        }
        written = true;
      } catch(final IOException ioe) 
      {
        final String message = ioe.getMessage();
        // The IOException message is shown later on the event thread; written stays false.
        SwingUtilities.invokeLater(new Runnable() 
		{
          public void run() {
            JOptionPane.showMessageDialog(null,
                "Could not save file: " + message,
                "Error saving file",
                JOptionPane.ERROR_MESSAGE);
          }
        });
      } catch (BadLocationException ble1) 
      {
		  JOptionPane.showMessageDialog(null, "Error! ObjProp: 23", "Error! ObjProp: 23", JOptionPane.OK_OPTION);
      }
	 	 
      }
     // The RTF is produced in memory first, so the marker can be inserted before the bytes reach
     // the file.
     if(ext.toLowerCase().equals("rtf"))
     {
	  	  RTFEditorKit htmlKit = new RTFEditorKit();

  	    ByteArrayOutputStream baoutstream = new ByteArrayOutputStream();
	  	    try { 
				htmlKit.write(baoutstream, styledDoc, 0, styledDoc.getLength());
		  } catch (BadLocationException ble) 
			{
		  	 JOptionPane.showMessageDialog(null, "Error! ObjProp: 24", "Error! ObjProp: 24", JOptionPane.OK_OPTION);
		    } 
		    catch (IOException ioe) 
			{
				JOptionPane.showMessageDialog(null, "Error! ObjProp: 25", "Error! ObjProp: 25", JOptionPane.OK_OPTION);
		    } 
      baoutstream.toByteArray();
	   
      // The marker goes right after the first closing brace, the one loadFile looks for with the
      // RTF default filter. Text without any brace is written unchanged.
      String stripedRtf = new String(baoutstream.toByteArray(), 0, baoutstream.toByteArray().length);
	  int ct;
	  // mark the file as written by this program
	  if((ct = stripedRtf.indexOf("}"))>=0)
	   stripedRtf = (new StringBuffer(stripedRtf)).insert(ct+1, "{\\info{\\author examplesoft}}").toString();
	    try {
  		  FileOutputStream outs = new FileOutputStream(file);
      DataOutputStream outsMain = new DataOutputStream(outs);
	       try {
			   // getBytes uses the platform default charset, and written becomes true only if the
			   // whole write succeeds.
			   outsMain.write(stripedRtf.getBytes()); 
			   outsMain.close();
               outs.close();
               written = true;
            } catch (IOException eio) {
		    	JOptionPane.showMessageDialog(null, "Error! ObjProp: 26", "Error! ObjProp: 26", JOptionPane.OK_OPTION);
           } finally {
             try { outsMain.close(); } catch (IOException e2) { }
           }
         } catch (FileNotFoundException e) {
			 JOptionPane.showMessageDialog(null, "Error! ObjProp: 27", "Error! ObjProp: 27", JOptionPane.OK_OPTION);
      }

     }

     if(ext.toLowerCase().equals("am3")) 
   	  {
         try {
  		   FileOutputStream outs = new FileOutputStream(file);
           DataOutputStream outsMain = new DataOutputStream(outs);
		   try {
	         // In AM format the block writes itself; its return value decides whether the text
	         // counts as saved.
	         written = project.save(outsMain, -1, true, true, true, false, true, null);
	         outsMain.close();
             outs.close();
	     	   } catch (IOException eio) 
		 		{
		        JOptionPane.showMessageDialog(null, "Cannot write to template!", "Error", JOptionPane.OK_OPTION);
				}
            } catch (FileNotFoundException e) 
		 		{
		        JOptionPane.showMessageDialog(null, "Cannot save to template!", "Error", JOptionPane.OK_OPTION);
		 		}
     } //-save to am3

      textPane.setStyledDocument(styledDoc);

      // remove the zoom offset from the font sizes of each run
      SimpleAttributeSet newset2;
	  // This pass walks the characters in runs of equal font size and sets each run to its size
	  // minus fontSizeOffset. The offset is already 0 here, so each run keeps its own size.
	  int startPos = 0;
	  int lastPos = 0;
	  int length = 0;
	  int fontSize = (int)(((ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(project.page.paragraphStyle)).spaceBefore);
	 if(styledDoc.getLength()>0) 
	 {
	  fontSize = StyleConstants.getFontSize(styledDoc.getCharacterElement(startPos).getAttributes()); 
	 }	 
         for (int i = 0; i < styledDoc.getLength(); i++) 
         {
			 length++;
             AttributeSet a = styledDoc.getCharacterElement(i).getAttributes();
             if(StyleConstants.getFontSize(a) != fontSize)
			 {
		      newset2 = new SimpleAttributeSet();
			  StyleConstants.setFontSize(newset2, fontSize-fontSizeOffset);
			  styledDoc.setCharacterAttributes(lastPos, length, newset2, false);
		      lastPos = i;
			  fontSize = StyleConstants.getFontSize(a); 
			  length = 0;
			 }
         }
		       newset2 = new SimpleAttributeSet();
			  StyleConstants.setFontSize(newset2, fontSize-fontSizeOffset);
			  styledDoc.setCharacterAttributes(lastPos, length, newset2, false);  

      RTFEditorKit htmlKit = new RTFEditorKit();
      textPane.setStyledDocument(styledDoc);
  	  ByteArrayOutputStream baoutstream = new ByteArrayOutputStream();
  	    try { 
				htmlKit.write(baoutstream, styledDoc, 0, styledDoc.getLength());
		  } catch (BadLocationException ble) 
			{
		  	 JOptionPane.showMessageDialog(null, "Error! ObjProp: 28", "Error! ObjProp: 28", JOptionPane.OK_OPTION);
		    } 
		    catch (IOException ioe) 
			{
		  		 JOptionPane.showMessageDialog(null, "Error! ObjProp: 29", "Error! ObjProp: 29", JOptionPane.OK_OPTION);
		    }

      baoutstream.toByteArray();
      new String(baoutstream.toByteArray(), 0, baoutstream.toByteArray().length);
      updateStatus(0);
      // saved follows the write result, so a failed write still prompts on close; Save stays
      // disabled until the next edit.
      saved = written;
      saveButton.setEnabled(false);
    }

  }
  // ****************************************
  //   Reload
  // ****************************************
  public void reload()
  {
    // Re-reads the file at textPath, with the current alignment deciding its recoding.
    loadFile(project.textPath);
	updateStatus(0);
  }

  /**
   * Recomputes project's fill figures and refreshes the gauge and both counters. It does nothing
   * for read-only blocks.
   */
  public void updateStatus(int line) 
  {
   
	if(readOnly) return;
    if(line<0)
	{
	int charPos = textPane.getCaretPosition() - 1;
	byte b;
	if(charPos >= 0) 
	{
	  try 
	  {
	   b = (byte)textPane.getText(charPos, 1).charAt(0);
	   if (b == 0x0A || b == 0x0d) 
	   {
		charPos = textPane.getCaretPosition();
	   }
	  } catch (BadLocationException ble) 
	  {
	   charPos = textPane.getCaretPosition();
	  }
	} 
    else
	{ 
	   charPos++;
	}  
	}

 	// computeFillPercent updates percent, glyphCount and lineCount, which the labels read below.
 	project.computeFillPercent(0, false);
        percentLabel.setText(Integer.toString(project.percent) + "%");
	   percentLabel.setForeground(Color.WHITE);
	// 300 pixels stand for 100% and overfull values are clamped: 60% gives 180 pixels.
	int i2 = 300*project.percent/100;			   
	if(i2>300) 
		i2 = 300;
	progressBar.setPreferredSize(new Dimension(i2, 18));
	// Under 90% the bar is blue, from 90% to 97% magenta and from 98% red. For example, 95% paints
	// magenta.
	if(project.percent<90) progressBar.setBackground(Color.BLUE);
	if(project.percent>=90 && project.percent<98) progressBar.setBackground(Color.MAGENTA);
	if(project.percent>=98) progressBar.setBackground(Color.RED);
       realCountLabel.setText(bundle.getString("RealCountSymb")+": " + Integer.toString(project.glyphCount));
       realCountParLabel.setText(bundle.getString("RealCountPar")+": " + Integer.toString(project.lineCount));
  }


  /**
   * Grows every character's font size by 1 point and records the step in fontSizeOffset. Only the
   * size attribute changes, because the set is merged (replace false).
   */
  public void zoomIn() 
  {
  fontSizeOffset++;
  SimpleAttributeSet newset2;
  int startPos = 0;
  int lastPos = 0;
  int length = 0;
  int fontSize = (int)(((ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(project.page.paragraphStyle)).spaceBefore);
 if(styledDoc.getLength()>0) 
 {
  fontSize = StyleConstants.getFontSize(styledDoc.getCharacterElement(startPos).getAttributes());
 }	 
         // Runs of equal size are found by comparing each character with the current run size; at
         // each change, the run so far is set to that size plus 1. For example, sizes 12,12,14 end
         // as 13,13,15, because the final run's update overwrites the last character.
         for (int i = 0; i < styledDoc.getLength(); i++) 
         {
			 length++;
             AttributeSet a = styledDoc.getCharacterElement(i).getAttributes();
             if(StyleConstants.getFontSize(a) != fontSize)
			 {
		      newset2 = new SimpleAttributeSet();
			  StyleConstants.setFontSize(newset2, fontSize+1);
			  styledDoc.setCharacterAttributes(lastPos, length, newset2, false);
		      lastPos = i;
			  fontSize = StyleConstants.getFontSize(a); 
			  length = 0;
			 }
         }
		// The last run, left open when the loop ends, is written here.
		length++;
	      newset2 = new SimpleAttributeSet();
		  StyleConstants.setFontSize(newset2, fontSize+1);
		  styledDoc.setCharacterAttributes(lastPos, length, newset2, false);  

  }

  /**
   * Shrinks every font size by 1 point the same way and then re-syncs the style combos to the
   * caret.
   */
  public void zoomOut() 
  {
  fontSizeOffset--;
  SimpleAttributeSet newset2;
  int startPos = 0;
  int lastPos = 0;
  int length = 0;
  int fontSize = (int)(((ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(project.page.paragraphStyle)).spaceBefore);
 if(styledDoc.getLength()>0) 
 {
  fontSize = StyleConstants.getFontSize(styledDoc.getCharacterElement(startPos).getAttributes());
 }	 
         for (int i = 0; i < styledDoc.getLength(); i++) 
         {
			 length++;
             AttributeSet a = styledDoc.getCharacterElement(i).getAttributes();
             if(StyleConstants.getFontSize(a) != fontSize)
			 {
		      newset2 = new SimpleAttributeSet();
			  StyleConstants.setFontSize(newset2, fontSize-1);
			  styledDoc.setCharacterAttributes(lastPos, length, newset2, false);
		      lastPos = i;
			  fontSize = StyleConstants.getFontSize(a); 
			  length = 0;
			 }
         }
		length++;
	      newset2 = new SimpleAttributeSet();
		  StyleConstants.setFontSize(newset2, fontSize-1);
		  styledDoc.setCharacterAttributes(lastPos, length, newset2, false);  
	  updateStyleCombos();
  }

  /**
   * Returns the lower-cased text after the last dot, or null when the name has no dot. For
   * example, "a.b.RTF" gives "rtf", "name." gives "" and "README" gives null.
   */
  public String getExtension(File f) {
   String s = f.getName();
   if(s!=null) {
     int i = s.lastIndexOf('.');
     if(i<0) return null;
     return s.substring(i+1).toLowerCase();
   }
   return null;
  }

  /**
   * Handles every button, toggle and checkbox of the dialog by comparing the event source with the
   * dialog's fields. Several branches write into project at once, rather than waiting for
   * storeSettings.
   */
  class ButtonListener implements ActionListener 
  {
   public void actionPerformed (ActionEvent e) 
   {
     // OK on a modified sheet, or with a zero rightMargin, sets fontMissing; OK then stores
     // everything and closes.
     if (e.getSource () == okButton)
     {
         if (project.layout.sheet.settings.modified || project.spacing.rightMargin == 0)
		 {
            project.layout.sheet.settings.fontMissing = true;
         }     
          storeSettings(true);
          confirmAndClose();
     }
     if (e.getSource () == calculateButton)
     {
          calculate();
	 }
	 // With unsaved text Cancel asks Yes, No or Cancel: Yes stores and closes, No restores the
	 // backup layout and path and closes, and Cancel (or closing the prompt) keeps the dialog
	 // open. With no unsaved text it simply closes.
	 if (e.getSource() == cancelButton) 
	 {
         if (!saved) 
		 {
             int response = JOptionPane.showConfirmDialog(null,
			               bundle.getString("SaveText"),
				           bundle.getString("SaveTextA"),
						   JOptionPane.YES_NO_CANCEL_OPTION,
						   JOptionPane.QUESTION_MESSAGE);
				 if (response == JOptionPane.YES_OPTION) 
				 {
					storeSettings(true);
                    confirmAndClose();
                 }
				 if (response == JOptionPane.NO_OPTION) 
				 {
	                // The backup object itself becomes the block's layout here, while window
	                // closing restores a copy of it.
	                project.textLayout = backupModel;
					project.textPath = "";
 					project.textPath = originalPath;
					new RTFEditorKit();
					new DefaultStyledDocument();
                    confirmAndClose();
                 }				 
         } else
		 {
             confirmAndClose();
         }
	 }
     // The color chooser starts from the swatch color. A null result, meaning the chooser was
     // cancelled, keeps both the field and the swatch unchanged.
     if (e.getSource () == penColorButton)
     {
      Color tmpColor = JColorChooser.showDialog(null, bundle.getString("ChooseColor"), 
                           penColorPanel.getBackground());
      if (tmpColor != null) 
      {
        penColor = tmpColor;
        penColorPanel.setBackground(penColor);
      }
     }
     if (e.getSource () == brushColorButton)
     {
      Color tmpColor = JColorChooser.showDialog(null, bundle.getString("ChooseColor"), 
                   brushColorPanel.getBackground());
      if (tmpColor != null) 
      {
        brushColor = tmpColor;
        brushColorPanel.setBackground(brushColor);
      }
     }
     // A transparent pen style hides the brush color and disables the pen texture; unchecking
     // restores them.
     if (e.getSource () == penTransparentBox)
     {
           if(penTransparentBox.isSelected()==false)
           {
         brushColorButton.setEnabled(true);
	 	 brushColorPanel.setVisible(true);
         penTextureButton.setEnabled(true);
	 	 penTextureCombo.setEnabled(true);
		 }
		 else
		 {
         brushColorButton.setEnabled(false);
	 	 brushColorPanel.setVisible(false);
         penTextureButton.setEnabled(false);
	 	 penTextureCombo.setEnabled(false);
		 }
     }
     if (e.getSource () == borderColorButton)
     {
      Color tmpColor = JColorChooser.showDialog(null, bundle.getString("ChooseColor"), 
                           borderColorPanel.getBackground());
      if (tmpColor != null) 
      {
        borderColor = tmpColor;
        borderColorPanel.setBackground(borderColor);
      }
     }
     if (e.getSource () == fillColorButton)
     {
      Color tmpColor = JColorChooser.showDialog(null, bundle.getString("ChooseColor"), 
                           fillColorPanel.getBackground());
      if (tmpColor != null) 
      {
        fillColor = tmpColor;
        fillColorPanel.setBackground(fillColor);
      }
     }
     // A transparent visual fill hides the fill color and disables the brush texture; unchecking
     // restores them.
     if (e.getSource () == brushTransparentBox)
     {
           if(brushTransparentBox.isSelected()==false)
           {
         fillColorButton.setEnabled(true);
	 	 fillColorPanel.setVisible(true);
         brushTextureButton.setEnabled(true);
         brushTextureCombo.setEnabled(true);
		 }
		 else
		 {
         fillColorButton.setEnabled(false);
	 	 fillColorPanel.setVisible(false);
         brushTextureButton.setEnabled(false);
         brushTextureCombo.setEnabled(false);
		 }
     }
     // Linking the visual style to the general one disables the whole visual section; unlinking
     // enables it.
     if (e.getSource () == visualAsGeneralBox)
     {
	 	 if(visualAsGeneralBox.isSelected())
         {
			fillColorButton.setEnabled(false);
	 	    fillColorPanel.setVisible(false);
			borderColorButton.setEnabled(false);
	 	    borderColorPanel.setVisible(false);
            borderWidthSpinner.setEnabled(false);
			brushTextureButton.setEnabled(false);
			brushTextureCombo.setEnabled(false);
			brushTransparentBox.setVisible(false);
		 }
		 else
	      {
	        fillColorButton.setEnabled(true);
	    	fillColorPanel.setVisible(true);
	        borderColorButton.setEnabled(true);
	    	borderColorPanel.setVisible(true);
            borderWidthSpinner.setEnabled(true);
			brushTextureButton.setEnabled(true);
			brushTextureCombo.setEnabled(true);
            brushTransparentBox.setVisible(true);
	      }
           // The transparency state is applied last, so after unlinking a transparent fill keeps
           // its color and texture disabled. This also runs after linking, so while
           // brushTransparentBox is unchecked the fill color and texture remain enabled.
           if(brushTransparentBox.isSelected()==false)
           {
         fillColorButton.setEnabled(true);
	 	 fillColorPanel.setVisible(true);
         brushTextureButton.setEnabled(true);
	 	 brushTextureCombo.setEnabled(true);
		 }
		 else
		 {
         fillColorButton.setEnabled(false);
	 	 fillColorPanel.setVisible(false);
         brushTextureButton.setEnabled(false);
	 	 brushTextureCombo.setEnabled(false);
		 }
     }
     if (e.getSource () == printColorButton)
     {
      Color tmpColor = JColorChooser.showDialog(null, bundle.getString("ChooseColor"), 
                           printColorPanel.getBackground());
      if (tmpColor != null) 
      {
        printColor = tmpColor;
        printColorPanel.setBackground(printColor);
      }
     }
     // A full-path option is only available while its name option is checked.
     if (e.getSource () == printNameImageCheckBox)
     {
       printPathImageCheckBox.setEnabled(printNameImageCheckBox.isSelected());
     }
     if (e.getSource () == printNameTextCheckBox)
     {
       printPathTextCheckBox.setEnabled(printNameTextCheckBox.isSelected());
     }
     // The image button uses mode 0, the pen texture button mode 1 and the brush texture button
     // mode 2.
     if (e.getSource () == chooseImageButton)
     {
	  chooseTexture((byte)0);
     }
     if (e.getSource () == editImageButton)
     {
		 editImage();
	 }
     if (e.getSource () == openFileButton)
     {
		  openFile();
	 }
     if (e.getSource () == saveButton)
     {
		 saveFile();
	 }
     if (e.getSource () == zoomInButton)
     {
		 zoomIn();
	 }
     if (e.getSource () == zoomOutButton)
     {
		 zoomOut();
	 }
     if (e.getSource () == brushTextureButton)
     {
		chooseTexture((byte)2);
	 }
     if (e.getSource () == penTextureButton)
     {
	 	 chooseTexture((byte)1);
	 }
     // Alignment toggles write page.mode straight away. The cancel paths do not restore page.mode,
     // so a click here takes effect even if the dialog is cancelled.
     if (e.getSource () == baselineNoneToggle)
     {
	 project.page.mode = 1;
     }
     if (e.getSource () == baselineToggle)
     {
	 project.page.mode = 2;
     }
     if (e.getSource () == alignTopToggle)
     {
	 project.page.mode = 3;
     }
     if (e.getSource () == alignCenterToggle)
     {
	 project.page.mode = 4;
     }
     if (e.getSource () == alignBottomToggle)
     {
	 project.page.mode = 5;
     }
     if (e.getSource () == justifyToggle)
     {
	 project.page.mode = 8;
     }
     if (e.getSource () == justifyColToggle)
     {
	 project.page.mode = 6;
     }
     if (e.getSource () == justifyIdToggle)
     {
	 project.page.mode = 9;
     }
     if (e.getSource () == justifyColIdToggle)
     {
	 project.page.mode = 7;
     }
   }
  }
  
  /**
   * Keeps the column width label, the column-dependent controls and the pen color swatch in step
   * with the spinners as they change.
   */
  class SpinnerListener implements ChangeListener
  {
	public void stateChanged(ChangeEvent e) 
	{
     // The gutter and the left and right text margins update only the width label. The label uses
     // the same formula as the constructor, with a zero gutter when there are no columns.
     if (e.getSource () == gutterSpinner || e.getSource () == textMarginLeftSpinner || e.getSource () == textMarginRightSpinner)
     {
		   double gutterWidth = Double.parseDouble(gutterSpinner.getValue().toString());
		   double setWidth = Integer.parseInt(columnsSpinner.getValue().toString());
           double leftMarginWidth = Double.parseDouble(textMarginLeftSpinner.getValue().toString());
           double rightMarginWidth = Double.parseDouble(textMarginRightSpinner.getValue().toString());
		   if(setWidth == 0.0) gutterWidth = 0;
		   BigDecimal number = BigDecimal.valueOf((project.columns*(project.layout.sheet.columnWidthMm+project.layout.sheet.columnGapMm)-project.layout.sheet.columnGapMm-leftMarginWidth-rightMarginWidth-gutterWidth*(setWidth-1.0))/setWidth);
		   number = number.setScale(2, BigDecimal.ROUND_DOWN);
	       widthLabel.setText(bundle.getString("Width") + ": " + number.toString());
	 }
     // Choosing 0 columns disables the Font, Image and Text tabs, the fill character and the count
     // controls. Any other count enables them, disables the gutter for 1 column and runs
     // calculate.
     if (e.getSource () == columnsSpinner)
     {
		   int setWidth = Integer.parseInt(columnsSpinner.getValue().toString());
		 if(setWidth==0) 
		 {
           tabbedPane.setEnabledAt(1, false);
           tabbedPane.setEnabledAt(2, false);
           tabbedPane.setEnabledAt(6, false);
           separatorField.setEnabled(false);
           gutterSpinner.setEnabled(false);
           calculateButton.setEnabled(false);
     	   breakLabel.setText("0");
		 }
		 else
		 {
           tabbedPane.setEnabledAt(1, true);
           tabbedPane.setEnabledAt(2, true);
           tabbedPane.setEnabledAt(6, true);
           separatorField.setEnabled(true);
           gutterSpinner.setEnabled(true);
		   
	 if(setWidth==1)
	  gutterSpinner.setEnabled(false);
           calculateButton.setEnabled(true);
		   // calculate calls storeSettings(false), so changing the column count already writes
		   // most controls into the block, and it relays out the regions if the count changed.
		   calculate();
		   double gutterWidth = Double.parseDouble(gutterSpinner.getValue().toString());
		   double columnCount = Integer.parseInt(columnsSpinner.getValue().toString());
           double leftMarginWidth = Double.parseDouble(textMarginLeftSpinner.getValue().toString());
           double rightMarginWidth = Double.parseDouble(textMarginRightSpinner.getValue().toString());
		   if(columnCount == 0.0) gutterWidth = 0;
		   BigDecimal number = BigDecimal.valueOf((project.columns*(project.layout.sheet.columnWidthMm+project.layout.sheet.columnGapMm)-project.layout.sheet.columnGapMm-leftMarginWidth-rightMarginWidth-gutterWidth*(columnCount-1.0))/columnCount);
		   number = number.setScale(2, BigDecimal.ROUND_DOWN);
	       widthLabel.setText(bundle.getString("Width") + ": " + number.toString());
		   updateStatus(0);
		 }
	 }
     if (e.getSource () == penWidthSpinner)
     {
			Object val = penWidthSpinner.getValue();
			// (int)(w*100) is 0 only for widths under 0.01, so with this model's 0.25 steps only a
			// width of 0 hides the pen color; 0.25 gives 25 and shows it.
			if(((int)(Double.parseDouble(val.toString())*100))==0) 
			{
			 penColorButton.setEnabled(false);
			 penColorPanel.setVisible(false);
			}
			else
			{
			 penColorButton.setEnabled(true);
			 penColorPanel.setVisible(true);
			}
     }
	}
    }
    /**
     * Mirrors every document change into project.textLayout, marks the text unsaved and enables
     * Save.
     */
    class DocumentUpdateListener implements DocumentListener 
  {
     /**
      * Runs after the insertion, so getText at the event offsets returns the new characters.
      */
     public void insertUpdate(DocumentEvent e) 
     {
		try {
     // Marks the keystroke as typing, so the key-release handler leaves the style combos alone.
     typingFlag = 1;
     saveButton.setEnabled(true);
    saved=false;
      int charPos = e.getOffset() - 1;
	  byte b;
	if(charPos >= 0) 
	{
	  try 
	  {
	   b = (byte)textPane.getText(charPos, 1).charAt(0);
	   if (b == 0x0A || b == 0x0d) 
	   {
		charPos = e.getOffset();
	   }
	  } catch (BadLocationException ble) 
	  {
	  	charPos = e.getOffset();
	  }
	} 
    else
	{ 
	   charPos++;
	}  
      int l = project.textLayout.lineOf(charPos);
    for(int i=e.getOffset();i<e.getOffset()+e.getLength();i++)
     {
	  // Each inserted character goes into textLayout at the same offset with -2 as its style
	  // value.
	  project.textLayout.insertChar(styledDoc.getText(i, 1).charAt(0), i, -2);
	 }    
	 updateStatus(l);
		}catch (Exception e1)
		{
			// Any failure while mirroring the insert is reported in one message box, and the
			// remaining characters of that insert are skipped.
			JOptionPane.showMessageDialog(null, "Error! ObjProp: 35", "Error! ObjProp: 35", JOptionPane.OK_OPTION);
		}
     }

     /**
      * Mirrors a removal. The position is chosen in the same way as for inserts, and the text read
      * is the text left after the removal.
      */
     public void removeUpdate(DocumentEvent e) 
     {
     saveButton.setEnabled(true);
    saved=false;
      int charPos = e.getOffset() - 1;
	  byte b;
	if(charPos >= 0) 
	{
	  try 
	  {
	   b = (byte)textPane.getText(charPos, 1).charAt(0);
	   if (b == 0x0A || b == 0x0d) 
	   {
		charPos = e.getOffset();
	   }
	  } catch (BadLocationException ble) 
	  {
	  	charPos = e.getOffset();
	  }
	} 
    else
	{ 
	   charPos++;
	}  
      int l = project.textLayout.lineOf(charPos);
    // Characters are removed from the end of the range backwards, so each index stays valid while
    // the ones after it go.
    for(int i=e.getOffset()+e.getLength()-1;i>=e.getOffset();i--)
     {
	  project.textLayout.removeChar(i);
	 }    
	 updateStatus(l);
     }

     /**
      * Attribute-only changes do not touch textLayout; they set tiled and mark the text unsaved.
      */
     public void changedUpdate(DocumentEvent e) 
     {
         project.tiled = true;
		saved=false;
     saveButton.setEnabled(true);
     }
  } 

  /**
   * Applies the chosen character style to the selection, in both the document and textLayout. The
   * last combo entry applies the current paragraph style's look and stores -1 for each character.
   */
  public void applyCharStyle() 
  {
    if (listening&&(textPane != null) && (styledDoc != null)) 
	{  
	int l1 = textPane.getSelectionEnd() - textPane.getSelectionStart();
	// Without a selection there is nothing to restyle, and the combo choice only affects later
	// re-syncs.
	if(l1==0) return;
	if(charStyleCombo.getSelectedIndex() != charStyleCombo.getItemCount() -1)
	{
      // characterStyles holds the character styles in the same order as the combo items.
      CharStyle style = (CharStyle)project.layout.sheet.settings.characterStyles.elementAt(charStyleCombo.getSelectedIndex());        
	  SimpleAttributeSet newset1 = new SimpleAttributeSet();
	  StyleConstants.setFontFamily(newset1, style.fontName);
	  StyleConstants.setFontSize(newset1, (int)style.fontSize+fontSizeOffset);
	  StyleConstants.setForeground(newset1, style.color);
	  if((style.alignment & 1) == 1) StyleConstants.setBold(newset1, true);
	  if((style.alignment & 2) == 2) StyleConstants.setItalic(newset1, true);
	  if((style.alignment & 4) == 4) StyleConstants.setUnderline(newset1, true);
      // Attributes are replaced, not merged, over the selection, with the zoom offset included.
      // For example, a 10-point style at offset +2 shows as 12.
      if(textPane.getSelectionStart()<textPane.getSelectionEnd()) styledDoc.setCharacterAttributes(textPane.getSelectionStart(), 
	         textPane.getSelectionEnd() - textPane.getSelectionStart(), newset1, true);
      // Each selected character records the combo index, which equals its position in
      // characterStyles.
      for(int i = textPane.getSelectionStart();i<textPane.getSelectionEnd();i++)
      {
		  project.textLayout.setCharStyle(i, charStyleCombo.getSelectedIndex());
	  }
	}
	else
	{ 
    // The "ParStyle" entry takes the font from the style selected in paragraphStyleCombo, not from
    // the paragraph's stored style.
    ParStyle inStyle = (ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(paragraphStyleCombo.getSelectedIndex());    
	  SimpleAttributeSet newset1 = new SimpleAttributeSet();
	  StyleConstants.setFontFamily(newset1, inStyle.fontName);
	  StyleConstants.setFontSize(newset1, (int)inStyle.spaceBefore+fontSizeOffset);
	  StyleConstants.setForeground(newset1, inStyle.color);
	  if((inStyle.alignment & 1) == 1) StyleConstants.setBold(newset1, true);
	  if((inStyle.alignment & 2) == 2) StyleConstants.setItalic(newset1, true);
	  if((inStyle.alignment & 4) == 4) StyleConstants.setUnderline(newset1, true);
      if(textPane.getSelectionStart()<textPane.getSelectionEnd()) styledDoc.setCharacterAttributes(textPane.getSelectionStart(), 
	         textPane.getSelectionEnd() - textPane.getSelectionStart(), newset1, true);
      for(int i = textPane.getSelectionStart();i<textPane.getSelectionEnd();i++)
      {
		  project.textLayout.setCharStyle(i, -1);
	  }
	}
	 // Restyling can change the fill, so the gauge is refreshed and focus goes back to the text.
	 updateStatus(0);
     textPane.requestFocus();
	}
  }

  /**
   * Applies the selected paragraph style to the caret's paragraph, or to every paragraph the
   * selection touches, both in textLayout and in the document's character and paragraph
   * attributes.
   */
  public void applyParagraphStyle() 
  {
   // The caret position is chosen as in the document listener: the character before the caret,
   // unless it is a line break, in which case the caret itself; caret 0 gives 0.
   int charPos = textPane.getCaretPosition() - 1;
   if(charPos >= 0)
   {
   try 
   {
    byte b = (byte)textPane.getText(charPos, 1).charAt(0);
    if (b == 0x0A || b == 0x0d) 
    {
      charPos = textPane.getCaretPosition();
    }
   } 
   catch (BadLocationException ble) 
   {
          charPos = textPane.getCaretPosition();
   }
   }
   else
	   charPos+=1;  
   project.textLayout.selectLine(charPos);  
   int firstIndex = project.textLayout.lineOf(charPos);  
   int lastIndex = firstIndex + 1;
   
   int l1 = textPane.getSelectionEnd() - textPane.getSelectionStart();
   if(l1!=0)
   {
   project.textLayout.selectLine(textPane.getSelectionEnd());  
   firstIndex = project.textLayout.lineOf(textPane.getSelectionStart());  
   lastIndex = project.textLayout.lineOf(textPane.getSelectionEnd()) + 1;
   }

   // Font, size with zoom offset, color and the bold, italic and underline bits come from the
   // chosen style, as in applyCharStyle.
   ParStyle inStyle = (ParStyle)project.layout.sheet.settings.paragraphStyles.elementAt(paragraphStyleCombo.getSelectedIndex());    
   SimpleAttributeSet newset1 = new SimpleAttributeSet();
   StyleConstants.setFontFamily(newset1, inStyle.fontName);
   StyleConstants.setFontSize(newset1, (int)inStyle.spaceBefore+fontSizeOffset);
   StyleConstants.setForeground(newset1, inStyle.color);
   if((inStyle.alignment & 1) == 1) StyleConstants.setBold(newset1, true);
   if((inStyle.alignment & 2) == 2) StyleConstants.setItalic(newset1, true);
   if((inStyle.alignment & 4) == 4) StyleConstants.setUnderline(newset1, true);
    // Each affected paragraph records the style index, and its whole character range is replaced
    // by the style's attributes, which drops any character styles shown there.
    if(l1!=0)
     for(int i = firstIndex;i < lastIndex;i++)
     {
		   project.textLayout.setLineStyle(i, paragraphStyleCombo.getSelectedIndex());
      Band tmpPar = (Band)project.textLayout.lines.elementAt(i);
      styledDoc.setCharacterAttributes(tmpPar.start, tmpPar.length, newset1, true);
     }
    else
	   {
      project.textLayout.setLineStyle(project.textLayout.lineOf(charPos), paragraphStyleCombo.getSelectedIndex());
      Band tmpPar = (Band)project.textLayout.lines.elementAt(project.textLayout.lineOf(charPos));
      styledDoc.setCharacterAttributes(tmpPar.start, tmpPar.length, newset1, true);
	   }
	// Alignment and first-line indent follow the same outlineLevel and lineSpacing rules as the
	// constructor.
	if(inStyle.outlineLevel==0) StyleConstants.setAlignment(newset1, 0);
	if(inStyle.outlineLevel==1) StyleConstants.setAlignment(newset1, 1);
	if(inStyle.outlineLevel==2) StyleConstants.setAlignment(newset1, 2);
	if(inStyle.outlineLevel==3 || inStyle.outlineLevel==4) StyleConstants.setAlignment(newset1, 3);
		  
	StyleConstants.setFirstLineIndent(newset1,
	(float)(((double)inStyle.lineSpacing)*project.layout.sheet.settings.pointsPerMm));
	   
	   // The text pane applies these paragraph attributes to the paragraphs under the caret or
	   // selection.
	   textPane.setParagraphAttributes(newset1, true); 	    
    updateStatus(firstIndex);
     textPane.requestFocus();
  }


  /**
   * Points the two style combos at the caret's paragraph and character, or, for an empty document,
   * sets the default paragraph style as the typing attributes. It runs only when typingFlag is 0,
   * and always ends with typingFlag 0 and listening true.
   */
  public void updateStyleCombos() {
    if (typingFlag == 0)
    {
    // Listening is off while the combos are changed here, so the selections made below do not
    // restyle anything.
    listening = false;
	 try {
				if(styledDoc.getText(0, styledDoc.getLength()).length()!=0)
				{
   int charPos = textPane.getCaretPosition() - 1;

   if(charPos >= 0)
   {
   try 
   {
    byte b = (byte)textPane.getText(charPos, 1).charAt(0);
    if (b == 0x0A || b == 0x0d) 
    {
      charPos = textPane.getCaretPosition();
    }
   } 
   catch (BadLocationException ble) 
   {
          charPos = textPane.getCaretPosition();
   }
   }
   else
	   charPos+=1;  
   
 project.textLayout.selectLine(charPos); 
	// selectStyle gives the paragraph style index of the caret's line, which becomes the paragraph
	// combo selection.
	int pos = project.textLayout.selectStyle(project.textLayout.lineOf(charPos));
    paragraphStyleCombo.setSelectedIndex(pos); 	 		
   // applyCharFont gives the character style index, or -1 to select the final "ParStyle" entry;
   // any other negative value leaves the character combo as it is.
   int applyMode = project.textLayout.applyCharFont(charPos);  
   if(applyMode>=0)
   charStyleCombo.setSelectedIndex(applyMode);
   else
   if(applyMode==-1)
   charStyleCombo.setSelectedIndex(charStyleCombo.getItemCount()-1);
				}
	else
	{
       // For an empty document the default paragraph style becomes the caret's input attributes,
       // so the first typed text starts in it.
       SimpleAttributeSet newset1 = new SimpleAttributeSet();
        ParStyle style1 = (ParStyle)(project.layout.sheet.settings.paragraphStyles.elementAt(project.page.paragraphStyle));
	   StyleConstants.setFontFamily(newset1, style1.fontName);
	   StyleConstants.setFontSize(newset1, (int)style1.spaceBefore);
	   if((style1.alignment & 1) == 1) StyleConstants.setBold(newset1, true);
	   if((style1.alignment & 2) == 2) StyleConstants.setItalic(newset1, true);
       if((style1.alignment & 8) == 8) StyleConstants.setStrikeThrough(newset1, true);
	   if((style1.alignment & 4) == 4) StyleConstants.setUnderline(newset1, true);
		caretAttributes = newset1.copyAttributes();
		textPane.setCharacterAttributes (caretAttributes, false);
	}
   } catch (BadLocationException ble) 
              {    JOptionPane.showMessageDialog(null, "Error! ObjProp: 38", "Error! ObjProp: 38", JOptionPane.OK_OPTION);
	}
    }
  	typingFlag = 0;
    listening = true;
  }



  // ****************************************
  //    Renderer for Justification combo
  // ****************************************
  class JustificationRenderer extends DefaultListCellRenderer 
  {
    /**
     * Renders justification choices from bundle strings by row index. Row -1, the closed combo
     * cell, shows the text of the last row rendered as selected.
     */
    public Component getListCellRendererComponent(JList list, 
                                                  Object value, 
                                                  int index, 
                                                  boolean isSelected, 
                                                  boolean cellHasFocus) 
	{

      JLabel aComponent = (JLabel)super.getListCellRendererComponent(list, value, 
                                                                     index, 
                                                                     isSelected, 
                                                                     cellHasFocus);
      // Rows 0 to 4 are left, center, right, justify and full; other rows keep the default
      // rendering.
      switch (index) 
      {
        case -1: aComponent.setText(selectedJustification);
                 break; 

        case 0 : if (isSelected) 
                 {
                   selectedJustification = bundle.getString("JustificationLeft");
                 }
                 aComponent.setText(bundle.getString("JustificationLeft"));
                 break;
        case 1 : if (isSelected) 
                 {
                   selectedJustification = bundle.getString("JustificationCenter");
                 }
                 aComponent.setText(bundle.getString("JustificationCenter"));
                 break;
        case 2 : if (isSelected) 
                 {
                   selectedJustification = bundle.getString("JustificationRight");
                 }
                 aComponent.setText(bundle.getString("JustificationRight"));
                 break;
        case 3 : if (isSelected) 
                 {
                   selectedJustification = bundle.getString("JustificationJustify");
                 }
                 aComponent.setText(bundle.getString("JustificationJustify"));
                 break;
        case 4 : if (isSelected) 
                 {
                   selectedJustification = bundle.getString("JustificationFull");
                 }
                 aComponent.setText(bundle.getString("JustificationFull")); 
                 break;
      }

      // Selects or deselects the rendered text in the list to match isSelected.
      list.setSelectedValue(aComponent.getText(), isSelected);
      return aComponent;
    }
  }
  
	 /**
	  * Styled document that can recode inserted text; loadFile turns the recoding on or off before
	  * reading RTF.
	  */
	 public class CyrillicDocument extends DefaultStyledDocument 
	{
		/**
		 * Off by default, so typing and plain-text loads are inserted unchanged.
		 */
		boolean cyrillic = false;
	
	    public void insertString(int offset, String str, AttributeSet a)  throws BadLocationException
	    {
	     // recode text read as Latin-1 back into cp1251
	     if(cyrillic)
	     try {
			// Each character is taken as one ISO-8859-1 byte and the bytes are decoded as cp1251,
			// which turns single-byte text read with Latin-1 into the matching cp1251 characters.
			// If the charset is missing, the text is inserted as it was.
			str = new String(str.getBytes("ISO-8859-1"), "cp1251");
		} catch (UnsupportedEncodingException e) {
				JOptionPane.showMessageDialog(null, "Error! ObjProp: 39", "Error! ObjProp: 39", JOptionPane.OK_OPTION);
		 }
		super.insertString(offset, str, a);        
	    }
		/**
		 * loadFile sets this before each RTF read; it stays in force for later inserts until the
		 * next RTF load changes it.
		 */
		public void setCyrillic(boolean cyrillic) {this.cyrillic = cyrillic;}
	}
}
