import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class EditorFrame extends JFrame {

    String placeholderText = "rrrrr";
    public JMenuItem saveItem = new JMenuItem("Save");
    public JMenuItem addItem = new JMenuItem("New");
    public JMenuItem newObjectItem = new JMenuItem("New");
    public JMenuItem newItem = new JMenuItem("New");
    public JMenuItem pagePropertyItem = new JMenuItem("Property");
    public JMenuItem openPageItem = new JMenuItem("Open");
    public JMenuItem saveItem2 = new JMenuItem("Save");
    public JMenuItem applyItem = new JMenuItem("New");
    public JMenuItem deleteItem = new JMenuItem("Delete");
    public JMenuItem materialTemplateItem = new JMenuItem("Template");
    public JMenuItem materialPropertyItem = new JMenuItem("Property");
    public JMenuItem openMaterialItem = new JMenuItem("Open");
    public JMenuItem newObjectItem2 = new JMenuItem("New");
    public JMenuItem deleteObjectItem = new JMenuItem("Delete");
    public JMenuItem templateObjectItem = new JMenuItem("Template");
    public JMenuItem objectOpenItem = new JMenuItem("Open");
    public JMenuItem enterItem = new JMenuItem("Enter");
    public JMenuItem usersItem = new JMenuItem("Users");
    public JMenuItem tasksItem = new JMenuItem("Tasks");
    public JMenuItem tasksMenuItem = new JMenuItem("Tasks");
    public JMenuItem taskItem = new JMenuItem("Task");
    public JMenuItem secondTaskItem = new JMenuItem("Task");
    public JMenuItem materialTaskItem = new JMenuItem("Task");
    public JMenuItem contextNewItem = new JMenuItem("New");
    public JMenuItem contextDeleteItem = new JMenuItem("Delete");
    public JMenuItem templateItem2 = new JMenuItem("Template");
    public JMenuItem contextTaskItem = new JMenuItem("Task");
    public JMenuItem deleteButtonItem = new JMenuItem("Delete");
    public JMenuItem fifthTaskItem = new JMenuItem("Task");
    public JTree pageTree;
    public JScrollPane treeScrollPane;
    public JList pageList;
    public JPanel leftPanel = new JPanel();
    public JPanel rightPanel = new JPanel();
    public JPanel bottomPanel = new JPanel();
    public JButton downButton;
    public JDesktopPane desktop;
    public MaketDocument document;
    public JButton addButton;
    public JButton moveDownButton;
    public JButton moveUpButton;
    public JButton deleteObjectButton;
    public JButton upButton;
    public JToggleButton editToggle;
    public JButton deleteButton;
    public JToggleButton unionToggle;
    public JButton copyButton;
    public JComboBox scaleCombo = new JComboBox<>();
    public JMenu pageMenu = new JMenu("Page");
    public JMenu objectMenu = new JMenu("Object");
    public JMenu styleMenu = new JMenu("Style");
    public JMenu optionMenu = new JMenu("Option");
    public OptionsStore settings;
    public ResourceBundle messages;
    public boolean clickEnabled = true;
    public boolean comboEvents = true;
    public LanTaskManager currentDocument;
    public Vector openDocuments = new Vector<>();


    class ListSelectionHandler implements ListSelectionListener {

        private final EditorFrame owner;

        ListSelectionHandler() {
            owner = EditorFrame.this;
        }

        public void valueChanged(ListSelectionEvent event) {
            if (event.getSource() == owner.pageList && owner.pageList.getSelectedIndex() >= 0 && owner.document.width > 0.0D) {
                owner.selectPage(owner.pageList.getSelectedIndex());
            }
        }
    }

    /**
     * An empty or blank path opens a chooser; any other path is opened directly with no dialog.
     */
    public void openFile(String filePath) {
        File file;
        // Starts at -1 so that a blank path whose dialog is never shown cannot pass the check
        // below.
        int result = -1;
        JFileChooser chooser = new JFileChooser();
        if (filePath.trim().equals("")) {
            chooser.setDialogTitle("Open..");
            // Mode 0 is JFileChooser.FILES_ONLY.
            chooser.setFileSelectionMode(0);
            chooser.addChoosableFileFilter(new ExtensionFilter("am5", "AM character style"));
            // The start folder prefers the saved work folder, then the folder of the last import.
            if (settings.workDir.length() != 0) {
                chooser.setCurrentDirectory(new File(settings.workDir));
            } else if (document.description.length() != 0) {
                chooser.setCurrentDirectory(new File(document.description));
            }
            result = chooser.showOpenDialog(this);
        }
        // Result 0 is JFileChooser.APPROVE_OPTION. A cancelled dialog ends here and leaves the
        // document unchanged.
        if ((result == 0) || (!filePath.trim().equals(""))) {
            if (filePath.trim().equals("")) {
                // The chosen folder is kept in document.description, so the next import opens in
                // the same place.
                File directory = chooser.getCurrentDirectory();
                document.description = directory.getPath();
                file = chooser.getSelectedFile();
            } else {
                file = new File(filePath);
            }
            try {
                FileInputStream fileStream = new FileInputStream(file);
                DataInputStream dataStream = new DataInputStream(fileStream);
                try {
                    char first = (char) dataStream.readByte();
                    char second = (char) dataStream.readByte();
                    char third = (char) dataStream.readByte();
                    // file signature "am5"
                    if ((first == 97) && (second == 109) && (third == 53)) {
                        // The first int after the signature is read and ignored. The next int is
                        // the number of styles that follow.
                        dataStream.readInt();
                        int styleCount = dataStream.readInt();
                        new CharStyle(document);
                        // Each stored style is read in full before it is compared, so the stream
                        // stays aligned even when the style is dropped.
                        for (int i = 0; i < styleCount; i++) {
                            CharStyle style = new CharStyle(document);
                            style.read(dataStream);
                            boolean duplicate = false;
                            // A style that matches an existing one under both matches(..., true)
                            // and matches(..., false) is dropped. A style that matches only under
                            // true is kept under a new name.
                            for (int k = 0; k < document.paragraphStyles.size(); k++) {
                                CharStyle existing = (CharStyle) document.paragraphStyles.elementAt(k);
                                if (style.matches(existing, true)) {
                                    if (style.matches(existing, false)) {
                                        duplicate = true;
                                    } else {
                                        // New names use the count before this style is added. With
                                        // 4 styles present, the new name is "CharStyle4".
                                        style.name = "CharStyle" + Integer.toString(document.paragraphStyles.size());
                                    }
                                }
                                // Names are compared trimmed and case-insensitively, so " Bold"
                                // and "bold" count as the same name and force a rename.
                                if (style.name.trim().toLowerCase().equals(existing.name.trim().toLowerCase())) {
                                    style.name = "CharStyle" + Integer.toString(document.paragraphStyles.size());
                                }
                            }
                            if (!duplicate) {
                                document.paragraphStyles.add(style);
                            }
                        }
                        // Set after every successful import, whether or not any style was added.
                        document.fontMissing = true;
                        dataStream.close();
                        fileStream.close();
                    }
                } catch (IOException e) {
                    // Type 0 is JOptionPane.ERROR_MESSAGE. A read error part way through keeps the
                    // styles already added.
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", 0);
                }
            } catch (FileNotFoundException e) {
                JOptionPane.showMessageDialog(null, "Cannot open file " + file.getPath() + "!", "Error", 0);
            }
        }
    }

    /**
     * Items controlled by the modified flag are only ever switched off here and never switched
     * back on. The task items at the end are switched off on every call.
     */
    public void updateMenus() {
        if (document.modified) {
            saveItem.setEnabled(false);
            // saveItem was just disabled, so each copy of its state also disables these items.
            addItem.setEnabled(saveItem.isEnabled());
            newObjectItem.setEnabled(saveItem.isEnabled());
            newItem.setEnabled(saveItem.isEnabled());
            pagePropertyItem.setEnabled(saveItem.isEnabled());
            openPageItem.setEnabled(saveItem.isEnabled());
            saveItem2.setEnabled(saveItem.isEnabled());
            applyItem.setEnabled(false);
            deleteItem.setEnabled(false);
            openMaterialItem.setEnabled(false);
            materialTemplateItem.setEnabled(false);
            templateObjectItem.setEnabled(false);
            newObjectItem2.setEnabled(false);
            deleteObjectItem.setEnabled(false);
            objectOpenItem.setEnabled(false);
            templateItem2.setEnabled(false);
            contextNewItem.setEnabled(false);
            contextDeleteItem.setEnabled(false);
            deleteButtonItem.setEnabled(false);
            fifthTaskItem.setEnabled(false);
            addButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            deleteObjectButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            styleMenu.setEnabled(false);
            // deleteObjectButton was just disabled, so both of these end up disabled too.
            editToggle.setEnabled(deleteObjectButton.isEnabled());
            deleteButton.setEnabled(deleteObjectButton.isEnabled());
        }
        usersItem.setEnabled(false);
        tasksMenuItem.setEnabled(false);
        enterItem.setEnabled(false);
        tasksItem.setEnabled(false);
        taskItem.setEnabled(false);
        secondTaskItem.setEnabled(false);
        materialTaskItem.setEnabled(false);
        contextTaskItem.setEnabled(false);
    }

    /**
     * Searches every group for the first block entry equal to frameIndex, then selects that page
     * and returns. If nothing matches, no state changes.
     */
    public void locateObject(int frameIndex, boolean showNode, boolean scroll) {
        for (int j = 0; j < document.pages.size(); j++) {
            Group group = (Group) document.pages.elementAt(j);
            for (int k = 0; k < group.blockIndexes.size(); k++) {
                int l = ((Integer) group.blockIndexes.elementAt(k));
                if (frameIndex == l) {
                    document.currentPageIndex = j;
                    group.selected = k;
                    document.pageView.editCanvas.document = group;
                    refreshPage();
                    document.pageView.rulers.refresh();
                    document.pageView.overlay.refresh();
                    Page page = (Page) document.frames.elementAt(l);
                    // The old selection's own selected flag is cleared before the selection moves
                    // to the page. Type 1 holds a Material and type 2 holds a LayoutBlock.
                    if (document.selectionFrame.selectedItem != null) {
                        String s = "class CMaterial";
                        if (document.selectionFrame.selectedType == 1) {
                            ((Material) document.selectionFrame.selectedItem).selected = false;
                        }
                        String s1 = "class CObject";
                        if (document.selectionFrame.selectedType == 2) {
                            ((LayoutBlock) document.selectionFrame.selectedItem).layout.selected = false;
                        }
                    }
                    document.selectionFrame.selectedX = 0.0F;
                    document.selectionFrame.selectedY = 0.0F;
                    // Type 3 marks the selected item as a Page. The rest of this file reads it the
                    // same way.
                    document.selectionFrame.selectedType = 3;
                    document.selectionFrame.selectedItem = page;
                    document.flags = 0;
                    document.pageView.editCanvas.document = group;
                    document.pageView.editCanvas.paintState = 0;
                    if (scroll) {
                        // Scrolls so that the page origin is visible, using the document bounds as
                        // the size of the rectangle.
                        document.pageView.editCanvas.scrollRectToVisible(new Rectangle((int) page.originX, (int) page.originY, (int) document.bounds.getWidth(), (int) document.bounds.getHeight()));
                    }
                    document.pageView.repaint();
                    document.readOnly = false;
                    updateButtonStates(2, true);
                    updateMenus();
                    if (showNode) {
                        updatePageNode(page);
                    }
                    return;
                }
            }
        }

    }

    /**
     * Swaps the selected node's model element with the one at index - offset, so 1 moves it up by
     * one and -1 moves it down. The neighbour must exist, or Vector.elementAt throws
     * ArrayIndexOutOfBoundsException. Nothing happens at the root or when there is no selection.
     */
    public void moveSelectedNode(byte offset) {
        TreePath selectionPath = pageTree.getSelectionPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) pageTree.getLastSelectedPathComponent();
        if (node == null) {
            return;
        }
        selectionPath.getPathCount();
        // Tree depth maps to the model. Depth 1 is a group in pages, 2 is an entry in a group's
        // blockIndexes, 3 is a Material in page.boxes and 4 is a LayoutBlock in material.items.
        // Child positions in the tree must match these vector indices.
        int level = node.getLevel();
        if (level == 1) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) node.getParent();
            int index = root.getIndex(node);
            Group group = (Group) document.pages.elementAt(index - offset);
            Group movedGroup = (Group) document.pages.elementAt(index);
            document.pages.setElementAt(group, index);
            document.pages.setElementAt(movedGroup, index - offset);
            // The tree is rebuilt from the model, then the moved element is selected again.
            buildTree();
            updateFolderNode(movedGroup);
        }
        if (level == 2) {
            DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) node.getParent();
            int index = groupNode.getIndex(node);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) groupNode.getParent();
            int groupIndex = root.getIndex(groupNode);
            Group group = (Group) document.pages.elementAt(groupIndex);
            int frameIndex = ((Integer) group.blockIndexes.elementAt(index));
            Page page = (Page) document.frames.elementAt(frameIndex);
            // Only the two frame numbers in blockIndexes are swapped. The Page objects keep their
            // place in frames.
            int otherFrameIndex = ((Integer) group.blockIndexes.elementAt(index - offset));
            group.blockIndexes.setElementAt(new Integer(otherFrameIndex), index);
            group.blockIndexes.setElementAt(new Integer(frameIndex), index - offset);
            buildTree();
            updatePageNode(page);
        }
        if (level == 3) {
            DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode) node.getParent();
            int index = pageNode.getIndex(node);
            DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) pageNode.getParent();
            int pageIndex = groupNode.getIndex(pageNode);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) groupNode.getParent();
            int groupIndex = root.getIndex(groupNode);
            Group group = (Group) document.pages.elementAt(groupIndex);
            int frameIndex = ((Integer) group.blockIndexes.elementAt(pageIndex));
            Page page = (Page) document.frames.elementAt(frameIndex);
            Material material = (Material) page.boxes.elementAt(index);
            Material otherMaterial = (Material) page.boxes.elementAt(index - offset);
            page.boxes.setElementAt(material, index - offset);
            page.boxes.setElementAt(otherMaterial, index);
            buildTree();
            updateMaterialNode(material);
        }
        if (level == 4) {
            DefaultMutableTreeNode materialNode = (DefaultMutableTreeNode) node.getParent();
            int index = materialNode.getIndex(node);
            DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode) materialNode.getParent();
            int materialIndex = pageNode.getIndex(materialNode);
            DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) pageNode.getParent();
            int pageIndex = groupNode.getIndex(pageNode);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) groupNode.getParent();
            int groupIndex = root.getIndex(groupNode);
            Group group = (Group) document.pages.elementAt(groupIndex);
            int frameIndex = ((Integer) group.blockIndexes.elementAt(pageIndex));
            Page page = (Page) document.frames.elementAt(frameIndex);
            Material material = (Material) page.boxes.elementAt(materialIndex);
            LayoutBlock block = (LayoutBlock) material.items.elementAt(index);
            LayoutBlock otherBlock = (LayoutBlock) material.items.elementAt(index - offset);
            material.items.setElementAt(otherBlock, index);
            material.items.setElementAt(block, index - offset);
            buildTree();
            updateTextNode(block);
        }
    }

    /**
     * When the union toggle is on while layer 0 is current, the union is built before the layer
     * changes.
     */
    public void selectPage(int i) {
        if (document.currentLayerIndex == 0 && unionToggle.isSelected()) {
            unionToggle.setSelected(false);
            createUnion();
        }
        unionToggle.setSelected(false);
        document.currentLayerIndex = i;
        pageTree.repaint();
        Union union = (Union) document.layers.elementAt(document.currentLayerIndex);
        // itemTypes runs in parallel with items. The codes are 1 group, 2 page, 3 material and 4
        // text block, and any other code is skipped.
        for (int j = 0; j < union.items.size(); j++) {
            int k = ((Integer) union.itemTypes.elementAt(j));
            if (k == 1) {
                updateFolderNode((Group) union.items.elementAt(j));
            }
            if (k == 2) {
                updatePageNode((Page) union.items.elementAt(j));
            }
            if (k == 3) {
                updateMaterialNode((Material) union.items.elementAt(j));
            }
            if (k == 4) {
                updateTextNode((LayoutBlock) union.items.elementAt(j));
            }
        }

    }

    public void showUsers() {
        UserManagerDialog dialog = new UserManagerDialog(null, messages.getString("Users"), settings.mode, document, currentDocument);
        dialog.setVisible(true);
    }

    public void showTemplates() {
        MaketDialog dialog = new MaketDialog(null, messages.getString("Maket"), settings.mode, this, currentDocument);
        dialog.setVisible(true);
    }

    public void showItemDialog(int j, String s) {
        TaskDialog dialog = new TaskDialog(null, s, settings.mode, this, j);
        dialog.setVisible(true);
    }

    /**
     * A value of j below -5 means "use the current selection type". A value of -2 opens the
     * current layer. Values other than 1, 2, 3 and -2 open no dialog.
     */
    public void showTaskDialog(int j) {
        Object obj = null;
        if (j < -5) {
            j = document.selectionFrame.selectedType;
        }
        if (j == 3) {
            Group group = (Group) document.pages.elementAt(document.currentPageIndex);
            // For a page, the frame comes from the current group's selected entry, not from
            // selectedItem.
            int k = ((Integer) group.blockIndexes.elementAt(group.selected));
            obj = document.frames.elementAt(k);
        } else if (j == 1) {
            obj = document.selectionFrame.selectedItem;
        } else if (j == 2) {
            obj = document.selectionFrame.selectedItem;
        } else if (j == -2) {
            obj = document.layers.elementAt(document.currentLayerIndex);
        }
        if (obj != null) {
            TaskSettingsDialog dialog = new TaskSettingsDialog(null, messages.getString("Task"), settings.mode, document, j, obj);
            dialog.setVisible(true);
        }
    }

    /**
     * The selected internal frame must be a MaketFrame.
     */
    public void activateDocument() {
        document = ((MaketFrame) desktop.getSelectedFrame()).maket;
        // Click handling stays off while the tree is rebuilt and the selection is restored, so
        // these programmatic selections do not act as user clicks.
        clickEnabled = false;
        buildTree();
        // Selection types here are 4 group, 3 page, 1 material and 2 text block. Each type passes
        // the matching level number to updateButtonStates.
        if (document.selectionFrame.selectedType == 4) {
            for (int i = 0; i < document.pages.size(); i++) {
                if (document.pages.elementAt(i).equals(document.selectionFrame.selectedItem)) {
                    updateButtonStates(1, true);
                    updateFolderNode((Group) document.pages.elementAt(i));
                }
            }

        }
        if (document.selectionFrame.selectedType == 3) {
            for (int j = 0; j < document.frames.size(); j++) {
                if (document.frames.elementAt(j).equals(document.selectionFrame.selectedItem)) {
                    updateButtonStates(2, true);
                    updatePageNode((Page) document.frames.elementAt(j));
                }
            }

        }
        // Materials and text blocks are only looked for on the current page. A negative index
        // skips the search.
        if (document.selectionFrame.selectedType == 1 && document.getCurrentItemIndex() >= 0) {
            Page page = (Page) document.frames.elementAt(document.getCurrentItemIndex());
            for (int k = 0; k < page.boxes.size(); k++) {
                if (page.boxes.elementAt(k).equals(document.selectionFrame.selectedItem)) {
                    updateButtonStates(3, true);
                    updateMaterialNode((Material) page.boxes.elementAt(k));
                }
            }

        }
        if (document.selectionFrame.selectedType == 2 && document.getCurrentItemIndex() >= 0) {
            Page page = (Page) document.frames.elementAt(document.getCurrentItemIndex());
            for (int l = 0; l < page.boxes.size(); l++) {
                Material material = (Material) page.boxes.elementAt(l);
                for (int i1 = 0; i1 < material.items.size(); i1++) {
                    if (material.items.elementAt(i1).equals(document.selectionFrame.selectedItem)) {
                        updateButtonStates(4, true);
                        updateTextNode((LayoutBlock) material.items.elementAt(i1));
                    }
                }
            }

        }
        // comboEvents is off only while the combo box is set from the document, so its listener
        // can ignore this change.
        comboEvents = false;
        scaleCombo.setSelectedIndex(document.fontStyle);
        comboEvents = true;
        clickEnabled = true;
        // The page list is refilled with layer names only when document.selection is 0.
        if (document.selection == 0) {
            Vector vector = new Vector();
            for (int j1 = 0; j1 < document.layers.size(); j1++) {
                vector.add(((Union) document.layers.elementAt(j1)).displayName);
            }

            pageList.setListData(vector);
            pageList.setSelectedIndex(document.currentLayerIndex);
            pageList.repaint();
        }
        updateMenus();
        setTitle(document.windowTitle);
    }

    /**
     * The document is reset before it is removed from the open list.
     */
    public void closeDocument(MaketDocument closedDocument) {
        closedDocument.reset();
        openDocuments.removeElement(closedDocument);
        // After the last document closes, the tree shows a single "Nothing" root. An empty
        // document is also created so that later code reading the document field still has an
        // object.
        if (openDocuments.size() == 0) {
            String s = "Nothing";
            setTitle("am");
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(s);
            // asksAllowsChildren is true, so the placeholder root is drawn as a folder even though
            // it has no children.
            DefaultTreeModel treeModel = new DefaultTreeModel(rootNode, true);
            pageTree.setModel(treeModel);
            document = new MaketDocument(0, 0, this);
        }
    }

    /**
     * Counts the title, pages, materials and blocks that have a non-empty collection, a flag equal
     * to 1, and an id or title that differs from s once both are trimmed. For example, a
     * qualifying title plus two qualifying pages gives 3.
     */
    public int countModifiedItems(MaketDocument doc, String s) {
        int i = 0;
        try {
            if (doc.fontTable.size() != 0 && doc.endFlag == 1 && !doc.title.trim().equals(s.trim())) {
                i++;
            }
            for (int j = 0; j < doc.frames.size(); j++) {
                Page page = (Page) doc.frames.elementAt(j);
                if (page.tables.size() != 0 && page.flags == 1 && !page.uuid.trim().equals(s.trim())) {
                    i++;
                }
                for (int k = 0; k < page.boxes.size(); k++) {
                    Material material = (Material) page.boxes.elementAt(k);
                    if (material.properties.size() != 0 && material.mode == 1 && !material.uuid.trim().equals(s.trim())) {
                        i++;
                    }
                    for (int l = 0; l < material.items.size(); l++) {
                        LayoutBlock block = (LayoutBlock) material.items.elementAt(l);
                        if (block.attributes.size() != 0 && block.attrMode == 1 && !block.uuid.trim().equals(s.trim())) {
                            i++;
                        }
                    }

                }

            }

        } catch (Exception exception) {
            System.out.print("GetCountSendTask " + exception + "\n");
            i = -1;
        }
        return i;
    }
}
