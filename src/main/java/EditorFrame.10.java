import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrintQuality;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Main application frame that manages the open layout documents
 */
public class EditorFrame extends JFrame {
    String sampleText = "rrrrr";
    public JMenuItem saveItem = new JMenuItem("Save");
    public JMenuItem newItem = new JMenuItem("New");
    public JMenuItem createItem = new JMenuItem("New");
    public JMenuItem propertyItem = new JMenuItem("Property");
    public JMenuItem openItem = new JMenuItem("Open");
    public JMenuItem storeItem = new JMenuItem("Save");
    public JMenuItem deleteItem = new JMenuItem("Delete");
    public JMenuItem taskItem = new JMenuItem("Task");
    public JMenuItem jobItem = new JMenuItem("Task");
    public JButton toolButton;
    // MakeFrame container.
    public JDesktopPane desktop;
    public Container contentContainer;
    public LineStyleDialog materialPropsDialog;
    public TextEditorDialog objectPropsDialog;
    public PageSetupDialog2 pagePropsDialog;
    public TemplateDialog templateDialog;
    // Document open in the editor and current displayed page
    public MaketDocument document;
    // Path to data files
    String basePath = new String();
    public JButton actionButton;
    public JButton commandButton;
    public JButton controlButton;
    public JButton extraButton;
    public JComboBox viewCombo = new JComboBox();
    public JMenu pageMenu = new JMenu("Page");
    public JMenu objectMenu = new JMenu("Object");
    public JMenu styleMenu = new JMenu("Style");
    public JMenu optionMenu = new JMenu("Option");
    public JMenu helpMenu = new JMenu("Help");
    // Number of the displayed page
    public JSpinner pageSpinner;
    public AppSettings settings;

    // Print user attributes
    public PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();

    // Selected application text messages
    public ResourceBundle messages;
    // Vector of open maquette documents
    public Vector openDocuments = new Vector();
    static Class classCache;

    /**
     * Initiate printing process for the current document
     */
    public void printDocument() {

        PrintOptionsDialog printDialog = new PrintOptionsDialog(this, messages.getString("Maket_Print"), settings.mode);

        printDialog.setVisible(true);
        try {
            Book pageBook;
            PagePrinter printable;
            PageFormat format;
            PageFormat dummyPageFormat;
            PrinterJob dlg;
            Paper dummyPaper;

            pageBook = new Book();

            dlg = PrinterJob.getPrinterJob();

            printable = new PagePrinter(document, printDialog.printPages,
                            printDialog.scaleToFit);


            // The attribute set keeps one value per category, so repeated prints replace
            // PrintQuality rather than add a second value.
            printAttributes.add(PrintQuality.HIGH);


            dummyPaper = new Paper();
            format = dlg.defaultPage();

            // The page count follows the dialog's printPages choice: one page per entry of
            // document.frames, otherwise one per entry of document.pages. For example, 2 groups
            // holding 5 frames give 5 or 2 pages.
            if (printDialog.printPages) {
                pageBook.append(printable, format, document.frames.size());
            }
            else {
                pageBook.append(printable, format, document.pages.size());
            }


            dlg.setPageable(pageBook);

            // If the user cancels the system print dialog, nothing is printed and the canvas is
            // left untouched.
            if (dlg.printDialog()) {
                Rectangle2D.Float oldBounds;
                double oldScale;

                // Store canvas parameters, which are altered during
                // print process
                oldScale = document.scaleFactor;

                // A separate copy is needed because printing alters document.bounds in place;
                // keeping a reference would restore the altered values.
                oldBounds = new Rectangle2D.Float((float)document.bounds.getX(),
                                                  (float)document.bounds.getY(),
                                                  (float)document.bounds.getWidth(),
                                                  (float)document.bounds.getHeight());

                // Send the job to the printer
                dummyPageFormat = dlg.defaultPage();
                dummyPaper = dummyPageFormat.getPaper();
                // Use the whole sheet as the printable area

                dummyPaper.setImageableArea(0,0,dummyPaper.getWidth(),
                                            dummyPaper.getHeight());

                dummyPageFormat.setPaper(dummyPaper);

                // The format passed here has the whole sheet as its imageable area, unlike the
                // defaultPage format used in the Book.
                dlg.setPrintable(printable, dummyPageFormat);
                dlg.print();

                // Restore canvas parameters
                document.scaleFactor = oldScale;
                document.bounds.setRect(oldBounds);
                // The layout is recomputed from the restored scale and bounds, so the screen does
                // not keep the print geometry.
                document.refreshLayout();

                document.view.scrollArea.repaint();
            }
        }
        catch (AccessControlException e) {
            // AccessControlException is a subclass of Exception and must be caught first; any
            // other failure is only printed to the error stream.
            JOptionPane.showMessageDialog(this, "Applet access control exception; to allow "
                                                + "access to printer, run policytool and set\n"
                                          + "permission for \"queuePrintJob\" in RuntimePermission.",
                                          "Printer Access Error", JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Display a dialog for the current page properties
     */
    public void showPageProperties(boolean newPageDialog) {
        Page dialogPageVector;
        document.view.canvas.busyState = -11;

        // Cancel any document and canvas flags
        document.flags = 0;

        String propName;

        propName = messages.getString("PageProp");

        // pages holds Groups. The group's selected entry in blockIndexes is an index into frames,
        // which holds the Page whose properties are shown.
        Group group = (Group)document.pages.elementAt(document.currentPageIndex);
        int currentPageIndex;
        currentPageIndex = ((Integer)group.blockIndexes.elementAt(group.selected)).intValue();
        dialogPageVector = (Page)document.frames.elementAt(currentPageIndex);

        pagePropsDialog = new PageSetupDialog2 (this, dialogPageVector,
                                               propName, settings.mode, false);
        pagePropsDialog.widthField.setText (Double.toString (dialogPageVector.left));

        pagePropsDialog.heightField.setText (Double.toString (dialogPageVector.top));
        pagePropsDialog.spacingField.setText(Double.toString (dialogPageVector.widthMm));
        pagePropsDialog.rowsSpinner.setValue (new Integer(dialogPageVector.rows));
        pagePropsDialog.columnsSpinner.setValue(new Integer(dialogPageVector.columns));
        pagePropsDialog.heightSpinner.setValue (dialogPageVector.scaledHeight);
        pagePropsDialog.ratioSpinner.setValue(dialogPageVector.marginRight);


        pagePropsDialog.setLocation(200,200);

        pagePropsDialog.setVisible(true);
        // The page is updated after the dialog closes, whatever the user chose in it.
        updatePageNode(dialogPageVector);

        document.view.canvas.busyState = 0;
        refreshPage();
        // Global GUI update
        document.view.toolbar.refresh();
        document.view.sidebar.refresh();
        document.view.repaint();
    }

    /**
     * Display a dialog for the current material properties
     */
    public void showMaterialProperties(boolean newMaterialDialog) {
        Material dialogMaterialVector;
        document.view.canvas.busyState = -11;
        document.flags = 0;

        // The current selection must be a Material; any other selected object fails this cast.
        dialogMaterialVector = (Material)document.selectionFrame.selectedObject;

        String propName;

        propName = messages.getString("MaterialProp");


        materialPropsDialog = new LineStyleDialog(this, dialogMaterialVector,
                                                      propName, settings.mode);

        materialPropsDialog.setLocation(200,200);
        materialPropsDialog.setVisible(true);
        document.view.canvas.busyState = 1;
        updateMaterialNode (dialogMaterialVector);


        Graphics g = getGraphics();


        Page page = (Page)document.frames.elementAt(document.getCurrentItemIndex());
        double offset = 1;

        // Global GUI update
        document.view.canvas.busyState = 1;
        document.view.repaint();

    }

    /**
     * Display a dialog for the current object properties
     */
    public void showObjectProperties() {
        LayoutBlock dialogMakeVector;
        // The document is marked modified before the dialog opens, so it counts as changed even if
        // nothing is edited.
        document.modified = true;
        // Cancel any document and canvas flags
        document.flags = 0;
        // The current selection must be a LayoutBlock; any other selected object fails this cast.
        dialogMakeVector = (LayoutBlock)document.selectionFrame.selectedObject;

        String propName;

        propName   = messages.getString("ObjectProp");
        document.view.canvas.busyState = -1;

        objectPropsDialog = new TextEditorDialog(this, dialogMakeVector, propName, settings.mode, false, 0);
        objectPropsDialog.setVisible(true);

        // Global GUI update
        document.view.canvas.busyState = 1;

        Graphics g = document.view.getGraphics();
        document.view.paintComponents(g);
        updateTextNode(dialogMakeVector);
    }

    /**
     * Export document to the one of the specified standard packages
     */
    public void exportProject(int exportPackage) {
        int j, layoutIsSimple = 1;
        String exportFile;
        exportFile = new String();
        // Before exporting document, create a copy of a savable
        // version of it.
        String oldDocumentName = document.docName;
        // The export copy is written before any check, so it exists even when the layout check
        // refuses the export.
        document.saveFile(basePath + "/Export/id.am", -1, false, true, true, null);
        // docName is put back after the export save, so the open document keeps its name.
        document.docName = oldDocumentName;

        Runtime r = Runtime.getRuntime();
        Process p = null;

        try {
            // Only package 0 is handled; any other value just writes the export copy.
            switch (exportPackage)  {
                case 0 : {
                    // Export is possible only when all pages share the same layout
                    for (int i = 0; i < document.frames.size(); i++) {
                        Page chainPage = (Page)document.frames.elementAt(i);
                        for (j = i; j < document.frames.size(); ++j)
                            if (!chainPage.sameLayoutAs((Page)document.frames.elementAt(j))) {
                                layoutIsSimple = 0;
                                break;
                            }
                        if (layoutIsSimple == 0) break;
                    }
                    if (layoutIsSimple == 1) {
                        // exec returns without waiting for the exporter; a failure to start it
                        // shows the "Export!" message.
                        p = r.exec(basePath + "/Export/ProjectID.exe");
                        break;
                    }
                    else {
                        JOptionPane.showMessageDialog(null, messages.getString("ExportCS3"), "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }

            }
        }

        catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Export!", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Display the template dialog of the given kind and apply the chosen template
     */
    public void showTemplateDialog(int templateType) {
        if (document.view != null) {
            document.view.canvas.busyState = -1;
        }

        if (templateType == 0) {
            String title = messages.getString("MaketTemplate");
            templateDialog = new TemplateDialog(this, this, document, null, null, null, title, templateType,
                                                basePath, settings.mode);
            templateDialog.setVisible(true);
            if (templateDialog.accepted) {
                updateViewState(0, false);
                refreshView();
                // The template must hold at least one page group, since group 0 and its first
                // entry are selected unconditionally.
                document.currentPageIndex = 0;
                ((Group)document.pages.elementAt(document.currentPageIndex)).selected = 0;
                updateViewState(0, true);
                refreshView();
                document.bounds.setRect(0.0, 0.0, ((Group)document.pages.elementAt(document.currentPageIndex)).pageWidth,
                                        ((Group)document.pages.elementAt(document.currentPageIndex)).pageHeight);
                // Reset the selection and document state
                document.flags = 0;
                document.selectionFrame.offsetX = 0.0F;
                document.selectionFrame.selectionType = 0;
                document.selectionFrame.selectedObject = null;
                document.selectionFrame.ownerDocument = document;
                document.blockPending = false;
                document.flags = 0;
                document.modified = true;
                document.docName = "Unknown";
                // A placeholder name and a new uuid give the new document its own identity rather
                // than the template's.
                document.uuid = UUID.randomUUID().toString();

                // Open the document in a new internal frame
                DocumentFrame frame = new DocumentFrame(document, openDocuments.size());
                desktop.add(frame);
                try {
                    frame.setSelected(true);
                }
                catch (PropertyVetoException e) {
                }
                frame.setSize(desktop.getWidth() / 2, desktop.getHeight() / 2);
                frame.setLocation(10, 10);
                frame.show();
                openDocuments.add(document);

                if (document.frames.size() > 0) {
                    if (!pageSpinner.isEnabled()) pageSpinner.setEnabled(true);
                    // The spinner runs from 1 to the number of frames, e.g. 1 to 4 for four
                    // frames; with no frames it keeps its previous model.
                    SpinnerNumberModel model = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
                    pageSpinner.setModel(model);
                }

                setTitle("am - " + document.docName);
                viewCombo.setSelectedIndex(2);
                updateControls();
                document.view.toolbar.refresh();
                document.view.sidebar.refresh();
                saveItem.setEnabled(false);
                document.counter = 0;

                // Give every page, material and block of the template a new identifier
                for (int i = 0; i < document.pages.size(); i++) {
                    Group group = (Group)document.pages.elementAt(i);
                    for (int j = 0; j < group.blockIndexes.size(); j++) {
                        int pageIndex = ((Integer)group.blockIndexes.elementAt(j)).intValue();
                        Page page = (Page)document.frames.elementAt(pageIndex);
                        page.uuid = UUID.randomUUID().toString();
                        for (int k = 0; k < page.materials.size(); k++) {
                            Material material = (Material)page.materials.elementAt(k);
                            material.uuid = UUID.randomUUID().toString();
                            for (int l = 0; l < material.blocks.size(); l++) {
                                ((LayoutBlock)material.blocks.elementAt(l)).uuid = UUID.randomUUID().toString();
                            }
                        }
                    }
                }
            }
        }

        if (templateType == 1) {
            String title = messages.getString("PageTemplate");
            Page page = null;
            int itemIndex = document.getCurrentItemIndex();
            // A negative item index means there is no current page, and the template dialog is not
            // shown.
            if (itemIndex >= 0) page = (Page)document.frames.elementAt(itemIndex);
            if (page == null) return;

            templateDialog = new TemplateDialog(this, this, document, page, null, null, title, templateType,
                                                basePath, settings.mode);
            templateDialog.setVisible(true);
            if (templateDialog.accepted && templateDialog.selectedPage != null) {
                addPageNode(templateDialog.selectedPage);
                updatePageNode(templateDialog.selectedPage);
                templateDialog.selectedPage.uuid = UUID.randomUUID().toString();
                for (int i = 0; i < templateDialog.selectedPage.materials.size(); i++) {
                    Material material = (Material)templateDialog.selectedPage.materials.elementAt(i);
                    material.uuid = UUID.randomUUID().toString();
                    for (int j = 0; j < material.blocks.size(); j++) {
                        ((LayoutBlock)material.blocks.elementAt(j)).uuid = UUID.randomUUID().toString();
                    }
                }
            }
        }

        if (templateType == 2) {
            String title = messages.getString("MaterialTemplate");
            Material material = null;
            Page page = null;
            int itemIndex = document.getCurrentItemIndex();
            if (itemIndex >= 0) page = (Page)document.frames.elementAt(itemIndex);
            if (page == null) return;
            if (document.selectionFrame.selectionType == 1) material = (Material)document.selectionFrame.selectedObject;

            templateDialog = new TemplateDialog(this, this, document, page, material, null, title, templateType,
                                                basePath, settings.mode);
            templateDialog.setVisible(true);
            if (templateDialog.accepted && templateDialog.selectedMaterial != null) {
                if (material != null) material.highlighted = false;
                // Place the selection frame over the cell of the chosen material
                float rowHeight = page.rowHeight;
                float columnStep = page.columnGap + page.columnWidth;
                // The frame's left edge sits one gap before the chosen column. With columnGap 5,
                // columnWidth 40 and column 2 it is 45 * 2 - 5 = 85; offsetY is rowHeight times
                // the row.
                document.selectionFrame.offsetX = columnStep * templateDialog.selectedMaterial.column - page.columnGap;
                document.selectionFrame.offsetY = rowHeight * templateDialog.selectedMaterial.row;
                document.selectionFrame.selectedObject = templateDialog.selectedMaterial;
                document.selectionFrame.selectionType = 1;
                document.flags = 1;
                document.modified = true;
                document.view.canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                templateDialog.selectedMaterial.uuid = UUID.randomUUID().toString();
                for (int i = 0; i < templateDialog.selectedMaterial.blocks.size(); i++) {
                    ((LayoutBlock)templateDialog.selectedMaterial.blocks.elementAt(i)).uuid = UUID.randomUUID().toString();
                }
            }
        }

        if (templateType == 3) {
            String title = messages.getString("ObjectTemplate");
            LayoutBlock block = null;
            Material material = null;
            Page page = null;
            int itemIndex = document.getCurrentItemIndex();
            if (itemIndex >= 0) page = (Page)document.frames.elementAt(itemIndex);
            if (page == null) return;
            if (document.selectionFrame.selectionType == 2) {
                block = (LayoutBlock)document.selectionFrame.selectedObject;
                // With a block selected, its own material is used; with a material selected, that
                // material is used. Otherwise material stays null and is still assigned to the new
                // block.
                material = block.material;
            }
            if (document.selectionFrame.selectionType == 1) material = (Material)document.selectionFrame.selectedObject;

            templateDialog = new TemplateDialog(this, this, document, page, material, block, title, templateType,
                                                basePath, settings.mode);
            templateDialog.setVisible(true);
            if (templateDialog.accepted && templateDialog.selectedBlock != null) {
                // Place the selection frame over the cell of the chosen block
                float rowHeight = page.rowHeight;
                float columnStep = page.columnGap + page.columnWidth;
                // Same placement as for a material: row 3 with rowHeight 20 gives offsetY 60.
                document.selectionFrame.offsetX = columnStep * templateDialog.selectedBlock.column - page.columnGap;
                document.selectionFrame.offsetY = rowHeight * templateDialog.selectedBlock.row;
                templateDialog.selectedBlock.material = material;
                templateDialog.selectedBlock.setHighlighted(false);
                document.selectionFrame.selectedObject = templateDialog.selectedBlock;
                document.blockPending = true;
                document.flags = 9;
                document.selectionFrame.selectionType = 2;
                document.modified = true;
                document.view.canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                templateDialog.selectedBlock.uuid = UUID.randomUUID().toString();
            }
        }

        if (templateType == 4) {
            String title = messages.getString("Character");
            templateDialog = new TemplateDialog(this, this, document, null, null, null, title, templateType,
                                                basePath, settings.mode);
            templateDialog.setVisible(true);
        }

        if (templateType == 5) {
            String title = messages.getString("Paragraph");
            templateDialog = new TemplateDialog(this, this, document, null, null, null, title, templateType,
                                                basePath, settings.mode);
            templateDialog.setVisible(true);
        }

        // Runs after every template type, including a cancelled dialog; the relayout happens only
        // with a positive layoutScale and an existing canvas.
        if (document.layoutScale > 0.0 && document.view.canvas != null) {
            int itemIndex = document.getCurrentItemIndex();
            if (itemIndex >= 0) {
                document.recalculate();
                ((Page)document.frames.elementAt(itemIndex)).layoutBlocks(-1, -1, 0, true, false);
            }
            document.view.canvas.busyState = 0;
            document.view.repaint();
        }
    }

    /**
     * Save the document's character styles to the specified file.
     */
    public void saveCharacterStyles(String filePath)
    {
        JFileChooser fc = new JFileChooser();
        int result = -1;
        // Use .am5 extension to provide more convenient file selection
        // later.
        ExtensionFilter filter5 = new ExtensionFilter("am5", "AM character style");

        // If the file name is not specified, we display the selection
        // dialog.
        if (filePath.trim().equals("")) {
            fc.setDialogTitle("Save..");

            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.addChoosableFileFilter(filter5);
            // settings.workDir takes priority over the folder remembered in document.description.
            if (settings.workDir.length() != 0)
                fc.setCurrentDirectory(new File(settings.workDir));
            else
                if (document.description.length() != 0)  fc.setCurrentDirectory(new File(document.description));
            result = fc.showSaveDialog(this);
        }
        // Reached after the user approves the chooser or when a path was given; a cancelled
        // chooser leaves result at -1 and nothing is written.
        if ((result == JFileChooser.APPROVE_OPTION) || (!filePath.trim().equals(""))) {
            FileOutputStream out;
            DataOutputStream dis;
            String fileName;
            fileName = new String();
            int version = 1;
            try {
                // Consider the file name to be specified by the
                // method call or in the file open dialog.
                if (filePath.trim().equals("")) {
                    File file = fc.getSelectedFile();
                    fileName = file.getPath();
                    // If user have not specified the extension, assign
                    // the selected one.
                    if (!file.getName().endsWith("am5") && (!file.getName().endsWith("am5")))
                     if (fc.getFileFilter() == filter5)  fileName = file.getPath() + ".am5";

                    // If such file already exists, ask for the user's
                    // confirmation about its replacement
                    if (new File(fileName).exists()) {
                        int save2;
                        save2 = JOptionPane.showConfirmDialog(null, messages.getString("File") + " " +
                                                              file.getName() + " " + messages.getString("ReplaceFile"),
                                                                 "Warning", JOptionPane.OK_CANCEL_OPTION);
                        // showConfirmDialog returns 0 only for OK. Cancel or closing the dialog
                        // leaves the existing file untouched, and nothing is written.
                        if (save2 != 0) return;
                    }

                    File currDir = fc.getCurrentDirectory();
                    // The chosen folder is remembered in document.description and becomes the
                    // starting folder next time if settings.workDir is empty.
                    document.description = currDir.getPath();
                    fc.getSelectedFile();
                }
                else
                    fileName = filePath;

                out = new FileOutputStream(fileName);
                dis = new DataOutputStream(out);

                try {
                    CharStyle style;
                    // File layout: the three bytes 'a','m','5', an int version (1), an int style
                    // count, then each style as it writes itself. A file with no styles holds just
                    // those 3 + 4 + 4 = 11 bytes.
                    dis.writeByte('a');
                    dis.writeByte('m');
                    dis.writeByte('5');
                    dis.writeInt(version);
                    // Write a quantity of character styles in the document
                    int styleQuantity = document.paragraphStyles.size();
                    dis.writeInt(styleQuantity);
                    // Write the styles
                    for (int i = 0; i < styleQuantity; i++)  {
                        style = (CharStyle)document.paragraphStyles.elementAt(i);
                        // The first style is always stored as "basic". Because elementAt returns
                        // the document's own object, its name also changes in the open document.
                        if (i == 0)  style.name = "basic";
                        style.write(dis);
                    }

                    dis.close();
                    out.close();
                }
                catch (IOException e) {
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (FileNotFoundException e) {
                // Show an error message, if the file cannot be opened
                JOptionPane.showMessageDialog(null, "Cannot open file " + fileName + "!",
                                              "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Save paragraph styles to the specified file.
     */
    public void saveParagraphStyles(String filePath)
    {
        JFileChooser fc = new JFileChooser();
        int result = -1;
        ExtensionFilter filter4 = new ExtensionFilter("am4", "AM paragraph style");
        // If the file name is not specified, we display the selection
        // dialog.
        if (filePath.trim().equals("")) {
            fc.setDialogTitle("Save..");
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.addChoosableFileFilter(filter4);
            if (settings.workDir.length() != 0)
                fc.setCurrentDirectory(new File(settings.workDir));
            else
                if (document.description.length() != 0)  fc.setCurrentDirectory(new File(document.description));

            result = fc.showSaveDialog(this);
        }
        // A blank path with a cancelled chooser writes nothing; a given path skips the chooser and
        // the overwrite prompt.
        if ((result == JFileChooser.APPROVE_OPTION) || (!filePath.trim().equals(""))) {
            FileOutputStream out;
            DataOutputStream dis;
            String fileName;
            fileName = new String();
            int version = 1;
            try {
                // Consider the file name to be specified by the
                // method call or in the file open dialog.
                if (filePath.trim().equals("")) {
                    File file = fc.getSelectedFile();
                    fileName = file.getPath();
                    // If user have not specified the extension, assign
                    // the selected one.
                    if (!file.getName().endsWith("am4") && (!file.getName().endsWith("am4")))
                     if (fc.getFileFilter() == filter4)  fileName = file.getPath() + ".am4";

                    // If such file already exists, ask for the user's
                    // confirmation about its replacement
                    if (new File(fileName).exists()) {
                        int save2;
                        save2 = JOptionPane.showConfirmDialog(null, messages.getString("File") + " " +
                                                              file.getName() + " " + messages.getString("ReplaceFile"),
                                                                 "Warning", JOptionPane.OK_CANCEL_OPTION);
                        // Only OK overwrites an existing file.
                        if (save2 != 0) return;
                    }

                    File currDir = fc.getCurrentDirectory();
                    document.description = currDir.getPath();
                    fc.getSelectedFile();
                }
                else
                     fileName = filePath;

                out = new FileOutputStream(fileName);
                dis = new DataOutputStream(out);

                try {
                    ParStyle style;
                    // Same layout as the character style file, with '4' as the third byte;
                    // loadParagraphStyles checks for that byte before reading.
                    dis.writeByte('a');
                    dis.writeByte('m');
                    dis.writeByte('4');
                    dis.writeInt(version);
                    // Write a quantity of paragraph styles in the library
                    int styleQuantity = document.captionStyles.size();
                    dis.writeInt(styleQuantity);
                    // Write the styles to the disk
                    for (int i = 0; i < styleQuantity; i++) {
                        style = (ParStyle)document.captionStyles.elementAt(i);
                        // As with character styles, the first entry is renamed "basic" in the open
                        // document as well as in the file.
                        if (i == 0) style.name = "basic";
                        style.saveToStream(dis);
                    }

                    dis.close();
                    out.close();
                }
                catch (IOException e) {
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (FileNotFoundException e) {
                // Show an error message, if the file cannot be opened
                JOptionPane.showMessageDialog(null, "Cannot open file " +  fileName  + "!",
                                              "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

   }

    /**
     * Load paragraph styles from the file with the specified name.
     */
    public void loadParagraphStyles (String filePath) {

     File selectedFile;

     FileInputStream in;
     DataInputStream dis;

     JFileChooser fc = new JFileChooser();
     int result = -1;

     if (filePath.trim().equals("")) {
        fc.setDialogTitle("Open..");
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.addChoosableFileFilter(new ExtensionFilter("am4","AM paragraph style"));
        if (settings.workDir.length() != 0)
            fc.setCurrentDirectory(new File(settings.workDir));
        else
            if (document.description.length() != 0)  fc.setCurrentDirectory(new File(document.description));
        result = fc.showOpenDialog(this);
     }

     // Only an approved chooser or a given path goes on; otherwise the library stays as it is.
     if ((result == JFileChooser.APPROVE_OPTION) || (!filePath.trim().equals(""))) {
         if (filePath.trim().equals("")) {
             File currDir = fc.getCurrentDirectory();
             document.description = currDir.getPath();
             selectedFile = fc.getSelectedFile();
         }
         else
             selectedFile = new File(filePath);

         // Call Java constructor used to open a file for
         // reading.
         try {
                in = new FileInputStream(selectedFile);
                dis = new DataInputStream(in);
                char c1,c2, c3;
                try {
                  c1 = (char)dis.readByte();
                  c2 = (char)dis.readByte();
                  c3 = (char)dis.readByte();
                  ParStyle pStyle;
                  // A file whose first three bytes are not 'a','m','4' is ignored without any
                  // message, and the library stays unchanged.
                  if (c1 == 'a' && c2 == 'm' && c3 == '4') {
                      int version;
                      // Read the version number
                      version = dis.readInt();
                      // Read a quantity of styles in the library
                      // from a file.
                      int styleQuantity = dis.readInt();
                      pStyle = new ParStyle(document);

                      // Initialize objects to be loaded from
                      // the disk.
                      for (int i = 0; i < styleQuantity; i++) {
                          pStyle = new ParStyle(document);
                          // Read current style from a disk
                          pStyle.load(dis);
                          boolean paragraphExists = false;
                          // Check if the style loaded
                          // matches some of the styles already
                          // in the library.
                          for (int j = 0; j < document.captionStyles.size(); j++) {
                              ParStyle libraryParStyle = (ParStyle)document.captionStyles.elementAt(j);
                              // A style that passes both matchesStyle checks against a library
                              // entry counts as already present and is not added. One that passes
                              // only the first check is kept but renamed "ParStyle" plus the
                              // current library size, e.g. "ParStyle3" when the library holds
                              // three styles.
                              if (pStyle.matchesStyle(libraryParStyle, true)) {
                                  if (pStyle.matchesStyle(libraryParStyle, false))  paragraphExists = true;
                                  else pStyle.name = "ParStyle" + Integer.toString(document.captionStyles.size());
                              }
                              // Names are compared trimmed and case-insensitively, so " Body" and
                              // "body" clash, and the loaded style is renamed the same way.
                              if (pStyle.name.trim().toLowerCase().equals(libraryParStyle.name.trim().toLowerCase()))  pStyle.name = "ParStyle" +
                                                                                                              Integer.toString(document.captionStyles.size());
                          }
                          // Insert the style into the library, if
                          // it doesn't match any other style
                          if (!paragraphExists)  document.captionStyles.add(pStyle);
                      }

                      // Set whenever the header matched, even if every loaded style was already
                      // present.
                      document.modified = true;

                      dis.close();
                      in.close();
                  }
              }
              catch (IOException e) {
                JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
            }
           }
        catch(FileNotFoundException e) {
              JOptionPane.showMessageDialog(null, "Cannot open file " + selectedFile.getPath() + "!",
                                            "Error", JOptionPane.ERROR_MESSAGE);
        }
     }
    }
}
