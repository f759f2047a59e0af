/*
 * Starts the program through Ui.start, then checks that the main window has eight menus from Maket
 * to Help, a document, an options file under its base path, and an error log holding only
 * whitespace.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuBar;

import org.junit.Test;

public class StartTest {

    @Test
    public void mainShowsTheMainWindowWithItsMenusAndTheDefaultDocument() throws Exception {
        // Ui.start returns a main window that is already showing instead of launching another.
        EditorFrame frame = Ui.start();
        JMenuBar bar = Ui.call(frame::getJMenuBar);
        assertEquals(8, bar.getMenuCount());
        assertEquals("Maket", bar.getMenu(0).getText());
        assertEquals("Help", bar.getMenu(7).getText());
        assertNotNull(frame.document);
        assertTrue(new File(frame.basePath, "option.dat").exists());
        File log = new File(frame.basePath, "error/now.err");
        assertTrue(log.exists());
        assertEquals("", new String(Files.readAllBytes(log.toPath())).trim());
    }
}
