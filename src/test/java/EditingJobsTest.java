/*
 * Drives the editor end to end through one EditorFrame that all tests share. Each test builds a
 * fresh document with newDocument and then acts the way a user would: it clicks menu items, fills
 * dialogs, sends mouse and key events to the canvas and the page tree, and checks the model
 * objects behind them. The helpers stack on one another. cell turns a grid position of the page
 * shown into canvas pixels, click and drag send mouse events there, newMaterial and newObject
 * place boxes with those clicks, and objectMode and editObject work on the result. A click that
 * opens or closes a dialog is queued with Ui.later and followed by Ui.dialog or Ui.settle before
 * anything is read back.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import javax.swing.*;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class EditingJobsTest {

    /**
     * Created once in startProgram and kept for the whole class, so a test inherits whatever the
     * previous one left in it; newDocument and closeDialogs put it back into a known state.
     */
    static EditorFrame frame;

    /**
     * Each test is limited to 60 seconds, so a dialog that never shows up fails that test instead
     * of stalling the run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @BeforeClass
    public static void startProgram() throws Exception {
        // Runs a single time before the first test; every test then works in this same window.
        frame = Ui.start();
    }

    /** Maket > New with pages of 100 x 100 mm, 10 rows, 2 columns and the given page count. */
    static MaketDocument newDocument(int pageCount) throws Exception {
        // Runs first so that a dialog a failed test left open cannot take the Maket > New click or
        // answer the Ui.dialog lookup below.
        closeDialogs();
        // the "Object" box keeps its tick into the next document, so it is cleared first
        if (Ui.call(() -> frame.checkBox.isSelected() && frame.checkBox.isEnabled())) {
            Ui.later(frame.checkBox::doClick);
            Ui.settle();
        }
        // The click is queued rather than run and waited on, and the setup dialog it opens is then
        // picked up with Ui.dialog("").
        Ui.later(frame.newItem2::doClick);
        PageSetupDialog p = (PageSetupDialog) Ui.dialog("");
        // Sets 10 rows, 2 columns, a spacing of 4.0 and 100 x 100 pages; cell relies on this grid
        // when it turns columns and rows into pixels.
        Ui.run(() -> {
            p.countSpinner.setValue(10);
            p.gridCountSpinner.setValue(2);
            p.distanceField.setValue(4.0);
            p.widthField.setValue(100.0);
            p.heightField.setValue(100.0);
            p.pageCountSpinner.setValue(pageCount);
        });
        Ui.later(p.okButton::doClick);
        Ui.settle();
        // Read after settle because OK replaces frame.document with the new document; a reference
        // kept from before would still point at the old one.
        return Ui.call(() -> frame.document);
    }

    /** Closes what a failed test may have left open. */
    static void closeDialogs() throws Exception {
        // Disposes every Dialog that is showing, warnings and errors included; the main frame is
        // not a Dialog, so it survives.
        Ui.run(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    w.dispose();
                }
            }
        });
        Ui.settle();
    }

    static void menu(JMenuItem item) throws Exception {
        // Queued rather than run, because a menu item may open a modal dialog. InsertDialog, for
        // example, passes true for modal to its JDialog constructor, so a click that waited would
        // not return until that dialog closed.
        Ui.later(item::doClick);
    }

    /** Answers the program's "Warning" confirmation with OK. */
    static void confirm() throws Exception {
        // Page, material and object deletion all ask through a dialog titled "Warning"; this
        // helper presses its OK.
        Dialog d = Ui.dialog("Warning");
        Ui.click(d, "OK");
        Ui.settle();
    }

    static EditCanvas canvas() throws Exception {
        // Looked up again on every call instead of kept, since each newDocument or open puts a
        // different document behind frame.
        return Ui.call(() -> frame.document.maketFrame.taskGrid);
    }

    static Page current() throws Exception {
        // frames holds the Page objects counted from 0, while the page spinner shows numbers from
        // 1. In the spinner test below, spinner value 3 gives getCurrentItemIndex 2.
        return Ui.call(() -> (Page) frame.document.frames.elementAt(frame.document.getCurrentItemIndex()));
    }

    /** A canvas point a little right of and below the middle of the cell (column, row) of the page shown. */
    static int[] cell(int column, int row) throws Exception {
        Page p = current();
        // x is originX + scaledLeft + column * (columnGap + columnWidth) + 0.6 * columnWidth. With
        // columnWidth 40 and columnGap 4, column 1 lands 44 + 24 = 68 pixels past the left margin.
        // The 0.6 keeps the point inside the cell after the int cast and off its edges; rows work
        // the same way with rowHeight.
        return Ui.call(() -> new int[] {
            (int) (p.originX + p.margins.scaledLeft + column * (p.columnGap + p.columnWidth) + p.columnWidth * 0.6),
            (int) (p.originY + p.margins.scaledTop + row * p.rowHeight + p.rowHeight * 0.6) });
    }

    static void mouse(int id, int[] at, int clicks, int modifiers) throws Exception {
        EditCanvas c = canvas();
        // The event goes straight to the canvas with BUTTON1 and the given extended modifier mask,
        // so window focus and pointer position play no part.
        Ui.run(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers,
                at[0], at[1], clicks, false, MouseEvent.BUTTON1)));
    }

    static void click(int[] at) throws Exception {
        // A move comes first so the pointer is over the point before the button goes down; the
        // press carries BUTTON1_DOWN_MASK and the release carries none, as a real click would.
        mouse(MouseEvent.MOUSE_MOVED, at, 0, 0);
        mouse(MouseEvent.MOUSE_PRESSED, at, 1, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, at, 1, 0);
    }

    static void drag(int[] from, int[] to) throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, from, 0, 0);
        mouse(MouseEvent.MOUSE_PRESSED, from, 1, InputEvent.BUTTON1_DOWN_MASK);
        // One drag step at the midpoint before the end point: from (100, 200) to (140, 260) it
        // passes (120, 230). The release then comes at the end point.
        mouse(MouseEvent.MOUSE_DRAGGED, new int[] {(from[0] + to[0]) / 2, (from[1] + to[1]) / 2}, 0, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, to, 0, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, to, 1, 0);
    }

    /** Ctrl+1 (Material > New), then the material is set down with a click at the cell. */
    static Material newMaterial(int column, int row) throws Exception {
        // Material > New only arms the placement. The contextual menu test shows doc.flags at 1
        // until the canvas click sets the material down.
        menu(frame.applyItem);
        Ui.settle();
        click(cell(column, row));
        Ui.settle();
        Page p = current();
        // The new material is appended to the boxes of the page shown, so the last element is the
        // one just placed.
        return Ui.call(() -> (Material) p.boxes.lastElement());
    }

    @Test
    public void pageNewInsertsAPageWhereTheUserChoseAndShowsIt() throws Exception {
        MaketDocument doc = newDocument(2);
        Page first = (Page) doc.frames.elementAt(0);
        Page second = (Page) doc.frames.elementAt(1);
        // addItem opens the modal InsertDialog, so the click is queued and the dialog is fetched
        // afterwards.
        menu(frame.addItem);
        InsertDialog d = (InsertDialog) Ui.dialog("");
        // The spinner starts at the selected block of the current group plus 2. With page 1 shown,
        // that block index is 0, so the start is 0 + 2 = 2.
        assertEquals(2, Ui.call(() -> d.positionSpinner.getValue()));
        // Insert uses target index 2 - 1 = 1: the new page goes in front of the second, first
        // stays at 0 and second moves to 2.
        Ui.later(d.insertButton::doClick);
        Ui.settle();
        assertEquals(3, doc.frames.size());
        assertSame(first, doc.frames.elementAt(0));
        assertSame(second, doc.frames.elementAt(2));
        Page added = (Page) doc.frames.elementAt(1);
        // InsertDialog sets resultIndex to the frames index of the page plus 1, so the page
        // spinner shows 1 + 1 = 2.
        assertEquals(2, Ui.call(() -> frame.pageSpinner.getValue()));
        assertSame(added, current());
        assertSame(added, doc.selectionFrame.owner);
        // kind 3 marks a selected page, against 1 for a material and 2 for an object in the tests
        // below.
        assertEquals(3, doc.selectionFrame.kind);

        menu(frame.addItem);
        InsertDialog d2 = (InsertDialog) Ui.dialog("");
        // 4 is pageCount + 1, the top of the spinner range, so the page is appended after the
        // third and ends up at index 3.
        Ui.run(() -> d2.positionSpinner.setValue(4));
        Ui.later(d2.insertButton::doClick);
        Ui.settle();
        assertEquals(4, doc.frames.size());
        assertSame(added, doc.frames.elementAt(1));
        assertEquals(4, Ui.call(() -> frame.pageSpinner.getValue()));
        assertSame(doc.frames.elementAt(3), current());

        menu(frame.addItem);
        InsertDialog d3 = (InsertDialog) Ui.dialog("");
        // Cancel leaves resultIndex at -1 and inserts nothing; the page that was shown stays
        // current.
        Ui.later(d3.cancelButton::doClick);
        Ui.settle();
        assertEquals(4, doc.frames.size());
        assertSame(doc.frames.elementAt(3), current());
    }

    @Test
    public void pageDeleteRemovesTheShownPageButNeverTheLastOne() throws Exception {
        MaketDocument doc = newDocument(2);
        Page second = (Page) doc.frames.elementAt(1);
        // Here newObjectItem, confirmed with OK, removes the page shown; the first page goes, and
        // second moves to index 0 and is shown.
        menu(frame.newObjectItem);
        confirm();
        assertEquals(1, doc.frames.size());
        assertSame(second, doc.frames.elementAt(0));
        assertSame(second, current());

        // With a single page left, the same delete-and-confirm still leaves one page.
        menu(frame.newObjectItem);
        confirm();
        assertEquals(1, doc.frames.size());
    }

    @Test
    public void materialNewIsDrawnOnThePageGridAndSelectedByClick() throws Exception {
        MaketDocument doc = newDocument(1);
        Material a = newMaterial(0, 2);
        // The click at cell row 2 gives the material a top of 1 and a left of 0, which are the
        // values checked here.
        assertEquals(0, a.left);
        assertEquals(1, a.top);
        Material b = newMaterial(1, 5);
        assertEquals(2, current().boxes.size());
        assertEquals(1, b.left);
        // Arms Material > New a third time; the release below, sent with Ctrl held and without a
        // press, has to end the placement without adding a box.
        menu(frame.applyItem);
        Ui.settle();
        int[] at = cell(1, 2);
        mouse(MouseEvent.MOUSE_MOVED, at, 0, 0);
        mouse(MouseEvent.MOUSE_RELEASED, at, 1, InputEvent.CTRL_DOWN_MASK);
        Ui.settle();
        assertEquals(2, current().boxes.size());
        // flags is back to 0, so no placement is still waiting for a click.
        assertEquals(0, doc.flags);

        click(cell(0, 2));
        Ui.settle();
        // A plain click on a material selects it as kind 1 with the material as owner.
        assertSame(a, doc.selectionFrame.owner);
        assertEquals(1, doc.selectionFrame.kind);
        click(cell(1, 5));
        Ui.settle();
        assertSame(b, doc.selectionFrame.owner);
        // Selecting b takes the selection from a; only one material is selected at a time.
        assertFalse(a.selected);
    }

    @Test
    public void pagePropertyChangesTheShownPagesGridAndMarginsAndRefusesAWrongNumber() throws Exception {
        MaketDocument doc = newDocument(2);
        Page page = current();
        // Kept so the new row height can be compared with it: doubling the rows from 10 to 20
        // should halve it, within half a pixel.
        float rowHeight = page.rowHeight;
        menu(frame.pagePropertyItem);
        PageSetupDialog2 d = (PageSetupDialog2) Ui.dialog("");
        Ui.run(() -> {
            d.nameField.setText("Front");
            d.widthField.setValue(120.0);
            d.columnsSpinner.setValue(4);
            d.rowsSpinner.setValue(20);
            d.leftMarginSpinner.setValue(5.0);
        });
        Ui.later(d.okButton::doClick);
        Ui.settle();
        assertFalse(Ui.call(d::isShowing));
        assertEquals("Front", page.title);
        assertEquals(120.0, page.contentWidthMm, 0.001);
        assertEquals(4, page.columns);
        assertEquals(20, page.rows);
        assertEquals(5.0, page.margins.leftMm, 0.001);
        assertEquals(rowHeight / 2, page.rowHeight, 0.5);
        // Total width is four columns plus the three gaps between them, for example 4 * 27 + 3 * 4
        // = 120.
        assertEquals(page.columnWidth * 4 + page.columnGap * 3, page.totalWidth, 0.001);
        // Only the page shown is changed; the second page keeps its 2 columns.
        assertEquals(2, ((Page) doc.frames.elementAt(1)).columns);

        menu(frame.pagePropertyItem);
        PageSetupDialog2 d2 = (PageSetupDialog2) Ui.dialog("");
        // "wide" is not a number, so OK brings up an error dialog and the property dialog stays
        // open.
        Ui.run(() -> d2.widthField.setText("wide"));
        Ui.later(d2.okButton::doClick);
        Dialog error = Ui.dialog("Error");
        assertTrue(Ui.call(d2::isShowing));
        Ui.click(error, "OK");
        Ui.settle();
        // a width or height that the number format takes with a grouping comma gets a message
        Ui.commit(d2.widthField, "1,200");
        Ui.click(Ui.dialog("Error"), "OK");
        Ui.commit(d2.heightField, "1,200");
        Ui.click(Ui.dialog("Error"), "OK");
        Ui.settle();
        Ui.later(d2.cancelButton::doClick);
        Ui.settle();
        // After the rejected entries, Cancel leaves the width at the 120 set before.
        assertEquals(120.0, page.contentWidthMm, 0.001);

        // fast to point keeps one row when a row is higher than the typed height
        menu(frame.pagePropertyItem);
        PageSetupDialog2 d3 = (PageSetupDialog2) Ui.dialog("");
        Ui.run(() -> {
            d3.heightField.dispatchEvent(new KeyEvent(d3.heightField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_3, '3'));
            d3.heightField.setValue(30.0);
            // With fast to point ticked, the row height comes from the height spinner (100)
            // against the typed height of 30, which, as the comment above says, leaves a single
            // row.
            d3.fastToPointCheckBox.doClick();
            d3.heightSpinner.setValue(100.0);
        });
        Ui.later(d3.okButton::doClick);
        Ui.settle();
        assertEquals(1, page.rows);
    }

    @Test
    public void materialMovesAndResizesWithTheMouseOnTheGrid() throws Exception {
        MaketDocument doc = newDocument(1);
        Material m = newMaterial(0, 2);
        click(cell(0, 2));
        Ui.settle();
        // Dragging one column right and one row down moves the material from left 0, top 1 to left
        // 1, top 2.
        drag(cell(0, 2), cell(1, 3));
        Ui.settle();
        assertEquals(1, m.left);
        assertEquals(2, m.top);
        // The selection frame follows the material's new drawn position.
        assertEquals(m.drawX, doc.selectionFrame.x, 0.001);

        // Bottom-right corner of the drawn material, where the drag resizes the box rather than
        // moving it.
        int[] corner = Ui.call(() -> new int[] {(int) (m.drawX + m.drawWidth), (int) (m.drawY + m.drawHeight)});
        Page p = current();
        // Pulls the corner down by 1.5 rows; the material keeps its left and ends with a height of
        // 5, and no placement is left pending.
        drag(corner, new int[] {corner[0], (int) (corner[1] + 1.5 * p.rowHeight)});
        Ui.settle();
        assertEquals(1, m.left);
        assertEquals(5, m.height);
        assertEquals(0, doc.flags);
    }

    @Test
    public void materialDeleteAsksAndRemovesOnlyTheSelectedMaterial() throws Exception {
        MaketDocument doc = newDocument(1);
        Material a = newMaterial(0, 2);
        Material b = newMaterial(1, 6);
        click(cell(0, 2));
        Ui.settle();
        menu(frame.deleteItem);
        Dialog d = Ui.dialog("Warning");
        // Cancel on the warning leaves both materials in place.
        Ui.click(d, "Cancel");
        Ui.settle();
        assertEquals(2, current().boxes.size());

        menu(frame.deleteItem);
        confirm();
        assertEquals(1, current().boxes.size());
        // Only the selected material goes: b shifts to index 0, the selection falls back to the
        // page (kind 3) and Delete is disabled while no material is selected.
        assertSame(b, current().boxes.elementAt(0));
        assertEquals(3, doc.selectionFrame.kind);
        assertFalse(Ui.call(frame.deleteItem::isEnabled));
    }

    @Test
    public void materialPropertyKeepsNameBordersAndFill() throws Exception {
        MaketDocument doc = newDocument(1);
        Material m = newMaterial(0, 2);
        click(cell(0, 2));
        Ui.settle();
        menu(frame.materialPropertyItem);
        LineStyleDialog d = (LineStyleDialog) Ui.dialog("");
        // the width spinner's arrow steps the width by a quarter
        assertEquals(m.outlineStyle.lineWidth + 0.25, ((Number) Ui.call(d.widthSpinner::getNextValue)).doubleValue(), 0.001);
        Ui.run(() -> {
            d.nameField.setText("Headline");
            d.descriptionArea.setText("top story");
            d.borderLeftToggle.setSelected(true);
            d.borderTopToggle.setSelected(false);
            d.strokeStyleCombo.setSelectedIndex(1);
            d.miterJoinToggle.setSelected(true);
            d.widthSpinner.setValue(2.0f);
            // Each box is clicked only when it is in the other state, so whatever the dialog
            // loaded, it ends with transparent off and visible as general on.
            if (d.transparentCheckBox.isSelected()) {
                d.transparentCheckBox.doClick();
            }
            if (!d.visibleAsGeneralCheckBox.isSelected()) {
                d.visibleAsGeneralCheckBox.doClick();
            }
        });
        Ui.later(d.changeBrushColorButton::doClick);
        // The colour chooser is found by its localized title from the frame's bundle, and its
        // first JColorChooser is set to yellow.
        Dialog chooser = Ui.dialog(frame.messages.getString("ChooseColor"));
        JColorChooser cc = Ui.findAll(chooser, JColorChooser.class).get(0);
        Ui.run(() -> cc.setColor(java.awt.Color.YELLOW));
        Ui.click(chooser, "OK");
        Ui.settle();
        Ui.later(d.okButton::doClick);
        Ui.settle();
        assertEquals("Headline", m.type);
        assertEquals("top story", m.caption);
        assertEquals(2.0f, m.outlineStyle.lineWidth, 0.001);
        assertEquals(java.awt.Color.YELLOW, m.outlineStyle.backgroundColor);
        assertTrue(m.outlineStyle.borderLeft);
        assertFalse(m.outlineStyle.borderTop);
        EditCanvas c = canvas();
        int[] inside = cell(0, 2);
        // Paints the whole canvas into an offscreen image and samples the pixel inside the
        // material. With transparency off, it must be the chosen yellow fill.
        int rgb = Ui.call(() -> {
            java.awt.image.BufferedImage shot = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            c.paint(shot.getGraphics());
            return shot.getRGB(inside[0], inside[1]);
        });
        assertEquals(java.awt.Color.YELLOW.getRGB(), rgb);
        // drawing the dashed border keeps the join the user chose
        assertEquals(0, m.style.join);
    }

    /**
     * Clicks the "Object" check box until the document is in the wanted mode (a new document can
     * start with the box still ticked from the last one, so that may take two clicks).
     */
    static void objectMode(boolean on) throws Exception {
        // Stops once both the document's readOnly flag and the box show the wanted mode, and
        // clicks at most twice; the assertions after the loop catch a mode that did not change.
        for (int i = 0; i < 2 && Ui.call(() -> frame.document.readOnly != on || frame.checkBox.isSelected() != on); i++) {
            Ui.later(frame.checkBox::doClick);
            Ui.settle();
        }
        assertEquals(on, Ui.call(frame.checkBox::isSelected));
        assertEquals(on, frame.document.readOnly);
    }

    /** Ctrl+2 (Object > New) with the material selected, then the object is set down with a click at the cell. */
    static LayoutBlock newObject(Material m, int column, int row) throws Exception {
        // Object > New needs the material selected, which every caller does with a click first;
        // the second click sets the object down inside it.
        menu(frame.newObjectItem2);
        Ui.settle();
        click(cell(column, row));
        Ui.settle();
        // The new object is the last item of the material.
        return Ui.call(() -> (LayoutBlock) m.items.lastElement());
    }

    /** The text of a block as its character layout holds it. */
    static String text(LayoutBlock b) throws Exception {
        return Ui.call(() -> {
            StringBuilder sb = new StringBuilder();
            // Builds the string from the kind of each Handle, in the order of the layout's chars.
            for (Object h : b.textLayout.chars) {
                sb.append(((Handle) h).kind);
            }
            return sb.toString();
        });
    }

    @Test
    public void objectNewIsDrawnInsideTheMaterialAndDeleteRemovesIt() throws Exception {
        MaketDocument doc = newDocument(1);
        Material m = newMaterial(0, 2);
        // The material is clicked again before each Object > New so that it is the selection the
        // new object goes into.
        click(cell(0, 2));
        Ui.settle();
        LayoutBlock a = newObject(m, 0, 1);
        click(cell(0, 2));
        Ui.settle();
        LayoutBlock b = newObject(m, 0, 3);
        assertEquals(2, m.items.size());
        assertNotSame(a, b);
        assertEquals(0, a.row);
        // Clicks at cell rows 1 and 3 give the objects rows 0 and 2.
        assertEquals(2, b.row);
        assertTrue(Ui.call(frame.checkBox::isEnabled));

        menu(frame.newObjectItem2);
        Ui.settle();
        // Cell (1, 8) lies outside the material, so the click adds no object and still clears the
        // pending placement.
        click(cell(1, 8));
        Ui.settle();
        assertEquals(2, m.items.size());
        assertEquals(0, doc.flags);

        objectMode(true);
        // In object mode a click on an object selects the object itself as kind 2, not its
        // material.
        click(cell(0, 3));
        Ui.settle();
        assertSame(b, doc.selectionFrame.owner);
        assertEquals(2, doc.selectionFrame.kind);
        menu(frame.deleteObjectItem);
        confirm();
        assertEquals(1, m.items.size());
        assertSame(a, m.items.elementAt(0));
        // After the object is deleted, the selection moves to the material that held it.
        assertSame(m, doc.selectionFrame.owner);
    }

    /** A document with one material and one object in it, the object selected in object mode. */
    static LayoutBlock selectedObject() throws Exception {
        newDocument(1);
        Material m = newMaterial(0, 2);
        click(cell(0, 2));
        Ui.settle();
        LayoutBlock b = newObject(m, 0, 2);
        objectMode(true);
        // The click comes after objectMode(true), so it selects the object rather than its
        // material.
        click(cell(0, 2));
        Ui.settle();
        assertSame(b, frame.document.selectionFrame.owner);
        return b;
    }

    @Test
    public void objectPropertyLaysOutTypedTextWithBordersAndKeepsTheDocumentEditable() throws Exception {
        LayoutBlock b = selectedObject();
        MaketDocument doc = frame.document;
        menu(frame.propertyObjectItem);
        TextEditorDialog d = (TextEditorDialog) Ui.dialog("");
        assertTrue(Ui.call(d.okButton::isEnabled));
        Ui.run(() -> {
            // Runs inside Ui.run, like every change to the dialog's text pane in these tests.
            type(d, "Hello world");
            d.nameField.setText("Lead");
            // The columns spinner takes the count as a String.
            d.columnsSpinner.setValue("1");
            d.borderLeftToggle.setSelected(true);
            d.borderBottomToggle.setSelected(true);
            d.borderTopToggle.setSelected(false);
        });
        Ui.later(d.okButton::doClick);
        Ui.settle();
        assertFalse(Ui.call(d::isShowing));
        assertTrue(text(b).startsWith("Hello world"));
        Band line = (Band) b.textLayout.lines.elementAt(0);
        // Each character on the first line sits right of the one before it, so the text was really
        // laid out and not left at x 0.
        for (int i = line.start + 1; i < line.start + "Hello world".length(); i++) {
            assertTrue(((Handle) b.textLayout.chars.elementAt(i)).x > ((Handle) b.textLayout.chars.elementAt(i - 1)).x);
        }
        assertEquals("Lead", b.text);
        assertTrue(b.fillStyle.borderLeft);
        assertTrue(b.fillStyle.borderBottom);
        assertFalse(b.fillStyle.borderTop);
        assertTrue(b.cellCount > 0);
        // After OK the document is not flagged as modified, is flagged as missing a font, and Save
        // stays enabled.
        assertFalse(doc.modified);
        assertTrue(doc.fontMissing);
        assertTrue(Ui.call(frame.saveItem::isEnabled));

        // closed by its window, the dialog gives the document back its zoom
        Ui.run(() -> frame.scaleCombo.setSelectedIndex(0));
        Ui.settle();
        menu(frame.propertyObjectItem);
        TextEditorDialog d2 = (TextEditorDialog) Ui.dialog("");
        // A WINDOW_CLOSING event closes the dialog the way the window's close button would,
        // without OK or Cancel.
        Ui.run(() -> d2.dispatchEvent(new java.awt.event.WindowEvent(d2, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        Ui.settle();
        assertFalse(Ui.call(d2::isShowing));
        assertEquals(2.0, doc.scaleFactor, 0.0001);
    }

    @Test
    public void objectTextWrapsAtTheRightEdgeAndTheNextParagraphContinuesInItsColumn() throws Exception {
        newDocument(1);
        Material m = newMaterial(0, 2);
        click(cell(0, 2));
        Ui.settle();
        Page p = current();
        int[] corner = Ui.call(() -> new int[] {(int) (m.drawX + m.drawWidth), (int) (m.drawY + m.drawHeight)});
        // Widens the material by one column, columnGap + columnWidth, so that an object can span
        // two columns.
        drag(corner, new int[] {(int) (corner[0] + p.columnGap + p.columnWidth), corner[1]});
        Ui.settle();
        click(cell(0, 2));
        Ui.settle();
        LayoutBlock b = newObject(m, 0, 2);
        objectMode(true);
        click(cell(0, 2));
        Ui.settle();
        int[] bc = Ui.call(() -> new int[] {(int) (b.x + b.width), (int) (b.y + b.height)});
        // Widens the object by one column and pulls it down by 0.6 of a row so that it gets a
        // second row.
        drag(bc, new int[] {(int) (bc[0] + p.columnGap + p.columnWidth), (int) (bc[1] + 0.6 * p.rowHeight)});
        Ui.settle();
        editObject(d -> {
            d.columnsSpinner.setValue("2");
            type(d, "Verify print: hello from page one.\nTwo");
        });
        Band first = (Band) b.textLayout.lines.elementAt(0);
        Figure row = (Figure) first.cells.elementAt(0);
        Figure wrapped = (Figure) first.cells.elementAt(1);
        assertTrue(row.order > row.start);
        // The wrapped cell starts at the character where the first one ends, so no character is
        // lost or repeated at the break.
        assertEquals(row.order, wrapped.start);
        // A character's x is counted from its own cell, so the first character of the wrapped cell
        // has x 0.
        assertEquals(0, ((Handle) b.textLayout.chars.elementAt(wrapped.start)).x, 0.001);
        Figure last = (Figure) first.cells.lastElement();
        Figure next = (Figure) ((Band) b.textLayout.lines.elementAt(1)).cells.elementAt(0);
        assertTrue(last.offsetX > 0);
        // The last cell of the first paragraph is in the second column (offsetX above 0), and the
        // next paragraph goes on in that same column, lower down.
        assertEquals(last.offsetX, next.offsetX, 0.001);
        assertTrue(next.offsetY > last.offsetY);
        // each cell names its own line, whose paragraph style gives the font it is painted in
        assertEquals(0, last.lineIndex);
        assertEquals(1, next.lineIndex);
    }

    @Test
    public void objectPropertyCalculatesTheFillFigure() throws Exception {
        LayoutBlock b = selectedObject();
        menu(frame.propertyObjectItem);
        TextEditorDialog d = (TextEditorDialog) Ui.dialog("");
        Ui.run(() -> {
            type(d, "One line of text\nand another one");
            d.columnsSpinner.setValue("1");
        });
        // Calculate fills the object's cell count and shows that number in breakLabel, and does
        // this before OK is pressed.
        Ui.later(d.calculateButton::doClick);
        Ui.settle();
        assertTrue(b.cellCount > 0);
        assertEquals(Integer.toString(b.cellCount), Ui.call(d.breakLabel::getText));
        Ui.later(d.okButton::doClick);
        Ui.settle();
    }

    @Test
    public void objectPropertyPlacesAnImageAndCutsItInTheImageEditor() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("edit10").toFile();
        java.io.File picture = new java.io.File(dir, "picture.png");
        // A 400 x 300 black PNG in a fresh temporary directory gives the editor a known width to
        // cut from.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "png", picture);
        java.io.File cut = new java.io.File(dir, "cut.png");

        LayoutBlock b = selectedObject();
        menu(frame.propertyObjectItem);
        TextEditorDialog d = (TextEditorDialog) Ui.dialog("");
        Ui.run(() -> d.columnsSpinner.setValue("1"));
        Ui.later(d.chooseImageButton::doClick);
        // Answers the file chooser opened by the queued click with this file.
        Ui.approveFile(picture);
        Ui.settle();
        assertEquals(picture.getPath(), Ui.call(d.imagePathField::getText));
        assertTrue(Ui.call(d.editImageButton::isEnabled));

        Ui.later(d.editImageButton::doClick);
        ImageEditDialog editor = (ImageEditDialog) Ui.dialog(frame.messages.getString("EditImg"));
        // Waits until the editor has loaded the image and set up a crop rectangle, since the width
        // is read from that rectangle.
        Ui.waitFor(() -> editor.imagePanel.buffer != null && editor.imagePanel.cropRect.width > 0);
        // the selection made smaller
        int base = Ui.call(() -> editor.imagePanel.cropRect.width);
        Ui.run(() -> {
            // widthDelta is applied when the panel repaints, so the test waits until the crop
            // width has gone down by exactly 20.
            editor.imagePanel.widthDelta = -20;
            editor.imagePanel.repaint();
        });
        Ui.waitFor(() -> editor.imagePanel.cropRect.width == base - 20);
        int cutWidth = base - 20;
        Ui.later(editor.cutButton::doClick);
        Ui.settle();
        // The cut image takes the width of the selection, base - 20.
        assertEquals(cutWidth, Ui.call(() -> editor.image.getWidth(null)).intValue());
        // a second cut stays within the cut image
        Ui.run(editor.cutButton::doClick);
        Ui.settle();
        assertEquals(cutWidth, Ui.call(() -> editor.image.getWidth(null)).intValue());
        // Saving as PNG makes the image path field of the object dialog point at the cut file.
        Ui.later(editor.saveButton::doClick);
        Ui.approveFile(cut, "PNG");
        Ui.settle();
        Ui.later(editor.exitButton::doClick);
        Ui.settle();
        assertEquals(cut.getPath(), Ui.call(d.imagePathField::getText));
        // The saved file has the cut width too, not the 400 of the source picture.
        assertEquals(cutWidth, javax.imageio.ImageIO.read(cut).getWidth());

        Ui.run(() -> d.drawImageCheckBox.setSelected(true));
        Ui.later(d.okButton::doClick);
        Ui.settle();
        // With drawImageCheckBox ticked, OK gives the object the cut file as its image source and
        // loads the image.
        assertEquals(cut.getPath(), b.imageSource.path);
        assertNotNull(b.image);
    }

    static void pressKey(int code) throws Exception {
        EditCanvas c = canvas();
        // Sends only KEY_PRESSED with no modifiers and CHAR_UNDEFINED, so the canvas sees the key
        // code alone.
        Ui.run(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
        Ui.settle();
    }

    @Test
    public void objectCheckBoxAndKeyASwitchBetweenMaterialAndObjectSelection() throws Exception {
        MaketDocument doc = newDocument(1);
        Material m = newMaterial(0, 2);
        click(cell(0, 2));
        Ui.settle();
        // While the material has no object the Object box is disabled, and key A leaves the
        // document out of object mode.
        assertFalse(Ui.call(frame.checkBox::isEnabled));
        pressKey(KeyEvent.VK_A);
        assertFalse(doc.readOnly);

        LayoutBlock b = newObject(m, 0, 2);
        objectMode(false);
        click(cell(0, 2));
        Ui.settle();
        assertSame(m, doc.selectionFrame.owner);
        pressKey(KeyEvent.VK_A);
        // With an object in the material, key A switches to object mode and ticks the box.
        assertTrue(doc.readOnly);
        assertTrue(Ui.call(frame.checkBox::isSelected));
        click(cell(0, 2));
        Ui.settle();
        assertSame(b, doc.selectionFrame.owner);
        pressKey(KeyEvent.VK_A);
        assertFalse(doc.readOnly);
        // Pressed with an object selected, A leaves object mode and selects the owning material as
        // kind 1.
        assertSame(m, doc.selectionFrame.owner);
        assertEquals(1, doc.selectionFrame.kind);
    }

    @Test
    public void canvasPopupMenuActsOnTheSelection() throws Exception {
        MaketDocument doc = newDocument(1);
        Material m = newMaterial(0, 2);
        click(cell(0, 2));
        Ui.settle();
        objectMode(false);
        int[] at = cell(0, 2);
        EditCanvas c = canvas();
        // A right-button press flagged as popup trigger opens the canvas menu over the material.
        Ui.run(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, at[0], at[1], 1, true, MouseEvent.BUTTON3)));
        Ui.settle();
        assertTrue(Ui.call(frame.contextMenu::isShowing));
        String property = frame.messages.getString("Prop") + " " + frame.messages.getString("materiala");
        // The property entry is labelled from the bundle as "Prop" and "materiala" joined by a
        // space, for a material selection.
        assertEquals(property, Ui.call(frame.contextPropertyItem::getText));
        Ui.run(() -> frame.contextMenu.setVisible(false));

        menu(frame.contextPropertyItem);
        LineStyleDialog d = (LineStyleDialog) Ui.dialog("");
        Ui.run(() -> d.nameField.setText("Box"));
        Ui.later(d.okButton::doClick);
        Ui.settle();
        assertEquals("Box", m.type);

        menu(frame.contextNewItem);
        Ui.settle();
        // The contextual New arms placement like Material > New, with flags at 1 until the canvas
        // click.
        assertEquals(1, doc.flags);
        click(cell(1, 6));
        Ui.settle();
        assertEquals(2, current().boxes.size());
        Material second = (Material) current().boxes.elementAt(1);

        click(cell(0, 2));
        Ui.settle();
        menu(frame.contextDeleteItem);
        confirm();
        assertEquals(1, current().boxes.size());
        // Deleting through the contextual menu removes the first material, so second moves to
        // index 0.
        assertSame(second, current().boxes.elementAt(0));

        click(cell(1, 6));
        Ui.settle();
        menu(frame.templateItem2);
        TemplateDialog t = (TemplateDialog) Ui.dialog("");
        // templateItem2 opens the template dialog with the material template title; the dialog is
        // disposed directly, without any button.
        assertEquals(frame.messages.getString("MaterialTemplate"), Ui.call(t::getTitle));
        Ui.run(t::dispose);
        Ui.settle();
    }

    /** A document with one material and two objects in it, on rows 1 and 3, in object mode. */
    static LayoutBlock[] twoObjects() throws Exception {
        newDocument(1);
        Material m = newMaterial(0, 2);
        click(cell(0, 2));
        Ui.settle();
        LayoutBlock a = newObject(m, 0, 1);
        click(cell(0, 2));
        Ui.settle();
        LayoutBlock b = newObject(m, 0, 3);
        objectMode(true);
        return new LayoutBlock[] {a, b};
    }

    @Test
    public void textThreadLinksOneObjectOnToTheNextAndUnlinks() throws Exception {
        LayoutBlock[] two = twoObjects();
        LayoutBlock a = two[0], b = two[1];
        MaketDocument doc = frame.document;
        click(cell(0, 1));
        Ui.settle();
        assertSame(a, doc.selectionFrame.owner);
        assertTrue(Ui.call(frame.editToggle::isEnabled));
        // The edit toggle starts a link from the selected object, held in movingBlock until the
        // next object is clicked.
        Ui.later(frame.editToggle::doClick);
        Ui.settle();
        assertSame(a, doc.movingBlock);
        click(cell(0, 3));
        Ui.settle();
        assertSame(b, Ui.call(() -> a.next));
        assertSame(a, b.previous);
        // The link is kept as the next and previous references, and the first block stores the
        // uuid of the second in footerText.
        assertEquals(b.uuid, a.footerText);
        // Linked blocks share one text layout, so the text runs on from a into b.
        assertSame(a.textLayout, b.textLayout);
        assertNull(doc.movingBlock);

        click(cell(0, 1));
        Ui.settle();
        assertTrue(Ui.call(frame.deleteButton::isEnabled));
        // The delete button, with a selected, breaks the link and gives each block its own layout
        // again.
        Ui.later(frame.deleteButton::doClick);
        Ui.settle();
        assertNull(a.next);
        assertNull(b.previous);
        assertNotSame(a.textLayout, b.textLayout);
    }

    @Test
    public void threadedTextIsSavedAndOpensLaidOutOverBothObjects() throws Exception {
        LayoutBlock[] two = twoObjects();
        MaketDocument doc = frame.document;
        click(cell(0, 3));
        Ui.settle();
        // b gets its column setting before the link is made, and a then gets the text that will
        // flow on into b.
        editObject(d -> d.columnsSpinner.setValue("1"));
        click(cell(0, 1));
        Ui.settle();
        editObject(d -> {
            d.columnsSpinner.setValue("1");
            type(d, "The night ferry left the pier on time. Fog over the hills. Light wind from the north.");
        });
        // Links a to b as in the test above: the toggle, then a click on b.
        Ui.later(frame.editToggle::doClick);
        Ui.settle();
        click(cell(0, 3));
        Ui.settle();
        assertSame(two[1], Ui.call(() -> two[0].next));
        // A fresh temporary directory, so the save never meets an existing file.
        java.io.File f = new java.io.File(java.nio.file.Files.createTempDirectory("chain").toFile(), "chain.am");
        Ui.later(frame.saveAsItem::doClick);
        Ui.approveFile(f);
        Ui.settle();
        Ui.later(frame.openItem::doClick);
        Ui.approveFile(f);
        Ui.settle();
        // Opening the file puts a new document in the frame, so the blocks below come from the
        // file, not from memory.
        assertNotSame(doc, frame.document);
        Material back = (Material) current().boxes.elementAt(0);
        LayoutBlock a = (LayoutBlock) back.items.elementAt(0), b = (LayoutBlock) back.items.elementAt(1);
        // Painting lays the chain out through its first block, whose next is null meanwhile, so
        // the links and cells are read on the event thread.
        assertSame(b, Ui.call(() -> a.next));
        // b's first region has laid-out cells, so text from a reached b after the reload.
        assertFalse(Ui.call(() -> ((Selection) b.regions.elementAt(0)).elements.isEmpty()));
    }

    /** Opens Object > Property on the selected block, runs the work on its dialog and presses OK. */
    static void editObject(java.util.function.Consumer<TextEditorDialog> work) throws Exception {
        menu(frame.propertyObjectItem);
        TextEditorDialog d = (TextEditorDialog) Ui.dialog("");
        // The work runs inside Ui.run and is settled before OK, so its changes are in the dialog
        // when OK reads it.
        Ui.run(() -> work.accept(d));
        Ui.settle();
        Ui.later(d.okButton::doClick);
        Ui.settle();
    }

    static void type(TextEditorDialog d, String text) {
        try {
            // Inserts at offset 0, in front of any text the pane already holds; the checked
            // exception is wrapped so that the helper can be used inside lambdas.
            d.textPane.getDocument().insertString(0, text, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void characterStyleNewAndChangedIsKeptAndUsedByTheTextThatNamesIt() throws Exception {
        LayoutBlock b = selectedObject();
        MaketDocument doc = frame.document;
        editObject(d -> {
            d.columnsSpinner.setValue("1");
            type(d, "Hello");
        });

        menu(frame.characterPropertyItem);
        TemplateDialog t = (TemplateDialog) Ui.dialog("");
        Ui.run(() -> t.templateList.setSelectedIndex(0));
        // The first style in the list cannot be deleted, so its delete button is disabled.
        assertFalse(Ui.call(t.deleteButton::isEnabled));
        // OK on the template dialog opens the style dialog for a new style, found by its localized
        // "Style" title.
        Ui.later(t.okButton::doClick);
        FontDialog f = (FontDialog) Ui.dialog(frame.messages.getString("Style"));
        Ui.run(() -> {
            f.nameField.setText("Big");
            f.sizeSpinner.setValue(12);
        });
        Ui.later(f.okButton::doClick);
        Ui.settle();
        // The new style is appended to characterStyles and the template list selects it.
        int big = doc.characterStyles.size() - 1;
        assertEquals("Big", ((CharStyle) doc.characterStyles.elementAt(big)).name);
        assertEquals(big, Ui.call(t.templateList::getSelectedIndex).intValue());
        Ui.later(t.cancelButton::doClick);
        Ui.settle();

        editObject(d -> {
            // Selects the five characters of "Hello" so that the combo applies "Big" to all of
            // them.
            d.textPane.select(0, 5);
            d.charStyleCombo.setSelectedItem("Big");
        });
        Handle h = (Handle) b.textLayout.chars.elementAt(0);
        assertEquals(big, h.index);
        // y at size 12; once the style grows to 30 (2.5 times), y must be more than twice this
        // value.
        float ascent = h.y;

        menu(frame.characterPropertyItem);
        TemplateDialog t2 = (TemplateDialog) Ui.dialog("");
        Ui.run(() -> t2.templateList.setSelectedIndex(big));
        Ui.later(t2.propertyButton::doClick);
        FontDialog f2 = (FontDialog) Ui.dialog(frame.messages.getString("Style"));
        Ui.run(() -> f2.sizeSpinner.setValue(30));
        Ui.later(f2.okButton::doClick);
        Ui.settle();
        Ui.later(t2.cancelButton::doClick);
        Ui.settle();
        // Changing the style through its property button updates that same entry, not a copy.
        assertEquals(30f, ((CharStyle) doc.characterStyles.elementAt(big)).fontSize, 0.001);
        h = (Handle) b.textLayout.chars.elementAt(0);
        // The character keeps its style index after the change, and its layout picks up the new
        // size.
        assertEquals(big, h.index);
        assertTrue(h.y > ascent * 2);

        // a character typed after the first one takes that one's style
        editObject(d -> {
            try {
                d.textPane.getDocument().insertString(1, "x", null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The inserted x at offset 1 gets the style index of the character before it.
        assertEquals(big, ((Handle) b.textLayout.chars.elementAt(1)).index);
    }

    @Test
    public void paragraphStyleNewIsKeptAndUsedByTheParagraphThatNamesIt() throws Exception {
        LayoutBlock b = selectedObject();
        MaketDocument doc = frame.document;
        editObject(d -> {
            d.columnsSpinner.setValue("1");
            type(d, "Title");
        });
        menu(frame.paragraphPropertyItem);
        TemplateDialog t = (TemplateDialog) Ui.dialog("");
        Ui.later(t.okButton::doClick);
        StyleDialog s = (StyleDialog) Ui.dialog(frame.messages.getString("Style"));
        // The new size is set before the spacing check, which reads the spacing spinner's next
        // value.
        Ui.run(() -> s.fontSizeSpinner.setValue(24));
        // the spacing follows the size at 1.2 times and its arrow still steps it
        assertEquals(24 * 1.2 + 0.1, ((Number) Ui.call(s.spacingSpinner::getNextValue)).doubleValue(), 0.001);
        Ui.run(() -> {
            s.nameField.setText("Head");
            s.boldToggle.setSelected(true);
        });
        Ui.later(s.okButton::doClick);
        Ui.settle();
        int head = doc.paragraphStyles.size() - 1;
        ParStyle style = (ParStyle) doc.paragraphStyles.elementAt(head);
        assertEquals("Head", style.name);
        // The size typed into fontSizeSpinner is read back from spaceBefore.
        assertEquals(24f, style.spaceBefore, 0.001);
        // The bold toggle sets bit 0 of alignment.
        assertEquals(1, style.alignment & 1);
        Ui.later(t.cancelButton::doClick);
        Ui.settle();

        editObject(d -> {
            // With the caret inside "Title", the combo applies the style to that paragraph.
            d.textPane.setCaretPosition(2);
            d.paragraphStyleCombo.setSelectedItem("Head");
        });
        // A line's index is its paragraph style's position in paragraphStyles.
        assertEquals(head, ((Band) b.textLayout.lines.elementAt(0)).index);

        // a style deleted before the one that the paragraph and the object use leaves both on it
        menu(frame.paragraphPropertyItem);
        TemplateDialog t2 = (TemplateDialog) Ui.dialog("");
        Ui.later(t2.okButton::doClick);
        StyleDialog s2 = (StyleDialog) Ui.dialog(frame.messages.getString("Style"));
        Ui.run(() -> s2.nameField.setText("Tail"));
        Ui.later(s2.okButton::doClick);
        Ui.settle();
        Ui.later(t2.cancelButton::doClick);
        Ui.settle();
        editObject(d -> {
            d.textPane.setCaretPosition(2);
            d.paragraphStyleCombo.setSelectedItem("Tail");
            // paragraphStyleCombo sets the style of the line, and styleCombo sets the paragraph
            // style of the object's page.
            d.styleCombo.setSelectedItem("Tail");
        });
        menu(frame.paragraphPropertyItem);
        TemplateDialog t3 = (TemplateDialog) Ui.dialog("");
        Ui.run(() -> t3.templateList.setSelectedIndex(head));
        Ui.later(t3.deleteButton::doClick);
        // The deletion asks for confirmation under the "Warning" title, answered with the helper
        // from FileJobsTest.
        FileJobsTest.answer("Warning");
        Ui.later(t3.cancelButton::doClick);
        Ui.settle();
        // "Head" sat before "Tail", so deleting it moves "Tail" down by one; both the line's index
        // and the page's index still name it.
        assertEquals("Tail", ((ParStyle) doc.paragraphStyles.elementAt(((Band) b.textLayout.lines.elementAt(0)).index)).name);
        assertEquals("Tail", ((ParStyle) doc.paragraphStyles.elementAt(b.page.paragraphStyle)).name);
    }

    /** Clicks the page tree on the node at the given child indexes below the root. */
    static void clickTree(int... path) throws Exception {
        JTree tree = frame.pageTree;
        java.awt.Rectangle r = Ui.call(() -> {
            // Walks from the root through the child indexes; clickTree(1, 0) picks child 0 of the
            // root's child 1.
            Object node = tree.getModel().getRoot();
            Object[] nodes = new Object[path.length + 1];
            nodes[0] = node;
            for (int i = 0; i < path.length; i++) {
                node = tree.getModel().getChild(node, path[i]);
                nodes[i + 1] = node;
            }
            javax.swing.tree.TreePath tp = new javax.swing.tree.TreePath(nodes);
            // The parent path is expanded and the node scrolled into view first, since
            // getPathBounds works only for a node that is laid out.
            tree.expandPath(tp.getParentPath());
            tree.scrollPathToVisible(tp);
            return tree.getPathBounds(tp);
        });
        int x = r.x + r.width / 2;
        int y = r.y + r.height / 2;
        // Press, release and click at the middle of the node's bounds, with the button mask on the
        // press alone.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            Ui.run(() -> tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(),
                    id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1)));
        }
        Ui.settle();
    }

    @Test
    public void pageSpinnerAndPageTreeShowTheChosenPage() throws Exception {
        MaketDocument doc = newDocument(3);
        Ui.run(() -> frame.pageSpinner.setValue(3));
        Ui.settle();
        // Spinner value 3 shows the third page, with frames index 2, and its group is on the
        // canvas.
        assertEquals(2, doc.getCurrentItemIndex());
        assertSame(doc.frames.elementAt(2), doc.selectionFrame.owner);
        assertSame(doc.pages.elementAt(2), canvas().document);

        // Node (1, 0) is the page under the second group; clicking it shows page index 1 and sets
        // the spinner to 2.
        clickTree(1, 0);
        assertEquals(1, doc.getCurrentItemIndex());
        assertEquals(2, Ui.call(frame.pageSpinner::getValue));
        assertSame(doc.frames.elementAt(1), doc.selectionFrame.owner);
        assertSame(doc.pages.elementAt(1), canvas().document);
    }

    @Test
    public void treeUpAndDownButtonsMoveTheSelectedNode() throws Exception {
        MaketDocument doc = newDocument(3);
        Object first = doc.pages.elementAt(0);
        Object third = doc.pages.elementAt(2);
        clickTree(2);
        assertTrue(Ui.call(frame.upButton::isEnabled));
        // The third node is last, so it can move up but not down.
        assertFalse(Ui.call(frame.downButton::isEnabled));
        Ui.later(frame.upButton::doClick);
        Ui.settle();
        assertSame(third, doc.pages.elementAt(1));
        assertSame(first, doc.pages.elementAt(0));
        // After moving up, the group is second and the current page index follows it to 1.
        assertEquals(1, doc.currentPageIndex);
        assertSame(third, canvas().document);

        Material a = newMaterial(0, 2);
        Material b = newMaterial(1, 6);
        int page = Ui.call(() -> doc.currentPageIndex);
        // The path page, 0, 1 goes through the group and its first child to the second material,
        // b.
        clickTree(page, 0, 1);
        assertSame(b, doc.selectionFrame.owner);
        Ui.later(frame.upButton::doClick);
        Ui.settle();
        // Up moves b in front of a in the page's boxes.
        assertSame(b, current().boxes.elementAt(0));
        clickTree(page, 0, 0);
        // The first node has nothing above it, so Up is disabled and Down moves b back behind a.
        assertFalse(Ui.call(frame.upButton::isEnabled));
        Ui.later(frame.downButton::doClick);
        Ui.settle();
        assertSame(b, current().boxes.elementAt(1));
        assertSame(a, current().boxes.elementAt(0));
    }

    @Test
    public void zoomBoxScalesFrom200To25PercentAndFitsWidthAndPage() throws Exception {
        MaketDocument doc = newDocument(1);
        double[] expected = {2.0, 1.5, 1.0, 0.75, 0.5, 0.25};
        for (int i = 0; i < expected.length; i++) {
            int index = i;
            Ui.run(() -> frame.scaleCombo.setSelectedIndex(index));
            Ui.settle();
            assertEquals(expected[i], doc.scaleFactor, 0.0001);
            // fontStyle holds the index picked in the zoom box, 0 to 5 for 200% down to 25%.
            assertEquals(i, doc.fontStyle);
        }
        JScrollPane view = Ui.call(() -> doc.maketFrame.scrollPane);
        Group group = (Group) doc.pages.elementAt(0);
        // Fit width is tried after 50% and after 200%, so it must not depend on the zoom it starts
        // from.
        for (int before : new int[] {4, 0}) {
            Ui.run(() -> frame.scaleCombo.setSelectedIndex(before));
            Ui.settle();
            Ui.run(() -> frame.scaleCombo.setSelectedIndex(6));
            Ui.settle();
            assertEquals(6, doc.fontStyle);
            double share = Ui.call(() -> group.startX / view.getWidth());
            // After fit width, the group's startX takes between 80% and all of the view's width.
            assertTrue("page takes " + share + " of the view", share > 0.8 && share <= 1.0);
        }
        Ui.run(() -> frame.scaleCombo.setSelectedIndex(7));
        Ui.settle();
        assertEquals(7, doc.fontStyle);
        // Fit page keeps startX and startY within the view's width and height.
        assertTrue(Ui.call(() -> group.startX <= view.getWidth() && group.startY <= view.getHeight()));
        Ui.run(() -> frame.scaleCombo.setSelectedIndex(2));
        Ui.settle();
        assertEquals(1.0, doc.scaleFactor, 0.0001);
    }

    /** Option > Property with the "ShowUnion" box (the debug mode) set as given. */
    static void debugMode(boolean on) throws Exception {
        menu(frame.optionPropertyItem);
        OptionsDialog o = (OptionsDialog) Ui.dialog("");
        // The union toggle is shown only while the box is ticked, which the assertion below
        // checks.
        Ui.run(() -> o.showUnionBox.setSelected(on));
        Ui.later(o.okButton::doClick);
        Ui.settle();
        assertEquals(on, Ui.call(frame.unionToggle::isVisible));
    }

    /** Answers the showing input question with the text, or cancels it for null. */
    static void answer(String text) throws Exception {
        // The input question is found by the Swing look and feel's default title for input
        // dialogs.
        Dialog d = Ui.dialog(UIManager.getString("OptionPane.inputDialogTitle"));
        if (text == null) {
            Ui.click(d, "Cancel");
        } else {
            // The answer goes into the first text field of that dialog.
            JTextField field = Ui.findAll(d, JTextField.class).get(0);
            Ui.run(() -> field.setText(text));
            Ui.click(d, "OK");
        }
        Ui.settle();
    }

    static Object treeSelection() throws Exception {
        // The node selected last holds a TaskEntry, and getTarget gives the model object behind
        // it.
        return Ui.call(() -> EditorFrame.TaskEntry.getTarget((EditorFrame.TaskEntry)
                ((javax.swing.tree.DefaultMutableTreeNode) frame.pageTree.getLastSelectedPathComponent()).getUserObject()));
    }

    @Test
    public void unionsToggleCollectsALayerAndTheLayerListSelectsIt() throws Exception {
        MaketDocument doc = newDocument(1);
        debugMode(true);
        try {
            Material a = newMaterial(0, 2);
            Material b = newMaterial(1, 6);
            // With the toggle on, a click adds a material to the union being collected, and
            // turning the toggle off asks for the union's name.
            Ui.later(frame.unionToggle::doClick);
            Ui.settle();
            click(cell(0, 2));
            Ui.settle();
            Ui.later(frame.unionToggle::doClick);
            answer("Front");
            // "Front" becomes layer 1 holding a, and the layer list shows both layers.
            assertEquals(2, doc.layers.size());
            Union front = (Union) doc.layers.elementAt(1);
            assertEquals("Front", front.displayName);
            assertEquals(1, front.items.size());
            assertSame(a, front.items.elementAt(0));
            assertEquals(2, Ui.call(() -> frame.pageList.getModel().getSize()).intValue());

            Ui.later(frame.unionToggle::doClick);
            Ui.settle();
            click(cell(1, 6));
            Ui.settle();
            Ui.later(frame.unionToggle::doClick);
            // Cancelling the name adds no layer, and layer 0 keeps no items.
            answer(null);
            assertEquals(2, doc.layers.size());
            assertEquals(0, ((Union) doc.layers.elementAt(0)).items.size());

            click(cell(1, 6));
            Ui.settle();
            assertSame(b, treeSelection());
            // Picking layer 1 in the list makes it current and selects its material, a, in the
            // tree.
            Ui.run(() -> frame.pageList.setSelectedIndex(1));
            Ui.settle();
            assertEquals(1, doc.currentLayerIndex);
            assertSame(a, treeSelection());

            // an object alone in its union is deleted together with that union only
            Ui.run(() -> frame.pageList.setSelectedIndex(0));
            Ui.settle();
            click(cell(1, 6));
            Ui.settle();
            LayoutBlock x = newObject(b, 1, 6);
            objectMode(true);
            Ui.later(frame.unionToggle::doClick);
            Ui.settle();
            click(cell(1, 6));
            Ui.settle();
            Ui.later(frame.unionToggle::doClick);
            answer("Text");
            // The object's union, "Text", is a third layer.
            assertEquals(3, doc.layers.size());
            click(cell(1, 6));
            Ui.settle();
            menu(frame.deleteObjectItem);
            confirm();
            assertFalse(b.items.contains(x));
            // Deleting the object also drops "Text", whose only item it was, and leaves "Front" at
            // index 1.
            assertEquals(2, doc.layers.size());
            assertSame(front, doc.layers.elementAt(1));
        } finally {
            // Runs even when an assertion fails, so later tests do not see the union toggle.
            debugMode(false);
        }
    }

    @Test
    public void clickOnTheOtherPageOfAFoldingShowsThatPage() throws Exception {
        closeDialogs();
        Ui.later(frame.newItem2::doClick);
        PageSetupDialog p = (PageSetupDialog) Ui.dialog("");
        Ui.run(() -> {
            p.countSpinner.setValue(10);
            p.gridCountSpinner.setValue(2);
            p.distanceField.setValue(4.0);
            p.widthField.setValue(100.0);
            p.heightField.setValue(100.0);
            p.pageCountSpinner.setValue(3);
            // Pairs the second page with the page at combo index 2 and adds the pair, so three
            // pages end up in two groups.
            p.pagesList.setSelectedIndex(1);
            p.pageCombo.setSelectedIndex(2);
        });
        Ui.later(p.addButton::doClick);
        Ui.settle();
        Ui.later(p.okButton::doClick);
        Ui.settle();
        MaketDocument doc = frame.document;
        assertEquals(2, doc.pages.size());
        Group folding = (Group) doc.pages.elementAt(1);
        // The second group, the folding, holds two blocks.
        assertEquals(2, folding.blockIndexes.size());

        Ui.run(() -> frame.pageSpinner.setValue(2));
        Ui.settle();
        // Page 2 shows the folding group, whose third page is on the canvas too.
        assertSame(folding, canvas().document);
        assertEquals(1, doc.getCurrentItemIndex());
        Page third = (Page) doc.frames.elementAt(2);
        int[] onThird = Ui.call(() -> new int[] {(int) (third.originX + third.margins.scaledLeft + 20),
                (int) (third.originY + third.margins.scaledTop + 20)});
        // 20 pixels inside the margins of the third page puts the click on that page, not on the
        // second.
        click(onThird);
        Ui.settle();
        assertEquals(2, doc.getCurrentItemIndex());
        assertEquals(3, Ui.call(frame.pageSpinner::getValue));
        assertSame(third, doc.selectionFrame.owner);
        Material m = newMaterial(0, 2);
        // Once the third page is current, a new material goes onto that page.
        assertSame(third, m.sheet);
    }

    @Test
    public void objectMovesAndResizesWithTheMouseInsideItsMaterial() throws Exception {
        LayoutBlock b = selectedObject();
        MaketDocument doc = frame.document;
        assertEquals(1, b.row);
        // The object set down on the material's row starts at row 1 with a height of 1 row.
        assertEquals(1, b.rows);
        Page p = current();
        int[] corner = Ui.call(() -> new int[] {(int) (b.x + b.width), (int) (b.y + b.height)});
        // Pulling the corner down by 0.6 of a row gives the object a second row.
        drag(corner, new int[] {corner[0], (int) (corner[1] + 0.6 * p.rowHeight)});
        Ui.settle();
        assertEquals(2, b.rows);
        assertEquals(b.height, doc.selectionFrame.height, 0.001);
        // A drag from the object's cell to the row above moves it to row 0 and keeps its 2 rows.
        drag(cell(0, 2), cell(0, 1));
        Ui.settle();
        assertEquals(0, b.row);
        assertEquals(2, b.rows);
        assertEquals(b.y, doc.selectionFrame.y, 0.001);
        // The selection frame follows the move, and no placement is left pending.
        assertEquals(0, doc.flags);
    }
}
