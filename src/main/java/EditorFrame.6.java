import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.codec.binary.Base64;

// EditorFrame — main application window of the layout editor

public class EditorFrame extends JFrame {

    static final byte DEFAULT_LEVEL = 1;

    String statusText = "rrrrr";

    // ---- Main menu items ----
    public JMenuItem newItem2    = new JMenuItem("New");
    public JMenuItem openItem    = new JMenuItem("Open");
    public JMenuItem saveItem    = new JMenuItem("Save");
    public JMenuItem saveAsItem  = new JMenuItem("Save as..");
    public JMenuItem exitItem    = new JMenuItem("Exit");
    public JMenuItem propertyItem = new JMenuItem("Property");
    public JMenuItem newObjectItem = new JMenuItem("New");
    public JMenuItem saveItem2   = new JMenuItem("Save");
    public JMenuItem taskItem    = new JMenuItem("Task");
    public JMenuItem secondTaskItem = new JMenuItem("Task");
    public JMenuItem templateItem2 = new JMenuItem("Template");

    public JCheckBox checkBox;
    public JToolBar  mainToolBar    = new JToolBar();
    public JToolBar  optionsToolBar = new JToolBar();

    // ---- Tree and document state ----
    public JTree  pageTree;
    public JScrollPane treeScrollPane;
    public JList  pageList;
    public JPanel bottomPanel  = new JPanel();
    public JButton upButton;
    public JButton downButton;

    public JDesktopPane   desktop;
    public InsertDialog   newPageDialog;
    public TemplateDialog templateDialog;
    public OptionsDialog  propertyDialog;

    public MaketDocument document;
    String        basePath = new String();

    // ---- Toolbar buttons ----
    public JButton toolButton;
    public JToggleButton editToggle;
    public JButton deleteButton;
    public JToggleButton unionToggle;

    // ---- Menus ----
    public JMenu   objectMenu = new JMenu("Object");
    public JMenu   styleMenu  = new JMenu("Style");
    public JMenu   optionMenu = new JMenu("Option");
    public JSpinner pageSpinner;

    public OptionsStore settings;
    public ResourceBundle messages;

    public boolean clickEnabled = true;
    public boolean needsRefresh = true;

    // ---- Task session and its worker thread ----
    public LanTaskManager currentDocument;
    public IconBlinker    requestWorker;

    class ListSelectionHandler implements ListSelectionListener {
        private final EditorFrame owner;
        ListSelectionHandler() { owner = EditorFrame.this; }
        public void valueChanged(ListSelectionEvent listEvent) {
            if (listEvent.getSource() == owner.pageList &&
                owner.pageList.getSelectedIndex() >= 0 &&
                owner.document.width > 0.0) {
                owner.selectPage(owner.pageList.getSelectedIndex());
            }
        }
    }

    public void handleTreeClick(MouseEvent clickEvent) {

        if (!clickEnabled) return;

        TreePath clickedPath = pageTree.getPathForLocation(clickEvent.getX(), clickEvent.getY());
        if (clickedPath == null) return;

        upButton.setEnabled(true);
        downButton.setEnabled(true);

        clickedPath.getPathCount();
        int selectedPageIndex    = 0;
        int selectedBlockIndex   = 0;
        int selectedMaterialIndex = 0;
        int selectedLayoutIndex  = 0;
        int selectedItemIndex    = 0;

        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) pageTree.getLastSelectedPathComponent();
        if (selectedNode == null) return;

        int selectedLevel = selectedNode.getLevel();
        if (selectedLevel == 0 && document.selection > 0) {
            selectedLevel = document.selection;
        }
        if (selectedLevel == 0) {
            updateButtonStates(0, false);
        }

        // ---- Level 1: page node ----
        if (selectedLevel == 1) {
            selectedPageIndex = ((DefaultMutableTreeNode) selectedNode.getParent()).getIndex(selectedNode);

            if (document.selectionFrame.item != null) {
                if (document.selectionFrame.kind == 1)
                    ((Material) document.selectionFrame.item).selected = false;
                if (document.selectionFrame.kind == 2)
                    ((LayoutBlock) document.selectionFrame.item).layout.selected = false;
            }

            Group selectedPage = (Group) document.pages.elementAt(selectedPageIndex);

            if (selectedPageIndex == 0)                          upButton.setEnabled(false);
            if (selectedPageIndex == document.pages.size() - 1)  downButton.setEnabled(false);

            document.currentPageIndex = selectedPageIndex;
            selectedPage.selected = -1;

            int firstBlockIndex = ((Integer) selectedPage.blockIndexes.elementAt(0)).intValue();
            locateObject(firstBlockIndex, false, true);

            Integer spinnerValue = new Integer(firstBlockIndex + 1);
            needsRefresh = false;
            pageSpinner.setValue(spinnerValue);
            needsRefresh = true;

            document.selectionFrame.width  = 0.0F;
            document.selectionFrame.height = 0.0F;
            document.selectionFrame.kind   = 4;
            document.selectionFrame.item   = selectedPage;
            document.flags = 0;

            updateFolderNode(selectedPage);
            document.readOnly = false;
            updateButtonStates(selectedLevel, true);
            updateMenus();
            refreshPage();

            document.view.canvas.selectedGroup = selectedPage;
            document.view.canvas.dragState     = 0;
            document.view.repaint();

            if (document.selection > 1) selectedLevel = 2;
        }

        // ---- Level 2: block entry of a page ----
        if (selectedLevel == 2) {
            selectedPageIndex = 0;
            selectedLayoutIndex = 0;
            if (document.selection <= 1) {
                DefaultMutableTreeNode folderNode = (DefaultMutableTreeNode) selectedNode.getParent();
                selectedLayoutIndex = folderNode.getIndex(selectedNode);
                selectedPageIndex   = ((DefaultMutableTreeNode) folderNode.getParent()).getIndex(folderNode);
            }

            Group selectedPage = (Group) document.pages.elementAt(selectedPageIndex);
            document.currentPageIndex = selectedPageIndex;

            int blockRefIndex = ((Integer) selectedPage.blockIndexes.elementAt(selectedLayoutIndex)).intValue();

            if (selectedLayoutIndex == 0)                                 upButton.setEnabled(false);
            if (selectedLayoutIndex == selectedPage.blockIndexes.size() - 1) downButton.setEnabled(false);

            locateObject(blockRefIndex, true, true);

            Integer spinnerValue = new Integer(blockRefIndex + 1);
            needsRefresh = false;
            pageSpinner.setValue(spinnerValue);
            needsRefresh = true;

            updateButtonStates(selectedLevel, true);
            updateMenus();

            document.view.canvas.dragState = 0;
            document.view.repaint();

            if (document.selection > 2) selectedLevel = 3;
        }

        // ---- Level 3: material of a block ----
        if (selectedLevel == 3) {
            if (document.selection <= 2) {
                DefaultMutableTreeNode folderNode = (DefaultMutableTreeNode) selectedNode.getParent();
                selectedMaterialIndex = folderNode.getIndex(selectedNode);
                DefaultMutableTreeNode blockNode = (DefaultMutableTreeNode) folderNode.getParent();
                selectedBlockIndex = blockNode.getIndex(folderNode);
                DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode) blockNode.getParent();
                selectedPageIndex = pageNode.getIndex(blockNode);
            }

            if (document.selectionFrame.item != null) {
                if (document.selectionFrame.kind == 1)
                    ((Material) document.selectionFrame.item).selected = false;
                if (document.selectionFrame.kind == 2)
                    ((LayoutBlock) document.selectionFrame.item).layout.selected = false;
            }

            int blockRefIndex = ((Integer) ((Group) document.pages.elementAt(selectedPageIndex)).blockIndexes.elementAt(selectedBlockIndex)).intValue();

            boolean needsPageSwitch = true;
            for (int pageNum = 0; pageNum < document.pages.size(); pageNum++) {
                Group pageCheck = (Group) document.pages.elementAt(pageNum);
                for (int blockNum = 0; blockNum < pageCheck.blockIndexes.size(); blockNum++) {
                    if (((Integer) pageCheck.blockIndexes.elementAt(blockNum)).intValue() == blockRefIndex &&
                        document.currentPageIndex == pageNum &&
                        pageCheck.selected == blockNum) {
                        needsPageSwitch = false;
                    }
                }
            }

            if (needsPageSwitch) {
                locateObject(blockRefIndex, false, true);
                Integer spinnerValue = new Integer(blockRefIndex + 1);
                needsRefresh = false;
                pageSpinner.setValue(spinnerValue);
                needsRefresh = true;
            }

            Page targetPage = (Page) document.frames.elementAt(blockRefIndex);
            Material selectedBox = (Material) targetPage.boxes.elementAt(selectedMaterialIndex);
            selectedBox.selected = true;

            if (selectedMaterialIndex == 0)                          upButton.setEnabled(false);
            if (selectedMaterialIndex == targetPage.boxes.size() - 1) downButton.setEnabled(false);

            Rectangle boxBounds = new Rectangle(
                (int) selectedBox.drawX, (int) selectedBox.drawY,
                (int) selectedBox.drawWidth, (int) selectedBox.drawHeight);

            if (!boxBounds.intersects(document.bounds)) {
                document.view.canvas.scrollRectToVisible(boxBounds);
            }

            document.selectionFrame.left   = selectedBox.drawX;
            document.selectionFrame.top    = selectedBox.drawY;
            document.selectionFrame.width  = selectedBox.drawWidth;
            document.selectionFrame.height = selectedBox.drawHeight;
            document.selectionFrame.kind   = 1;
            document.selectionFrame.item   = selectedBox;
            selectedBox.selected = true;

            if (document.selection == 3) {
                document.selectionFrame.left   = 0.0F;
                document.selectionFrame.top    = 0.0F;
                document.selectionFrame.width  = 0.0F;
                document.selectionFrame.height = 0.0F;
            }

            updateMaterialNode(selectedBox);

            if (selectedBox.items.size() != 0) checkBox.setEnabled(true);
            else                               checkBox.setEnabled(false);

            checkBox.setSelected(false);
            updateButtonStates(selectedLevel, true);
            updateMenus();

            document.view.canvas.dragState = 0;
            document.view.repaint();

            if (document.selection > 3) selectedLevel = 4;
        }

        // ---- Level 4: layout block inside a material ----
        if (selectedLevel == 4) {
            if (document.selection <= 3) {
                DefaultMutableTreeNode materialNode = (DefaultMutableTreeNode) selectedNode.getParent();
                selectedLayoutIndex = materialNode.getIndex(selectedNode);
                DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) materialNode.getParent();
                selectedItemIndex = groupNode.getIndex(materialNode);
                DefaultMutableTreeNode blockFolderNode = (DefaultMutableTreeNode) groupNode.getParent();
                selectedMaterialIndex = blockFolderNode.getIndex(groupNode);
                DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode) blockFolderNode.getParent();
                selectedPageIndex = pageNode.getIndex(blockFolderNode);
            }

            if (document.selectionFrame.item != null) {
                if (document.selectionFrame.kind == 1)
                    ((Material) document.selectionFrame.item).selected = false;
                if (document.selectionFrame.kind == 2)
                    ((LayoutBlock) document.selectionFrame.item).layout.selected = false;
            }

            int blockRefIndex = ((Integer) ((Group) document.pages.elementAt(selectedPageIndex)).blockIndexes.elementAt(selectedMaterialIndex)).intValue();

            boolean needsPageSwitch = true;
            for (int pageNum = 0; pageNum < document.pages.size(); pageNum++) {
                Group pageCheck = (Group) document.pages.elementAt(pageNum);
                for (int blockNum = 0; blockNum < pageCheck.blockIndexes.size(); blockNum++) {
                    if (((Integer) pageCheck.blockIndexes.elementAt(blockNum)).intValue() == blockRefIndex &&
                        document.currentPageIndex == pageNum &&
                        pageCheck.selected == blockNum) {
                        needsPageSwitch = false;
                    }
                }
            }

            if (needsPageSwitch) {
                locateObject(blockRefIndex, false, true);
                Integer spinnerValue = new Integer(blockRefIndex + 1);
                needsRefresh = false;
                pageSpinner.setValue(spinnerValue);
                needsRefresh = true;
            }

            Material parentMaterial = (Material) ((Page) document.frames.elementAt(blockRefIndex)).boxes.elementAt(selectedItemIndex);
            parentMaterial.selected = true;
            LayoutBlock selectedItem = (LayoutBlock) parentMaterial.items.elementAt(selectedLayoutIndex);

            if (selectedLayoutIndex == 0)                              upButton.setEnabled(false);
            if (selectedLayoutIndex == parentMaterial.items.size() - 1) downButton.setEnabled(false);

            Rectangle itemBounds = new Rectangle(
                (int) selectedItem.x, (int) selectedItem.y,
                (int) selectedItem.width, (int) selectedItem.height);

            if (!itemBounds.intersects(document.bounds)) {
                document.view.canvas.scrollRectToVisible(itemBounds);
            }

            document.selectionFrame.left   = selectedItem.x;
            document.selectionFrame.top    = selectedItem.y;
            document.selectionFrame.width  = selectedItem.width;
            document.selectionFrame.height = selectedItem.height;
            document.selectionFrame.kind   = 2;
            document.selectionFrame.item   = selectedItem;
            document.readOnly = true;

            if (document.selection == 4) {
                document.selectionFrame.left   = 0.0F;
                document.selectionFrame.top    = 0.0F;
                document.selectionFrame.width  = 0.0F;
                document.selectionFrame.height = 0.0F;
            }

            checkBox.setEnabled(true);
            checkBox.setSelected(true);
            updateTextNode(selectedItem);
            updateButtonStates(selectedLevel, true);

            if (document.selection != 4 && selectedItem.spacing.mode == 1) {
                if (selectedItem.next == null) {
                    editToggle.setEnabled(true);
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setEnabled(true);
                    editToggle.setEnabled(false);
                }
            }

            updateMenus();

            document.view.canvas.dragState = 0;
            document.view.repaint();
        }
    }

    // Starts the updater jar, then downloads the update archive over HTTP and unpacks it to C:/
    public void downloadUpdate() {
        Runtime javaRuntime = Runtime.getRuntime();

        try {
            String runCommand;
            if (basePath.startsWith("/"))
                runCommand = basePath.substring(1);
            else
                runCommand = basePath;

            javaRuntime.exec("java -jar " + runCommand + "/update/Editor.jar");
            System.out.print("java -jar " + runCommand + "/update/Editor.jar");

            File outputFile = new File("C:/mura-newest.zip");

            try {
                long startTimestamp = System.currentTimeMillis();
                System.out.println("Connecting to Mura site...\n");
                URL downloadUrl = new URL("http://updates.example/am.zip");
                downloadUrl.openConnection();
                InputStream urlInputStream = downloadUrl.openStream();

                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                byte[] readBuffer = new byte[150 * 1024];
                int totalBytesRead = 0;
                int lastBytesRead  = 0;

                System.out.println("Reading ZIP file " + readBuffer.length / 1024 + "KB blocks at a time.\n");
                while ((lastBytesRead = urlInputStream.read(readBuffer)) > 0) {
                    fileOutputStream.write(readBuffer, 0, lastBytesRead);
                    readBuffer = new byte[150 * 1024];
                    totalBytesRead += lastBytesRead;
                }

                long endTimestamp = System.currentTimeMillis();
                System.out.println("Done. " + new Integer(totalBytesRead).toString() +
                                   " bytes read (" + new Long(endTimestamp - startTimestamp).toString() +
                                   " millseconds).\n");
                fileOutputStream.close();
                urlInputStream.close();
            } catch (MalformedURLException malformedException) {
                malformedException.printStackTrace();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }

            ZipFile archiveFile = null;
            InputStream archiveEntryStream = null;
            OutputStream bufferedOutputStream = null;
            try {
                archiveFile = new ZipFile(outputFile);
                Enumeration archiveEntries = archiveFile.entries();
                while (archiveEntries.hasMoreElements()) {
                    ZipEntry archiveEntry = (ZipEntry) archiveEntries.nextElement();
                    System.out.println("Extracting:" + archiveEntry.getName());
                    // Skip entries that would be written outside the target folder
                    if (!new File("C:/" + archiveEntry.getName()).getCanonicalPath()
                            .startsWith(new File("C:/").getCanonicalPath())) {
                        continue;
                    }
                    if (archiveEntry.isDirectory()) {
                        new File("C:/" + archiveEntry.getName()).mkdir();
                        continue;
                    }
                    archiveEntryStream    = archiveFile.getInputStream(archiveEntry);
                    bufferedOutputStream  = new BufferedOutputStream(new FileOutputStream("C:/" + archiveEntry.getName()));
                    byte[] extractBuffer  = new byte[1024];
                    int extractBytesRead  = 0;
                    while ((extractBytesRead = archiveEntryStream.read(extractBuffer)) >= 0) {
                        bufferedOutputStream.write(extractBuffer, 0, extractBytesRead);
                    }
                    archiveEntryStream.close();
                    bufferedOutputStream.close();
                }
                archiveFile.close();
            } catch (IOException zipIoException) {
                System.out.println("Exception:");
                zipIoException.printStackTrace();
                return;
            }

        } catch (Exception downloadException) {
            JOptionPane.showMessageDialog(null, "Export!", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void addDesktopWindow() {
        DesktopWindow desktopWindow = new DesktopWindow();
        this.desktop.add(desktopWindow, 2);
    }

    // Saves settings, offers to save the layout, stops the worker thread and closes the window
    public void exitApplication() {
        settings.save();
        if (document.file != null && !document.modified)
            document.file.setWritable(true);

        boolean shouldSave = document.fontMissing && (int)(document.width * 100.0) != 0 && !document.modified;
        if (shouldSave) {
            if (JOptionPane.showConfirmDialog(null, messages.getString("SaveMaketExit"), "Warning", JOptionPane.OK_CANCEL_OPTION) == 0) {
                if (!document.fileName.equalsIgnoreCase("Unknown") && saveItem.isEnabled())
                    saveFile(false, true);
                else
                    saveFile(true, true);
                document.file.setWritable(true);
            }
        }

        // Stop the running worker and start a final one with the user and its checksum
        if (requestWorker != null && currentDocument.configured) {
            LanTaskManager taskDoc = currentDocument;
            taskDoc.getClass();
            int requestKind = 0;
            Vector parameters = new Vector();
            parameters.add("user=" + new String(Base64.encodeBase64(currentDocument.userId.getBytes())));
            String authValue = new String(Base64.encodeBase64(currentDocument.userId.getBytes()));
            long authChecksum = currentDocument.computeChecksum(authValue);
            parameters.add("crc=" + Long.toString(authChecksum));
            currentDocument.active     = false;
            currentDocument.configured = false;
            requestWorker.worker.interrupt();
            System.out.print("Exit from Thread\n");
            try {
                requestWorker.worker.join();
            } catch (InterruptedException joinEx) {
                requestWorker.worker.interrupt();
            }
            IconBlinker exitWorker = new IconBlinker(currentDocument, 1, (byte) requestKind, parameters, null);
            System.out.print("Exit from Thread\n");
            try {
                exitWorker.worker.join();
            } catch (InterruptedException exitJoinEx) {
                exitWorker.worker.interrupt();
            }
        }

        dispose();
    }

    public void showAboutDialog() {
        OptionsDialogHelp helpDialog = new OptionsDialogHelp(basePath);
        helpDialog.setVisible(true);
    }

    public void showVersionMessage() {
        String versionText = "AM ";
        if (settings.mode == 0) {
            versionText = versionText + settings.formatVersion + " - AutoMaketing \n \n";
            versionText = versionText + "The application for prototyping printed editions \n \n";
        } else {
            versionText = versionText + settings.formatVersion + " - \u0410\u0432\u0442\u043e\u041c\u0430\u043a\u0435\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \n \n";
            versionText = versionText + "\u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0434\u043b\u044f \u043c\u0430\u043a\u0435\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u044f \u043f\u0435\u0447\u0430\u0442\u043d\u044b\u0445 \u0438\u0437\u0434\u0430\u043d\u0438\u0439 \n \n";
        }
        JOptionPane.showMessageDialog(this, versionText);
    }

    public void showProperties() {
        byte previousMode = this.settings.mode;
        String propDialogTitle = messages.getString("Property");
        this.propertyDialog = new OptionsDialog(this, this.settings, propDialogTitle);
        this.propertyDialog.appDirectory = this.basePath;
        this.propertyDialog.setVisible(true);
        if (this.settings.showPreview)
            optionsToolBar.setVisible(true);
        else
            optionsToolBar.setVisible(false);
        if (this.settings.debugMode) {
            bottomPanel.setVisible(true);
            unionToggle.setVisible(true);
        } else {
            bottomPanel.setVisible(false);
            unionToggle.setVisible(false);
        }
        if (previousMode != this.settings.mode)
            applyLocale();
    }

    public void showNewPageDialog(Page sourcePage) {
        this.newPageDialog = new InsertDialog(this, this.document, sourcePage, messages.getString("NewPage"), this.settings.mode);
        this.newPageDialog.setVisible(true);
        if (this.newPageDialog.confirmed && this.newPageDialog.resultIndex >= 0) {
            buildTree();
            Integer targetPageIndex = new Integer(this.newPageDialog.resultIndex);
            this.needsRefresh = true;
            SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, 1, this.document.frames.size(), 1);
            this.pageSpinner.setModel(spinnerModel);
            this.pageSpinner.setValue(targetPageIndex);
            this.needsRefresh = true;
        }
    }

    // ---- Save document: asks for a path when none is given and writes it as .amu ----
    public boolean saveDocument(String targetPath, boolean asNewFile) {

        boolean success     = true;
        String  savePath    = new String();
        JFileChooser chooser = new JFileChooser();
        ExtensionFilter amuFilter = new ExtensionFilter("amu", "AM union files");
        int choiceResult    = -1;

        if (targetPath.trim().equals("")) {
            chooser.setDialogTitle("Save..");
            chooser.setFileSelectionMode(0);
            chooser.addChoosableFileFilter(amuFilter);
            if (settings.workDir.length() != 0)
                chooser.setCurrentDirectory(new File(settings.workDir));
            else if (document.description.length() != 0)
                chooser.setCurrentDirectory(new File(document.description));
            choiceResult = chooser.showSaveDialog(this);
        } else {
            savePath = targetPath;
        }

        if (choiceResult != 0 && targetPath.trim().equals("")) {
            success = false;

        } else {

            if (targetPath.trim().equals("")) {
                File selectedFile = chooser.getSelectedFile();
                savePath = selectedFile.getPath();

                // Append .amu extension if not already present
                if (!selectedFile.getName().endsWith("amu") && !selectedFile.getName().endsWith("amu") &&
                    chooser.getFileFilter() == amuFilter) {
                    savePath = selectedFile.getPath() + ".amu";
                }

                File targetFile = new File(savePath);
                if (targetFile.exists()) {
                    String[] overwriteOptions = {
                        messages.getString("File") + " " + selectedFile.getName() + " " +
                        messages.getString("ReplaceFile")
                    };
                    int overwriteChoice = JOptionPane.showConfirmDialog(
                        null, overwriteOptions[0], "Warning", JOptionPane.OK_CANCEL_OPTION);
                    if (overwriteChoice != 0) return false;
                }
                File parentDir = chooser.getCurrentDirectory();
                document.description = parentDir.getPath();
                chooser.getSelectedFile();
            }

            try {
                FileOutputStream outputStream = new FileOutputStream(savePath);
                DataOutputStream dataOut      = new DataOutputStream(outputStream);
                try {
                    if (document.currentLayerIndex > 0 ||
                        (document.selection == -2 && document.currentLayerIndex >= 0)) {
                        if (!document.saveSelection(savePath, -1, false, false, asNewFile)) {
                            success = false;
                        }
                        dataOut.close();
                        outputStream.close();
                    }
                } catch (IOException writeException) {
                    success = false;
                    JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException fileNotFoundEx) {
                success = false;
                JOptionPane.showMessageDialog(null, "Cannot open file " + savePath + "!", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

        return success;
    }

}
