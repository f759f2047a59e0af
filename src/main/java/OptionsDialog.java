/*
 * Presents a modal two-tab settings dialog over an OptionsStore. The General tab holds five check
 * boxes, a language combo and an update check; the Paths tab holds the working and template
 * directories and an editable list of image directories. The constructor copies the store's values
 * into the widgets and into a private Vector of paths. Edits stay in the widgets until Ok, when
 * ButtonHandler writes every value back and replaces imageDirs; Cancel just disposes the dialog.
 * The update check fetches a version string over HTTP, compares it with formatVersion and may
 * start an external updater jar.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OptionsDialog extends JDialog {

  public JButton okButton = new JButton("Ok");
  public JButton cancelButton = new JButton("Cancel");
  public JPanel centerPanel;
  public JPanel buttonPanel;
  public JPanel extraPanel;
  public JPanel sparePanel;
  public JPanel reservedPanel;

  public JCheckBox printGaugesBox;
  public JCheckBox showTreeBox;
  public JCheckBox showThreadBox;
  public JCheckBox printGridBox;
  public JCheckBox showUnionBox;
  public ChangeListener changeListener;
  public JComboBox languageCombo = new JComboBox();

  public JTabbedPane tabbedPane;
  public JTextArea workingDirArea = new JTextArea();
  public JTextArea templateDirArea = new JTextArea();
  public JList pathList;
  public JButton changeWorkingDirButton;
  public JButton changeTemplateDirButton;
  public JButton addPathButton;
  public JButton deletePathButton;
  public JButton checkUpdateButton;
  OptionsStore settings;
  /**
   * Working copy of the image directories that backs pathList; Add and Delete change only this
   * copy until Ok copies it into settings.imageDirs.
   */
  public Vector paths;
  public String appDirectory;
  public ResourceBundle messages;

//Constructor
  public OptionsDialog(JFrame parent, OptionsStore settings, String appDirectory) {
    // appDirectory is used as the title, and true makes the dialog modal, so the caller's show
    // call returns only after close() disposes it.
    super(parent, appDirectory, true);
    setSize(500, 450);
    Locale currentLocale;
    // Mode 0 selects English and any other value Russian; the same mode later selects the combo
    // entry.
    if(settings.mode == 0) {
      currentLocale = new Locale("en");
      setLocale(currentLocale);
    } else {
      currentLocale = new Locale("ru");
      setLocale(currentLocale);
    }
    messages = ResourceBundle.getBundle("Desc", currentLocale);

    cancelButton.setText(messages.getString("Cancel"));

    // Buttons are created with English text and then relabelled from the bundle;
    // ResourceBundle.getString throws MissingResourceException if a key is absent.
    changeWorkingDirButton = new JButton("Change");
    changeTemplateDirButton = new JButton("Change");
    addPathButton = new JButton("Add");
    deletePathButton = new JButton("Delete");
    checkUpdateButton = new JButton("Check update");

    changeWorkingDirButton.setText(messages.getString("Change"));
    changeTemplateDirButton.setText(messages.getString("Change"));
    addPathButton.setText(messages.getString("Add"));
    deletePathButton.setText(messages.getString("Delete"));
    checkUpdateButton.setText(messages.getString("CheckUpdate"));

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    centerPanel = new JPanel();
    buttonPanel = new JPanel();
    contentPane.add(buttonPanel, BorderLayout.SOUTH);
    contentPane.add(centerPanel, BorderLayout.CENTER);
    // Each button gets its own handler instance, but since actionPerformed tests the source, any
    // instance would serve any button.
    cancelButton.addActionListener(new ButtonHandler());
    okButton.addActionListener(new ButtonHandler());
    changeWorkingDirButton.addActionListener(new ButtonHandler());
    changeTemplateDirButton.addActionListener(new ButtonHandler());
    addPathButton.addActionListener(new ButtonHandler());
    deletePathButton.addActionListener(new ButtonHandler());
    checkUpdateButton.addActionListener(new ButtonHandler());
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    JPanel generalPage = new JPanel();
    JPanel pathPage = new JPanel();
    tabbedPane = new JTabbedPane();
    String generalTitle = messages.getString("General");
    tabbedPane.add(generalTitle, generalPage);
    String pathTitle = messages .getString("Paths");
    tabbedPane.add(pathTitle, pathPage);
    centerPanel.setLayout(new GridLayout(1, 1));
    centerPanel.add(tabbedPane);

    SpringLayout layout = new SpringLayout();
    generalPage.setLayout(layout);

    // Check box names and settings fields differ: showTreeBox mirrors showPreview, printGaugesBox
    // compressed, printGridBox autoSave, showThreadBox enabled and showUnionBox debugMode; the Ok
    // branch writes back the same pairs.
    showTreeBox = new JCheckBox(messages.getString("ShowTree"), settings.showPreview);
    generalPage.add(showTreeBox);
    layout.putConstraint(SpringLayout.WEST, showTreeBox, 5, SpringLayout.WEST, generalPage);
    layout.putConstraint(SpringLayout.NORTH, showTreeBox, 7, SpringLayout.NORTH, generalPage);

    printGaugesBox = new JCheckBox(messages.getString("PrintGauges"), settings.compressed);
    generalPage.add(printGaugesBox);
    layout.putConstraint(SpringLayout.WEST, printGaugesBox, 5, SpringLayout.WEST, generalPage);
    layout.putConstraint(SpringLayout.NORTH, printGaugesBox, 7, SpringLayout.SOUTH, showTreeBox);

    printGridBox = new JCheckBox(messages.getString("PrintGrid"), settings.autoSave);
    generalPage.add(printGridBox);
    layout.putConstraint(SpringLayout.WEST, printGridBox, 5, SpringLayout.WEST, generalPage);
    layout.putConstraint(SpringLayout.NORTH, printGridBox, 7, SpringLayout.SOUTH, printGaugesBox);

    showThreadBox = new JCheckBox(messages.getString("ShowThread"), settings.enabled);
    generalPage.add(showThreadBox);
    layout.putConstraint(SpringLayout.WEST, showThreadBox, 5, SpringLayout.WEST, generalPage);
    layout.putConstraint(SpringLayout.NORTH, showThreadBox, 7, SpringLayout.SOUTH, printGridBox);

    showUnionBox = new JCheckBox(messages.getString("ShowUnion"), settings.debugMode);
    generalPage.add(showUnionBox);
    layout.putConstraint(SpringLayout.WEST, showUnionBox, 5, SpringLayout.WEST, generalPage);
    layout.putConstraint(SpringLayout.NORTH, showUnionBox, 7, SpringLayout.SOUTH, showThreadBox);

    // Item order is the index contract: 0 is English and 1 is Russian, matching the locale choice
    // above and the byte stored by Ok.
    languageCombo.addItem("English");
    languageCombo.addItem("Русский");
    // JComboBox throws IllegalArgumentException for an index of 2 or more, so settings.mode must
    // stay within the two items here.
    languageCombo.setSelectedIndex(settings.mode);
    JLabel languageName = new JLabel(messages.getString("Language"));
    generalPage.add(languageName);
    layout.putConstraint(SpringLayout.WEST, languageName, 5, SpringLayout.WEST, generalPage);
    layout.putConstraint(SpringLayout.NORTH, languageName, 7, SpringLayout.SOUTH, showUnionBox);
    generalPage.add(languageCombo);
    layout.putConstraint(SpringLayout.WEST, languageCombo, 5, SpringLayout.EAST, languageName);
    layout.putConstraint(SpringLayout.NORTH, languageCombo, 7, SpringLayout.SOUTH, showUnionBox);

    generalPage.add(checkUpdateButton);
    layout.putConstraint(SpringLayout.WEST, checkUpdateButton, 5, SpringLayout.WEST, generalPage);
    layout.putConstraint(SpringLayout.NORTH, checkUpdateButton, 10, SpringLayout.SOUTH, languageCombo);

    SpringLayout layout1 = new SpringLayout();
    pathPage.setLayout(layout1);

    JLabel workingDirLabel = new JLabel(messages.getString("WorkingDir"));
    workingDirLabel.setForeground(Color.BLUE);
    pathPage.add(workingDirLabel);
    layout1.putConstraint(SpringLayout.WEST, workingDirLabel, 5, SpringLayout.WEST, pathPage);
    layout1.putConstraint(SpringLayout.NORTH, workingDirLabel, 7, SpringLayout.NORTH, pathPage);

    // The area sits in a fixed 350 by 40 scroll pane with wrapping off and no vertical bar, so a
    // long path scrolls sideways on one line.
    JScrollPane scrollPane = new JScrollPane(workingDirArea);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    scrollPane.setPreferredSize(new Dimension(350, 40));
    workingDirArea.setLineWrap(false);
    workingDirArea.setText(settings.workDir);
    // The area is not editable, so the directory changes only through the chooser behind the
    // Change button.
    workingDirArea.setEditable(false);
    Font font = workingDirArea.getFont ();
    Font myBoldFont = new Font (font.getFontName (), font.BOLD, font.getSize());
    workingDirArea.setFont (myBoldFont);
    pathPage.add(scrollPane);
    layout1.putConstraint(SpringLayout.WEST, scrollPane, 5, SpringLayout.WEST, pathPage);
    layout1.putConstraint(SpringLayout.NORTH, scrollPane, 7, SpringLayout.SOUTH, workingDirLabel);

    pathPage.add(changeWorkingDirButton);
    layout1.putConstraint(SpringLayout.WEST, changeWorkingDirButton, 5, SpringLayout.EAST, scrollPane);
    layout1.putConstraint(SpringLayout.NORTH, changeWorkingDirButton, 7, SpringLayout.SOUTH, workingDirLabel);

    JLabel templateDirLabel = new JLabel(messages.getString("TemplateDir"));
    templateDirLabel.setForeground(Color.BLUE);
    pathPage.add(templateDirLabel);
    layout1.putConstraint(SpringLayout.WEST, templateDirLabel, 5, SpringLayout.WEST, pathPage);
    layout1.putConstraint(SpringLayout.NORTH, templateDirLabel, 7, SpringLayout.SOUTH, scrollPane);

    JScrollPane scrollPane1 = new JScrollPane(templateDirArea);
    scrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    scrollPane1.setPreferredSize(new Dimension(350, 40));
    templateDirArea.setLineWrap(false);
    templateDirArea.setText(settings.templateDir);
    templateDirArea.setEditable(false);
    font = templateDirArea.getFont ();
    myBoldFont = new Font (font.getFontName (), font.BOLD, font.getSize());
    templateDirArea.setFont (myBoldFont);
    pathPage.add(scrollPane1);
    layout1.putConstraint(SpringLayout.WEST, scrollPane1, 5, SpringLayout.WEST, pathPage);
    layout1.putConstraint(SpringLayout.NORTH, scrollPane1, 7, SpringLayout.SOUTH, templateDirLabel);

    pathPage.add(changeTemplateDirButton);
    layout1.putConstraint(SpringLayout.WEST, changeTemplateDirButton, 5, SpringLayout.EAST, scrollPane1);
    layout1.putConstraint(SpringLayout.NORTH, changeTemplateDirButton, 7, SpringLayout.SOUTH, templateDirLabel);

    JLabel pathLabel = new JLabel(messages.getString("ImgDir"));
    pathLabel.setForeground(Color.BLUE);
    pathPage.add(pathLabel);
    layout1.putConstraint(SpringLayout.WEST, pathLabel, 5, SpringLayout.WEST, pathPage);
    layout1.putConstraint(SpringLayout.NORTH, pathLabel, 7, SpringLayout.SOUTH, scrollPane1);

    paths = new Vector();
    // Each entry is copied into the local Vector so the dialog's edits do not touch
    // settings.imageDirs before Ok; entries are cast to String, so the store must hold strings.
    for(int i = 0; i < settings.imageDirs.size(); i++) {
      String cPath = new String();
      cPath = (String)( settings.imageDirs.elementAt(i));
      cPath = cPath + "";
      paths.add(cPath);
    }
    // The list is built over paths; after each change the handlers pass paths to setListData again
    // to refresh what is shown.
    pathList = new JList((Vector)paths);
    pathList.setBorder(new LineBorder(Color.BLACK, 1));
    // Single selection keeps Delete to one entry at a time.
    pathList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    pathList.addListSelectionListener(new ListSelectionHandler());
    Font myBigFont = pathList.getFont ();
    Font myFont = new Font (myBigFont.getFontName (), Font.BOLD, myBigFont.getSize());
    pathList.setFont (myFont);
    JScrollPane btnListScroller = new JScrollPane(pathList);
    btnListScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    btnListScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    btnListScroller.setPreferredSize(new Dimension(350, 100));

    pathPage.add(btnListScroller);
    layout1.putConstraint(SpringLayout.WEST, btnListScroller, 5, SpringLayout.WEST, pathPage);
    layout1.putConstraint(SpringLayout.NORTH, btnListScroller, 7, SpringLayout.SOUTH, pathLabel);
    pathPage.add(addPathButton);
    layout1.putConstraint(SpringLayout.WEST, addPathButton, 5, SpringLayout.EAST, btnListScroller);
    layout1.putConstraint(SpringLayout.NORTH, addPathButton, 7, SpringLayout.SOUTH, pathLabel);

    pathPage.add(deletePathButton);
    layout1.putConstraint(SpringLayout.WEST, deletePathButton, 5, SpringLayout.EAST, btnListScroller);
    layout1.putConstraint(SpringLayout.NORTH, deletePathButton, 7, SpringLayout.SOUTH, addPathButton);
    // Stored last; the handlers read it, and they can only fire once the dialog is shown after
    // construction.
    this.settings=settings;
  }

  public void close(){
    this.dispose();
  }

  class ListSelectionHandler implements ListSelectionListener {
  @SuppressWarnings("UnusedParameters")
  public void valueChanged(ListSelectionEvent e) {
    }
  }

  class ButtonHandler implements ActionListener {
    @SuppressWarnings("unchecked")

    public void actionPerformed(ActionEvent e) {
      // Reads every widget back, narrowing the language index to a byte and trimming the directory
      // texts. The new language affects dialogs built later, not this open one.
      if(e.getSource() == okButton) {
        settings.compressed = printGaugesBox.isSelected();
        settings.autoSave = printGridBox.isSelected();
        settings.showPreview = showTreeBox.isSelected();
        settings.enabled = showThreadBox.isSelected();
        settings.debugMode = showUnionBox.isSelected();
        settings.mode = (byte)languageCombo.getSelectedIndex();
        settings.workDir = workingDirArea.getText().trim();
        settings.templateDir = templateDirArea.getText().trim();
        // imageDirs is cleared and refilled in list order, so both removals and additions made in
        // the dialog take effect.
        settings.imageDirs.clear();
        for(int i = 0; i < paths.size(); i++) {
          String cPath = (String)( paths.elementAt(i));
          settings.imageDirs.add(cPath);
        }
        close();
      }
      if(e.getSource() == cancelButton) {
        // Cancel writes nothing, and since the constructor only read from settings, all edits are
        // dropped.
        close();
      }
      if(e.getSource() == changeWorkingDirButton) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Open..");
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // An empty area leaves the chooser at its default start folder; otherwise it opens at the
        // current path.
        if (workingDirArea.getText().length() != 0) {
          File myDir = new File(workingDirArea.getText());
          fileChooser.setCurrentDirectory(myDir);
        }
        int returnVal = fileChooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          // Joins the browsed folder, the picked folder's name and a trailing separator; for
          // example, browsing /data and picking img gives /data/img/ on Unix.
          workingDirArea.setText(fileChooser.getCurrentDirectory() + File.separator + fileChooser.getName(fileChooser.getSelectedFile()) + File.separator);
        }
      }
      if(e.getSource() == changeTemplateDirButton) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Open..");
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (templateDirArea.getText().length() != 0) {
          File myDir = new File(templateDirArea.getText());
          fileChooser.setCurrentDirectory(myDir);
        }
        int returnVal = fileChooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          // Builds the path the same way as for the working directory.
          templateDirArea.setText(fileChooser.getCurrentDirectory() + File.separator + fileChooser.getName(fileChooser.getSelectedFile()) + File.separator);
        }
      }
      if(e.getSource() == addPathButton) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Open..");
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The chooser starts at the first listed directory, if there is one.
        if(paths.size() != 0) {
          String cDir = (String)( paths.elementAt(0));
          fileChooser.setCurrentDirectory(new File(cDir));
        }
        int returnVal = fileChooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          String cPath = new String(fileChooser.getCurrentDirectory() + File.separator + fileChooser.getName(fileChooser.getSelectedFile()) + File.separator);
          // Duplicates are not checked, so the same folder can be added twice.
          paths.add(cPath);
          pathList.setListData((Vector)paths);
          pathList.repaint();
        }
      }
      if(e.getSource() == deletePathButton) {
        // getSelectedIndex returns -1 when nothing is selected, which skips the prompt.
        if(pathList.getSelectedIndex() >= 0 && paths.size() > 0) {
          int result = JOptionPane.showConfirmDialog(null, messages.getString("DeletePath"), "Warning", JOptionPane.OK_CANCEL_OPTION);
          if(result == JOptionPane.OK_OPTION) {
            // Removal is by index, which lines up with paths because the list shows that same
            // Vector.
            paths.remove(pathList.getSelectedIndex());
            pathList.setListData((Vector)paths);
            pathList.repaint();
          }
        }
      }
      if(e.getSource() == checkUpdateButton) {
        try {
          URL url = new URL("http://www.updates.example/download/update.txt");
          url.openConnection();
          // openStream opens its own connection, and the response is read in chunks of up to 32000
          // bytes.
          InputStream urlStream = url.openStream();
          int i = 0;
          String s = new String("");
          byte b[] = new byte[32000];
          int len;
          while ( (len=urlStream.read(b) ) > 0 ) {
            // new String(b) decodes the whole buffer with the platform charset, and trim strips
            // the zero bytes of the unfilled tail. A fresh buffer for each read keeps earlier
            // bytes out of the next chunk.
            String fragment = new String(b);
            s = s + fragment.trim();
            b = new byte[32000];
            i = i + len;
          }
          urlStream.close ();
          // The comparison ignores case. Any difference, older or newer, offers the download, and
          // an equal string shows nothing.
          if(!settings.formatVersion.equalsIgnoreCase(s)) {
            int result = JOptionPane.showConfirmDialog(null, messages.getString("NewVersion") + ": " + s + ".\n" + messages.getString("download") + "?", "Warning", JOptionPane.OK_CANCEL_OPTION);
            if(result != JOptionPane.OK_OPTION) {
              return;
            } else {
              // formatVersion is updated before the updater starts, so it records the new string
              // even if the launch throws.
              settings.formatVersion = s.trim();
              Runtime r = Runtime.getRuntime();
              Process p = null;

              try {
                String dir = new String();
                // A leading slash is dropped, so "/opt/app" becomes "opt/app" before
                // "/updater.jar" is appended.
                if(appDirectory.startsWith("/")) {
                  dir = appDirectory.substring(1);
                } else {
                  dir = appDirectory;
                }
                // Separate arguments so a directory with spaces stays one argument
                p = r.exec(new String[] {"java", "-jar", dir + "/updater.jar"});
              } catch (Exception ex) {
                // Launch errors are only printed; the prefixes Update1, Update2 and Update3 tell
                // apart URL, I/O and launch failures.
                System.out.print("Update3 " + ex.toString() + "\n");
              }
            }
          }
        } catch (MalformedURLException e1) {
          System.out.print("Update1 " + e1.toString() + "\n");
        } catch (IOException e2) {
          System.out.print("Update2 " + e2.toString() + "\n");
        }
      }
    }
  }
}
