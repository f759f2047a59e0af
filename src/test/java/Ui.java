import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** Drives the program's windows from a test as a user would: clicks, modal dialogs, file choosers. */
public class Ui {

    static final long WAIT_MS = 20000;

    /** Starts the program as its main does and returns the main window once it is shown. */
    public static EditorFrame start() throws Exception {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof EditorFrame && f.isShowing()) {
                return (EditorFrame) f;
            }
        }
        EditorFrame.main(new String[0]);
        return waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof EditorFrame && f.isShowing()) {
                    return (EditorFrame) f;
                }
            }
            return null;
        });
    }

    public static <T> T waitFor(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            T value = call(probe);
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Runs on the event thread and waits for it. */
    public static <T> T call(Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(work.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    public static void run(Runnable work) throws Exception {
        call(() -> {
            work.run();
            return null;
        });
    }

    /** Starts work on the event thread without waiting, for actions that open a modal dialog. */
    public static void later(Runnable work) {
        SwingUtilities.invokeLater(work);
    }

    /** Waits for all queued events to be handled, including those of a modal dialog just closed. */
    public static void settle() throws Exception {
        run(() -> { });
        run(() -> { });
    }

    /** The showing dialog whose title contains the text (any showing dialog for null). */
    public static Dialog dialog(String title) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()
                        && (title == null || String.valueOf(((Dialog) w).getTitle()).contains(title))) {
                    return (Dialog) w;
                }
            }
            return null;
        });
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) throws Exception {
        List<T> all = findAll(root, type);
        for (T c : all) {
            if (test.test(c)) {
                return c;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " found");
    }

    public static <T extends Component> List<T> findAll(Container root, Class<T> type) throws Exception {
        return call(() -> {
            List<T> found = new ArrayList<>();
            collect(root, type, found);
            return found;
        });
    }

    private static <T extends Component> void collect(Container root, Class<T> type, List<T> found) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                collect((Container) c, type, found);
            }
        }
    }

    /** Clicks the button whose text is the given one. */
    public static void click(Container root, String text) throws Exception {
        AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
        later(b::doClick);
    }

    /** Picks the file in the file chooser dialog that is showing and approves it. */
    public static void approveFile(File file) throws Exception {
        approveFile(file, null);
    }

    /**
     * As approveFile, after choosing the chooser's file filter whose description contains the
     * text (none chosen for null).
     */
    public static void approveFile(File file, String filterText) throws Exception {
        JFileChooser chooser = showingChooser();
        later(() -> {
            for (javax.swing.filechooser.FileFilter f : chooser.getChoosableFileFilters()) {
                if (filterText != null && f.getDescription().contains(filterText)) {
                    chooser.setFileFilter(f);
                }
            }
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** The file chooser of the file dialog that is showing (waits for one). */
    public static JFileChooser showingChooser() throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    List<JFileChooser> found = new ArrayList<>();
                    collect((Container) w, JFileChooser.class, found);
                    if (!found.isEmpty()) {
                        return found.get(0);
                    }
                }
            }
            return null;
        });
    }

    /** The showing window of the type (waits for one). */
    public static <T extends Window> T showing(Class<T> type) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    /** Maket > New with pages of the given size in mm, 30 rows, 4 columns and the page count. */
    public static void newMaket(EditorFrame f, String width, String height, int pages) throws Exception {
        later(f.newItem2::doClick);
        PageSetupDialog p = showing(PageSetupDialog.class);
        run(() -> {
            p.widthField.setText(width);
            p.heightField.setText(height);
            p.countSpinner.setValue(30);
            p.gridCountSpinner.setValue(4);
            p.pageCountSpinner.setValue(pages);
        });
        later(p.okButton::doClick);
        waitFor(() -> !p.isShowing());
        settle();
    }

    /** Types the text into the field and commits it, as leaving the field does. */
    public static void commit(JFormattedTextField field, String text) {
        later(() -> {
            field.setText(text);
            try {
                field.commitEdit();
            } catch (ParseException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Presses and releases the mouse on the canvas at (x, y), as a user clicking there. */
    public static void clickAt(MaketDocument doc, float x, float y) throws Exception {
        run(() -> {
            EditCanvas c = doc.maketFrame.taskGrid;
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, (int) x, (int) y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, (int) x, (int) y, 1, false, MouseEvent.BUTTON1));
        });
        settle();
    }

    /** Material > New, then a click near the top left of the current page; returns the material. */
    public static Material placeMaterial(EditorFrame f) throws Exception {
        later(f.applyItem::doClick);
        settle();
        MaketDocument doc = f.document;
        Page p = (Page) doc.frames.elementAt(doc.getCurrentItemIndex());
        clickAt(doc, p.originX + doc.selectionFrame.width / 2 + 3, p.originY + doc.selectionFrame.height / 2 + 3);
        return (Material) p.boxes.lastElement();
    }
}
