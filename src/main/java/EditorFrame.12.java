import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.beans.PropertyVetoException;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EditorFrame extends JFrame {
  
  static final byte MODE_ALT = 1;
  
  static final byte FLAG_ON = 1;
  
  public LanTaskManager currentDocument;
  String basePath = new String();
  
  static final byte FLAG_OFF = 0;
  
  String placeholderText = "rrrrr";
  
  
  public JMenuItem newItem2 = new JMenuItem("New");
  public JMenuItem openItem = new JMenuItem("Open");
  public JMenu exportMenu = new JMenu("Export");
  public JMenuItem openPageItem = new JMenuItem("Open");
  public JMenuItem saveItem2 = new JMenuItem("Save");
  public JMenuItem deleteItem = new JMenuItem("Delete");
  public JMenuItem materialPropertyItem = new JMenuItem("Property");
  public JMenuItem openMaterialItem = new JMenuItem("Open");
  public JMenuItem newObjectItem2 = new JMenuItem("New");
  public JMenuItem deleteObjectItem = new JMenuItem("Delete");
  public JMenuItem templateObjectItem = new JMenuItem("Template");
  public JMenu paragraphMenu = new JMenu("Paragraph");
  public JMenuItem paragraphPropertyItem = new JMenuItem("Property");
  public JPopupMenu contextMenu = new JPopupMenu();
  public JMenuItem contextNewItem = new JMenuItem("New");
  public JMenuItem contextDeleteItem = new JMenuItem("Delete");
  public JMenuItem exportItem = new JMenuItem("Export");
  public JMenuItem templateItem2 = new JMenuItem("Template");
  
  
  
  public JScrollPane treeScrollPane;
  public JList pageList;

  public MaketDocument document;
  
  static Class classCache;
  
  /** Applies the matching task files from the send directory to the given document. */
  public boolean applyTasks(MaketDocument targetDocument) {
    boolean result = true;
    try {
      // From here on, document and targetDocument are the same object, so the calls that mix the
      // two names act on one document.
      document = targetDocument;
      File dir = new File(settings.sendDir);
      SuffixFilter suffix = new SuffixFilter(".");
      Vector files = new Vector();
      // listFiles returns null when the send directory is missing or isn't a directory. The loop
      // then throws, and the outer catch returns false.
      File[] fileList = dir.listFiles();
      for (int i = 0; i < fileList.length; i++) {
        String fileBase = ((File)fileList[i]).getName().replaceAll(".am", "");
        int startIndex = -1;
        DownloadTask newTask = new DownloadTask(currentDocument);
        newTask.path = ((File)fileList[i]).getPath();
        newTask.fileBase = fileBase;
        newTask.loadTaskInfo("", (byte) 0);
        // A task applies only when its flag is 1 and the document already carries task state,
        // meaning lastIndex is at least 0 or revision isn't "0". countTasks uses the same test, so
        // its count matches what this method would try.
        if (newTask.flag == 1 && (targetDocument.lastIndex >= 0 || !targetDocument.revision.trim().equals("0"))) {
          
          boolean checked = false;
          // There are two ways to match. With revision "0", the task's file name must equal the
          // document title and its status must be "0" or its own base name. With any other
          // revision, the task status must equal that revision.
          if (newTask.fileName.trim().equals(targetDocument.title.trim())) {
            if (newTask.status.trim().equals("0") || newTask.status.trim().equals(newTask.fileBase)) {
              if (targetDocument.revision.trim().equals("0"))
                checked = true;
            }
          }
          if (newTask.status.trim().equals(targetDocument.revision.trim()) && !targetDocument.revision.trim().equals("0"))
            checked = true; 
          if (checked) {
            if (newTask.formatVersion == -2) {
              ArrayList searchResult = targetDocument.findLayerIndex(newTask.fileBase);
              try {
                // Selecting the view can be vetoed. A veto skips this task and makes the whole
                // call return false, but later files are still processed.
                targetDocument.viewToggle.setSelected(true);
              } catch (PropertyVetoException ex) {
                System.err.print("SearchTaskUnion " + ex + "\n");
                searchResult = null;
                result = false;
              } 
              if (searchResult != null)
                try {
                  // The path is recorded before loading. Each catch below removes the last entry,
                  // so pendingItems lists only tasks that did not throw.
                  document.pendingItems.add(newTask.path);
                  MaketDocument tempDocument = new MaketDocument(0, 0, this);
                  openFile(new File(newTask.path), false, true, tempDocument);
                  // The loaded file's union is taken from the first layer of the scratch document
                  // that openFile filled.
                  Union maketUnion = (Union)tempDocument.layers.elementAt(0);
                  
                  Union editorUnion = (Union)targetDocument.layers.elementAt(0);
                  for (int j = 0; j < targetDocument.layers.size(); j++) {
                    editorUnion = (Union)targetDocument.layers.elementAt(j);
                    if (maketUnion.name.equals(editorUnion.name)) {
                      document.mergeLayer(maketUnion, editorUnion, tempDocument);
                      break;
                    } 
                  } 
                  // If no layer name matched, editorUnion is still the last layer the loop
                  // visited, and that layer gets the version and option marks.
                  editorUnion.version = 2;
                  for (int ii = 0; ii < editorUnion.attributes.size(); ii++) {
                    ((Option)editorUnion.attributes.elementAt(ii)).kind = 101;
                  }
                  buildTree();
                  targetDocument.refreshLayout();
                } catch (Exception ex) {
                  document.pendingItems.remove(document.pendingItems.size() - 1);
                }  
            } 
            if (newTask.formatVersion == 2) {
              ArrayList searchResult = targetDocument.findFrameIndex(newTask.fileBase);
              try {
                targetDocument.viewToggle.setSelected(true);
              } catch (PropertyVetoException ex) {
                System.err.print("ReplaceTaskPage " + ex + "\n");
                searchResult = null;
                result = false;
              } 
              if (searchResult != null)
                try {
                  targetDocument.pendingItems.add(newTask.path);
                  // For a page task, the first search entry is the index into frames.
                  Page targetPage = (Page)targetDocument.frames.elementAt(((Integer)searchResult.get(0)).intValue());
                  File file = new File(newTask.path);
                  FileInputStream inputStream = new FileInputStream(file);
                  DataInputStream storedData = new DataInputStream(inputStream);
                  targetPage.load(storedData, -1, true, true, false);
                  storedData.close();
                  inputStream.close();
                  targetPage.flags = 2;
                  targetPage.settings = targetDocument;
                  for (int ii = 0; ii < targetPage.tables.size(); ii++) {
                    ((Option)targetPage.tables.elementAt(ii)).kind = 101;
                  }
                  // Recompute the text blocks at unit scale, then restore the previous scale
                  double currentScale = targetDocument.scaleFactor;
                  targetDocument.scaleFactor = 1.0D;
                  targetDocument.refreshLayout();
                  for (int j = 0; j < targetPage.boxes.size(); j++) {
                    Material tempMaterial = (Material)targetPage.boxes.elementAt(j);
                    for (int k = 0; k < tempMaterial.items.size(); k++) {
                      LayoutBlock tempBlock = (LayoutBlock)tempMaterial.items.elementAt(k);
                      if (tempBlock.showTop) {
                        if (tempBlock.showCellCount)
                          tempBlock.countFittingChars(false); 
                        if (tempBlock.showPercent)
                          tempBlock.computeFillPercent(0, false); 
                      } 
                    } 
                  } 
                  targetDocument.scaleFactor = currentScale;
                  targetDocument.refreshLayout();
                  boolean foundPage = false;
                  // currentPageIndex becomes the first group whose block indexes include the
                  // replaced page's frame index. If no group has it, the index is left unchanged.
                  for (int ii = 0; ii < targetDocument.pages.size(); ii++) {
                    Group tempGroup = (Group)targetDocument.pages.elementAt(ii);
                    for (int k = 0; k < tempGroup.blockIndexes.size(); k++) {
                      if (((Integer)tempGroup.blockIndexes.elementAt(k)).intValue() == ((Integer)searchResult.get(0)).intValue()) {
                        targetDocument.currentPageIndex = ii;
                        foundPage = true;
                        break;
                      } 
                    } 
                    if (foundPage)
                      break; 
                  } 
                  updatePageNode(targetPage);
                  document.viewToggle.saveItem.newItem = 0;
                  document.viewToggle.repaint();
                  targetDocument.viewToggle.repaint();
                } catch (Exception ex) {
                  System.err.print("ReplaceTaskPage " + ex + "\n");
                  document.pendingItems.remove(document.pendingItems.size() - 1);
                }  
            } 
            if (newTask.formatVersion == 3) {
              ArrayList searchResult = targetDocument.findItemByName(newTask.fileBase);
              // A material task needs two search entries: index 0 is the material within the page
              // and index 1 is the page within frames.
              if (searchResult.size() > 1) {
                try {
                  targetDocument.viewToggle.setSelected(true);
                } catch (PropertyVetoException ex) {
                  System.err.print("SearchTaskMat " + ex + "\n");
                  searchResult = null;
                  result = false;
                } 
                if (searchResult != null)
                  try {
                    targetDocument.pendingItems.add(newTask.path);
                    Page targetPage = (Page)targetDocument.frames.elementAt(((Integer)searchResult.get(1)).intValue());
                    
                    updatePageNode(targetPage);
                    Material targetMaterial = (Material)targetPage.boxes.elementAt(((Integer)searchResult.get(0)).intValue());
                    // Loading overwrites the material's fields, so its placement on the page is
                    // saved here and put back after the load.
                    int oldLeft = targetMaterial.left;
                    int oldTop = targetMaterial.top;
                    File file = new File(newTask.path);
                    FileInputStream inputStream = new FileInputStream(file);
                    DataInputStream storedData = new DataInputStream(inputStream);
                    targetMaterial.load(storedData, -1, true, true, false);
                    storedData.close();
                    inputStream.close();
                    targetMaterial.left = oldLeft;
                    targetMaterial.top = oldTop;
                    targetMaterial.sheet = targetPage;
                    // Mode 2, like page flags 2 and block attrMode 2, is the value getIconPath
                    // shows with the taskr icon.
                    targetMaterial.mode = 2;
                    for (int ii = 0; ii < targetMaterial.properties.size(); ii++) {
                      ((Option)targetMaterial.properties.elementAt(ii)).kind = 101;
                    }
                    double currentScale = targetDocument.scaleFactor;
                    targetDocument.scaleFactor = 1.0D;
                    targetDocument.refreshLayout();
                    for (int j = 0; j < targetMaterial.items.size(); j++) {
                      LayoutBlock tempBlock = (LayoutBlock)targetMaterial.items.elementAt(j);
                      if (tempBlock.showTop) {
                        if (tempBlock.showCellCount)
                          tempBlock.countFittingChars(false); 
                        if (tempBlock.showPercent)
                          tempBlock.computeFillPercent(0, false); 
                      } 
                    } 
                    targetDocument.scaleFactor = currentScale;
                    targetDocument.refreshLayout();
                    updateMaterialNode(targetMaterial);
                    document.viewToggle.saveItem.newItem = 0;
                    document.viewToggle.repaint();
                    targetDocument.viewToggle.repaint();
                  } catch (Exception ex) {
                    System.err.print("ReplaceTaskMat " + ex + "\n");
                    targetDocument.pendingItems.remove(document.pendingItems.size() - 1);
                  }  
              } 
            } 
            if (newTask.formatVersion == 4) {
              ArrayList searchResult = targetDocument.findElementByName(newTask.fileBase);
              // A block task needs three search entries: the block within the material, the
              // material within the page, and the page within frames.
              if (searchResult.size() > 2) {
                try {
                  targetDocument.viewToggle.setSelected(true);
                } catch (PropertyVetoException ex) {
                  System.err.print("SearchTaskObj " + ex + "\n");
                  result = false;
                  searchResult = null;
                } 
                if (searchResult != null)
                  try {
                    document.pendingItems.add(newTask.path);
                    Page page = (Page)document.frames.elementAt(((Integer)searchResult.get(2)).intValue());
                    Material material = (Material)page.boxes.elementAt(((Integer)searchResult.get(1)).intValue());
                    updateMaterialNode(material);
                    LayoutBlock targetBlock = (LayoutBlock)material.items.elementAt(((Integer)searchResult.get(0)).intValue());
                    // The loaded block keeps its current column and row, not the ones stored in
                    // the task file.
                    int oldColumn = targetBlock.column;
                    int oldRow = targetBlock.row;
                    File file = new File(newTask.path);
                    FileInputStream inputStream = new FileInputStream(file);
                    DataInputStream storedData = new DataInputStream(inputStream);
                    targetBlock.load(storedData, -1, true, true, false);
                    storedData.close();
                    inputStream.close();
                    targetBlock.column = oldColumn;
                    targetBlock.row = oldRow;
                    for (int ii = 0; ii < targetBlock.attributes.size(); ii++) {
                      ((Option)targetBlock.attributes.elementAt(ii)).kind = 101;
                    }
                    targetBlock.attrMode = 2;
                    material.items.setElementAt(targetBlock, ((Integer)searchResult.get(0)).intValue());
                    targetBlock.layout = material;
                    targetBlock.updateBounds(true);
                    // The block is fitted to its material's bounds before its counts and area are
                    // worked out.
                    targetBlock.resize(material.left, material.top, material.width, material.height, false);
                    targetBlock.countFittingChars(false);
                    targetBlock.updateTotalArea();
                    targetBlock.computeFillPercent(0, false);
                    // The counts are computed once at the current scale and again at scale 1.0.
                    // The values from the 1.0 pass are the ones left in place before the scale is
                    // restored.
                    double originalScale = document.scaleFactor;
                    document.scaleFactor = 1.0D;
                    document.refreshLayout();
                    targetBlock.countFittingChars(false);
                    targetBlock.updateTotalArea();
                    targetBlock.computeFillPercent(0, false);
                    document.scaleFactor = originalScale;
                    document.refreshLayout();
                    updateTextNode(targetBlock);
                    document.viewToggle.saveItem.newItem = 0;
                    document.viewToggle.repaint();
                  } catch (Exception ex) {
                    System.err.print("ReplaceTaskObj2 " + ex + "\n");
                    document.pendingItems.remove(document.pendingItems.size() - 1);
                  }  
              } 
            } 
          } 
        } 
      } 
    } catch (Exception ex) {
      result = false;
      System.out.print("ReplaceTask " + ex + "\n");
    } 
    // Links are resolved even when the loop stopped on an exception.
    targetDocument.resolveLinks();
    return result;
  }
  
  /** Counts the task files in the send directory that match the given document; -1 on error. */
  public int countTasks(MaketDocument targetDocument) {
    // Returns the number of files that applyTasks would act on, or -1 if anything throws, for
    // example when the send directory is missing.
    int result = 0;
    try {
      File dir = new File(settings.sendDir);
      SuffixFilter suffix = new SuffixFilter(".");
      Vector files = new Vector();
      File[] fileList = dir.listFiles();
      for (int i = 0; i < fileList.length; i++) {
        String fileBase = ((File)fileList[i]).getName().replaceAll(".am", "");
        int startIndex = -1;
        DownloadTask newTask = new DownloadTask(currentDocument);
        newTask.path = ((File)fileList[i]).getPath();
        newTask.fileBase = fileBase;
        newTask.loadTaskInfo("", (byte) 0);
        if (newTask.flag == 1 && (targetDocument.lastIndex >= 0 || !targetDocument.revision.trim().equals("0"))) {
          
          boolean checked = false;
          if (newTask.fileName.trim().equals(targetDocument.title.trim())) {
            if (newTask.status.trim().equals("0") || newTask.status.trim().equals(newTask.fileBase)) {
              if (targetDocument.revision.trim().equals("0"))
                checked = true; 
            } 
          } 
          if (newTask.status.trim().equals(targetDocument.revision.trim()) && !targetDocument.revision.trim().equals("0"))
            checked = true; 
          if (checked) {
            // A page task counts when the frame search returns any list. applyTasks uses this same
            // non-null test.
            if (newTask.formatVersion == 2 && 
              targetDocument.findFrameIndex(newTask.fileBase) != null)
              result++; 
            if (newTask.formatVersion == 3) {
              ArrayList searchResult = targetDocument.findItemByName(newTask.fileBase);
              if (searchResult.size() > 1 && 
                searchResult != null)
                result++; 
            } 
            if (newTask.formatVersion == 4) {
              ArrayList searchResult = targetDocument.findElementByName(newTask.fileBase);
              if (searchResult.size() > 2 && 
                searchResult != null)
                result++; 
            } 
            if (newTask.formatVersion == -2) {
              ArrayList searchResult = targetDocument.findLayerIndex(newTask.fileBase);
              if (searchResult.size() > 0 && 
                searchResult != null)
                result++; 
            } 
          } 
        } 
      } 
    } catch (Exception ex) {
      result = -1;
      System.out.print("SearchTask " + ex + "\n");
    } 
    return result;
  }
  
  public JButton deleteObjectButton;
  
  public JButton copyButton2;
  
  public JToggleButton unionToggle;
  
  public void createUnion() {
    // Runs only while layer 0 is current, the union toggle is off, and layer 0 already holds
    // items.
    if (document.currentLayerIndex == 0 && !unionToggle.isSelected() && 
      ((Union)document.layers.elementAt(document.currentLayerIndex)).items.size() != 0) {
      String unionName = "Unknown_" + Integer.toString(document.layers.size());
      // The dialog result replaces the generated default name. A cancelled dialog returns null.
      unionName = JOptionPane.showInputDialog(this.messages.getString("NameOfUnion"));
      Union basicUnion = (Union)document.layers.elementAt(document.currentLayerIndex);
      if (unionName != null) {
        basicUnion.displayName = unionName;
        Union union = new Union(document);
        // The named union moves to index 1, and a new empty union takes index 0, which stays the
        // current layer.
        document.layers.insertElementAt(union, 0);
      } else {
        // Cancelling discards the collected items instead of keeping them unnamed.
        basicUnion.items.clear();
        basicUnion.itemTypes.clear();
      } 
      // The list is rebuilt from every layer's display name, so list indexes match layer indexes.
      Vector listData = new Vector();
      for (int i = 0; i < document.layers.size(); i++) {
        Union tempUnion = (Union)document.layers.elementAt(i);
        listData.add(tempUnion.displayName);
      } 
      pageList.setListData(listData);
      pageList.setSelectedIndex(document.currentLayerIndex);
      pageList.repaint();
    } 
  }
  
  public JMenu pageMenu = new JMenu("Page");
  
  public JMenu objectMenu = new JMenu("Object");
  
  public JMenu styleMenu = new JMenu("Style");
  
  public JMenu optionMenu = new JMenu("Option");
  
  public JLabel sizeLabel = new JLabel();
  
  public JLabel widthLabel = new JLabel();
  
  public OptionsStore settings;
  
  public ResourceBundle messages;
  
  class SpinnerChangeListener implements ChangeListener {
    private final EditorFrame frame;
    
    SpinnerChangeListener() {
      this.frame = EditorFrame.this;
    }
    
    public void stateChanged(ChangeEvent event) {
      if (event.getSource() == this.frame.pageSpinner && this.frame.needsRefresh) {
        // Spinner values are 1-based and locateObject takes a 0-based index, so spinner value 3
        // selects index 2. Changes are ignored while needsRefresh is false.
        int i = Integer.parseInt(this.frame.pageSpinner.getValue().toString()) - 1;
        frame.locateObject(i, true, true);
      } 
    }
  }
  
  public static void main(String[] args) {
    // The frame is created and shown on the event dispatch thread, as Swing requires.
    EventQueue.invokeLater(new Runnable() {
          public void run() {
            new EditorFrame().setVisible(true);
          }
        });
  }
  
  /**
   * One label is reused for every row, so each call sets the icon, background and text again.
   */
  class UnionCellRenderer implements ListCellRenderer {
    private JLabel iconLabel;
    
    private final EditorFrame frame;
    
    UnionCellRenderer() {
      this.frame = EditorFrame.this;
      this.iconLabel = new JLabel();
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // While there is no document, its width is zero, or the index is past the last layer, the
      // label is returned as it is, still showing the previous cell's content.
      if (this.frame.document == null)
        return this.iconLabel; 
      if (this.frame.document.width == 0.0D)
        return this.iconLabel; 
      if (this.frame.document.layers == null)
        return this.iconLabel; 
      if (this.frame.document.layers.size() <= index)
        return this.iconLabel; 
      Union union = (Union)this.frame.document.layers.elementAt(index);
      // A document without task state always shows the plain union icon. Otherwise version 0 gets
      // the plain icon, 2 gets union_b and any other value gets union_r.
      if (this.frame.document.lastIndex < 0 && this.frame.document.revision.trim().equals("0")) {
        this.iconLabel.setIcon(new ImageIcon(this.frame.basePath + "/Icon/union.gif"));
      } else {
        if (union.version == 0) {
          this.iconLabel.setIcon(new ImageIcon(this.frame.basePath + "/Icon/union.gif"));
        } else if (union.version == 2) {
          this.iconLabel.setIcon(new ImageIcon(this.frame.basePath + "/Icon/union_b.gif"));
        } else {
          this.iconLabel.setIcon(new ImageIcon(this.frame.basePath + "/Icon/union_r.gif"));
        } 
      } 
      if (isSelected) {
        this.iconLabel.setOpaque(true);
        this.iconLabel.setBackground(new Color(210, 210, 230));
      } else {
        this.iconLabel.setOpaque(false);
      } 
      String displayName = union.displayName;
      this.iconLabel.setText(displayName);
      return this.iconLabel;
    }
  }
  
  static Class seekForClass(String name) {
    Class<?> found;
    try {
      found = Class.forName(name);
    } catch (ClassNotFoundException exception) {
      // The checked lookup failure becomes an unchecked error, and the original exception is kept
      // as the cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
    } 
    return found;
  }
  
  /**
   * type selects what target holds: 0 uses path directly, 1 a Group, 2 a Page, 3 a Material, 4 a
   * LayoutBlock.
   */
  class TaskEntry {
    private String name;
    
    private String path;
    
    private byte type;
    
    private Object target;
    
    private final EditorFrame frame;
    
    private String baseDir;
    
    TaskEntry(String name, String path, byte type, Object target, String baseDir) {
      this.frame = EditorFrame.this;
      this.name = name;
      this.path = path;
      this.type = (byte)type;
      this.target = target;
      this.baseDir = baseDir;
    }
    
    public String getName2() {
      return this.name;
    }
    
    public void setName(String name) {
      this.name = name;
    }
    
    /** Picks the tree icon for the entry from its kind and task state. */
    public String getIconPath() {
      // For each kind, a document without task state keeps the entry's own path. If the owning
      // union is the current layer, its version picks the icon: 0 gives new, 2 gives taskr,
      // anything else gives taskb.
      String iconPath = new String("");
      if (this.type == 0)
        iconPath = this.path; 
      if (this.type == 1) {
        Group targetGroup = (Group)this.target;
        if (targetGroup.sheet.lastIndex < 0 && targetGroup.sheet.revision.trim().equals("0")) {
          iconPath = this.path;
        } else if (targetGroup.marker != null) {
          // When the owning union is set but isn't the current layer, no branch assigns a path and
          // the result stays the empty string.
          int targetIndex = this.frame.document.layers.indexOf(targetGroup.marker);
          if (targetIndex >= 0 && targetIndex == this.frame.document.currentLayerIndex) {
            Union targetUnion = targetGroup.marker;
            if (targetUnion.version == 0) {
              iconPath = this.path;
            } else if (targetUnion.version == 2) {
              iconPath = this.baseDir + "/Icon/taskr_union.gif";
            } else {
              iconPath = this.baseDir + "/Icon/taskb_union.gif";
            } 
          } 
        } else {
          iconPath = this.path;
        } 
      } 
      if (this.type == 2) {
        Page targetPage = (Page)this.target;
        if (targetPage.settings.lastIndex < 0 && targetPage.settings.revision.trim().equals("0")) {
          iconPath = this.path;
        } else if (targetPage.clipArea != null) {
          int targetIndex = this.frame.document.layers.indexOf(targetPage.clipArea);
          if (targetIndex >= 0 && targetIndex == this.frame.document.currentLayerIndex) {
            Union targetUnion = targetPage.clipArea;
            if (targetUnion.version == 0) {
              iconPath = this.baseDir + "/Icon/new_page.gif";
            } else if (targetUnion.version == 2) {
              iconPath = this.baseDir + "/Icon/taskr_page.gif";
            } else {
              iconPath = this.baseDir + "/Icon/taskb_page.gif";
            } 
          } 
        } else if (targetPage.flags == 0) {
          iconPath = this.baseDir + "/Icon/new_page.gif";
        } else if (targetPage.flags == 2) {
          iconPath = this.baseDir + "/Icon/taskr_page.gif";
        } else {
          iconPath = this.baseDir + "/Icon/taskb_page.gif";
        } 
      } 
      if (this.type == 3) {
        Material targetMaterial = (Material)this.target;
        if (targetMaterial.sheet.settings.lastIndex < 0 && targetMaterial.sheet.settings.revision.trim().equals("0")) {
          iconPath = this.path;
        } else if (targetMaterial.owner != null) {
          int targetIndex = this.frame.document.layers.indexOf(targetMaterial.owner);
          if (targetIndex >= 0 && targetIndex == this.frame.document.currentLayerIndex) {
            Union targetUnion = targetMaterial.owner;
            if (targetUnion.version == 0) {
              iconPath = this.baseDir + "/Icon/new_mat.gif";
            } else if (targetUnion.version == 2) {
              iconPath = this.baseDir + "/Icon/taskr_mat.gif";
            } else {
              iconPath = this.baseDir + "/Icon/taskb_mat.gif";
            } 
          } 
        } else if (targetMaterial.mode == 0) {
          iconPath = this.baseDir + "/Icon/new_mat.gif";
        } else if (targetMaterial.mode == 2) {
          iconPath = this.baseDir + "/Icon/taskr_mat.gif";
        } else {
          iconPath = this.baseDir + "/Icon/taskb_mat.gif";
        } 
      } 
      if (this.type == 4) {
        LayoutBlock targetBlock = (LayoutBlock)this.target;
        if (targetBlock.layout.sheet.settings.lastIndex < 0 && targetBlock.layout.sheet.settings.revision.trim().equals("0")) {
          iconPath = this.path;
        } else if (targetBlock.settings != null) {
          int targetIndex = this.frame.document.layers.indexOf(targetBlock.settings);
          if (targetIndex >= 0 && targetIndex == this.frame.document.currentLayerIndex) {
            Union targetUnion = targetBlock.settings;
            if (targetUnion.version == 0) {
              iconPath = this.baseDir + "/Icon/new_text.gif";
            } else if (targetUnion.version == 2) {
              iconPath = this.baseDir + "/Icon/taskr_text.gif";
            } else {
              iconPath = this.baseDir + "/Icon/taskb_text.gif";
            } 
          } 
        } else if (targetBlock.attrMode == 0) {
          iconPath = this.baseDir + "/Icon/new_text.gif";
        } else if (targetBlock.attrMode == 2) {
          iconPath = this.baseDir + "/Icon/taskr_text.gif";
        } else {
          iconPath = this.baseDir + "/Icon/taskb_text.gif";
        } 
      } 
      return iconPath;
    }
    
    public void setPath(String path) {
      this.path = path;
    }
    
    public byte getType() {
      return this.type;
    }
    
    static Object getTarget(TaskEntry entry) {
      return entry.target;
    }
  }
}
