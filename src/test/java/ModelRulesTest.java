import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** File rules of the model records that the open and save jobs rest on. */
public class ModelRulesTest {

    static MaketDocument doc;
    static Page page;

    /** A maket with one page of 4 columns and 30 rows, as Maket > New makes it. */
    @BeforeClass
    public static void maket() throws Exception {
        EditorFrame frame = Ui.start();
        doc = new MaketDocument(0, 0, frame);
        doc.width = 180;
        doc.height = 270;
        doc.rowCount = 30;
        doc.columnCount = 4;
        doc.rowHeightMm = 8;
        doc.columnGapMm = 40;
        doc.columnWidthMm = 5;
        page = new Page(doc);
        doc.frames.add(page);
    }

    static Material material() {
        Material m = new Material(0, 0, 2, 3, page);
        m.type = "Ad";
        m.caption = "Front";
        page.boxes.add(m);
        m.items.add(new LayoutBlock(0, 0, 1, 2, m));
        return m;
    }

    static DataInputStream in(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    /**
     * An object record, written as Object > Save writes it, opens only when all three bytes of
     * its "am3" tag are right; a record with any single byte of the tag changed is refused.
     */
    @Test
    public void objectRecordIsRefusedWhenAnyByteOfItsTagIsWrong() throws Exception {
        LayoutBlock b = (LayoutBlock) material().items.elementAt(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(b.save(new DataOutputStream(out), -1, true, true, false, false, false, null));
        byte[] saved = out.toByteArray();

        LayoutBlock back = new LayoutBlock(0, 0, 0, 0, b.layout);
        assertTrue(back.load(in(saved), -1, true, true, true));
        assertEquals(b.uuid, back.uuid);
        assertEquals(2, back.rows);

        for (int i = 0; i < 3; i++) {
            byte[] wrong = saved.clone();
            wrong[i] = 'x';
            assertFalse("tag byte " + i, new LayoutBlock(0, 0, 0, 0, b.layout).load(in(wrong), -1, true, true, true));
        }
    }
}
