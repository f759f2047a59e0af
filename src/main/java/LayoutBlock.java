/*
 * Models one block placed on the cell grid of a Material: it turns its grid position into document
 * coordinates from the sheet's column pitch and row height, and splits itself into column regions
 * held as Selection objects. Text kept in a CharLayout flows through those regions.
 * computeFillPercent reports how full they are, countFittingChars how many fill characters fit,
 * and paint draws the image, borders, chain markers, a status label and the glyphs. Blocks linked
 * by previous and next are measured on their first block, with the whole chain's regions gathered
 * there. save and load write and read one binary record and must keep the same field order.
 */
import ij.ImagePlus;
import ij.io.Opener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JOptionPane;

public class LayoutBlock {

    /**
     * Random identifier made in the constructor. save writes it as a length-prefixed char string
     * and load replaces it with the stored one.
     */
    public String uuid;
    // position and size in grid cells
    public int column, row, columns, rows;
    // position and size in document units
    public float x, y, width, height;
    /**
     * Written and read as one byte. paintText draws glyphs only while it is greater than zero.
     */
    public byte flags;
    /**
     * Stored and restored as a single byte by save and load. No other method here reads it.
     */
    public byte kind;
    /**
     * Number of column regions. layoutRegions builds that many Selection entries when the zoom is
     * 100%. With zero, paint skips the regions, countFittingChars returns 0 and computeFillPercent
     * returns 0 for an unchained block. resize drops it to 1 when the columns no longer divide
     * evenly by it.
     */
    public int segmentCount;
    /**
     * scale counts as the default when it matches sheet.columnGapMm at two decimals, which
     * layoutRegions, countFittingChars and save all test. totalArea is the summed contour area of
     * the regions; updateTotalArea refreshes it and the fill percent divides by it.
     */
    public double scale, totalArea = 0.0;
    /**
     * Selection entries, each with an area and a document back-reference to the block that owns
     * it. For a chained block, computeFillPercent appends other blocks' entries here for the
     * length of one call and then removes them again from the end.
     */
    public Vector regions = new Vector();
    /**
     * cellCount holds the last result of countFittingChars, which a chain shares. glyphCount and
     * lineCount are snapshots of the text layout's sizes, taken by computeFillPercent and by load.
     */
    public int cellCount, glyphCount, lineCount;
    /**
     * Its width, measured in the measuring font, is the cell width countFittingChars tests, and it
     * leads the status label drawn by paint.
     */
    public char fillChar;
    /**
     * Owning Material. It supplies the grid offsets left, top and drawY, the grid size width and
     * height, the sheet, and the item list that resize walks.
     */
    public Material layout;
    public String text = new String();
    public boolean autoFit;
    /**
     * Holds the paragraph style index, the mode byte read by countFittingChars and
     * computeFillPercent, and the padding in mm together with its scaled values.
     */
    public Config page;
    /**
     * paint draws with borderStyle only. updateBounds rescales both styles, and save and load
     * serialise them in the same field order.
     */
    public BorderRenderer borderStyle, fillStyle;
    /**
     * Set, with all four sides enabled, paint builds the outline from x, y, width and height and
     * hands it to drawBorder rather than drawing the stored area.
     */
    public boolean clipped;
    /**
     * Image reference: the path, the dirty flag that gates reopening in load, and padding kept
     * both in mm and in scaled units.
     */
    public Settings imageSource;
    /**
     * Cached copy made by load, whose longer side equals settings.progress. paintImage scales it
     * again on every paint.
     */
    public BufferedImage image;
    public String label = new String();
    /**
     * The block's rectangle in document units, rebuilt by the constructor, updateBounds and
     * dragTo. paint outlines it, and drawWrappedText places label characters only where they lie
     * inside it.
     */
    public Area area;
    public String pageNumber = new String();
    public int layerIndex;
    public ArrayList fonts = new ArrayList();
    /**
     * Holds glyphs in chars, each a Handle with a style index and a character, and lines in lines,
     * each a Band with a paragraph style index. It is created only when the constructor gets a
     * layout with a sheet. load and dispose call clearAll on it.
     */
    public CharLayout textLayout;
    public String textPath = new String();
    public byte alignment = 0;
    public boolean tiled = false;
    /**
     * Last fill percent from computeFillPercent; values over 100 mean the text overflows. After a
     * chain is measured, every block of the chain holds the first block's value.
     */
    public int percent;
    public String note = new String();
    /**
     * Choose the parts of the status label that paint builds. showCellCount adds the image file
     * name rather than a count. The label appears only when showTop is set or the sheet is hidden.
     */
    public boolean showFileName, showCellCount, showTemplate, useFullImagePath, useFullTemplatePath, showPercent,
            showTop;
    public Color textColor;
    public Graphics2D graphics;
    /**
     * Chain links. dispose breaks both directions. The chain walks in countFittingChars and
     * computeFillPercent follow previous to the head and next to the tail.
     */
    public LayoutBlock previous = null;
    public LayoutBlock next = null;
    public String headerText = new String("");
    public String footerText = new String("");
    /**
     * Extra regions that countFittingChars, when called with hierarchy set, appends to regions for
     * one count and then removes by count from the end of regions. collectChainedRegions returns
     * the next block's entries.
     */
    public Vector mergedRegions = new Vector();
    /**
     * Option entries, each with a label, a kind byte and an optionValue. save writes the count
     * first, then the three fields of each entry.
     */
    public Vector attributes;
    public byte attrMode;
    Union settings = null;
    /**
     * load overwrites this with the first int of the embedded sheet section, which save fills from
     * settings.dpi.
     */
    private int defaultFontSize = 72;
    /**
     * load fills these from the embedded sheet section in save's order. The stored columnWidthMm
     * goes to savedPageScale, columnWidth to savedCellSpacing, rowHeightMm to savedHeightMm,
     * columnGapMm to savedWidthMm, rowHeight to savedLineCount and columnGap to savedCellWidth.
     * createMaterial reads three of them.
     */
    private double savedHeightMm;
    private float savedLineCount;
    private double savedPageScale;
    private float savedCellSpacing;
    private double savedWidthMm;
    private float savedCellWidth;

    public class Spacing {
        byte topMargin, leftMargin, bottomMargin, rightMargin, extraMargin;

        public Spacing() {
            topMargin = 1;
            leftMargin = 1;
            bottomMargin = 1;
            rightMargin = 1;
            extraMargin = 1;
        }
    }

    public Spacing spacing = new Spacing();
    public boolean modified = false;

    /**
     * Sets grid position and size, default styles and empty padding. When layout and its sheet
     * exist, it also derives the document coordinates and creates the text layout. Without them,
     * x, y, width and height stay 0, area is an empty rectangle at the origin, and textLayout
     * stays null.
     */
    public LayoutBlock(int aColumn, int aRow, int aColumns, int aRows, Material layout_) {

        uuid = UUID.randomUUID().toString();
        // page and imageSource must exist before the padding fields below are zeroed through them.
        page = new Config();
        imageSource = new Settings();

        columns = aColumns;
        rows = aRows;
        column = aColumn;
        flags = 0;
        kind = 0;
        row = aRow;
        layout = layout_;

        segmentCount = 0;

        scale = 0;
        fillChar = 'a';

        // Arguments in the order load passes them: line color, pen width, fill color, two style
        // bytes, the six side flags (left, top, right, bottom and both diagonals), a hatch byte
        // and an image path. Both styles start with all four sides on and no diagonals.
        borderStyle = new BorderRenderer(Color.BLACK, 1.0f, Color.PINK, (byte) 100, (byte) 100, true, true,
                true, true, false, false, (byte) 1, "");
        fillStyle = new BorderRenderer(Color.BLACK, 1.0f, Color.PINK, (byte) 100, (byte) 100, true, true,
                true, true, false, false, (byte) 1, "");

        imageSource.path = "";
        page.settings.bottomMm = 0.0;
        page.settings.leftMm = 0.0;
        page.settings.rightMm = 0.0;
        page.settings.topMm = 0.0;

        text = "";

        attributes = new Vector();
        attrMode = 0;

        autoFit = false;

        imageSource.dirty = false;

        imageSource.data.bottomMm = 0.0;
        imageSource.data.leftMm = 0.0;
        imageSource.data.rightMm = 0.0;
        imageSource.data.topMm = 0.0;

        showCellCount = false;
        useFullImagePath = false;
        showTemplate = false;
        useFullTemplatePath = false;
        showFileName = false;
        showPercent = false;
        textColor = Color.BLACK;

        showTop = false;

        percent = 0;

        textLayout = null;

        if (layout != null && layout.sheet != null) {
            float cellHeight = layout.sheet.rowHeight;
            // pitch is the distance between the starts of neighbouring columns. The width
            // subtracts one gap so that the gap after the last column is left out.
            float pitch = (layout.sheet.columnGap + layout.sheet.columnWidth);

            // Example: lineCount 5, row 3 and layout rowHeightMm 10 give y = 25.
            y = cellHeight * row + layout.drawY;

            // Example: columnGap 4, columnWidth 1, column 2, layout column 1 and a margin plus origin
            // of 7.6 give 5 * 3 + 7 = 22. The margin sum is truncated.
            x = pitch * (column + layout.left)
                    + (int) (layout.sheet.margins.scaledLeft + layout.sheet.originX);

            // Example: a pitch of 5, 3 columns and columnGap 4 give a width of 11.
            width = pitch * columns - layout.sheet.columnGap;
            // Rows have no gap, so rowHeight 10 and 3 rows give a height of 30.
            height = cellHeight * rows;
            // The default scale equals the sheet's columnGapMm. Other code compares the two at two
            // decimals.
            scale = layout.sheet.columnGapMm;

            // Index 0 selects the first entry of settings.paragraphStyles, which paintText,
            // drawWrappedText and countFittingChars all look up.
            page.paragraphStyle = 0;

            // CharLayout receives this block, so it is created only after the geometry above is
            // set.
            textLayout = new CharLayout(this);
        }

        Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width, height);
        area = new Area(rect);

        // Replaces the empty text set earlier, so every new block starts with this text.
        text = "Unknown";

    }

    /**
     * Draws the block in layers, each later one over the earlier ones: image and region outlines
     * or fills, border sides and diagonals, chain markers, the status label, then the glyphs. It
     * keeps gra in graphics for countFittingChars and computeFillPercent, and returns the same
     * object.
     */
    public Graphics2D paint(Graphics2D gra) {
        if (gra != null) {
            // Both hints are set together when either one differs from antialiasing on and quality
            // rendering.
            boolean rerender = false;
            if (gra.getRenderingHint(RenderingHints.KEY_ANTIALIASING) != RenderingHints.VALUE_ANTIALIAS_ON)
                rerender = true;

            if (gra.getRenderingHint(RenderingHints.KEY_RENDERING) != RenderingHints.VALUE_RENDER_QUALITY)
                rerender = true;

            if (rerender) {
                gra.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                gra.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            }
        }

        BorderRenderer renderer = borderStyle;
        // Regions are drawn with a one-unit stroke. The border style's own stroke replaces it
        // before the sides are drawn.
        gra.setStroke(new BasicStroke(1));

        // fill or outline the segments
        if (segmentCount > 0) {

            // With several segments, the image goes under the regions, so filled regions cover it.
            // With one segment it is drawn after them, further down, and stays visible over the
            // fill.
            if (image != null && segmentCount > 1) {
                paintImage(gra);
            }

            for (int i = 0; i < regions.size(); i++) {
                Area selRegion = ((Selection) regions.elementAt(i)).area;

                // A nonzero fillMode outlines each region in the foreground color. Zero fills the
                // region with the texture paint when one exists, otherwise with the background
                // color.
                if (renderer.fillMode != 0 || segmentCount == 0) {
                    gra.setColor(renderer.foregroundColor);
                    gra.draw(selRegion);
                } else {

                    if (this.borderStyle.texturePaint != null) {
                        gra.setPaint(this.borderStyle.texturePaint);
                    } else {
                        gra.setColor(this.borderStyle.backgroundColor);
                    }
                    gra.fill(selRegion);
                }
            }
        }

        gra.setStroke(renderer.stroke);

        // Kept so countFittingChars and computeFillPercent can measure fonts outside a paint call.
        graphics = gra;

        if (image != null && segmentCount == 1) {
            paintImage(gra);
        }

        gra.setColor(renderer.foregroundColor);

        // All four side flags draw the outline in one pass. When clipped is set, the rectangle is
        // built from x, y, width and height rather than the stored area. Otherwise each side is
        // drawn on its own: bottom, top, left, then right.
        if (renderer.borderLeft && renderer.borderTop && renderer.borderRight && renderer.borderBottom) {
            if (clipped) {
                Rectangle2D.Float rect = new Rectangle2D.Float(x, y, width, height);
                Area area = new Area(rect);
                renderer.drawBorder(gra, area);
            } else
                gra.draw(area);

        } else {

            // Each side passes its own end points, followed by the block's top-left and
            // bottom-right corners, which drawStyledLine receives as the enclosing rectangle.
            if (renderer.borderBottom) {
                Line2D seg = new Line2D.Double(x, y + height, x + width, y + height);
                renderer.drawStyledLine(gra, x, y + height, x + width, y + height, x, y, x + width, y + height);
            }

            if (renderer.borderTop) {
                Line2D seg = new Line2D.Double(x, y, x + width, y);
                renderer.drawStyledLine(gra, x, y, x + width, y, x, y, x + width, y + height);
            }

            if (renderer.borderLeft) {
                Line2D seg = new Line2D.Double(x, y, x, y + height);
                renderer.drawStyledLine(gra, x, y, x, y + height, x, y, x + width, y + height);
            }

            if (renderer.borderRight) {
                renderer.drawStyledLine(gra, x + width, y, x + width, y + height, x, y, x + width, y + height);
            }
        }

        // Diagonals do not depend on the side flags; they can be drawn with any of them or none.
        if (renderer.borderDiag1) {
            Line2D seg = new Line2D.Double(x, y, x + width, y + height);
            renderer.drawStyledLine(gra, x, y, x + width, y + height, x, y, x + width, y + height);
        }

        if (renderer.borderDiag2) {
            Line2D seg = new Line2D.Double(x + width, y, x, y + height);
            renderer.drawStyledLine(gra, x + width, y, x, y + height, x, y, x + width, y + height);
        }

        // When the sheet is not hidden, everything drawn after this is clipped to a rectangle from
        // the origin to the current page's startX and startY plus 10 units. paintImage sets the
        // same clip.
        if (!layout.sheet.settings.hidden) {
            gra.setClip(null);
            Group win = (Group) layout.sheet.settings.pages.elementAt(layout.sheet.settings.currentPageIndex);
            gra.clipRect(0, 0, (int) win.startX + 10, (int) win.startY + 10);
        }

        // chain markers
        if (layout.sheet.settings.mainWindow.settings.enabled) {
            gra.setStroke(new BasicStroke(1));
            // Next-link marker: a red square of side rowHeight in the bottom-right corner of the
            // area's bounds, with a filled triangle pointing right. Example: bounds at 0,0 sized
            // 50 by 30 with rowHeight 10 give the square at 40,20 sized 10, and the triangle 40,20
            // then 50,25 then 40,30.
            if (next != null) {
                gra.setColor(Color.RED);
                Rectangle2D rect = area.getBounds2D();
                Rectangle2D.Float sign = new Rectangle2D.Float((float) (rect.getX() + rect.getWidth()
                        - layout.sheet.rowHeight),
                        (float) (rect.getY() + rect.getHeight() - layout.sheet.rowHeight),
                        layout.sheet.rowHeight, layout.sheet.rowHeight);

                GeneralPath path = new GeneralPath();
                path.moveTo(sign.getX(), sign.getY());
                path.lineTo(sign.getX() + sign.getWidth(), sign.getY() + sign.getHeight() / 2);
                path.lineTo(sign.getX(), sign.getY() + sign.getHeight());
                Area area = new Area(path);
                gra.draw(sign);
                gra.fill(area);
            }

            // Previous-link marker: the same square and triangle, anchored at the top-left corner
            // of the area's bounds.
            if (previous != null) {
                gra.setColor(Color.RED);
                Rectangle2D rect = area.getBounds2D();
                Rectangle2D.Float sign = new Rectangle2D.Float((float) rect.getX(), (float) rect.getY(),
                        layout.sheet.rowHeight, layout.sheet.rowHeight);

                GeneralPath path = new GeneralPath();
                path.moveTo(sign.getX(), sign.getY());
                path.lineTo(sign.getX() + sign.getWidth(), sign.getY() + sign.getHeight() / 2);
                path.lineTo(sign.getX(), sign.getY() + sign.getHeight());
                Area area = new Area(path);
                gra.draw(sign);
                gra.fill(area);
            }
        }

        // The label is drawn when at least one show flag is set and either the sheet is hidden or
        // showTop is set.
        boolean toPrint = false;
        if ((showFileName || showCellCount || showTemplate || showPercent) && layout.sheet.settings.hidden) {
            toPrint = true;
        }

        if ((showFileName || showCellCount || showTemplate || showPercent) && showTop) {
            toPrint = true;
        }

        if (toPrint == true) {

            gra.setColor(textColor);

            String toDraw = new String();
            toDraw = "";
            File f;

            // Parts are joined with semicolons, and the first part has none before it. Example:
            // fillChar a, cellCount 120, showPercent with percent 85 and showCellCount with image
            // dir/x.png give a:120;p=85%;i:x.png. The branches below build the same sequence
            // without the leading fill-character part.
            if (showFileName) {
                toDraw = fillChar + ":" + Integer.toString(cellCount);

                if (showPercent) {
                    toDraw += ";p=" + Integer.toString(percent) + "%";
                }

                if (showCellCount) {
                    // useFullImagePath chooses the path as given over the bare file name. The
                    // template part makes the same choice with useFullTemplatePath.
                    f = new File(imageSource.path);
                    if (!useFullImagePath)
                        toDraw += ";i:" + f.getName();
                    else
                        toDraw += ";i:" + f.getPath();
                }

                if (showTemplate) {
                    f = new File(textPath);
                    if (!useFullTemplatePath)
                        toDraw += ";t:" + f.getName();
                    else
                        toDraw += ";t:" + f.getPath();
                }
            } else if (showPercent) {
                toDraw += "p=" + Integer.toString(percent) + "%";

                if (showCellCount) {
                    f = new File(imageSource.path);

                    if (!useFullImagePath)
                        toDraw += ";i:" + f.getName();
                    else
                        toDraw += ";i:" + f.getPath();

                    if (showTemplate) {
                        f = new File(textPath);

                        if (!useFullTemplatePath)
                            toDraw += ";t:" + f.getName();
                        else
                            toDraw += ";t:" + f.getPath();
                    }

                } else if (showTemplate) {
                    f = new File(textPath);

                    if (!useFullTemplatePath)
                        toDraw += "t:" + f.getName();
                    else
                        toDraw += "t:" + f.getPath();
                }

            } else if (showCellCount) {
                f = new File(imageSource.path);

                if (!useFullImagePath)
                    toDraw += "i:" + f.getName();
                else
                    toDraw += "i:" + f.getPath();

                if (showTemplate) {
                    f = new File(textPath);

                    if (!useFullTemplatePath)
                        toDraw += ";t:" + f.getName();
                    else
                        toDraw += ";t:" + f.getPath();
                }

            } else if (showTemplate) {
                f = new File(textPath);

                if (!useFullTemplatePath)
                    toDraw += "t:" + f.getName();
                else
                    toDraw += "t:" + f.getPath();

            }

            // toPrint needs at least one show flag, and each flag adds a part, so the string
            // passed here is never empty.
            drawWrappedText(toDraw, gra);
        }

        // Glyphs are drawn only when a text layout exists, it holds at least one line, and the
        // block has at least one segment.
        if (textLayout != null && segmentCount > 0) {
            if (textLayout.lines.size() > 0)
                paintText(gra);
        }

        return gra;
    }

    /**
     * Scales image to cover the block minus its image padding, keeping its aspect ratio, and draws
     * it clipped to that box. Example: a 200 by 100 box and a 400 by 400 image give a ratio of
     * max(0.5, 0.25) = 0.5. A 200 by 200 copy is drawn and its lower half is clipped away.
     */
    public boolean paintImage(Graphics2D gra) {
        int imWidth = (int) (width - imageSource.data.scaledLeft - imageSource.data.scaledRight);
        int imHeight = (int) (height - imageSource.data.scaledTop - imageSource.data.scaledBottom);
        // Both ratios share the same factor, so comparing them only asks whether the box is
        // relatively wider or taller than the image. The answer picks which side of the buffer is
        // fixed.
        float wRatio = imWidth / (image.getWidth() * 0.1f);
        float hRatio = imHeight / (image.getHeight() * 0.1f);

        // A box whose pixel count reaches memoryLimit is not rendered; a green cross marks it
        // instead. A red cross marks an OutOfMemoryError during scaling.
        if (imWidth * imHeight < layout.sheet.settings.memoryLimit) {
            try {
                BufferedImage scaled;
                if (wRatio < hRatio) {
                    scaled = new BufferedImage(
                            (int) (imHeight * 1.0f / image.getHeight() * image.getWidth()),
                            imHeight, BufferedImage.TYPE_INT_RGB);
                } else {
                    scaled = new BufferedImage(imWidth, (int) (imWidth * 1.0f * image.getHeight() / image.getWidth()),
                            BufferedImage.TYPE_INT_RGB);
                }

                Graphics2D g2dRes = scaled.createGraphics();

                // The larger of the two ratios makes the image cover the whole box, and the clip
                // removes the overhang.
                double ratio = Math.max(imWidth * 1.0f / image.getWidth(),
                        imHeight * 1.0f / image.getHeight() * 1.0f);
                AffineTransform matrix = new AffineTransform();
                matrix.scale(ratio, ratio);
                g2dRes.transform(matrix);

                // Nearest-neighbour filtering writes the scaled pixels into the buffer.
                AffineTransformOp op = new AffineTransformOp(matrix, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
                op.filter(image, scaled);

                Shape oldClip = gra.getClip();
                // The clip reaches one unit past the box on each side, so the drawn image may
                // overlap the border by that unit.
                gra.clipRect((int) (x + imageSource.data.scaledLeft - 1), (int) (y + imageSource.data.scaledTop - 1), imWidth + 2,
                        imHeight + 2);
                gra.drawImage(scaled, (int) (x + imageSource.data.scaledLeft), (int) (y + imageSource.data.scaledTop), null);

                // For a visible sheet, the clip left behind matches the page clip paint sets.
                // Otherwise the caller's clip is restored.
                if (!layout.sheet.settings.hidden) {
                    gra.setClip(null);
                    Group win = (Group) layout.sheet.settings.pages.elementAt(layout.sheet.settings.currentPageIndex);
                    gra.clipRect(0, 0, (int) win.startX + 10, (int) win.startY + 10);
                } else {
                    gra.setClip(oldClip);
                }

                scaled = null;
            } catch (OutOfMemoryError err) {
                gra.setColor(Color.RED);
                gra.draw(new Line2D.Float(x, y, x + width, y + height));
                gra.draw(new Line2D.Float(x + width, y, x, y + height));
            }
        } else {
            gra.setColor(Color.GREEN);
            gra.draw(new Line2D.Float(x, y, x + width, y + height));
            gra.draw(new Line2D.Float(x + width, y, x, y + height));
        }

        // Returns true in every case, including both cross markers.
        return true;
    }

    /**
     * Draws every glyph laid out into the regions, region by region and run by run, scaled by
     * scaleFactor horizontally and by rowScale vertically. It starts from the block's paragraph
     * style font: bit 1 of alignment means bold and bit 2 italic, and the size comes from
     * leadingPt times scaleFactor. Example: leadingPt 12 and scaleFactor 1.5 give an int size of
     * 19, then a derived float size of 18.0.
     */
    public boolean paintText(Graphics2D gra) {
        int style = 0;
        char cha;
        String groupName;
        ParStyle styleGroup;

        styleGroup = (ParStyle) layout.sheet.settings.paragraphStyles.elementAt(page.paragraphStyle);
        if ((styleGroup.alignment & 1) == 1) {
            style |= Font.BOLD;
        }

        if ((styleGroup.alignment & 2) == 2) {
            style |= Font.ITALIC;
        }

        int ruler = (int) (styleGroup.spaceBefore * 2.8328 * layout.sheet.settings.scaleFactor);

        gra.setFont(new Font(styleGroup.fontName, style, (int) (layout.sheet.leadingPt * layout.sheet.settings.scaleFactor)
                + 1).deriveFont((float) (layout.sheet.leadingPt * layout.sheet.settings.scaleFactor)));

        int fontIndex = -1, bandIndex = -1;

        // Each Figure is a run of one line placed in this region. Its lineIndex picks the Band,
        // and glyph indices run from start up to, but not including, order.
        if (flags > 0) {
            for (int k = 0; k < regions.size(); k++) {
                Selection selGroup = (Selection) regions.elementAt(k);
                for (int m = 0; m < selGroup.elements.size(); m++) {
                    Figure element = (Figure) selGroup.elements.elementAt(m);
                    Band bandItem = (Band) textLayout.lines.elementAt(element.lineIndex);
                    gra.setColor(Color.BLACK);
                    for (int n = element.start; n < element.order; n++) { // paint glyphs
                        // Indices past the end of chars are skipped, so a run longer than the text
                        // draws only the glyphs that exist.
                        if (n < textLayout.chars.size()) {
                            Handle glStyleItem = (Handle) textLayout.chars.elementAt(n);
                            cha = glStyleItem.kind;
                            groupName = new String();
                            groupName += cha;
                            // A negative style index means the glyph takes its line's paragraph
                            // font; otherwise it takes characterFonts at its own index. The last
                            // applied index of each kind is kept, so setFont runs only when the
                            // font changes. fontIndex is reset so the next styled glyph sets its
                            // font again.
                            if (glStyleItem.index < 0) { // glyph uses the line font
                                if (bandIndex != bandItem.index) {
                                    gra.setFont((Font) layout.sheet.settings.paragraphFonts.elementAt(bandItem.index));
                                    bandIndex = bandItem.index;
                                }
                                fontIndex = -1;
                            } else {
                                if (fontIndex != glStyleItem.index) {
                                    gra.setFont(
                                            (Font) layout.sheet.settings.characterFonts
                                                    .elementAt(glStyleItem.index));
                                    fontIndex = glStyleItem.index;
                                }
                            }

                            // Example: glyph x 3, run offsetX 10 and scaleFactor 2 give a drawing
                            // x of 26.
                            gra.drawString(groupName,
                                    (float) ((glStyleItem.x + element.offsetX) * layout.sheet.settings.scaleFactor),
                                    (float) ((glStyleItem.y + element.offsetY) * layout.sheet.rowScale));
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Places the characters of out one at a time into free cells of area. It scans rows rowHeight
     * apart, starting one unit below the top, and moves one unit at a time along each row. A
     * character is drawn only where its box (advance width wide, rowHeight tall) lies wholly
     * inside area, with the baseline at the box top plus rowHeight. Returns true once all
     * characters are placed or the rows run out, and false after any exception.
     */
    public boolean drawWrappedText(String out, Graphics2D gra) {
        try {
            int style = 0;

            ParStyle styleGroup = (ParStyle) layout.sheet.settings.paragraphStyles.elementAt(page.paragraphStyle);
            if ((styleGroup.alignment & 1) == 1) {
                style |= Font.BOLD;
            }

            if ((styleGroup.alignment & 2) == 2) {
                style |= Font.ITALIC;
            }

            // The label font is sized from sheet.fontSizePt times scaleFactor, not from the
            // paragraph style. Only the bold and italic bits come from the style.
            Font font = new Font(styleGroup.fontName, style,
                    (int) (layout.sheet.fontSizePt * layout.sheet.settings.scaleFactor))
                    .deriveFont((float) (layout.sheet.fontSizePt * layout.sheet.settings.scaleFactor));

            gra.setFont(font);
            gra.setColor(this.textColor);

            FontMetrics fm = gra.getFontMetrics(font);

            Rectangle rec;
            int j = 0;
            float w = layout.sheet.rowHeight, h = layout.sheet.rowHeight;
            float valH = w, avlW = 0;

            rec = area.getBounds();

            valH = 1;
            j = 0;

            String nwLine = new String();
            boolean doing = false;

            // place the characters one by one into the free cells of the area
            while (valH < rec.getHeight()) {
                for (; avlW < rec.getWidth(); avlW += 1) {
                    int width = fm.charWidth(out.charAt(j));
                    Rectangle2D gly = new Rectangle2D.Double(avlW + rec.getX(), valH + rec.getY(), width, h);

                    Area bufferA = new Area();
                    bufferA.add(area);
                    bufferA.intersect(new Area(gly));

                    // The intersection equals the glyph box only when the box lies fully inside
                    // area. A box cut by an edge or a hole is skipped, and the scan moves one unit
                    // on.
                    if (bufferA.isRectangular()) {
                        Rectangle2D recItem = bufferA.getBounds2D();

                        if (recItem.getX() == gly.getX() && recItem.getY() == gly.getY()
                                && recItem.getWidth() == gly.getWidth() && recItem.getHeight() == gly.getHeight()) {
                            nwLine = "" + out.charAt(j);
                            gra.drawString(nwLine, (int) gly.getX(), (int) gly.getY() + w);
                            // Together with the loop step, this puts the next box right after the
                            // drawn character. Example: avlW 10 and width 7 give 16, then 17 after
                            // the step.
                            avlW = avlW + width - 1;
                            j++;
                            if (j >= out.length()) {
                                doing = true;
                                break;
                            }
                        }
                    }
                }

                // Each new row restarts at the left edge of the bounds, one rowHeight lower.
                avlW = 0;
                valH = valH + w;
                if (doing == true) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure, including charAt on an empty string, is printed and reported as false
            // rather than thrown to paint.
            System.out.print("CObject DrawTextOnPrinter: " + e.toString() + "\n");
            return false;
        }

        return true;
    }

    /**
     * Unlinks the block from both neighbours and clears the header or footer text on both sides of
     * each broken link. It then empties every region and drops the area, page, image and styles. A
     * block that had a previous neighbour gets a fresh text layout before the final clearAll.
     * paint and the measuring methods read page, area and borderStyle, which are null afterwards.
     */
    public boolean dispose() {
        if (next != null) {
            (next).previous = null;
            (next).headerText = "";
            footerText = "";
        }

        if (previous != null) {
            (previous).next = null;
            (previous).footerText = "";
            headerText = "";
            textLayout = new CharLayout(this);
        }

        for (int i = 0; i < regions.size(); i++) {
            Selection selGroup = (Selection) regions.elementAt(i);
            selGroup.clear();
        }

        ((Vector) regions).clear();

        area = null;
        page = null;
        image = null;
        borderStyle = null;
        fillStyle = null;
        ((ArrayList) fonts).clear();
        textLayout.clearAll();
        return true;
    }

    /**
     * Rebuilds the column regions from the current geometry. At a zoom of exactly 100%, the
     * Selections are recreated and the text is laid out again through relayout. At any other zoom,
     * the existing Selections keep their laid-out runs and only get new areas, so regions must
     * already hold segmentCount entries from an earlier run at 100%.
     */
    public boolean layoutRegions() {
        float pitch = layout.sheet.columnGap + layout.sheet.columnWidth;
        // Example: scaleFactor 1.25 gives 125 and keeps the current Selections; 1.0 gives 100 and
        // rebuilds them.
        int zoom = (int) (layout.sheet.settings.scaleFactor * 100);

        // at 100% the regions are rebuilt, otherwise only their areas are replaced
        if (zoom == 100) {
            for (int i = 0; i < regions.size(); i++) {
                Selection selGroup = (Selection) regions.elementAt(i);
                selGroup.clear();
            }
            ((Vector) regions).clear();
        } else {
            for (int i = 0; i < regions.size(); i++) {
                Selection selGroup = (Selection) regions.elementAt(i);
                selGroup.area = null;
            }
        }

        // The default case (all four paddings round to 0 and the scale is the default) snaps each
        // segment to whole grid columns. Any padding or scale change uses the even split further
        // down.
        if (Math.round(page.settings.leftMm) == 0 && Math.round(page.settings.rightMm) == 0
                && Math.round(page.settings.topMm) == 0 && Math.round(page.settings.bottomMm) == 0
                && (int) (scale * 100) == (int) (layout.sheet.columnGapMm * 100)) {

            double xTrans;
            Area area;
            // Integer division of columns by segmentCount; the remaining columns stay outside
            // every segment. Example: 7 columns and 2 segments give 3, so segments start 0 and 3
            // columns in, and column 6 is left over.
            double actualGap = columns / segmentCount;

            for (int i = 0; i < segmentCount; i++) {
                xTrans = (float) (pitch * (column + layout.left + actualGap * i) + layout.sheet.margins.scaledLeft
                        + layout.sheet.originX);
                // A segment has the same width rule as the block. Example: pitch 5, columnGap 4
                // and 3 columns give a width of 11.
                float segWidth = (float) (pitch * (actualGap) - layout.sheet.columnGap);
                Rectangle2D.Double rect = new Rectangle2D.Double(xTrans, y, segWidth,
                        height);
                area = new Area(rect);

                // At 100%, a new Selection owned by this block is added. Otherwise the i-th
                // existing Selection gets the new area.
                if (zoom == 100) {
                    Selection insertReg = new Selection();
                    insertReg.area = area;
                    insertReg.document = this;
                    ((Vector) regions).add(insertReg);
                } else {
                    ((Selection) regions.elementAt(i)).area = area;
                }
            }
            // Only a rebuild is followed by relayout. At other zooms the laid-out runs are left as
            // they were.
            if (zoom == 100) {
                relayout();
            }
        } else {
            Selection insertReg;
            // At the default scale the gap between segments equals columnGap.
            float gap = (float) (scale * layout.sheet.columnGap / layout.sheet.columnGapMm);
            // Padding and the gaps between segments are taken off the width before the rest is
            // shared. Example: width 100, scaled padding 5 and 5, gap 4 and 3 segments give (100 -
            // 10 - 8) / 3, about 27.33.
            float segWidth = (width - page.settings.scaledLeft - page.settings.scaledRight - gap * (segmentCount - 1))
                    / segmentCount;
            float xTrans;
            Area area;

            for (int i = 0; i < segmentCount; i++) {
                // Each segment starts after the left padding, i steps of segment width plus gap
                // past the block's grid origin.
                xTrans = pitch * (column + layout.left) + page.settings.scaledLeft
                        + (segWidth + gap) * i + layout.sheet.margins.scaledLeft + layout.sheet.originX;
                // With no right padding, the last segment is widened to reach the block's right
                // edge when it falls short of it.
                if (i == segmentCount - 1 && page.settings.rightMm == 0.0) {
                    if (xTrans + segWidth < x + width) {
                        segWidth = x + width - xTrans;
                    }

                }
                // Top and bottom padding shrink every segment vertically.
                Rectangle2D.Double rect = new Rectangle2D.Double(xTrans, y + page.settings.scaledTop,
                        segWidth, height - page.settings.scaledTop - page.settings.scaledBottom);
                area = new Area(rect);

                if (zoom == 100) {
                    insertReg = new Selection();
                    insertReg.area = area;
                    insertReg.document = this;
                    ((Vector) regions).add(insertReg);
                } else {
                    insertReg = (Selection) regions.elementAt(i);
                    insertReg.area = area;
                }
            }

            if (zoom == 100) {
                relayout();
            }
        }

        return true;
    }

    /**
     * Returns the number of fill characters that fit into the regions, rounded up to the next multiple of 5.
     * A chained block sums the counts of the whole chain.
     */
    public int countFittingChars(boolean hierarchy) {
        // With no regions, cellCount is reset and nothing else is measured.
        if (segmentCount == 0) {
            cellCount = 0;
            return 0;
        }

        // Without any paragraph or character style there is nothing to measure with, and cellCount
        // keeps its previous value.
        if (layout.sheet.settings.paragraphStyles.size() == 0 || layout.sheet.settings.characterStyles.size() == 0) {
            return 0;
        }

        // Called without hierarchy, a chained block with no merged regions counts the whole chain.
        // Each block is counted on its own with hierarchy set, the counts are summed, and the sum
        // is stored in every block. Example: counts of 40, 35 and 25 give 100 in all three.
        if (!hierarchy && (previous != null || next != null) && mergedRegions.size() == 0) {
            LayoutBlock firstChain, it;
            int rez = 0;
            boolean doing = true;
            it = this;

            // go to the first block of the chain
            while (doing) {
                // Stops at the head of the chain, the first block whose previous is null.
                if (it.previous != null) {
                    if (it.previous.previous == null) {
                        doing = false;
                    }
                    it = it.previous;
                } else {
                    doing = false;
                }
            }

            if (it != null) {
                doing = true;
                firstChain = it;
                it = firstChain;
                it.countFittingChars(true);
                rez = it.cellCount;
                LayoutBlock acc = it.next;
                int oldSegments = it.segmentCount;

                while (doing) {
                    firstChain = firstChain.next;
                    firstChain.countFittingChars(true);
                    rez += firstChain.cellCount;

                    if (firstChain.next == null) {
                        doing = false;
                    }
                }
                it.next = null;
                it.next = acc;

                doing = true;
                it.cellCount = rez;
                firstChain = it;
                while (doing) {
                    firstChain = firstChain.next;
                    firstChain.cellCount = rez;
                    if (firstChain.next == null) {
                        doing = false;
                    }
                }

            }
            return rez;
        }

        // Merged regions join the count only for this call and are taken off the end of regions
        // again before returning.
        if (hierarchy) {
            if (mergedRegions.size() != 0) {
                for (int i = 0; i < mergedRegions.size(); i++) {
                    regions.add(mergedRegions.elementAt(i));
                }
            }
        }

        int gap = 0, useX = 0;
        ParStyle styleGroup;
        int style = 0;
        styleGroup = (ParStyle) layout.sheet.settings.paragraphStyles.elementAt(page.paragraphStyle);

        if ((styleGroup.alignment & 1) == 1)
            style |= Font.BOLD;

        if ((styleGroup.alignment & 2) == 2) {
            style |= Font.ITALIC;
        }

        // The measuring font takes its size from the style's spaceBefore, unlike the paint fonts,
        // which use leadingPt or fontSizePt.
        Font font = new Font(styleGroup.fontName, style, (int) styleGroup.spaceBefore).deriveFont(styleGroup.spaceBefore);

        // Before any paint, the main window's graphics are borrowed for font metrics.
        if (graphics == null)
            graphics = (Graphics2D) layout.sheet.settings.mainWindow.getGraphics();
        graphics.setFont(font);

        FontMetrics fm = graphics.getFontMetrics(font);

        // Cells are fillChar wide. The font ascent serves as the first-row height in some modes
        // and as the minimum first-row height in mode 1.
        int charWidth = fm.charWidth(fillChar);
        float charHeight = fm.getAscent();
        float lineHeight = layout.sheet.rowHeight;
        float cWH = 0;
        float avlW = 0;

        float w;

        cellCount = 0;

        // A bold style sets the row pitch to spaceAfter sheet rows directly, with no mode handling
        // and no padding.
        if (styleGroup.bold) {
            w = styleGroup.spaceAfter * layout.sheet.rowHeight;
        } else {
            if (Math.round(page.settings.leftMm) != 0 || Math.round(page.settings.rightMm) != 0
                    || Math.round(page.settings.topMm) != 0 || Math.round(page.settings.bottomMm) != 0
                    || (int) (scale * 100) != (int) (layout.sheet.columnGapMm * 100)) {
                // With padding or a non-default scale, the top and bottom padding are converted
                // from sheet height units to line units. Example: padTop 2, lineCount 5 and
                // rowHeightMm 4 give round(2.5) = 3.
                useX = (int) Math.round(page.settings.topMm * layout.sheet.rowHeight / layout.sheet.rowHeightMm);
                gap = (int) Math.round(page.settings.bottomMm * layout.sheet.rowHeight / layout.sheet.rowHeightMm);
            }

            // Every mode below turns a point distance into document units by dividing by leadingPt
            // and multiplying by rowHeight. Example: spaceAfter 12, leadingPt 12 and rowHeight 5
            // give a pitch of 5.
            float spaceAfter = styleGroup.spaceAfter;
            // row height depends on the paragraph mode
            if (page.mode == 9 || page.mode == 7) {
                // Modes 9 and 7 stretch the pitch so that a whole number of lines fills the height
                // left after padding and one ascent. The available height, scaled by 2.8328, is
                // divided by the number of whole spaceAfter steps it holds. Example: an available
                // 100 with spaceAfter 12 holds 8 steps, giving a pitch of 12.5 before conversion.
                w = (float) ((float) ((rows * layout.sheet.rowHeightMm - page.settings.bottomMm
                        - page.settings.topMm - charHeight / layout.sheet.settings.pointsPerMm) * 2.8328
                        / (int) ((rows * layout.sheet.rowHeightMm - page.settings.bottomMm - page.settings.topMm
                                - charHeight / layout.sheet.settings.pointsPerMm) * 2.8328 / spaceAfter))
                        / layout.sheet.leadingPt * layout.sheet.rowHeight);
            } else if (page.mode == 8 || page.mode == 6) {
                // Modes 8 and 6 stretch the pitch the same way, without setting aside the ascent.
                w = (float) ((rows * layout.sheet.rowHeightMm - page.settings.bottomMm - page.settings.topMm)
                        * 2.8328 / (int) ((rows * layout.sheet.rowHeightMm - page.settings.bottomMm
                                - page.settings.topMm) * 2.8328 / spaceAfter)
                        / layout.sheet.leadingPt * layout.sheet.rowHeight);
            } else if (page.mode == 2) {
                // Mode 2 rounds the pitch up to whole lines and always adds one. Example: with
                // leadingPt 4, spaceAfter 10 gives 3 lines and spaceAfter 8 also gives 3.
                w = ((int) (spaceAfter / layout.sheet.leadingPt) + 1) * layout.sheet.rowHeight;
            } else if (page.mode == 3) {
                // Mode 3 uses spaceAfter unchanged as the pitch.
                w = (float) (spaceAfter / layout.sheet.leadingPt * layout.sheet.rowHeight);
            } else if (page.mode == 5) {
                // Mode 5 puts the whole height left over after the whole steps on the first row,
                // so the rows end at the bottom. Example: an available 100 with spaceAfter 12 uses
                // 96 for 8 steps, and the remaining 4 is added to the first row before conversion.
                double rest = (rows * layout.sheet.rowHeightMm - page.settings.bottomMm - page.settings.topMm)
                        * 2.8328 - spaceAfter * (int) ((rows * layout.sheet.rowHeightMm - page.settings.bottomMm
                                - page.settings.topMm) * 2.8328 / spaceAfter);
                w = (float) (spaceAfter / layout.sheet.leadingPt * layout.sheet.rowHeight);
                charHeight = (float) (rest / layout.sheet.leadingPt * layout.sheet.rowHeight) + w;
            } else if (page.mode == 4) {
                // Mode 4 puts half of the leftover on the first row. Example: a leftover of 4 adds
                // 2.
                double rest = ((rows * layout.sheet.rowHeightMm - page.settings.bottomMm - page.settings.topMm)
                        * 2.8328 - spaceAfter * (int) ((rows * layout.sheet.rowHeightMm - page.settings.bottomMm
                                - page.settings.topMm) * 2.8328 / spaceAfter)) * 0.5;
                w = (float) (spaceAfter / layout.sheet.leadingPt * layout.sheet.rowHeight);
                charHeight = w + (float) (rest / layout.sheet.leadingPt * layout.sheet.rowHeight);
            } else if (page.mode == 1) {
                // Mode 1 makes the first row one pitch tall; it is raised later to the font ascent
                // when that is larger.
                w = (float) (spaceAfter / layout.sheet.leadingPt * layout.sheet.rowHeight);
                charHeight = w;
            } else {
                // Any other mode uses spaceAfter as the pitch, and every row, the first included,
                // is one pitch tall.
                w = (float) (spaceAfter / layout.sheet.leadingPt * layout.sheet.rowHeight);
            }
        }

        // Each region is scanned row by row. A cell counts when a fillChar-wide box of the current
        // row height lies fully inside the test rectangle.
        for (int k = 0; k < regions.size(); k++) {
            Selection selGroup = (Selection) regions.elementAt(k);
            Area bufferA = selGroup.area;
            Rectangle2D recItem = bufferA.getBounds2D();
            Rectangle2D holdRecItem = bufferA.getBounds2D();

            // For modes 8, 9, 5, 3 and 4, the vertical range becomes the block's full height minus
            // the converted top and bottom padding.
            if (!styleGroup.italic) {
                if (page.mode == 8 || page.mode == 9 || page.mode == 5 || page.mode == 3 || page.mode == 4) {
                    recItem.setRect(recItem.getX(), y + useX, recItem.getWidth(), height - (useX + gap));
                }
            }

            // Mode 2, and any italic style, scan the block's full height.
            if (!styleGroup.italic) {
                if (page.mode == 2) {
                    recItem.setRect(recItem.getX(), y, recItem.getWidth(), height);
                }
            } else
                recItem.setRect(recItem.getX(), y, recItem.getWidth(), height);

            Area buffer2;
            Rectangle2D gly;

            float c2 = 0;
            while (c2 < recItem.getHeight()) {
                boolean doingRow = false;
                for (; avlW < recItem.getWidth(); avlW += 1) {
                    cWH = w;
                    if (c2 == 0) {
                        if (page.mode == 9 || page.mode == 7 || page.mode == 3 || page.mode == 5
                                || page.mode == 4 || page.mode == 1) {
                            cWH = charHeight;
                        }
                        if ((page.mode == 1) && (charHeight < fm.getAscent())) {
                            charHeight = fm.getAscent();
                            cWH = charHeight;
                        }
                    }

                    gly = new Rectangle2D.Double(avlW + recItem.getX(), c2 + recItem.getY(), charWidth, cWH);

                    // In the listed modes and for italic styles, the box is tested against the
                    // region's original bounds, so cells in a changed vertical range count only
                    // where those bounds also cover them. Other modes test against the scan range
                    // itself.
                    if ((styleGroup.italic)
                            || (page.mode == 9) || (page.mode == 8) || (page.mode == 2) || (page.mode == 5)
                            || (page.mode == 3) || (page.mode == 4))
                        buffer2 = new Area(holdRecItem);
                    else
                        buffer2 = new Area(recItem);

                    buffer2.intersect(new Area(gly));

                    if (buffer2.isRectangular()) {
                        Rectangle2D recItem2 = buffer2.getBounds2D();

                        if (recItem2.getX() == gly.getX() && recItem2.getY() == gly.getY()
                                && recItem2.getWidth() == gly.getWidth() && recItem2.getHeight() == gly.getHeight()) {
                            // The loop step then moves the scan to the first unit after the
                            // counted cell. Example: avlW 0 and charWidth 6 give 5, then 6.
                            avlW = avlW + charWidth - 1;
                            doingRow = true;
                            cellCount++;
                        }
                    }
                }

                // With a bold style, a row with no counted cell advances by one sheet row height
                // rather than by the pitch.
                avlW = 0;
                if (styleGroup.bold) {
                    if (doingRow) {
                        c2 += cWH;
                    } else {
                        c2 += lineHeight;
                    }
                } else
                    c2 += cWH;
            }
        }
        // Rounds up past the count to the next multiple of 5, so an exact multiple still goes up
        // one step. Example: 12 gives 15, 15 gives 20 and 0 gives 5.
        cellCount = (cellCount / 5 + 1) * 5;

        // Removes as many entries from the end of regions as were appended at the start. This
        // restores the original list only if nothing else changed regions during the count.
        if (hierarchy && mergedRegions.size() != 0) {
            for (int i = 0; i < mergedRegions.size(); i++) {
                if (regions.size() > 0)
                    regions.removeElementAt(regions.size() - 1);
            }
        }

        return cellCount;
    }

    /**
     * Recomputes position, size and area from the grid the same way the constructor does, then
     * rescales both styles to the current scaleFactor and converts the block and image padding.
     * Finally it rebuilds the regions when there are any. The padding must be converted before
     * layoutRegions runs, because that method reads the scaled values.
     */
    public boolean updateBounds(boolean cheap) {
        float actualHeight = layout.sheet.rowHeight;
        float pitch = (layout.sheet.columnGap + layout.sheet.columnWidth);

        y = actualHeight * row + layout.drawY;

        x = pitch * (column + layout.left) + (int) (layout.sheet.margins.scaledLeft + layout.sheet.originX);
        width = pitch * columns - layout.sheet.columnGap;
        height = actualHeight * rows;

        Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width, height);
        area = new Area(rect);

        fillStyle.applyScale(layout.sheet.settings.scaleFactor);
        borderStyle.applyScale(layout.sheet.settings.scaleFactor);
        // Passes the sheet's column gap and row height, each in document units and in mm.
        page.settings.scale(layout.sheet.columnGap, (float) layout.sheet.columnGapMm, layout.sheet.rowHeight,
                (float) layout.sheet.rowHeightMm);

        imageSource.data.scale(layout.sheet.columnGap, (float) layout.sheet.columnGapMm,
                layout.sheet.rowHeight, (float) layout.sheet.rowHeightMm);

        if (segmentCount > 0)
            layoutRegions();

        return true;
    }

    /**
     * Clamps the block into a grid of oldDocColumns by oldDocRows cells: it moves the block back
     * first and shrinks it only when it is larger than the grid, then recomputes its bounds.
     * Example: column 8 with 4 columns in a 10-column grid moves to column 6; 12 columns become 10
     * columns at column 0. Outside design mode and during a drag mode, it also refreshes the
     * visible statistics of all blocks at 100%.
     */
    public boolean resize(int oldColBegin, int oldRowBegin, int oldDocColumns, int oldDocRows,
            boolean designMode) {
        if (column + columns > oldDocColumns) {
            column = oldDocColumns - columns;
            if (column < 0) {
                column = 0;
                columns = oldDocColumns;
            }
        }

        if (row + rows > oldDocRows) {
            row = oldDocRows - rows;
            if (row < 0) {
                row = 0;
                rows = oldDocRows;
            }
        }

        updateBounds(false);

        // When segmentCount no longer divides columns evenly, the split drops to one region.
        // Example: 7 columns with 2 segments become 1 segment with no regions, which the next
        // layoutRegions at 100% fills.
        if (segmentCount > 0) {
            if (columns % segmentCount != 0) { // segments no longer divide the block evenly
                for (int i = 0; i < regions.size(); i++) {
                    ((Selection) regions.elementAt(i)).clear();
                }
                regions.clear();
                segmentCount = 1;
            }
        }

        // flags values 2 to 6 are the move and corner modes that dragTo handles.
        if (designMode == false) {
            if (layout.sheet.settings.flags >= 2
                    && layout.sheet.settings.flags < 7) {
                // The scale is forced to 1.0 so that counts and percentages are measured at 100%.
                // Afterwards the saved value is put back and the layout is refreshed again.
                double gS = layout.sheet.settings.scaleFactor;
                layout.sheet.settings.scaleFactor = 1.0;
                layout.sheet.settings.refreshLayout();

                // recount the visible statistics of all blocks at 100%
                for (int i = 0; i < layout.items.size(); i++) {
                    LayoutBlock gr = (LayoutBlock) layout.items.elementAt(i);

                    if (gr.showTop) {
                        if (gr.showFileName) {
                            gr.countFittingChars(false);
                        }

                        if (gr.showPercent) {
                            gr.computeFillPercent(0, false);
                        }
                    }
                }

                layout.sheet.settings.scaleFactor = gS;
                layout.sheet.settings.refreshLayout();
            }
        }

        return true;
    }

    /**
     * Moves or resizes the block to the cell under the pointer, according to settings.flags. 2
     * moves it; 3 to 6 drag the top-left, top-right, bottom-right and bottom-left corner while the
     * opposite corner stays put. Returns false and changes nothing while settings.modified is set.
     * Otherwise returns true, after rebuilding area and letting the sheet clip overlaps.
     */
    public boolean dragTo(float newX, float newY, float docMouseXStart, float docMouseYStart) {
        if (layout.sheet.settings.modified) {
            return false;
        }

        // Set on every accepted drag, before any mode is checked.
        layout.sheet.settings.fontMissing = true;

        int lx, ly;
        // move
        if (layout.sheet.settings.flags == 2) {
            // Cell indices are relative to the layout's left and top offsets.
            lx = layout.sheet.columnAt(newX) - layout.left;
            ly = layout.sheet.rowIndexAt(newY) - layout.top;

            if (lx < 0)
                lx = 0;

            if (ly < 0)
                ly = 0;

            // Keeps the moved block inside the layout. Example: layout width 20, 5 columns and a
            // target of 18 give 15.
            if (lx + columns > layout.width)
                lx = layout.width - columns;

            if (ly + rows > layout.height)
                ly = layout.height - rows;

            row = ly;
            column = lx;
            resize(layout.left, layout.top, layout.width, layout.height, false);
        }

        // resize by the top left corner
        if (layout.sheet.settings.flags == 3) {
            lx = layout.sheet.columnAt(newX) - layout.left;
            ly = layout.sheet.rowIndexAt(newY) - layout.top;
            // A top-left drag is accepted only while the pointer stays on or above and to the left
            // of the bottom-right cell, so the block keeps at least one cell.
            if (lx <= columns + column - 1 && ly <= rows + row - 1) {
                if (lx < 0)
                    lx = 0;

                if (ly < 0)
                    ly = 0;

                // The right and bottom edges stay fixed. Example: column 4 with 6 columns covers
                // cells 4 to 9; a target of 2 gives column 2 with 8 columns.
                columns = column - lx + columns;
                rows = row - ly + rows;
                row = ly;
                column = lx;
                resize(layout.left, layout.top, layout.width, layout.height, false);
            }
        }

        // resize by the top right corner
        if (layout.sheet.settings.flags == 4) {
            // Right-side modes add the drag start to the new offset before looking up the column.
            lx = layout.sheet.columnAt(docMouseXStart + newX) - layout.left;
            ly = layout.sheet.rowIndexAt(newY) - layout.top;
            if (column <= lx && ly <= rows + row - 1) {
                if (ly < 0)
                    ly = 0;

                if (lx > layout.width - 1) {
                    lx = layout.width - 1;

                }

                // Example: column 3 and a target cell of 7 give 5 columns.
                columns = lx - column + 1;
                rows = row - ly + rows;
                row = ly;
                resize(layout.left, layout.top, layout.width, layout.height, false);
            }
        }

        // resize by the bottom right corner
        if (layout.sheet.settings.flags == 5) {

            lx = layout.sheet.columnAt(docMouseXStart + newX) - layout.left;
            ly = layout.sheet.rowIndexAt(newY + docMouseYStart) - layout.top;

            if (column <= lx && row <= ly) {
                if (lx > layout.width - 1)
                    lx = layout.width - 1;

                if (ly > layout.height - 1)
                    ly = layout.height - 1;

                // Example: row 2 and a target row of 6 give 5 rows.
                columns = lx - column + 1;
                rows = ly - row + 1;
                resize(layout.left, layout.top, layout.width, layout.height, false);
            }
        }

        // resize by the bottom left corner
        if (layout.sheet.settings.flags == 6) {
            lx = layout.sheet.columnAt(newX) - layout.left;
            ly = layout.sheet.rowIndexAt(newY + docMouseYStart) - layout.top;

            if (lx <= columns + column - 1 && row <= ly) {
                if (lx < 0)
                    lx = 0;

                if (ly > layout.height - 1)
                    ly = layout.height - 1;

                // The left edge moves to the pointer while the right edge stays put; the bottom
                // edge follows the pointer row.
                columns = column - lx + columns;
                column = lx;
                rows = ly - row + 1;
                resize(layout.left, layout.top, layout.width, layout.height, false);
            }
        }

        // Rebuilt here as well, so the area matches x, y, width and height even when no mode
        // applied.
        Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width, height);
        area = new Area(rect);
        layout.sheet.clipOverlaps();

        return true;
    }

    /**
     * Writes one block record: header, grid position, optional sheet section with region outlines,
     * segments and scale, texts, padding, both styles, image reference, text content, label flags,
     * attributes and, optionally, the styles the text uses. Strings are written as an int length
     * followed by two bytes per char; decimal values as truncated hundredths. A non-null saved
     * list limits writing to the blocks it contains. Returns false after a dialog when a write
     * fails.
     */
    public boolean save(DataOutputStream parent, int i, boolean copy, boolean emb, boolean text, boolean addDir,
            boolean refresh, @SuppressWarnings("rawtypes") Vector saved) {
        int version = 1;
        int z = 0;
        String seq = new String("");
        float[] flTGTarg = new float[6];
        ParStyle format;
        CharStyle lineGroup;
        Band bandItem;
        Handle glStyleItem;
        int g, j, k;

        try {
            if (saved != null) {
                // only blocks contained in the given list are written
                if (saved.indexOf(this) == -1)
                    return true;
            }

            // cellCount is recounted at 100% before writing; then the scale is put back and the
            // layout refreshed.
            double grS = layout.sheet.settings.scaleFactor;
            layout.sheet.settings.scaleFactor = 1.0;
            layout.sheet.settings.refreshLayout();

            countFittingChars(false);

            layout.sheet.settings.scaleFactor = grS;
            layout.sheet.settings.refreshLayout();

            // Three marker bytes and a version int start each record. load rejects a record whose
            // marker bytes differ and ignores the version.
            parent.writeByte('a');
            parent.writeByte('m');
            parent.writeByte('3');

            parent.writeInt(version);

            parent.writeInt(uuid.length());
            parent.writeChars(uuid);
            parent.writeInt(column);
            parent.writeInt(row);
            parent.writeInt(columns);
            parent.writeInt(rows);

            parent.writeByte(flags);

            parent.writeBoolean(emb);
            if (emb) {
                parent.writeInt(layout.sheet.settings.dpi);
                // Hundredths, truncated. Example: 2.547 mm is written as 254.
                parent.writeInt(BigDecimal.valueOf(layout.sheet.columnWidthMm).movePointRight(2).intValue());
                parent.writeFloat(layout.sheet.columnWidth);
                parent.writeInt(BigDecimal.valueOf(layout.sheet.rowHeightMm).movePointRight(2).intValue());
                parent.writeInt(BigDecimal.valueOf(layout.sheet.columnGapMm).movePointRight(2).intValue());
                parent.writeFloat(layout.sheet.rowHeight);
                parent.writeFloat(layout.sheet.columnGap);

                // Each region is written as its path segments, each a type byte followed by its
                // coordinates, and ends with byte 5, which is none of the five segment type values
                // 0 to 4.
                parent.writeInt(regions.size());

                for (k = 0; k < regions.size(); k++) {
                    Area objArea = ((Selection) regions.elementAt(k)).area;
                    seq = "";

                    PathIterator iterator = objArea.getPathIterator(null);
                    while (!iterator.isDone()) {
                        switch (iterator.currentSegment(flTGTarg)) {
                            case PathIterator.SEG_MOVETO:
                                parent.writeByte(PathIterator.SEG_MOVETO);
                                parent.writeFloat(flTGTarg[0]);
                                parent.writeFloat(flTGTarg[1]);
                                seq += "SEG_MOVETO ";
                                break;
                            case PathIterator.SEG_LINETO:
                                parent.writeByte(PathIterator.SEG_LINETO);
                                parent.writeFloat(flTGTarg[0]);
                                parent.writeFloat(flTGTarg[1]);
                                seq += "SEG_LINETO ";
                                break;
                            case PathIterator.SEG_QUADTO:
                                parent.writeByte(PathIterator.SEG_QUADTO);
                                parent.writeFloat(flTGTarg[0]);
                                parent.writeFloat(flTGTarg[1]);
                                parent.writeFloat(flTGTarg[2]);
                                parent.writeFloat(flTGTarg[3]);
                                seq += "SEG_QUADTO ";
                                break;
                            case PathIterator.SEG_CUBICTO:
                                parent.writeByte(PathIterator.SEG_CUBICTO);
                                parent.writeFloat(flTGTarg[0]);
                                parent.writeFloat(flTGTarg[1]);
                                parent.writeFloat(flTGTarg[2]);
                                parent.writeFloat(flTGTarg[3]);
                                parent.writeFloat(flTGTarg[4]);
                                parent.writeFloat(flTGTarg[5]);
                                seq += "SEG_CUBICTO ";
                                break;
                            case PathIterator.SEG_CLOSE:
                                parent.writeByte(PathIterator.SEG_CLOSE);
                                seq += "SEG_CLOSE ";
                                break;
                        }
                        iterator.next();
                    }

                    // end of region marker
                    parent.writeByte((byte) 5);
                }
            }

            parent.writeInt(segmentCount);
            double zoom;

            // -1 means the sheet's default scale
            if ((int) (scale * 100) == (int) (layout.sheet.columnGapMm * 100))
                zoom = -1.0;
            else
                zoom = scale;

            // The default scale is written as -100, and load treats any value up to 0 as the
            // default. Example: scale 3.5 is written as 350.
            parent.writeInt((int) (zoom * 100));

            parent.writeInt(cellCount);
            parent.writeChar(fillChar);

            // this.text is the block's text; the parameter named text only decides whether styles
            // are written.
            parent.writeInt(this.text.length());
            parent.writeChars(this.text);

            parent.writeBoolean(autoFit);
            // Only footerText is stored; headerText is not part of the record.
            parent.writeInt(footerText.length());
            parent.writeChars(footerText);

            parent.writeByte(kind);

            parent.writeInt(page.paragraphStyle);
            // Padding in truncated hundredths, which load reads back rounded to one decimal.
            // Example: 2.567 mm is written as 256 and read as 2.6.
            parent.writeInt((int) (page.settings.leftMm * 100));
            parent.writeInt((int) (page.settings.topMm * 100));
            parent.writeInt((int) (page.settings.rightMm * 100));
            parent.writeInt((int) (page.settings.bottomMm * 100));

            parent.writeByte(page.mode);

            // Colors are written as getRGB ints and widths in hundredths. Example: a pen width of
            // 1.5 is written as 150.
            parent.writeInt(borderStyle.foregroundColor.getRGB());
            parent.writeInt(borderStyle.backgroundColor.getRGB());
            parent.writeInt((int) (borderStyle.baseWidth * 100));
            parent.writeByte(borderStyle.startCap);
            parent.writeByte(borderStyle.fillMode);

            parent.writeBoolean(borderStyle.borderLeft);
            parent.writeBoolean(borderStyle.borderTop);
            parent.writeBoolean(borderStyle.borderRight);
            parent.writeBoolean(borderStyle.borderBottom);
            parent.writeBoolean(borderStyle.borderDiag1);
            parent.writeBoolean(borderStyle.borderDiag2);

            parent.writeByte(borderStyle.patternCode);
            parent.writeInt(borderStyle.imagePath.length());
            parent.writeChars(borderStyle.imagePath);

            parent.writeByte(borderStyle.lineStyle);
            parent.writeByte(borderStyle.mode);
            parent.writeInt(borderStyle.join);

            parent.writeInt(borderStyle.cap);
            parent.writeByte(borderStyle.state1);
            parent.writeByte(borderStyle.state2);

            // user defined dash pattern
            if (borderStyle.lineStyle == -1) {

                // load reads back as many dash entries as handleMode says, so handleMode has to
                // equal the number of items for the record to stay aligned.
                parent.writeByte(borderStyle.handleMode);

                for (g = 0; g < borderStyle.items.size(); g++)
                    parent.writeInt((int) (((Float) (borderStyle.items.get(g))) * 100));

            }

            // Same field order as the border style.
            parent.writeInt(fillStyle.foregroundColor.getRGB());
            parent.writeInt(fillStyle.backgroundColor.getRGB());
            parent.writeInt((int) (fillStyle.baseWidth * 100));
            parent.writeByte(fillStyle.startCap);
            parent.writeByte(fillStyle.fillMode);
            parent.writeBoolean(fillStyle.borderLeft);
            parent.writeBoolean(fillStyle.borderTop);
            parent.writeBoolean(fillStyle.borderRight);
            parent.writeBoolean(fillStyle.borderBottom);
            parent.writeBoolean(fillStyle.borderDiag1);
            parent.writeBoolean(fillStyle.borderDiag2);

            parent.writeByte(fillStyle.patternCode);
            parent.writeInt(fillStyle.imagePath.length());
            parent.writeChars(fillStyle.imagePath);

            parent.writeByte(fillStyle.lineStyle);
            parent.writeByte(fillStyle.mode);
            parent.writeInt(fillStyle.join);
            parent.writeInt(fillStyle.cap);
            parent.writeByte(fillStyle.state1);
            parent.writeByte(fillStyle.state2);

            if (fillStyle.lineStyle == -1) {

                parent.writeByte(fillStyle.handleMode);

                for (g = 0; g < fillStyle.items.size(); g++)
                    parent.writeInt((int) (((Float) (fillStyle.items.get(g))).floatValue() * 100));
            }

            parent.writeBoolean(clipped);

            parent.writeInt(label.length());
            parent.writeChars(label);

            // load reopens the image only when this flag is set.
            parent.writeBoolean(imageSource.dirty);

            // image reference, optionally copying the image into the template directory
            String seqC = new String();
            // The reference starts as the plain path; copying or the directory markers below may
            // replace it.
            String fileRef = seqC + imageSource.path;
            if (copy && i >= 0) {
                boolean found = false;
                // In copy mode with a nonnegative index, the image is copied into the template
                // directory under the first free name ot<i>_<z>.<ext>. Example: index 3 with
                // ot3_0.png already present picks ot3_1.png; z then stands at 2, hence the z - 1
                // in the reference.
                File file = new File(layout.sheet.settings.mainWindow.settings.templateDir + "ot00.img");
                File rFile = new File(imageSource.path);

                if (rFile.exists()) {
                    // Files without an extension are copied with img.
                    String sExtension = getExtension(rFile);
                    if (sExtension == null) {
                        sExtension = "img";
                    }
                    while (!found) {
                        seqC = layout.sheet.settings.mainWindow.settings.templateDir + "ot" + Integer.toString(i)
                                + "_" + Integer.toString(z) + "." + sExtension;
                        file = new File(seqC);
                        if (!file.exists())
                            found = true;
                        z++;
                    }

                    FileInputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = new FileInputStream(rFile);
                        out = new FileOutputStream(file);
                        byte[] buf = new byte[1024 * 4];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        // Unless addDir is set, the record refers to the copy through the tasks
                        // marker. With addDir it keeps the original path.
                        if (!addDir)
                            fileRef = OptionsStore.TASKS_MARKER + "ot" + Integer.toString(i) + "_"
                                    + Integer.toString(z - 1) + "." + sExtension;

                        if (in != null)
                            in.close();
                        if (out != null)
                            out.close();
                    }
                }
            } else if (!addDir) {
                // Without copying and without addDir, a path under the work directory becomes the
                // work marker plus the rest, and a path under an image directory becomes the
                // import marker plus the rest. A later matching image directory replaces an
                // earlier one, and the import form replaces the work form.
                if (imageSource.path.startsWith(layout.sheet.settings.mainWindow.settings.workDir)) {
                    String item = imageSource.path.substring(layout.sheet.settings.mainWindow.settings.workDir.length());
                    fileRef = OptionsStore.WORK_MARKER + item;
                }

                for (int f = 0; f < layout.sheet.settings.mainWindow.settings.imageDirs.size(); f++) {
                    String item = (String) layout.sheet.settings.mainWindow.settings.imageDirs.elementAt(f);
                    if (imageSource.path.startsWith(item)) {
                        String objectDirectory = imageSource.path.substring(item.length());
                        fileRef = OptionsStore.IMPORT_MARKER + objectDirectory;
                    }
                }
            }

            parent.writeInt(fileRef.length());
            parent.writeChars(fileRef);

            // Image padding, in truncated hundredths like the block padding.
            parent.writeInt((int) (imageSource.data.leftMm * 100));
            parent.writeInt((int) (imageSource.data.topMm * 100));
            parent.writeInt((int) (imageSource.data.rightMm * 100));
            parent.writeInt((int) (imageSource.data.bottomMm * 100));

            // only the first block of a chain stores the text
            if (previous == null) {
                // The head of a chain writes the glyphs (style index and char), the line style
                // indices, textPath, alignment and percent. Every other block writes three zero
                // ints, a zero byte and a zero int in their place, so load reads empty text for
                // it.
                parent.writeInt(textLayout.chars.size());
                for (int i2 = 0; i2 < textLayout.chars.size(); i2++) {
                    glStyleItem = (Handle) textLayout.chars.elementAt(i2);
                    parent.writeInt(glStyleItem.index);
                    parent.writeChar(glStyleItem.kind);
                }

                parent.writeInt(textLayout.lines.size());
                for (int i2 = 0; i2 < textLayout.lines.size(); i2++) {

                    bandItem = (Band) textLayout.lines.elementAt(i2);
                    parent.writeInt(bandItem.index);
                }

                parent.writeInt(textPath.length());
                parent.writeChars(textPath);
                parent.writeByte(alignment);
                parent.writeInt(percent);
            } else {
                parent.writeInt(0);
                parent.writeInt(0);
                parent.writeInt(0);
                parent.writeByte(0);
                parent.writeInt(0);
            }

            parent.writeInt(note.length());
            parent.writeChars(note);

            parent.writeBoolean(showFileName);
            parent.writeBoolean(showCellCount);
            parent.writeBoolean(useFullImagePath);
            parent.writeBoolean(showTemplate);
            parent.writeBoolean(useFullTemplatePath);
            parent.writeBoolean(showPercent);
            parent.writeBoolean(showTop);

            parent.writeInt(textColor.getRGB());

            // Attribute count, then for each attribute its label, kind byte and value.
            parent.writeInt(attributes.size());

            for (g = 0; g < attributes.size(); g++) {
                Option opt = (Option) attributes.elementAt(g);

                String fontName = opt.label;
                parent.writeInt(fontName.length());
                parent.writeChars(fontName);

                parent.writeByte(opt.kind);

                fontName = opt.optionValue;
                parent.writeInt(fontName.length());
                parent.writeChars(fontName);

            }

            parent.writeByte(attrMode);

            // write styles
            boolean bRes;
            // Styles follow only for the head of a chain and only when the text parameter is set.
            // This flag tells load whether to read them.
            if (previous == null) {
                bRes = text;
            } else {
                bRes = false;
            }

            parent.writeBoolean(bRes);

            if (previous == null && text == true) {
                ArrayList a = new ArrayList();
                Vector fSel = new Vector();
                // Paragraph styles are written once each, in the order lines first use them,
                // skipping negative indices. Each is written as its original index followed by the
                // style data. Example: line indices 2, 0, 2, -1 and 0 write two styles, index 2
                // then index 0.
                j = 0; // distinct paragraph styles used by the lines
                for (int fL = 0; fL < textLayout.lines.size(); fL++) {
                    int idx = ((Band) (textLayout.lines.elementAt(fL))).index;

                    bRes = true;

                    if (idx >= 0) {
                        for (k = 0; k < a.size(); k++) {
                            if (((Integer) (a.get(k))).intValue() == idx) {
                                bRes = false;
                                break;
                            }
                        }
                    } else
                        bRes = false;

                    if (bRes) {
                        j++;
                        format = (ParStyle) layout.sheet.settings.paragraphStyles.elementAt(idx);
                        a.add(new Integer(idx));
                        fSel.add(format);
                    }
                }

                parent.writeInt(j);
                for (g = 0; g < fSel.size(); g++) {
                    format = (ParStyle) fSel.elementAt(g);
                    // The rename to basic_obj applies to the style object taken from the sheet's
                    // list, before it is written.
                    if (format.name.trim().equals("basic"))
                        format.name = "basic_obj";
                    parent.writeInt((Integer) a.get(g));
                    format.saveToStream(parent);
                }
                fSel.clear();
                a.clear();

                // The glyphs' character styles are collected and written the same way.
                j = 0; // distinct character styles used by the glyphs
                for (int a1 = 0; a1 < textLayout.chars.size(); a1++) {
                    int idx = ((Handle) textLayout.chars.elementAt(a1)).index;
                    bRes = true;

                    if (idx >= 0) {
                        for (k = 0; k < a.size(); k++) {
                            if (((Integer) a.get(k)).intValue() == idx) {
                                bRes = false;
                                break;
                            }
                        }
                    } else
                        bRes = false;

                    if (bRes) {
                        j++;
                        fSel.add((CharStyle) layout.sheet.settings.characterStyles.elementAt(idx));
                        a.add(new Integer(idx));
                    }
                }

                parent.writeInt(j);
                for (g = 0; g < fSel.size(); g++) {
                    lineGroup = (CharStyle) fSel.elementAt(g);
                    if (lineGroup.name.trim().equals("basic"))
                        lineGroup.name = "basic_obj";
                    parent.writeInt((Integer) a.get(g));
                    lineGroup.write(parent);

                }

            }

        } catch (IOException e) {
            // A failed write shows a dialog and returns false; the scale has already been restored
            // by then.
            JOptionPane.showMessageDialog(null,
                    "Cannot write to file !",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    // Reads a block in the format written by save().
    public boolean load(DataInputStream parent, int i, boolean loadId, boolean whole, boolean load) {
        // Reads one record in save's field order. Returns false when the marker bytes differ, when
        // the block is too large for its layout or sheet, or after any other exception, which also
        // closes the stream. With no layout, it returns true after the header and sheet section
        // and leaves the rest unread. loadId decides whether the image is reopened; whole enables
        // the size check, which runs only inside an embedded sheet section.
        try {
            try {
                int k, m, len;
                String seq;

                char c0 = (char) parent.readByte();
                char c1 = (char) parent.readByte();
                char c2 = (char) parent.readByte();
                if (c0 != 'a' || c1 != 'm' || c2 != '3')
                    return false;

                // The version is read and not checked.
                parent.readInt();

                m = parent.readInt();
                uuid = "";
                for (k = 0; k < m; k++) {
                    char bChar = parent.readChar();
                    uuid += bChar;
                }

                column = parent.readInt();
                row = parent.readInt();
                columns = parent.readInt();
                rows = parent.readInt();

                flags = parent.readByte();

                if (parent.readBoolean()) {
                    // The sheet section only fills the saved fields, in save's order; the live
                    // sheet is not changed.
                    defaultFontSize = parent.readInt();

                    // Hundredths back to two decimals. Example: 254 gives 2.54.
                    savedPageScale = BigDecimal.valueOf(parent.readInt() / 100.0f)
                            .setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                    savedCellSpacing = parent.readFloat();
                    savedHeightMm = BigDecimal.valueOf(parent.readInt() / 100.0f)
                            .setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                    savedWidthMm = BigDecimal.valueOf(parent.readInt() / 100.0f)
                            .setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                    savedLineCount = parent.readFloat();
                    savedCellWidth = parent.readFloat();
                    m = parent.readInt();

                    // stored region outlines are skipped
                    for (k = 0; k < m; k++) {
                        // Region outlines are read and dropped, coordinates included, so the
                        // stream stays aligned. Each outline ends at byte 5.
                        for (byte bMode = parent.readByte(); bMode != 5; bMode = parent.readByte()) {
                            float[] flTGTarg = new float[6];
                            switch (bMode) {
                                case PathIterator.SEG_MOVETO:
                                    flTGTarg[0] = parent.readFloat();
                                    flTGTarg[1] = parent.readFloat();
                                    break;
                                case PathIterator.SEG_LINETO:
                                    flTGTarg[0] = parent.readFloat();
                                    flTGTarg[1] = parent.readFloat();
                                    break;
                                case PathIterator.SEG_QUADTO:
                                    flTGTarg[0] = parent.readFloat();
                                    flTGTarg[1] = parent.readFloat();
                                    flTGTarg[2] = parent.readFloat();
                                    flTGTarg[3] = parent.readFloat();
                                    break;
                                case PathIterator.SEG_CUBICTO:
                                    flTGTarg[0] = parent.readFloat();
                                    flTGTarg[1] = parent.readFloat();
                                    flTGTarg[2] = parent.readFloat();
                                    flTGTarg[3] = parent.readFloat();
                                    flTGTarg[4] = parent.readFloat();
                                    flTGTarg[5] = parent.readFloat();
                                    break;
                            }
                        }
                    }

                    // The size is checked against both the layout and the whole sheet. Either
                    // failure shows a dialog and returns false with the record only partly read.
                    if (whole && layout != null) {
                        if (columns > layout.width || rows > layout.height) {

                            JOptionPane.showMessageDialog(null,
                                    "Object is big for material!",
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                        if (columns > layout.sheet.columns
                                || rows > layout.sheet.rows) {

                            JOptionPane.showMessageDialog(null,
                                    "Object is big for maket!",
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
                            return false;
                        }

                    }
                }

                // Without a layout, reading stops here.
                if (layout == null)
                    return true;
                float actualHeight = layout.sheet.rowHeight;

                float pitch = (layout.sheet.columnGap + layout.sheet.columnWidth);

                y = actualHeight * row + layout.drawY;

                x = pitch * (column + layout.left);

                width = pitch * columns - layout.sheet.columnGap;
                height = actualHeight * rows;

                // A count outside 0 to sheet.columns aborts the load through the catch below.
                // Regions are appended with a null area and get one from the next layoutRegions.
                segmentCount = parent.readInt();
                if (segmentCount < 0 || segmentCount > layout.sheet.columns) {
                    segmentCount = 0;
                    throw new IOException("Invalid segment count");
                }
                for (k = 0; k < segmentCount; k++) {
                    Selection sel = new Selection();
                    sel.area = null;
                    sel.document = this;
                    regions.add(sel);
                }

                int zoom;
                zoom = parent.readInt();
                // Positive values are hundredths rounded to one decimal; anything else selects the
                // default. Example: 350 gives 3.5, and -100 gives columnGapMm.
                if (zoom > 0)
                    scale = BigDecimal.valueOf(zoom / 100.0f).setScale(1, BigDecimal.ROUND_HALF_DOWN)
                            .doubleValue();
                else
                    scale = layout.sheet.columnGapMm;

                cellCount = parent.readInt();

                fillChar = parent.readChar();

                m = parent.readInt();
                text = "";
                for (k = 0; k < m; k++) {
                    char bChar = parent.readChar();
                    text += bChar;
                }

                autoFit = parent.readBoolean();

                m = parent.readInt();
                footerText = "";
                for (k = 0; k < m; k++) {
                    char bChar = parent.readChar();
                    footerText += bChar;
                }

                kind = parent.readByte();

                page.paragraphStyle = parent.readInt();

                page.settings.leftMm = BigDecimal.valueOf(parent.readInt() / 100.0f)
                        .setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                page.settings.topMm = BigDecimal.valueOf(parent.readInt() / 100.0f)
                        .setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                page.settings.rightMm = BigDecimal.valueOf(parent.readInt() / 100.0f)
                        .setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                page.settings.bottomMm = BigDecimal.valueOf(parent.readInt() / 100.0f)
                        .setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();

                page.mode = parent.readByte();

                m = parent.readInt();
                // new Color(int) takes the red, green and blue bytes and makes the color opaque,
                // so a stored alpha is not restored.
                Color cLine = new Color(m);

                int rr = parent.readInt();
                Color cFill = new Color(rr);

                // Example: 150 gives a pen width of 1.5.
                BigDecimal bdPenWidth = BigDecimal.valueOf(parent.readInt() / 100.0f);
                bdPenWidth = bdPenWidth.setScale(2, BigDecimal.ROUND_HALF_DOWN);

                // The two bytes save writes from startCap and fillMode become the fourth and fifth
                // constructor arguments.
                byte fillMode = parent.readByte();

                byte bPattern = parent.readByte();

                boolean lFlg1 = parent.readBoolean();
                boolean lFlg2 = parent.readBoolean();
                boolean lFlg3 = parent.readBoolean();
                boolean lFlg4 = parent.readBoolean();
                boolean lFlg5 = parent.readBoolean();
                boolean lFlg6 = parent.readBoolean();

                byte bHatchStyle;
                seq = "";
                bHatchStyle = parent.readByte();
                m = parent.readInt();

                for (k = 0; k < m; k++) {
                    char bChar = parent.readChar();
                    seq += bChar;
                }

                borderStyle = new BorderRenderer(cLine, bdPenWidth.floatValue(), cFill, fillMode, bPattern, lFlg1,
                        lFlg2, lFlg3, lFlg4, lFlg5, lFlg6, bHatchStyle, seq);

                borderStyle.lineStyle = parent.readByte();
                borderStyle.mode = parent.readByte();
                borderStyle.join = parent.readInt();
                borderStyle.cap = parent.readInt();
                borderStyle.state1 = parent.readByte();
                borderStyle.state2 = parent.readByte();

                // handleMode gives the number of dash entries that follow, each in hundredths.
                if (borderStyle.lineStyle == -1) {
                    borderStyle.handleMode = parent.readByte();

                    for (k = 0; k < borderStyle.handleMode; k++) {
                        float res2 = parent.readInt() / 100.0f;
                        borderStyle.items.add(new Float(res2));
                    }
                }

                m = parent.readInt();
                Color colorGr = new Color(m);

                rr = parent.readInt();
                Color colorGr2 = new Color(rr);

                bdPenWidth = BigDecimal.valueOf(parent.readInt() / 100.0f);
                bdPenWidth = bdPenWidth.setScale(2, BigDecimal.ROUND_HALF_DOWN);

                fillMode = parent.readByte();
                bPattern = parent.readByte();

                lFlg1 = parent.readBoolean();
                lFlg2 = parent.readBoolean();
                lFlg3 = parent.readBoolean();
                lFlg4 = parent.readBoolean();
                lFlg5 = parent.readBoolean();
                lFlg6 = parent.readBoolean();

                bHatchStyle = parent.readByte();
                seq = "";
                m = parent.readInt();

                for (k = 0; k < m; k++) {
                    char bChar = parent.readChar();
                    seq += bChar;
                }

                fillStyle = new BorderRenderer(colorGr, bdPenWidth.floatValue(), colorGr2, fillMode, bPattern, lFlg1,
                        lFlg2, lFlg3, lFlg4, lFlg5, lFlg6, bHatchStyle, seq);

                fillStyle.lineStyle = parent.readByte();
                fillStyle.mode = parent.readByte();
                fillStyle.join = parent.readInt();
                fillStyle.cap = parent.readInt();
                fillStyle.state1 = parent.readByte();
                fillStyle.state2 = parent.readByte();

                if (fillStyle.lineStyle == -1) {

                    fillStyle.handleMode = parent.readByte();

                    for (k = 0; k < fillStyle.handleMode; k++) {
                        float res2 = parent.readInt() / 100.0f;
                        fillStyle.items.add(new Float(res2));
                    }
                }
                fillStyle.setState(fillStyle.lineStyle, fillStyle.cap, fillStyle.mode, fillStyle.join);

                clipped = parent.readBoolean();

                m = parent.readInt();
                label = "";
                for (k = 0; k < m; k++) {
                    char bChar = parent.readChar();
                    label += bChar;
                }

                imageSource.dirty = parent.readBoolean();
                m = parent.readInt();

                imageSource.path = "";
                for (k = 0; k < m; k++) {
                    char bChar = parent.readChar();
                    imageSource.path += bChar;
                }

                // The image is reopened only when a path is stored and both loadId and the dirty
                // flag are set. With a path and loadId but no dirty flag, image is cleared. In the
                // remaining cases the current image is kept.
                if (imageSource.path.length() != 0 && loadId == true) {
                    if (imageSource.dirty) {
                        Opener open;
                        ImagePlus sourceImage;

                        // resolve the stored directory prefix
                        String seqB = new String();
                        seqB = seqB + imageSource.path;
                        // Each marker is followed by the relative path; the first six characters
                        // are dropped here.
                        if (imageSource.path.startsWith(OptionsStore.TASKS_MARKER)) {
                            seq = imageSource.path.substring(6);
                            seqB = layout.sheet.settings.mainWindow.settings.templateDir + seq;
                        }

                        if (imageSource.path.startsWith(OptionsStore.WORK_MARKER)) {
                            seq = imageSource.path.substring(6);
                            seqB = layout.sheet.settings.mainWindow.settings.workDir + seq;
                        }

                        // An imported path tries each image directory and stops at the first where
                        // the file exists. When none has it, the last directory tried is used;
                        // with no directories, the bare relative path is used.
                        if (imageSource.path.startsWith(OptionsStore.IMPORT_MARKER)) {
                            seq = imageSource.path.substring(6);
                            seqB = seq;

                            for (int ii = 0; ii < layout.sheet.settings.mainWindow.settings.imageDirs.size(); ii++) {
                                String filename = (String) layout.sheet.settings.mainWindow.settings.imageDirs.elementAt(ii);
                                seqB = filename + seq;
                                File dst = new File(seqB);

                                if (dst.exists())
                                    break;
                            }
                        }

                        // The resolved path replaces the stored reference, so a later save works
                        // from the resolved path.
                        imageSource.path = seqB;
                        open = new Opener();
                        try {
                            // Running out of memory while opening counts as a failed open and
                            // leaves image null.
                            sourceImage = open.openImage(seqB);
                        } catch (OutOfMemoryError err) {
                            sourceImage = null;
                        }
                        if (sourceImage != null) {

                            if (sourceImage.getImage() != null) {
                                // The cached copy's longer side equals settings.progress. Example:
                                // progress 500 and a 1000 by 2000 image give 250 by 500.
                                float imageXFactor = sourceImage.getWidth() * 0.1f;
                                float factorX = layout.sheet.settings.progress / imageXFactor;
                                float imageYFactor = sourceImage.getHeight() * 0.1f;

                                if (factorX > layout.sheet.settings.progress / imageYFactor) {
                                    image = new BufferedImage(
                                            (int) (layout.sheet.settings.progress * 1.0f / sourceImage.getHeight()
                                                    * sourceImage.getWidth()),
                                            layout.sheet.settings.progress, BufferedImage.TYPE_INT_RGB);

                                    Graphics2D g2dRes = image.createGraphics();
                                    g2dRes.drawImage(
                                            sourceImage.getImage().getScaledInstance(-1,
                                                    layout.sheet.settings.progress, Image.SCALE_DEFAULT),
                                            0, 0, null);
                                } else {
                                    image = new BufferedImage(layout.sheet.settings.progress,
                                            (int) (layout.sheet.settings.progress * 1.0f
                                                    * sourceImage.getHeight() / sourceImage.getWidth()),
                                            BufferedImage.TYPE_INT_RGB);

                                    Graphics2D g2dRes = image.createGraphics();
                                    g2dRes.drawImage(
                                            sourceImage.getImage().getScaledInstance(
                                                    layout.sheet.settings.progress, -1, Image.SCALE_DEFAULT),
                                            0, 0, null);
                                }

                                sourceImage = null;
                            } else
                                image = null;

                        } else
                            image = null;

                    } else
                        image = null;

                }

                imageSource.data.leftMm = BigDecimal.valueOf(parent.readInt() / 100.0f)
                        .setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                imageSource.data.topMm = BigDecimal.valueOf(parent.readInt() / 100.0f)
                        .setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                imageSource.data.rightMm = BigDecimal.valueOf(parent.readInt() / 100.0f)
                        .setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                imageSource.data.bottomMm = BigDecimal.valueOf(parent.readInt() / 100.0f)
                        .setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();

                // The old layout is cleared and replaced, so textLayout must not be null here; it
                // is set for blocks built with a layout and sheet.
                textLayout.clearAll();
                textLayout = new CharLayout(this);

                int glyphCount, c;
                char cc;
                int int1;
                glyphCount = parent.readInt();
                this.glyphCount = glyphCount;

                Band bandItem;
                // Glyphs are inserted one by one with their stored style index, and the lines come
                // from the insertion. Stored line indices are therefore applied only to lines that
                // exist; the rest are read and dropped.
                for (k = 0; k < glyphCount; k++) {
                    int1 = parent.readInt();
                    cc = parent.readChar();
                    textLayout.insertChar(cc, k, int1);
                }
                this.lineCount = textLayout.lines.size();
                c = parent.readInt();
                for (k = 0; k < c; k++) {
                    int1 = parent.readInt();
                    if (textLayout.lines.size() > k) {
                        bandItem = (Band) textLayout.lines.elementAt(k);
                        bandItem.index = int1;
                    }
                }

                m = parent.readInt();
                textPath = "";
                for (k = 0; k < m; k++) {
                    char bChar = parent.readChar();
                    textPath += bChar;
                }
                alignment = parent.readByte();

                percent = parent.readInt();

                m = parent.readInt();
                note = "";
                for (k = 0; k < m; k++) {
                    char bChar = parent.readChar();
                    note += bChar;
                }

                showFileName = parent.readBoolean();
                showCellCount = parent.readBoolean();
                useFullImagePath = parent.readBoolean();
                showTemplate = parent.readBoolean();
                useFullTemplatePath = parent.readBoolean();
                showPercent = parent.readBoolean();
                showTop = parent.readBoolean();

                m = parent.readInt();

                textColor = new Color(m);

                attributes.clear();

                m = parent.readInt();

                for (k = 0; k < m; k++) {
                    Option opt = new Option();
                    len = parent.readInt();
                    opt.label = new String("");
                    for (int k2 = 0; k2 < len; k2++) {

                        char bChar = parent.readChar();
                        opt.label += bChar;
                    }

                    opt.kind = parent.readByte();

                    len = parent.readInt();
                    opt.optionValue = new String("");
                    for (int k2 = 0; k2 < len; k2++) {

                        char bChar = parent.readChar();
                        opt.optionValue += bChar;

                    }
                    attributes.add(opt);
                }

                attrMode = parent.readByte();

                // embedded styles: reuse matching ones, add the rest, remap the indices
                if (parent.readBoolean() == true) {

                    // Each stored paragraph style reuses the first equal style in the sheet or is
                    // appended to it, and lines carrying its stored index then take the sheet
                    // index. The remapped marks stop a line from being remapped twice when a new
                    // index equals a stored index not yet handled. Example: stored 2 matching
                    // sheet style 0 moves lines from 2 to 0; a stored 0 appended as style 5 then
                    // moves only the lines still unmarked.
                    boolean[] remapped = new boolean[textLayout.lines.size()];
                    m = parent.readInt();
                    for (k = 0; k < m; k++) {
                        int index = parent.readInt();

                        ParStyle style = new ParStyle(layout.sheet.settings);
                        style.load(parent);

                        // Starts at the list size, which is the index an appended style will get.
                        int found = layout.sheet.settings.paragraphStyles.size();
                        boolean bRes = false;
                        for (int g = 0; g < layout.sheet.settings.paragraphStyles.size(); g++) {
                            if (style.matchesStyle((ParStyle) layout.sheet.settings.paragraphStyles.elementAt(g), false)) {
                                found = g;
                                bRes = true;
                                break;
                            }
                        }

                        if (bRes == false) {
                            layout.sheet.settings.paragraphStyles.add(style);
                        }

                        for (int g = 0; g < textLayout.lines.size(); g++) {
                            bandItem = (Band) textLayout.lines.elementAt(g);
                            if (!remapped[g] && index == bandItem.index) {
                                bandItem.index = found;
                                remapped[g] = true;
                            }
                        }

                    }

                    // Character styles are merged and remapped onto the glyphs the same way.
                    boolean[] charRemapped = new boolean[textLayout.chars.size()];
                    m = parent.readInt();
                    for (k = 0; k < m; k++) {
                        int index = parent.readInt();

                        CharStyle style = new CharStyle(layout.sheet.settings);

                        style.read(parent);
                        int found = layout.sheet.settings.characterStyles.size();
                        boolean bRes = false;

                        for (int g = 0; g < layout.sheet.settings.characterStyles.size(); g++) {
                            if (style.matches((CharStyle) layout.sheet.settings.characterStyles.elementAt(g), false)) {
                                found = g;
                                bRes = true;
                                break;
                            }
                        }

                        if (bRes == false) {
                            layout.sheet.settings.characterStyles.add(style);
                        }

                        for (int g = 0; g < textLayout.chars.size(); g++) {
                            Handle glStyleItem = (Handle) textLayout.chars.elementAt(g);
                            if (!charRemapped[g] && index == glStyleItem.index) {
                                glStyleItem.index = found;
                                charRemapped[g] = true;
                            }
                        }
                    }

                }

                Handle h;

                // Applies each glyph's style from its final index; glyphs whose index is at or
                // past the style count are left alone.
                for (int i42 = 0; i42 < textLayout.chars.size(); i42++) {
                    h = (Handle) textLayout.chars.elementAt(i42);
                    if (h.index < layout.sheet.settings.characterStyles.size()) {
                        textLayout.setCharStyle(i42, h.index);
                    }
                }

                return true;
            } catch (Exception ioe) {

                // Every exception, read errors included, lands here: the stream is closed, the
                // message printed and false returned.
                parent.close();
                System.out.print("Open object" + ioe + "\n");
                return false;
            }
        } catch (IOException e) {
            // Reached only when closing the stream in the handler above fails.
            JOptionPane.showMessageDialog(null,
                    "Cannot read from file obj!",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Returns the lowercased text after the last dot of the file name, or null when the name has
     * no dot. Example: Photo.JPG gives jpg, and archive.tar.gz gives gz.
     */
    public String getExtension(File sourceFile) {
        String ext = null;
        String title = sourceFile.getName();

        if (title != null) {
            int i = title.lastIndexOf('.');
            if (i >= 0) {
                ext = title.substring(i + 1).toLowerCase();
            } else {
                return null;
            }
        }

        return ext;
    }

    // area of the polygonal contours of the given area (shoelace formula)
    public float computeArea(Area bufferA) {

        // Works in two passes over the path. The first counts the closed contours and finds the
        // longest one; the second stores each contour's points. The shoelace sum then runs over
        // each contour in turn, and the absolute value is taken of the total. Example: the square
        // 0,0 2,0 2,2 0,2 gives terms 0, -4, -4 and 0, so the result is |-8 / 2| = 4. An area with
        // no contours returns 0.
        GeneralPath path = null;
        float fx;
        int ix = 0, g, element = -1, i, element2 = 0, maxEl = 0;
        float[] flTGTarg = new float[6];

        // first pass: count the contours and find the longest one
        PathIterator iterator = bufferA.getPathIterator(null);
        while (!iterator.isDone()) {
            i = iterator.currentSegment(flTGTarg);

            // element counts segments within the current contour; element2 counts every segment
            // and sizes end.
            element++;
            element2++;
            switch (i) {

                case PathIterator.SEG_CLOSE:

                    ix++;
                    if (maxEl < element)
                        maxEl = element;
                    element = -1;
                    break;
            }

            iterator.next();
        }

        // Arrays are sized by contour count and by the longest contour plus one.
        int symElement2 = -1;
        maxEl++;
        float point1[][] = new float[ix][maxEl];
        float point2[][] = new float[ix][maxEl];
        int[] end = new int[element2];
        element2 = 0;
        String seq = new String();

        // second pass: collect the points of each contour
        iterator = bufferA.getPathIterator(null);
        while (!iterator.isDone()) {
            i = iterator.currentSegment(flTGTarg);
            symElement2++;
            switch (i) {
                case PathIterator.SEG_MOVETO:
                    path = new GeneralPath();
                    path.moveTo(flTGTarg[0], flTGTarg[1]);
                    point1[element2][symElement2] = flTGTarg[0];
                    point2[element2][symElement2] = flTGTarg[1];
                    seq += "SEG_MOVETO; " + Double.toString(point1[element2][symElement2]) + " "
                            + Double.toString(point2[element2][symElement2]);
                    break;
                case PathIterator.SEG_LINETO:
                    path.lineTo(flTGTarg[0], flTGTarg[1]);
                    point1[element2][symElement2] = flTGTarg[0];
                    point2[element2][symElement2] = flTGTarg[1];
                    seq += "SEG_LINETO; " + Double.toString(point1[element2][symElement2]) + " "
                            + Double.toString(point2[element2][symElement2]);
                    break;
                case PathIterator.SEG_QUADTO:
                    seq += "SEG_Quadto; ";
                    break;
                case PathIterator.SEG_CUBICTO:
                    seq += "SEG_CUBICTO; ";
                    break;

                case PathIterator.SEG_CLOSE:
                    path.closePath();
                    seq += "SEG_CLOSETO; ";
                    // end holds the index of the contour's close segment, which equals its number
                    // of stored points.
                    end[element2] = symElement2;
                    element2++;
                    symElement2 = -1;
                    break;
            }
            iterator.next();
        }

        fx = 0.0f;
        for (g = 0; g < element2; g++) {
            for (int k = 0; k < end[g]; k++) {

                // Each term multiplies x by the previous y minus the next y, wrapping around at
                // both ends of the contour.
                if (k == 0)
                    fx += point1[g][k] * (point2[g][end[g] - 1] - point2[g][k + 1]);
                else if (k == end[g] - 1)
                    fx += point1[g][k] * (point2[g][k - 1] - point2[g][0]);
                else
                    fx += point1[g][k] * (point2[g][k - 1] - point2[g][k + 1]);

            }
        }

        return Math.abs(fx / 2.0f);
    }

    /**
     * Resets totalArea and adds the contour area of each region; with no regions it stays 0.
     */
    public void updateTotalArea() {
        Area bufferA;
        totalArea = 0;

        for (int k = 0; k < regions.size(); k++) {
            bufferA = ((Selection) (regions.elementAt(k))).area;
            totalArea += computeArea(bufferA);
        }
    }

    /**
     * Lays out the text again from the first line, with the alignment pass following the block's
     * own mode.
     */
    public void relayout() {
        computeFillPercent(0, false);
    }

    /**
     * Lays out the text from the given line on and returns how much of the block is filled, in percent.
     * Over 100 means the text does not fit. A chained block computes the value over the whole chain.
     */
    public int computeFillPercent(int element, boolean doLast) {
        // A negative start line is treated as the first line.
        if (element < 0)
            element = 0;

        int pDel = 0;
        if (layout.sheet.settings.paragraphStyles == null || layout.sheet.settings.characterStyles == null) {
            return 0;
        }

        if (layout.sheet.settings.paragraphStyles.size() == 0 || layout.sheet.settings.characterStyles.size() == 0) {
            return 0;
        }

        // A chain is measured as one block. The head gathers every chain block's regions and is
        // measured with next cut off and doLast set; then it gets back its own segments and link,
        // and its percent is copied to every other block.
        if (previous != null || next != null) {
            LayoutBlock firstChain, it;
            boolean doing = true;
            int oldSegments;
            int resVal = 0;
            it = this;

            while (doing) {
                if (it.previous != null) {
                    if (it.previous.previous == null) {
                        doing = false;
                    }
                    it = it.previous;
                } else
                    doing = false;
            }

            // A block read from a file has regions without an area until its own layoutRegions()
            // runs. The chain is laid out by the last of its blocks to get them.
            for (LayoutBlock b = it; b != null; b = b.next)
                for (int k = 0; k < b.regions.size(); k++)
                    if (((Selection) b.regions.elementAt(k)).area == null)
                        return percent;

            if (it != null) {
                LayoutBlock first = it;
                LayoutBlock acc = first.next;
                oldSegments = first.segmentCount;
                doing = true;
                // temporarily move the regions of the whole chain into the first block
                while (doing) {
                    // Regions are appended in chain order, raising the head's segmentCount by one
                    // for each.
                    firstChain = it.next;
                    for (int i2 = 0; i2 < firstChain.regions.size(); i2++) {
                        Selection region = (Selection) firstChain.regions.elementAt(i2);
                        first.segmentCount++;
                        first.regions.add(region);
                    }
                    if (firstChain.next == null) {
                        doing = false;
                    } else
                        it = firstChain;

                }
                // Cutting next makes the recursive call take the single-block path. doLast forces
                // the alignment pass whatever the head's mode is.
                first.next = null;
                first.updateTotalArea();
                first.computeFillPercent(element, true);
                first.segmentCount = oldSegments;
                first.next = acc;
                // Removes the borrowed regions from the end, leaving exactly the head's own
                // segmentCount entries.
                for (int j = first.regions.size() - 1; j > first.segmentCount - 1; j--) {
                    first.regions.remove(j);
                }

                doing = true;
                resVal = first.percent;
                firstChain = first;
                while (doing) {
                    firstChain = firstChain.next;
                    firstChain.percent = resVal;

                    if (firstChain.next == null) {
                        doing = false;
                    }
                }
            }
            return resVal;
        }

        Area selArea;
        Handle glStyleItem;
        Band bandRef;

        float x = this.x, y = this.y;

        int blockRow = 0;

        // An unchained block with no regions reports 0 without touching percent.
        if (segmentCount == 0)
            return 0;

        for (int k = 0; k < regions.size(); k++) {
            ((Selection) regions.elementAt(k)).elements.clear();
        }

        // lay out every line, continuing after the last cell of the previous line
        for (int j = element; j < textLayout.lines.size(); j++) {
            // Each line continues from the last run of the line before it: the same region, that
            // region's left edge, and just below that run.
            boolean remain = false;
            if (j != 0) {
                bandRef = (Band) textLayout.lines.elementAt(j - 1);
                if (bandRef.cells.size() != 0) {
                    Figure selGroup23 = (Figure) bandRef.cells.elementAt(bandRef.cells.size() - 1);
                    blockRow = selGroup23.group;

                    selArea = ((Selection) (regions.elementAt(blockRow))).area;
                    x = (float) (selArea.getBounds2D()).getX();
                    // Example: a last run with offsetY 40 and scaleY 12 starts the next line at y
                    // 52.
                    y = selGroup23.offsetY + selGroup23.scaleY;

                    // previous line did not fit completely
                    if (selGroup23.order < bandRef.start + bandRef.length)
                        blockRow = -1;
                } else {
                    // A previous line with no runs stops this line as well, so once one line is
                    // not placed, none of the later lines are.
                    blockRow = -1;
                }
            } else {
                // The first line starts at the top-left of the first region's bounds, with remain
                // set.
                Rectangle2D bounds = ((Selection) (regions.elementAt(blockRow))).area.getBounds2D();
                x = (float) bounds.getX();
                y = (float) bounds.getY();
                remain = true;
            }

            bandRef = (Band) textLayout.lines.elementAt(j);
            bandRef.clearCells();
            // A line that is not laid out keeps its cells cleared, which the overflow estimate
            // below detects.
            if (blockRow >= 0)
                bandRef.layoutCells(blockRow, x, y, remain, j, graphics);
        }

        // vertical alignment inside single rectangular regions
        if ((page.mode != 2 && page.mode != 1) || doLast) {

            // A region qualifies for alignment when its owner's mode is not 1 or 2 and its outline
            // is one closed, nonempty, rectangular contour. Each region is handled by its owner's
            // mode, which for a borrowed chain region is the other block's mode.
            ArrayList ab = new ArrayList();
            float[] flTGTarg2 = new float[6];

            for (int k = 0; k < regions.size(); k++) {
                selArea = ((Selection) regions.elementAt(k)).area;

                byte mPp = ((Selection) (regions.elementAt(k))).document.page.mode;
                if (mPp != 2 && mPp != 1) {
                    int closes = 0;
                    PathIterator iterator = selArea.getPathIterator(null);
                    while (!iterator.isDone()) {
                        switch (iterator.currentSegment(flTGTarg2)) {
                            case PathIterator.SEG_CLOSE:
                                closes++;
                                break;
                        }
                        iterator.next();
                    }
                    if (closes == 1 && !selArea.isEmpty() && selArea.isRectangular())
                        ab.add(new Integer(k));
                }
            }

            for (int q = 0; q < ab.size(); q++) {
                float shift = 0;
                int regionIndex = (Integer) ab.get(q);
                LayoutBlock owner = ((Selection) regions.elementAt(regionIndex)).document;

                // move the lines up by the unused top space
                if (owner.page.mode == 3) {
                    // Mode 3 moves every run in the region up by the slack above the first run's
                    // tallest glyph, stopping at the first line with an italic paragraph style.
                    // Example: a run 20 tall whose tallest glyph is 14 moves up 6.
                    boolean started = false;
                    for (int i6 = 0; i6 < textLayout.lines.size(); i6++) {
                        bandRef = (Band) textLayout.lines.elementAt(i6);
                        if (((ParStyle) layout.sheet.settings.paragraphStyles.elementAt(bandRef.index)).italic)
                            break;
                        for (int i7 = 0; i7 < bandRef.cells.size(); i7++) {
                            Figure cell = (Figure) bandRef.cells.elementAt(i7);
                            if (cell.group == regionIndex) {
                                if (!started) {
                                    started = true;
                                    float maxHeight = 0;
                                    for (int n = cell.start; n < cell.order; n++) {
                                        glStyleItem = (Handle) textLayout.chars.elementAt(n);
                                        if (glStyleItem.height > maxHeight)
                                            maxHeight = glStyleItem.height;
                                    }
                                    shift = cell.scaleY - maxHeight;
                                    if (shift < 0)
                                        shift = 0;
                                }
                                cell.offsetY -= shift;
                            }
                        }
                    }
                }

                // spread the lines over the region
                if (owner.page.mode == 8) {
                    // Mode 8 spreads the slack over the region. topGap is the first run's slack
                    // and bottomGap the space under the last run before a run of another region
                    // starts. Any italic line in the region cancels the spread.
                    boolean started = false, ok = true, ended = false;
                    float topGap = 0, bottomGap = 0;
                    int count = 0;
                    for (int i9 = 0; i9 < textLayout.lines.size(); i9++) {
                        bandRef = (Band) textLayout.lines.elementAt(i9);
                        ParStyle ps = (ParStyle) layout.sheet.settings.paragraphStyles.elementAt(bandRef.index);
                        for (int i10 = 0; i10 < bandRef.cells.size(); i10++) {
                            Figure cell = (Figure) bandRef.cells.elementAt(i10);
                            if (cell.group == regionIndex) {
                                if (ps.italic) {
                                    ok = false;
                                    topGap = 0;
                                    bottomGap = 0;
                                    count = 0;
                                    break;
                                }
                                if (!started) {
                                    started = true;
                                    for (int n = cell.start; n < cell.order; n++) {
                                        glStyleItem = (Handle) textLayout.chars.elementAt(n);
                                        if (glStyleItem.height > topGap)
                                            topGap = glStyleItem.height;
                                    }
                                    topGap = cell.scaleY - topGap;
                                }
                                count++;
                            } else if (started) {
                                ended = true;
                                Rectangle2D bounds = ((Selection) regions.elementAt(regionIndex)).area.getBounds2D();
                                if (i10 > 0) {
                                    Figure prevCell = (Figure) bandRef.cells.elementAt(i10 - 1);
                                    bottomGap = (float) (bounds.getHeight() + bounds.getY()
                                            - (prevCell.offsetY + prevCell.scaleY));
                                } else if (i9 > 0) {
                                    Band prevBand = (Band) textLayout.lines.elementAt(i9 - 1);
                                    Figure prevCell = (Figure) prevBand.cells.elementAt(prevBand.cells.size() - 1);
                                    bottomGap = (float) (bounds.getHeight() + bounds.getY()
                                            - (prevCell.offsetY + prevCell.scaleY));
                                } else {
                                    bottomGap = 0;
                                }
                                break;
                            }
                        }
                        if (!ok || ended)
                            break;
                    }
                    if (ok && topGap + bottomGap != 0) {
                        float nextY = 0;
                        boolean placed = false, done = false;
                        // Each run after the first is placed one step below the end of the
                        // previous run. Example: topGap 4, bottomGap 8 and 4 runs give a step of
                        // 3.
                        float step = (bottomGap + topGap) / count;
                        for (int i11 = 0; i11 < textLayout.lines.size(); i11++) {
                            bandRef = (Band) textLayout.lines.elementAt(i11);
                            ParStyle ps = (ParStyle) layout.sheet.settings.paragraphStyles.elementAt(bandRef.index);
                            for (int i12 = 0; i12 < bandRef.cells.size(); i12++) {
                                Figure cell = (Figure) bandRef.cells.elementAt(i12);
                                if (cell.group == regionIndex) {
                                    if (ps.italic)
                                        break;
                                    if (!placed) {
                                        placed = true;
                                        // The first run moves up only when topGap is less than its
                                        // height.
                                        if (cell.scaleY - topGap > 0)
                                            cell.offsetY -= topGap;
                                    } else {
                                        cell.offsetY = nextY;
                                    }
                                    nextY = cell.offsetY + cell.scaleY + step;
                                } else if (placed) {
                                    done = true;
                                    break;
                                }
                            }
                            if (done)
                                break;
                        }
                    }
                }

                // spread the lines over the region, including the space below the last line
                if (owner.page.mode == 6) {
                    // Mode 6 works like mode 8, but when the region's runs reach the end of the
                    // text it also measures the space under the very last run, and there is one
                    // gap fewer than runs.
                    boolean started = false, ok = true, ended = false;
                    float topGap = 0, bottomGap = 0;
                    int count = 0;
                    for (int i9 = 0; i9 < textLayout.lines.size(); i9++) {
                        bandRef = (Band) textLayout.lines.elementAt(i9);
                        ParStyle ps = (ParStyle) layout.sheet.settings.paragraphStyles.elementAt(bandRef.index);
                        for (int i10 = 0; i10 < bandRef.cells.size(); i10++) {
                            Figure cell = (Figure) bandRef.cells.elementAt(i10);
                            if (cell.group == regionIndex) {
                                if (ps.italic) {
                                    ok = false;
                                    topGap = 0;
                                    bottomGap = 0;
                                    count = 0;
                                    break;
                                }
                                if (!started) {
                                    started = true;
                                    for (int n = cell.start; n < cell.order; n++) {
                                        glStyleItem = (Handle) textLayout.chars.elementAt(n);
                                        if (glStyleItem.height > topGap)
                                            topGap = glStyleItem.height;
                                    }
                                    topGap = cell.scaleY - topGap;
                                }
                                count++;
                            } else if (started) {
                                ended = true;
                                Rectangle2D bounds = ((Selection) regions.elementAt(regionIndex)).area.getBounds2D();
                                if (i10 > 0) {
                                    Figure prevCell = (Figure) bandRef.cells.elementAt(i10 - 1);
                                    bottomGap = (float) (bounds.getHeight() + bounds.getY()
                                            - (prevCell.offsetY + prevCell.scaleY));
                                } else if (i9 > 0) {
                                    Band prevBand = (Band) textLayout.lines.elementAt(i9 - 1);
                                    Figure prevCell = (Figure) prevBand.cells.elementAt(prevBand.cells.size() - 1);
                                    bottomGap = (float) (bounds.getHeight() + bounds.getY()
                                            - (prevCell.offsetY + prevCell.scaleY));
                                } else {
                                    bottomGap = 0;
                                }
                                break;
                            }
                        }
                        if (!ok || ended)
                            break;
                    }
                    if (started && ok && !ended && textLayout.lines.size() > 0) {
                        Band lastBand = (Band) textLayout.lines.elementAt(textLayout.lines.size() - 1);
                        if (lastBand.cells.size() != 0) {
                            Figure lastCell = (Figure) lastBand.cells.elementAt(lastBand.cells.size() - 1);
                            Rectangle2D bounds = ((Selection) regions.elementAt(regionIndex)).area.getBounds2D();
                            bottomGap = (float) (bounds.getHeight() + bounds.getY()
                                    - (lastCell.offsetY + lastCell.scaleY));
                            // Example: 4 runs share the slack over 3 gaps.
                            count--;
                        }
                    }
                    if (ok && topGap + bottomGap != 0) {
                        float nextY = 0;
                        boolean placed = false, done = false;
                        float step = (bottomGap + topGap) / count;
                        for (int i11 = 0; i11 < textLayout.lines.size(); i11++) {
                            bandRef = (Band) textLayout.lines.elementAt(i11);
                            ParStyle ps = (ParStyle) layout.sheet.settings.paragraphStyles.elementAt(bandRef.index);
                            for (int i12 = 0; i12 < bandRef.cells.size(); i12++) {
                                Figure cell = (Figure) bandRef.cells.elementAt(i12);
                                if (cell.group == regionIndex) {
                                    if (ps.italic)
                                        break;
                                    if (!placed) {
                                        placed = true;
                                        if (cell.scaleY - topGap > 0)
                                            cell.offsetY -= topGap;
                                    } else {
                                        cell.offsetY = nextY;
                                    }
                                    nextY = cell.offsetY + cell.scaleY + step;
                                } else if (placed) {
                                    done = true;
                                    break;
                                }
                            }
                            if (done)
                                break;
                        }
                    }
                }

                // center the lines vertically
                if (owner.page.mode == 4) {
                    // Mode 4 centres the runs: each of the region's runs on non-italic lines moves
                    // down by half the space below its last run.
                    boolean started = false, ok = true, ended = false;
                    float bottomGap = 0;
                    for (int i9 = 0; i9 < textLayout.lines.size(); i9++) {
                        bandRef = (Band) textLayout.lines.elementAt(i9);
                        ParStyle ps = (ParStyle) layout.sheet.settings.paragraphStyles.elementAt(bandRef.index);
                        for (int i10 = 0; i10 < bandRef.cells.size(); i10++) {
                            if (((Figure) bandRef.cells.elementAt(i10)).group == regionIndex) {
                                if (ps.italic) {
                                    ok = false;
                                    bottomGap = 0;
                                    break;
                                }
                                if (!started) {
                                    started = true;
                                }
                            } else if (started) {
                                ended = true;
                                Rectangle2D bounds = ((Selection) regions.elementAt(regionIndex)).area.getBounds2D();
                                if (i10 > 0) {
                                    Figure prevCell = (Figure) bandRef.cells.elementAt(i10 - 1);
                                    bottomGap = (float) (bounds.getHeight() + bounds.getY()
                                            - (prevCell.offsetY + prevCell.scaleY));
                                } else if (i9 > 0) {
                                    Band prevBand = (Band) textLayout.lines.elementAt(i9 - 1);
                                    Figure prevCell = (Figure) prevBand.cells.elementAt(prevBand.cells.size() - 1);
                                    bottomGap = (float) (bounds.getHeight() + bounds.getY()
                                            - (prevCell.offsetY + prevCell.scaleY));
                                } else {
                                    bottomGap = 0;
                                }
                                break;
                            }
                        }
                        if (!ok || ended)
                            break;
                    }
                    if (started && ok && !ended && textLayout.lines.size() > 0) {
                        Band lastBand = (Band) textLayout.lines.elementAt(textLayout.lines.size() - 1);
                        if (lastBand.cells.size() != 0) {
                            Figure lastCell = (Figure) lastBand.cells.elementAt(lastBand.cells.size() - 1);
                            Rectangle2D bounds = ((Selection) regions.elementAt(regionIndex)).area.getBounds2D();
                            bottomGap = (float) (bounds.getHeight() + bounds.getY()
                                    - (lastCell.offsetY + lastCell.scaleY));
                        }
                    }
                    if (ok && bottomGap != 0) {
                        boolean placed = false, done = false;
                        // Example: a bottom gap of 10 moves every run down 5.
                        float step = bottomGap / 2.0f;
                        for (int i11 = 0; i11 < textLayout.lines.size(); i11++) {
                            bandRef = (Band) textLayout.lines.elementAt(i11);
                            ParStyle ps = (ParStyle) layout.sheet.settings.paragraphStyles.elementAt(bandRef.index);
                            for (int i12 = 0; i12 < bandRef.cells.size(); i12++) {
                                Figure cell = (Figure) bandRef.cells.elementAt(i12);
                                if (cell.group == regionIndex) {
                                    if (ps.italic)
                                        break;
                                    cell.offsetY += step;
                                } else if (placed) {
                                    done = true;
                                    break;
                                }
                            }
                            if (done)
                                break;
                        }
                    }
                }

                // align the lines to the bottom
                if (owner.page.mode == 5) {
                    // Mode 5 aligns to the bottom. It finds the first run after the last italic
                    // line, measures the space below the region's last run, and moves the runs
                    // from that first run onward down by that amount.
                    int firstCell = -1, firstBand = -1, state = 0, count = 0;
                    float bottomGap = 0;
                    for (int i9 = 0; i9 < textLayout.lines.size(); i9++) {
                        bandRef = (Band) textLayout.lines.elementAt(i9);
                        if (((ParStyle) layout.sheet.settings.paragraphStyles.elementAt(bandRef.index)).italic) {
                            firstCell = -1;
                            firstBand = -1;
                            count = 0;
                            state = 0;
                        } else {
                            for (int i10 = 0; i10 < bandRef.cells.size(); i10++) {
                                if (((Figure) bandRef.cells.elementAt(i10)).group == regionIndex) {
                                    state = 1;
                                    if (firstCell == -1) {
                                        firstCell = i10;
                                        firstBand = i9;
                                    }
                                } else if (state == 1) {
                                    state = 2;
                                    Rectangle2D bounds = ((Selection) regions.elementAt(regionIndex)).area
                                            .getBounds2D();
                                    if (i10 > 0) {
                                        Figure prevCell = (Figure) bandRef.cells.elementAt(i10 - 1);
                                        bottomGap = (float) (bounds.getHeight() + bounds.getY()
                                                - (prevCell.offsetY + prevCell.scaleY));
                                    } else if (i9 > 0) {
                                        Band prevBand = (Band) textLayout.lines.elementAt(i9 - 1);
                                        Figure prevCell = (Figure) prevBand.cells
                                                .elementAt(prevBand.cells.size() - 1);
                                        bottomGap = (float) (bounds.getHeight() + bounds.getY()
                                                - (prevCell.offsetY + prevCell.scaleY));
                                    } else {
                                        bottomGap = 0;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Runs that reach the end of the text take the space under the very last run.
                    if (state == 1) {
                        Band lastBand = (Band) textLayout.lines.elementAt(textLayout.lines.size() - 1);
                        if (lastBand.cells.size() != 0) {
                            Figure lastCell = (Figure) lastBand.cells.elementAt(lastBand.cells.size() - 1);
                            Rectangle2D bounds = ((Selection) regions.elementAt(regionIndex)).area.getBounds2D();
                            bottomGap = (float) (bounds.getHeight() + bounds.getY()
                                    - (lastCell.offsetY + lastCell.scaleY));
                            count--;
                            state = 2;
                        }
                    }
                    if (state == 2 && firstCell >= 0 && firstBand >= 0) {
                        int phase = 0;
                        for (int i10 = firstBand; i10 < textLayout.lines.size(); i10++) {
                            bandRef = (Band) textLayout.lines.elementAt(i10);
                            ParStyle ps = (ParStyle) layout.sheet.settings.paragraphStyles.elementAt(bandRef.index);
                            if (i10 != firstBand)
                                firstCell = 0;
                            if (ps.italic)
                                break;
                            for (int i11 = firstCell; i11 < bandRef.cells.size(); i11++) {
                                Figure cell = (Figure) bandRef.cells.elementAt(i11);
                                if (cell.group == regionIndex) {
                                    phase = 1;
                                    cell.offsetY += bottomGap;
                                } else if (phase == 1) {
                                    phase = 2;
                                    break;
                                }
                            }
                            if (phase == 2)
                                break;
                        }
                    }
                }
            }
        }

        // 1 when the text did not fit into the regions
        int rLen = 1;
        // textLayout must hold at least one line here.
        Band lastLine = (Band) textLayout.lines.elementAt(textLayout.lines.size() - 1);
        if (lastLine.cells.size() != 0) {
            rLen = 0;
            if (((Figure) lastLine.cells.elementAt(lastLine.cells.size() - 1)).order < textLayout.chars.size())
                rLen = 1;
        }

        // totalArea is refreshed here because both percentages below divide by it.
        updateTotalArea();
        float whole;
        if (rLen == 1) {
            // add the area the glyphs left over would need
            whole = 0;
            // qw is the area of the run that ended the most recent placed line. Glyph areas of
            // unplaced lines are rounded up to whole multiples of it. Example: qw 30 and a glyph
            // area of 70 add 90.
            float qw = 0;
            for (int j = 0; j < textLayout.lines.size(); j++) {
                bandRef = (Band) (textLayout.lines.elementAt(j));
                if (bandRef.cells.size() == 0) {
                    float l = 0;
                    for (int k = bandRef.start; k <= bandRef.start + bandRef.length; k++) {
                        if (k < textLayout.chars.size()) {
                            glStyleItem = (Handle) textLayout.chars.elementAt(k);
                            l += glStyleItem.width * glStyleItem.height;
                        }
                    }

                    if ((int) (qw * 100) != 0)
                        whole += ((int) (l / qw) + 1) * qw;
                    else
                        whole += l;

                } else {
                    Figure selGroup = (Figure) bandRef.cells.elementAt(bandRef.cells.size() - 1);
                    qw = computeArea(selGroup.region);

                    // The part of a line left after its last run adds the plain glyph areas from
                    // that run's end onward.
                    if (selGroup.order < bandRef.start + bandRef.length) {
                        for (int k = selGroup.order; k <= bandRef.start + bandRef.length; k++) {
                            if (k < textLayout.chars.size()) {
                                glStyleItem = (Handle) textLayout.chars.elementAt(k);
                                whole += glStyleItem.width * glStyleItem.height;
                            }
                        }
                    }
                }
            }

            // Over 100 by the share of the missing area. Example: 50 missing over a totalArea of
            // 200 gives 125.
            pDel = (int) ((1.0 + whole / totalArea) * 100);
        } else {
            // subtract the area that stays empty
            Figure selGroup2 = null;
            // When the text fits, the empty share is the unused space in the region of the last
            // run plus every later region.
            bandRef = (Band) textLayout.lines.elementAt(textLayout.lines.size() - 1);
            blockRow = ((Figure) (bandRef.cells.elementAt(bandRef.cells.size() - 1))).group;
            Area restRegion = new Area();
            restRegion.add(((Selection) (regions.elementAt(blockRow))).area);

            for (int q = 0; q < textLayout.lines.size(); q++) {
                bandRef = (Band) textLayout.lines.elementAt(q);
                for (int r = 0; r < bandRef.cells.size(); r++) {
                    Figure i2 = (Figure) bandRef.cells.elementAt(r);
                    if (i2.group == blockRow) {
                        restRegion.subtract(i2.region);
                        selGroup2 = i2;
                    }
                }
            }

            if (selGroup2 != null) {
                // The last run's cell is added back, and only the rectangle its glyphs cover is
                // removed: it starts at the first glyph's x plus the run's offset and is as wide
                // as the summed glyph widths.
                restRegion.add(selGroup2.region);
                float d = 0.0f;
                float d2 = 0.0f;
                for (int k = selGroup2.start; k < selGroup2.order; k++) {
                    if (k < textLayout.chars.size()) {
                        glStyleItem = (Handle) textLayout.chars.elementAt(k);
                        d += glStyleItem.width;

                        if (k == selGroup2.start)
                            d2 = glStyleItem.x;
                    }
                }
                Rectangle2D.Float limit = new Rectangle2D.Float(
                        d2 + selGroup2.offsetX, selGroup2.offsetY, d, selGroup2.scaleY);
                restRegion.subtract(new Area(limit));
            }

            whole = 0;
            Rectangle restBounds;
            if (!restRegion.isEmpty()) {
                restBounds = restRegion.getBounds();
                // Pieces whose bounds are no more than one unit wide or tall are ignored.
                if (restBounds.getWidth() > 1 && restBounds.getHeight() > 1) {
                    whole = computeArea(restRegion);
                }
            }

            for (int k = blockRow + 1; k < regions.size(); k++) {
                restRegion = new Area();
                if (((Selection) (regions.elementAt(k))).area.isEmpty() == false) {
                    restRegion.add(((Selection) (regions.elementAt(k))).area);
                    restBounds = restRegion.getBounds();
                    if (restBounds.getWidth() > 1 && restBounds.getHeight() > 1) {
                        whole += computeArea(restRegion);
                    }
                }
            }

            // Example: 100 empty over a totalArea of 400 gives 75.
            pDel = (int) ((1.0 - whole / totalArea) * 100);
        }

        // Snapshots the sizes and stores the result, so paint's label and the chained blocks read
        // the same value.
        glyphCount = textLayout.chars.size();
        lineCount = textLayout.lines.size();
        percent = pDel;

        return pDel;

    }

    /**
     * Clears percent without recomputing it and returns the new value, 0.
     */
    public int resetPercent() {
        int re = 0;
        percent = re;
        return re;
    }

    /**
     * Returns null in every case.
     */
    public LayoutBlock getParentBlock() {
        return null;
    }

    // material with the sheet values read by load()
    public Material createMaterial(Page sheet) {
        // Builds a Material from the values load read: savedPageScale as ratio, savedHeightMm as
        // scale and savedWidthMm as bias, with the block's columns and rows as the size. The saved
        // values are 0 unless load read an embedded sheet section.
        Material material = new Material(0, 0, 0, 0, sheet);
        material.uuid = UUID.randomUUID().toString();
        material.ratio = savedPageScale;
        material.width = columns;
        material.height = rows;
        material.scale = savedHeightMm;
        material.bias = savedWidthMm;
        material.type = "-";
        material.caption = "-";
        return material;
    }

    /**
     * Returns a new list holding the next block's regions followed by that block's mergedRegions;
     * with no next block the list is empty.
     */
    @SuppressWarnings("rawtypes")
    public Vector collectChainedRegions() {
        LayoutBlock gr;
        Vector regions = new Vector();
        if (next == null)
            return regions;

        gr = next;
        for (int k = 0; k < gr.regions.size(); k++) {
            regions.add(gr.regions.elementAt(k));
        }

        Vector reg = new Vector();
        if (gr.next != null) {
            reg = gr.collectChainedRegions();
        }

        for (int k = 0; k < gr.mergedRegions.size(); k++) {
            regions.add(gr.mergedRegions.elementAt(k));
        }

        reg = null;

        return regions;
    }

}
