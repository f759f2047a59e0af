/*
 * Builds a modal Swing dialog that edits the line appearance held in a Material. It has a General
 * tab with the GUID, name, cell position and size (also in millimetres) and a fix flag, a Style
 * tab and a Description tab. The Style tab holds two stacked blocks of pen, brush, width and
 * texture controls: the general block for settings.outlineStyle and the visual block for
 * settings.style. The constructor copies every stored value into the controls and into pending
 * color fields, and the listeners change only those controls and fields while the dialog is open.
 * Only the OK branch of ActionHandler writes back: it rebuilds both BorderRenderer objects, and
 * when the visible-as-general box is ticked it derives style from the general controls.
 * chooseTexture loads an image through ImageJ's Opener, shrinks it to a 16-pixel icon and keeps
 * each texture combo in step with its parallel path vector.
 */
import ij.ImagePlus;
import ij.io.Opener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the class represents the line style dialog
public class LineStyleDialog extends JDialog {
  /**
   * Its text stays the literal Ok, because only Cancel and the Change and Choose buttons get
   * bundle text below. Pressing it is the only path that writes the controls back into settings.
   */
  public JButton okButton = new JButton("Ok");
  public JButton cancelButton = new JButton("Cancel");  
  public JPanel centerPanel;      // panel for tabbed pane
  public JPanel buttonPanel;      // panel for cancel and ok buttons
  public JPanel spacerPanel;
  public JPanel penColorPanel;    // panel demonstraiting the pen color of the frame
  public JPanel brushColorPanel;  // panel demonstraiting the frame brush color  
  public JPanel secondPenColorPanel;    // panel demonstraiting the pen color of the frame (visual)
  public JPanel secondBrushColorPanel;  // panel demonstraiting the frame brush color (visual)
  public JTextArea descriptionArea;     // description text area
  /**
   * The handler passes 2 for this button, so an image picked through it lands in
   * secondTextureCombo and secondTextureFiles. The button is created with the text Change but
   * shows the Choose caption.
   */
  public JButton chooseSecondTextureButton = new JButton("Change");    // button for selecting texture (visual)
  /**
   * The handler passes 1 for this button, so an image picked through it lands in textureCombo and
   * textureFiles.
   */
  public JButton chooseTextureButton = new JButton("Change");          // button for selecting texture
  public JButton changePenColorButton = new JButton("Change");         // button for selecting pen color
  public JButton changeBrushColorButton = new JButton("Change");       // button for selecting brush color
  public JButton changeSecondPenColorButton = new JButton("Change");   // button for selecting pen color (visual)
  public JButton changeSecondBrushColorButton = new JButton("Change"); // button for selecting brush color (visual)
  /**
   * Starts checked when outlineStyle.fillMode is non-zero. While it is checked, the general brush
   * swatch is hidden and its Change button, texture combo and Choose button are disabled. On OK a
   * checked box gives an alpha of 100 instead of 0.
   */
  public JCheckBox transparentCheckBox;         // check box for indicating transparent state
  public JCheckBox fixCheckBox;                 // check box for indicating fix status
  public JCheckBox secondTransparentCheckBox;   // check box for indicating transparent state (visual)
  /**
   * Mirrors settings.thickBorder. When checked, every visual-block control is disabled or hidden,
   * and OK builds settings.style from the general controls instead of the visual ones.
   */
  public JCheckBox visibleAsGeneralCheckBox;    // check box for indicating that general style is used with visual style also
  public JTextField nameField;                  // field for entering line name
  public ChangeListener changeListener;
  /**
   * Holds ten rendered preview images. The selected index is read and written as
   * outlineStyle.lineStyle, so the item's position, not its image, is what gets stored.
   */
  public JComboBox strokeStyleCombo = new JComboBox();     // combo box indicating stroke list
  public JComboBox secondTextureCombo = new JComboBox();   // combo box for selecting texture (visual)
  /**
   * Items match textureFiles one to one: positions 0 to 7 are the built-in textures, and an
   * optional position 8 is a custom image.
   */
  public JComboBox textureCombo = new JComboBox();         // combo box for selecting texture
  /**
   * Edits outlineStyle.lineWidth as a double from 0 to 100 in steps of 0.25. WidthChangeListener
   * hides the pen color controls whenever the value times 100 truncates to 0.
   */
  public JSpinner  widthSpinner;                // spinner for line width
  /**
   * Edits settings.style.lineWidth as a whole number from 1 to 50, labelled in pixels.
   */
  public JSpinner  secondWidthSpinner;          // spinner for line width (visual)
  /**
   * Slots 0 to 7 hold the built-in texture icons, and slot 8 holds the most recently loaded custom
   * image. Both combos add icons from this array, so each combo keeps showing its own icon object
   * even after slot 8 is overwritten.
   */
  ImageIcon textureIcons[] = new ImageIcon[9];  // icons for texture list
  public JTabbedPane      tabbedPane;           // pane for containment general, style and description panels
  /**
   * Each group of three (caps, alignment, joins) shares a ButtonGroup, so at most one of the three
   * is selected. The six border toggles are independent on/off flags.
   */
  public JToggleButton    borderLeftToggle,
                          borderRightToggle,
                          borderTopToggle,
                          borderBottomToggle,
                          borderDiag1Toggle,
                          borderDiag2Toggle,
                          buttCapToggle, 
                          roundCapToggle,
                          squareCapToggle,
                          centerAlignToggle,
                          insideAlignToggle,
                          outsideAlignToggle,
                          bevelJoinToggle,
                          roundJoinToggle,
                          miterJoinToggle;
  public JColorChooser colorChooser = new JColorChooser();
  /**
   * The Material being edited. Its fields are read in the constructor and overwritten only by the
   * OK branch of ActionHandler.
   */
  public  Material               settings;    // the settings of the frame
  /**
   * Pending colors: the constructor copies them from outlineStyle and style, the Change buttons
   * replace them, and OK passes them into the new BorderRenderer objects. Cancel discards them
   * with the dialog.
   */
  Color brushColor,
        penColor,
        secondBrushColor,
        secondPenColor;   
  /**
   * The Desc bundle for the chosen locale; nearly every visible caption is looked up in it.
   */
  ResourceBundle bundle;     
  /**
   * Paths parallel to textureCombo's items: eight built-in file names filled in the constructor,
   * plus a ninth once a custom image is loaded. A size of 9 is how chooseTexture knows a custom
   * entry already exists and must be replaced rather than appended.
   */
  public Vector textureFiles = new Vector();
  /**
   * Same layout and size rule as textureFiles, but tied to secondTextureCombo.
   */
  public Vector secondTextureFiles = new Vector();
  
  // constructor initialize the dialog
  public LineStyleDialog(JFrame parent, Material style, String titleBar, byte language) {
    // The dialog is modal, so showing it blocks the caller until closeDialog disposes it.
    super(parent, titleBar, true);
    
    // set size of the dialog
      setSize(500,530);
      
      
      Locale local;
      // Language code 0 selects English and any other value selects Russian. The locale also
      // decides which Desc bundle supplies the captions.
      if (language == 0) {
        local = new Locale ("en") ;
        setLocale(local);
      }
      else {
        local = new Locale ("ru") ;
        setLocale(local);        
      }  
      // ResourceBundle.getBundle throws MissingResourceException if no Desc bundle is found.
      // getString throws the same exception for any absent key, so every key used below must exist
      // in both language files.
      bundle = ResourceBundle.getBundle("Desc", local);
      String str = new String();    
      cancelButton.setText(bundle.getString("Cancel"));
         changePenColorButton.setText(bundle.getString("Change"));
         changeBrushColorButton.setText(bundle.getString("Change"));
         changeSecondPenColorButton.setText(bundle.getString("Change"));
         changeSecondBrushColorButton.setText(bundle.getString("Change"));
         chooseSecondTextureButton.setText(bundle.getString("Choose"));
         chooseTextureButton.setText(bundle.getString("Choose"));
              
    // save the reference to the settings of the frame
    settings = style;
  
    // initialize basic visual objects
    getContentPane().setLayout(new BorderLayout()); 
    // Content pane layout: the OK/Cancel panel along the bottom, and the tabbed pane filling the
    // centre.
    centerPanel = new JPanel();
    buttonPanel = new JPanel();
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    getContentPane().add(centerPanel, BorderLayout.CENTER);

    // Each component gets its own ActionHandler instance. Every instance compares the event source
    // against the shared fields, so all of them behave the same.
    chooseSecondTextureButton.addActionListener(new ActionHandler());
    chooseTextureButton.addActionListener(new ActionHandler());
 
        // add listeners
      cancelButton.addActionListener(new ActionHandler());
      okButton.addActionListener(new ActionHandler());
      changePenColorButton.addActionListener(new ActionHandler());
      changeBrushColorButton.addActionListener(new ActionHandler());
      changeSecondPenColorButton.addActionListener(new ActionHandler());
      changeSecondBrushColorButton.addActionListener(new ActionHandler());
      
      // Every icon path is basePath followed by a fixed file under Icon. The toggles carry only
      // images, so their bundle tooltips are the only text that tells the user what they mean.
      borderLeftToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/left_line.gif"));
      borderRightToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/right_line.gif"));
      borderTopToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/top_line.gif"));
      borderBottomToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/bottom_line.gif"));
      borderDiag1Toggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/diag1_line.gif"));
      borderDiag2Toggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/diag2_line.gif"));
        bevelJoinToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/bevelj.gif"));
        miterJoinToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/miterj.gif"));
        roundJoinToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/roundj.gif"));
        bevelJoinToggle.setToolTipText(bundle.getString("JoinBevel"));  
      miterJoinToggle.setToolTipText(bundle.getString("JoinMiter")); 
      roundJoinToggle.setToolTipText(bundle.getString("JoinRound")); 
        bevelJoinToggle.setPreferredSize(new Dimension(25,25));  
      miterJoinToggle.setPreferredSize(new Dimension(25,25)); 
      roundJoinToggle.setPreferredSize(new Dimension(25,25)); 
      // Both diagonal toggles share the Diag tooltip; only their icons tell them apart.
      borderLeftToggle.setToolTipText(bundle.getString("Left"));
      borderRightToggle.setToolTipText(bundle.getString("Right"));
      borderTopToggle.setToolTipText(bundle.getString("Top"));  
      borderBottomToggle.setToolTipText(bundle.getString("Bottom")); 
      borderDiag1Toggle.setToolTipText(bundle.getString("Diag")); 
      borderDiag2Toggle.setToolTipText(bundle.getString("Diag")); 
      borderLeftToggle.setPreferredSize(new Dimension(25,25));
      borderRightToggle.setPreferredSize(new Dimension(25,25));
      borderTopToggle.setPreferredSize(new Dimension(25,25));
      borderBottomToggle.setPreferredSize(new Dimension(25,25));
      borderDiag1Toggle.setPreferredSize(new Dimension(25,25));
      borderDiag2Toggle.setPreferredSize(new Dimension(25,25));
        // ActionHandler has no branch for the border toggles, so these listeners change nothing.
        // The toggle states are only read when OK is pressed.
        borderLeftToggle.addActionListener(new ActionHandler()); 
      borderRightToggle.addActionListener(new ActionHandler()); 
      borderTopToggle.addActionListener(new ActionHandler()); 
      borderBottomToggle.addActionListener(new ActionHandler()); 
      borderDiag1Toggle.addActionListener(new ActionHandler()); 
      borderDiag2Toggle.addActionListener(new ActionHandler()); 
      // Cap and alignment toggles get no listener; only their selection is read on OK.
      buttCapToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/cap_butt.gif"));
      roundCapToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/cap_round.gif"));
      squareCapToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/cap_sq.gif"));
      squareCapToggle.setToolTipText(bundle.getString("SqCap"));
      buttCapToggle.setToolTipText(bundle.getString("ButtCap"));
      roundCapToggle.setToolTipText(bundle.getString("RoundCap"));
      squareCapToggle.setPreferredSize(new Dimension(25,25));
      buttCapToggle.setPreferredSize(new Dimension(25,25));
      roundCapToggle.setPreferredSize(new Dimension(25,25));
      centerAlignToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/al_center.gif"));
      insideAlignToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/al_inside.gif"));
      outsideAlignToggle = new JToggleButton(new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/al_outside.gif"));    
      centerAlignToggle.setToolTipText(bundle.getString("CenterAl"));  
      insideAlignToggle.setToolTipText(bundle.getString("InsideAl")); 
      outsideAlignToggle.setToolTipText(bundle.getString("OutsideAl")); 
      centerAlignToggle.setPreferredSize(new Dimension(25,25));  
      insideAlignToggle.setPreferredSize(new Dimension(25,25)); 
      outsideAlignToggle.setPreferredSize(new Dimension(25,25)); 
      
      // The eight built-in texture icons, shared by both combos; slot 8 stays empty until a custom
      // image loads.
      textureIcons[0] = new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/1.gif");
      textureIcons[1] = new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/2.gif");
      textureIcons[2] = new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/3.gif");
      textureIcons[3] = new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/4.gif");
      textureIcons[4] = new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/5.gif");
      textureIcons[5] = new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/6.gif");
      textureIcons[6] = new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/7.gif");
      textureIcons[7] = new ImageIcon(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/8.gif");
      
      // Both path vectors get the same eight entries in the same order as textureIcons. This keeps
      // index k of each combo matched to index k of its vector, which the OK branch relies on.
      textureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/1.gif"));
      secondTextureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/1.gif"));
    textureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/2.gif"));
    secondTextureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/2.gif"));
      textureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/3.gif"));
    secondTextureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/3.gif"));
      textureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/4.gif"));
    secondTextureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/4.gif"));
      textureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/5.gif"));
    secondTextureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/5.gif"));
      textureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/6.gif"));
    secondTextureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/6.gif"));
      textureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/7.gif"));
    secondTextureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/7.gif"));
      textureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/8.gif"));
    secondTextureFiles.add(new String(settings.sheet.settings.mainWindow.basePath+"/Icon/texture/8.gif"));
    
    // add buttons cancel and ok to the button panel
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    
    // create three control panels
    JPanel generalPanel = new JPanel();
    JPanel stylePanel = new JPanel();
    JPanel descriptionPanel = new JPanel();
  
    // create tabbed pane, add control panels to it, and add pane to the center panel
    tabbedPane = new JTabbedPane();
    // Tab order is General, Style, Description; the General tab shows first.
    tabbedPane.add(bundle.getString("General"), generalPanel);
    tabbedPane.add(bundle.getString("Style"), stylePanel);
    tabbedPane.add(bundle.getString("Descript"), descriptionPanel);
    int width = tabbedPane.getWidth()-2;
    stylePanel.setPreferredSize(new Dimension (width, 200));
    // A 1x1 grid makes the tabbed pane fill the whole centre panel.
    centerPanel.setLayout(new GridLayout(1,1));
    centerPanel.add(tabbedPane);  
  
    // initizalize and describe layout of the general panel
    SpringLayout layout = new SpringLayout();
    generalPanel.setLayout(layout);
  
    // initizalize and describe layout of the description panel
    descriptionPanel.setLayout(new GridLayout(1,1));

    // create and initialize the text area
      descriptionArea = new JTextArea();
      descriptionArea.setLineWrap(true);
      // Shows settings.caption, which OK writes back unchanged. Line wrapping affects only the
      // display, not the stored text.
      descriptionArea.setText(settings.caption);
      descriptionPanel.add(descriptionArea);
  
    // add labels and field for the frame object on the general panel
    JLabel uuidLabel = new JLabel("GIUD: " + settings.uuid);
    generalPanel.add(uuidLabel);
      layout.putConstraint(SpringLayout.WEST, uuidLabel, 5, SpringLayout.WEST, generalPanel);   
    layout.putConstraint(SpringLayout.NORTH, uuidLabel, 7, SpringLayout.NORTH, generalPanel);   
  
    String string1 = bundle.getString("Name") + ": ";  
    JLabel label1 = new JLabel(string1);
    generalPanel.add(label1);
      layout.putConstraint(SpringLayout.WEST, label1, 5, SpringLayout.WEST, generalPanel);   
    layout.putConstraint(SpringLayout.NORTH, label1, 7, SpringLayout.SOUTH, uuidLabel);   
  
      // The name edited here is settings.type, and OK copies it back as typed, including an empty
      // string.
      nameField = new JTextField(20);
      String string = new String();
      nameField.setText(settings.type);
      generalPanel.add(nameField);
      // The field sits 5 pixels right of the Name label, on the same row; both are 7 pixels below
      // the GUID line.
      layout.putConstraint(SpringLayout.WEST, nameField, 5, SpringLayout.EAST, label1);   
      layout.putConstraint(SpringLayout.NORTH, nameField, 7, SpringLayout.SOUTH, uuidLabel);   
    
    // Left and top are shown one-based (a stored 0 reads as 1), while width and height are shown
    // as stored.
    JLabel leftLabel = new JLabel(bundle.getString("Left") + ": " + Integer.toString(settings.left+1));
    JLabel widthLabel = new JLabel(bundle.getString("Width") + ": " + Integer.toString(settings.width));
    JLabel topLabel = new JLabel(bundle.getString("Top") + ": " + Integer.toString(settings.top+1));
    JLabel heightLabel = new JLabel(bundle.getString("Height") + ": " + Integer.toString(settings.height));
    generalPanel.add(leftLabel);
      layout.putConstraint(SpringLayout.WEST, leftLabel, 5, SpringLayout.WEST, generalPanel);
    layout.putConstraint(SpringLayout.NORTH, leftLabel, 7, SpringLayout.SOUTH, label1);
    generalPanel.add(widthLabel);
      // The width and height labels are both anchored 40 pixels right of leftLabel, so they form a
      // second column.
      layout.putConstraint(SpringLayout.WEST, widthLabel, 40, SpringLayout.EAST, leftLabel);
    layout.putConstraint(SpringLayout.NORTH, widthLabel, 7, SpringLayout.SOUTH, label1);
    generalPanel.add(topLabel);
      layout.putConstraint(SpringLayout.WEST, topLabel, 5, SpringLayout.WEST, generalPanel);
    layout.putConstraint(SpringLayout.NORTH, topLabel, 7, SpringLayout.SOUTH, leftLabel);
    generalPanel.add(heightLabel);
      layout.putConstraint(SpringLayout.WEST, heightLabel, 40, SpringLayout.EAST, leftLabel);
    layout.putConstraint(SpringLayout.NORTH, heightLabel, 7, SpringLayout.SOUTH, leftLabel);
    
    // Height in millimetres is rows times rowHeightMm; for example, 4 rows of 5.0 mm give 20.0.
    string = Float.toString((float)(settings.height*settings.sheet.rowHeightMm));
    JLabel label13 = new JLabel(bundle.getString("Height") + ", " + bundle.getString("mm") + ": " + string);  
    
    // Width in millimetres counts a gap only between columns: width*(column+gap)-gap. For example,
    // 3 columns of 10 mm with 2 mm gaps give 3*12-2 = 34.
    string = Double.toString((settings.width *(settings.sheet.columnWidthMm + settings.sheet.columnGapMm) - settings.sheet.columnGapMm));
    JLabel label14 = new JLabel(bundle.getString("Width") + ", " + bundle.getString("mm") + ": " +string);  
  
    generalPanel.add(label13);
      layout.putConstraint(SpringLayout.WEST, label13, 5, SpringLayout.WEST, generalPanel);
    layout.putConstraint(SpringLayout.NORTH, label13, 7, SpringLayout.SOUTH, topLabel);
    generalPanel.add(label14);
      layout.putConstraint(SpringLayout.WEST, label14, 40, SpringLayout.EAST, label13);
    layout.putConstraint(SpringLayout.NORTH, label14, 7, SpringLayout.SOUTH, topLabel);
      
      // create check box for fixing line state
    fixCheckBox = new JCheckBox(bundle.getString("Fix"), settings.highlighted);
    fixCheckBox.addActionListener(new ActionHandler());
    generalPanel.add(fixCheckBox);
    layout.putConstraint(SpringLayout.WEST, fixCheckBox, 5, SpringLayout.WEST, generalPanel);   
    layout.putConstraint(SpringLayout.NORTH, fixCheckBox, 7, SpringLayout.SOUTH, label14);   
  
      // create panels indicating customized brush an pencolors
    penColorPanel = new JPanel();
    brushColorPanel = new JPanel();
      secondPenColorPanel = new JPanel();
    secondBrushColorPanel = new JPanel();
    
    // The swatches and the pending color fields start from the same colors. The visual block reads
    // settings.style and the general block reads settings.outlineStyle.
    secondPenColorPanel.setBackground(settings.style.foregroundColor);
    secondBrushColorPanel.setBackground(settings.style.backgroundColor);
    penColorPanel.setBackground(settings.outlineStyle.foregroundColor);
    brushColorPanel.setBackground(settings.outlineStyle.backgroundColor);  
    secondBrushColor = settings.style.backgroundColor;
    secondPenColor = settings.style.foregroundColor;
    brushColor = settings.outlineStyle.backgroundColor;
    penColor = settings.outlineStyle.foregroundColor;
  
   
    // initizalize and describe layout of the style panel
    layout = new SpringLayout();
    stylePanel.setLayout(layout);
  
      // add label general to the style panel
    JLabel labelGeneral = new JLabel(bundle.getString("Generally"));  // general parameters of the frame
    labelGeneral.setForeground(Color.BLUE);
    labelGeneral.setFont(new Font(null, Font.BOLD, 14));
      stylePanel.add(labelGeneral);
      layout.putConstraint(SpringLayout.WEST, labelGeneral, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, labelGeneral, 7, SpringLayout.NORTH, stylePanel);   
    
    // add pen color label to the style panel
    string = bundle.getString("PenColor") + ": ";
    JLabel labelPenColor = new JLabel(string);     // pen color parameters of the frame
      stylePanel.add(labelPenColor);
      layout.putConstraint(SpringLayout.WEST, labelPenColor, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, labelPenColor, 7, SpringLayout.SOUTH, labelGeneral);   
    
      // add pen color panel to the style panel
      stylePanel.add(penColorPanel);
      layout.putConstraint(SpringLayout.WEST, penColorPanel, 10, SpringLayout.EAST, labelPenColor);   
    // The swatch's top edge sits flush with labelGeneral. Its bottom edge is tied to the pen width
    // row below, so its height fills the gap between the two rows.
    layout.putConstraint(SpringLayout.NORTH, penColorPanel, 0, SpringLayout.SOUTH, labelGeneral);   
    penColorPanel.setPreferredSize(new Dimension(30,30));
    
    // add change pen color button to the style panel
      stylePanel.add(changePenColorButton);
      layout.putConstraint(SpringLayout.WEST, changePenColorButton, 10, SpringLayout.EAST, penColorPanel);   
    layout.putConstraint(SpringLayout.NORTH, changePenColorButton, 5, SpringLayout.SOUTH, labelGeneral);   


      // add pen width label to the style panel
    string = bundle.getString("PenWidth") + ": ";
    JLabel labelPenWidth = new JLabel(string);          // pen width parameters of the frame  
      stylePanel.add(labelPenWidth);
      layout.putConstraint(SpringLayout.WEST, labelPenWidth, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, labelPenWidth, 10, SpringLayout.SOUTH, changePenColorButton);   
    // Pins the swatch bottom 10 pixels above the pen width label; together with the north
    // constraint, this sets its real height.
    layout.putConstraint(SpringLayout.SOUTH, penColorPanel, -10, SpringLayout.NORTH, labelPenWidth);   
    
      // add spinner for the line width
    SpinnerNumberModel  model = new SpinnerNumberModel(1.0, 0.0, 100.0, 0.25);
      widthSpinner = new JSpinner(model);
      Double p = new Double(settings.outlineStyle.lineWidth);
      widthSpinner.setValue(p);  
      // The stored width is checked once here because the change listener is attached only near
      // the end of the constructor. A width whose hundredfold truncates to 0 (for example
      // 0.004*100 = 0.4, which becomes 0) hides the pen swatch and disables its button.
      if ((int)(settings.outlineStyle.lineWidth * 100 ) == 0) {
        changePenColorButton.setEnabled(false);
        penColorPanel.setVisible(false);
      }  
      stylePanel.add(widthSpinner);
      layout.putConstraint(SpringLayout.WEST, widthSpinner, 5, SpringLayout.EAST, labelPenWidth);   
    layout.putConstraint(SpringLayout.NORTH, widthSpinner, 10, SpringLayout.SOUTH, changePenColorButton); 
    
      // add unit label for the line width
    JLabel labelPt = new JLabel(bundle.getString("pt")); 
      stylePanel.add(labelPt);
      layout.putConstraint(SpringLayout.WEST, labelPt, 5, SpringLayout.EAST, widthSpinner);   
    layout.putConstraint(SpringLayout.NORTH, labelPt, 10, SpringLayout.SOUTH, changePenColorButton); 
    
      // add label for short heading of the combobox
    JLabel labelStroke = new JLabel(bundle.getString("TypeStroke")); 
      stylePanel.add(labelStroke);
      layout.putConstraint(SpringLayout.WEST, labelStroke, 10, SpringLayout.EAST, labelPt);   
    layout.putConstraint(SpringLayout.NORTH, labelStroke, 10, SpringLayout.SOUTH, changePenColorButton); 
    
    // add combo box strokeStyleCombo with stroke list to the style panel
    strokeStyleCombo.setPreferredSize(new Dimension(100,25));
    // Ten visible rows, so all stroke previews show without scrolling.
    strokeStyleCombo.setMaximumRowCount(10);
    
    // Renders one 90 by 12 preview for each stroke style 0 to 9, so each combo index equals its
    // lineStyle code.
    for (byte i=0; i<10; i++) {
      // Each preview gets a new image and Graphics2D; filling it white first gives every preview
      // the same background.
      BufferedImage image =  new BufferedImage (90, 12, BufferedImage.TYPE_BYTE_INDEXED);
      Graphics2D g = (Graphics2D)image.getGraphics();
      g.setBackground(Color.WHITE);
      g.setColor(Color.WHITE);
      g.fillRect(0,0,90,12);
      int alpha1 = 100;  // primal brush alpha channel
      int alpha2 = 100;  // primal brush alpha channel

      // Preview width passed to the renderer: 3 for styles 0 and 1, 12 for styles 2 to 8, and 7
      // for style 9.
      float scale = 3.0f;
      if (i>1) {
        scale = 12.0f;
      }
      if (i==9) scale = 7;
      // A renderer used only for drawing: black pen, white brush, the four side flags on, both
      // diagonals off, pattern code 1 and no image path.
      BorderRenderer sample = new BorderRenderer(Color.BLACK, scale, Color.WHITE, (byte)alpha1, (byte)alpha2, 
              true, true, true, true, false, false, (byte) 1, "");
      sample.lineStyle = i;
      // Draws along the middle row (y = 6) from x 0 to 90, the full image width; the second set of
      // coordinates repeats the first.
      sample.drawStyledLine(g, 0.0f, 6.0f, 90.0f, 6.0f, 0.0f, 6.0f, 90.0f, 6.0f);
      ImageIcon strokeImage= new ImageIcon();
      strokeImage.setImage(image);
      strokeStyleCombo.addItem(strokeImage);  
    } 
    // JComboBox rejects an index below -1 or above 9 with IllegalArgumentException, so the stored
    // lineStyle must be one of the ten rendered codes.
    strokeStyleCombo.setSelectedIndex(settings.outlineStyle.lineStyle);
    stylePanel.add(strokeStyleCombo);    
      layout.putConstraint(SpringLayout.WEST, strokeStyleCombo, 5, SpringLayout.EAST, labelStroke);    
    layout.putConstraint(SpringLayout.NORTH, strokeStyleCombo, 10, SpringLayout.SOUTH, changePenColorButton);  
    
    // add pen align label to the style panel
    JLabel labelPenAlign = new JLabel(bundle.getString("PenAlign"));       // pen align parameters of the frame
      stylePanel.add(labelPenAlign);
      layout.putConstraint(SpringLayout.WEST, labelPenAlign, 10, SpringLayout.EAST, strokeStyleCombo);   
    layout.putConstraint(SpringLayout.NORTH, labelPenAlign, 10, SpringLayout.SOUTH, changePenColorButton);   
    
    // add buttons for selection center, inside and outside pen align to the style panel
    ButtonGroup alignGroup = new ButtonGroup();
      alignGroup.add(centerAlignToggle);
      alignGroup.add(insideAlignToggle);
      alignGroup.add(outsideAlignToggle);
      if (settings.outlineStyle.mode == 0) {
        centerAlignToggle.setSelected(true);
      }
      if (settings.outlineStyle.mode == 1) {
        insideAlignToggle.setSelected(true);
      }
      if (settings.outlineStyle.mode == 2) {
        outsideAlignToggle.setSelected(true);
      }
      stylePanel.add(centerAlignToggle);
      layout.putConstraint(SpringLayout.WEST, centerAlignToggle, 5, SpringLayout.EAST, labelPenAlign);   
    layout.putConstraint(SpringLayout.NORTH, centerAlignToggle, 7, SpringLayout.SOUTH, changePenColorButton);   
      stylePanel.add(insideAlignToggle);
      layout.putConstraint(SpringLayout.WEST, insideAlignToggle, 5, SpringLayout.EAST, centerAlignToggle);   
    layout.putConstraint(SpringLayout.NORTH, insideAlignToggle, 7, SpringLayout.SOUTH, changePenColorButton);   
      stylePanel.add(outsideAlignToggle);
      layout.putConstraint(SpringLayout.WEST, outsideAlignToggle, 5, SpringLayout.EAST, insideAlignToggle);   
    layout.putConstraint(SpringLayout.NORTH, outsideAlignToggle, 7, SpringLayout.SOUTH, changePenColorButton);   
    


      // add cap label to the style panel
    JLabel labelCap = new JLabel(bundle.getString("Cap"));       // necessity extended cap the line   
      stylePanel.add(labelCap);
      layout.putConstraint(SpringLayout.WEST, labelCap, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, labelCap, 14, SpringLayout.SOUTH, centerAlignToggle);   
    
    // add buttons for selection cap class to the style panel
      ButtonGroup capGroup = new ButtonGroup();
      capGroup.add(buttCapToggle);
      capGroup.add(roundCapToggle);
      capGroup.add(squareCapToggle);
      // Cap codes are 0 butt, 1 round and 2 square, the same codes the OK branch writes back. Any
      // other stored value leaves the group unselected.
      if (settings.outlineStyle.cap == 0) {
        buttCapToggle.setSelected(true);
      }
      if (settings.outlineStyle.cap == 1) {
        roundCapToggle.setSelected(true);
      }
      if (settings.outlineStyle.cap == 2) {
        squareCapToggle.setSelected(true);
      }
      
      stylePanel.add(buttCapToggle);
      layout.putConstraint(SpringLayout.WEST, buttCapToggle, 5, SpringLayout.EAST, labelCap);   
    layout.putConstraint(SpringLayout.NORTH, buttCapToggle, 10, SpringLayout.SOUTH, centerAlignToggle);   
      stylePanel.add(roundCapToggle);
      layout.putConstraint(SpringLayout.WEST, roundCapToggle, 5, SpringLayout.EAST, buttCapToggle);   
    layout.putConstraint(SpringLayout.NORTH, roundCapToggle, 10, SpringLayout.SOUTH, centerAlignToggle);   
      stylePanel.add(squareCapToggle);
      layout.putConstraint(SpringLayout.WEST, squareCapToggle, 5, SpringLayout.EAST, roundCapToggle);   
    layout.putConstraint(SpringLayout.NORTH, squareCapToggle, 10, SpringLayout.SOUTH, centerAlignToggle);   
    

      // add join label to the style panel
    JLabel labelJoin = new JLabel(bundle.getString("Join"));       // join classes of the subordinate lines  
      stylePanel.add(labelJoin);
      layout.putConstraint(SpringLayout.WEST, labelJoin, 15, SpringLayout.EAST, squareCapToggle);   
    layout.putConstraint(SpringLayout.NORTH, labelJoin, 14, SpringLayout.SOUTH, centerAlignToggle);   
    
    // add buttons for selection join class to the style panel
      ButtonGroup joinGroup = new ButtonGroup();
      joinGroup.add(miterJoinToggle);
      joinGroup.add(roundJoinToggle);
      joinGroup.add(bevelJoinToggle);
      // The join kind is stored in the field join: 0 is miter, 1 is round and 2 is bevel. The OK
      // handler writes back the same codes.
      if (settings.outlineStyle.join == 0) {
        miterJoinToggle.setSelected(true);
      }
      if (settings.outlineStyle.join == 1) {
        roundJoinToggle.setSelected(true);
      }
      if (settings.outlineStyle.join == 2) {
        bevelJoinToggle.setSelected(true);
      }
      stylePanel.add(miterJoinToggle);
      layout.putConstraint(SpringLayout.WEST, miterJoinToggle, 5, SpringLayout.EAST, labelJoin);   
    layout.putConstraint(SpringLayout.NORTH, miterJoinToggle, 10, SpringLayout.SOUTH, centerAlignToggle);   
      stylePanel.add(roundJoinToggle);
      layout.putConstraint(SpringLayout.WEST, roundJoinToggle, 5, SpringLayout.EAST, miterJoinToggle);   
    layout.putConstraint(SpringLayout.NORTH, roundJoinToggle, 10, SpringLayout.SOUTH, centerAlignToggle); 
      stylePanel.add(bevelJoinToggle); 
      layout.putConstraint(SpringLayout.WEST, bevelJoinToggle, 5, SpringLayout.EAST, roundJoinToggle);   
    layout.putConstraint(SpringLayout.NORTH, bevelJoinToggle, 10, SpringLayout.SOUTH, centerAlignToggle); 
      
      // add transparency check box
    boolean transparentState = true;             // transparent state of the frame
    if (settings.outlineStyle.fillMode == 0) {   // transparent state is OFF
      transparentState = false;
    }  
    
    transparentCheckBox = new JCheckBox(bundle.getString("Transparent"), transparentState);
    transparentCheckBox.addActionListener(new ActionHandler());
    stylePanel.add(transparentCheckBox);
    layout.putConstraint(SpringLayout.WEST, transparentCheckBox, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, transparentCheckBox, 10, SpringLayout.SOUTH, labelCap);   
    
      // add labels for brush color
    string = bundle.getString("BrushColor") + ": ";
    JLabel labelBrushColor = new JLabel(string);  // brush color parameters of the frame
      stylePanel.add(labelBrushColor);
      layout.putConstraint(SpringLayout.WEST, labelBrushColor, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, labelBrushColor, 10, SpringLayout.SOUTH, transparentCheckBox);   
    
    stylePanel.add(brushColorPanel);
      layout.putConstraint(SpringLayout.WEST, brushColorPanel, 10, SpringLayout.EAST, labelBrushColor);   
    layout.putConstraint(SpringLayout.NORTH, brushColorPanel, 0, SpringLayout.SOUTH, transparentCheckBox);   
    // 30x30 is only the preferred size; the south constraint against the spacer label sets the
    // swatch's real height.
    brushColorPanel.setPreferredSize(new Dimension(30,30));
      stylePanel.add(changeBrushColorButton);
      layout.putConstraint(SpringLayout.WEST, changeBrushColorButton, 10, SpringLayout.EAST, brushColorPanel);   
    layout.putConstraint(SpringLayout.NORTH, changeBrushColorButton, 10, SpringLayout.SOUTH, transparentCheckBox);   
      
    
    // add texture label
    JLabel labelTexture = new JLabel(bundle.getString("Texture"));    // texture image
    stylePanel.add(labelTexture);
      layout.putConstraint(SpringLayout.WEST, labelTexture, 10, SpringLayout.EAST, changeBrushColorButton);   
    layout.putConstraint(SpringLayout.NORTH, labelTexture, 10, SpringLayout.SOUTH, transparentCheckBox);   
    
    // The combo starts with the eight built-in icons in the same order as textureFiles; the first
    // one added becomes the default selection.
    textureCombo.addItem(textureIcons[0]);
    textureCombo.addItem(textureIcons[1]);
    textureCombo.addItem(textureIcons[2]);
    textureCombo.addItem(textureIcons[3]);
    textureCombo.addItem(textureIcons[4]);
    textureCombo.addItem(textureIcons[5]);
    textureCombo.addItem(textureIcons[6]);
    textureCombo.addItem(textureIcons[7]);
  
    // A stored custom image is reopened only when a path is set and the pattern code equals
    // PATTERN_IMAGE. On success the image becomes item 8, and its path becomes the ninth entry of
    // textureFiles.
    if ((!settings.outlineStyle.imagePath.equals(""))&&(settings.outlineStyle.patternCode == BorderRenderer.PATTERN_IMAGE)) { 
      ImagePlus imp;
      ImageIcon ico = null;
      File f = new File(settings.outlineStyle.imagePath);
      Opener opener = new Opener();
        // Only OutOfMemoryError is caught here; a null result from openImage is handled by the
        // check below.
        try {
          imp = opener.openImage(f.getPath());
        }
        catch (java.lang.OutOfMemoryError e) { 
          imp = null;   
          ico = null;      
        }
        
        ImageIcon icon = new ImageIcon();
      if (imp!=null) {
        if (imp.getImage() != null) {     
          icon.setImage(imp.getImage()); // create image icon for pattern
          // Shrinks the icon so its longer side is 16 pixels, with -1 keeping the ratio. For
          // example, 64x32 becomes 16x8, 20x40 becomes 8x16 and 32x32 becomes 16x16; an image
          // 16x16 or smaller is used as is.
          if ((icon.getIconWidth() > 16) || (icon.getIconHeight() > 16)) {
            if (icon.getIconWidth() > icon.getIconHeight()) {
              ico = new ImageIcon(icon.getImage().getScaledInstance(16, -1, Image.SCALE_DEFAULT));
            }
            else {
              ico = new ImageIcon(icon.getImage().getScaledInstance(-1, 16, Image.SCALE_DEFAULT));
            }  
          }
          else {
            ico = icon;
          }    
        }
        else {
          ico = null;
        }
      }
      
      imp = null;
      icon = null;
      // If loading failed, nothing is added: the combo stays on its first item and textureFiles
      // keeps eight entries.
      if (ico != null) {
        textureIcons[8] = ico;
        textureCombo.addItem(textureIcons[8]);
      textureFiles.add(settings.outlineStyle.imagePath);
        textureCombo.setSelectedIndex(8);
      }
    }
    else if (settings.outlineStyle.patternCode > 0) {
    textureCombo.setSelectedIndex(settings.outlineStyle.patternCode-1);
    }
    stylePanel.add(textureCombo);
      layout.putConstraint(SpringLayout.WEST, textureCombo, 10, SpringLayout.EAST, labelTexture);   
    layout.putConstraint(SpringLayout.NORTH, textureCombo, 10, SpringLayout.SOUTH, transparentCheckBox);   
    stylePanel.add(chooseTextureButton);
      layout.putConstraint(SpringLayout.WEST, chooseTextureButton, 10, SpringLayout.EAST, textureCombo);   
    layout.putConstraint(SpringLayout.NORTH, chooseTextureButton, 10, SpringLayout.SOUTH, transparentCheckBox);  

      // add spacer label
    JLabel labelSpacer = new JLabel("");  
    stylePanel.add(labelSpacer);
      layout.putConstraint(SpringLayout.WEST, labelSpacer, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, labelSpacer, 10, SpringLayout.SOUTH, changeBrushColorButton);    
    // Ties the brush swatch's bottom to the spacer, the same way the pen swatch is tied to the
    // width label.
    layout.putConstraint(SpringLayout.SOUTH, brushColorPanel, -10, SpringLayout.NORTH, labelSpacer);    
    
    // A non-zero fillMode starts the general brush swatch hidden and its button, texture combo and
    // Choose button disabled. This matches what the transparency handler does when the box is
    // checked.
    if (settings.outlineStyle.fillMode!=0) {
      changeBrushColorButton.setEnabled(false);
      brushColorPanel.setVisible(false);
      chooseTextureButton.setEnabled(false);
      textureCombo.setEnabled(false);
    }
    
      // add border label on style panel
    JLabel labelBorder = new JLabel(bundle.getString("Border"));    // border list   
      stylePanel.add(labelBorder);
      layout.putConstraint(SpringLayout.WEST, labelBorder, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, labelBorder, 1, SpringLayout.SOUTH, labelSpacer);    
  
      stylePanel.add(borderLeftToggle);
      layout.putConstraint(SpringLayout.WEST, borderLeftToggle, 10, SpringLayout.EAST, labelBorder);   
    layout.putConstraint(SpringLayout.NORTH, borderLeftToggle, 1, SpringLayout.SOUTH, labelSpacer);   
  
      stylePanel.add(borderRightToggle);
      layout.putConstraint(SpringLayout.WEST, borderRightToggle, 5, SpringLayout.EAST, borderLeftToggle);   
    layout.putConstraint(SpringLayout.NORTH, borderRightToggle, 1, SpringLayout.SOUTH, labelSpacer);   
  
      stylePanel.add(borderTopToggle);
      layout.putConstraint(SpringLayout.WEST, borderTopToggle, 5, SpringLayout.EAST, borderRightToggle);   
    layout.putConstraint(SpringLayout.NORTH, borderTopToggle, 1, SpringLayout.SOUTH, labelSpacer);   
    
    
      stylePanel.add(borderBottomToggle);
      layout.putConstraint(SpringLayout.WEST, borderBottomToggle, 5, SpringLayout.EAST, borderTopToggle);   
    layout.putConstraint(SpringLayout.NORTH, borderBottomToggle, 1, SpringLayout.SOUTH, labelSpacer);   
  
      stylePanel.add(borderDiag1Toggle);
      layout.putConstraint(SpringLayout.WEST, borderDiag1Toggle, 5, SpringLayout.EAST, borderBottomToggle);   
    layout.putConstraint(SpringLayout.NORTH, borderDiag1Toggle, 1, SpringLayout.SOUTH, labelSpacer);   
  
      stylePanel.add(borderDiag2Toggle);
      layout.putConstraint(SpringLayout.WEST, borderDiag2Toggle, 5, SpringLayout.EAST, borderDiag1Toggle);   
    layout.putConstraint(SpringLayout.NORTH, borderDiag2Toggle, 1, SpringLayout.SOUTH, labelSpacer);   
    
    
      // Each toggle shows the flag of its side. The OK handler passes the toggles in the order
      // left, top, right, bottom, diag1, diag2.
      borderLeftToggle.setSelected(settings.outlineStyle.borderLeft);
      borderRightToggle.setSelected(settings.outlineStyle.borderRight);
      
      borderTopToggle.setSelected(settings.outlineStyle.borderTop);
      borderBottomToggle.setSelected(settings.outlineStyle.borderBottom);
  
      borderDiag1Toggle.setSelected(settings.outlineStyle.borderDiag1);
      borderDiag2Toggle.setSelected(settings.outlineStyle.borderDiag2);
  
    // create check box for general visual representation
    visibleAsGeneralCheckBox = new JCheckBox(bundle.getString("VisAsGen"), settings.thickBorder);
    visibleAsGeneralCheckBox.addActionListener(new ActionHandler());
    stylePanel.add(visibleAsGeneralCheckBox);
    layout.putConstraint(SpringLayout.WEST, visibleAsGeneralCheckBox, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, visibleAsGeneralCheckBox, 10, SpringLayout.SOUTH, borderTopToggle);  
      
      // add label visual to the style panel
    JLabel labelVisual = new JLabel(bundle.getString("Visual"));  // visual parameters of the frame  
      labelVisual.setForeground(Color.BLUE);
      labelVisual.setFont(new Font(null, Font.BOLD, 14));
      stylePanel.add(labelVisual);
      layout.putConstraint(SpringLayout.WEST, labelVisual, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, labelVisual, 15, SpringLayout.SOUTH, visibleAsGeneralCheckBox);   
    
      // add pen color label to the style panel
    string = bundle.getString("PenColor") + ": ";
    JLabel labelSecondPenColor = new JLabel(string);     // pen color parameters of the frame
      stylePanel.add(labelSecondPenColor);
      layout.putConstraint(SpringLayout.WEST, labelSecondPenColor, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, labelSecondPenColor, 7, SpringLayout.SOUTH, labelVisual);   
    
      // add pen color panel to the style panel
      stylePanel.add(secondPenColorPanel);
      layout.putConstraint(SpringLayout.WEST, secondPenColorPanel, 10, SpringLayout.EAST, labelSecondPenColor);   
    layout.putConstraint(SpringLayout.NORTH, secondPenColorPanel, 1, SpringLayout.SOUTH, labelVisual);   
    secondPenColorPanel.setPreferredSize(new Dimension(30,30));
    
    // add change pen color button to the style panel
      stylePanel.add(changeSecondPenColorButton);
      layout.putConstraint(SpringLayout.WEST, changeSecondPenColorButton, 10, SpringLayout.EAST, secondPenColorPanel);   
    layout.putConstraint(SpringLayout.NORTH, changeSecondPenColorButton, 5, SpringLayout.SOUTH, labelVisual);   

      // add pen width label to the style panel
    string = bundle.getString("PenWidth") + ": ";
    JLabel labelSecondPenWidth = new JLabel(string);          // pen width parameters of the frame  
      stylePanel.add(labelSecondPenWidth);
      layout.putConstraint(SpringLayout.WEST, labelSecondPenWidth, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, labelSecondPenWidth, 10, SpringLayout.SOUTH, changeSecondPenColorButton);   
    
    layout.putConstraint(SpringLayout.SOUTH, secondPenColorPanel, -10, SpringLayout.NORTH, labelSecondPenWidth);                    
    
      // add spinner for the line width
      SpinnerNumberModel  secondModel = new SpinnerNumberModel(1, 1, 50, 1);
      secondWidthSpinner = new JSpinner(secondModel);
      // The stored float width is truncated to an int, so 2.7 shows as 2.
      Integer i = new Integer((int)settings.style.lineWidth);
      secondWidthSpinner.setValue(i);  
      stylePanel.add(secondWidthSpinner);
      layout.putConstraint(SpringLayout.WEST, secondWidthSpinner, 5, SpringLayout.EAST, labelSecondPenWidth);   
    layout.putConstraint(SpringLayout.NORTH, secondWidthSpinner, 10, SpringLayout.SOUTH, changeSecondPenColorButton); 
    
      // add unit label for the line width
    JLabel labelSecondPt = new JLabel("pix"); 
      stylePanel.add(labelSecondPt);
      layout.putConstraint(SpringLayout.WEST, labelSecondPt, 5, SpringLayout.EAST, secondWidthSpinner);   
    layout.putConstraint(SpringLayout.NORTH, labelSecondPt, 10, SpringLayout.SOUTH, changeSecondPenColorButton); 
    
      // add transparency check box
    boolean secondTransparentState = true;             // transparent state of the frame
    // The same rule as the general box, read from settings.style.fillMode.
    if (settings.style.fillMode == 0) {   // transparent state is OFF
      secondTransparentState = false;
    }  
    
    secondTransparentCheckBox = new JCheckBox(bundle.getString("Transparent"), secondTransparentState);
    secondTransparentCheckBox.addActionListener(new ActionHandler());
    stylePanel.add(secondTransparentCheckBox);
    layout.putConstraint(SpringLayout.WEST, secondTransparentCheckBox, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, secondTransparentCheckBox, 10, SpringLayout.SOUTH, secondWidthSpinner);   
    
      // add labels for brush color
    string = bundle.getString("BrushColor") + ": ";
    JLabel labelSecondBrushColor = new JLabel(string);  // brush color parameters of the frame
      stylePanel.add(labelSecondBrushColor);
      layout.putConstraint(SpringLayout.WEST, labelSecondBrushColor, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, labelSecondBrushColor, 10, SpringLayout.SOUTH, secondTransparentCheckBox);   
    
    stylePanel.add(secondBrushColorPanel);
      layout.putConstraint(SpringLayout.WEST, secondBrushColorPanel, 10, SpringLayout.EAST, labelSecondBrushColor);   
    layout.putConstraint(SpringLayout.NORTH, secondBrushColorPanel, 0, SpringLayout.SOUTH, secondTransparentCheckBox);   
    secondBrushColorPanel.setPreferredSize(new Dimension(30,30));
      stylePanel.add(changeSecondBrushColorButton);
      layout.putConstraint(SpringLayout.WEST, changeSecondBrushColorButton, 10, SpringLayout.EAST, secondBrushColorPanel);   
    layout.putConstraint(SpringLayout.NORTH, changeSecondBrushColorButton, 10, SpringLayout.SOUTH, secondTransparentCheckBox);  
    
        // add label texture for the style panel
    JLabel labelSecondTexture = new JLabel(bundle.getString("Texture"));    // texture image
    stylePanel.add(labelSecondTexture);
      layout.putConstraint(SpringLayout.WEST, labelSecondTexture, 10, SpringLayout.EAST, changeSecondBrushColorButton);   
    layout.putConstraint(SpringLayout.NORTH, labelSecondTexture, 10, SpringLayout.SOUTH, secondTransparentCheckBox);   

    secondTextureCombo.addItem(textureIcons[0]);
    secondTextureCombo.addItem(textureIcons[1]);
    secondTextureCombo.addItem(textureIcons[2]);
    secondTextureCombo.addItem(textureIcons[3]);
    secondTextureCombo.addItem(textureIcons[4]);
    secondTextureCombo.addItem(textureIcons[5]);
    secondTextureCombo.addItem(textureIcons[6]);
    secondTextureCombo.addItem(textureIcons[7]);
  
  
    // Same custom-image loading as the general block, but from settings.style into
    // secondTextureCombo and secondTextureFiles.
    if ((!settings.style.imagePath.equals(""))&&(settings.style.patternCode == BorderRenderer.PATTERN_IMAGE)) { 
      ImagePlus imp;
      ImageIcon ico = null;
      File f = new File(settings.style.imagePath);
      Opener opener = new Opener();
        try {
          imp = opener.openImage(f.getPath());
        }
        catch (java.lang.OutOfMemoryError e) { 
          imp = null;   
          ico = null;      
        }
        
        ImageIcon icon = new ImageIcon();
      if (imp!=null) {
        if (imp.getImage() != null) {     
          icon.setImage(imp.getImage()); // create image icon for pattern
          if ((icon.getIconWidth() > 16) || (icon.getIconHeight() > 16)) {
            if (icon.getIconWidth() > icon.getIconHeight()) {
              ico = new ImageIcon(icon.getImage().getScaledInstance(16, -1, Image.SCALE_DEFAULT));
            }
            else {
              ico = new ImageIcon(icon.getImage().getScaledInstance(-1, 16, Image.SCALE_DEFAULT));
            }  
          }
          else {
            ico = icon;
          }    
        }
        else {
          ico = null;
        }
      }
      
      imp = null;
      icon = null;
      
      if (ico != null) {
        // Overwrites the slot the general block may have filled. The general combo already holds
        // its own reference to that icon, so its item is unaffected.
        textureIcons[8] = ico;
        secondTextureCombo.addItem(textureIcons[8]);
      secondTextureFiles.add(settings.style.imagePath);
        secondTextureCombo.setSelectedIndex(8);
      }
    }
    else if (settings.style.patternCode > 0) {
    secondTextureCombo.setSelectedIndex(settings.style.patternCode-1);
    }
    stylePanel.add(secondTextureCombo);
      layout.putConstraint(SpringLayout.WEST, secondTextureCombo, 10, SpringLayout.EAST, labelSecondTexture);   
    layout.putConstraint(SpringLayout.NORTH, secondTextureCombo, 10, SpringLayout.SOUTH, secondTransparentCheckBox);   
    stylePanel.add(chooseSecondTextureButton);
      layout.putConstraint(SpringLayout.WEST, chooseSecondTextureButton, 10, SpringLayout.EAST, secondTextureCombo);   
    layout.putConstraint(SpringLayout.NORTH, chooseSecondTextureButton, 10, SpringLayout.SOUTH, secondTransparentCheckBox);  

  
      // add spacer label
    JLabel labelSecondSpacer = new JLabel("");  
    stylePanel.add(labelSecondSpacer);
      layout.putConstraint(SpringLayout.WEST, labelSecondSpacer, 5, SpringLayout.WEST, stylePanel);   
    layout.putConstraint(SpringLayout.NORTH, labelSecondSpacer, 10, SpringLayout.SOUTH, changeSecondBrushColorButton);    
    
    layout.putConstraint(SpringLayout.SOUTH, secondBrushColorPanel, -10, SpringLayout.NORTH, labelSecondSpacer);    
    
      // Attached only after the spinner value was set, so initialising the spinner fires no
      // change; the zero-width check above covered the starting value.
      widthSpinner.addChangeListener(new WidthChangeListener());
      

    // Sets the visual block's starting state the same way the visibleAsGeneralCheckBox handler
    // does. Everything is off when thickBorder is true; otherwise everything is on, except the
    // brush controls stay off when the visual fillMode is non-zero.
    if (settings.thickBorder) {
      changeSecondBrushColorButton.setEnabled(false);
      secondBrushColorPanel.setVisible(false);
      changeSecondPenColorButton.setEnabled(false);
      secondPenColorPanel.setVisible(false);
      secondWidthSpinner.setEnabled(false);
      chooseSecondTextureButton.setEnabled(false);
      secondTextureCombo.setEnabled(false);
      secondTransparentCheckBox.setVisible(false);
    }  
    else {
      changeSecondBrushColorButton.setEnabled(true);
      secondBrushColorPanel.setVisible(true);
      changeSecondPenColorButton.setEnabled(true);
      secondPenColorPanel.setVisible(true);
      secondWidthSpinner.setEnabled(true);
      secondTransparentCheckBox.setVisible(true);
      chooseSecondTextureButton.setEnabled(true);
      secondTextureCombo.setEnabled(true);
      if (settings.style.fillMode!=0) {
        changeSecondBrushColorButton.setEnabled(false);
        secondBrushColorPanel.setVisible(false);
        chooseSecondTextureButton.setEnabled(false);
        secondTextureCombo.setEnabled(false);  
      }
      
    }  
    
    // In a read-only document, or at access level 0, OK and the editing controls are disabled, so
    // only Cancel closes the dialog. The document's changed flag (fontMissing) is cleared when the dialog is
    // opened this way.
    if ((settings.sheet.settings.modified)||(settings.margins.leftMargin == 0)) {
      descriptionArea.setEditable(false);
      okButton.setEnabled(false);
          changePenColorButton.setEnabled(false);
          changeBrushColorButton.setEnabled(false);
          changeSecondPenColorButton.setEnabled(false);
          changeSecondBrushColorButton.setEnabled(false);
      transparentCheckBox.setEnabled(false);
        secondTransparentCheckBox.setEnabled(false);
        fixCheckBox.setEnabled(false);
      visibleAsGeneralCheckBox.setEnabled(false);
        nameField.setEnabled(false);
          strokeStyleCombo.setEnabled(false);
      widthSpinner.setEnabled(false);
      secondWidthSpinner.setEnabled(false);
      borderLeftToggle.setEnabled(false);
      borderRightToggle.setEnabled(false);
      borderTopToggle.setEnabled(false);
      borderBottomToggle.setEnabled(false);
      borderDiag1Toggle.setEnabled(false);
      borderDiag2Toggle.setEnabled(false);
      buttCapToggle.setEnabled(false);
      roundCapToggle.setEnabled(false);
      squareCapToggle.setEnabled(false); 
      centerAlignToggle.setEnabled(false);
      insideAlignToggle.setEnabled(false);
      outsideAlignToggle.setEnabled(false);
          settings.sheet.settings.fontMissing = false;
    }
    
    
  } 

  
  // method shows pattern dialog to select appropriate picture
  public boolean chooseTexture(byte mode) {
    // Opens a file chooser and, on approval, loads the picked image, shrinks it to a 16-pixel icon
    // and installs it as custom item 8. Mode 1 targets the general combo and any other mode the
    // visual combo. It returns true when the user approved a file and false when the chooser was
    // cancelled or closed.
    JFileChooser fc = new JFileChooser();
    ImagePreview preview = new ImagePreview(fc);
    fc.setDialogTitle(bundle.getString("Open")+"..");
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    
    // create file filters
    String filterT[] = new String[2];
    filterT[0] = "jpg";
    filterT[1] = "jpeg";
    // Five extension filters; two of them each cover two spellings, jpg/jpeg and tif/tiff.
    ExtensionFilter filter1 = new ExtensionFilter(filterT, "JPG files");
    ExtensionFilter filter2 = new ExtensionFilter("gif", "GIF files");
    ExtensionFilter filter3 = new ExtensionFilter("png", "PNG files");
    ExtensionFilter filter4 = new ExtensionFilter("bmp", "BMP files");
    
    filterT = new String[2];
    // A new array is created rather than the first one being overwritten, so filter1's jpg/jpeg
    // entries stay intact whether or not ExtensionFilter keeps the array.
    filterT[0] = "tif";
    filterT[1] = "tiff";
    ExtensionFilter filter5 = new ExtensionFilter(filterT, "TIFF files");
  
    // add filters to the dialog
    fc.addChoosableFileFilter(filter1);
    fc.addChoosableFileFilter(filter2);
    fc.addChoosableFileFilter(filter3);
    fc.addChoosableFileFilter(filter4);
    fc.addChoosableFileFilter(filter5);
  
      // The preview panel is built on this chooser and shown beside the file list.
      fc.setAccessory(preview);
  
    // Starts in the first remembered image directory when that list has any entries; otherwise the
    // chooser's default directory is used.
    if (settings.sheet.settings.mainWindow.settings.imageDirs.size() != 0) {
      String str = (String)(settings.sheet.settings.mainWindow.settings.imageDirs.elementAt(0));
      fc.setCurrentDirectory(new File(str));
    }
    
    // Blocks until the user closes the chooser; only APPROVE_OPTION leads to loading.
    int i = fc.showOpenDialog(this);
    String str = new String();
  
    if (i == JFileChooser.APPROVE_OPTION) {
      ImagePlus imp;
      ImageIcon ico = null;
      File f = fc.getSelectedFile();
      Opener opener = new Opener();
      try {
          imp = opener.openImage(f.getPath());
      }
      catch (java.lang.OutOfMemoryError e) { 
          imp = null;   
          ico = null;      
      }
      
      ImageIcon icon = new ImageIcon();
      if (imp!=null) {
        if (imp.getImage() != null) {      
          icon.setImage(imp.getImage()); // create image icon for pattern
          // Same 16-pixel shrinking as the constructor: the longer side becomes 16 and the ratio
          // is kept.
          if ((icon.getIconWidth() > 16) || (icon.getIconHeight() > 16)) {
            if (icon.getIconWidth() > icon.getIconHeight()) {
              ico = new ImageIcon(icon.getImage().getScaledInstance(16, -1, Image.SCALE_DEFAULT));
            }
            else {
              ico = new ImageIcon(icon.getImage().getScaledInstance(-1, 16, Image.SCALE_DEFAULT));
            }  
          }
          else {
            ico = icon;
          }    
        }
        else {
          ico = null;
        }
      }  
          
      imp = null;
      icon = null;
  
      if (ico != null) {
        textureIcons[8] = ico;
        if (mode == 1) {
          // A ninth path means a custom texture is already there. It is removed and re-added, so
          // the combo never holds more than nine items, and the path is replaced in place rather
          // than appended.
          if (textureFiles.size() == 9) {
            // replace the previously chosen custom texture
            textureCombo.removeItemAt(8); 
            textureCombo.addItem(textureIcons[8]);
            textureFiles.setElementAt(f.getPath(),8);
            textureCombo.setSelectedIndex(8);
          }
          else {
            // The first custom texture: appended as item 8, with its path as the ninth vector
            // entry, then selected.
            textureCombo.addItem(textureIcons[8]);
            textureFiles.add(f.getPath());
            textureCombo.setSelectedIndex(8);  
          }
        }
        else {
          // Any mode other than 1 goes to the visual combo, with the same replace-or-append rule.
          if (secondTextureFiles.size() == 9) {
            // replace the previously chosen custom texture
            secondTextureCombo.removeItemAt(8); 
            secondTextureCombo.addItem(textureIcons[8]);
            secondTextureFiles.setElementAt(f.getPath(),8);
            secondTextureCombo.setSelectedIndex(8);
          }
          else {
            secondTextureCombo.addItem(textureIcons[8]);
            secondTextureFiles.add(f.getPath());
            secondTextureCombo.setSelectedIndex(8);      
          }
        }
      }    
      // Returns true even when the image could not be opened; in that case both combos are left
      // unchanged.
      return true;
    }
    else { 
      return false;
    }
  }   

  
  // the method closes the line style dialog
  public void closeDialog() {
    // Disposing releases the dialog's window and ends the modal wait in the caller.
    dispose();
  }

  // handle event occurs by pressing buttons and texture selection
  class ActionHandler implements ActionListener {
  
    // event handler
    public void actionPerformed (ActionEvent e) { 
      
      // OK button is pressed
      if (e.getSource() == okButton) {
  
        // OK writes back in this order: name, description and fix flag, then the visual renderer,
        // then the general renderer. Finally, when visibleAsGeneral is checked, a second visual
        // renderer is derived from the general controls.
        settings.type = nameField.getText();
        settings.caption = descriptionArea.getText();
        settings.highlighted = fixCheckBox.isSelected();
        settings.style.backgroundColor = secondBrushColor;
        settings.style.foregroundColor = secondPenColor;
        Object obj = secondWidthSpinner.getValue();
        String str = new String();
        settings.style.lineWidth = Integer.parseInt(obj.toString());
        // The first alpha is always 0. The second is 100 when the visual transparency box is
        // checked, otherwise 0.
        byte firstAlpha = 0;
        byte secondAlpha = 0;
        if (secondTransparentCheckBox.isSelected()) {
          secondAlpha = 100;
        }

      // Maps the combo index to a pattern code: index k gives code k+1 and path
      // secondTextureFiles[k]. For example, item 4 gives code 5 with the fifth built-in path, and
      // item 0 gives code 1 with an empty path.
      byte patternCode = 0;
      String path = new String();
        if (secondTextureCombo.getSelectedIndex() > 0 ) {
          path = secondTextureFiles.elementAt(secondTextureCombo.getSelectedIndex()).toString();
          patternCode = (byte) (secondTextureCombo.getSelectedIndex()+1);
          // A ninth item exists only as a custom image; selecting it stores code 100 with that
          // image's path.
          if ((secondTextureCombo.getSelectedIndex() == secondTextureCombo.getItemCount()-1)&&
              (secondTextureCombo.getItemCount() == 9) ) {
            patternCode = 100;
          }
        }
        else {
          path = "";
          patternCode = (byte) (secondTextureCombo.getSelectedIndex()+1);
        }
        // Replaces settings.style with a new renderer built from the pending visual colors and the
        // integer spinner width, with the four side flags on and both diagonals off.
        settings.style = new BorderRenderer (secondPenColor, Integer.parseInt(obj.toString()), 
                secondBrushColor, 
                firstAlpha,  secondAlpha, 
                true, 
        true,
                true, 
                true, 
                false, 
                false,
                patternCode, path);
        // The general block; its width is parsed from the spinner's Double text, so 1.25 becomes
        // 1.25f.
        settings.outlineStyle.backgroundColor = brushColor;
        settings.outlineStyle.foregroundColor = penColor;
        Object spinnerObj = widthSpinner.getValue();
        settings.outlineStyle.lineWidth = (Float.parseFloat                        (spinnerObj.toString()));
        byte alpha = 0;
        if (transparentCheckBox.isSelected()) {
          alpha = 100;
        }
    
        patternCode = 0;
        path = new String();
        // Same index-to-code mapping, read from textureCombo and textureFiles. patternCode and
        // path are reset first because they still hold the visual values.
        if (textureCombo.getSelectedIndex() > 0 ) {
          path = textureFiles.elementAt(textureCombo.getSelectedIndex()).toString();
          patternCode = (byte) (textureCombo.getSelectedIndex()+1);
          if (( textureCombo.getSelectedIndex() == textureCombo.getItemCount()-1)&&
              (textureCombo.getItemCount() == 9) ) {
            patternCode = 100;
          }
        }
        else {
          path = "";
          patternCode = (byte) (textureCombo.getSelectedIndex()+1);
        }
        
        // Replaces settings.outlineStyle. The cap, join, mode and lineStyle set below apply to
        // this new object, not to the one the dialog was opened with.
        settings.outlineStyle = new BorderRenderer (penColor, Float.parseFloat                        (spinnerObj.toString()), 
                              brushColor, 
                firstAlpha,  alpha, 
                borderLeftToggle.isSelected(), 
                borderTopToggle.isSelected(), 
                borderRightToggle.isSelected(), 
                borderBottomToggle.isSelected(), 
                borderDiag1Toggle.isSelected(), 
                borderDiag2Toggle.isSelected(),
                patternCode, path);
      // Copies the selected toggle of each group into the new renderer. If a group has nothing
      // selected, that field keeps whatever the constructor gave it.
      if (buttCapToggle.isSelected()) {
                  settings.outlineStyle.cap = 0;
      }
      if (roundCapToggle.isSelected()) {
                  settings.outlineStyle.cap = 1;
      }
      if (squareCapToggle.isSelected()) {
                  settings.outlineStyle.cap = 2;
      }
      
      if (miterJoinToggle.isSelected()) {
                  settings.outlineStyle.join = 0;
      }
      if (roundJoinToggle.isSelected()) {
                  settings.outlineStyle.join = 1;
      }
      if (bevelJoinToggle.isSelected()) {
                  settings.outlineStyle.join = 2;
      }
        if (centerAlignToggle.isSelected()) {
                    settings.outlineStyle.mode = 0;
        }
      if (insideAlignToggle.isSelected()) {
                  settings.outlineStyle.mode = 1;
      }
      if (outsideAlignToggle.isSelected()) {
                  settings.outlineStyle.mode = 2;
      }
      
                // The stroke style is the combo index 0 to 9, in the same order the previews were
                // rendered.
                settings.outlineStyle.lineStyle = (byte) strokeStyleCombo.getSelectedIndex();
        // thickBorder is updated before it is tested, so the box's current state decides what
        // follows.
        settings.thickBorder = visibleAsGeneralCheckBox.isSelected();
        if (settings.thickBorder) {
                  // When the general style is also used as the visual one, style is rebuilt from
                  // the general colors, alpha, border flags and texture. The width passed here is
                  // the point width times 0.353 times pointsPerMm; for example, 2 * 0.353 * 4 =
                  // 2.824.
                  settings.style = new BorderRenderer (penColor, (float)(Float.parseFloat                        (spinnerObj.toString())*0.353 *settings.sheet.settings.pointsPerMm), 
                                    brushColor, 
                    firstAlpha,  alpha, 
                    borderLeftToggle.isSelected(), 
                    borderTopToggle.isSelected(), 
                    borderRightToggle.isSelected(), 
                    borderBottomToggle.isSelected(), 
                    borderDiag1Toggle.isSelected(), 
                    borderDiag2Toggle.isSelected(),
                    patternCode, path);
          // The visual copy gets the same cap, join and alignment codes as the general renderer.
          if (buttCapToggle.isSelected()) {
                      settings.style.cap = 0;
          }
          if (roundCapToggle.isSelected()) {
              settings.style.cap = 1;
          }
            if (squareCapToggle.isSelected()) {
              settings.style.cap = 2;
          }
          if (miterJoinToggle.isSelected()) {
          settings.style.join = 0;
          }
          if (roundJoinToggle.isSelected()) {
          settings.style.join = 1;
          }
          if (bevelJoinToggle.isSelected()) {
          settings.style.join = 2;
          }
          if (centerAlignToggle.isSelected()) {
          settings.style.mode = 0;
          }
          if (insideAlignToggle.isSelected()) {
            settings.style.mode = 1;
          }
          if (outsideAlignToggle.isSelected()) {
            settings.style.mode = 2;
          }
              
          settings.style.lineStyle = (byte) strokeStyleCombo.getSelectedIndex();
          
                    // Replaces the width given to the constructor above: the final visual width is
                    // the general width times scaleFactor, so 1.5 with a factor of 2 gives 3.0.
                    settings.style.lineWidth = (float)(settings.outlineStyle.lineWidth *settings.sheet.settings.scaleFactor);
        }
  
        // Closes only after all the writes, so the caller sees the finished settings once the
        // modal dialog returns.
        closeDialog();
        }
    
      // cancel button is pressed
      if (e.getSource() == cancelButton) {
        // Cancel disposes without writing any control back; pending colors and loaded textures are
        // dropped with the dialog.
        closeDialog();
      }
  
      // changePenColorButton is pressed
      if (e.getSource() == changePenColorButton) {
        JColorChooser chooser = colorChooser;
        // The chooser starts from the swatch's current color. showDialog returns null on cancel,
        // in which case the pending color and the swatch stay as they were.
        Color newColor = JColorChooser.showDialog(null, bundle.getString("ChooseColor"), penColorPanel.getBackground());
        if (newColor != null) {
          penColor = newColor;
          penColorPanel.setBackground(penColor);
        }
      }
  
      // changeBrushColorButton is pressed
      if (e.getSource() == changeBrushColorButton) {
        JColorChooser chooser = colorChooser;
        Color newColor = JColorChooser.showDialog(null, bundle.getString("ChooseColor"), brushColorPanel.getBackground());
        if (newColor != null) {
          brushColor = newColor;
          brushColorPanel.setBackground(brushColor);
        }
      }
  
      // transparentCheckBox is pressed
      if (e.getSource() == transparentCheckBox) { 
        // Unchecked shows the brush swatch and enables brush color and texture choice; checked
        // hides and disables them. This is the same state the constructor sets for a non-zero
        // fillMode.
        if (transparentCheckBox.isSelected() == false) {
          changeBrushColorButton.setEnabled(true);
          brushColorPanel.setVisible(true);
          chooseTextureButton.setEnabled(true);
          textureCombo.setEnabled(true);
        }
        else {
          changeBrushColorButton.setEnabled(false);
          brushColorPanel.setVisible(false);    
          chooseTextureButton.setEnabled(false);
          textureCombo.setEnabled(false);
        }  
      }
  
      
      // changeSecondPenColorButton is pressed
      if (e.getSource() == changeSecondPenColorButton) {
        JColorChooser chooser = colorChooser;
        // Edits only the pending visual pen color; settings.style is untouched until OK.
        Color newColor = JColorChooser.showDialog(null, bundle.getString("ChooseColor"), secondPenColorPanel.getBackground());
        if (newColor != null) {
          secondPenColor = newColor;
          secondPenColorPanel.setBackground(secondPenColor);
        }
      }
  
      // changeSecondBrushColorButton is pressed
      if (e.getSource() == changeSecondBrushColorButton) {
        JColorChooser chooser = colorChooser;
        Color newColor = JColorChooser.showDialog(null, bundle.getString("ChooseColor"), secondBrushColorPanel.getBackground());
        if (newColor != null) {
          secondBrushColor = newColor;
          secondBrushColorPanel.setBackground(secondBrushColor);
        }
      }
      
      // secondTransparentCheckBox is pressed
      if (e.getSource() == secondTransparentCheckBox) { 
        // The same rule as the general transparency box, applied to the visual brush and texture
        // controls.
        if (secondTransparentCheckBox.isSelected() == false) {
          changeSecondBrushColorButton.setEnabled(true);
          secondBrushColorPanel.setVisible(true);    
          chooseSecondTextureButton.setEnabled(true);
          secondTextureCombo.setEnabled(true);
        }
        else {
          changeSecondBrushColorButton.setEnabled(false);
          secondBrushColorPanel.setVisible(false);    
          chooseSecondTextureButton.setEnabled(false);
          secondTextureCombo.setEnabled(false);
        }  
      }
      
      // visibleAsGeneralCheckBox is pressed
      if (e.getSource() == visibleAsGeneralCheckBox) { 
        // First switches the whole visual block according to the box's new state.
        if (visibleAsGeneralCheckBox.isSelected() == true) {
          changeSecondBrushColorButton.setEnabled(false);
          secondBrushColorPanel.setVisible(false);
          changeSecondPenColorButton.setEnabled(false);
          secondPenColorPanel.setVisible(false);
          secondWidthSpinner.setEnabled(false);
          chooseSecondTextureButton.setEnabled(false);
          secondTextureCombo.setEnabled(false);
          secondTransparentCheckBox.setVisible(false);
        }  
        else {
          changeSecondBrushColorButton.setEnabled(true);
          secondBrushColorPanel.setVisible(true);
          changeSecondPenColorButton.setEnabled(true);
          secondPenColorPanel.setVisible(true);
          secondWidthSpinner.setEnabled(true);
          secondTransparentCheckBox.setVisible(true);
          chooseSecondTextureButton.setEnabled(true);
          secondTextureCombo.setEnabled(true);
        }
        
        // Then reconciles the brush controls with visual transparency, so they end up usable only
        // when both boxes are unchecked. For example, unchecking visibleAsGeneral while
        // transparency is checked enables them in the step above and disables them again here.
        if ((visibleAsGeneralCheckBox.isSelected() == false)&&(secondTransparentCheckBox.isSelected() == false)) {
          changeSecondBrushColorButton.setEnabled(true);
          secondBrushColorPanel.setVisible(true);    
          chooseSecondTextureButton.setEnabled(true);
          secondTextureCombo.setEnabled(true);
        }
        else {
          changeSecondBrushColorButton.setEnabled(false);
          secondBrushColorPanel.setVisible(false);    
          chooseSecondTextureButton.setEnabled(false);
          secondTextureCombo.setEnabled(false);
        }  
      }
      
      

      
      // The texture buttons pass the combo selector, 2 for the visual block and 1 for the general
      // block; the return value is not used.
      if (e.getSource() == chooseSecondTextureButton) {
        chooseTexture((byte) 2);
      }
      
      if (e.getSource() == chooseTextureButton) {
        chooseTexture((byte) 1);
      }
      
      
    } 
  }  
  
  // handle event occurs by pressing on width spinner
  class WidthChangeListener implements ChangeListener {
  
    /**
     * Keeps the pen color controls in step with the width. Any value whose hundredfold truncates
     * to 0 hides the swatch and disables Change, and any larger value brings them back; with the
     * spinner arrows that happens only at 0.
     */
    public void stateChanged (ChangeEvent e) {  
      if (e.getSource() == widthSpinner) {
        Object value = widthSpinner.getValue();
        // The value arrives as a Double and is parsed from its text, so 0.25 gives 25.0 and keeps
        // the controls visible.
        double val = Double.parseDouble(value.toString())*100;
        if ((int)val == 0) {
          changePenColorButton.setEnabled(false);
          penColorPanel.setVisible(false);
        }  
        else {
          changePenColorButton.setEnabled(true);
          penColorPanel.setVisible(true);      
        }
      }
    }
  } 
}
