import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Frame for the editor. Every control is a public field because the listener classes below route
 * events by comparing the event source to these fields by identity.
 */
public class EditorFrame extends JFrame {

    /**
     * Value given to document.flags when placement of a new material starts.
     */
    static final byte MODE_ALT = 1;

    /**
     * Gates the page spinner listener: no navigation happens while this is false.
     */
    public boolean needsRefresh = true;

    /**
     * Gates the scale combo handler: zoom selections are ignored while this is false.
     */
    public boolean comboEvents = true;

    public LanTaskManager currentDocument;

    static final byte FLAG_OFF = 0;
    static final byte DEFAULT_LEVEL = 1;

    public JMenuItem newItem2 = new JMenuItem("New");
    public JMenuItem openItem = new JMenuItem("Open");
    public JMenuItem saveItem = new JMenuItem("Save");
    public JMenuItem saveAsItem = new JMenuItem("Save as..");
    public JMenuItem exitItem = new JMenuItem("Exit");
    public JMenuItem propertyItem = new JMenuItem("Property");
    public JMenuItem templateItem = new JMenuItem("Template");

    public JMenu exportMenu = new JMenu("Export");
    public JMenuItem inDesignItem = new JMenuItem("InDesign CS3");
    public JMenuItem printItem = new JMenuItem("Print");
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
    public JMenuItem materialSaveItem = new JMenuItem("Save");

    public JMenuItem newObjectItem2 = new JMenuItem("New");
    public JMenuItem deleteObjectItem = new JMenuItem("Delete");
    public JMenuItem templateObjectItem = new JMenuItem("Template");
    public JMenuItem propertyObjectItem = new JMenuItem("Property");
    public JMenuItem objectOpenItem = new JMenuItem("Open");
    public JMenuItem objectSaveItem = new JMenuItem("Save");
    public JMenuItem optionPropertyItem = new JMenuItem("Property");

    public JMenuItem aboutItem = new JMenuItem("About");
    public JMenuItem helpItem = new JMenuItem("Help");

    public JMenu characterMenu = new JMenu("Character");
    public JMenuItem characterPropertyItem = new JMenuItem("Property");
    public JMenuItem paragraphPropertyItem = new JMenuItem("Property");
    public JMenuItem characterOpenItem = new JMenuItem("Open");
    public JMenuItem openItem6 = new JMenuItem("Open");
    public JMenuItem characterSaveItem = new JMenuItem("Save");
    public JMenuItem paragraphSaveItem = new JMenuItem("Save");

    public JMenuItem enterItem = new JMenuItem("Enter");
    public JMenuItem usersItem = new JMenuItem("Users");
    public JMenuItem tasksItem = new JMenuItem("Tasks");
    public JMenuItem tasksMenuItem = new JMenuItem("Tasks");
    public JMenuItem serverItem = new JMenuItem("Server");
    public JMenuItem taskItem = new JMenuItem("Task");
    public JMenuItem secondTaskItem = new JMenuItem("Task");
    public JMenuItem materialTaskItem = new JMenuItem("Task");

    public JPopupMenu contextMenu = new JPopupMenu();
    public JMenuItem contextPropertyItem = new JMenuItem("Property");
    public JMenuItem contextNewItem = new JMenuItem("New");
    public JMenuItem contextDeleteItem = new JMenuItem("Delete");
    public JMenuItem exportItem = new JMenuItem("Export");
    public JMenuItem templateItem2 = new JMenuItem("Template");
    public JMenuItem contextTaskItem = new JMenuItem("Task");

    public JCheckBox checkBox;
    public JButton upButton;
    public JButton downButton;
    public JButton openTreeButton;
    public JButton addButton;
    public JButton deleteMaterialButton;

    public JButton moveUpButton;
    public JButton deleteObjectButton;
    public JButton copyButton;
    public JButton pasteButton;
    public JButton copyButton2;
    public JToggleButton editToggle;
    public JButton deleteButton;
    public JToggleButton unionToggle;
    public JButton closeButton;
    public JButton newButton;

    /**
     * The order of the entries must match cases 0 to 7 of the zoom switch in MenuActionListener.
     */
    public JComboBox scaleCombo = new JComboBox<>();

    public JSpinner pageSpinner;

    public JList pageList;

    public MaketDocument document;

    public JLabel heightLabel = new JLabel();

    public JMenuItem deleteButtonItem = new JMenuItem("Delete");
    public JMenuItem fifthTaskItem = new JMenuItem("Task");
    public JMenuItem objectContextSendItem = new JMenuItem("Task");

    public JMenu objectMenu = new JMenu("Object");
    public JMenu styleMenu = new JMenu("Style");
    public JMenu optionMenu = new JMenu("Option");

    public ResourceBundle messages;

    /**
     * One JLabel is reused for every row. Any property set for one row stays until the next row
     * sets it again, so each branch resets icon, text and foreground.
     */
    class UnionCellRenderer implements TreeCellRenderer {

        private JLabel iconLabel = new JLabel();

        UnionCellRenderer() {
        }

        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean selected,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) {
            // Every tree node must be a DefaultMutableTreeNode, or this cast throws.
            Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
            if(userObject instanceof TreeEntry) {
                TreeEntry entry = (TreeEntry)userObject;

                // An icon path that is empty or only whitespace clears the icon left over from the
                // previous row.
                if( !entry.getIconPath().trim().equals("") ) {
                    iconLabel.setIcon(new ImageIcon(entry.getIconPath()));
                } else {
                    iconLabel.setIcon(null);
                }

                if(selected) {
                    iconLabel.setOpaque(true);
                    iconLabel.setBackground(new Color(210, 210, 230));
                } else {
                    iconLabel.setOpaque(false);
                }

                iconLabel.setText(entry.getLabel());
                // entries already placed in the document are shown in blue
                if ( document.indexOfInLayer(TreeEntry.targetOf(entry)) >= 0 ) {
                    iconLabel.setForeground(Color.BLUE);
                } else {
                    iconLabel.setForeground(Color.BLACK);
                }
            } else {
                iconLabel.setForeground(Color.BLACK);
                iconLabel.setIcon(null);
                // Nodes that are not TreeEntry show their string form, and a null value shows as
                // "null".
                iconLabel.setText("" + value);
            }

            return iconLabel;
        }
    }

    /**
     * The spinner counts pages from 1 while locateObject takes a zero-based index, so spinner
     * value 3 locates index 2.
     */
    class SpinnerChangeListener implements ChangeListener {
        SpinnerChangeListener(){}

        public void stateChanged(ChangeEvent ce){
            if(ce.getSource() == pageSpinner) {
                // While needsRefresh is false, spinner changes do not navigate.
                if( needsRefresh ) {
                    String text = pageSpinner.getValue().toString();
                    // A value whose text is not an integer throws NumberFormatException.
                    int newValue = Integer.parseInt(text) - 1;
                    locateObject(newValue, true, true);
                }
            }
        }
    }

    class MenuActionListener implements ActionListener {

        MenuActionListener(){}

        /**
         * Each check is a separate if, not an else-if, so one event runs every block whose
         * condition it meets, in the order written. The context items and templateItem2 are routed
         * by selectionFrame.selectionType: 1 selects the material branch and 2 the object branch.
         * When the type is 0, the state of checkBox decides instead.
         */
        public void actionPerformed(ActionEvent ae){

            if(ae.getSource() == optionPropertyItem) {
                showProperties();
            }

            if(ae.getSource() == openMaterialItem) {
                openMaterial(null, true, false);
            }

            if(ae.getSource() == materialSaveItem) {
                saveMaket("", true);
            }

            if(ae.getSource() == objectOpenItem) {
                openTemplate(null, true, false, null);
            }

            if(ae.getSource() == objectSaveItem) {
                saveFile("", true);
            }

            if(ae.getSource() == openPageItem) {
                openDocument(null, true, false);
            }

            if(ae.getSource() == saveItem2) {
                saveMaterial("", true);
            }

            if(ae.getSource() == aboutItem) {
                showVersionMessage();
            }

            if(ae.getSource() == helpItem) {
                showAboutDialog();
            }

            if(ae.getSource() == newItem2) {
                document.fontMissing = true;
                showMaketDialog(true);
            }

            if(ae.getSource() == addItem) {
                showNewPageDialog(null);
                document.fontMissing = true;
            }

            if(ae.getSource() == newObjectItem) {
                deletePage();
                document.removeUnusedObjects();
                document.fontMissing = true;
            }

            // fontMissing is set before the dialog opens. If it was already true, it is set true
            // again afterwards, whatever the dialog did to it.
            if(ae.getSource() == propertyItem) {
                boolean missingSave = document.fontMissing;
                document.fontMissing = true;
                showMaketDialog(false);
                if(missingSave) {
                    document.fontMissing = true;
                }
            }

            if(ae.getSource() == openItem) {
                openFile("", -1, true);
            }

            // A trimmed revision other than "0" is committed, and on that path fontMissing is left
            // as is. Otherwise the document is stored locally. When stateName is "Unknown",
            // ignoring case, this is the same call Save as.. makes. Only the local path clears
            // fontMissing.
            if(ae.getSource() == saveItem) {
                if ( !document.revision.trim().equals("0") )
                    commitChanges(document, (byte)1);
                else {
                    String text = new String();
                    if(!document.stateName.equalsIgnoreCase("Unknown"))
                        storeDocument(false, true);
                    else
                        storeDocument(true, true);
                    document.fontMissing = false;
                }
            }

            if(ae.getSource() == saveAsItem) {
                storeDocument(true, true);
                document.fontMissing = false;
            }

            if(ae.getSource() == objectContextSendItem) {
                saveDocument("", true);
            }

            if(ae.getSource() == deleteButtonItem) {
                deleteSelectedUnion();
            }

            if(ae.getSource() == fifthTaskItem) {
                showTaskDialog(-2);
            }

            if(ae.getSource() == exitItem) {
                exitApplication();
            }

            // contextDeleteItem deletes here only when a material is selected (type 1). After
            // every deletion, unused objects are purged and the document is marked.
            if( ae.getSource() == deleteMaterialButton ||
                ae.getSource() == deleteItem ||
                ( ae.getSource() == contextDeleteItem && document.selectionFrame.selectionType == 1 ) ) {
                deleteMaterial();
                document.removeUnusedObjects();
                document.fontMissing = true;
            }

            if( ae.getSource() == deleteObjectButton ||
                ae.getSource() == deleteObjectItem ||
                ( ae.getSource() == contextDeleteItem && document.selectionFrame.selectionType == 2 ) ) {
                deleteObject();
                document.removeUnusedObjects();
                document.fontMissing = true;
            }

            if(   ae.getSource() == materialPropertyItem ||
                  ae.getSource() == copyButton ||
                  ( ae.getSource() == contextPropertyItem && document.selectionFrame.selectionType == 1 ) ) {
                document.fontMissing = true;
                showMaterialProperties(false);
            }

            if(ae.getSource() == pagePropertyItem) {
                document.fontMissing = true;
                showPageProperties(false);
            }

            if(   ae.getSource() == propertyObjectItem ||
                  ae.getSource() == pasteButton ||
                  ( ae.getSource() == contextPropertyItem && document.selectionFrame.selectionType == 2 ) ) {
                document.fontMissing = true;
                showObjectProperties();
            }

            if(ae.getSource() == printItem) {
                printDocument();
            }

            if(ae.getSource() == templateItem) {
                createTemplate(0);
            }

            if(ae.getSource() == newItem)
                createTemplate(1);

            if( ae.getSource() == materialTemplateItem ||
                ( ae.getSource() == templateItem2 &&
                  ( document.selectionFrame.selectionType == 1 || !checkBox.isSelected() ) ) ) {
                createTemplate(2);
            }

            if( ae.getSource() == templateObjectItem ||
                ( ae.getSource() == templateItem2 &&
                  ( document.selectionFrame.selectionType == 2 || checkBox.isSelected() ) ) ) {
                createTemplate(3);
            }

            if( ae.getSource() == characterPropertyItem ) {
                createTemplate(4);
                document.fontMissing = true;
            }

            if(ae.getSource() == paragraphPropertyItem){
                createTemplate(5);
                document.fontMissing = true;
            }

            if(ae.getSource() == characterSaveItem)
                saveCharacterStyles("");

            if(ae.getSource() == paragraphSaveItem)
                saveParagraphStyles("");
            if(ae.getSource() == characterOpenItem)
                loadCharacterStyles("");
            if(ae.getSource() == openItem6)
                loadParagraphStyles("");

            if(ae.getSource() == inDesignItem)
                exportProject(0);

            if( ae.getSource() == checkBox )
                applyPreviewMode();

            if( ae.getSource() == upButton || ae.getSource() == downButton )
            {
                // Up maps to +1 and down to -1.
                int direction = ( ae.getSource() == upButton ) ? 1 : -1;

                moveSelectedNode( (byte)direction );
            }

            if(ae.getSource() == unionToggle)
                createUnion();

            if(ae.getSource() == closeButton)
                addListHandler();

            if(ae.getSource() == newButton)
                downloadUpdate();

            if(ae.getSource() == openTreeButton)
                syncTreeNodes();

            if(ae.getSource() == enterItem) {
                currentDocument.clearState();
            }

            if(ae.getSource() == usersItem) {
                showUsers();
            }

            if(ae.getSource() == serverItem) {
                showTemplates();
            }

            if(ae.getSource() == tasksItem){
                showItemDialog(0, messages.getString("TasksSend"));
            }

            if(ae.getSource() == tasksMenuItem){
                showItemDialog(1, messages.getString("TasksRec"));
            }

            if( ae.getSource() == contextTaskItem ) {
                showTaskDialog(-10);
            }

            // Starts placing a new material. Whatever is selected is first deselected according to
            // its type: type 1 is cast to Material and type 2 to LayoutBlock. Then the selection
            // is cleared.
            if( ae.getSource() == addButton ||
                  ae.getSource() == applyItem ||
                  ( ae.getSource() == contextNewItem &&
                  ( document.selectionFrame.selectionType == 1 || !checkBox.isSelected() ) ) ) {
                if( document.selectionFrame.selectedObject != null) {

                    String materialClassName = "class CMaterial";
                    if( document.selectionFrame.selectionType == 1) {
                        ((Material)document.selectionFrame.selectedObject).selected = false;
                    }

                    String objectClassName = "class CObject";
                    if( document.selectionFrame.selectionType == 2) {
                        ((LayoutBlock)document.selectionFrame.selectedObject).layout.selected = false;
                    }
                }
                // group.selected indexes blockIndexes, and that entry in turn indexes
                // document.frames. This yields the frame that is current on the current page.
                Group group = (Group)document.pages.elementAt(document.currentPageIndex);
                Page frameA = (Page)document.frames.elementAt(
                        ((Integer)group.blockIndexes.elementAt(group.selected)).intValue());

                document.selectionFrame.cellSpacing = frameA.cellSpacing;
                // A material is sized at three rows. For example, a rowHeight of 12 gives a
                // cellHeight of 36.
                document.selectionFrame.cellHeight = 3.0F * frameA.rowHeight;
                document.selectionFrame.selectedObject = null;
                document.selectionFrame.selectionType = 0;
                document.flags = MODE_ALT;
            }

            // Unlike the material case, the current selection is kept here, the cell is one row
            // high, and flags is set to 7 rather than MODE_ALT.
            if( ae.getSource() == moveUpButton ||
                ae.getSource() == newObjectItem2 ||
                ( ae.getSource() == contextNewItem &&
                ( document.selectionFrame.selectionType == 2 || checkBox.isSelected() ) ) )
            {
                Group group = (Group)document.pages.elementAt(document.currentPageIndex);
                Page frame  = (Page)document.frames.elementAt(
                              ((Integer)group.blockIndexes.elementAt(group.selected)).intValue());

                document.selectionFrame.cellSpacing = frame.cellSpacing;
                document.selectionFrame.cellHeight = frame.rowHeight;
                document.flags = 7;
            }

            // Turning the toggle off restores the default cursor and drops the active element.
            // Turning it on casts the selection to LayoutBlock, so another selected type throws,
            // and no selection leaves the active element null.
            if(ae.getSource() == editToggle)
            {
                if( !editToggle.isSelected() )
                {
                    editToggle.setSelected(false);

                    document.editCanvas.canvasPanel.setCursor(new Cursor(0));

                    document.activeElement = null;
                } else {
                    LayoutBlock tag = (LayoutBlock) document.selectionFrame.selectedObject;

                    document.activeElement = tag;
                }
            }

            // Breaks the chain link between the selected block and its next block. It needs a
            // LayoutBlock selected with a non-null next, or it throws.
            if(ae.getSource() == deleteButton)
            {
                LayoutBlock left = (LayoutBlock) document.selectionFrame.selectedObject;

                if(left.settings != null)
                {
                    // dirty and data are parallel lists, so the same index is removed from both to
                    // keep them in step.
                    int i = left.settings.dirty.indexOf(left);
                    if(i >= 0)
                    {
                        left.settings.dirty.removeElementAt(i);
                        left.settings.data.removeElementAt(i);
                    }
                    // Unlinking is done while left.settings is still set, because the settings
                    // object is passed to it. The field is cleared only afterwards.
                    document.unlinkChain(left, left.settings);
                    left.settings = null;
                }
                LayoutBlock right = left.next;

                left.next = null;
                left.footerText = "";
                left.updateTotalArea();

                right.previous = null;
                right.headerText = "";
                // The detached block gets a fresh layout, and both halves then recount their
                // fitting characters, since neither continues the other any more.
                right.textLayout = new CharLayout(right);

                left.countFittingChars(false);
                right.countFittingChars(false);

                deleteButton.setEnabled(false);

                // Once the link is gone, deletion is disabled and editing is re-enabled, then the
                // canvas is repainted.
                editToggle.setEnabled(true);
                document.editCanvas.canvasPanel.paintState = 1;
                document.editCanvas.repaint();
            }

            // Zoom changes are ignored while comboEvents is false or document.flags is negative.
            // fontStyle always ends up equal to the chosen index, from 0 to 7.
            if( ae.getSource() == scaleCombo && comboEvents ) {

                int selectedIndex = scaleCombo.getSelectedIndex();

                if( document.flags >= 0 ) {

                    switch( selectedIndex ) {
                        case 0: // Set zoom factor to 200%
                            document.scaleFactor  = 2.0;
                            document.fontStyle = 0;
                            break;
                        case 1: // Set zoom factor to 150%
                            document.scaleFactor  = 1.5;
                            document.fontStyle = 1;
                            break;
                        case 2: // Set zoom factor to 100%
                            document.scaleFactor  = 1.0;
                            document.fontStyle = 2;
                            break;
                        case 3: // Set zoom factor to 75%
                            document.scaleFactor  = 0.75;
                            document.fontStyle = 3;
                            break;
                        case 4: // Set zoom factor to 50%
                            document.scaleFactor  = 0.5;
                            document.fontStyle = 4;
                            break;
                        case 5: // Set zoom factor to 25%
                            document.scaleFactor  = 0.25;
                            document.fontStyle = 5;
                            break;
                        // Scale is forced to 1 and the page refreshed before group.startX is read.
                        // The width is then divided by startX plus a 10% margin. For example,
                        // startX 500 gives 550, and a 1100-pixel view gives a scale of 2.0.
                        case 6: // Fit the page width
                        {
                            document.fontStyle = 6;
                            Group group = (Group)document.pages.elementAt(document.currentPageIndex);
                            document.scaleFactor = 1;

                            refreshPage();

                            double scale = group.startX + group.startX/10.0F;
                            scale = document.editCanvas.canvasView.getWidth()/scale;
                            document.scaleFactor = scale;
                        }
                            break;
                        // The width and height fits are computed the same way, and the smaller one
                        // is used so that the whole page fits. For example, 2.0 across and 1.2
                        // down gives 1.2.
                        case 7: // Fit the whole page
                        {
                            document.fontStyle = 7;
                            Group group = (Group)document.pages.elementAt(document.currentPageIndex);
                            document.scaleFactor = 1;

                            refreshPage();

                            double scaleA = group.startX + group.startX/10.0F;
                            scaleA = document.editCanvas.canvasView.getWidth()/scaleA;

                            double scaleB = group.startY + group.startY/10.0F;
                            scaleB = document.editCanvas.canvasView.getHeight()/scaleB;

                            if( scaleB < scaleA ) {
                                document.scaleFactor = scaleB;
                            } else {
                                document.scaleFactor = scaleA;
                            }
                        }
                            break;
                        default:
                            break;
                    }
                    // Runs for every index, including the default case, where the scale is left
                    // unchanged.
                    refreshPage();
                }
            }
        }
    }

    /**
     * Nothing happens when the list has no selection (index -1) or the document width is not
     * positive.
     */
    class ListSelectionHandler implements ListSelectionListener {

        ListSelectionHandler(){}

        public void valueChanged(ListSelectionEvent lse){

            if(lse.getSource() == pageList) {

                if(pageList.getSelectedIndex() >= 0) {
                    if(document.width > 0) {
                        selectPage(pageList.getSelectedIndex());
                    }
                }
            }
        }
    }

    String placeholderText = "rrrrr";
}
