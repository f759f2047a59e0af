/*
 * Builds a modal dialog for editing a name, a choice from a post combo box and a set of permission
 * checkboxes, with captions read from the "Desc" resource bundle in English or Russian. The
 * constructor does all the work: it picks the locale, lays out a labelled row of Add/Delete/Edit
 * checkboxes for each group using a SpringLayout, and attaches one inner handler class to OK and
 * Cancel. Both buttons set the public confirmed flag and then dispose the dialog. Code that shows
 * the dialog can read confirmed and the public component fields once the modal call returns. Every
 * checkbox starts unchecked except the text and image ones.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Modal, because the constructor passes true to JDialog. All inputs are public fields with no
 * accessors, and postCombo is created empty and gets no items anywhere in this class.
 */
public class AccessRightsDialog extends JDialog
{  
   /**
    * Only cancelButton's caption is replaced from the bundle in the constructor; okButton keeps
    * the literal text given here.
    */
   public JButton okButton = new JButton("Ok");
   public JButton cancelButton = new JButton("Cancel"); 
   ResourceBundle bundle;
   
   public JTextField nameField;
   public JComboBox postCombo = new JComboBox();
   public JCheckBox usersAddBox;
   public JCheckBox usersDeleteBox;
   public JCheckBox usersEditBox;   
   public JCheckBox accessAddBox;
   public JCheckBox accessDeleteBox;
   public JCheckBox accessEditBox;
   public JCheckBox materialAddBox;
   public JCheckBox materialDeleteBox;
   public JCheckBox materialEditBox;
   public JCheckBox objectAddBox;
   public JCheckBox objectDeleteBox;
   public JCheckBox objectEditBox;
   public JCheckBox textBox;
   public JCheckBox imageBox;
   public JCheckBox sendBox;
   public JCheckBox receiveBox;
   /**
    * Set to true only by OK and reset to false by Cancel. Closing the window from its title bar
    * runs neither branch of the handler, so the flag keeps whatever value it had.
    */
   public boolean confirmed = false;

   /**
    * A myLocale of 0 selects English, and every other byte value, negatives included, selects
    * Russian. The "Desc" bundle must hold every key requested below, because
    * ResourceBundle.getString throws MissingResourceException for an absent key and the dialog
    * would then not be built.
    */
   public AccessRightsDialog (JFrame parent, String title, byte myLocale)   
   {
     super (parent, title, true);
     setSize(300,460);
     // Passing null centres the dialog on the screen using the 300×460 size set just above, so
     // setSize has to come first. The dialog is never packed, so this size stays as set however
     // tall the rows below turn out.
     setLocationRelativeTo(null);
     
     Locale currentLoc;
     if (myLocale==0) {currentLoc = new Locale("en"); setLocale(currentLoc);}
     else { currentLoc = new Locale("ru"); setLocale(currentLoc);}
     // The locale passed here, not the one given to setLocale, decides which properties file
     // supplies the captions.
     bundle = ResourceBundle.getBundle("Desc",currentLoc);
         
     cancelButton.setText(bundle.getString("Cancel"));
     // BorderLayout keeps buttonPanel at the bottom and lets centerPanel take the rest of the
     // space. The strings "South" and "Center" are the values of the BorderLayout constants.
     getContentPane().setLayout(new BorderLayout());
     JPanel centerPanel = new JPanel();
     JPanel buttonPanel = new JPanel();
     getContentPane().add(buttonPanel, "South");
     getContentPane().add(centerPanel, "Center");
     
     // Each button gets its own handler instance. The handler holds no state and tells the buttons
     // apart by event source, so separate instances behave the same way.
     cancelButton.addActionListener(new ButtonHandler());
     okButton.addActionListener(new ButtonHandler());
     
     buttonPanel.add(okButton);
     buttonPanel.add(cancelButton);
     
     // Every component below gets two SpringLayout constraints. Its west edge is pinned to the
     // panel or to the east edge of its left neighbour, and its north edge to the south edge of
     // something in the row above. This chains the rows from top to bottom with gaps of 5 to 20
     // pixels.
     SpringLayout springLayout = new SpringLayout();
     centerPanel.setLayout(springLayout);
   
     JLabel nameLabel = new JLabel(bundle.getString("Name"));
     centerPanel.add(nameLabel);
     springLayout.putConstraint(SpringLayout.WEST, nameLabel,
                                5, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH,nameLabel,
                                5, SpringLayout.NORTH, centerPanel);
     
     nameField = new JTextField(15);
     centerPanel.add(nameField);
     springLayout.putConstraint(SpringLayout.WEST, nameField,
                                5, SpringLayout.EAST, nameLabel);
     springLayout.putConstraint(SpringLayout.NORTH,nameField,
                                5, SpringLayout.NORTH, centerPanel);
     
     JLabel postLabel = new JLabel(bundle.getString("Post"));
     centerPanel.add(postLabel);
     springLayout.putConstraint(SpringLayout.WEST, postLabel,
                                5, SpringLayout.WEST, centerPanel);
   springLayout.putConstraint(SpringLayout.NORTH,postLabel,
                                15, SpringLayout.SOUTH, nameLabel);
             
     // A fixed 200×25 preferred size keeps the combo's width independent of its items, and it
     // holds none when it is built here.
     postCombo.setPreferredSize(new Dimension(200,25)); 
     centerPanel.add(postCombo);
     springLayout.putConstraint(SpringLayout.WEST, postCombo,
                                5, SpringLayout.EAST, postLabel);
     // The post label and the combo both hang 15 pixels below nameLabel rather than below the text
     // field, so this row's position follows the label's height.
     springLayout.putConstraint(SpringLayout.NORTH,postCombo,
                                15, SpringLayout.SOUTH, nameLabel);  
     
     // The header is placed 100 pixels from the left edge and 20 pixels under the post row. The
     // group headings below are left-aligned at 5 pixels and are also coloured blue.
     JLabel accessLabel = new JLabel(bundle.getString("Access"));
     accessLabel.setForeground(Color.blue);
     centerPanel.add(accessLabel);
     springLayout.putConstraint(SpringLayout.WEST, accessLabel,
                                100, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH,accessLabel,
                                20, SpringLayout.SOUTH, postLabel);     

     // The Add/Delete/Edit checkboxes stored in the access* fields sit under this "Maket" heading,
     // not directly under accessLabel, which stays above it as a separate header.
     JLabel maketLabel = new JLabel(bundle.getString("Maket"));
     maketLabel.setForeground(Color.blue);
     centerPanel.add(maketLabel);
     springLayout.putConstraint(SpringLayout.WEST, maketLabel,
                                5, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH,maketLabel,
                                10, SpringLayout.SOUTH, accessLabel);  
     
     // Each group is one row: Add at the left margin, Delete 5 pixels right of Add, and Edit 5
     // pixels right of Delete, all 5 pixels below the group's heading.
     accessAddBox = new JCheckBox(bundle.getString("Add"), false);
     centerPanel.add(accessAddBox);
     springLayout.putConstraint(SpringLayout.WEST, accessAddBox,
                                5, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH,accessAddBox,
                                5, SpringLayout.SOUTH, maketLabel);     

     accessDeleteBox = new JCheckBox(bundle.getString("Delete"), false);
     centerPanel.add(accessDeleteBox);
     springLayout.putConstraint(SpringLayout.WEST, accessDeleteBox,
                                5, SpringLayout.EAST, accessAddBox);
     springLayout.putConstraint(SpringLayout.NORTH,accessDeleteBox,
                                5, SpringLayout.SOUTH, maketLabel);         

     accessEditBox = new JCheckBox(bundle.getString("Edit"), false);
     centerPanel.add(accessEditBox);
     springLayout.putConstraint(SpringLayout.WEST, accessEditBox,
                                5, SpringLayout.EAST, accessDeleteBox);
     springLayout.putConstraint(SpringLayout.NORTH,accessEditBox,
                                5, SpringLayout.SOUTH, maketLabel);     
     
     // Each following heading is anchored under the Delete checkbox of the row above. The boxes in
     // a row share one top edge, so anchoring under any of them would give the same position.
     JLabel materialLabel = new JLabel(bundle.getString("Material"));
     materialLabel.setForeground(Color.blue);
     centerPanel.add(materialLabel);
     springLayout.putConstraint(SpringLayout.WEST, materialLabel,
                                5, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH,materialLabel,
                                10, SpringLayout.SOUTH, accessDeleteBox);  
     
     materialAddBox = new JCheckBox(bundle.getString("Add"), false);
     centerPanel.add(materialAddBox);
     springLayout.putConstraint(SpringLayout.WEST, materialAddBox,
                                5, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH,materialAddBox,
                                5, SpringLayout.SOUTH, materialLabel);     

     materialDeleteBox = new JCheckBox(bundle.getString("Delete"), false);
     centerPanel.add(materialDeleteBox);
     springLayout.putConstraint(SpringLayout.WEST, materialDeleteBox,
                                5, SpringLayout.EAST, materialAddBox);
     springLayout.putConstraint(SpringLayout.NORTH,materialDeleteBox,
                                5, SpringLayout.SOUTH, materialLabel);         

     materialEditBox = new JCheckBox(bundle.getString("Edit"), false);
     centerPanel.add(materialEditBox);
     springLayout.putConstraint(SpringLayout.WEST, materialEditBox,
                                5, SpringLayout.EAST, materialDeleteBox);
     springLayout.putConstraint(SpringLayout.NORTH,materialEditBox,
                                5, SpringLayout.SOUTH, materialLabel);    
     
     JLabel objectLabel = new JLabel(bundle.getString("Object"));
     objectLabel.setForeground(Color.blue);
     centerPanel.add(objectLabel);
     springLayout.putConstraint(SpringLayout.WEST, objectLabel,
                                5, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH,objectLabel,
                                10, SpringLayout.SOUTH, materialDeleteBox); 
  
     objectAddBox = new JCheckBox(bundle.getString("Add"), false);
     centerPanel.add(objectAddBox);
     springLayout.putConstraint(SpringLayout.WEST, objectAddBox,
                                5, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH,objectAddBox,
                                5, SpringLayout.SOUTH, objectLabel);     

     objectDeleteBox = new JCheckBox(bundle.getString("Delete"), false);
     centerPanel.add(objectDeleteBox);
     springLayout.putConstraint(SpringLayout.WEST, objectDeleteBox,
                                5, SpringLayout.EAST, objectAddBox);
     springLayout.putConstraint(SpringLayout.NORTH,objectDeleteBox,
                                5, SpringLayout.SOUTH, objectLabel);         

     objectEditBox = new JCheckBox(bundle.getString("Edit"), false);
     centerPanel.add(objectEditBox);
     springLayout.putConstraint(SpringLayout.WEST, objectEditBox,
                                5, SpringLayout.EAST, objectDeleteBox);
     springLayout.putConstraint(SpringLayout.NORTH,objectEditBox,
                                5, SpringLayout.SOUTH, objectLabel); 
     
     // Text and Image start checked, unlike every other checkbox here. They form their own row
     // under the object row, with no heading of their own.
     textBox = new JCheckBox(bundle.getString("Text"), true);
     centerPanel.add(textBox);
     springLayout.putConstraint(SpringLayout.WEST, textBox,
                                5, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH,textBox,
                                5, SpringLayout.SOUTH, objectDeleteBox); 

     imageBox = new JCheckBox(bundle.getString("Image"), true);
     centerPanel.add(imageBox);
     springLayout.putConstraint(SpringLayout.WEST, imageBox,
                                5, SpringLayout.EAST, textBox);
     springLayout.putConstraint(SpringLayout.NORTH,imageBox,
                                5, SpringLayout.SOUTH, objectDeleteBox); 
     
     // The users heading hangs under textBox, so moving or removing the text/image row changes
     // where the users group lands.
     JLabel usersLabel = new JLabel(bundle.getString("Users"));
     usersLabel.setForeground(Color.blue);
     centerPanel.add(usersLabel);
     springLayout.putConstraint(SpringLayout.WEST, usersLabel,
                                5, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH,usersLabel,
                                10, SpringLayout.SOUTH, textBox); 
  
     usersAddBox = new JCheckBox(bundle.getString("Add"), false);
     centerPanel.add(usersAddBox);
     springLayout.putConstraint(SpringLayout.WEST, usersAddBox,
                                5, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH,usersAddBox,
                                5, SpringLayout.SOUTH, usersLabel);     

     usersDeleteBox = new JCheckBox(bundle.getString("Delete"), false);
     centerPanel.add(usersDeleteBox);
     springLayout.putConstraint(SpringLayout.WEST, usersDeleteBox,
                                5, SpringLayout.EAST, usersAddBox);
     springLayout.putConstraint(SpringLayout.NORTH,usersDeleteBox,
                                5, SpringLayout.SOUTH, usersLabel);         

     usersEditBox = new JCheckBox(bundle.getString("Edit"), false);
     centerPanel.add(usersEditBox);
     springLayout.putConstraint(SpringLayout.WEST, usersEditBox,
                                5, SpringLayout.EAST, usersDeleteBox);
     springLayout.putConstraint(SpringLayout.NORTH,usersEditBox,
                                5, SpringLayout.SOUTH, usersLabel);

     
     // This heading is anchored under usersEditBox, so its position depends on the users row being
     // laid out first.
     JLabel tasksLabel = new JLabel(bundle.getString("Tasks"));
     tasksLabel.setForeground(Color.blue);
     centerPanel.add(tasksLabel);
     springLayout.putConstraint(SpringLayout.WEST, tasksLabel,
                                5, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH,tasksLabel,
                                10, SpringLayout.SOUTH, usersEditBox); 
  
     // The send/receive pair is the last row; nothing is anchored below it.
     sendBox = new JCheckBox(bundle.getString("Send"), false);
     centerPanel.add(sendBox);
     springLayout.putConstraint(SpringLayout.WEST, sendBox,
                                5, SpringLayout.WEST, centerPanel);
     springLayout.putConstraint(SpringLayout.NORTH, sendBox,
                                5, SpringLayout.SOUTH, tasksLabel);     

     receiveBox = new JCheckBox(bundle.getString("Receive"), false);
     centerPanel.add(receiveBox);
     springLayout.putConstraint(SpringLayout.WEST, receiveBox,
                                5, SpringLayout.EAST, sendBox);
     springLayout.putConstraint(SpringLayout.NORTH, receiveBox,
                                5, SpringLayout.SOUTH, tasksLabel);
   }
   
   /**
    * Releasing the dialog also ends the blocking setVisible(true) call of the code that opened
    * this modal dialog.
    */
   public void close()
   {  
    dispose();
   }

   /**
    * Used by both buttons. Each branch sets confirmed before calling close(), so the flag already
    * holds its final value when the modal show returns to its caller.
    */
   class ButtonHandler 
     implements ActionListener 
      {   
       public void actionPerformed(ActionEvent event) 
        {
         if (event.getSource() == okButton)   
           {
            confirmed = true;
            close();
           }
         if (event.getSource() == cancelButton)
           {
            confirmed = false;
            close();
           }                      
         }
     }      
}
