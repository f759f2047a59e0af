/*
 * Drives the print, export, options, help, about and exit jobs of the editor window. Each test
 * starts its own window in @Before and disposes every window in @After. After each test,
 * option.dat gets back the bytes read once before the class, because the option and exit tests
 * rewrite it. Printing is checked by rendering PagePrinter into a white image the size of the
 * default page and measuring its dark and grey pixels with blackBounds and greys. The exit tests
 * run the program in a child JVM through Closer, then read that program's saved file and options.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Print, export, options, help, about and exit, driven from the main window. */
public class OutputJobsTest {

    /**
     * The temporary folder holds the folders used by the option test and the files written by the
     * exit tests.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The file is read once, before any test changes it, from the basePath of the first window
     * started.
     */
    static File optionFile;
    static byte[] startOptions;

    EditorFrame frame;

    @BeforeClass
    public static void keepOptions() throws Exception {
        optionFile = new File(Ui.start().basePath, "option.dat");
        startOptions = Files.readAllBytes(optionFile.toPath());
    }

    @Before
    public void start() throws Exception {
        frame = Ui.start();
    }

    /** Each test gets a fresh main window; the options go back to what the other test classes expect. */
    @After
    public void closeAll() throws Exception {
        Ui.run(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // The bytes are restored after every window is disposed, so options saved by an exit in
        // one test cannot reach the next.
        Files.write(optionFile.toPath(), startOptions);
    }

    // ---------------------------------------------------------------- print

    @Test
    public void printShowsItsDialogThenTheSystemOneAndPagePrinterDrawsThePagesMaterial() throws Exception {
        Ui.newMaket(frame, "200", "300", 1);
        Ui.placeMaterial(frame);
        Ui.later(frame.printItem::doClick);
        PrintDialog options = Ui.showing(PrintDialog.class);
        // The print options are accepted unchanged, so the checks below see its defaults:
        // printPages true and scaleToFit false.
        Ui.later(options.okButton::doClick);
        // The system print dialog, or on a machine without printers its "no print service" message.
        Dialog system = Ui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && !(w instanceof PrintDialog)) {
                    return (Dialog) w;
                }
            }
            return null;
        });
        List<AbstractButton> buttons = Ui.findAll(system, AbstractButton.class);
        // Cancel is preferred. A message with no Cancel button is closed with OK instead, and if
        // neither exists the test fails on the null.
        AbstractButton close = buttons.stream().filter(b -> "Cancel".equals(b.getText())).findFirst()
                .orElse(buttons.stream().filter(b -> "OK".equals(b.getText())).findFirst().orElse(null));
        assertNotNull(close);
        Ui.later(close::doClick);
        Ui.waitFor(() -> !system.isShowing());
        Ui.settle();
        assertTrue(options.printPages);
        assertFalse(options.scaleToFit);

        // The printer is built straight from the dialog's choices, with no print job, and page 0
        // is drawn into an image.
        PagePrinter printer = new PagePrinter(frame.document, options.printPages, options.scaleToFit);
        Page page = (Page) frame.document.frames.elementAt(0);
        // The material is the only dark area on the page, so its bounding box is the material's
        // size. For example, a 10 mm column gives 10 × 72 / 25.4 ≈ 28.3 pixels, within the
        // tolerance of 3.
        Rectangle material = blackBounds(render(printer, 0));
        // One column by three rows, in points (the page prints at 1 point per pixel).
        assertEquals(page.columnWidthMm * 72 / 25.4, material.width, 3);
        assertEquals(3 * page.rowHeightMm * 72 / 25.4, material.height, 3);
        // A maket with one page has no page index 1.
        assertEquals(Printable.NO_SUCH_PAGE, (int) Ui.call(() -> printer.print(image().createGraphics(), sheet(), 1)));
    }

    @Test
    public void printedPagesShowTheGridAndRulersAsTheOptionsSay() throws Exception {
        Ui.newMaket(frame, "200", "300", 1);
        Ui.placeMaterial(frame);
        // The settings are changed between renders on the same printer, so each print call must
        // read them afresh.
        PagePrinter printer = new PagePrinter(frame.document, true, false);
        frame.settings.autoSave = true; // "Print grid"
        frame.settings.compressed = false; // "Print gauges"
        BufferedImage grid = render(printer, 0);
        frame.settings.autoSave = false;
        BufferedImage bare = render(printer, 0);
        frame.settings.compressed = true;
        BufferedImage rulers = render(printer, 0);

        // The whole image is counted (rows 0) from x 0. The grid must add more than ten times the
        // grey pixels of the bare page.
        assertTrue(greys(grid, 0, 0) > 10 * greys(bare, 0, 0));
        Rectangle alone = blackBounds(bare);
        Rectangle withRulers = blackBounds(rulers);
        // The rulers take the top and left edge: the page moves right and down and shrinks to fit,
        assertTrue(withRulers.x > alone.x && withRulers.y > alone.y && withRulers.width < alone.width);
        // and the column ruler runs above all four columns.
        assertEquals(0, greys(bare, 300, 5));
        assertTrue(greys(rulers, 300, 5) > 0);
    }

    // ---------------------------------------------------------------- export

    @Test
    public void exportWritesTheExportCopyAndStartsTheExporter() throws Exception {
        File export = installExporter();
        Ui.newMaket(frame, "200", "300", 2);
        Ui.placeMaterial(frame);
        // The exporter writes ProjectID.log when it runs, so the test waits for that file as the
        // sign that export started.
        Ui.later(frame.inDesignItem::doClick);
        File log = new File(export, "ProjectID.log");
        Ui.waitFor(() -> log.exists());
        // Export writes a copy and leaves the maket itself unsaved, with the path "Unknown".
        assertEquals("Unknown", frame.document.filePath);
        // The export copy is the maket: opened, it has both pages and the material.
        File copy = new File(export, "id.am");
        Ui.run(() -> frame.openFile(copy.getPath(), 0, false));
        assertEquals(copy.getPath(), frame.document.filePath);
        assertEquals(2, frame.document.frames.size());
        assertEquals(1, ((Page) frame.document.frames.elementAt(0)).boxes.size());
    }

    @Test
    public void exportRefusesPagesThatDifferInLayoutAndReportsAMissingExporter() throws Exception {
        File export = installExporter();
        Ui.newMaket(frame, "200", "300", 2);
        Ui.later(frame.pagePropertyItem::doClick);
        PageSetupDialog2 pageDialog = Ui.showing(PageSetupDialog2.class);
        // Setting 20 rows on one page of the two makes the pages differ in layout, which export
        // refuses with the ExportCS3 text and no log.
        Ui.run(() -> pageDialog.rowsSpinner.setValue(20));
        Ui.later(pageDialog.okButton::doClick);
        Ui.waitFor(() -> !pageDialog.isShowing());
        Ui.settle();
        Ui.later(frame.inDesignItem::doClick);
        assertEquals(bundle(frame).getString("ExportCS3"), closeError());
        assertFalse(new File(export, "ProjectID.log").exists());

        // Once the exporter file is deleted, even a one-page maket fails with the "Export!"
        // message.
        new File(export, "ProjectID.exe").delete();
        Ui.newMaket(frame, "200", "300", 1);
        Ui.later(frame.inDesignItem::doClick);
        assertEquals("Export!", closeError());
    }

    /** Waits for the program's error message, closes it and returns its text. */
    static String closeError() throws Exception {
        // The error is found by title, and its text is read before OK closes it.
        Dialog error = Ui.dialog("Error");
        String text = message(error);
        Ui.click(error, "OK");
        Ui.waitFor(() -> !error.isShowing());
        return text;
    }

    // ---------------------------------------------------------------- options

    @Test
    public void optionsTakeEffectAndAreReadAtTheNextStart() throws Exception {
        File work = tmp.newFolder("work");
        File templates = tmp.newFolder("templates");
        File images = tmp.newFolder("images");
        Ui.later(frame.optionPropertyItem::doClick);
        OptionsDialog d = Ui.showing(OptionsDialog.class);
        Ui.run(() -> {
            d.showTreeBox.setSelected(false);
            d.printGaugesBox.setSelected(true);
            d.printGridBox.setSelected(false);
            d.showThreadBox.setSelected(false);
            d.showUnionBox.setSelected(true);
            // Language index 1 gives mode 1. bundle and these checks then read the "ru" bundle.
            d.languageCombo.setSelectedIndex(1);
        });
        Ui.later(d.changeWorkingDirButton::doClick);
        Ui.approveFile(work);
        // Each chooser approval is awaited through the visible result: the folder name in its text
        // area, or a second entry in paths.
        Ui.waitFor(() -> d.workingDirArea.getText().contains("work"));
        Ui.later(d.changeTemplateDirButton::doClick);
        Ui.approveFile(templates);
        Ui.waitFor(() -> d.templateDirArea.getText().contains("templates"));
        Ui.later(d.addPathButton::doClick);
        Ui.approveFile(images);
        Ui.waitFor(() -> d.paths.size() == 2);
        Ui.later(d.okButton::doClick);
        Ui.waitFor(() -> !d.isShowing());
        Ui.settle();

        ResourceBundle ru = ResourceBundle.getBundle("Desc", new Locale("ru"));
        // The menu texts change to the Russian bundle at once, without a restart.
        assertEquals(ru.getString("Maket"), frame.makeMenu.getText());
        assertEquals(ru.getString("Maket_Print"), frame.printItem.getText());
        assertFalse(frame.optionsToolBar.isVisible());
        assertTrue(frame.unionToggle.isVisible());

        // Exit saves the options. The window started next must read them back, so the menus,
        // toolbar and fields all match what was set.
        Ui.later(frame.exitItem::doClick);
        Ui.waitFor(() -> !frame.isDisplayable());
        EditorFrame next = Ui.start();
        OptionsStore o = next.settings;
        assertEquals(1, o.mode);
        assertEquals(ru.getString("Maket"), next.makeMenu.getText());
        assertFalse(next.optionsToolBar.isVisible());
        assertFalse(o.showPreview);
        // compressed and autoSave carry the gauges and grid boxes, the same fields the print test
        // sets.
        assertTrue(o.compressed);
        assertFalse(o.autoSave);
        assertFalse(o.enabled);
        assertTrue(o.debugMode);
        // Every stored folder ends with File.separator.
        assertEquals(work.getPath() + File.separator, o.workDir);
        assertEquals(templates.getPath() + File.separator, o.templateDir);
        assertEquals(images.getPath() + File.separator, o.imageDirs.lastElement());
        // The work folder is where the file dialogs start.
        Ui.later(next.openItem::doClick);
        JFileChooser open = Ui.showingChooser();
        // The folders are compared in canonical form, so symlinks or relative parts in the
        // temporary path do not make equal folders differ.
        assertEquals(work.getCanonicalFile(), open.getCurrentDirectory().getCanonicalFile());
        Ui.later(open::cancelSelection);
    }

    @Test
    public void aDamagedOptionFileIsReportedAndAMissingFolderFallsBackToItsDefault() throws Exception {
        OptionsStore stored = new OptionsStore(frame.basePath);
        // The work folder is never created. On load it is replaced by the "work" folder under
        // basePath.
        stored.workDir = new File(tmp.getRoot(), "gone").getPath();
        assertTrue(stored.save());
        OptionsStore read = new OptionsStore(frame.basePath);
        assertTrue(read.load());
        assertEquals(new File(frame.basePath, "work").getPath() + File.separator, read.workDir);

        // Three bytes overwrite the option file. It is read on the event thread, and the read
        // error pane is expected there. @After restores the file afterwards.
        Files.write(optionFile.toPath(), new byte[] {1, 1, 1});
        Ui.later(() -> new OptionsStore(frame.basePath).load());
        assertEquals("Cannot read option!", closeError());
    }

    // ---------------------------------------------------------------- help and about

    @Test
    public void helpShowsTheHelpPagesAndAboutTheVersion() throws Exception {
        Ui.later(frame.helpItem::doClick);
        HelpFrame help = Ui.showing(HelpFrame.class);
        HelpPanel panel = (HelpPanel) help.getContentPane();
        // The help page must be the index page, and more than 100 characters in the editor show
        // that it loaded.
        assertTrue(panel.editorPane.getPage().getPath().endsWith("HelpFiles/index.html"));
        assertTrue(Ui.call(() -> panel.editorPane.getDocument().getLength()) > 100);

        Ui.later(frame.aboutItem::doClick);
        Dialog about = Ui.dialog("Message");
        // The about text starts with "AM", the formatVersion from the settings and the program
        // name.
        assertTrue(message(about).startsWith("AM " + frame.settings.formatVersion + " - AutoMaketing"));
        Ui.click(about, "OK");
    }

    // ---------------------------------------------------------------- exit

    @Test
    public void exitOffersToSaveTheChangedMaketSavesTheOptionsAndEnds() throws Exception {
        closeInChildProgram("menu");
    }

    @Test
    public void closingTheWindowOffersToSaveTheChangedMaketSavesTheOptionsAndEnds() throws Exception {
        closeInChildProgram("window");
    }

    /**
     * Runs the program in a child JVM (closing the window ends the JVM through EXIT_ON_CLOSE), makes
     * a changed maket there, turns an option off and closes the program the given way.
     */
    void closeInChildProgram(String how) throws Exception {
        File saved = new File(tmp.getRoot(), how + ".am");
        File out = new File(tmp.getRoot(), how + ".out");
        // The child uses the java of this JVM and the same class path, so it runs the same
        // classes.
        String java = System.getProperty("java.home") + "/bin/java";
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                Closer.class.getName(), how, saved.getPath())
                .redirectErrorStream(true).redirectOutput(out).start();
        // A child that has not ended after 90 seconds is killed, and its output is reported.
        if (!child.waitFor(90, TimeUnit.SECONDS)) {
            child.destroyForcibly();
            throw new AssertionError("the program did not end: " + new String(Files.readAllBytes(out.toPath())));
        }
        // The child's output serves as the failure message for a nonzero exit code.
        assertEquals(new String(Files.readAllBytes(out.toPath())), 0, child.exitValue());
        // A nonempty file shows that the warning was answered with saving. The loaded options show
        // that exit wrote enabled = false.
        assertTrue(saved.length() > 0);
        OptionsStore after = new OptionsStore(frame.basePath);
        assertTrue(after.load());
        assertFalse(after.enabled);
    }

    /** The child program of the exit tests: args are "menu" or "window" and the file to save to. */
    public static class Closer {
        public static void main(String[] args) throws Exception {
            EditorFrame f = Ui.start();
            Ui.newMaket(f, "200", "300", 1);
            Ui.placeMaterial(f);
            // The option is changed only in memory, so it reaches the file only if closing the
            // program saves the options.
            f.settings.enabled = false;
            if (args[0].equals("menu")) {
                Ui.later(f.exitItem::doClick);
            } else {
                // A WINDOW_CLOSING event is dispatched to the frame, as the window's close button
                // would send.
                Ui.later(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
            }
            Dialog ask = Ui.dialog("Warning");
            // OK on the warning chooses to save the changed maket. The chooser that follows gets
            // the file named in args[1].
            Ui.click(ask, "OK");
            Ui.approveFile(new File(args[1]));
            // From here the program ends by itself.
        }
    }

    // ---------------------------------------------------------------- helpers

    static String message(Dialog d) throws Exception {
        return String.valueOf(Ui.findAll(d, JOptionPane.class).get(0).getMessage());
    }

    static ResourceBundle bundle(EditorFrame f) {
        // Mode 0 is English and any other mode is Russian, matching the language choice in the
        // options test.
        return ResourceBundle.getBundle("Desc", new Locale(f.settings.mode == 0 ? "en" : "ru"));
    }

    /** Installs the stand-in exporter (stubs/ProjectID.exe) where the program looks for it. */
    File installExporter() throws Exception {
        // The exporter is looked for in basePath/Export. The old log and export copy are deleted
        // so the waits see only new files.
        File export = new File(frame.basePath, "Export");
        export.mkdirs();
        File exe = new File(export, "ProjectID.exe");
        Files.copy(new File("stubs/ProjectID.exe").toPath(), exe.toPath(), StandardCopyOption.REPLACE_EXISTING);
        exe.setExecutable(true);
        new File(export, "ProjectID.log").delete();
        new File(export, "id.am").delete();
        return export;
    }

    /** The sheet as the print job passes it to PagePrinter: the default page, imageable all over. */
    static PageFormat sheet() {
        PageFormat format = PrinterJob.getPrinterJob().defaultPage();
        Paper paper = format.getPaper();
        // The imageable area is widened to the whole paper, so the sheet has no margins.
        paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
        format.setPaper(paper);
        return format;
    }

    static BufferedImage image() {
        PageFormat f = sheet();
        // The image has one pixel per point of the page. It is filled white, so anything drawn
        // shows against it.
        BufferedImage img = new BufferedImage((int) f.getWidth(), (int) f.getHeight(), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        return img;
    }

    static BufferedImage render(PagePrinter printer, int index) throws Exception {
        BufferedImage img = image();
        // Each render asserts that the page exists before the image is returned.
        assertEquals(Printable.PAGE_EXISTS, (int) Ui.call(() -> printer.print(img.createGraphics(), sheet(), index)));
        return img;
    }

    static boolean dark(int rgb) {
        // A pixel is dark when all three channels are below 96 of 255. For example 0x404040 is
        // dark, while 0x808080 counts as grey.
        return (rgb & 0xff) < 96 && (rgb >> 8 & 0xff) < 96 && (rgb >> 16 & 0xff) < 96;
    }

    static Rectangle blackBounds(BufferedImage img) {
        // The box grows by adding each dark pixel's 1×1 rectangle. It stays null, and fails the
        // assertion, if nothing is dark.
        Rectangle r = null;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if (dark(img.getRGB(x, y))) {
                    if (r == null) {
                        r = new Rectangle(x, y, 1, 1);
                    } else {
                        r.add(new Rectangle(x, y, 1, 1));
                    }
                }
            }
        }
        assertNotNull("nothing dark is drawn", r);
        return r;
    }

    /** Grey (not white, not dark) pixels right of x, in the top rows (all rows for 0). */
    static int greys(BufferedImage img, int fromX, int rows) {
        int n = 0;
        // A rows value of 0 scans the full height.
        for (int y = 0; y < (rows == 0 ? img.getHeight() : rows); y++) {
            for (int x = fromX; x < img.getWidth(); x++) {
                // Alpha is masked off before white is compared, because getRGB returns it in the
                // top byte.
                int rgb = img.getRGB(x, y) & 0xffffff;
                if (rgb != 0xffffff && !dark(rgb)) {
                    n++;
                }
            }
        }
        return n;
    }
}
