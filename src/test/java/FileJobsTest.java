/*
 * Drives the editor's main window through its file jobs: saving and reopening makets, pages,
 * materials, objects, unions and styles, adding and deleting templates, and opening combined task
 * files with loadDocument. Every test shares one EditorFrame, started once for the class. Each
 * test makes a fresh maket with newMaket and then reads the result from frame.document, which an
 * open job replaces. The helpers build up gestures: chooseWith clicks an item and approves a file,
 * answer reads and closes an option pane, and placeObject and makeUnion give a maket contents
 * worth saving. After each test every showing dialog is closed and object mode is turned off, so
 * the shared window starts the next test clean.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SpinnerNumberModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileJobsTest {

    /**
     * A class rule gives one folder for all tests. Each test therefore writes under its own file
     * names, such as prop.am, first.am and task0, so that no two tests collide.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The window lives across tests, and its open documents and check box state carry over. The
     * cleanup in closeDialogs depends on this.
     */
    static EditorFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        frame = Ui.start();
    }

    /** A test that failed half way leaves no modal dialog behind for the next one. */
    @After
    public void closeDialogs() throws Exception {
        // Every showing Dialog is disposed, whatever its title. A pane or file chooser left open
        // by a failed assertion would otherwise still be up when the next test starts clicking.
        Ui.run(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    w.dispose();
                }
            }
        });
        // Object mode is reset only after the dialogs are gone, so the next test starts with the
        // box unticked and its maket not read-only.
        objectMode(false);
    }

    /**
     * Clicks the "Object" check box until it and the document's object mode are as asked (an
     * object document leaves the box ticked for the next maket).
     */
    static void objectMode(boolean on) throws Exception {
        Ui.settle();
        // Both the box and document.readOnly must reach the asked state. The bound of two clicks
        // stops the loop if the pair never lines up. The method does not assert that it succeeded.
        for (int i = 0; i < 2 && (Ui.call(frame.checkBox::isSelected) != on || frame.document.readOnly != on); i++) {
            Ui.later(frame.checkBox::doClick);
            Ui.settle();
        }
    }

    /** Maket > New, 180 x 270 mm, with the given page count. */
    static MaketDocument newMaket(int pages) throws Exception {
        // The width and height are passed as text, as typed in the dialog. The result is whatever
        // document the frame shows afterwards.
        Ui.newMaket(frame, "180", "270", pages);
        return frame.document;
    }

    /** A click selecting the material, Object > New and a click in it; returns the new block. */
    static LayoutBlock placeObject(MaketDocument doc, Material m) throws Exception {
        // Both clicks hit the material's centre. The first selects the material for Object > New,
        // and the second places the object inside it.
        Ui.clickAt(doc, m.drawX + m.drawWidth / 2, m.drawY + m.drawHeight / 2);
        Ui.later(frame.newObjectItem2::doClick);
        Ui.settle();
        Ui.clickAt(doc, m.drawX + m.drawWidth / 2, m.drawY + m.drawHeight / 2);
        // The newest item is taken from the end of m.items. The cast fails if that item is not a
        // LayoutBlock.
        return (LayoutBlock) m.items.lastElement();
    }

    static void assertNoDialog() throws Exception {
        Ui.settle();
        // Window.getWindows also lists hidden windows, so only a Dialog that is showing fails the
        // check.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            assertFalse("dialog showing: " + w, w instanceof Dialog && Ui.call(w::isShowing));
        }
    }

    /**
     * This gesture serves both open and save items. It also serves Save on an unnamed maket, where
     * Save asks for a file.
     */
    static void chooseWith(AbstractButton item, File f) throws Exception {
        Ui.later(item::doClick);
        Ui.approveFile(f);
        Ui.settle();
    }

    /** The message of the showing option pane titled so; the pane is closed with its first button. */
    static String answer(String title) throws Exception {
        return answer(title, 0);
    }

    /** The message of the showing option pane titled so; the pane is closed with the button. */
    static String answer(String title, int button) throws Exception {
        // The pane is found by its dialog's title. With answer(title, 1) the second JButton in
        // find order is pressed, for example the "Save maket" choice in the template test.
        Dialog d = Ui.dialog(title);
        JOptionPane pane = Ui.findAll(d, JOptionPane.class).get(0);
        String text = String.valueOf(pane.getMessage());
        AbstractButton first = Ui.findAll(pane, javax.swing.JButton.class).get(button);
        Ui.later(first::doClick);
        // The method waits until the dialog is hidden, so the next step cannot find the same pane
        // again.
        Ui.waitFor(() -> !d.isShowing());
        Ui.settle();
        return text;
    }

    @Test
    public void newMaketShowsItsPagesInTheWindowTreeAndSpinner() throws Exception {
        // Three pages must appear in three places: as three frames, as the spinner's maximum and
        // as three children of the tree root.
        MaketDocument doc = newMaket(3);
        assertEquals(3, doc.frames.size());
        assertTrue(Ui.call(() -> doc.maketFrame.isShowing()));
        assertTrue(frame.openDocuments.contains(doc));
        assertEquals(3, ((SpinnerNumberModel) frame.pageSpinner.getModel()).getMaximum());
        assertTrue(Ui.call(() -> frame.pageSpinner.isEnabled()));
        Object root = frame.pageTree.getModel().getRoot();
        assertEquals(3, frame.pageTree.getModel().getChildCount(root));
    }

    @Test
    public void maketPropertyChangesTheOpenMaket() throws Exception {
        MaketDocument doc = newMaket(1);
        // Saving first gives the maket a path, so the title check below can expect "am - "
        // followed by that path.
        File f = new File(tmp.getRoot(), "prop.am");
        chooseWith(frame.saveAsItem, f);
        Ui.later(frame.propertyItem::doClick);
        PageSetupDialog p = (PageSetupDialog) Ui.dialog("Maket option");
        // The new width is typed as "150". The reopened dialog shows it as "150.0", which is the
        // double held in doc.width.
        Ui.run(() -> p.widthField.setText("150"));
        Ui.later(p.okButton::doClick);
        closed(p);
        assertEquals(150.0, doc.width, 0.001);
        assertEquals("am - " + f.getPath(), frame.getTitle());

        Ui.later(frame.propertyItem::doClick);
        PageSetupDialog again = (PageSetupDialog) Ui.dialog("Maket option");
        assertEquals("150.0", again.widthField.getText());
        // a width or height that the number format takes with a grouping comma gets a message
        Ui.commit(again.widthField, "1,200");
        // Each bad commit must raise its own Error pane. answer closes that pane before the height
        // field is tried.
        answer("Error");
        Ui.commit(again.heightField, "1,200");
        answer("Error");
        // fixing the lines to a lead higher than the height still leaves one line
        Ui.run(() -> {
            // Height 30 is set before the lines are fastened and lead 100 is given, so the lead
            // exceeds the height when the count is worked out.
            again.heightField.setValue(30.0);
            again.fastenCheck.doClick();
            again.leadSpinner.setValue(100.0);
        });
        assertEquals(1, again.countSpinner.getValue());
        // Cancel closes the second dialog after the checks. doc.width stays at the 150 committed
        // earlier.
        Ui.later(again.cancelButton::doClick);
        closed(again);
    }

    @Test
    public void maketSavedAsAndOpenedAgainIsTheSameMaket() throws Exception {
        MaketDocument doc = newMaket(2);
        // One material with one object gives the reopened page a nonzero box and item count to
        // compare.
        Material m = Ui.placeMaterial(frame);
        placeObject(doc, m);
        // The name is given without an extension. The saved file gets ".am" added, which the check
        // on first.am relies on.
        File f = new File(tmp.getRoot(), "first");
        chooseWith(frame.saveAsItem, f);
        File saved = new File(tmp.getRoot(), "first.am");
        assertTrue(saved.exists());

        // Opening the saved file must build a new document (assertNotSame) that equals the first
        // in title, size and page count.
        chooseWith(frame.openItem, saved);
        MaketDocument back = frame.document;
        assertNotSame(doc, back);
        assertEquals(doc.title, back.title);
        assertEquals(saved.getPath(), back.filePath);
        assertEquals(2, back.frames.size());
        assertEquals(doc.width, back.width, 0.01);
        assertEquals(doc.height, back.height, 0.01);
        // Only page 0 is checked, because Ui.placeMaterial put the single material there.
        Page page = (Page) back.frames.elementAt(0);
        assertEquals(1, page.boxes.size());
        assertEquals(1, ((Material) page.boxes.elementAt(0)).items.size());
        assertTrue(Ui.call(() -> back.maketFrame.isShowing()));
    }

    @Test
    public void saveWritesAnOpenedMaketBackToItsFileWithoutAsking() throws Exception {
        newMaket(1);
        File saved = new File(tmp.getRoot(), "second.am");
        chooseWith(frame.saveItem, saved); // a maket never saved has no name: Save asks for one
        assertTrue(saved.exists());
        chooseWith(frame.openItem, saved);
        MaketDocument back = frame.document;
        // The reopened maket has a filePath, so Save must write to it with no chooser.
        // assertNoDialog proves that no chooser appeared.
        Ui.placeMaterial(frame);
        Ui.later(frame.saveItem::doClick);
        Ui.settle();
        assertNoDialog();
        // Opening the file once more and finding the added box shows that Save really wrote it.
        chooseWith(frame.openItem, saved);
        assertEquals(1, ((Page) frame.document.frames.elementAt(0)).boxes.size());
    }

    @Test
    public void aFileThatIsNoMaketIsRefused() throws Exception {
        newMaket(1);
        // The count before the attempt lets the test show that a refused file adds no document.
        int open = frame.openDocuments.size();
        File bad = tmp.newFile("bad.am");
        // The bytes written are not a maket record, so the reader must refuse them.
        Files.write(bad.toPath(), "XYnot a maket".getBytes());
        Ui.later(frame.openItem::doClick);
        // No settle comes here, because the read error pane is expected next and answer waits for
        // it by title.
        Ui.approveFile(bad);
        assertEquals("Cannot read from file!", answer("Error"));
        assertEquals(open, frame.openDocuments.size());
    }

    @Test
    public void pageSavedFromOneMaketOpensIntoAnother() throws Exception {
        MaketDocument doc = newMaket(1);
        Ui.placeMaterial(frame);
        // The page is saved through saveItem2 as a ".am1" file.
        File f = new File(tmp.getRoot(), "page.am1");
        chooseWith(frame.saveItem2, f);
        assertTrue(f.exists());

        MaketDocument other = newMaket(1);
        chooseWith(frame.openPageItem, f);
        // Opening a page file asks where to put the page in a "New page" dialog. Insert adds it
        // after the existing page: two frames, the box on index 1, and a spinner maximum of 2.
        InsertDialog d = (InsertDialog) Ui.dialog("New page");
        Ui.later(d.insertButton::doClick);
        Ui.waitFor(() -> !d.isShowing());
        Ui.settle();
        assertEquals(2, other.frames.size());
        assertEquals(1, ((Page) other.frames.elementAt(1)).boxes.size());
        assertEquals(2, ((SpinnerNumberModel) frame.pageSpinner.getModel()).getMaximum());
    }

    @Test
    public void materialSavedFromOneMaketOpensIntoAnother() throws Exception {
        MaketDocument doc = newMaket(1);
        Material m = Ui.placeMaterial(frame);
        placeObject(doc, m);
        // A click 2 units inside the material's corner lands on the material, not on its object at
        // the centre. The assertSame on selectionFrame.owner checks this.
        Ui.clickAt(doc, m.drawX + 2, m.drawY + 2);
        assertSame(m, doc.selectionFrame.owner);
        File saved = new File(tmp.getRoot(), "material.am2");
        chooseWith(frame.materialSaveItem, saved);
        assertTrue(saved.exists());

        MaketDocument other = newMaket(1);
        chooseWith(frame.openMaterialItem, saved);
        Page p = (Page) other.frames.elementAt(0);
        // The opened material is placed by a click just past the centre of a selection frame whose
        // corner sits at the page origin. The page then has one box with the saved object.
        Ui.clickAt(other, p.originX + other.selectionFrame.width / 2 + 3, p.originY + other.selectionFrame.height / 2 + 3);
        assertEquals(1, p.boxes.size());
        assertEquals(1, ((Material) p.boxes.elementAt(0)).items.size());
    }

    @Test
    public void objectSavedFromOneMaketOpensIntoAnother() throws Exception {
        MaketDocument doc = newMaket(1);
        Material m = Ui.placeMaterial(frame);
        LayoutBlock b = placeObject(doc, m);
        // Object mode has to be on for the click on the block to select the block instead of its
        // material.
        objectMode(true);
        Ui.clickAt(doc, b.x + b.width / 2, b.y + b.height / 2);
        assertSame(b, doc.selectionFrame.owner);
        File saved = new File(tmp.getRoot(), "object.am3");
        chooseWith(frame.objectSaveItem, saved);
        assertTrue(saved.exists());

        // Object mode is turned off before the second maket. Its target material is selected by a
        // corner click, the object file is opened, and a click at the centre drops the object into
        // it.
        objectMode(false);
        MaketDocument other = newMaket(1);
        Material target = Ui.placeMaterial(frame);
        Ui.clickAt(other, target.drawX + 2, target.drawY + 2);
        chooseWith(frame.objectOpenItem, saved);
        Ui.clickAt(other, target.drawX + target.drawWidth / 2, target.drawY + target.drawHeight / 2);
        assertEquals(1, target.items.size());
    }

    /** Collects the material in union mode as a tree click does and ends union mode with a name. */
    static void makeUnion(MaketDocument doc, Material m, String name) throws Exception {
        // Ticking the toggle and adding the material to layer 3 happen in one step, as a tree
        // click does. Clicking the toggle afterwards ends union mode and asks for a name.
        Ui.run(() -> {
            frame.unionToggle.setSelected(true);
            doc.addToLayer(m, 3);
        });
        Ui.later(frame.unionToggle::doClick);
        Dialog d = Ui.dialog("Input");
        javax.swing.JTextField field = Ui.findAll(d, javax.swing.JTextField.class).get(0);
        Ui.run(() -> field.setText(name));
        Ui.click(d, "OK");
        Ui.waitFor(() -> !d.isShowing());
        Ui.settle();
        // Row 1 of the page list is the new union. The layer test checks this as currentLayerIndex
        // 1 of two layers.
        Ui.run(() -> frame.pageList.setSelectedIndex(1));
        Ui.settle();
    }

    @Test
    public void layerSavedFromTheListPopupOpensAsAUnionMaket() throws Exception {
        MaketDocument doc = newMaket(1);
        Material m = Ui.placeMaterial(frame);
        makeUnion(doc, m, "Front");
        assertEquals(2, doc.layers.size());
        assertEquals(1, doc.currentLayerIndex);
        File saved = new File(tmp.getRoot(), "layer.amu");
        // The list popup's send item writes the current layer as a ".amu" file.
        chooseWith(frame.objectContextSendItem, saved);
        assertTrue(saved.exists());

        Ui.later(frame.openItem::doClick);
        Ui.approveFile(saved, "union");
        Ui.settle();
        MaketDocument back = frame.document;
        assertNotSame(doc, back);
        // A maket opened from a union file has selection -2, the same value loadDocument gives
        // union task files. Its first layer is the union, under its saved name.
        assertEquals(-2, back.selection);
        assertEquals("Front", ((Union) back.layers.elementAt(0)).displayName);
        assertEquals(1, ((Page) back.frames.elementAt(0)).boxes.size());
    }

    @Test
    public void layerDeletedFromTheListPopupFreesItsParts() throws Exception {
        MaketDocument doc = newMaket(1);
        Material m = Ui.placeMaterial(frame);
        makeUnion(doc, m, "Back");
        // Delete asks for confirmation with the union's name. After it is confirmed there is one
        // layer, the current index is 0, and the material no longer has an owner.
        Ui.later(frame.deleteButtonItem::doClick);
        assertEquals("Delete union Back?", answer("Warning"));
        assertEquals(1, doc.layers.size());
        assertEquals(0, doc.currentLayerIndex);
        assertEquals(null, m.owner);
    }

    @Test
    public void stylesSavedFromOneMaketOpenIntoAnother() throws Exception {
        MaketDocument doc = newMaket(1);
        // styles join the document's lists as the style dialogs behind Style > Property add them
        Ui.run(() -> {
            CharStyle c = new CharStyle(doc);
            c.name = "Heading";
            c.fontSize = 18;
            doc.characterStyles.add(c);
            ParStyle p = new ParStyle(doc);
            p.name = "Body";
            p.spaceBefore = 4;
            doc.paragraphStyles.add(p);
        });
        File chars = new File(tmp.getRoot(), "styles.am5");
        File pars = new File(tmp.getRoot(), "styles.am4");
        // Character styles go to ".am5" and paragraph styles to ".am4". Both are opened into a
        // second maket through their own items.
        chooseWith(frame.characterSaveItem, chars);
        chooseWith(frame.paragraphSaveItem, pars);

        MaketDocument other = newMaket(1);
        chooseWith(frame.characterOpenItem, chars);
        chooseWith(frame.openItem6, pars);
        // The loaded styles are read from the end of each list, so any styles the new maket
        // already holds do not disturb the check.
        CharStyle c = (CharStyle) other.characterStyles.lastElement();
        assertEquals("Heading", c.name);
        assertEquals(18f, c.fontSize, 0.01);
        ParStyle p = (ParStyle) other.paragraphStyles.lastElement();
        assertEquals("Body", p.name);
        assertEquals(4f, p.spaceBefore, 0.01);
        assertFalse(other.modified); // loading styles leaves the maket writable
    }

    static TemplateDialog templates(JMenuItem item, String title) throws Exception {
        Ui.later(item::doClick);
        return (TemplateDialog) Ui.dialog(title);
    }

    /** Selects the row (or the last row of the template file) and presses the button. */
    static void press(TemplateDialog t, Object rowOrFile, AbstractButton button) throws Exception {
        // A File argument is turned into its row through the last matching path in t.paths. Row 0
        // with OK is how these tests add the current maket, page, material or object as a
        // template.
        Ui.run(() -> t.templateList.setSelectedIndex(
                rowOrFile instanceof File ? t.paths.lastIndexOf(((File) rowOrFile).getPath()) : (Integer) rowOrFile));
        Ui.later(button::doClick);
    }

    static void closed(Dialog d) throws Exception {
        Ui.waitFor(() -> !d.isShowing());
        Ui.settle();
    }

    /** The template file a job added to the template folder. */
    static File added(java.util.List<String> before) {
        // The first file name absent from the earlier listing is returned. If a job added several,
        // which one is returned depends on the listing order.
        File[] now = new File(frame.settings.templateDir).listFiles();
        for (File f : now) {
            if (!before.contains(f.getName())) {
                return f;
            }
        }
        throw new AssertionError("no template added");
    }

    static java.util.List<String> templateFiles() {
        // Names only, so added can compare them with the names of a later listing.
        return java.util.Arrays.asList(new File(frame.settings.templateDir).list());
    }

    /** Delete on the template's row, confirmed; the file is gone. */
    static void deleteTemplate(JMenuItem item, String title, File f) throws Exception {
        TemplateDialog t = templates(item, title);
        // The template must be listed before it is deleted. The warning is confirmed with its
        // first button, and Cancel then closes the dialog.
        assertTrue(t.paths.contains(f.getPath()));
        press(t, f, t.deleteButton);
        answer("Warning");
        Ui.later(t.cancelButton::doClick);
        closed(t);
        assertFalse(f.exists());
    }

    @Test
    public void maketAddedToTheTemplatesOpensAsANewMaketAndIsDeleted() throws Exception {
        MaketDocument doc = newMaket(2);
        Ui.placeMaterial(frame);
        java.util.List<String> before = templateFiles();
        TemplateDialog t = templates(frame.templateItem, "Maket templates");
        // Pressing OK on row 0 writes the open maket into the template folder as a new ".am" file.
        press(t, 0, t.okButton);
        closed(t);
        File f = added(before);
        assertTrue(f.getName().endsWith(".am"));

        t = templates(frame.templateItem, "Maket templates");
        press(t, f, t.okButton);
        // Opening a maket template first raises a warning. Its second button is taken, and its
        // text is "Save maket".
        assertEquals("Save maket", answer("Warning", 1));
        closed(t);

        MaketDocument made = frame.document;
        // The maket built from a template has no file yet, so its path is "Unknown", the same as a
        // maket never saved.
        assertEquals("Unknown", made.filePath);
        assertEquals(2, made.frames.size());
        assertEquals(1, ((Page) made.frames.elementAt(0)).boxes.size());
        assertTrue(Ui.call(() -> made.maketFrame.isShowing()));
        assertFalse(made.modified); // not read-only: the new maket can be edited and saved

        deleteTemplate(frame.templateItem, "Maket templates", f);
    }

    @Test
    public void pageAddedToTheTemplatesOpensAsANewPageAndIsDeleted() throws Exception {
        MaketDocument doc = newMaket(1);
        Ui.placeMaterial(frame);
        java.util.List<String> before = templateFiles();
        // Page templates are reached through newItem. Opening one leads to the same "New page"
        // insert dialog as opening a page file.
        TemplateDialog t = templates(frame.newItem, "Page templates");
        press(t, 0, t.okButton);
        closed(t);
        File f = added(before);
        assertTrue(f.getName().endsWith(".am1"));

        MaketDocument other = newMaket(1);
        t = templates(frame.newItem, "Page templates");
        press(t, f, t.okButton);
        closed(t);
        InsertDialog d = (InsertDialog) Ui.dialog("New page");
        Ui.later(d.insertButton::doClick);
        closed(d);
        assertEquals(2, other.frames.size());
        assertEquals(1, ((Page) other.frames.elementAt(1)).boxes.size());

        deleteTemplate(frame.newItem, "Page templates", f);
    }

    @Test
    public void materialAddedToTheTemplatesOpensAsANewMaterialAndIsDeleted() throws Exception {
        MaketDocument doc = newMaket(1);
        Material m = Ui.placeMaterial(frame);
        placeObject(doc, m);
        // The corner click selects the material, which becomes the source of the material
        // template.
        Ui.clickAt(doc, m.drawX + 2, m.drawY + 2);
        java.util.List<String> before = templateFiles();
        TemplateDialog t = templates(frame.materialTemplateItem, "Material templates");
        press(t, 0, t.okButton);
        closed(t);
        File f = added(before);
        assertTrue(f.getName().endsWith(".am2"));

        MaketDocument other = newMaket(1);
        t = templates(frame.materialTemplateItem, "Material templates");
        press(t, f, t.okButton);
        closed(t);
        Page p = (Page) other.frames.elementAt(0);
        Ui.clickAt(other, p.originX + other.selectionFrame.width / 2 + 3, p.originY + other.selectionFrame.height / 2 + 3);
        assertEquals(1, p.boxes.size());
        assertEquals(1, ((Material) p.boxes.elementAt(0)).items.size());
        assertTrue(frame.saveItem.isEnabled()); // a template leaves the maket open for writing

        newMaket(1);
        deleteTemplate(frame.materialTemplateItem, "Material templates", f);
    }

    @Test
    public void objectAddedToTheTemplatesOpensAsANewObjectAndIsDeleted() throws Exception {
        MaketDocument doc = newMaket(1);
        Material m = Ui.placeMaterial(frame);
        LayoutBlock b = placeObject(doc, m);
        objectMode(true);
        Ui.clickAt(doc, b.x + b.width / 2, b.y + b.height / 2);
        java.util.List<String> before = templateFiles();
        TemplateDialog t = templates(frame.templateObjectItem, "Object templates");
        press(t, 0, t.okButton);
        closed(t);
        objectMode(false);
        File f = added(before);
        assertTrue(f.getName().endsWith(".am3"));

        MaketDocument other = newMaket(1);
        Material target = Ui.placeMaterial(frame);
        // The second maket's material already holds one object, selected in object mode. After the
        // template is opened and dropped by a centre click, the material holds two.
        LayoutBlock first = placeObject(other, target);
        objectMode(true);
        Ui.clickAt(other, first.x + first.width / 2, first.y + first.height / 2);
        t = templates(frame.templateObjectItem, "Object templates");
        press(t, f, t.okButton);
        closed(t);
        Ui.clickAt(other, target.drawX + target.drawWidth / 2, target.drawY + target.drawHeight / 2);
        assertEquals(2, target.items.size());
        assertTrue(frame.saveItem.isEnabled());

        Ui.clickAt(other, first.x + first.width / 2, first.y + first.height / 2);
        deleteTemplate(frame.templateObjectItem, "Object templates", f);
    }

    static File concat(File target, File... parts) throws Exception {
        // The parts are joined byte for byte in the order given, with no separator between them.
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        for (File part : parts) {
            all.write(Files.readAllBytes(part.toPath()));
        }
        Files.write(target.toPath(), all.toByteArray());
        return target;
    }

    /**
     * loadDocument, the opener of task files, picks the reader by the file's tag; a task file is a
     * part file with the paragraph and character style files appended, as commitChanges writes it.
     */
    @Test
    public void loadDocumentOpensEachKindOfPartByItsTag() throws Exception {
        MaketDocument doc = newMaket(1);
        Material m = Ui.placeMaterial(frame);
        LayoutBlock b = placeObject(doc, m);
        File page = new File(tmp.getRoot(), "t.am1");
        chooseWith(frame.saveItem2, page);
        Ui.clickAt(doc, m.drawX + 2, m.drawY + 2);
        File material = new File(tmp.getRoot(), "t.am2");
        chooseWith(frame.materialSaveItem, material);
        objectMode(true);
        Ui.clickAt(doc, b.x + b.width / 2, b.y + b.height / 2);
        File object = new File(tmp.getRoot(), "t.am3");
        chooseWith(frame.objectSaveItem, object);
        objectMode(false);
        makeUnion(doc, m, "U");
        File union = new File(tmp.getRoot(), "t.amu");
        chooseWith(frame.objectContextSendItem, union);
        File pars = new File(tmp.getRoot(), "t.am4");
        chooseWith(frame.paragraphSaveItem, pars);
        File chars = new File(tmp.getRoot(), "t.am5");
        chooseWith(frame.characterSaveItem, chars);

        File[] parts = {page, material, object, union};
        // These are the selection values expected for each part kind, in the order of parts: page
        // 2, material 3, object 4, union -2.
        int[] kinds = {2, 3, 4, -2};
        for (int i = 0; i < parts.length; i++) {
            // The task file has no extension. Only the tag at the front of its first part can tell
            // loadDocument what it holds.
            File task = concat(new File(tmp.getRoot(), "task" + i), parts[i], pars, chars);
            assertTrue(parts[i].getName(), Ui.call(() -> frame.loadDocument(task.getPath(), true)));
            MaketDocument loaded = frame.document;
            assertEquals(kinds[i], loaded.selection);
            assertEquals(task.getPath(), loaded.filePath);
            assertTrue(frame.openDocuments.contains(loaded));
            // Each kind of task file must open with one box on page 0, as the saved maket had.
            assertEquals(1, ((Page) loaded.frames.elementAt(0)).boxes.size());
        }

        // A file made only of the two style parts has no part record in front, so loadDocument
        // returns false.
        File wrong = concat(new File(tmp.getRoot(), "task-wrong"), pars, chars);
        assertFalse(Ui.call(() -> frame.loadDocument(wrong.getPath(), true)));
    }
}
