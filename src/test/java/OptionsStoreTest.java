import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class OptionsStoreTest {

    @Test
    public void savedOptionsAreReadBackAtTheNextStart() throws Exception {
        File root = Files.createTempDirectory("opt").toFile();
        OptionsStore first = new OptionsStore(root.getPath());
        assertTrue(first.load());
        assertTrue(new File(root, "option.dat").exists());
        first.autoSave = false;
        first.debugMode = true;
        first.mode = 1;
        first.level = 2;
        File work = new File(root, "mywork");
        work.mkdir();
        first.workDir = work.getPath() + File.separator;
        first.imageDirs.add(root.getPath() + File.separator);
        assertTrue(first.save());

        OptionsStore next = new OptionsStore(root.getPath());
        assertTrue(next.load());
        assertEquals(false, next.autoSave);
        assertEquals(true, next.debugMode);
        assertEquals(1, next.mode);
        assertEquals(2, next.level);
        assertEquals(first.workDir, next.workDir);
        assertEquals(2, next.imageDirs.size());
        assertEquals(root.getPath() + File.separator, next.imageDirs.get(1));
    }
}
