/*
 * Shows a modal editor for one CharStyle: its name, font family, size, leading,
 * bold/italic/underline toggles, horizontal width and colour, all first filled from the style
 * passed in. While the dialog is open, the inner ActionHandler and SpinnerHandler keep the
 * controls consistent. Changing the font re-checks which style variants the family has, ticking
 * the check box switches leading between a line count and points, and changing the size recomputes
 * the leading. On OK, apply() writes every control back into the same CharStyle object and
 * disposes the dialog; cancel() only disposes it, and the confirmed flag tells the two outcomes
 * apart. The leading in line units is derived from the size and the leading field of the
 * MaketDocument, whose mainWindow also supplies the base path for the toggle icons.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal, because the constructor passes true to JDialog, so its caller regains control when
 * apply() or cancel() disposes it.
 */
public class FontDialog extends JDialog
{ResourceBundle bundle;
 
  public JButton okButton = new JButton("Ok");
  public JButton cancelButton = new JButton("Cancel"); 
  public JButton changeButton = new JButton("Change");
  public JPanel centerPanel;
  public JPanel buttonPanel;
  public JPanel colorPanel =new JPanel();
  public JTextField nameField;
  public JComboBox fontCombo = new JComboBox();
  public JSpinner sizeSpinner;
  public JSpinner leadSpinner;
  public JSpinner extraSpinner;
  public JSpinner widthSpinner;
  public JCheckBox spaceInCheck;
  public JLabel leadUnitLabel;
  public JToggleButton boldToggle = new JToggleButton();
  public JToggleButton italicToggle = new JToggleButton();
  public JToggleButton underlineToggle = new JToggleButton();
  /**
   * Only the font combo handler sets these three flags. While all three are false, as they are
   * before any font event, clicking the bold or italic toggle changes nothing else.
   */
  public boolean boldLinked = false;
  public boolean italicLinked = false;
  /**
   * styleLinked true with boldLinked false means clicking bold copies its state to italic;
   * italicLinked false mirrors this the other way.
   */
  public boolean styleLinked = false;
  public JColorChooser colorChooser = new JColorChooser();
  /**
   * Working copy of the colour. It starts as style.color, is replaced through the colour chooser,
   * and reaches the style only in apply().
   */
  Color color;
  /**
   * This is the caller's own object: apply() writes straight into it, and the constructor sets its
   * bold flag to false for a style named basic before the user chooses OK or Cancel.
   */
  public CharStyle style;
  public MaketDocument document;
  
  /**
   * Left false by default; set to true only by OK.
   */
  public boolean confirmed;

  public FontDialog (JFrame parent, CharStyle style, MaketDocument
document,  String title, byte myLocale)
    {
      super (parent, title, true);
      setSize(400,400);
      Locale currentLoc;
      if (myLocale==0) {currentLoc = new Locale("en"); setLocale(currentLoc);}
      else { currentLoc = new Locale("ru"); setLocale(currentLoc);}
      bundle = 
ResourceBundle.getBundle("Desc",currentLoc);

      // For a style whose name equals "basic" ignoring case, the name, font, size, leading and
      // line-unit controls are disabled below. Only the style toggles, width and colour stay
      // editable.
      String basic = new String("basic");

      this.style = style;
      this.document = document;  
      getContentPane().setLayout(new BorderLayout());
      centerPanel = new JPanel();
      buttonPanel = new JPanel();
      getContentPane().add(buttonPanel, "South");
      getContentPane().add(centerPanel, "Center");
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      JPanel panel = new JPanel();      
      // A one-cell GridLayout stretches the inner SpringLayout panel over the whole centre area.
      centerPanel.setLayout(new GridLayout(1,1));      
      centerPanel.add(panel);
  
      cancelButton.setText(bundle.getString("Cancel"));
      changeButton.setText(bundle.getString("Change"));

      // Buttons, toggles, the font combo and the check box each get their own ActionHandler. The
      // handler has no fields and dispatches on the event source, so separate instances behave
      // alike.
      cancelButton.addActionListener(new ActionHandler());
      okButton.addActionListener(new ActionHandler());
      changeButton.addActionListener(new ActionHandler());
      boldToggle.addActionListener(new ActionHandler());
      italicToggle.addActionListener(new ActionHandler());
      underlineToggle.addActionListener(new ActionHandler());

      color = this.style.color;

      SpringLayout springLayout = new SpringLayout();
      panel.setLayout(springLayout);

      JLabel nameLabel = new JLabel(bundle.getString("NameStyle")+": ");
      panel.add(nameLabel);
      springLayout.putConstraint(SpringLayout.WEST,nameLabel,
                       5, SpringLayout.WEST, panel);
      springLayout.putConstraint(SpringLayout.NORTH,nameLabel,
                       7, SpringLayout.NORTH, panel);

      nameField = new JTextField(20);
      new String();

      nameField.setText(this.style.name);            
      panel.add(nameField);
      springLayout.putConstraint(SpringLayout.WEST,nameField,
                       5, SpringLayout.EAST, nameLabel);
      springLayout.putConstraint(SpringLayout.NORTH,nameField,
                       7, SpringLayout.NORTH, panel);
      
      if (this.style.name.equalsIgnoreCase(basic)) 
           nameField.setEnabled(false);

      JLabel fontLabel = new JLabel(bundle.getString("Font"));
      panel.add(fontLabel);
      springLayout.putConstraint(SpringLayout.WEST,fontLabel,
                       5, SpringLayout.WEST, panel);
      springLayout.putConstraint(SpringLayout.NORTH,fontLabel,
                       10, SpringLayout.SOUTH, nameLabel);               

      GraphicsEnvironment environment = 
GraphicsEnvironment.getLocalGraphicsEnvironment();
      String[] fontList = environment.getAvailableFontFamilyNames();
      
      // The combo's items follow the order of getAvailableFontFamilyNames exactly. apply() and the
      // combo handler rely on this: they re-query the same list and index it with the selected
      // index instead of reading the selected item.
      for (int i = 0; i < fontList.length; i++)
       {
         fontCombo.addItem(fontList[i]);
       }
      // The listener is added after the items, so filling the combo runs no handler. It is added
      // before setSelectedItem, so selecting the style's font on the next line runs the variant
      // check for that font. The toggles' states are set further down, after that check has
      // cleared them.
      fontCombo.addActionListener(new ActionHandler());
      fontCombo.setSelectedItem(this.style.fontName);
      panel.add(fontCombo);
      springLayout.putConstraint(SpringLayout.WEST,fontCombo,
                       5, SpringLayout.EAST, fontLabel);
      springLayout.putConstraint(SpringLayout.NORTH,fontCombo,
                       10, SpringLayout.SOUTH, nameLabel);   
      if (this.style.name.equalsIgnoreCase(basic)) 
           fontCombo.setEnabled(false);

      JLabel sizeLabel = new JLabel(bundle.getString("SizeFont"));
      panel.add(sizeLabel);
      springLayout.putConstraint(SpringLayout.WEST,sizeLabel,
                       5, SpringLayout.EAST, fontCombo);
      springLayout.putConstraint(SpringLayout.NORTH,sizeLabel,
                       10, SpringLayout.SOUTH, nameLabel);               
      // A double model from 1 to 100 in steps of 1, seeded with style.fontSize. SpinnerNumberModel
      // throws IllegalArgumentException for a seed outside those bounds.
      SpinnerNumberModel sizeModel = new SpinnerNumberModel
                                         (this.style.fontSize, 1.0, 100.0, 1.0);
      sizeSpinner = new JSpinner(sizeModel);
      panel.add(sizeSpinner);
      springLayout.putConstraint(SpringLayout.WEST,sizeSpinner,
                       5, SpringLayout.EAST, sizeLabel);
      springLayout.putConstraint(SpringLayout.NORTH,sizeSpinner,
                       10, SpringLayout.SOUTH, nameLabel);  
      if (this.style.name.equalsIgnoreCase(basic)) 
           sizeSpinner.setEnabled(false);


      JLabel ptLabel = new JLabel(bundle.getString("pt"));
      panel.add(ptLabel);
      springLayout.putConstraint(SpringLayout.WEST,ptLabel,
                       5, SpringLayout.EAST, sizeSpinner);
      springLayout.putConstraint(SpringLayout.NORTH,ptLabel,
                       10, SpringLayout.SOUTH, nameLabel);               

      JLabel leadLabel = new JLabel(bundle.getString("Lead"));
      panel.add(leadLabel);
      springLayout.putConstraint(SpringLayout.WEST,leadLabel,
                       5, SpringLayout.WEST, panel);
      springLayout.putConstraint(SpringLayout.NORTH,leadLabel,
                       10, SpringLayout.SOUTH, fontCombo);               
      leadLabel.setForeground(Color.BLUE);   

      spaceInCheck = new JCheckBox(bundle.getString("SpaceIn"));
      panel.add(spaceInCheck);                 
      springLayout.putConstraint(SpringLayout.WEST, spaceInCheck,
                       15, SpringLayout.EAST, leadLabel);
      springLayout.putConstraint(SpringLayout.NORTH, spaceInCheck,
                       10, SpringLayout.SOUTH, fontCombo);               
      // For a basic style the flag is forced off on the style object itself. As a result, the
      // check box shows unchecked and the leading below is set up in points.
      if (this.style.name.equalsIgnoreCase(basic)) 
           this.style.bold = false;
     
      // style.bold here drives the line-unit check box, not the bold toggle; the bold toggle reads
      // bit 0x01 of style.alignment further down.
      if (this.style.bold)
         spaceInCheck.setSelected(true);
      else spaceInCheck.setSelected(false);
      spaceInCheck.addActionListener(new ActionHandler()); 

      if (this.style.name.equalsIgnoreCase(basic)) 
           spaceInCheck.setEnabled(false);
    
      // This first model, with a step of 1, is kept only when the line-unit flag is set. Otherwise
      // it is replaced just below by a points model with a step of 0.1, seeded with the same
      // value.
      SpinnerNumberModel leadModel = new SpinnerNumberModel
                                     (this.style.lineSpacing, 1.0, 100.0, 1.0);
      leadSpinner = new JSpinner(leadModel);                                   
      panel.add(leadSpinner);
      springLayout.putConstraint(SpringLayout.WEST,leadSpinner,
                       5, SpringLayout.WEST, panel);
      springLayout.putConstraint(SpringLayout.NORTH,leadSpinner,
                       10, SpringLayout.SOUTH, leadLabel);               
      if (this.style.name.equalsIgnoreCase(basic)) 
           leadSpinner.setEnabled(false);

      leadUnitLabel = new JLabel(bundle.getString("str"));         
      panel.add(leadUnitLabel);
      springLayout.putConstraint(SpringLayout.WEST,leadUnitLabel,
                       5, SpringLayout.EAST, leadSpinner);
      springLayout.putConstraint(SpringLayout.NORTH,leadUnitLabel,
                       10, SpringLayout.SOUTH, leadLabel);       

      // Leading is counted in lines when the flag is set, otherwise in points
      if (this.style.bold)
         leadUnitLabel.setText(bundle.getString("str"));
      else
      {  SpinnerNumberModel leadUnitModel = new SpinnerNumberModel
                                        (this.style.lineSpacing, 1.0, 100.0, 0.1);
         leadSpinner.setModel(leadUnitModel);         
         leadUnitLabel.setText(bundle.getString("pt"));
      }      
      
      JLabel styleLabel = new JLabel(bundle.getString("Style"));
      panel.add(styleLabel);           
      springLayout.putConstraint(SpringLayout.WEST, styleLabel, 
                       5, SpringLayout.WEST, panel);
      springLayout.putConstraint(SpringLayout.NORTH, styleLabel,
                       10, SpringLayout.SOUTH, leadSpinner);
      
      // ImageIcon loads each file as it is constructed, and a missing file gives an icon with no
      // image rather than an exception.
      ImageIcon boldIcon = new ImageIcon(this.document.mainWindow.basePath+"/Icon/bold.gif");
      ImageIcon italicIcon = new ImageIcon(this.document.mainWindow.basePath+"/Icon/italic.gif");
      ImageIcon underlineIcon = new ImageIcon(this.document.mainWindow.basePath+"/Icon/underline.gif");
      
      boldToggle.setIcon(boldIcon);
      panel.add(boldToggle);
      springLayout.putConstraint(SpringLayout.WEST, boldToggle, 5, SpringLayout.EAST, styleLabel);
      springLayout.putConstraint(SpringLayout.NORTH,boldToggle,
                       10, SpringLayout.SOUTH, leadSpinner);
      
      italicToggle.setIcon(italicIcon);
      panel.add(italicToggle);
      springLayout.putConstraint(SpringLayout.WEST, italicToggle, 5, SpringLayout.EAST, boldToggle);
      springLayout.putConstraint(SpringLayout.NORTH,italicToggle,
                       10, SpringLayout.SOUTH, leadSpinner);
      
      underlineToggle.setIcon(underlineIcon);
      panel.add(underlineToggle);
      springLayout.putConstraint(SpringLayout.WEST, underlineToggle, 5, SpringLayout.EAST, italicToggle);
      springLayout.putConstraint(SpringLayout.NORTH,underlineToggle,
                       10, SpringLayout.SOUTH, leadSpinner);
      
      
      // Bits of style.alignment map to the toggles: 0x01 bold, 0x02 italic, 0x04 underline. For
      // example, alignment 5 (0x01|0x04) selects bold and underline. These lines run after the
      // font handler has cleared bold and italic, so the style's own bits are what the toggles
      // show.
      if ((this.style.alignment & 0x01)==0x01)
       boldToggle.setSelected(true);
      else boldToggle.setSelected(false);

      if ((this.style.alignment & 0x02)==0x02)
       italicToggle.setSelected(true);
      else italicToggle.setSelected(false);

      if ((this.style.alignment & 0x04)==0x04)
       underlineToggle.setSelected(true);
      else underlineToggle.setSelected(false);

         
      JLabel widthLabel = new JLabel(bundle.getString("HorWidth"));
      panel.add(widthLabel);
      springLayout.putConstraint(SpringLayout.WEST, widthLabel,
                       5, SpringLayout.WEST, panel);
      springLayout.putConstraint(SpringLayout.NORTH, widthLabel,
                       12, SpringLayout.SOUTH, underlineToggle);               
      // The width is a percentage from 1 to 1000, seeded with style.spacingX.
      SpinnerNumberModel widthModel = new SpinnerNumberModel
                                      (this.style.spacingX, 1.0, 1000.0, 1.0);
      widthSpinner = new JSpinner(widthModel);
      panel.add(widthSpinner);	
      springLayout.putConstraint(SpringLayout.WEST, widthSpinner,
                       5, SpringLayout.EAST, widthLabel);
      springLayout.putConstraint(SpringLayout.NORTH, widthSpinner,
                       10, SpringLayout.SOUTH, underlineToggle);   

      JLabel percentLabel = new JLabel("%");
      panel.add(percentLabel);   
      springLayout.putConstraint(SpringLayout.WEST, percentLabel,
                       5, SpringLayout.EAST, widthSpinner);
      springLayout.putConstraint(SpringLayout.NORTH, percentLabel,
                       12, SpringLayout.SOUTH, underlineToggle);          
      
      JLabel colorLabel = new JLabel(bundle.getString("Color"));
      panel.add(colorLabel);
      springLayout.putConstraint(SpringLayout.WEST, colorLabel,
                       5, SpringLayout.WEST, panel);
      springLayout.putConstraint(SpringLayout.NORTH, colorLabel,
                       12, SpringLayout.SOUTH, widthSpinner);
      // The swatch's background is the only place the working colour is shown, and the Change
      // button opens the chooser starting from it.
      panel.add(colorPanel);
      colorPanel.setBackground(color);
      springLayout.putConstraint(SpringLayout.WEST,colorPanel,
                       5, SpringLayout.EAST, colorLabel);
      springLayout.putConstraint(SpringLayout.NORTH,colorPanel,
                       10, SpringLayout.SOUTH, widthSpinner);
      colorPanel.setPreferredSize(new Dimension(30, 30));          
      panel.add(changeButton);
      springLayout.putConstraint(SpringLayout.WEST,changeButton,
                       5, SpringLayout.EAST, colorPanel);
      springLayout.putConstraint(SpringLayout.NORTH,changeButton,
                       10, SpringLayout.SOUTH, widthSpinner);
      // Only the size spinner is watched; the leading and width spinners are read just once, in
      // apply().
      sizeSpinner.addChangeListener(new SpinnerHandler());
      
    }

  /**
   * Copies every control into the style in place and then closes the dialog. Spinner values are
   * read through toString, so an Integer line-count model and a Double points model parse alike.
   */
  public void apply()
    {
     Object sizeSpinValue = sizeSpinner.getValue();
     style.fontSize = (Float.parseFloat(sizeSpinValue.toString())*100)/100.0f;
     Object leadSpinValue = leadSpinner.getValue();
     style.lineSpacing = (Float.parseFloat(leadSpinValue.toString())*100)/100.0f;
     
     style.name = nameField.getText();
     
     style.color = color;
     
     // Cleared first so that bits from toggles now deselected do not survive. For example, bold
     // and italic selected give 0x03.
     style.alignment=0;
     
     if (boldToggle.isSelected())
         style.alignment = (byte) (style.alignment | 0x01);
    
    if (italicToggle.isSelected())
         style.alignment = (byte) (style.alignment | 0x02);
         
    if (underlineToggle.isSelected())
         style.alignment = (byte) (style.alignment | 0x04);      
    
    // The selected index is used against a freshly queried family list. It names the chosen font
    // only while that list is the same as when the combo was filled.
    int fontNumber = fontCombo.getSelectedIndex();  
    GraphicsEnvironment environment = 
GraphicsEnvironment.getLocalGraphicsEnvironment();
    String fontList[] = environment.getAvailableFontFamilyNames();  
    style.fontName = fontList[fontNumber];
    
    // The check box state goes back into style.bold, the same flag the constructor used to choose
    // the leading unit.
    style.bold = spaceInCheck.isSelected();
    
    Object wightSpinValue = widthSpinner.getValue();
    // The cast applies to the product before the integer division, so the width is truncated to a
    // whole percent: 150.5 becomes 15050 and then 150.
    style.spacingX = (int) (Float.parseFloat(wightSpinValue.toString())*100)/100;    

    dispose();
  }

  /**
   * Closes without touching the style, so a picked colour and any control edits are dropped.
   */
  public void cancel()
  {
   dispose();
  }

  class ActionHandler 
     implements ActionListener 
     {                
      /**
       * The branches are separate ifs rather than else-ifs. Each compares against a different
       * source, so one event runs at most one branch.
       */
      public void actionPerformed(ActionEvent event) 
       {
        if (event.getSource()==okButton)
         {
          confirmed = true;
          apply();
         }
        if (event.getSource()==cancelButton)
         {
          confirmed = false;
          cancel();
         }
        if (event.getSource()==changeButton)
          {
           // showDialog is static in JColorChooser. Called here through the instance with a null
           // parent, it blocks until the chooser closes and returns null on cancel, which leaves
           // the working colour unchanged.
           Color newColor = colorChooser.showDialog(
                    null,
                    bundle.getString("ChooseColor"),
                    colorPanel.getBackground()
                    );
           if(newColor!=null)
             {
              color=newColor;
              colorPanel.setBackground(color);
             }
          } 
         
        if (event.getSource()==spaceInCheck)
         {
          if (spaceInCheck.isSelected())
           {
            // Number of document lines needed for 1.2 times the font size
            int save;
            float size = Float.parseFloat(sizeSpinner.getValue().toString());
            // Both sides are compared at hundredth precision by truncation. Otherwise the ratio is
            // rounded down and one is added. For example, size 11 with a document leading of 12
            // gives 13.2/12 = 1.1, then 1 + 1 = 2 lines.
            if ((int)(size*1.2*100)==(int)(document.leading*100)) save = 1;
            else save = (int)(float)(size*1.2/document.leading)+1;            
            // The integer model replaces the points model, so leadSpinner now holds Integer
            // values; its constructor requires save to lie within 1..100.
            SpinnerNumberModel leadUnitModel = new SpinnerNumberModel
                                        (save, 1, 100, 1);
            leadSpinner.setModel(leadUnitModel);
            leadUnitLabel.setText(bundle.getString("str"));            
           }
          else
           {
            // Going back to points drops the line count and starts at 1.2 times the font size,
            // e.g. 11 pt gives 13.2 pt, at most 100 pt, in steps of 0.1.
            float size = Float.parseFloat(sizeSpinner.getValue().toString());
            SpinnerNumberModel leadUnitModel = new SpinnerNumberModel
                                        (Math.min(size*1.2, 100.0), 1.0, 100.0, 0.1);
            leadSpinner.setModel(leadUnitModel);
            leadUnitLabel.setText(bundle.getString("pt"));
           }                
         }      
         
        // When the bold face is shared with italic (styleLinked set, own link cleared), the other
        // toggle follows this one. The isEnabled check keeps a disabled partner from being
        // changed.
        if (event.getSource()==boldToggle)
         if ((!boldLinked)&&(styleLinked)&&(italicToggle.isEnabled()))
          {          
           italicToggle.setSelected(boldToggle.isSelected());
          } 
        if (event.getSource()==italicToggle)
         if ((!italicLinked)&&(styleLinked)&&(boldToggle.isEnabled()))
          {          
           boldToggle.setSelected(italicToggle.isSelected());
          } 
      

        // Runs on every font change, including the initial selection made in the constructor. It
        // re-enables and clears both toggles, then sets the three link flags from the face names.
        if (event.getSource()==fontCombo)
         {
          int fontNumber = fontCombo.getSelectedIndex();
          
          GraphicsEnvironment environment = 
GraphicsEnvironment.getLocalGraphicsEnvironment();
          String fontList[] = environment.getAvailableFontFamilyNames();
          
          String fontName = fontList[fontNumber];
          
          boldToggle.setEnabled(true);
          italicToggle.setEnabled(true);
          boldToggle.setSelected(false);
          italicToggle.setSelected(false);
          
          boldLinked = true;
          italicLinked = true;
          styleLinked = true;                    
          
          // Compare face names to find which style variants the family really has
          Font normalFont = new Font(fontName, Font.PLAIN, 10);
          String normalFontName = new String(normalFont.getFamily());
          
          Font boldFont = new Font(fontName, Font.BOLD, 10);
          String boldFontName = new String(boldFont.getFontName());

          Font italicFont = new Font(fontName, Font.ITALIC, 10);
          String italicFontName = new String(italicFont.getFontName());
          
          Font boldItalicFont = new Font(fontName, Font.BOLD + Font.ITALIC, 10);
          String boldItalicFontName = new String(boldItalicFont.getFontName());

          // normalFontName comes from getFamily, while the other three names come from
          // getFontName. A variant whose face name is no different from the family name has its
          // own link flag cleared.
          if (normalFontName.trim().equals(boldFontName.trim()))
           boldLinked = false;
          if (normalFontName.trim().equals(italicFontName.trim()))
           italicLinked = false;

          // styleLinked is cleared when the bold-italic face name matches the plain, bold or
          // italic name. The else-if chain stops at the first match, which gives the same result.
          if (normalFontName.trim().equals(boldItalicFontName.trim()))
           {
            styleLinked = false;
           }
          else if (boldFontName.trim().equals(boldItalicFontName.trim()))
           {
            styleLinked = false;
           }
          else if (italicFontName.trim().equals(boldItalicFontName.trim()))
           {
            styleLinked = false;
           } 
           
          // When bold, italic and bold-italic all share one face name that differs from the plain
          // family, styleLinked is set back and both own links are cleared. The toggles then stay
          // enabled and move together through the mirroring branches above.
          if (boldFontName.trim().equals(boldItalicFontName.trim()))           
           if (italicFontName.trim().equals(boldItalicFontName.trim()))             
            if (!normalFontName.trim().equals(boldItalicFontName.trim()))
            {
             styleLinked = true;
             boldLinked = false;
             italicLinked = false;
            }
          
          // A toggle is disabled only when both its own flag and styleLinked are false. For
          // example, a family whose every variant reports the plain name clears all three flags
          // and disables both toggles.
          if (!boldLinked)
           if (!styleLinked)
            boldToggle.setEnabled(false);
          if (!italicLinked)
           if (!styleLinked)
            italicToggle.setEnabled(false);
         }  
 
     }
   }

  
  /**
   * Keeps the leading in step with the size, replacing any leading typed earlier. In line mode it
   * recomputes the count with the same formula as the check box branch. In points mode it sets 1.2
   * times the size, capped at 100: 50 gives 60.0 and 90 gives 100.0.
   */
  class SpinnerHandler 
     implements ChangeListener 
     {                
      public void stateChanged(ChangeEvent event) 
       {
        if (event.getSource()==sizeSpinner)
         {
          float size=Float.parseFloat(sizeSpinner.getValue().toString());
          if (spaceInCheck.isSelected())
             {
              int save;
              // For example, size 10 with a document leading of 12 gives 12.0 on both sides at
              // hundredth precision, so save is 1.
              if ((int)(size*1.2*100)==(int)(document.leading*100)) save = 1;
              else save = (int)(float)(size*1.2/document.leading)+1;
              
              // An Integer or Double, matching the type held by the current leading model, keeps
              // its bounds comparable. apply() parses either one through toString.
              leadSpinner.setValue(leadSpinner.getValue() instanceof Integer
                                   ? (Object) new Integer(save) : new Double(save));
             }
          else
          leadSpinner.setValue(new Double(Math.min(size*1.2, 100.0))); 
         }                 
                 
       }
     } 

}
