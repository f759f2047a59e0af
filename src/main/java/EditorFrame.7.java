import java.awt.Cursor;
import java.beans.PropertyVetoException;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;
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
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class EditorFrame extends JFrame {

    public JDesktopPane desktop;
    /**
     * The current document. openDocument and openMaterial replace it when a file opens into a new
     * frame.
     */
    public MaketDocument document;
    /**
     * settings.workDir, when not empty, is the preferred start directory for every file dialog.
     */
    public OptionsStore settings;
    /**
     * Supplies the keys "DelUnion", "File" and "ReplaceFile". getString throws
     * MissingResourceException if one is absent.
     */
    public ResourceBundle messages;
    /**
     * Documents shown in their own MaketFrame by openDocument and openMaterial. A document's
     * position here equals the index passed to its frame.
     */
    public Vector openDocuments = new Vector();
    public JList pageList;
    public JSpinner pageSpinner;
    public JCheckBox checkBox;
    public JButton copyButton2;
    public JButton closeButton;
    public JComboBox scaleCombo = new JComboBox();
    public JMenu pageMenu = new JMenu("Page");
    public JMenu objectMenu = new JMenu("Object");
    public JMenu styleMenu = new JMenu("Style");
    public JMenu optionMenu = new JMenu("Option");
    public JMenuItem openItem = new JMenuItem("Open");
    public JMenuItem templateItem = new JMenuItem("Template");
    public JMenuItem newItem = new JMenuItem("New");
    public JMenuItem saveItem2 = new JMenuItem("Save");
    public JMenuItem taskItem = new JMenuItem("Task");
    public JMenuItem templateItem2 = new JMenuItem("Template");
    String placeholderText = "rrrrr";

    /**
     * Reflection
     */
    static Class pageClass;
    /**
     * These class handles are filled lazily by loadClass on first use in deleteSelectedUnion and
     * reused afterwards.
     */
    static Class chapterClass;
    static Class figureClass;
    static Class compositeFigureClass;

    /**
     * Delete the selected union after confirmation and detach its members from it
     */
    public void deleteSelectedUnion() {
        // Layer 0 can never be deleted, and an out-of-range index returns silently.
        if (document.currentLayerIndex <= 0 || document.currentLayerIndex >= document.layers.size()) {
            return;
        }

        Union u = (Union) document.layers.elementAt(document.currentLayerIndex);
        // OK_OPTION and YES_OPTION share the same value, so only OK continues. Cancel and closing
        // the dialog both abort with nothing changed.
        if (JOptionPane.showConfirmDialog(
                null,
                new StringBuffer().append(messages.getString("DelUnion")).append(" ").append(u.displayName).append("?").toString(),
                "Warning",
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        int i;
        int type;

        // items and itemTypes are parallel vectors. Type codes 1 to 4 choose which back-reference
        // to clear; any other code leaves the item untouched. The isInstance test guards each
        // cast, so a mismatched item is skipped instead of throwing ClassCastException.
        for (i = 0; i < u.items.size(); i++) {
            type = ((Integer) u.itemTypes.elementAt(i)).intValue();
            if (type == 1) {
                if ((chapterClass == null ? (chapterClass = loadClass("X")) : chapterClass).isInstance(u.items.elementAt(i))) {
                    ((Group) u.items.elementAt(i)).marker = null;
                }
            }
            if (type == 2) {
                if ((pageClass == null ? (pageClass = loadClass("al")) : pageClass).isInstance(u.items.elementAt(i))) {
                    ((Page) u.items.elementAt(i)).clipArea = null;
                }
            }
            if (type == 3) {
                if ((figureClass == null ? (figureClass = loadClass("aj")) : figureClass).isInstance(u.items.elementAt(i))) {
                    ((Material) u.items.elementAt(i)).owner = null;
                }
            }
            if (type == 4) {
                if ((compositeFigureClass == null ? (compositeFigureClass = loadClass("ak")) : compositeFigureClass).isInstance(u.items.elementAt(i))) {
                    ((LayoutBlock) u.items.elementAt(i)).settings = null;
                }
            }
        }

        // The guard above keeps the index at 1 or more, so after the decrement the previous layer
        // is selected. For example, deleting index 3 of 5 leaves 4 layers with index 2 selected.
        document.layers.removeElementAt(document.currentLayerIndex);
        document.currentLayerIndex--;

        // The list is rebuilt from the remaining layers, so list positions keep matching layer
        // indexes.
        Vector strings = new Vector();
        for (i = 0; i < document.layers.size(); i++) {
            u = (Union) document.layers.elementAt(i);
            strings.add(u.displayName);
        }
        pageList.setListData(strings);
        pageList.setSelectedIndex(document.currentLayerIndex);
        pageList.repaint();
        document.fontMissing = true;
    }

    /**
     * Open document
     *
     * @param file file to open, or null to choose one
     */
    public boolean openDocument(File file, boolean centerPage, boolean closePreviousDocument) {
        boolean ok = true;
        int returnValue = -1;
        JFileChooser fileChooser = new JFileChooser();
        File F;

        if (file == null) {
            fileChooser.setDialogTitle("Open..");
            // Mode 0 is JFileChooser.FILES_ONLY.
            fileChooser.setFileSelectionMode(0);
            fileChooser.addChoosableFileFilter(new ExtensionFilter("am1", "AM page files"));
            // The chooser starts in settings.workDir, else in the last directory stored in
            // document.description.
            if (settings.workDir.length() != 0) {
                fileChooser.setCurrentDirectory(new File(settings.workDir));
            } else if (document.description.length() != 0) {
                fileChooser.setCurrentDirectory(new File(document.description));
            }
            returnValue = fileChooser.showOpenDialog(this);
        } else {
            F = file;
        }

        String FileName = new String();
        // Proceeds only when a file was given or the chooser was approved. Cancelling returns
        // false with no state changed.
        if ((returnValue == JFileChooser.APPROVE_OPTION) || (file != null)) {
            File Dir;
            if (file == null) {
                Dir = fileChooser.getCurrentDirectory();
                F = fileChooser.getSelectedFile();
            } else {
                Dir = file;
                F = file;
            }

            // description records the directory used, and later dialogs start there. With a given
            // file, it receives the file's own path.
            document.description = Dir.getPath();
            try {
                FileInputStream inputFileStream = new FileInputStream(F);
                DataInputStream inputStream = new DataInputStream(inputFileStream);
                try {
                    Page page = new Page(document);
                    // If the load returns false, only ok changes. The document and frames are left
                    // as they were.
                    if (page.load(inputStream, -1, true, true, true) == true) {
                        if (page != null) {
                            // With selection 0 the loaded page joins the current document, either
                            // appended to frames or handed to the new-page dialog. Any other
                            // selection builds a separate document and frame.
                            if (document.selection == 0) {
                                if (closePreviousDocument == true) {
                                    document.frames.add(page);
                                } else {
                                    showNewPageDialog(page);
                                    updatePageNode(page);
                                }
                            } else {
                                MaketDocument newDocument = page.createSettings(this);
                                // The new document shares sharedState and sharedOptions with the
                                // one it replaces. All later steps in this branch act on the new
                                // document.
                                newDocument.sharedState = document.sharedState;
                                newDocument.sharedOptions = document.sharedOptions;
                                document = newDocument;
                                document.selection = 2;
                                page.settings = document;
                                document.description = Dir.getPath();
                                document.filePath = F.getPath();

                                // The spinner runs from 1 to frames.size(). SpinnerNumberModel
                                // throws IllegalArgumentException when the maximum is below the
                                // value 1, so the loaded document must hold at least one frame.
                                SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
                                pageSpinner.setModel(spinnerModel);
                                pageSpinner.setEnabled(true);
                                updateButtonStates(2, false);
                                updateMenus();
                                updateButtonStates(0, true);
                                updateMenus();

                                // The bounds size comes from the current page group's startX and
                                // startY, so pages must contain currentPageIndex.
                                document.bounds.setRect(0, 0, ((Group) document.pages.elementAt(document.currentPageIndex)).startX, ((Group) document.pages.elementAt(document.currentPageIndex)).startY);
                                document.flags = 0;
                                document.selectionFrame.horizontalDirection = 0;
                                document.selectionFrame.direction = 3;
                                document.selectionFrame.startX = page;
                                document.selectionFrame.startY = document;
                                document.readOnly = false;
                                document.flags = 0;
                                setTitle("am - " + document.filePath);
                                // The frame index is taken before openDocuments.add below, so it
                                // equals the new document's position in openDocuments. For
                                // example, with 2 documents already open, the frame gets 2 and the
                                // document becomes element 2.
                                MaketFrame frame = new MaketFrame(document, openDocuments.size());
                                desktop.add(frame);
                                // A veto is ignored, and the frame is simply left unselected.
                                try {
                                    frame.setSelected(true);
                                } catch (PropertyVetoException e) {
                                }
                                // New frames open at half the desktop size, at offset (10, 10).
                                frame.setSize(desktop.getWidth() / 2, desktop.getHeight() / 2);
                                frame.setLocation(10, 10);
                                frame.show();
                                openDocuments.add(document);
                                scaleCombo.setSelectedIndex(2);

                                buildTree();
                                updateFolderNode((Group) document.pages.elementAt(0));
                                frame.northPanel.close();
                                frame.westPanel.close();
                                document.bounds = frame.taskGrid.getVisibleRect();
                                document.fontMissing = false;
                                // Cursor type 0 is Cursor.DEFAULT_CURSOR.
                                frame.taskGrid.setCursor(new Cursor(0));
                            }
                        }
                        // This runs after both branches, so the false set at the end of the
                        // new-document branch never survives a successful load.
                        document.fontMissing = true;
                    } else {
                        ok = false;
                    }

                    inputStream.close();
                    inputFileStream.close();
                } catch (IOException e) {
                    ok = false;
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException e) {
                ok = false;
                JOptionPane.showMessageDialog(null, new StringBuffer().append("Cannot open file ").append(F.getPath()).append("!").toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            ok = false;
        }
        return ok;
    }

    public boolean saveMaterial(String fileName, boolean swap) {
        boolean ok = true;
        String FileName = new String();
        File F;
        JFileChooser fileChooser = new JFileChooser();
        ExtensionFilter fileFilter = new ExtensionFilter("am1", "AM material files");
        int returnValue = -1;

        // A blank or whitespace-only name opens the save dialog. Any other name is written
        // directly.
        if (fileName.trim().equals("")) {
            fileChooser.setDialogTitle("Save..");
            fileChooser.setFileSelectionMode(0);
            fileChooser.addChoosableFileFilter(fileFilter);
            if (settings.workDir.length() != 0) {
                fileChooser.setCurrentDirectory(new File(settings.workDir));
            } else if (document.description.length() != 0) {
                fileChooser.setCurrentDirectory(new File(document.description));
            }
            returnValue = fileChooser.showSaveDialog(this);
        } else {
            FileName = fileName;
        }

        if ((returnValue == JFileChooser.APPROVE_OPTION) || (!fileName.trim().equals(""))) {
            if (fileName.trim().equals("")) {
                F = fileChooser.getSelectedFile();
                FileName = F.getPath();
                // The extension is added only when the user kept the am1 filter. A name already
                // ending in "am1", with or without a dot, is kept as is. For example, "plan"
                // becomes "plan.am1".
                if (!F.getName().endsWith("am1") && !F.getName().endsWith("am1")) {
                    if (fileChooser.getFileFilter() == fileFilter) {
                        FileName = new StringBuffer().append(F.getPath()).append(".am1").toString();
                    }
                }
                // The overwrite prompt exists only on the chooser path. An explicit fileName
                // overwrites an existing file without asking.
                File test = new File(FileName);
                if (test.exists()) {
                    int ds = JOptionPane.showConfirmDialog(
                            null,
                            new StringBuffer().append(messages.getString("File")).append(" ").append(F.getName()).append(" ").append(messages.getString("ReplaceFile")).toString(),
                            "Warning",
                            JOptionPane.OK_CANCEL_OPTION);
                    if (ds != JOptionPane.YES_OPTION) {
                        return false;
                    }
                }
                // The chooser directory is stored only after the overwrite check passes, so a
                // cancelled replace leaves description unchanged.
                File Dir = fileChooser.getCurrentDirectory();
                document.description = Dir.getPath();
                F = fileChooser.getSelectedFile();
            }

            try {
                FileOutputStream outputFileStream = new FileOutputStream(FileName);
                DataOutputStream outputStream = new DataOutputStream(outputFileStream);
                try {
                    int index = document.getCurrentItemIndex();
                    // An explicit fileName always saves frame 0, whatever item is current.
                    if (!fileName.trim().equals("")) {
                        index = 0;
                    }
                    // With a negative index nothing is written and ok stays true, although opening
                    // the stream above has already created or emptied the file.
                    if (index >= 0) {
                        Page page = null;
                        try {
                            page = (Page) document.frames.elementAt(index);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            return false;
                        }
                        // swap is passed unchanged to Page.save. A false result marks the save
                        // failed without any message.
                        if (page.save(outputStream, -1, true, true, swap, false, null) == false) {
                            ok = false;
                        }
                        outputStream.close();
                        outputFileStream.close();
                    }
                } catch (IOException e) {
                    ok = false;
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException e) {
                ok = false;
                JOptionPane.showMessageDialog(null, new StringBuffer().append("Cannot open file ").append(FileName).append("!").toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            ok = false;
        }
        return ok;
    }

    public boolean openMaterial(File file, boolean mode1, boolean closePreviousDocument) {
        boolean ok = true;
        int returnValue = -1;
        JFileChooser fileChooser = new JFileChooser();
        File F;

        if (file == null) {
            fileChooser.setDialogTitle("Open..");
            fileChooser.setFileSelectionMode(0);
            fileChooser.addChoosableFileFilter(new ExtensionFilter("am2", "AM maket files"));
            if (settings.workDir.length() != 0) {
                fileChooser.setCurrentDirectory(new File(settings.workDir));
            } else if (document.description.length() != 0) {
                fileChooser.setCurrentDirectory(new File(document.description));
            }
            returnValue = fileChooser.showOpenDialog(this);
        } else {
            F = file;
        }

        String FileName = new String();
        if (((returnValue == JFileChooser.APPROVE_OPTION)) || (file != null)) {
            File Dir;
            if (file == null) {
                Dir = fileChooser.getCurrentDirectory();
                F = fileChooser.getSelectedFile();
            } else {
                Dir = file;
                F = file;
            }

            document.description = Dir.getPath();
            try {
                FileInputStream inputFileStream = new FileInputStream(F);
                DataInputStream inputStream = new DataInputStream(inputFileStream);
                try {
                    int index = document.getCurrentItemIndex();
                    System.out.print(new StringBuffer().append("maket.CurPage=").append(Integer.toString(index)).append("\n").toString());
                    Page page = null;
                    // page is taken from the current frame only when the chooser was used, or when
                    // a file was given together with closePreviousDocument. Otherwise the Material
                    // is built with a null page.
                    if ((index >= 0) && (file == null)) {
                        page = (Page) document.frames.elementAt(index);
                    }
                    if ((index >= 0) && (file != null) && closePreviousDocument) {
                        page = (Page) document.frames.elementAt(index);
                    }
                    Material material = new Material(0, 0, 0, 0, page);
                    if (material.load(inputStream, -1, true, true, true) == true) {
                        // This branch reads page fields, so page must have been resolved above.
                        // With a given file and closePreviousDocument false, page is null when
                        // this runs.
                        if (document.selection < 3) {
                            if (material != null) {
                                material.selected = false;
                            }
                            // The horizontal extent is pitch * width - cellWidth, where pitch =
                            // cellWidth + cellSpacing. For example, cellWidth 10, spacing 2 and
                            // width 3 give 12 * 3 - 10 = 26, and rowHeight 8 with height 4 gives
                            // 32.
                            float cellWidth = page.cellWidth + page.cellSpacing;
                            float rowHeight = page.rowHeight;
                            document.selectionFrame.horizontalDirection = cellWidth * material.width - page.cellWidth;
                            document.selectionFrame.sheet = rowHeight * material.height;
                            document.selectionFrame.startX = material;
                            document.selectionFrame.direction = 0;
                            document.flags = 1;
                            document.fontMissing = true;
                            document.window.taskGrid.setCursor(new Cursor(0));
                        } else {
                            Page page1 = material.toSheet(document);
                            document = page1.createSettings(this);
                            document.selection = 3;
                            page1.settings = document;
                            document.description = Dir.getPath();
                            Material material1 = new Material(0, 0, 0, 0, page1);

                            // A DataInputStream cannot be rewound and the first load has used up
                            // the stream, so the file is reopened to read it again from the start
                            // into material1, which is bound to the new page1.
                            inputStream.close();
                            inputFileStream.close();
                            inputFileStream = new FileInputStream(F);
                            inputStream = new DataInputStream(inputFileStream);
                            // ok now reflects only this second load. If it fails, the document
                            // field has already been replaced at the createSettings step, but no
                            // frame, spinner or tree update follows.
                            ok = material1.load(inputStream, -1, true, true, true);
                            if (ok == true) {
                                document.selectionFrame.startX = material1;
                                page1.addShapeAt(0, 0, mode1, true);
                                document.filePath = F.getPath();
                                // Same range rule as in openDocument: frames must not be empty, or
                                // the model constructor throws.
                                SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, 1, document.frames.size(), 1);
                                pageSpinner.setModel(spinnerModel);
                                pageSpinner.setEnabled(true);

                                updateButtonStates(3, false);
                                updateMenus();
                                updateButtonStates(0, true);
                                updateMenus();

                                document.bounds.setRect(0, 0, ((Group) document.pages.elementAt(document.currentPageIndex)).startX, ((Group) document.pages.elementAt(document.currentPageIndex)).startY);
                                document.flags = 0;
                                document.selectionFrame.horizontalDirection = 0;
                                document.selectionFrame.direction = 0;
                                // The material set as selection just after loading is cleared
                                // here, so no pending placement carries into the new frame.
                                document.selectionFrame.startX = null;
                                document.selectionFrame.startY = document;
                                document.readOnly = false;
                                document.flags = 0;
                                setTitle("am - " + document.filePath);
                                MaketFrame frame = new MaketFrame(document, openDocuments.size());
                                desktop.add(frame);
                                try {
                                    frame.setSelected(true);
                                } catch (PropertyVetoException e) {
                                }
                                frame.setSize(desktop.getWidth() / 2, desktop.getHeight() / 2);
                                frame.setLocation(10, 10);
                                frame.show();
                                openDocuments.add(document);
                                scaleCombo.setSelectedIndex(2);

                                buildTree();
                                updateMaterialNode(material1);
                                frame.northPanel.close();
                                frame.westPanel.close();
                                document.bounds = frame.taskGrid.getVisibleRect();
                                document.fontMissing = false;
                                frame.taskGrid.setCursor(new Cursor(0));
                            }
                        }
                    } else {
                        ok = false;
                    }

                    inputStream.close();
                    inputFileStream.close();
                } catch (IOException e) {
                    ok = false;
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException e) {
                ok = false;
                JOptionPane.showMessageDialog(null, new StringBuffer().append("Cannot open file ").append(F.getPath()).append("!").toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            ok = false;
        }
        return ok;
    }

    public boolean saveMaket(String fileName, boolean mode) {
        boolean ok = true;
        String FileName = new String();
        File F;
        JFileChooser fileChooser = new JFileChooser();
        ExtensionFilter fileFilter = new ExtensionFilter("am2", "AM material files");
        int returnValue = -1;

        if (fileName.trim().equals("")) {
            fileChooser.setDialogTitle("Save..");
            fileChooser.setFileSelectionMode(0);
            fileChooser.addChoosableFileFilter(fileFilter);
            if (settings.workDir.length() != 0) {
                fileChooser.setCurrentDirectory(new File(settings.workDir));
            } else if (document.description.length() != 0) {
                fileChooser.setCurrentDirectory(new File(document.description));
            }
            returnValue = fileChooser.showSaveDialog(this);
        } else {
            FileName = fileName;
        }

        if ((returnValue == JFileChooser.APPROVE_OPTION) || (!fileName.trim().equals(""))) {
            if (fileName.trim().equals("")) {
                F = fileChooser.getSelectedFile();
                FileName = F.getPath();
                // Same rule as saveMaterial with the am2 extension: "plan" becomes "plan.am2" only
                // under the am2 filter.
                if (!F.getName().endsWith("am2") && !F.getName().endsWith("am2")) {
                    if (fileChooser.getFileFilter() == fileFilter) {
                        FileName = new StringBuffer().append(F.getPath()).append(".am2").toString();
                    }
                }
                File test = new File(FileName);
                if (test.exists()) {
                    int ds = JOptionPane.showConfirmDialog(
                            null,
                            new StringBuffer().append(messages.getString("File")).append(" ").append(F.getName()).append(" ").append(messages.getString("ReplaceFile")).toString(),
                            "Warning",
                            JOptionPane.OK_CANCEL_OPTION);
                    if (ds != JOptionPane.YES_OPTION) {
                        return false;
                    }
                }
                File Dir = fileChooser.getCurrentDirectory();
                document.description = Dir.getPath();
                F = fileChooser.getSelectedFile();
            }

            try {
                FileOutputStream outputFileStream = new FileOutputStream(FileName);
                DataOutputStream outputStream = new DataOutputStream(outputFileStream);
                try {
                    Material material;
                    // On the chooser path the current selection is saved and must be a Material.
                    // With an explicit name, the first box of frame 0 is saved instead. Only an
                    // out-of-range index is caught.
                    if (fileName.trim().equals("")) {
                        material = (Material) document.selectionFrame.startX;
                    } else {
                        try {
                            material = (Material) (Material) ((Page) document.frames.elementAt(0)).boxes.elementAt(0);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            return false;
                        }
                    }
                    if (material.save(outputStream, -1, true, true, mode, false, null) == false) {
                        ok = false;
                    }
                    outputStream.close();
                    outputFileStream.close();
                } catch (IOException e) {
                    ok = false;
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException e) {
                ok = false;
                JOptionPane.showMessageDialog(null, new StringBuffer().append("Cannot open file ").append(FileName).append("!").toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            ok = false;
        }
        return ok;
    }

    /**
     * Open a template
     *
     * @param file file to open, or null to choose one
     * @param doc  document to work on, or null for the current one
     */
    public boolean openTemplate(File file, boolean setBounds, boolean closePreviousDocument, MaketDocument doc) {
        boolean ok = true;
        MaketDocument d;
        if (doc == null) {
            d = document;
        } else {
            d = doc;
        }

        int returnValue = -1;
        JFileChooser fileChooser = new JFileChooser();
        File F;

        if (file == null) {
            fileChooser.setDialogTitle("Open..");
            fileChooser.setFileSelectionMode(0);
            fileChooser.addChoosableFileFilter(new ExtensionFilter("am3", "AM maket files"));
            if (settings.workDir.length() != 0) {
                fileChooser.setCurrentDirectory(new File(settings.workDir));
            } else if (d.description.length() != 0) {
                fileChooser.setCurrentDirectory(new File(d.description));
            }
            returnValue = fileChooser.showOpenDialog(this);
        } else {
            F = file;
        }

        String FileName = new String();
        if ((returnValue == JFileChooser.APPROVE_OPTION) || (file != null)) {
            File Dir;
            if (file == null) {
                Dir = fileChooser.getCurrentDirectory();
                F = fileChooser.getSelectedFile();
            } else {
                Dir = file;
                F = file;
            }

            d.description = Dir.getPath();
            try {
                FileInputStream inputFileStream = new FileInputStream(F);
                DataInputStream inputStream = new DataInputStream(inputFileStream);
                try {
                    int index = d.getCurrentItemIndex();
                    Page page = null;
                    Material material1 = null;
                    Material material = null;
                    // page and material are resolved only for a non-negative index. Direction 2
                    // means the selection holds a LayoutBlock, whose layout is used. Direction 1
                    // means it holds a Material directly. Any other direction leaves material
                    // null.
                    if (index >= 0) {
                        page = (Page) d.frames.elementAt(index);
                        if (d.selectionFrame.direction == 2) {
                            material = ((LayoutBlock) d.selectionFrame.startX).layout;
                        }
                        if (d.selectionFrame.direction == 1) {
                            material = (Material) d.selectionFrame.startX;
                        }
                    }

                    LayoutBlock layout = new LayoutBlock(0, 0, 0, 0, material);

                    if (layout.load(inputStream, -1, true, true, true)) {
                        if (d.selection < 4 && d.selection >= 0) {
                            float rowHeight = page.rowHeight;
                            float cellWidth = page.cellWidth + page.cellSpacing;

                            // The same extent formula as openMaterial, using the template's
                            // columns and rows instead of the material's width and height.
                            d.selectionFrame.horizontalDirection = cellWidth * layout.columns - page.cellWidth;
                            d.selectionFrame.sheet = rowHeight * layout.rows;
                            layout.layout = material;
                            layout.updateBounds(false);
                            // Leaves the selection in direction 2 with a LayoutBlock, which is the
                            // shape the lookup above expects on the next template open.
                            d.selectionFrame.startX = layout;
                            // The placed template leaves d read-only with flags 9 until the
                            // placement is finished.
                            d.readOnly = true;
                            d.flags = 9;
                            d.selectionFrame.direction = 2;
                            d.fontMissing = true;
                            d.window.taskGrid.setCursor(new Cursor(0));
                        } else {
                            // Reached when d.selection is 4 or more, or negative. Here document1
                            // stays local: neither the document field nor openDocuments is
                            // updated, so the frame index passed below is the current count.
                            material1 = layout.newLayout(page);
                            Page page1 = material1.toSheet(d);
                            MaketDocument document1 = page1.createSettings(this);
                            document1.selection = 4;
                            page1.settings = document1;
                            document1.description = Dir.getPath();
                            document1.selectionFrame.startX = material1;
                            material1.sheet = page1;
                            page1.addShapeAt(0, 0, setBounds, true);

                            LayoutBlock layoutBlock = new LayoutBlock(0, 0, 0, 0, material1);

                            inputStream.close();
                            inputFileStream.close();
                            inputFileStream = new FileInputStream(F);
                            inputStream = new DataInputStream(inputFileStream);
                            // As in openMaterial, the file is reopened because the first load
                            // consumed the stream. This second pass fills layoutBlock, which is
                            // bound to material1 rather than to the old material.
                            layoutBlock.load(inputStream, -1, true, true, true);

                            ok = true;
                            if (ok == true) {
                                document1.flags = 9;
                                document1.selectionFrame.startX = layoutBlock;
                                material1.addItem(0, 0, setBounds, true);
                                document1.filePath = F.getPath();

                                SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, 1, document1.frames.size(), 1);
                                pageSpinner.setModel(spinnerModel);
                                pageSpinner.setEnabled(false);
                                updateButtonStates(4, false);
                                updateMenus();
                                updateButtonStates(4, true);
                                updateMenus();

                                document1.bounds.setRect(0, 0, ((Group) document1.pages.elementAt(document1.currentPageIndex)).startX, ((Group) document1.pages.elementAt(document1.currentPageIndex)).startY);
                                document1.flags = 0;
                                document1.selectionFrame.horizontalDirection = 0;
                                document1.selectionFrame.direction = 2;
                                document1.selectionFrame.startX = layoutBlock;
                                document1.selectionFrame.startY = document1;
                                document1.readOnly = true;
                                checkBox.setSelected(true);

                                document1.flags = 0;
                                setTitle("am - " + document1.filePath);
                                MaketFrame frame = new MaketFrame(document1, openDocuments.size());
                                desktop.add(frame);
                                try {
                                    frame.setSelected(true);
                                } catch (PropertyVetoException e) {
                                }
                                frame.setSize(desktop.getWidth() / 2, desktop.getHeight() / 2);
                                frame.setLocation(10, 10);
                                frame.show();
                                scaleCombo.setSelectedIndex(2);

                                buildTree();
                                updateTextNode(layoutBlock);
                                frame.northPanel.close();
                                frame.westPanel.close();
                                document1.bounds = frame.taskGrid.getVisibleRect();
                                document1.fontMissing = false;
                                frame.taskGrid.setCursor(new Cursor(0));
                                frame.repaint();
                            }
                        }
                    } else {
                        ok = false;
                    }

                    inputStream.close();
                    inputFileStream.close();
                } catch (IOException e) {
                    ok = false;
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException e) {
                ok = false;
                JOptionPane.showMessageDialog(null, new StringBuffer().append("Cannot open file ").append(F.getPath()).append("!").toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            ok = false;
        }
        return ok;
    }

}
