import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * <h2>Frame of the Application Main Window</h2>
 * Creates, opens, saves and deletes parts of {@link MaketDocument MaketDocument} objects
 * shown in internal frames.
 */
public class EditorFrame extends JFrame {

String defaultText = "rrrrr";
/** The <i>Save</i> menu-item */
public JMenuItem saveItem = new JMenuItem("Save");
/** The <i>Export</i> menu */
public JMenu exportMenu = new JMenu("Export");
public JMenuItem inDesignItem = new JMenuItem("InDesign CS3");
/** The <i>Print</i> menu-item */
public JMenuItem printItem = new JMenuItem("Print");
public JMenuItem newItem = new JMenuItem("New");
public JMenuItem alternateNewItem = new JMenuItem("New");
public JMenuItem extraNewItem = new JMenuItem("New");
/** The <i>Open</i> menu-item */
public JMenuItem openItem = new JMenuItem("Open");
public JMenuItem saveAsItem = new JMenuItem("Save");
public JMenuItem taskItem = new JMenuItem("Task");
public JMenuItem templateItem = new JMenuItem("Template");
public JCheckBox checkBox;
/** The page tree */
public JTree pageTree;
public JScrollPane treeScrollPane;
public JList pageList;
public JButton upButton;
public JButton downButton;
public JButton actionButton;
public JDesktopPane desktop;
/** Properties window */
public PageSetupDialog propertiesDialog;
public MaketDocument document;
public JButton deleteButton;
public JButton moveUpButton;
public JButton copyButton;
public JButton copyButton2;
public JToggleButton editToggle;
public JToggleButton unionToggle;
public JButton closeButton;
public JComboBox scaleCombo = new JComboBox();
public JMenu pageMenu = new JMenu("Page");
public JMenu objectMenu = new JMenu("Object");
public JMenu styleMenu = new JMenu("Style");
public JMenu optionMenu = new JMenu("Option");
/** The <i>Page</i> field */
public JSpinner pageSpinner;
/** Stores program options */
public OptionsStore settings;
/** For the application print settings */
public PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();
/** Class resource bundle for resolving localized messages */
public ResourceBundle messages;
/**
 * Set to true again after a page is deleted.
 */
public boolean needsRefresh = true;
/** Documents opened in internal frames */
public Vector openDocuments = new Vector();

/**
 * Switches between preview, where the document is read-only and the selection cleared, and edit
 * mode, where the selection frame is rebuilt from the selected box or block.
 */
public void applyPreviewMode() {
  if (checkBox.isSelected()) {
    document.readOnly = true;
    document.flags = 0;
    document.selectionFrame.drawWidth = 0.0f;
    document.maketView.artworkView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    updateButtonStates(4, false);
    updateMenus();
  } else {
    document.readOnly = false;
    if (editToggle.isSelected()) {
      editToggle.setSelected(false);
      document.maketView.artworkView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    updateMenus();
    // Type 2 means a LayoutBlock is selected; the other branch searches the page for the first
    // selected box instead.
    if (document.selectionFrame.type != 2) {
      int selectedObjectIdx = -1;
      // The current page group maps its selected entry through blockIndexes to an index in
      // document.frames.
      int docPageIdx = ((Integer) ((Group) document.pages.elementAt(document.currentPageIndex)).blockIndexes
          .elementAt(((Group) document.pages.elementAt(document.currentPageIndex)).selected)).intValue();
      Page page = (Page) document.frames.elementAt(docPageIdx);
      for (int i = 0; i < page.boxes.size(); i++) {
        if (((Material) page.boxes.elementAt(i)).selected) {
          selectedObjectIdx = i;
          break;
        }
      }
      
      // No box on the page is selected, so the selection frame is cleared and the object buttons
      // disabled.
      if (selectedObjectIdx < 0) {
        document.selectionFrame.type = 0;
        document.selectionFrame.drawWidth = 0.0f;
        document.flags = 0;
        deleteButton.setEnabled(false);
        copyButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        updateButtonStates(3, false);
        buildTree();
      } else {
        Material selectedObject = (Material) page.boxes.elementAt(selectedObjectIdx);
        document.selectionFrame.drawX = selectedObject.drawX;
        document.selectionFrame.drawY = selectedObject.drawY;
        document.selectionFrame.drawWidth = selectedObject.drawWidth;
        document.selectionFrame.drawHeight = selectedObject.drawHeight;
        document.selectionFrame.type = 1;
        document.selectionFrame.selected = selectedObject;
        updateMaterialNode(selectedObject);
        updateButtonStates(3, true);
      }
    } else {
      // The selection moves from the block up to the material that holds it, copying that
      // material's bounds.
      Material selectedMaterial = ((LayoutBlock) document.selectionFrame.selected).layout;
      document.selectionFrame.drawX = selectedMaterial.drawX;
      document.selectionFrame.drawY = selectedMaterial.drawY;
      document.selectionFrame.drawWidth = selectedMaterial.drawWidth;
      document.selectionFrame.drawHeight = selectedMaterial.drawHeight;
      document.selectionFrame.type = 1;
      document.selectionFrame.selected = selectedMaterial;
      updateMaterialNode(selectedMaterial);
      updateButtonStates(3, true);
    }
  }
  // Both branches end in artwork mode 1, whichever way the check box is set.
  document.maketView.artworkView.mode = 1;
  document.maketView.repaint();
}

/**
 * Deletes only after OK (result 0) and only while more than one page exists, so the last page is
 * never removed.
 */
public void deletePage() {
  if (JOptionPane.showConfirmDialog(null, messages.getString("DeleteSelPage"), "Warning", //$NON-NLS-1$ //$NON-NLS-2$
      JOptionPane.OK_CANCEL_OPTION) == 0 &&
      document.frames.size() > 1) {
    document.deleteItem(-1);
    Group page = (Group) document.pages.elementAt(document.currentPageIndex);
    int docPageIdx = ((Integer) page.blockIndexes.elementAt(page.selected)).intValue();
    // The spinner counts from 1 while frame indexes count from 0, so frame index 2 shows as page
    // 3.
    Integer nextPageIdx = new Integer(docPageIdx + 1);
    needsRefresh = true;
    // The spinner maximum is rebuilt from the page count after deletion, so it never offers a
    // removed page.
    SpinnerNumberModel model = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
    pageSpinner.setModel(model);
    pageSpinner.setValue(nextPageIdx);
    buildTree();
    locateObject(docPageIdx, true, true);
  }
}

/**
 * Removes every box equal to the selected material from all pages; the selection then falls back
 * to the page that held it (type 3).
 */
public void deleteMaterial() {
  Material selectedObject = (Material) document.selectionFrame.selected;
  if (JOptionPane.showConfirmDialog(null, messages.getString("DeleteSelMat"), "Warning", //$NON-NLS-1$ //$NON-NLS-2$
      JOptionPane.OK_CANCEL_OPTION) == 0) {
    for (int i = 0; i < document.frames.size(); i++) {
      Page docPage = (Page) document.frames.elementAt(i);
      for (int j = 0; j < docPage.boxes.size(); j++) {
        Material curObject = (Material) docPage.boxes.elementAt(j);
        if (selectedObject.equals(curObject)) {
          removeMaterialNode(selectedObject);
          docPage.removeShape(j);
          document.selectionFrame.drawWidth = 0.0f;
          document.selectionFrame.type = 3;
          document.selectionFrame.selected = docPage;
          document.flags = 0;
          updateButtonStates(2, false);
          updateMenus();
          document.maketView.artworkView.mode = 0;
          docPage.clipOverlaps();
        }
      }
    }
  }
  document.maketView.repaint();
}

/**
 * Removes the selected block from its parent material; the selection then falls back to that
 * material (type 1).
 */
public void deleteObject() {
  LayoutBlock selectedObject = (LayoutBlock) document.selectionFrame.selected;
  Material object = selectedObject.layout;
  Page docPage = object.sheet;
  if (JOptionPane.showConfirmDialog(null, messages.getString("DeleteSelObj"), "Warning", //$NON-NLS-1$ //$NON-NLS-2$
      JOptionPane.OK_CANCEL_OPTION) == 0) {
    for (int j = 0; j < object.items.size(); j++) {
      LayoutBlock curObject = (LayoutBlock) object.items.elementAt(j);
      if (selectedObject.equals(curObject)) {
        removeTextNode(selectedObject);
        object.removeItem(j);
        document.selectionFrame.drawWidth = 0.0f;
        document.selectionFrame.type = 1;
        document.selectionFrame.selected = object;
        document.flags = 0;
        updateButtonStates(3, true);
        updateMenus();
        document.maketView.artworkView.mode = 0;
        // Overlaps on the page are clipped again after removal so the remaining items are laid out
        // afresh.
        docPage.clipOverlaps();
      }
    }
  }
  document.maketView.repaint();
}

/**
 * Hiding and showing the rulers and the artwork view forces them to be laid out again; the rulers
 * are then painted straight away through their own Graphics rather than waiting for repaint.
 */
public void refreshPage() {
  document.maketView.repaint();
  document.maketView.rulerPane.setVisible(false);
  document.maketView.artworkView.refresh();
  document.maketView.artworkView.clear();
  document.maketView.artworkView.setVisible(false);
  document.maketView.artworkView.setVisible(true);
  document.maketView.rulerPane.setVisible(true);
  document.maketView.vRuler.refresh();
  document.maketView.hRuler.refresh();
  Graphics2D g2d = (Graphics2D) document.maketView.hRuler.getGraphics();
  document.maketView.hRuler.paintComponent(g2d);
  g2d = (Graphics2D) document.maketView.vRuler.getGraphics();
  document.maketView.vRuler.paintComponent(g2d);
  document.maketView.repaint();
}

/**
 * With isDocNewState a fresh document replaces the current one before the dialog opens; otherwise
 * the dialog is filled from the current document's values.
 */
public void showMaketDialog(boolean isDocNewState) {
  document.flags = 0;
  String DialogTitle = messages.getString("MaketProp"); //$NON-NLS-1$

  if (isDocNewState) {
    document = new MaketDocument(0, 0, this);
    document.modified = false;
    document.reset();
    document.selectionFrame.drawWidth = 0.0f;
    document.selectionFrame.type = 0;
    document.flags = 0;
  }
  propertiesDialog = new PageSetupDialog(this, document, DialogTitle, settings.mode, isDocNewState);
  if (!isDocNewState) {
    propertiesDialog.widthField.setText(Double.toString(document.width));
    propertiesDialog.heightField.setText(Double.toString(document.height));
    propertiesDialog.distanceField.setText(Double.toString(document.tracking));
    Integer countVal = new Integer(document.columnCount);
    propertiesDialog.countSpinner.setValue(countVal);
    Integer gridVal = new Integer(document.indent);
    propertiesDialog.gridCountSpinner.setValue(gridVal);
    saveItem.setEnabled(true);
    propertiesDialog.leadSpinner.setValue(document.leading);
    propertiesDialog.fontSizeSpinner.setValue(document.fontSize);
  } else {
    updateButtonStates(0, false);
    // A new document starts with a one-page spinner model (1 to 1) that stays disabled until pages
    // exist.
    SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 1, 1);
    pageSpinner.setModel(model);
    pageSpinner.setEnabled(false);
    String TreeTitle = "Nothing"; //$NON-NLS-1$
    setTitle("am"); //$NON-NLS-1$
    DefaultMutableTreeNode managedFolder = new DefaultMutableTreeNode(TreeTitle);
    DefaultTreeModel treeModel = new DefaultTreeModel(managedFolder, true);
    pageTree.setModel(treeModel);
    upButton.setEnabled(false);
    downButton.setEnabled(false);
    updateMenus();
  }
  propertiesDialog.setVisible(true);
  // changed is read after setVisible returns, so these branches act on the values the dialog left
  // behind.
  if (isDocNewState && propertiesDialog.changed) {
    document.selection = 0;
    
    int pagesCount = Integer.parseInt(propertiesDialog.pageCountSpinner
                                                       .getValue()
                                                       .toString()
                                       );
    // Shapes are removed page by page before the list is cleared, then pagesCount empty pages are
    // inserted in their place.
    for (int i = 0; i < document.frames.size(); i++) {
      Page docPage = (Page) document.frames.elementAt(i);
      docPage.removeAllShapes();
    }
    document.frames.clear();
    for (int i = 0; i < pagesCount; i++) {
      Page docPage = new Page(document);
      document.insertItem(-1, docPage, true);
    }
    document.pages.clear();
    // The page groups are taken over from the dialog, replacing the document's own list.
    document.pages = propertiesDialog.pages;
    if (document.frames.size() > 0) {
      if (!pageSpinner.isEnabled()) {
        pageSpinner.setEnabled(true);
      }
      SpinnerNumberModel model = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
      pageSpinner.setModel(model);
    }
    document.refreshLayout();
    document.currentPageIndex = 0;
    MaketFrame maketFrame = new MaketFrame(document, openDocuments.size());
    desktop.add(maketFrame);
    try {
      maketFrame.setSelected(true);
    } catch (PropertyVetoException e) {}
    // The internal frame opens at half the desktop size, e.g. a 1200x800 desktop gives 600x400,
    // placed at (10, 10).
    maketFrame.setSize(desktop.getWidth() / 2, desktop.getHeight() / 2);
    maketFrame.setLocation(10, 10);
    maketFrame.show();
    openDocuments.add(document);
    setTitle("am"); //$NON-NLS-1$
  } else if (propertiesDialog.changed) {
    if (document.frames.size() > 0) {
      if (!pageSpinner.isEnabled()) {
        pageSpinner.setEnabled(true);
      }
      SpinnerNumberModel model = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
      pageSpinner.setModel(model);
    }
  } else if (isDocNewState) {
    for (int i = 0; i < document.frames.size(); i++) {
      Page docPage = (Page) document.frames.elementAt(i);
      docPage.removeAllShapes();
    }
    document.frames.clear();
    for (int i = 0; i < document.pages.size(); i++) {
      Group docPage = (Group) document.pages.elementAt(i);
      docPage.clear();
    }
    document.pages.clear();
  }
  // The rest runs only once the document has a view.
  if (document.maketView != null) {
    document.removeUnusedObjects();
    updateButtonStates(0, true);
    updateMenus();
    document.bounds.setRect(0.0, 0.0, ((Group) document.pages.elementAt(document.currentPageIndex)).startX, ((Group) document.pages.elementAt(document.currentPageIndex)).startY);
    setTitle("am" + " - " + document.title); //$NON-NLS-1$ //$NON-NLS-2$
    document.maketView.artworkView.mode = 0;
    buildTree();
    if (isDocNewState) {
      this.scaleCombo.setSelectedIndex(2);
    } else {
      // The current page index is clamped after the dialog may have removed pages, e.g. index 4
      // with 3 pages left becomes 2.
      if (document.currentPageIndex >= document.pages.size()) {
        document.currentPageIndex = document.pages.size() - 1;
      }
      
      document.refreshLayout();
      Group page = (Group) document.pages.elementAt(document.currentPageIndex);
      int docPageIdx = ((Integer) page.blockIndexes.elementAt(page.selected)).intValue();
      Page docPage = (Page) document.frames.elementAt(docPageIdx);
      locateObject(docPageIdx, true, true);
      document.maketView.artworkView.selectedGroup = page;
      refreshPage();
      document.maketView.artworkView.mode = 0;
      document.maketView.repaint();
    }
    document.maketView.vRuler.refresh();
    document.maketView.hRuler.refresh();
    document.maketView.artworkView.getGraphics();
    Graphics g2d = document.maketView.getGraphics();
    document.maketView.paintComponents(g2d);
    // For a maket document (selection 0) the layer list is rebuilt from the layers' display names,
    // and the first layer becomes current.
    if (document.selection == 0) {
      Vector objects = new Vector();
      for (int i = 0; i < document.layers.size(); i++) {
        Union curLayer = (Union) document.layers.elementAt(i);
        objects.add(curLayer.displayName);
      }
      unionToggle.setSelected(false);
      document.currentLayerIndex = 0;
      pageList.setListData(objects);
      pageList.setSelectedIndex(0);
      pageList.repaint();
    }
  }
}

/**
 * saveAs asks for a name and adds the extension for the document kind; otherwise the document is
 * written to document.title.
 */
public void saveFile(boolean saveAs, boolean force) {
  if (saveAs) {
    JFileChooser fileDialog = new JFileChooser();
    fileDialog.setDialogTitle("Save as.."); //$NON-NLS-1$
    fileDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
    ExtensionFilter filtero = new ExtensionFilter("am", "AM files"); //$NON-NLS-1$ //$NON-NLS-2$
    ExtensionFilter filtert = new ExtensionFilter("am1", "AM page files"); //$NON-NLS-1$ //$NON-NLS-2$
    ExtensionFilter filterm = new ExtensionFilter("am2", "AM material files"); //$NON-NLS-1$ //$NON-NLS-2$
    ExtensionFilter filterp = new ExtensionFilter("am3", "AM object files"); //$NON-NLS-1$ //$NON-NLS-2$
    ExtensionFilter filterU = new ExtensionFilter("amu", "AM union files"); //$NON-NLS-1$ //$NON-NLS-2$
    // Only the filter for the current kind is offered: 0 am, 2 am1, 3 am2, 4 am3, -2 amu.
    if (document.selection == 0) {
      fileDialog.addChoosableFileFilter(filtero);
    }
    if (document.selection == 2) {
      fileDialog.addChoosableFileFilter(filtert);
    }
    if (document.selection == 3) {
      fileDialog.addChoosableFileFilter(filterm);
    }
    if (document.selection == 4) {
      fileDialog.addChoosableFileFilter(filterp);
    }
    if (document.selection == -2) {
      fileDialog.addChoosableFileFilter(filterU);
    }
    if (settings.workDir.length() != 0) {
      fileDialog.setCurrentDirectory(new File(settings.workDir));
    }
    int fileResult = fileDialog.showSaveDialog(this);

    boolean addExtention = false;
    String nameWithExt = new String();
    if (fileResult == JFileChooser.APPROVE_OPTION) {
      File file = fileDialog.getCurrentDirectory();
      File realFileName = fileDialog.getSelectedFile();

      nameWithExt = new String();
      nameWithExt = realFileName.getPath();
      if (document.selection == -2) {
        if (!realFileName.getName().endsWith("amu")) { //$NON-NLS-1$
          nameWithExt = realFileName.getPath() + ".amu"; //$NON-NLS-1$
        }
      }
      if (document.selection == 0) {
        if (!realFileName.getName().endsWith("am")) { //$NON-NLS-1$
          nameWithExt = realFileName.getPath() + ".am"; //$NON-NLS-1$
        }
      }
      if (document.selection == 2) {
        if (!realFileName.getName().endsWith("am1")) { //$NON-NLS-1$
          nameWithExt = realFileName.getPath() + ".am1"; //$NON-NLS-1$
        }
      }
      if (document.selection == 3) {
        if (!realFileName.getName().endsWith("am2")) { //$NON-NLS-1$
          nameWithExt = realFileName.getPath() + ".am2"; //$NON-NLS-1$
        }
      }
      if (document.selection == 4) {
        if (!realFileName.getName().endsWith("am3")) { //$NON-NLS-1$
          nameWithExt = realFileName.getPath() + ".am3"; //$NON-NLS-1$
        }
      }
      // Cancelling the overwrite prompt returns before any document field changes.
      if (new File(nameWithExt).exists()) {
        if (JOptionPane.showConfirmDialog(null, messages.getString("File") + " " + realFileName.getName() + " " + messages.getString("ReplaceFile"), "Warning", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            JOptionPane.OK_CANCEL_OPTION) != 0) {
          return;
        } else {
          // Before an approved overwrite the previously opened file is made writable and
          // forgotten, so it can be written.
          if (document.file != null) {
            document.file.setWritable(true);
            document.file = null;
            document.modified = false;
          }
        }
      }
      // description keeps the chooser's directory and title the full path with extension.
      document.description = file.getPath();
      document.title = nameWithExt;
      if (document.selection == -2) {
        int p = -1;
        boolean all = false;
        document.saveSelection(nameWithExt, p, all, addExtention, force);
      }
      if (document.selection == 0) {
        int p = -1;
        boolean all = false;
        document.saveFile(nameWithExt, p, all, addExtention, force, null);
      }
      if (document.selection == 2) {
        saveMaterial(document.title, force);
      }
      if (document.selection == 3) {
        saveMaket(document.title, force);
      }
      if (document.selection == 4) {
        saveObjects(document.title, force);
      }
      // fontMissing is set whenever lastIndex is 0 or more after the save.
      if (document.lastIndex >= 0) {
        document.fontMissing = true;
      } else {
        document.fontMissing = false;
      }
    }
  } else {
    // A plain save of a maket document first makes its own file writable again, since opening or
    // saving marked it read-only.
    if (document.selection == 0 && document.file != null) {
      document.file.setWritable(true);
      document.file = null;
      document.modified = false;
    }
    if (document.selection == 0) {
      int p = -1;
      boolean all = false;
      boolean addExtention = false;
      document.saveFile(document.title, p, all, addExtention, force, null);
    }
    if (document.selection == -2) {
      saveDocument(document.title, force);
    }
    if (document.selection == 2) {
      saveMaterial(document.title, force);
    }
    if (document.selection == 3) {
      saveMaket(document.title, force);
    }
    if (document.selection == 4) {
      saveObjects(document.title, force);
    }
  }
  setTitle("am" + " - " + document.title); //$NON-NLS-1$ //$NON-NLS-2$
  // An unmodified document's file is marked read-only after every save and remembered in
  // document.file.
  if (!document.modified) {
    document.file = new File(document.title);
    document.file.setWritable(false);
  }
  Graphics g2d = document.maketView.getGraphics();
  document.maketView.paintComponents(g2d);
}

/**
 * Opens document selected using {@link javax.swing.JFileChooser <code>JFileChooser</code>} from a dialog or opens it from a file pointed by filePath
 * @param filePath file path, or empty to choose the file in a <code>JFileChooser</code>
 * @param selectedDocumentType document type to be opened when filePath is given
 * @param debugOn flag passed on to the page, material, object and union readers
 */
public void openFile(String filePath, int selectedDocumentType, boolean debugOn) {
  // fileResult starts at 0, which equals JFileChooser.APPROVE_OPTION, so when filePath is given
  // the open branch below runs without showing a chooser.
  int fileResult = 0;

  JFileChooser fileDialog = new JFileChooser();

  ExtensionFilter filtero = new ExtensionFilter("am", "AM maket files"); //$NON-NLS-1$ //$NON-NLS-2$
  ExtensionFilter filtert = new ExtensionFilter("am1", "AM page files"); //$NON-NLS-1$ //$NON-NLS-2$
  ExtensionFilter filterm = new ExtensionFilter("am2", "AM material files"); //$NON-NLS-1$ //$NON-NLS-2$
  ExtensionFilter filterp = new ExtensionFilter("am3", "AM object files"); //$NON-NLS-1$ //$NON-NLS-2$
  ExtensionFilter filterU = new ExtensionFilter("amu", "AM union files"); //$NON-NLS-1$ //$NON-NLS-2$
  
  // An empty filePath means the user picks the file; the maket filter is preselected.
  if (filePath.length() == 0) {
  
    fileDialog.setDialogTitle("Open.."); //$NON-NLS-1$
    fileDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileDialog.addChoosableFileFilter(filtero);
    fileDialog.addChoosableFileFilter(filtert);
    fileDialog.addChoosableFileFilter(filterm);
    fileDialog.addChoosableFileFilter(filterp);
    fileDialog.addChoosableFileFilter(filterU);
    fileDialog.setFileFilter(filtero);
    if (settings.workDir.length() != 0) {
      fileDialog.setCurrentDirectory(new File(settings.workDir));
    }
    fileResult = fileDialog.showOpenDialog(this);
  }
  String nameWithExt = new String();
  if (fileResult == JFileChooser.APPROVE_OPTION || filePath.length() != 0) {
    File file = null;
    // Every open starts from a fresh document, replacing the current one even if the user later
    // declines a read-only file.
    document = new MaketDocument(0, 0, this);
    if (filePath.length() == 0) {
      file = fileDialog.getCurrentDirectory();
      document.description = file.getPath();
    }
    document.reset();
    if (document.file != null) {
      document.file.setWritable(true);
      document.file = null;
      document.modified = false;
    }
    File realFileName = null;
    if (filePath.length() == 0) {
      realFileName = fileDialog.getSelectedFile();
    } else {
      realFileName =
          new File(filePath); 
    }
    // A file that cannot be written opens only after the user confirms; it is then flagged
    // modified, so the read-only marking after a successful load is skipped.
    if (!realFileName.canWrite()) {
      if (JOptionPane.showConfirmDialog(null,
          messages.getString("OpenOnlyRead"), "Warning", //$NON-NLS-1$ //$NON-NLS-2$
          JOptionPane.OK_CANCEL_OPTION) != 0) {
        // Declining to open a read-only file returns with nothing loaded.
        document.modified = false;
        return;
      } else {
        document.modified = true;
      }
    } else {
      document.modified = false;
    }
    // When filePath is given, the chooser was never set up and its filter is the accept-all one,
    // so only selectedDocumentType picks the reader: 0 maket, 2 page, 3 material, 4 object, -2
    // union.
    if (fileDialog.getFileFilter() == filtero || (filePath.length() != 0 && selectedDocumentType == 0)) {
      try {
        FileInputStream in = new FileInputStream(realFileName);
        DataInputStream is = new DataInputStream(in);
        try {
          // On a successful load the spinner is sized to the loaded page count, the selection is
          // cleared, and a new internal frame is opened for the document.
          if (document.loadFile(is, -1, true, false)) {
            document.selection = 0;
            document.title = realFileName.getPath();
            SpinnerNumberModel model = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
            pageSpinner.setModel(model);
            pageSpinner.setEnabled(true);
            updateButtonStates(0, false);
            updateMenus();
            updateButtonStates(0, true);
            updateMenus();
            document.bounds.setRect(0.0, 0.0, ((Group) document.pages.elementAt(document.currentPageIndex)).startX, ((Group) document.pages.elementAt(document.currentPageIndex)).startY);
            document.flags = 0;
            document.selectionFrame.drawWidth = 0.0f;
            document.selectionFrame.type = 0;
            document.selectionFrame.selected = null;
            document.selectionFrame.document = document;
            document.readOnly = false;
            document.flags = 0;
            MaketFrame maketFrame = new MaketFrame(document, openDocuments.size());
            desktop.add(maketFrame);
            try {
              maketFrame.setSelected(true);
            } catch (PropertyVetoException e) {}
            maketFrame.setSize(desktop.getWidth() / 2,
                desktop.getHeight() / 2);
            maketFrame.setLocation(10, 10);
            maketFrame.show();
            setTitle("am" + " - " + document.title); //$NON-NLS-1$ //$NON-NLS-2$
            this.scaleCombo.setSelectedIndex(2);
            buildTree();
            updateFolderNode((Group) document.pages.elementAt(0));
            document.maketView.vRuler.refresh();
            document.maketView.hRuler.refresh();
            document.maketView.repaint();
            // This replaces the bounds set from startX and startY above with the view's visible
            // rectangle, so the later value wins.
            document.bounds = document.maketView.artworkView.getVisibleRect();
            document.fontMissing = false;
            document.maketView.artworkView.setCursor(new Cursor(
                Cursor.DEFAULT_CURSOR));
            openDocuments.add(document);
            is.close();
            in.close();
            // An unmodified document remembers its file and marks it read-only; the save paths
            // make it writable again before writing.
            if (!document.modified) {
              document.file = realFileName;
              realFileName.setWritable(false);
            }
          } else {
            // loadFile returning false shows an error and adds no frame or open document.
            JOptionPane.showMessageDialog(null,
                "Cannot read from file!", "Error", 0); //$NON-NLS-1$ //$NON-NLS-2$
          }

        } catch (IOException e) {
          JOptionPane.showMessageDialog(null,
              "Cannot read from file !", "Error", 0); //$NON-NLS-1$ //$NON-NLS-2$
        }

      } catch (FileNotFoundException e) {
        JOptionPane
            .showMessageDialog(null, "Cannot open file " + realFileName.getPath() + "!", "Error", 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
    }
    // The page, material, object and union readers each get the chosen file; the read-only marking
    // happens only when they report success.
    if (fileDialog.getFileFilter() == filtert || (filePath.length() != 0 && selectedDocumentType == 2)) {
      document.selection = 2;
      if (openDocument(realFileName, debugOn, false)) {
        if (!document.modified) {
          document.file = realFileName;
          realFileName.setWritable(false);
        }
      }
    }
    if (fileDialog.getFileFilter() == filterm || (filePath.length() != 0 && selectedDocumentType == 3)) {
      document.selection = 3;
      if (openMaterial(realFileName, debugOn, false)) {
        if (!document.modified) {
          document.file = realFileName;
          realFileName.setWritable(false);
        }
      }
    }

    if (fileDialog.getFileFilter() == filterp || (filePath.length() != 0 && selectedDocumentType == 4)) {
      document.selection = 4;
      if (openTemplate(realFileName, debugOn, false, null)) {
        if (!document.modified) {
          document.file = realFileName;
          realFileName.setWritable(false);
        }
      }
    }

    if (fileDialog.getFileFilter() == filterU || (filePath.length() != 0 && selectedDocumentType == -2)) {
      document.selection = -2;
      if (openUnion(realFileName, debugOn, false, document)) {
        if (!document.modified) {
          document.file = realFileName;
          realFileName.setWritable(false);
        }
      }
    }
  }

  Runtime.getRuntime();
}

/**
 * Displays page setup dialog from print settings
 */
public void showPageSetup() {
  // pageDialog updates printAttributes in place, so later print jobs reuse the chosen page
  // settings.
  try {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.pageDialog(printAttributes);
    int i = 1;
  } catch (AccessControlException ace) {
    JOptionPane
        .showMessageDialog(
            this,
            "Applet access control exception; to allow access to printer, run policytool and set\npermission for \"queuePrintJob\" in RuntimePermission.", //$NON-NLS-1$
            "Printer Access Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
  } catch (Exception ex) {
    ex.printStackTrace();
  }
}

}
