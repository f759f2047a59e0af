/*
 * Holds one layout document in memory: pages (Group) that refer by integer position into a flat
 * list of frames (Page), frames that hold materials, materials that hold layout blocks, and layers
 * (Union) that can tag any of those four kinds. saveFile writes the whole document, or a
 * selection, as a binary stream. loadFile reads it back field for field in the same order and then
 * resolveLinks rebuilds the chains between blocks. refreshLayout recomputes geometry in two frame
 * passes around page layout, and paint shows the cached page image that paintPage builds.
 * insertItem and deleteItem renumber every page's blockIndexes whenever frames shift, and the
 * layer methods keep each layer's items and itemTypes lists in step with the back reference each
 * item holds to its layer.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JOptionPane;

public class MaketDocument {

    /**
     * Starts as a random UUID string; saveFile stores it as an int length followed by two bytes
     * per char, and loadFile rebuilds it one char at a time.
     */
    public String title;
    public int lastIndex;
    /**
     * Document width: the constructor copies canvasWidth and reset sets it to 0. saveFile stores
     * it as truncated hundredths, so 210.555 is written as 21055 and read back as 210.55.
     */
    public double width;

    public double height;
    /**
     * loadFile reads this before leading, derives a leading from it, and then replaces that
     * leading with the stored one.
     */
    public double rowHeightMm;

    /**
     * Defaults to 10.8 in the constructor; saveFile writes it in hundredths right after fontSize.
     */
    public double leading;
    public int rowCount;

    public double columnGapMm;
    public int columnCount;
    /**
     * Set only by loadFile, as columnWidthMm times pointsPerMm narrowed to float; saveFile does
     * not write it.
     */
    public double columnWidthPt;

    public double columnWidthMm;
    /**
     * Four millimetre values that the constructor and reset zero; saveFile writes them as left,
     * top, right, bottom in hundredths, and loadFile reads them in that order.
     */
    public SizeScaler sizeScaler = new SizeScaler();

    /**
     * May be null, and then memoryLimit stays 0. indexInCurrentLayer, and any method that drops an
     * empty layer, dereference it and so need it set.
     */
    public EditorFrame mainWindow;
    public MaketFrame maketFrame;

    public String fontName = new String();
    public double fontSize;

    public String filePath = new String();
    public String author = new String();

    public String company = new String();
    public int flags;

    public boolean readOnly;
    /**
     * Multiplies every style size in rebuildFonts; initProgress takes its memory branch only while
     * this is exactly 1.0.
     */
    public double scaleFactor;

    public int fontStyle;

    /**
     * The constructor sets this to a fixed 2.83527. loadFile uses it to turn columnWidthMm into
     * columnWidthPt and rowHeightMm into an interim leading.
     */
    public double pointsPerMm;
    public boolean hidden;
    /**
     * loadFile sets this when a style names a font family that the local graphics environment does
     * not list, and clears it before the styles are read.
     */
    public boolean fontMissing;
    public String description = new String();
    /**
     * Maximum heap size from mainWindow.runtime, taken again on each load; it is 0 when there is
     * no main window.
     */
    public long memoryLimit = 0;
    /**
     * 0 means initProgress has not run yet. initProgress sets it to 100, and loadFile sets it back
     * to 0 before calling it.
     */
    public int progress = 0;
    /**
     * saveFile and loadFile write and read this as an int. The constructor's local dpi from the
     * toolkit shadows this field and leaves it unchanged.
     */
    public int dpi = 72;

    /**
     * Holds CharStyle objects, with "basic" at index 0. Entry i matches characterFonts entry i.
     */
    public Vector characterStyles = new Vector();
    /**
     * Holds ParStyle objects, with "basic" at index 0. Entry i matches paragraphFonts entry i.
     */
    public Vector paragraphStyles = new Vector();

    /**
     * Derived fonts, one per style, that rebuildFonts rebuilds whenever refreshLayout runs.
     */
    public Vector characterFonts = new Vector();
    public Vector paragraphFonts = new Vector();

    /**
     * Page objects in document order. Pages refer to these by position, so inserting or removing
     * an element here has to be paired with renumbering every page's blockIndexes.
     */
    public Vector frames = new Vector();
    /**
     * Group objects. Each one's blockIndexes holds Integer positions into frames, and its selected
     * field is a position within blockIndexes, not a frame index.
     */
    public Vector pages = new Vector();
    /**
     * Union objects. Index 0 is the default layer made by the constructor and by reset, and
     * saveFile skips it unless selection is -2. The empty-layer cleanup in removeFromAllLayers,
     * removeStaleLayerItems and removeLinkedBlocks keeps it.
     */
    public Vector layers = new Vector();

    /**
     * Position in pages used by paintPage, deleteItem and getCurrentItemIndex.
     */
    public int currentPageIndex = 0;
    /**
     * Position in layers that addToLayer, removeFromLayer, indexInCurrentLayer and saveSelection
     * work on; it is set back to 0 whenever an empty layer is dropped.
     */
    public int currentLayerIndex = 0;
    /**
     * Draws onto a 100 by 100 TYPE_INT_RGB scratch image made in the constructor.
     */
    public Graphics2D offscreenGraphics;

    private BufferedImage scratchImage;
    /**
     * kind 1 ties the box to a Material and kind 2 to a LayoutBlock, through owner. A width of 0
     * means there is no box, and paint and refreshLayout then skip it.
     */
    public SelectionBox selectionFrame;
    /**
     * Visible region in document coordinates: paintPage translates by its negated origin, and
     * paint draws renderedImage at that origin.
     */
    public Rectangle2D bounds = new Rectangle2D.Float();

    /**
     * Neither image is created here. paint draws nothing while renderedImage is null, and
     * paintPage needs both images set.
     */
    public BufferedImage renderedImage;
    public BufferedImage backgroundImage;

    public LayoutBlock movingBlock;
    /**
     * Option entries serialized as label, kind byte and value; loadFile clears and refills this
     * list.
     */
    public Vector fontTable;
    public byte endFlag;

    public Vector pendingItems;
    /**
     * -1 by default. The value -2 makes saveFile include layer 0 and lets indexInCurrentLayer
     * search layer 0 even when the layer toggle is off.
     */
    public int selection = -1;

    public File file;
    public boolean modified = false;
    public String revision = new String("0");
    public boolean dirty;

    public IconBlinker activeTool = null;
    public ResourceBundle messages;

    /**
     * Three byte flags that start at 1; loadDocument sets bottomMargin and leftMargin to 0 after a
     * successful load.
     */
    public class Margins {

        byte topMargin;
        byte leftMargin;
        byte bottomMargin;

        public Margins() {
            topMargin = 1;
            leftMargin = 1;
            bottomMargin = 1;
        }

    }

    public Margins margins = new Margins();
    public boolean busy = false;

    /**
     * Class objects looked up by name on first use in mergeLayer and kept for later calls.
     */
    static Class groupClass, pageClass, materialClass, blockClass;

    /**
     * Builds an empty document of the given canvas size. It sets up one default layer, a basic
     * character style and a basic paragraph style at index 0, an empty selection box and an
     * offscreen graphics context. owner may be null.
     */
    public MaketDocument(int canvasWidth, int canvasHeight, EditorFrame owner) {
        scratchImage = new BufferedImage(100, 100, 1);
        width = canvasWidth;
        height = canvasHeight;
        rowCount = 1;
        dirty = false;
        mainWindow = owner;

        // Without an owner, memoryLimit stays 0, which sends initProgress straight to its fallback
        // branch.
        if (mainWindow != null) {
            memoryLimit = mainWindow.runtime.maxMemory();
        }

        filePath = "Unknown";
        scaleFactor = 1.0;
        fontStyle = 2;
        hidden = false;
        fontMissing = false;
        fontSize = 9f;
        fontName = "Time";
        leading = 10.8;
        sizeScaler.leftMm = 0;
        sizeScaler.topMm = 0;
        sizeScaler.rightMm = 0;
        sizeScaler.bottomMm = 0;
        author = "Unknown";
        title = UUID.randomUUID().toString();
        lastIndex = -1;
        revision = "0";
        fontTable = new Vector();
        pendingItems = new Vector();
        endFlag = 0;

        // Default layer at index 0; loadFile appends any stored layers after it.
        Union layer = new Union(this);
        layers.add(layer);
        selectionFrame = new SelectionBox(0, 0, 0, 0, 0, null, this);

        // This dpi is a local variable that shadows the field, so the field keeps 72.
        int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        double diagonalPx = Math.sqrt(Math.pow(screen.width, 2) + Math.pow(screen.height, 2));
        double diagonalInches = diagonalPx / Math.ceil(diagonalPx / dpi);
        pointsPerMm = 10.0 / (4318.0 / diagonalPx);
        // the screen-derived value is overridden by a fixed scale
        pointsPerMm = 2.83527;

        // The basic entries have to sit at index 0, because saveFile writes styles from index 1
        // and loadFile replaces element 0 after reading.
        CharStyle charStyle = new CharStyle(this);
        charStyle.name = "basic";
        characterStyles.add(charStyle);

        ParStyle parStyle = new ParStyle(this);
        parStyle.name = "basic";
        paragraphStyles.add(parStyle);
        offscreenGraphics = scratchImage.createGraphics();

        // Supplies the MissingFont text that loadFile shows for absent font families.
        messages = ResourceBundle.getBundle("Desc", new Locale("en"));

    }

    /**
     * Redraws renderedImage for the current page. Mode 0 first repaints backgroundImage from the
     * page content, and mode 1 reuses the existing background and redraws only the selection
     * overlay. Modes of 2 or more, or a hidden document, leave both images untouched. With bounds
     * at (100, 50), a shape the page paints at (120, 60) lands at pixel (20, 10) of each image.
     */
    public void paintPage(byte mode, Graphics2D g) {

        if (!hidden && mode < 2) {
            // renderedImage is cleared to white on every call, so the background has to be copied
            // in before the selection is drawn.
            Graphics2D pg = renderedImage.createGraphics();
            pg.setColor(Color.WHITE);
            pg.fillRect(0, 0, renderedImage.getWidth(), renderedImage.getHeight());
            Group page = (Group) pages.elementAt(currentPageIndex);

            if (mode == 0) {
                Graphics2D bg = backgroundImage.createGraphics();
                bg.setColor(Color.WHITE);
                bg.fillRect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
                bg.translate(-bounds.getX(), -bounds.getY());
                page.paint(bg);
            }

            // The background is drawn before the translation, so it sits at (0, 0) of the image;
            // the selection is then drawn in document coordinates under the translation.
            pg.drawImage(backgroundImage, 0, 0, null);
            pg.translate(-bounds.getX(), -bounds.getY());
            page.paintSelection(pg, mode);
        }
    }

    /**
     * Draws the cached page image at the bounds origin and the selection box on top of it. A
     * negative mode skips paintPage and reuses the cached images. The selection box is drawn only
     * when its width is non-zero and its rectangle intersects bounds. Returns the same graphics
     * object cast to Graphics2D.
     */
    public Graphics paint(Graphics graphics, byte mode) {
        Graphics2D g2 = (Graphics2D) graphics;

        if (g2 != null) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        } else {
            System.out.print("null\n");
        }

        if (renderedImage != null && !hidden) {

            if (mode >= 0) {
                this.paintPage(mode, g2);
            }

            g2.drawImage(renderedImage, (int) bounds.getX(), (int) bounds.getY(), null);

            if (mode >= 0) {
                Rectangle2D.Float testRect = new Rectangle2D.Float(
                    selectionFrame.x,
                    selectionFrame.y,
                    selectionFrame.width,
                    selectionFrame.height);

                if (testRect.intersects(bounds)) {

                    if (selectionFrame.width != 0f) {
                        selectionFrame.paint(g2);
                    }

                }

            }

        }

        return g2;
    }

    /**
     * Empties the document. Shapes of every frame and content of every page are cleared from the
     * end backwards, then the lists are emptied and rebuilt with one new default layer and the two
     * basic styles. Layers from index 1 up get clearItems; the old layer 0 leaves with the list
     * without that call. Returns true when it completes.
     */
    public boolean reset() {

        for (int idx = frames.size(); idx > 0; idx--) {
            Page frame = (Page) frames.elementAt(idx - 1);
            frame.removeAllShapes();
            frame = null;
        }

        for (int idx = pages.size(); idx > 0; idx--) {
            Group page = (Group) pages.elementAt(idx - 1);
            page.clear();
            page = null;
        }

        for (int idx = layers.size() - 1; idx >= 1; idx--) {
            Union layer = (Union) layers.elementAt(idx);
            layer.clearItems();
            layer = null;
        }

        layers.clear();
        Union layer = new Union(this);
        layers.add(layer);

        characterStyles.clear();
        paragraphStyles.clear();

        CharStyle charStyle = new CharStyle(this);
        charStyle.name = "basic";
        characterStyles.add(charStyle);

        ParStyle parStyle = new ParStyle(this);
        parStyle.name = "basic";
        paragraphStyles.add(parStyle);

        frames.clear();
        pages.clear();

        scratchImage = null;
        currentPageIndex = 0;

        sizeScaler.leftMm = 0;
        sizeScaler.topMm = 0;
        sizeScaler.rightMm = 0;
        sizeScaler.bottomMm = 0;

        // A width of 0 keeps refreshLayout from calling initProgress until a width is set again.
        width = 0;
        height = 0;

        return true;

    }

    /**
     * Writes the document as a binary stream that loadFile reads back one to one, in this order:
     * header, title, the int 10 and dpi. Then come the size and grid values, font name and sizes,
     * the four sizeScaler values, author, company, font table and endFlag, followed by character
     * styles, paragraph styles, frames, pages and layers. With selectedItems null, the whole
     * document is saved under the AM header and filePath is updated. Otherwise the amu header is
     * used, counts come from countSelected, and every frame, page and layer is still handed
     * selectedItems.
     */
    public boolean saveFile(String docPath, int format, boolean includeShapes, boolean forVersion, boolean colorFormat, Vector selectedItems) {
        boolean saved = true;
        int version = 1;

        try {
            // A path that cannot be opened lands in the outer catch, which shows the Cannot create
            // file dialog and returns false.
            FileOutputStream out = new FileOutputStream(docPath);
            DataOutputStream stream = new DataOutputStream(out);

            try {

                // Two bytes mark a full save and three a selection; loadFile picks which header to
                // expect from its preserveLayers flag.
                if (selectedItems == null) {
                    stream.writeByte((byte) 'A');
                    stream.writeByte((byte) 'M');
                } else {
                    stream.writeByte((byte) 'a');
                    stream.writeByte((byte) 'm');
                    stream.writeByte((byte) 'u');
                }

                // loadFile reads this version, and the int 10 that follows the title, and discards
                // both.
                stream.writeInt(version);
                // Strings are an int char count followed by writeChars at two bytes per char, so a
                // 5-char title takes 4 + 10 bytes.
                stream.writeInt(title.length());
                stream.writeChars(title);
                stream.writeInt(10);
                stream.writeInt(dpi);
                // Doubles are stored as int hundredths, truncated toward zero. A column width of 1.25
                // becomes 125, and a width of 210.555 becomes 21055. Any value above 21474836.47
                // saturates at Integer.MAX_VALUE.
                stream.writeInt((int) (this.columnWidthMm * 100));
                stream.writeInt((int) (this.width * 100));
                stream.writeInt((int) (this.height * 100));
                stream.writeInt((int) (this.rowHeightMm * 100));
                stream.writeInt(this.rowCount);
                stream.writeInt((int) (this.columnGapMm * 100));
                stream.writeInt(this.columnCount);
                stream.writeInt(fontName.length());
                stream.writeChars(fontName);
                stream.writeInt((int) (this.fontSize * 100));
                stream.writeInt((int) (this.leading * 100));
                stream.writeInt((int) (this.sizeScaler.leftMm * 100));
                stream.writeInt((int) (this.sizeScaler.topMm * 100));
                stream.writeInt((int) (this.sizeScaler.rightMm * 100));
                stream.writeInt((int) (this.sizeScaler.bottomMm * 100));
                stream.writeInt(this.author.length());
                stream.writeChars(this.author);
                stream.writeInt(this.company.length());
                stream.writeChars(this.company);
                // Each font table entry is the label, one kind byte and then the value, which
                // loadFile reads back in this order.
                stream.writeInt(this.fontTable.size());

                for (int idx = 0; idx < this.fontTable.size(); idx++) {
                    Option option = (Option) this.fontTable.elementAt(idx);
                    String label = option.label;
                    stream.writeInt(label.length());
                    stream.writeChars(label);
                    stream.writeByte(option.kind);
                    String value = option.optionValue;
                    stream.writeInt(value.length());
                    stream.writeChars(value);
                }

                stream.writeByte(this.endFlag);

                // Index 0 holds the basic style, which is not written: with 3 character styles the
                // count is 2, and styles 1 and 2 follow. Without colorFormat only a 0 count is
                // written.
                if (colorFormat) {
                    int count = this.characterStyles.size() - 1;
                    stream.writeInt(count);

                    if (count != 0) {

                        for (int idx = 1; idx < this.characterStyles.size(); idx++) {
                            CharStyle style = (CharStyle) this.characterStyles.elementAt(idx);
                            style.write(stream);
                        }

                    }

                } else {
                    stream.writeInt(0);
                }

                if (colorFormat) {
                    int count = this.paragraphStyles.size() - 1;
                    stream.writeInt(count);

                    if (count != 0) {

                        for (int idx = 1; idx < this.paragraphStyles.size(); idx++) {
                            ParStyle style = (ParStyle) this.paragraphStyles.elementAt(idx);
                            style.saveToStream(stream);
                        }

                    }

                } else {
                    stream.writeInt(0);
                }

                // For a selection save, the count is the number of frames found in selectedItems,
                // but the loop below still calls save on every frame with selectedItems.
                int totalFrames = this.frames.size();

                if (selectedItems != null) {
                    totalFrames = countSelected(this, selectedItems, 2);
                }

                stream.writeInt(totalFrames);

                for (int idx = 0; idx < this.frames.size(); idx++) {
                    Page frame = (Page) this.frames.elementAt(idx);
                    frame.save(stream, format, includeShapes, false, false, forVersion, selectedItems);
                }

                int totalPages = this.pages.size();

                if (selectedItems != null) {
                    totalPages = countSelected(this, selectedItems, 1);
                }

                stream.writeInt(totalPages);

                for (int idx = 0; idx < this.pages.size(); idx++) {
                    Group page = (Group) this.pages.elementAt(idx);
                    page.save(stream, selectedItems);
                }

                // The layer count leaves out the default layer unless selection is -2. With 3
                // layers and selection -1, the count is 2 and layers 1 and 2 are written; with
                // selection -2, the count is 3 and writing starts at layer 0. forVersion writes a
                // count of 0 instead.
                if (!forVersion) {
                    int totalLayers = this.layers.size() - (selection == -2 ? 0 : 1);

                    if (selectedItems != null) {
                        totalLayers = countSelected(this, selectedItems, -2);
                    }

                    stream.writeInt(totalLayers);
                    int startIdx = 1;

                    if (selection == -2) {
                        startIdx = 0;
                    }

                    for (int idx = startIdx; idx < this.layers.size(); idx++) {
                        Union layer = (Union) this.layers.elementAt(idx);
                        layer.write(stream, selectedItems);
                    }

                } else {
                    stream.writeInt(0);
                }

                stream.close();
                out.close();

                // Only a full save rebinds the document to the new path.
                if (selectedItems == null) {
                    filePath = docPath;
                }

            } catch (IOException ex) {
                saved = false;

                try {
                    stream.close();
                } catch (IOException closeEx) {
                }

                JOptionPane.showMessageDialog(null,
                    new StringBuffer().append("Cannot write to file ").append(docPath).append("!").toString(),
                    "Error",
                    0);
            }

        } catch (FileNotFoundException ex) {
            saved = false;
            JOptionPane.showMessageDialog(null,
                new StringBuffer().append("Cannot create file ").append(docPath).append("!").toString(),
                "Error",
                0);
        }

        return saved;
    }

    /**
     * Reads the stream that saveFile writes, field for field, into this document. preserveLayers
     * selects the amu selection header instead of AM, and a wrong header returns false before
     * anything else is read. Styles, frames, pages and layers are appended to the current lists,
     * while fontTable is cleared first. A failed nested load or any exception closes the stream
     * and returns false; block chains are rebuilt only after everything has been read.
     */
    public boolean loadFile(DataInputStream inputStream, int availableBytes, boolean strictMode, boolean preserveLayers) {

        if (mainWindow != null) {
            memoryLimit = mainWindow.runtime.maxMemory();
        }

        try {

            try {
                // Installed family names, compared case-insensitively with every style's font name
                // once the styles are read.
                GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                String[] fonts = ge.getAvailableFontFamilyNames();

                if (!preserveLayers) {
                    char ch1 = (char) inputStream.readByte();
                    char ch2 = (char) inputStream.readByte();

                    if (ch1 != 'A' || ch2 != 'M') {
                        return false;
                    }

                } else {
                    char ch1 = (char) inputStream.readByte();
                    char ch2 = (char) inputStream.readByte();
                    char ch3 = (char) inputStream.readByte();

                    if (ch1 != 'a' || ch2 != 'm' || ch3 != 'u') {
                        return false;
                    }
                }

                inputStream.readInt();
                int length = inputStream.readInt();
                title = new String("");

                for (int idx = 0; idx < length; idx++) {
                    char ch = (char) inputStream.readChar();
                    title += ch;
                }

                progress = 0;
                inputStream.readInt();

                dpi = inputStream.readInt();
                int columnWidthVal = inputStream.readInt();
                // Hundredths are divided as float and then rounded to 2 decimals half-down (mode
                // 5) to drop float noise. 21055 gives 210.55f, which widens to 210.5500030517578
                // and rounds back to 210.55.
                columnWidthMm = BigDecimal.valueOf((float) (columnWidthVal / 100.0f)).setScale(2, 5).doubleValue();
                // columnWidthPt follows columnWidthMm through pointsPerMm, so 1.0 mm gives about
                // 2.83527.
                columnWidthPt = (float) (columnWidthMm * pointsPerMm);
                width = BigDecimal.valueOf((float) ((float) inputStream.readInt() / 100f)).setScale(2, 5).doubleValue();
                height = BigDecimal.valueOf((float) ((float) inputStream.readInt() / 100f)).setScale(2, 5).doubleValue();
                rowHeightMm = BigDecimal.valueOf((float) ((float) inputStream.readInt() / 100f)).setScale(2, 5).doubleValue();
                // With rowHeightMm 4.0 this gives 4.0 × 2.83527 = 11.34108, rounded to 11.34; the
                // stored leading read a few fields later replaces it.
                leading = BigDecimal.valueOf(rowHeightMm * pointsPerMm).setScale(2, 5).doubleValue();
                rowCount = inputStream.readInt();
                columnGapMm = BigDecimal.valueOf((float) ((float) inputStream.readInt() / 100f)).setScale(2, 5).doubleValue();
                columnCount = inputStream.readInt();
                length = inputStream.readInt();
                fontName = new String("");

                for (int idx = 0; idx < length; idx++) {
                    char ch = (char) inputStream.readChar();
                    fontName += ch;
                }

                fontSize = BigDecimal.valueOf((float) ((float) inputStream.readInt() / 100f)).setScale(2, 5).doubleValue();
                leading = BigDecimal.valueOf((float) ((float) inputStream.readInt() / 100f)).setScale(2, 5).doubleValue();

                BigDecimal decA = BigDecimal.valueOf((float) ((float) inputStream.readInt() / 100f)).setScale(2, 5);
                sizeScaler.leftMm = decA.doubleValue();
                BigDecimal decB = BigDecimal.valueOf((float) ((float) inputStream.readInt() / 100f)).setScale(2, 5);
                sizeScaler.topMm = decB.doubleValue();
                BigDecimal decC = BigDecimal.valueOf((float) ((float) inputStream.readInt() / 100f)).setScale(2, 5);
                sizeScaler.rightMm = decC.doubleValue();
                BigDecimal decD = BigDecimal.valueOf((float) ((float) inputStream.readInt() / 100f)).setScale(2, 5);
                sizeScaler.bottomMm = decD.doubleValue();

                length = inputStream.readInt();
                author = new String("");

                for (int idx = 0; idx < length; idx++) {
                    char ch = (char) inputStream.readChar();
                    author += ch;
                }

                length = inputStream.readInt();
                company = new String("");

                for (int idx = 0; idx < length; idx++) {
                    char ch = (char) inputStream.readChar();
                    company += ch;
                }

                fontTable.clear();
                int count = inputStream.readInt();

                for (int idx = 0; idx < count; idx++) {
                    Option option = new Option();
                    int len = inputStream.readInt();
                    option.label = new String("");

                    for (int jdx = 0; jdx < len; jdx++) {
                        char ch = (char) inputStream.readChar();
                        option.label += ch;
                    }

                    option.kind = inputStream.readByte();
                    len = inputStream.readInt();
                    option.optionValue = new String("");

                    for (int jdx = 0; jdx < len; jdx++) {
                        char ch = (char) inputStream.readChar();
                        option.optionValue += ch;
                    }

                    fontTable.add(option);
                }

                endFlag = inputStream.readByte();
                // Before styles are read, a load clears the selection box, flags and fontMissing.
                selectionFrame.width = 0f;
                selectionFrame.kind = 0;
                flags = 0;
                fontMissing = false;

                CharStyle charStyle1 = new CharStyle(this);
                ParStyle parStyle1 = new ParStyle(this);
                CharStyle charStyle2 = new CharStyle(this);
                ParStyle parStyle2 = new ParStyle(this);

                // A loaded character style is kept only when it matches none of characterStyles
                // entries 0 to idx under matches(..., true), and the last loaded style skips that
                // check. With count 3, style 0 is compared with entry 0, style 1 with entries 0
                // and 1, and style 2 is added directly.
                count = inputStream.readInt();

                if (count != 0) {
                    CharStyle otherStyle;

                    for (int idx = 0; idx < count; idx++) {
                        CharStyle loaded = new CharStyle(this);

                        if (!loaded.read(inputStream)) {
                            inputStream.close();
                            inputStream = null;
                            return false;
                        }

                        boolean exists = false;

                        if (idx + 1 < count) {

                            for (int jdx = 0; jdx < idx + 1; jdx++) {
                                otherStyle = (CharStyle) characterStyles.elementAt(jdx);

                                if (loaded.matches(otherStyle, true)) {
                                    exists = true;
                                }

                            }

                        }

                        if (!exists) {
                            characterStyles.add(loaded);
                        }

                    }

                }

                // Element 0 is then replaced by a fresh default style named basic, so no stored
                // data sits at index 0.
                CharStyle basicCharStyle = new CharStyle(this);
                basicCharStyle.name = "basic";
                // Requires characterStyles to be non-empty, which both the constructor and reset
                // ensure. On an empty list removeElementAt throws, and the catch below returns
                // false.
                characterStyles.removeElementAt(0);
                characterStyles.insertElementAt(basicCharStyle, 0);

                // Paragraph styles are filtered the same way, except that every loaded style, the
                // last included, is compared with entries 0 to idx through matchesStyle(...,
                // true).
                count = inputStream.readInt();

                if (count != 0) {
                    ParStyle parStyle;

                    for (int idx = 0; idx < count; idx++) {
                        ParStyle loaded = new ParStyle(this);

                        if (!loaded.load(inputStream)) {
                            inputStream.close();
                            inputStream = null;
                            return false;
                        }

                        boolean exists = false;

                        for (int jdx = 0; jdx < idx + 1; jdx++) {
                            parStyle = (ParStyle) paragraphStyles.elementAt(jdx);

                            if (loaded.matchesStyle(parStyle, true)) {
                                exists = true;
                            }

                        }

                        if (!exists) {
                            paragraphStyles.add(loaded);
                        }

                    }

                }

                ParStyle basicParStyle = new ParStyle(this);
                basicParStyle.name = "basic";
                paragraphStyles.removeElementAt(0);
                paragraphStyles.insertElementAt(basicParStyle, 0);

                // Lower-cased, trimmed names already reported, shared by the paragraph and
                // character loops so each missing family gives one dialog per load. Two styles
                // naming an uninstalled "Body Face " produce one message ending in "body face!".
                Vector<String> processedFonts = new Vector();
                boolean fontFound;

                for (int idx = 0; idx < paragraphStyles.size(); idx++) {
                    parStyle1 = (ParStyle) paragraphStyles.elementAt(idx);
                    String fontName = parStyle1.fontName.trim().toLowerCase();
                    fontFound = false;

                    for (int jdx = 0; jdx < fonts.length; jdx++) {
                        String fontString = fonts[jdx];
                        fontString = fontString.trim().toLowerCase();

                        if (fontString.equals(fontName.trim().toLowerCase())) {
                            fontFound = true;
                        }

                    }

                    if (!fontFound) {
                        fontMissing = true;
                        boolean alreadyWarned = false;

                        for (int jdx = 0; jdx < processedFonts.size(); jdx++) {
                            String fontString = processedFonts.elementAt(jdx);
                            fontString = fontString.trim().toLowerCase();

                            if (fontString.equals(fontName)) {
                                alreadyWarned = true;
                            }

                        }

                        if (!alreadyWarned) {
                            processedFonts.add(fontName);
                            String warningMessage;

                            // Both branches use this document's own messages bundle; the character
                            // loop below uses mainWindow.messages when a window exists.
                            if (mainWindow == null) {
                                warningMessage = messages.getString("MissingFont");
                                warningMessage += fontName;
                                warningMessage += "!";
                                JOptionPane.showMessageDialog(null, warningMessage);
                            } else {
                                warningMessage = messages.getString("MissingFont");
                                warningMessage += fontName;
                                warningMessage += "!";
                                JOptionPane.showMessageDialog(null, warningMessage);
                            }

                        }

                    }

                }

                for (int idx = 0; idx < characterStyles.size(); idx++) {
                    charStyle1 = (CharStyle) characterStyles.elementAt(idx);
                    String fontName = charStyle1.fontName.trim().toLowerCase();
                    fontFound = false;

                    for (int jdx = 0; jdx < fonts.length; jdx++) {
                        String fontString = fonts[jdx];
                        fontString = fontString.trim().toLowerCase();

                        if (fontString.equals(fontName.trim().toLowerCase())) {
                            fontFound = true;
                        }

                    }

                    if (!fontFound) {
                        fontMissing = true;
                        boolean alreadyWarned = false;

                        for (int jdx = 0; jdx < processedFonts.size(); jdx++) {
                            String fontString = processedFonts.elementAt(jdx);
                            fontString = fontString.trim().toLowerCase();

                            if (fontString.equals(fontName)) {
                                alreadyWarned = true;
                            }

                        }

                        if (!alreadyWarned) {
                            processedFonts.add(fontName);
                            String warningMessage;

                            if (mainWindow == null) {
                                warningMessage = messages.getString("MissingFont");
                                warningMessage += fontName;
                                warningMessage += "!";
                                JOptionPane.showMessageDialog(null, warningMessage);
                            } else {
                                warningMessage = mainWindow.messages.getString("MissingFont");
                                warningMessage += fontName;
                                warningMessage += "!";
                                JOptionPane.showMessageDialog(null, warningMessage);
                            }

                        }

                    }

                }

                // progress was set to 0 above, so this call runs its body.
                initProgress();

                // Frames, then pages, then layers are read in the order saveFile wrote them. Any
                // item that fails to load closes the stream and returns false, leaving the items
                // read so far in the lists.
                count = inputStream.readInt();

                for (int idx = 0; idx < count; idx++) {
                    Page frame = new Page(this);

                    if (!frame.load(inputStream, -1, strictMode, false, false)) {
                        inputStream.close();
                        inputStream = null;
                        return false;
                    }

                    frames.add(frame);
                }

                count = inputStream.readInt();

                for (int idx = 0; idx < count; idx++) {
                    Group page = new Group(this, 0);

                    if (!page.load(inputStream)) {
                        inputStream.close();
                        inputStream = null;
                        return false;
                    }

                    pages.add(page);
                }

                count = inputStream.readInt();

                for (int idx = 0; idx < count; idx++) {
                    Union layer = new Union(this);

                    if (!layer.read(inputStream)) {
                        inputStream.close();
                        inputStream = null;
                        return false;
                    }

                    layers.add(layer);
                }

                // Links are resolved only after all frames exist, because a block's footerText may
                // name a block in a later frame.
                resolveLinks();
                return true;
            } catch (Exception ex) {
                inputStream.close();
                inputStream = null;
                System.out.print(new StringBuffer().append("Open maket").append(ex).append("\n").toString());
                return false;
            }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Cannot read from file (maket) !", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Removes one frame and keeps the pages consistent. A valid documentIndex makes the page
     * holding it current and selects it there; any other value uses the current page's selected
     * frame. The frame leaves every layer, loses its shapes and is removed from frames and from
     * its page. A page left empty is removed too, and every remaining index above the removed one
     * is lowered by one.
     */
    public void deleteItem(int documentIndex) {

    	if (documentIndex >= 0 && documentIndex < this.frames.size()) {

    		for (int idx = 0; idx < this.pages.size(); idx++) {
    			Group group = (Group) this.pages.elementAt(idx);

    			for (int jdx = 0; jdx < group.blockIndexes.size(); jdx++) {
    				Integer frameId = (Integer) group.blockIndexes.elementAt(jdx);

    				if (frameId.intValue() == documentIndex) {
    					currentPageIndex = idx;
    					group.selected = jdx;
    					break;
    				}

    			}

    		}

    	} else {
    		// Out-of-range input falls back to the frame selected on the current page, which must
    		// exist.
    		Group group = (Group) this.pages.elementAt(this.currentPageIndex);
    		Integer frameId = (Integer) group.blockIndexes.elementAt(group.selected);
    		documentIndex = frameId.intValue();
    	}

    	Group targetGroup = (Group) this.pages.elementAt(this.currentPageIndex);
    	Page targetFrame = (Page) this.frames.elementAt(documentIndex);
    	this.removeFromAllLayers(targetFrame);
    	targetFrame.removeAllShapes();

    	this.frames.removeElementAt(documentIndex);
    	targetGroup.blockIndexes.removeElementAt(targetGroup.selected);

    	// A page left with no frames is taken out of every layer and out of pages, and the current
    	// page index steps back by one unless it is already 0.
    	if (targetGroup.blockIndexes.size() == 0) {
    		this.removeFromAllLayers(targetGroup);
    		targetGroup.clear();
    		this.pages.remove(this.currentPageIndex);

    		if (this.currentPageIndex > 0) {
    			this.currentPageIndex--;
    		}

    	} else if (targetGroup.selected > 0) {
    		targetGroup.selected--;
    	}

    	// Example: frames 0 to 4 with pages A = [0, 1] and B = [2, 3, 4]. Deleting 3 selects B's
    	// entry 1 and removes it, leaving B = [2, 4]; this loop then turns B into [2, 3], and A is
    	// unchanged.
    	for (int idx = 0; idx < this.pages.size(); idx++) {
    		Group group = (Group) this.pages.elementAt(idx);

    		for (int jdx = 0; jdx < group.blockIndexes.size(); jdx++) {
    			Integer frameId = (Integer) group.blockIndexes.elementAt(jdx);
    			int frameIndex = frameId.intValue();

    			if (frameIndex >= documentIndex) {
    				frameIndex--;
    				frameId = new Integer(frameIndex);
    				group.blockIndexes.setElementAt(frameId, jdx);
    			}

    		}

    	}

    	if (this.pages.size() > 0) {
    		Group currentGroup = (Group) this.pages.elementAt(this.currentPageIndex);
    		Integer currentFrameId = (Integer) currentGroup.blockIndexes.elementAt(currentGroup.selected);
    		int currentIndex = currentFrameId.intValue();
    	}
    }

    /**
     * Places newItem in frames at targetIndex and records it in a page. If the frame at
     * targetIndex belongs to a page with more than one frame, the new frame joins that page just
     * before it. If that page holds only the old frame, a new Group is put in front of it. An
     * out-of-range index, or one that no page lists, appends the frame with a new page of its own;
     * newId first gives the item a fresh random uuid.
     */
    public void insertItem(int targetIndex, Page newItem, boolean newId) {

        if (newId) {
            String uuid = UUID.randomUUID().toString();
            newItem.uuid = uuid;
        }

        if (targetIndex >= 0 && targetIndex < frames.size()) {
            int groupIdx = -1;
            int posInGroup = -1;

            for (int idx = 0; idx < pages.size(); idx++) {
                Group group = (Group) pages.elementAt(idx);
                boolean found = false;

                for (int jdx = 0; jdx < group.blockIndexes.size(); jdx++) {
                    Integer blockIdx = (Integer) group.blockIndexes.elementAt(jdx);

                    if (blockIdx.intValue() == targetIndex) {
                        groupIdx = idx;
                        posInGroup = jdx;
                        found = true;
                        break;
                    }

                }

                if (found) {
                    break;
                }

            }

            if (groupIdx >= 0) {
                Group group = (Group) pages.elementAt(groupIdx);

                if (group.blockIndexes.size() > 1) {

                    // Every page index at or above targetIndex moves up by one to make room.
                    // Example: A = [0, 1] and B = [2]; inserting at 1 turns A into [0, 2] and B
                    // into [3], and 1 is then inserted at A's position 1, giving A = [0, 1, 2].
                    for (int idx = 0; idx < pages.size(); idx++) {
                        group = (Group) pages.elementAt(idx);

                        for (int jdx = 0; jdx < group.blockIndexes.size(); jdx++) {
                            Integer blockIdx = (Integer) group.blockIndexes.elementAt(jdx);
                            int blockVal = blockIdx.intValue();

                            if (blockVal >= targetIndex) {
                                blockVal++;
                                blockIdx = new Integer(blockVal);
                                group.blockIndexes.setElementAt(blockIdx, jdx);
                            }

                        }

                    }

                    group = (Group) pages.elementAt(groupIdx);
                    frames.insertElementAt(newItem, targetIndex);
                    Integer newIdx = new Integer(targetIndex);
                    group.blockIndexes.insertElementAt(newIdx, posInGroup);
                } else {
                    // A page that holds only the old frame keeps it. The new frame gets its own Group,
                    // inserted in front of that page.
                    frames.insertElementAt(newItem, targetIndex);

                    for (int idx = 0; idx < pages.size(); idx++) {
                        group = (Group) pages.elementAt(idx);

                        for (int jdx = 0; jdx < group.blockIndexes.size(); jdx++) {
                            Integer blockIdx = (Integer) group.blockIndexes.elementAt(jdx);
                            int blockVal = blockIdx.intValue();

                            if (blockVal >= targetIndex) {
                                blockVal++;
                                blockIdx = new Integer(blockVal);
                                group.blockIndexes.setElementAt(blockIdx, jdx);
                            }

                        }

                    }

                    // Example: A = [0, 1] and B = [2]; inserting at 2 makes B = [3] and puts a
                    // Group built with 2 at pages position 1, between A and B.
                    group = new Group(this, targetIndex);
                    pages.insertElementAt(group, groupIdx);
                }

            } else {
                // targetIndex is valid but no page lists it, so the frame is appended rather than
                // inserted, and a new page is built with the last position.
                frames.add(newItem);
                Group group = new Group(this, frames.size() - 1);
                pages.add(group);
            }

        } else {
            frames.add(newItem);
            Group group = new Group(this, frames.size() - 1);
            pages.add(group);
        }

    }

    /**
     * Recomputes geometry for the whole document: every frame gets updateGeometry(1), every page
     * runs layout, and every frame then gets updateGeometry(2). After that the selection box is
     * copied from its owner's current bounds and the fonts are rebuilt. A present task grid is
     * disabled during the work and enabled again after it. Returns true.
     */
    public boolean refreshLayout() {
        boolean refreshed = true;
        byte mode;

        if (maketFrame != null && maketFrame.taskGrid != null) {
            maketFrame.taskGrid.setEnabled(false);
        }

        // The mode 1 pass runs before page layout and the mode 2 pass after it.
        mode = 1;

        for (int idx = 0; idx < frames.size(); idx++) {
            Page frame = (Page) frames.elementAt(idx);
            frame.updateGeometry(mode);
        }

        for (int idx = 0; idx < pages.size(); idx++) {
            Group page = (Group) pages.elementAt(idx);
            page.layout();
        }

        mode = 2;

        for (int idx = 0; idx < frames.size(); idx++) {
            Page frame = (Page) frames.elementAt(idx);
            frame.updateGeometry(mode);
        }

        if (!hidden) {

            // kind 1: the selection follows a material, kind 2: a block
            if (selectionFrame.width != 0f && selectionFrame.kind == 1) {
                // The box takes the material's draw bounds as they are after the passes above.
                Material material = (Material) selectionFrame.owner;
                selectionFrame.x = material.drawX;
                selectionFrame.y = material.drawY;
                selectionFrame.width = material.drawWidth;
                selectionFrame.height = material.drawHeight;
            }

            if (selectionFrame.width != 0f && selectionFrame.kind == 2) {
                // For a block the box takes the block's own x, y, width and height.
                LayoutBlock block = (LayoutBlock) selectionFrame.owner;
                selectionFrame.x = block.x;
                selectionFrame.y = block.y;
                selectionFrame.width = block.width;
                selectionFrame.height = block.height;
            }

        }

        if (maketFrame != null && maketFrame.taskGrid != null) {

            // initProgress is attempted only while a task grid exists and the width is non-zero;
            // reset leaves the width at 0.
            if (progress == 0 && this.width != 0) {
                initProgress();
            }

            maketFrame.taskGrid.setEnabled(true);
        }

        this.rebuildFonts();
        return refreshed;
    }

    /**
     * Runs its body only while progress is 0, and both branches set progress to 100. The first
     * branch needs memoryLimit above 20,000,000, scaleFactor exactly 1.0 and a non-zero column
     * count times row count. With memoryLimit 100,000,000 and a 4 by 5 grid it works out
     * sqrt((100,000,000 − 20,000,000) / 20 / 4) = 1000. Returns true.
     */
    public boolean initProgress() {
        boolean success = true;

        if (progress == 0) {
            long estimatedSize = 0;
            long threshold = 20000000;

            if (memoryLimit != 0 && memoryLimit > threshold && scaleFactor == 1.0 && columnCount * rowCount != 0) {
                int maxWidth = (int) Math.sqrt((memoryLimit - threshold - estimatedSize) / (columnCount * rowCount) / 4);
                progress = 100;
            } else {
                progress = 100;
            }

        }

        return success;
    }

    /**
     * Turns the current page's selected position into a frame index. With current page B = [2, 3,
     * 4] and selected 1 it returns 3. It returns -1 when there are no pages or no frames, or when
     * the page has a negative selection.
     */
    public int getCurrentItemIndex() {
        int itemIndex = -1;

        if (pages.size() != 0 && frames.size() != 0 && currentPageIndex >= 0) {
            Group group = (Group) pages.elementAt(currentPageIndex);

            if (group.selected >= 0) {
                Integer frameId = (Integer) group.blockIndexes.elementAt(group.selected);
                itemIndex = frameId.intValue();
            }

        }

        return itemIndex;
    }

    /**
     * Calls updateItem(value) on materials. A negative frameIndex means every frame, and a
     * negative materialIndex means every material in each chosen frame. An index larger than the
     * list size makes the method return. In the all-frames case that check runs per frame, so
     * frames after the first one with too few boxes are not reached.
     */
    public void setFlagOnItems(int frameIndex, int materialIndex, int value) {
        int idx;
        int jdx;

        if (frameIndex > frames.size()) {
            return;
        }

        if (frameIndex < 0) {

            for (idx = 0; idx < frames.size(); idx++) {
                Page frame = (Page) frames.elementAt(idx);

                if (materialIndex > frame.boxes.size()) {
                    return;
                }

                if (materialIndex < 0) {

                    for (jdx = 0; jdx < frame.boxes.size(); jdx++) {
                        Material material = (Material) frame.boxes.elementAt(jdx);
                        material.updateItem(value);
                    }

                } else {
                    Material material = (Material) frame.boxes.elementAt(materialIndex);
                    material.updateItem(value);
                }

            }

        } else {
            Page frame = (Page) frames.elementAt(frameIndex);

            if (materialIndex > frame.boxes.size()) {
                return;
            }

            if (materialIndex < 0) {

                for (idx = 0; idx < frame.boxes.size(); idx++) {
                    Material material = (Material) frame.boxes.elementAt(idx);
                    material.updateItem(value);
                }

            } else {
                Material material = (Material) frame.boxes.elementAt(materialIndex);
                material.updateItem(value);
            }

        }

    }

    /**
     * Both font lists are rebuilt in list order, so font i always belongs to style i of
     * paragraphStyles or characterStyles.
     */
    public void rebuildFonts() {
        ParStyle parStyle;
        paragraphFonts.clear();
        characterFonts.clear();

        for (int idx = 0; idx < paragraphStyles.size(); idx++) {
            int fontFlags = 0;
            parStyle = (ParStyle) paragraphStyles.elementAt(idx);

            // Alignment bits 1 and 2 map onto the Font style bits BOLD (1) and ITALIC (2) and
            // other bits are dropped, so alignment 3 gives a bold italic font.
            if ((parStyle.alignment & 1) == 1) {
                fontFlags = fontFlags | 1;
            }

            if ((parStyle.alignment & 2) == 2) {
                fontFlags = fontFlags | 2;
            }

            int height = (int) (parStyle.spaceBefore * 2.8328 * scaleFactor);
            // Paragraph fonts take their size from spaceBefore. The Font is made at the truncated
            // size plus 1, then deriveFont sets the exact float size: spaceBefore 9.5 at scale 2.0
            // builds size 20 and derives 19.0.
            Font font = new Font(parStyle.fontName, fontFlags, ((int) (parStyle.spaceBefore * scaleFactor) + 1))
                .deriveFont((float) (parStyle.spaceBefore * scaleFactor));
            paragraphFonts.add(font);
        }

        CharStyle charStyle;
        Font font;

        for (int idx = 0; idx < characterStyles.size(); idx++) {
            int fontFlags = 0;
            charStyle = (CharStyle) characterStyles.elementAt(idx);

            if ((charStyle.alignment & 1) == 1) {
                fontFlags = fontFlags | 1;
            }

            if ((charStyle.alignment & 2) == 2) {
                fontFlags = fontFlags | 2;
            }

            int height = (int) (charStyle.fontSize * 2.8328 * scaleFactor);
            // Character fonts use fontSize the same way: 9.0 at scale 1.5 builds size 14 and
            // derives 13.5.
            font = new Font(charStyle.fontName, fontFlags, ((int) (charStyle.fontSize * scaleFactor) + 1))
                .deriveFont((float) (charStyle.fontSize * scaleFactor));
            characterFonts.add(font);
        }

    }

    /**
     * Returns a list holding the position of the first frame whose uuid matches after both sides
     * are trimmed, or an empty list when none matches.
     */
    public ArrayList findFrameIndex(String uuid) {
        ArrayList results = new ArrayList();

        for (int idx = 0; idx < frames.size(); idx++) {
            Page frame = (Page) frames.elementAt(idx);

            if (frame.uuid.trim().equals(uuid.trim())) {
                results.add(new Integer(idx));
                break;
            }

        }

        return results;
    }

    /**
     * Works like findFrameIndex, but matches the argument against each layer's name.
     */
    public ArrayList findLayerIndex(String uuid) {
        ArrayList results = new ArrayList();

        for (int idx = 0; idx < layers.size(); idx++) {
            Union layer = (Union) layers.elementAt(idx);

            if (layer.name.trim().equals(uuid.trim())) {
                results.add(new Integer(idx));
                break;
            }

        }

        return results;
    }

    /**
     * Returns [material position, frame position] for the first material whose trimmed uuid
     * matches, scanning frames in order. For material 2 of frame 5 that is [2, 5]; the list is
     * empty when nothing matches.
     */
    public ArrayList findItemByName(String uuid) {
        ArrayList results = new ArrayList();

        for (int idx = 0; idx < frames.size(); idx++) {
            Page frame = (Page) frames.elementAt(idx);

            for (int jdx = 0; jdx < frame.boxes.size(); jdx++) {
                Material material = (Material) frame.boxes.elementAt(jdx);

                if (material.uuid.trim().equals(uuid.trim())) {
                    results.add(new Integer(jdx));
                    break;
                }

            }

            if (results.size() != 0) {
                results.add(new Integer(idx));
                break;
            }

        }

        return results;
    }

    /**
     * Returns the block position, its material position and its frame position, innermost first,
     * such as [0, 2, 5]; the list is empty when no block matches.
     */
    public ArrayList findElementByName(String uuid) {
        ArrayList results = new ArrayList();

        for (int idx = 0; idx < frames.size(); idx++) {
            Page frame = (Page) frames.elementAt(idx);

            for (int jdx = 0; jdx < frame.boxes.size(); jdx++) {
                Material material = (Material) frame.boxes.elementAt(jdx);

                for (int kdx = 0; kdx < material.items.size(); kdx++) {
                    LayoutBlock block = (LayoutBlock) material.items.elementAt(kdx);

                    if (block.uuid.trim().equals(uuid.trim())) {
                        results.add(new Integer(kdx));
                        break;
                    }

                }

                if (results.size() != 0) {
                    results.add(new Integer(jdx));
                    break;
                }

            }

            if (results.size() != 0) {
                results.add(new Integer(idx));
                break;
            }

        }

        return results;
    }

    /**
     * Position of item in the current layer, or -1. The default layer is searched only when the
     * layer toggle is on or selection is -2, and mainWindow must be set.
     */
    public int indexInCurrentLayer(Object item) {
        int index = -1;

        if (!mainWindow.unionToggle.isSelected() && currentLayerIndex == 0 && selection != -2) {
            return index;
        }

        Union layer = (Union) layers.elementAt(currentLayerIndex);

        for (int idx = 0; idx < layer.items.size(); idx++) {

            if (layer.items.elementAt(idx).equals(item)) {
                index = idx;
                break;
            }

        }

        return index;
    }

    // kind: 1 = page group, 2 = frame, 3 = material, 4 = block
    public Object getOwner(Object item, int kind) {
        Object owner = null;

        if (kind == 4) {
            owner = ((LayoutBlock) item).layout;
        }

        if (kind == 3) {
            owner = ((Material) item).sheet;
        }

        // A frame's owner is found through indexes: first its position in frames, then the first
        // page whose blockIndexes holds that position. The result is null when the frame is not in
        // frames or no page lists it. Kind 1 and unknown kinds also give null, which ends the
        // owner walks in addToLayer and saveSelection.
        if (kind == 2) {
            Page frame = (Page) item;
            int frameIndex = -1;

            for (int idx = 0; idx < frames.size(); idx++) {

                if (frames.elementAt(idx).equals(item)) {
                    frameIndex = idx;
                    break;
                }

            }

            if (frameIndex == -1) {
                return owner;
            }

            int pageIndex = -1;

            for (int idx = 0; idx < pages.size(); idx++) {
                Group page = (Group) pages.elementAt(idx);

                for (int jdx = 0; jdx < page.blockIndexes.size(); jdx++) {

                    if (((Integer) page.blockIndexes.elementAt(jdx)).intValue() == frameIndex) {
                        pageIndex = idx;
                        owner = page;
                        break;
                    }

                }

                if (pageIndex != -1) {
                    return owner;
                }

            }

            return owner;
        }

        return owner;
    }

    /**
     * Takes item out of the current layer and clears its back reference to the layer. Linked
     * blocks, those with a previous or next block, are refused with false. If the item itself is
     * not in the layer, its children are removed instead, recursively down to blocks, and the
     * result is still false because it reports only a direct removal.
     */
    public boolean removeFromLayer(Object item, int kind) {
        boolean removed = false;

        if (kind == 4) {
            LayoutBlock block = (LayoutBlock) item;

            if (block.previous != null || block.next != null) {
                return removed;
            }

        }

        Union layer = (Union) layers.elementAt(currentLayerIndex);

        // items and itemTypes are parallel lists and have to be changed together at the same
        // position.
        for (int idx = layer.items.size() - 1; idx >= 0; idx--) {

            if (layer.items.elementAt(idx).equals(item)) {
                layer.items.removeElementAt(idx);
                layer.itemTypes.removeElementAt(idx);

                if (kind == 1) {
                    ((Group) item).marker = null;
                }

                if (kind == 2) {
                    ((Page) item).clipArea = null;
                }

                if (kind == 3) {
                    ((Material) item).owner = null;
                }

                if (kind == 4) {
                    ((LayoutBlock) item).settings = null;
                }

                removed = true;
                break;
            }

        }

        if (removed) {
            return removed;
        }

        // the item itself is not in the layer: remove its children instead
        if (kind == 3) {
            Material material = (Material) item;

            for (int idx = material.items.size() - 1; idx >= 0; idx--) {
                removeFromLayer(material.items.elementAt(idx), 4);
            }

        }

        if (kind == 2) {
            Page frame = (Page) item;

            for (int idx = frame.boxes.size() - 1; idx >= 0; idx--) {
                removeFromLayer(frame.boxes.elementAt(idx), 3);
            }

        }

        if (kind == 1) {
            Group page = (Group) item;

            for (int idx = page.blockIndexes.size() - 1; idx >= 0; idx--) {
                int frameIndex = ((Integer) page.blockIndexes.elementAt(idx)).intValue();
                removeFromLayer(frames.elementAt(frameIndex), 2);
            }

        }

        return removed;
    }

    /**
     * Adds item of the given kind to the current layer. It is refused when any other layer already
     * holds it, or, for anything but a linked block, when its material, frame or page is already
     * in the current layer. On success, the item and its descendants are first cleared from the
     * current layer, and the item is then appended with its kind and given a back reference. A
     * linked block brings the rest of its chain with it; adding a block whose frame is already in
     * the layer returns false.
     */
    public boolean addToLayer(Object item, int kind) {
        Union layer = (Union) layers.elementAt(currentLayerIndex);
        boolean canAdd = true;

        for (int idx = 0; idx < layers.size(); idx++) {
            Union other = (Union) layers.elementAt(idx);

            if (!other.equals(layer)) {

                for (int jdx = 0; jdx < other.items.size(); jdx++) {

                    if (other.items.elementAt(jdx).equals(item)) {
                        canAdd = false;
                    }

                }

            }

        }

        Object owner = item;

        if (canAdd) {
            boolean linked = false;

            if (kind == 4) {
                LayoutBlock block = (LayoutBlock) item;

                if (block.previous != null || block.next != null) {
                    linked = true;
                }

            }

            if (!linked) {

                // refuse when one of the owners is already in the layer
                for (int level = kind; level > 0; level--) {
                    // For a block the walk checks its material, frame and page in turn; the last
                    // step asks getOwner for kind 1 and gets null.
                    owner = getOwner(owner, level);

                    for (int jdx = 0; jdx < layer.items.size(); jdx++) {

                        if (layer.items.elementAt(jdx).equals(owner)) {
                            canAdd = false;
                            break;
                        }

                    }

                    if (!canAdd) {
                        break;
                    }

                }

            }

        }

        if (canAdd) {
            // Clears any existing entry of the item, or of its descendants, in this layer so that
            // the item is not listed twice and no descendant stays listed under it.
            removeFromLayer(item, kind);
        }

        if (canAdd) {
            layer.items.add(item);
            layer.itemTypes.add(new Integer(kind));

            if (kind == 1) {
                ((Group) item).marker = layer;
            }

            if (kind == 2) {
                ((Page) item).clipArea = layer;
            }

            if (kind == 3) {
                ((Material) item).owner = layer;
            }

            if (kind == 4) {
                LayoutBlock block = (LayoutBlock) item;
                block.settings = layer;

                if (block.previous != null || block.next != null) {
                    addLinkedBlocks(block, layer);
                }

            }

        }

        return canAdd;
    }

    /**
     * Removes item from every layer and clears its back reference; for a block it also removes the
     * other blocks of its chain from that layer. Each layer other than index 0 that ends up empty
     * is dropped. The main window's layer list is then rebuilt, the toggle is switched off and
     * layer 0 becomes current.
     */
    public void removeFromAllLayers(Object item) {
        boolean layersRemoved = false;

        for (int idx = layers.size() - 1; idx >= 0; idx--) {
            Union layer = (Union) layers.elementAt(idx);

            for (int jdx = layer.items.size() - 1; jdx >= 0; jdx--) {

                // removeLinkedBlocks can shrink this layer, or drop it, while the loop runs, so
                // the index is checked again against the current size.
                if (jdx < layer.items.size() && layer.items.elementAt(jdx).equals(item)) {
                    int kind = ((Integer) layer.itemTypes.elementAt(jdx)).intValue();
                    layer.items.removeElementAt(jdx);
                    layer.itemTypes.removeElementAt(jdx);

                    if (kind == 1) {
                        ((Group) item).marker = null;
                    }

                    if (kind == 2) {
                        ((Page) item).clipArea = null;
                    }

                    if (kind == 3) {
                        ((Material) item).owner = null;
                    }

                    if (kind == 4) {
                        LayoutBlock block = (LayoutBlock) item;
                        block.settings = null;
                        removeLinkedBlocks(block, layer);
                    }

                }

            }

            // contains guards against removeLinkedBlocks having removed this layer already.
            if (layer.items.size() == 0 && idx != 0 && layers.contains(layer)) {
                layers.removeElementAt(idx);
                layersRemoved = true;
            }

        }

        if (layersRemoved) {
            Vector labels = new Vector();

            for (int idx = 0; idx < layers.size(); idx++) {
                labels.add(((Union) layers.elementAt(idx)).displayName);
            }

            mainWindow.unionToggle.setSelected(false);
            currentLayerIndex = 0;
            mainWindow.pageList.setListData(labels);
            mainWindow.pageList.setSelectedIndex(0);
            mainWindow.pageList.repaint();
        }

    }

    /**
     * Drops every layer entry that is no longer a page, frame, material or block of this document
     * and clears its back reference by kind. Emptied layers other than layer 0 are then removed,
     * and the main window's list is refreshed as in removeFromAllLayers. An entry stays if it
     * equals a page, or, scanning frames in order, the frame itself, one of its materials or one
     * of their blocks.
     */
    public void removeStaleLayerItems() {
        boolean layersRemoved = false;

        for (int idx = layers.size() - 1; idx >= 0; idx--) {
            Union layer = (Union) layers.elementAt(idx);

            for (int jdx = layer.items.size() - 1; jdx >= 0; jdx--) {
                boolean stale = true;

                for (int pdx = 0; pdx < pages.size(); pdx++) {

                    if (pages.elementAt(pdx).equals(layer.items.elementAt(jdx))) {
                        stale = false;
                        break;
                    }

                }

                if (stale) {

                    for (int fdx = 0; fdx < frames.size(); fdx++) {

                        if (frames.elementAt(fdx).equals(layer.items.elementAt(jdx))) {
                            stale = false;
                        }

                        if (stale) {
                            Page frame = (Page) frames.elementAt(fdx);

                            for (int bdx = 0; bdx < frame.boxes.size(); bdx++) {

                                if (frame.boxes.elementAt(bdx).equals(layer.items.elementAt(jdx))) {
                                    stale = false;
                                }

                                if (stale) {
                                    Material material = (Material) frame.boxes.elementAt(bdx);

                                    for (int kdx = 0; kdx < material.items.size(); kdx++) {

                                        if (material.items.elementAt(kdx).equals(layer.items.elementAt(jdx))) {
                                            stale = false;
                                        }

                                        if (!stale) {
                                            break;
                                        }

                                    }

                                }

                                if (!stale) {
                                    break;
                                }

                            }

                        }

                        if (!stale) {
                            break;
                        }

                    }

                }

                if (stale) {
                    Object item = layer.items.elementAt(jdx);
                    int kind = ((Integer) layer.itemTypes.elementAt(jdx)).intValue();

                    if (kind == 1) {
                        ((Group) item).marker = null;
                    }

                    if (kind == 2) {
                        ((Page) item).clipArea = null;
                    }

                    if (kind == 3) {
                        ((Material) item).owner = null;
                    }

                    if (kind == 4) {
                        ((LayoutBlock) item).settings = null;
                    }

                    layer.items.removeElementAt(jdx);
                    layer.itemTypes.removeElementAt(jdx);
                }

            }

            if (layer.items.size() == 0 && idx != 0) {
                layers.removeElementAt(idx);
                layersRemoved = true;
            }

        }

        if (layersRemoved) {
            Vector labels = new Vector();

            for (int idx = 0; idx < layers.size(); idx++) {
                labels.add(((Union) layers.elementAt(idx)).displayName);
            }

            mainWindow.unionToggle.setSelected(false);
            currentLayerIndex = 0;
            mainWindow.pageList.setListData(labels);
            mainWindow.pageList.setSelectedIndex(0);
            mainWindow.pageList.repaint();
        }

    }

    /**
     * Adds every block of block's chain to layer except block itself, which the caller has already
     * added, and points their settings at layer. For a chain A, B, C called with B, the walk back
     * stops at A and the walk forward adds A and C.
     */
    public void addLinkedBlocks(LayoutBlock block, Union layer) {
        boolean searching = true;
        LayoutBlock current = block;

        // walk back to the first block of the chain
        while (searching) {
            LayoutBlock previous = current.previous;

            if (previous != null) {

                if (previous.previous == null) {
                    searching = false;
                }

                current = previous;
                continue;
            }

            searching = false;
        }

        if (current != null) {
            boolean walking = true;

            while (walking) {
                LayoutBlock next = current.next;

                if (!block.equals(current)) {
                    layer.items.add(current);
                    layer.itemTypes.add(new Integer(4));
                    current.settings = layer;
                }

                if (current.next == null) {
                    walking = false;
                    continue;
                }

                current = next;
            }

        }

    }

    /**
     * Removes the other blocks of block's chain from layer wherever they are present and clears
     * their settings. If layer is then empty and is not layer 0, it is dropped and the main
     * window's layer list is rebuilt.
     */
    public void removeLinkedBlocks(LayoutBlock block, Union layer) {
        boolean searching = true;
        LayoutBlock current = block;

        // walk back to the first block of the chain
        while (searching) {
            LayoutBlock previous = current.previous;

            if (previous != null) {

                if (previous.previous == null) {
                    searching = false;
                }

                current = previous;
                continue;
            }

            searching = false;
        }

        if (current != null) {
            boolean walking = true;

            while (walking) {
                LayoutBlock next = current.next;

                if (!block.equals(current)) {
                    int index = layer.items.indexOf(current);

                    if (index >= 0) {
                        layer.items.removeElementAt(index);
                        layer.itemTypes.removeElementAt(index);
                        current.settings = null;
                    }

                }

                if (current.next == null) {
                    walking = false;
                    continue;
                }

                current = next;
            }

        }

        boolean layerRemoved = false;

        if (layer.items.size() == 0 && !layers.elementAt(0).equals(layer)) {
            layers.removeElement(layer);
            layerRemoved = true;
        }

        if (layerRemoved) {
            Vector labels = new Vector();

            for (int idx = 0; idx < layers.size(); idx++) {
                labels.add(((Union) layers.elementAt(idx)).displayName);
            }

            mainWindow.unionToggle.setSelected(false);
            currentLayerIndex = 0;
            mainWindow.pageList.setListData(labels);
            mainWindow.pageList.setSelectedIndex(0);
            mainWindow.pageList.repaint();
        }

    }

    /**
     * Counts children of one type that appear in selection. Type 4 counts items of the Material parent,
     * 3 boxes of the Page parent, 2 all frames, 1 all pages and -2 layers. parent is read only for
     * types 3 and 4. A null selection or any exception gives 0.
     */
    public int countSelected(Object parent, Vector selection, int childType) {
        int count = 0;

        try {

            if (selection != null) {

                if (childType == 4) {
                    Material material = (Material) parent;

                    for (int idx = 0; idx < material.items.size(); idx++) {

                        // indexOf compares with equals, so each child is counted once, however
                        // often it appears in the selection.
                        if (selection.indexOf(material.items.elementAt(idx)) != -1) {
                            count++;
                        }

                    }

                }

                if (childType == 3) {
                    Page frame = (Page) parent;

                    for (int idx = 0; idx < frame.boxes.size(); idx++) {

                        if (selection.indexOf(frame.boxes.elementAt(idx)) != -1) {
                            count++;
                        }

                    }

                }

                if (childType == 2) {

                    for (int idx = 0; idx < frames.size(); idx++) {

                        if (selection.indexOf(frames.elementAt(idx)) != -1) {
                            count++;
                        }

                    }

                }

                if (childType == 1) {

                    for (int idx = 0; idx < pages.size(); idx++) {

                        if (selection.indexOf(pages.elementAt(idx)) != -1) {
                            count++;
                        }

                    }

                }

                if (childType == -2) {

                    for (int idx = 0; idx < layers.size(); idx++) {

                        if (selection.indexOf(layers.elementAt(idx)) != -1) {
                            count++;
                        }

                    }

                }

            }

        } catch (Exception ex) {
            count = 0;
            System.out.print(new StringBuffer().append("GetCountChildren ").append(ex).append("\n").toString());
        }

        return count;
    }

    /**
     * Loads through loadFile and then narrows the margin flags of everything outside the loaded
     * layer. Layer 0, the default one, is removed, and exactly one layer must remain; otherwise
     * false is returned even though the data was read.
     */
    public boolean loadDocument(DataInputStream inputStream, int availableBytes, boolean strictMode, boolean preserveLayers) {
        boolean loaded = this.loadFile(inputStream, availableBytes, strictMode, preserveLayers);

        if (loaded) {
            this.margins.bottomMargin = 0;
            this.margins.leftMargin = 0;

            if (this.layers.size() > 0) {
                this.layers.removeElementAt(0);
            }

            if (this.layers.size() != 1) {
                return false;
            }

            this.currentLayerIndex = 0;
            Union layer = (Union) this.layers.elementAt(0);

            for (int idx = 0; idx < this.pages.size(); idx++) {
                boolean keepChildren = false;
                Group group = (Group) this.pages.elementAt(idx);

                // Both branches zero the page options and the frames' topMargin and leftMargin;
                // they differ only in keepChildren, which is true when the page is in the layer.
                if (layer.items.indexOf(this.pages.elementAt(idx)) < 0) {
                    group.options.bottomMargin = 0;
                    group.options.topMargin = 0;
                    group.options.leftMargin = 0;

                    for (int jdx = 0; jdx < group.blockIndexes.size(); jdx++) {
                        Integer frameIndex = (Integer) group.blockIndexes.elementAt(jdx);
                        Page frame = (Page) this.frames.elementAt(frameIndex.intValue());
                        frame.styleFlags.topMargin = 0;
                        frame.styleFlags.leftMargin = 0;
                    }

                } else {
                    keepChildren = true;
                    group.options.bottomMargin = 0;
                    group.options.topMargin = 0;
                    group.options.leftMargin = 0;

                    for (int jdx = 0; jdx < group.blockIndexes.size(); jdx++) {
                        Integer frameIndex = (Integer) group.blockIndexes.elementAt(jdx);
                        Page frame = (Page) this.frames.elementAt(frameIndex.intValue());
                        frame.styleFlags.topMargin = 0;
                        frame.styleFlags.leftMargin = 0;
                    }

                }

                // keepChildren is not reset within a page. Once the page, one of its frames or one
                // of their materials is found in the layer, every later frame, material and block
                // of that page keeps its values. Items met before that, and not in the layer
                // themselves, are zeroed.
                for (int jdx = 0; jdx < group.blockIndexes.size(); jdx++) {
                    Integer frameIndex = (Integer) group.blockIndexes.elementAt(jdx);
                    Page frame = (Page) this.frames.elementAt(frameIndex.intValue());

                    if (layer.items.indexOf(frame) < 0 && !keepChildren) {
                        frame.styleFlags.bottomMargin = 0;
                        frame.styleFlags.topMargin = 0;
                        frame.styleFlags.leftMargin = 0;
                    } else {
                        keepChildren = true;
                    }

                    for (int kdx = 0; kdx < frame.boxes.size(); kdx++) {
                        Material material = (Material) frame.boxes.elementAt(kdx);

                        if (layer.items.indexOf(material) < 0 && !keepChildren) {
                            material.margins.bottomMargin = 0;
                            material.margins.topMargin = 0;
                            material.margins.leftMargin = 0;
                        } else {
                            keepChildren = true;
                        }

                        for (int mdx = 0; mdx < material.items.size(); mdx++) {
                            LayoutBlock block = (LayoutBlock) material.items.elementAt(mdx);

                            if (layer.items.indexOf(block) < 0 && !keepChildren) {
                                block.spacing.bottomMargin = 0;
                                block.spacing.topMargin = 0;
                                block.spacing.leftMargin = 0;
                                block.spacing.rightMargin = 0;
                                block.spacing.extraMargin = 0;
                            }

                        }

                    }

                }

            }

        }

        return loaded;
    }

    /**
     * Collects the current layer and everything it reaches, and saves that subset through saveFile
     * under the amu header. The list gets the layer, each layer item with its chain of owners up
     * to the page, every frame of each collected page, and the descendants of each layer item. For
     * a layer holding one material M in frame F on page P, the list includes the layer, M, F, P,
     * every frame of P and every block of M.
     */
    public boolean saveSelection(String path, int format, boolean includeShapes, boolean forVersion, boolean colorFormat) {
        boolean saved = true;
        Union layer = (Union) layers.elementAt(currentLayerIndex);
        Vector selectedItems = new Vector();
        selectedItems.add(layer);

        for (int idx = 0; idx < layer.items.size(); idx++) {
            Object item = layer.items.elementAt(idx);
            selectedItems.add(item);
            Integer typeVal = (Integer) layer.itemTypes.elementAt(idx);

            // The walk goes from the item's own kind down to 1, each step asking getOwner for the
            // next level up.
            for (int jdx = typeVal.intValue(); jdx > 0; jdx--) {
                boolean exists = true;
                item = this.getOwner(item, jdx);

                if (selectedItems.indexOf(item) >= 0) {
                    exists = false;
                }

                if (exists) {
                    selectedItems.add(item);
                }

            }

        }

        // A collected page pulls in all of its frames, so a page reached only as an owner still
        // saves its full frame list.
        for (int idx = 0; idx < pages.size(); idx++) {

            if (selectedItems.indexOf(pages.elementAt(idx)) >= 0) {
                Group group = (Group) pages.elementAt(idx);

                for (int jdx = 0; jdx < group.blockIndexes.size(); jdx++) {
                    Integer frameIndex = (Integer) group.blockIndexes.elementAt(jdx);

                    if (selectedItems.indexOf(frames.elementAt(frameIndex.intValue())) < 0) {
                        selectedItems.add(frames.elementAt(frameIndex.intValue()));
                    }

                }

            }

        }

        // This pass adds descendants of each layer item: all frames, materials and blocks under a
        // page, materials and blocks under a frame, and blocks under a material.
        for (int idx = 0; idx < layer.items.size(); idx++) {
            Object item = layer.items.elementAt(idx);
            selectedItems.add(item);
            Integer typeVal = (Integer) layer.itemTypes.elementAt(idx);
            int kind = typeVal.intValue();

            if (kind == 1) {
                Group group = (Group) item;

                for (int jdx = 0; jdx < group.blockIndexes.size(); jdx++) {
                    Integer frameIndex = (Integer) group.blockIndexes.elementAt(jdx);
                    Page frame = (Page) frames.elementAt(frameIndex.intValue());

                    if (selectedItems.indexOf(frame) < 0) {
                        selectedItems.add(frame);
                    }

                    for (int kdx = 0; kdx < frame.boxes.size(); kdx++) {
                        Material material = (Material) frame.boxes.elementAt(kdx);

                        if (selectedItems.indexOf(material) < 0) {
                            selectedItems.add(material);
                        }

                        for (int mdx = 0; mdx < material.items.size(); mdx++) {
                            LayoutBlock block = (LayoutBlock) material.items.elementAt(mdx);

                            if (selectedItems.indexOf(block) < 0) {
                                selectedItems.add(block);
                            }

                        }

                    }

                }

            }

            if (kind == 2) {
                Page frame = (Page) item;

                for (int jdx = 0; jdx < frame.boxes.size(); jdx++) {
                    Material material = (Material) frame.boxes.elementAt(jdx);

                    if (selectedItems.indexOf(material) < 0) {
                        selectedItems.add(material);
                    }

                    for (int kdx = 0; kdx < material.items.size(); kdx++) {
                        LayoutBlock block = (LayoutBlock) material.items.elementAt(kdx);

                        if (selectedItems.indexOf(block) < 0) {
                            selectedItems.add(block);
                        }

                    }

                }

            }

            if (kind == 3) {
                Material material = (Material) item;

                for (int jdx = 0; jdx < material.items.size(); jdx++) {
                    LayoutBlock block = (LayoutBlock) material.items.elementAt(jdx);

                    if (selectedItems.indexOf(block) < 0) {
                        selectedItems.add(block);
                    }

                }

            }

        }

        saved = this.saveFile(path, format, includeShapes, forVersion, colorFormat, selectedItems);
        return saved;
    }

    /**
     * Rebuilds block chains after loading: a block whose footerText is not blank is linked to the
     * block whose uuid equals that text, both trimmed. The target gets previous set back to the
     * source, shares the source's textLayout, and takes the source's uuid as its headerText. Every
     * block is compared with every block, so the work grows with the square of the block count,
     * and when several uuids match, the last one scanned becomes next.
     */
    public void resolveLinks() {

        for (int idx = 0; idx < frames.size(); idx++) {
            Page frame = (Page) frames.elementAt(idx);

            for (int jdx = 0; jdx < frame.boxes.size(); jdx++) {
                Material material = (Material) frame.boxes.elementAt(jdx);

                for (int kdx = 0; kdx < material.items.size(); kdx++) {
                    LayoutBlock block = (LayoutBlock) material.items.elementAt(kdx);

                    if (block.footerText.trim().length() != 0) {

                        for (int mdx = 0; mdx < frames.size(); mdx++) {
                            Page frame2 = (Page) frames.elementAt(mdx);

                            for (int ndx = 0; ndx < frame2.boxes.size(); ndx++) {
                                Material mat2 = (Material) frame2.boxes.elementAt(ndx);

                                for (int ddx = 0; ddx < mat2.items.size(); ddx++) {
                                    LayoutBlock block2 = (LayoutBlock) mat2.items.elementAt(ddx);

                                    if (block.footerText.trim().equals(block2.uuid.trim())) {
                                        block.next = block2;
                                        block2.previous = block;
                                        block2.textLayout = block.textLayout;
                                        block2.headerText = block.uuid;
                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

    }

    /**
     * Looks an object up by exact uuid, without trimming. Pages are checked first, then each frame
     * with its materials and their blocks. A match among the frames replaces a page match, and the
     * first match in the frame scan ends the search; the result is null when nothing matches.
     */
    public Object findByName(String uuid) {
        Object result;
        Page frame;
        boolean found;
        result = null;

        for (int idx = 0; idx < this.pages.size(); idx++) {

            if (((Group) this.pages.elementAt(idx)).uuid.equals(uuid)) {
                result = this.pages.elementAt(idx);
                break;
            }

        }

        found = false;

        for (int idx = 0; idx < this.frames.size(); idx++) {
            frame = (Page) this.frames.elementAt(idx);

            if (frame.uuid.equals(uuid)) {
                result = this.frames.elementAt(idx);
                found = true;
                break;
            }

            if (!found) {

                for (int jdx = 0; jdx < frame.boxes.size(); jdx++) {
                    Material material = (Material) frame.boxes.elementAt(jdx);

                    if (material.uuid.equals(uuid)) {
                        result = frame.boxes.elementAt(jdx);
                        found = true;
                        break;
                    }

                    if (!found) {

                        for (int kdx = 0; kdx < material.items.size(); kdx++) {
                            LayoutBlock block = (LayoutBlock) material.items.elementAt(kdx);

                            if (block.uuid.equals(uuid)) {
                                result = material.items.elementAt(kdx);
                                found = true;
                                break;
                            }

                        }

                    }

                    if (found) {
                        break;
                    }

                }

            }

            if (found) {
                break;
            }

        }

        return result;
    }

    /**
     * Swaps the objects of existingLayer into this document in place of their counterparts from
     * newLayer, matching them by class and trimmed uuid. Both layers must hold the same number of
     * items, or false is returned. A matched object takes its counterpart's slot in this
     * document's list and in newLayer.items, and its back references are pointed at this document
     * and newLayer. Returns false when a matched page or frame is not in this document's pages or
     * frames.
     */
    public boolean mergeLayer(Union existingLayer, Union newLayer, MaketDocument newCanvas) {
        boolean success = true;

        if (existingLayer.items.size() != newLayer.items.size()) {
            return false;
        }

        for (int idx = 0; idx < existingLayer.items.size(); idx++) {

            for (int jdx = 0; jdx < newLayer.items.size(); jdx++) {
                boolean found = false;

                if (groupClass == null) {
                    groupClass = loadClass("Group");
                }

                if (groupClass.isInstance(existingLayer.items.elementAt(idx))) {

                    if (groupClass == null) {
                        groupClass = loadClass("Group");
                    }

                    if (groupClass.isInstance(newLayer.items.elementAt(jdx))) {
                        Group page1 = (Group) existingLayer.items.elementAt(idx);
                        Group page2 = (Group) newLayer.items.elementAt(jdx);

                        if (page1.uuid.trim().equals(page2.uuid.trim())) {

                            int idx2 = pages.indexOf(page2);

                            if (idx2 >= 0) {

                                // When both pages list the same number of frames, each position
                                // whose indexes agree takes the frame at that index from newCanvas
                                // into this document.
                                if (page1.blockIndexes.size() == page2.blockIndexes.size()) {

                                    for (int kdx = 0; kdx < page2.blockIndexes.size(); kdx++) {
                                        Integer index2 = (Integer) page2.blockIndexes.elementAt(kdx);
                                        Integer index1 = (Integer) page1.blockIndexes.elementAt(kdx);

                                        if (index1.intValue() == index2.intValue()) {
                                            Page frame = (Page) newCanvas.frames.elementAt(index1.intValue());
                                            frame.settings = this;
                                            this.frames.setElementAt(frame, index1.intValue());
                                        }

                                    }

                                    page1.sheet = this;
                                    page1.marker = newLayer;
                                    this.pages.setElementAt(page1, idx2);
                                    newLayer.items.setElementAt(page1, jdx);
                                }

                                found = true;
                            } else {
                                success = false;
                                // This break leaves only the inner loop; the outer loop goes on
                                // with the next existing item.
                                break;
                            }

                        }

                    }

                }

                if (pageClass == null) {
                    pageClass = loadClass("Page");
                }

                if (pageClass.isInstance(existingLayer.items.elementAt(idx))) {

                    if (pageClass == null) {
                        pageClass = loadClass("Page");
                    }

                    if (pageClass.isInstance(newLayer.items.elementAt(jdx))) {
                        Page frameA = (Page) existingLayer.items.elementAt(idx);
                        Page frameB = (Page) newLayer.items.elementAt(jdx);

                        if (frameA.uuid.trim().equals(frameB.uuid.trim())) {

                            int index = frames.indexOf(frameB);

                            if (index >= 0) {
                                frameA.settings = this;
                                frameA.clipArea = newLayer;
                                this.frames.setElementAt(frameA, index);
                                newLayer.items.setElementAt(frameA, jdx);
                                found = true;
                                break;
                            } else {
                                success = false;
                                break;
                            }

                        }

                    }

                }

                if (materialClass == null) {
                    materialClass = loadClass("Material");
                }

                if (materialClass.isInstance(existingLayer.items.elementAt(idx))) {

                    if (materialClass == null) {
                        materialClass = loadClass("Material");
                    }

                    if (materialClass.isInstance(newLayer.items.elementAt(jdx))) {
                        Material matA = (Material) existingLayer.items.elementAt(idx);
                        Material matB = (Material) newLayer.items.elementAt(jdx);

                        if (matA.uuid.trim().equals(matB.uuid.trim())) {

                            for (int kdx = 0; kdx < frames.size(); kdx++) {
                                Page frame = (Page) frames.elementAt(kdx);

                                int index = frame.boxes.indexOf(matB);

                                if (index >= 0) {
                                    matA.sheet = frame;
                                    matA.owner = newLayer;
                                    frame.boxes.setElementAt(matA, index);
                                    newLayer.items.setElementAt(matA, jdx);
                                    found = true;
                                    break;
                                }

                            }

                        }

                    }

                }

                if (blockClass == null) {
                    blockClass = loadClass("LayoutBlock");
                }

                if (blockClass.isInstance(existingLayer.items.elementAt(idx))) {

                    if (blockClass == null) {
                        blockClass = loadClass("LayoutBlock");
                    }

                    if (blockClass.isInstance(newLayer.items.elementAt(jdx))) {
                        LayoutBlock blockA = (LayoutBlock) existingLayer.items.elementAt(idx);
                        LayoutBlock blockB = (LayoutBlock) newLayer.items.elementAt(jdx);

                        if (blockA.uuid.trim().equals(blockB.uuid.trim())) {

                            for (int kdx = 0; kdx < frames.size(); kdx++) {
                                Page frame = (Page) frames.elementAt(kdx);

                                for (int ldx = 0; ldx < frame.boxes.size(); ldx++) {
                                    Material material = (Material) frame.boxes.elementAt(ldx);

                                    int index = material.items.indexOf(blockB);

                                    if (index >= 0) {
                                        blockA.layout = material;
                                        blockA.settings = newLayer;
                                        material.items.setElementAt(blockA, index);
                                        newLayer.items.setElementAt(blockA, jdx);
                                        found = true;
                                        break;
                                    }

                                }

                                if (found) {
                                    break;
                                }

                            }

                        }

                    }

                }

                if (found) {
                    break;
                }

            }

        }

        return success;
    }

    /**
     * Looks up a class by its plain name and rethrows a missing class as NoClassDefFoundError,
     * with the original exception as its cause.
     */
    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }

    }

}
