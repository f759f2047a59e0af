/*
 * A modal Swing dialog that lists users from the session's task store in a four-column table and
 * lets the operator refresh, add, edit, delete or report on them. The constructor picks an English
 * or Russian resource bundle, lays out the table with a stack of side buttons, disables buttons
 * according to the session mask, and may fill the table once. Each button gets its own
 * ButtonListener, which works out which button was pressed and runs the matching action. Add and
 * edit build a rights flag string from an AccessRightsDialog and hand it to the task store. After
 * a successful change, refreshTable rebuilds the table from the store.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.table.DefaultTableModel;

public class UserManagerDialog extends JDialog {
  public  JButton okButton = new JButton("Ok");
  public  JButton cancelButton = new JButton("Cancel");
  public  JButton addButton = new JButton("Add");
  public  JButton deleteButton = new JButton("Delete");
  public  JButton editButton = new JButton("Edit");
  public  JButton reportButton = new JButton("Report");
  public  JButton refreshButton = new JButton("Refresh");
  public  JTextField searchField;
  public  JPasswordField passwordField;
  public  JTable userTable;
  private DefaultTableModel tableModel;
  /**
   * Holds the labels for the chosen locale; the listener reads it later for dialog titles and
   * messages.
   */
  ResourceBundle bundle;
  LanTaskManager session;
  MaketDocument context;
  /**
   * 0 selects English and any other value selects Russian; it is also passed on to the child
   * dialogs.
   */
  public byte language;
 /**
  * Replaced by a new instance on each Add or Edit press, so it holds only the most recently opened
  * rights dialog.
  */
 public AccessRightsDialog userDialog;
  public UserManagerDialog(JFrame owner,String title,byte lang,MaketDocument cont,LanTaskManager ses) {
    super(owner, title, true);
    setSize(700,350);
    setLocationRelativeTo(null);
    context=cont;
    session=ses;

    Locale l;
    language=lang;
    if(language==0){
      l=new Locale("en");
      setLocale(l);
    }
    else{
      l=new Locale("ru");
      setLocale(l);
    }

    // The bundle name "Desc" is resolved for "en" or "ru", and every getString key used below must
    // exist in it. The Ok button is not relabelled and keeps its literal "Ok".
    bundle=ResourceBundle.getBundle("Desc",l);

    cancelButton.setText(bundle.getString("Cancel"));
    addButton.setText(bundle.getString("Add"));
    deleteButton.setText(bundle.getString("Delete"));
    editButton.setText(bundle.getString("Edit"));
    refreshButton.setText(bundle.getString("Refresh"));
    reportButton.setText(bundle.getString("Report"));

    getContentPane().setLayout(new BorderLayout());
    JPanel upperPanel=new JPanel();
    JPanel bottomPanel=new JPanel();
    getContentPane().add(bottomPanel,BorderLayout.SOUTH);
    getContentPane().add(upperPanel,BorderLayout.CENTER);

    // Each button gets its own listener instance. This is harmless because actionPerformed decides
    // what to do from the event source, not from the instance.
    cancelButton.addActionListener(new ButtonListener());
    okButton.addActionListener(new ButtonListener());
    addButton.addActionListener(new ButtonListener());
    deleteButton.addActionListener(new ButtonListener());
    editButton.addActionListener(new ButtonListener());
    refreshButton.addActionListener(new ButtonListener());
    reportButton.addActionListener(new ButtonListener());

    bottomPanel.add(okButton);
    bottomPanel.add(cancelButton);


    // SpringLayout positions each child by explicit edge constraints. Every component added to
    // upperPanel needs West and North constraints, or it is placed at the panel origin.
    SpringLayout lay=new SpringLayout();
    upperPanel.setLayout(lay);



    JLabel userLabel=new JLabel(bundle.getString("Users"));
    upperPanel.add(userLabel);
    lay.putConstraint("West",userLabel,5,"West",upperPanel);
    lay.putConstraint("North",userLabel,5,"North",upperPanel);




    tableModel = new DefaultTableModel();
    tableModel.setColumnIdentifiers(new String[] {bundle.getString("Users"),bundle.getString("Post"),
        bundle.getString("IsLan"),bundle.getString("LastTime")});
    userTable = new JTable(tableModel);
    userTable.getTableHeader().setBackground(Color.LIGHT_GRAY);
    userTable.setCellSelectionEnabled(false);
    userTable.setRowSelectionAllowed(true);
    JScrollPane userPanel=new JScrollPane(userTable);
    userPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    userPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    userPanel.setPreferredSize(new Dimension(500,250));
    upperPanel.add(userPanel);

    lay.putConstraint("West",userPanel,5,"West",upperPanel);
    lay.putConstraint("North",userPanel,5,"South",userLabel);


    addButton.setMinimumSize(new Dimension(300,30));
    addButton.setPreferredSize(new Dimension(150,25));
    deleteButton.setPreferredSize(new Dimension(150,25));
    editButton.setPreferredSize(new Dimension(150,25));
    refreshButton.setPreferredSize(new Dimension(150,25));
    reportButton.setPreferredSize(new Dimension(150,25));

    upperPanel.add(refreshButton);
    // The side buttons sit 20 px right of the table. Refresh is level with the table top, Add is
    // 30 px below Refresh, and each later button is 10 px below the one before.
    lay.putConstraint("West",refreshButton,20,"East",userPanel);
    lay.putConstraint("North",refreshButton,0,"North",userPanel);
    upperPanel.add(addButton);
    lay.putConstraint("West",addButton,20,"East",userPanel);
    lay.putConstraint("North",addButton,30,"South",refreshButton);
    upperPanel.add(deleteButton);
    lay.putConstraint("West",deleteButton,20,"East",userPanel);
    lay.putConstraint("North",deleteButton,10,"South",addButton);
    upperPanel.add(editButton);
    lay.putConstraint("West",editButton,20,"East",userPanel);
    lay.putConstraint("North",editButton,10,"South",deleteButton);
    upperPanel.add(reportButton);
    lay.putConstraint("West",reportButton,20,"East",userPanel);
    lay.putConstraint("North",reportButton,10,"South",editButton);

    // Characters 1 to 3 of the session mask gate Add, Delete and Edit, where '0' disables that
    // button. The mask must be at least four characters long, or charAt throws.
    if((session.dayMask).charAt(1)=='0')addButton.setEnabled(false);
    if((session.dayMask).charAt(2)=='0')deleteButton.setEnabled(false);
    if((session.dayMask).charAt(3)=='0')editButton.setEnabled(false);
    // The table is filled only when the main window has a request worker and the session is configured. Otherwise
    // it stays empty until Refresh is pressed.
    if(!(context.mainWindow.requestWorker==null)){
     if(session.configured){
       // The session is marked active before the first load, and only when this initial fill
       // actually runs.
       session.active=true;
       refreshTable();
     }
    }
    // Cancel is wired and added but hidden, so Ok is the only visible way to close the dialog from
    // the bottom panel.
    cancelButton.setVisible(false);

  }

  /**
   * Clears the table, reloads the task store, and adds one row per entry in its title list, in
   * store order. The listener depends on that order: a selected row index is passed straight to
   * taskStore getters, so row i must describe store entry i.
   */
  public void refreshTable(){

    // Rows are removed from the last one down. Because i and k both count down together,
    // removeRow(k) always removes the current last row until the model is empty.
    int k=tableModel.getRowCount()-1;
    for(int i=k;i>-1;i--){

      tableModel.removeRow(k);
      k--;
    }
    // Clearing the store with reset before refresh means the title list holds only freshly loaded
    // entries, not stale ones appended to old ones.
    session.taskStore.reset();
    session.taskStore.refresh();
    for(int i=0;i<session.taskStore.title.size();i++){

   String s=session.taskStore.title.elementAt(i).toString();
   // split keeps empty fields, so "a;;b" keeps every later field in its position.
   String[] fields=s.split(";",-1);

          // Only fields 1, 4, 5 and 6 are shown. Cells are appended in order, so field 5 always
          // adds a cell, empty when it is not "1", to keep the later value in its column.
         Vector rd=new Vector();
          for(int w=0;w<fields.length;w++){
          String value=fields[w].trim();
          // Field 1 fills the first column and field 4 the second, always as trimmed text.
          if(w==1){rd.add(value);}
          if(w==4){rd.add(value);}
          if(w==5){
            if(value.trim().equals("1")){
            rd.add("\u0414\u0430");
            }
            else{rd.add("");}
          }
          // Field 6 adds a cell only when it is non-empty, with a fixed suffix appended. For
          // example "x;Ann;p;q;Clerk;1;30" yields Ann, Clerk, the marker and "30" plus the suffix.
          if(w==6){
          if(!value.trim().equals("")){
            rd.add(value+" \u0441\u0435\u043a.");
          }}
          }
          // DefaultTableModel pads a short row to the column count, so a row whose field 6 is
          // empty, or that has fewer fields, shows blank trailing cells. Fields past 6 are
          // ignored.
          tableModel.addRow(rd);
}
  }

public void close() {
  dispose();
}

/**
 * Inner listener shared by all the buttons. The checks are separate if statements rather than
 * else-if, but one event source can match only one button.
 */
class ButtonListener implements ActionListener {

public void actionPerformed(ActionEvent e) {
  if (e.getSource() == okButton) {
    close();
  }
  if (e.getSource() == cancelButton) {
   close();
  }
  if(e.getSource() == refreshButton){
   refreshTable();
    }
  if(e.getSource() == reportButton){
    // getSelectedRow returns -1 when nothing is selected, so Report, Edit and Delete all do
    // nothing without a selection.
    int ind=userTable.getSelectedRow();
    if(ind<0){return;}
    // The view row is used as the store index. Sorting is not enabled on the table, so the two
    // indexes line up with refreshTable's order.
    String log=session.taskStore.getLogin(ind);
    PrintReportDialog pFrame = new PrintReportDialog(null,bundle.getString("Report"),language,session,log);
    pFrame.setVisible(true);

    }

  if(e.getSource() == addButton){
    userDialog = new AccessRightsDialog(null,bundle.getString("Add"),language);
        // lastIndex is read in pairs: even positions are the names shown in the combo, and odd
        // positions are the values stored for them. For example, with [A, a1, B, b1] the combo
        // shows A and B.
        for(int i=0;i<session.taskStore.lastIndex.size();i++){
          if(!(i%2==0)){continue;}
          String selectedItem= session.taskStore.lastIndex.elementAt(i).toString();
          userDialog.postCombo.addItem(selectedItem);
        }
     userDialog.setVisible(true);
     // confirmed is read as soon as setVisible returns. It is the only signal that the user
     // accepted the rights dialog.
     if(userDialog.confirmed){
       String nm=userDialog.nameField.getText();
       // Combo index j maps to pair value 2j+1; choosing B (index 1) in the example above gives
       // element 3, b1. A selection must exist, because index -1 would read element -1.
       String post=session.taskStore.lastIndex.elementAt(2*userDialog.postCombo.getSelectedIndex()+1).toString();
       // rights string: leading "0", then one flag per check box
       String sw="0";
       // The flags are appended in a fixed order. The resulting string has 17 characters, and
       // position n here matches the charAt(n) that Edit reads back.
       if(userDialog.usersAddBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.usersDeleteBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.usersEditBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.accessAddBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.accessDeleteBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.accessEditBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.materialAddBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.materialDeleteBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.materialEditBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.objectAddBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.objectDeleteBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.objectEditBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.textBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.imageBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.sendBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.receiveBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}

// Add new user
if(nm.trim().equals("")){  JOptionPane.showMessageDialog( null,bundle.getString("NotAllFields"));return;}
       if(post.trim().equals("")){  JOptionPane.showMessageDialog( null,bundle.getString("NotAllFields"));return;}
       if(sw.trim().equals("")){  JOptionPane.showMessageDialog( null,bundle.getString("NotAllFields"));return;}
        // addUser returns a Vector whose first element is "1" on success. The table is reloaded
        // only then, so a failed add leaves the current rows unchanged.
        Vector check=session.taskStore.addUser(nm,post,sw);
       if(   check.elementAt(0).toString().trim().equals("1")        ){
        refreshTable();
       }

     }
  }
  // Edit opens the rights dialog pre-filled from the selected store entry, and then saves it under
  // that entry's login.
  if(e.getSource() == editButton){
    int ind=userTable.getSelectedRow();
    if(ind<0){return;}
    userDialog = new AccessRightsDialog(null,bundle.getString("Edit"),language);
        for(int i=0;i<session.taskStore.lastIndex.size();i++){
          if(!(i%2==0)){continue;}
          String selectedItem= session.taskStore.lastIndex.elementAt(i).toString();
          userDialog.postCombo.addItem(selectedItem);
        }
    // setSelectedItem selects the entry only if the stored post name equals one of the combo
    // names; otherwise the combo keeps its default selection.
    userDialog.postCombo.setSelectedItem(session.taskStore.getPostName(ind));
    userDialog.nameField.setText(session.taskStore.getEntryName(ind));
  // The status string must have at least 17 characters, because positions 1 to 16 are read. Any
  // character other than '0' counts as set.
  String rights=session.taskStore.getStatus(ind);
   if(rights.charAt(1)=='0'){userDialog.usersAddBox.setSelected(false);}
    else{userDialog.usersAddBox.setSelected(true);}
    if(rights.charAt(2)=='0'){userDialog.usersDeleteBox.setSelected(false);}
    else{userDialog.usersDeleteBox.setSelected(true);}
    if(rights.charAt(3)=='0'){userDialog.usersEditBox.setSelected(false);}
    else{userDialog.usersEditBox.setSelected(true);}
    if(rights.charAt(4)=='0'){userDialog.accessAddBox.setSelected(false);}
    else{userDialog.accessAddBox.setSelected(true);}
    if(rights.charAt(5)=='0'){userDialog.accessDeleteBox.setSelected(false);}
    else{userDialog.accessDeleteBox.setSelected(true);}
    if(rights.charAt(6)=='0'){userDialog.accessEditBox.setSelected(false);}
    else{userDialog.accessEditBox.setSelected(true);}
    if(rights.charAt(7)=='0'){userDialog.materialAddBox.setSelected(false);}
    else{userDialog.materialAddBox.setSelected(true);}
    if(rights.charAt(8)=='0'){userDialog.materialDeleteBox.setSelected(false);}
    else{userDialog.materialDeleteBox.setSelected(true);}
    if(rights.charAt(9)=='0'){userDialog.materialEditBox.setSelected(false);}
    else{userDialog.materialEditBox.setSelected(true);}
    if(rights.charAt(10)=='0'){userDialog.objectAddBox.setSelected(false);}
    else{userDialog.objectAddBox.setSelected(true);}
    if(rights.charAt(11)=='0'){userDialog.objectDeleteBox.setSelected(false);}
    else{userDialog.objectDeleteBox.setSelected(true);}
    if(rights.charAt(12)=='0'){userDialog.objectEditBox.setSelected(false);}
    else{userDialog.objectEditBox.setSelected(true);}
    if(rights.charAt(13)=='0'){userDialog.textBox.setSelected(false);}
    else{userDialog.textBox.setSelected(true);}
    if(rights.charAt(14)=='0'){userDialog.imageBox.setSelected(false);}
    else{userDialog.imageBox.setSelected(true);}
    if(rights.charAt(15)=='0'){userDialog.sendBox.setSelected(false);}
    else{userDialog.sendBox.setSelected(true);}
    if(rights.charAt(16)=='0'){userDialog.receiveBox.setSelected(false);}
    else{userDialog.receiveBox.setSelected(true);}

    userDialog.setVisible(true);
     if(userDialog.confirmed){
       // The login is taken from the original row before the update. This lets the update identify
       // the user even when the name or post changes.
       String log=session.taskStore.getLogin(ind);
       String nm=userDialog.nameField.getText();
       String post=session.taskStore.lastIndex.elementAt(2*userDialog.postCombo.getSelectedIndex()+1).toString();

       // The string is rebuilt exactly as in Add, so an edited user keeps the same 17-character
       // layout that getStatus is expected to return.
       String sw="0";
       if(userDialog.usersAddBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.usersDeleteBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.usersEditBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.accessAddBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.accessDeleteBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.accessEditBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.materialAddBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.materialDeleteBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.materialEditBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.objectAddBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.objectDeleteBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.objectEditBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.textBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.imageBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.sendBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}
       if(userDialog.receiveBox.isSelected()){sw=sw+"1";}
       else{sw=sw+"0";}

if(nm.trim().equals("")){  JOptionPane.showMessageDialog( null,bundle.getString("NotAllFields"));return;}
       if(post.trim().equals("")){  JOptionPane.showMessageDialog( null,bundle.getString("NotAllFields"));return;}
       if(sw.trim().equals("")){  JOptionPane.showMessageDialog( null,bundle.getString("NotAllFields"));return;}
       // updateUser, and deleteUser below, report success as a boolean; the table is reloaded only
       // on true.
       boolean check=session.taskStore.updateUser(log,nm,post,sw);
       if(check){
        refreshTable();
       }
     }
  }
  if(e.getSource() == deleteButton){
    int ind=userTable.getSelectedRow();
    if(ind<0){return;}
    // Only OK proceeds. Cancel or closing the confirm box leaves the user in place.
    int r=JOptionPane.showConfirmDialog(null,bundle.getString("DeleteUser"),"Warning",JOptionPane.OK_CANCEL_OPTION);
    if(r==JOptionPane.OK_OPTION){
      String log=session.taskStore.getLogin(ind);
      boolean check=session.taskStore.deleteUser(log);
     if(check){
      refreshTable();
     }
    }
  }

}
}
}
