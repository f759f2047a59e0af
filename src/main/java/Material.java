/*
 * Models a rectangular block of grid cells on a page that holds child layout blocks, and turns its
 * cell position and size into drawing coordinates from the page's row height, column width and
 * column gap. Editing goes through resize, which moves or stretches the cell rectangle by the
 * pointer tool or the page settings flags, then calls relocate to recompute the coordinates, pass
 * the new bounds to every child block and re-clip overlaps on the page. refresh repeats the
 * coordinate arithmetic after a zoom change, and paint draws the fill, border and visible children
 * from the stored coordinates. save and load write and read one binary record with the cell
 * rectangle, optional page cell settings, both border styles, text fields, properties and child
 * blocks, in the same field order. Several methods set the shared scaleFactor to 1, refresh the
 * layout to recompute child fill counts, then restore the previous scale.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Material {
    /**
     * A block in a page layout.
     * The material has its own renderers for its border and outline.
     */

    public int top;
    /**
     * width and height are the size in grid cells, not points; the draw fields below hold the same
     * rectangle converted to points.
     */
    public int width;
    public int height;
    /**
     * Holds LayoutBlock instances only, since every reader casts each element to LayoutBlock.
     */
    public Vector items;
    public Page sheet;
    public boolean selected;
    /**
     * style draws the fill and border in paint; outlineStyle is rescaled in refresh and written
     * and read in save and load alongside it.
     */
    public BorderRenderer style;
    public BorderRenderer outlineStyle;
    public boolean thickBorder;
    public String caption = new String();
    /**
     * scale, ratio and bias are filled by load from the row height, column width and column gap in
     * millimetres that save writes when lid is set, and toSheet builds a page from them.
     */
    public double scale;
    public double ratio;
    public byte mode;
    public double bias;
    public Vector properties;
    public String type = new String();
    /**
     * opacity, lineWeight and offset likewise receive the column width, row height and column gap
     * in points from that same optional block in load.
     */
    public float drawX;
    public float lineWeight;
    public float opacity;
    public int dpi = 72;
    Union owner = null;
    /**
     * left and top are the column and row of the material's first cell on its page.
     */
    public int left;
    public Material.Margins margins = new Material.Margins();
    public float drawY;
    public float drawWidth;
    public float drawHeight;
    /**
     * When true, resize leaves the position and size untouched; the flag is also written and read
     * by save and load.
     */
    public boolean highlighted;
    public boolean modified = false;
    /**
     * Random identifier written by save and read back by load; addItem gives moved blocks a fresh
     * one only when asked.
     */
    public String uuid;
    public float offset;


    /**
     * Cell position and size are stored as given, with no check against the page's row and column
     * counts; with a null page every drawing value stays 0 until refresh or relocate runs with a
     * page set.
     */
    public Material(int X, int Y, int columns, int rows, Page columnsWidth) {
        /**
         * Creates a material of columns and rows size as a block in
         * the layout page
         */

        width = columns;
        height = rows;
        left = X;
        top = Y;
        uuid = UUID.randomUUID().toString();
        sheet = columnsWidth;

        if (sheet != null) {
            float heightCell = sheet.rowHeight;
            float spacing = sheet.columnGap + sheet.columnWidth;
            // The origin plus scaled margin is truncated to whole points before the cell offset is
            // added; for example 30.7 + 12.4 becomes 43, so row 2 with rowHeight 15 starts at
            // drawY 73.
            drawY = (int) (sheet.originY + sheet.margins.scaledTop) + heightCell * top;
            drawX = (int) (sheet.originX + sheet.margins.scaledLeft) + spacing * left;
            // Width spans the cells minus one gap. With columnGap 20 and columnWidth 4,
            // three columns give 3 * 24 - 20 = 52 points, and one column gives just the 4-point
            // spacing.
            drawWidth = (spacing * width) - sheet.columnGap;
            drawHeight = heightCell * height;
        }
        else {
            drawY = 0;
            drawX = 0;
            drawWidth = 0;
            drawHeight = 0;
        }


        // Both renderers start black on pink, one unit wide, with all four sides shown and no
        // diagonals.
        style = new BorderRenderer(Color.BLACK, 1, Color.PINK, (byte)
          100, (byte) 100, true, true, true, true, false, false, (byte)1, "");
        outlineStyle = new BorderRenderer(Color.BLACK, 1, Color.PINK, (byte) 100,
          (byte) 100, true, true, true, true, false, false, (byte)1 , "");
        selected = false;
        highlighted = false;
        type = "Unknown";
        items = new Vector(); // blocks in the material
        thickBorder = false;
        properties = new Vector();
        mode = 0;
    }

    /**
     * @param g Graphics2D
     */
    public Graphics paint(Graphics2D g) {
        /**
         * Draws the material and its blocks on the screen.
         */

        if (g != null) {
            // The hints are only written when either differs from the wanted value, so a context
            // already set up keeps its state untouched.
            if (g.getRenderingHint(RenderingHints.KEY_ANTIALIASING) !=
              RenderingHints.VALUE_ANTIALIAS_ON ||
              g.getRenderingHint(RenderingHints.KEY_RENDERING) !=
              RenderingHints.VALUE_RENDER_QUALITY) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            }
        }

        // Starts with the material's stroke; the selected branch replaces it, and the border pass
        // of the children sets each block's stroke afterwards.
        g.setStroke(style.stroke);

        // The red selection outline replaces the normal fill and border, and only appears when the
        // material has blocks and the settings are not hidden.
        if (selected && items.size() != 0 && !sheet.settings.hidden) {
            // draw selected material
            g.setColor(Color.red);

            // With a thick border the outline is capped at 2 points once the line is wider than 5;
            // for example lineWidth 8 gives a 2-point red outline, while without thickBorder it
            // would be 8 points.
            if (thickBorder) {
                if (style.lineWidth > 5) {
                    g.setStroke(new BasicStroke((float)2));
                }
                else {
                    g.setStroke(new BasicStroke((float) (style.lineWidth * 1)));
                }
            }
            else {
                g.setStroke(new BasicStroke((float) (style.lineWidth * 1)));
            }

            g.draw(new Rectangle2D.Float(drawX, drawY, drawWidth,
                    drawHeight));
        }
        else {
            // draw unselected material
            if (style.fillMode == 0) {
                if (style.texturePaint != null) {
                    g.setPaint(style.texturePaint);
                }
                else {
                    g.setColor(style.backgroundColor);
                }

                // The fill is drawn at the origin after translating to the material's corner, and
                // the translation is undone straight after so later drawing keeps page
                // coordinates.
                g.translate(drawX, drawY);
                g.fill(new Rectangle2D.Float(
                  0, 0, drawWidth, drawHeight));
                g.translate(-drawX, -drawY);
            }

            g.setColor(style.foregroundColor);

            // With all four sides on, one rectangle is drawn, or the rectangle as an Area through
            // drawBorder for a thick border; otherwise each enabled side goes through
            // drawStyledLine.
            if ((style.borderBottom) && (style.borderLeft)
              && (style.borderRight) && (style.borderTop)) {

                if (thickBorder) {
                    Rectangle2D.Float world = new Rectangle2D.Float(
                      drawX, drawY, drawWidth, drawHeight);
                    Area combined = new Area(world);

                    style.drawBorder(g, combined);
                }
                else {
                    g.draw(new Rectangle2D.Float(drawX, drawY,
                      drawWidth, drawHeight));
                }
            }
            else {
                if (style.borderBottom) {
                    new Line2D.Double(drawX, drawY + drawHeight,
                            drawX + drawWidth, drawY + drawHeight);
                    // Each styled line gets its own two endpoints followed by the material's
                    // top-left and bottom-right corners, so the renderer knows the whole box the
                    // side belongs to.
                    style.drawStyledLine(g, drawX, drawY + drawHeight,
                      (drawX + drawWidth), (drawY + drawHeight),
                      drawX, drawY, (drawX + drawWidth),
                      (drawY + drawHeight));
                }

                if (style.borderTop) {
                    new Line2D.Double(drawX, drawY, drawX + drawWidth, drawY);
                    style.drawStyledLine(g, drawX, drawY, (drawX + drawWidth),
                            drawY, drawX, drawY, (drawX + drawWidth), (drawY +
                      drawHeight));
                }

                if (style.borderLeft) {
                    new Line2D.Double(drawX, drawY, drawX, drawY + drawHeight);
                    style.drawStyledLine(g, drawX, drawY, drawX,
                      (drawY + drawHeight), drawX, drawY, (drawX + drawWidth),
                      (drawY + drawHeight));
                }

                if (style.borderRight) {
                    style.drawStyledLine(g, (drawX + drawWidth), drawY,
                      (drawX + drawWidth), (drawY + drawHeight), drawX, drawY,
                      (drawX + drawWidth), (drawY + drawHeight));
                }
            }

            // borderDiag1 and borderDiag2 add the two diagonals, whatever the side flags are.
            if (style.borderDiag1) {
                new Line2D.Double(drawX, drawY, drawX + drawWidth, drawY +
                  drawHeight);
                style.drawStyledLine(g, drawX, drawY, (drawX + drawWidth),
                  (drawY + drawHeight), drawX, drawY, (drawX + drawWidth),
                  (drawY + drawHeight));
            }

            if (style.borderDiag2) {
                new Line2D.Double(drawX + drawWidth, drawY, drawX, drawY +
                  drawHeight);
                style.drawStyledLine(g, (drawX + drawWidth), drawY, drawX,
                  (drawY + drawHeight), drawX, drawY, (drawX + drawWidth),
                  (drawY + drawHeight));
            }
        }

        // draw items
        for (int i = 0; i < items.size(); i++) {
            // Children are painted only when their rectangle meets the settings bounds, so blocks
            // outside the visible area cost no drawing.
            LayoutBlock item = (LayoutBlock) items.elementAt(i);
            Rectangle2D rect = new Rectangle2D.Float(item.x, item.y,
              item.width, item.height);

            if (rect.intersects(sheet.settings.bounds)) {
                item.paint(g);
            }
        }

        // draw block borders
        for (int i = 0; i < items.size(); i++) {
            // Borders are drawn in a second pass, after all contents, so no later child paints
            // over an earlier child's frame; autoFit and clipped blocks get no frame here.
            LayoutBlock item = (LayoutBlock) items.elementAt(i);
            if (!item.autoFit && !item.clipped) {
                Rectangle2D rect = new Rectangle2D.Float(item.x, item.y,
                  item.width, item.height);

                if (rect.intersects(sheet.settings.bounds)) {
                    g.setStroke(item.borderStyle.stroke);
                    g.setColor(item.borderStyle.foregroundColor);
                    g.draw(item.area);
                }
            }
        }

        // Clears any clip, then limits drawing to the current page from the origin out to its
        // start point plus 10 in each direction.
        if (!sheet.settings.hidden) {
            g.setClip(null);

            Group tmp = (Group) sheet.settings.pages.elementAt(sheet.settings.currentPageIndex);
            g.clipRect(0, 0, (int)tmp.startX + 10,
              (int)tmp.startY + 10);
        }

        // Returns the same context it was given, with stroke, colour and clip left as set above.
        return g;
    }

    /**
     * After clear both renderers are null, so paint, refresh and save, which dereference them,
     * need new renderers assigned before use.
     */
    public boolean clear() {
        /**
         * delete the items from the material and void the vector.
         */

        LayoutBlock item;

        // Blocks are disposed from last to first, and the vector is emptied once afterwards rather
        // than element by element.
        for (int i = items.size(); i > 0; i--) {
            item = (LayoutBlock) items.elementAt(i - 1);
            item.dispose();

            item = null;
        }

        items.clear();

        style = null;
        outlineStyle = null;

        return true;
    }

    /**
     * Recomputes the point rectangle from the current page values, without the whole-point
     * truncation the constructor and relocate apply, then rescales both renderers and every block;
     * the page must be set.
     */
    public boolean refresh() {
        // convert the cell positions into points in the paint panel

        float heightCell = sheet.rowHeight;
        float spacing = sheet.columnGap + sheet.columnWidth;

        drawY = (sheet.margins.scaledTop + sheet.originY) + heightCell * top;
        drawX = (sheet.margins.scaledLeft + sheet.originX) + spacing * left;
        drawWidth = (spacing * width) - sheet.columnGap;
        drawHeight = heightCell * height;

        // reset the style.scale
        outlineStyle.applyScale(sheet.settings.scaleFactor);
        style.applyScale(sheet.settings.scaleFactor);

        // also update the scale for all the blocks
        for (int i = 0; i < items.size(); i++) {
            ((LayoutBlock) items.get(i)).updateBounds(true);
        }

        // Re-clips overlaps on the page only once all blocks have new bounds, since the clipping
        // compares those bounds.
        sheet.clipOverlaps();

        return true;
    }

    /**
     * Position comes from X and Y, but the point size comes from the width and height fields, so
     * callers update those fields before calling; columns and rows go only to the child blocks.
     */
    public boolean relocate(int X, int Y, int columns, int rows) {
        // convert the cell positions into points in the paint panel

        float heightCell = sheet.rowHeight;
        float spacing = sheet.columnGap + sheet.columnWidth;

        drawY = (int) (sheet.margins.scaledTop + sheet.originY) + heightCell * Y;
        drawX = (int) (sheet.margins.scaledLeft + sheet.originX) + spacing * X;
        drawWidth = (spacing * width) - sheet.columnGap;
        drawHeight = heightCell * height;

        // Fire drag in content also
        for (int j = 0; j < items.size(); j++) {
            ((LayoutBlock) items.get(j)).resize(X, Y, columns, rows, true);
        }

        sheet.clipOverlaps();

        // update the fill percentages
        if ((sheet.settings.flags >= 2) && (sheet.settings.flags < 7)) {
            double scale = sheet.settings.scaleFactor;
            
            sheet.settings.scaleFactor = 1;
            sheet.settings.refreshLayout();

            for (int j = 0; j < items.size(); j++) {
                LayoutBlock temp = (LayoutBlock) items.elementAt(j);

                if (temp.showTop) {
                    if (temp.showCellCount) {
                        temp.countFittingChars(false);
                    }
                    if (temp.showPercent) {
                        temp.computeFillPercent(0, false);
                    }
                }
            }

            sheet.settings.scaleFactor = scale;
            sheet.settings.refreshLayout();
        }
        return true;
    }

    /**
     * Returns false without changes when the settings are marked modified, and true otherwise,
     * including when highlighted blocks any change.
     */
    public boolean resize(int tool, float X, float Y, float dx, float dy) {
        // resizes the borders of the martial

        if (sheet.settings.modified) {
            return false;
        }

        if (!highlighted) {
            // Set on every edit of an unhighlighted material, whether or not the position changes.
            sheet.settings.fontMissing = true;

            // DRAG ACTION
            if (tool == 2) {
                // drag
                int newX = sheet.columnAt(X);
                int newY = sheet.rowAt(Y);

                // Clamps the drag so the whole material stays on the page; with 12 columns, width
                // 4 and the pointer in column 10, newX becomes 12 - 4 = 8.
                if (newX < 0) {
                    newX = 0;
                }
                if (newY < 0) {
                    newY = 0;
                }

                if ((newX + width) > sheet.columns) {
                    newX = (sheet.columns - width);
                }
                if ((newY + height) > sheet.rows) {
                    newY = (sheet.rows - height);
                }

                top = newY;
                left = newX;

                // logic to realign items under this
                relocate(newX, newY, width, height);
            }

            // look at request tool modes
            if (sheet.settings.flags == 3) {
                // top - left resize
                int newX = sheet.columnAt(X);
                int newY = sheet.rowAt(Y);

                // check constraints on the new size
                if ((newX <= ((width + left) - 1)) && (newY <= ((height + top) - 1))) {
                    if (newX < 0) {
                        newX = 0;
                    }
                    if (newY < 0) {
                        newY = 0;
                    }

                    // Growing to the left widens by the distance moved; left 5 and width 3 cover
                    // columns 5 to 7, and newX 3 gives width 5 covering 3 to 7.
                    width = (left - newX) + width;
                    height = (top - newY) + height;

                    top = newY;
                    left = newX;

                    // logic to realign items under this
                    relocate(newX, newY, width, height);
                }
            }

            if (sheet.settings.flags == 4) {
                // top - right resize
                int newX = sheet.columnAt(X + dx);
                int newY = sheet.rowAt(Y);

                // check constraints on the new size
                if ((left <= newX) && (newY <= ((height + top) - 1))) {
                    if (newY < 0) {
                        newY = 0;
                    }
                    if (newX > (sheet.columns - 1)) {
                        newX = sheet.columns - 1;
                    }

                    // The width counts both edge columns; left 2 and newX 6 give width 5, with
                    // newX held at the last column.
                    width = (newX - left) + 1;
                    height = (top - newY) + height;

                    top = newY;

                    // logic to realign items under this
                    relocate(left, newY, width, height);
                }
            }

            if (sheet.settings.flags == 5) {
                // bottom - right
                int newX = sheet.columnAt(X + dx);
                int newY = sheet.rowAt(Y + dy);

                // check constraints on the new size
                if ((left <= newX) && (top <= newY)) {
                    // Both far edges are held at the last column and row, so the material cannot
                    // grow past the page.
                    if (newX > (sheet.columns - 1)) {
                        newX = sheet.columns - 1;
                    }
                    if (newY > (sheet.rows - 1)) {
                        newY = sheet.rows - 1;
                    }

                    width = (newX - left) + 1;
                    height = (newY - top) + 1;

                    // logic to realign items under this
                    relocate(left, top, width, height);
                }
            }

            if (sheet.settings.flags == 6) {
                // bottom - left
                int newX = sheet.columnAt(X);
                int newY = sheet.rowAt(Y + dy);

                // check constraints on the new size
                if ((newX <= ((width + left) - 1)) && (top <= newY)) {
                    if (newX < 0) {
                        newX = 0;
                    }
                    if (newY > (sheet.rows - 1)) {
                        newY = sheet.rows - 1;
                    }

                    // Width is computed from the old left before left moves to newX; swapping
                    // these two lines would give the wrong width.
                    width = (left - newX) + width;
                    left = newX;
                    height = (newY - top) + 1;

                    // logic to realign items under this
                    relocate(left, top, width, height);
                }
            }
        }

        return true;
    }

    /**
     * Returns true when the point falls inside this material and a block was placed in it, false
     * otherwise, with nothing added.
     */
    public boolean addItem(float X, float Y, boolean option, boolean alignPage) {
        // adds the block of the selection frame (tool 9) or a new block
        // at the given point
        int columns;
        int rows;
        int itemColumns;
        int itemRows;

        // convert the point, centred on the selection frame, into a cell position
        float sheetCellWidth = X - (sheet.settings.selectionFrame.width / 2.0F);
        float sheetCellHeight = Y - (sheet.settings.selectionFrame.height / 2.0F);

        columns = sheet.columnAt(sheetCellWidth);
        rows = sheet.rowIndexAt(sheetCellHeight);

        if (columns < 0) {
            columns = 0;
        }
        if (rows < 0) {
            rows = 0;
        }

        // Flag 9 moves the existing block held by the selection frame and keeps its size; any
        // other flag creates a new one-by-one block.
        if (sheet.settings.flags == 9) {
            LayoutBlock temp = (LayoutBlock) sheet.
                    settings.selectionFrame.owner;
            itemColumns = temp.columns;
            itemRows = temp.rows;
        }
        else {
            itemColumns = 1;
            itemRows = 1;
        }

        sheet.settings.fontMissing = true;

        // The test includes the first cell and excludes column left + width, so only the
        // material's own cells count as inside.
        if (((left <= columns) && (top <= rows)) &&
                (((left + width) > columns) && ((top + height) > rows))) {
            // get actual position in "material style" columns and rows
            if (sheet.settings.flags == 9) {
                // Converts page cells to cells within the material; left 3 and page column 5 give
                // column 2.
                columns = columns - left;
                rows = rows - top;

                LayoutBlock item = (LayoutBlock) sheet.settings.selectionFrame
                        .owner;
                item.column = columns;
                item.row = rows;
                item.layout = this;

                // option gives the placed block a new identifier, so it is kept apart from the
                // block it came from.
                if (option) {
                    item.uuid = UUID.randomUUID().toString();
                }

                // update the blocks scale
                item.updateBounds(true);
                item.resize(left, top, width, height, false);
                item.updateTotalArea();

                // With alignPage the counts are computed once at the current scale before adding,
                // then again below at scale 1 after the layout refresh.
                if (alignPage) {
                    // clip at exact position in new material
                    item.countFittingChars(false);
                    item.computeFillPercent(0, false);
                }

                items.add(item);

                // update block and material with scale = 1
                double scale = sheet.settings.scaleFactor;

                // The scale is forced to 1 so the area and counts are measured at actual size,
                // then restored with a second refresh.
                sheet.settings.scaleFactor = 1;
                sheet.settings.refreshLayout();

                item.updateTotalArea();

                if (alignPage) {
                    // clip at exact position on page
                    item.countFittingChars(false);
                    item.computeFillPercent(0, false);
                }

                sheet.settings.scaleFactor = scale;
                sheet.settings.refreshLayout();
            }
            else {
                columns = columns - left;
                rows = rows - top;

                LayoutBlock item = new LayoutBlock(columns, rows, itemColumns,
                        itemRows, this);
                items.add(item);
            }

            return true;
        }

        return false;
    }

    public boolean removeItem(int selectedItem) {
        // Indices outside 0 to size - 1 return false and change nothing.
        if ((items.size() > selectedItem) && (selectedItem >= 0)) {
            LayoutBlock temp = (LayoutBlock) items.elementAt(selectedItem);

            // The block is taken out of every layer before it is disposed and dropped from the
            // vector.
            sheet.settings.removeFromAllLayers(temp);
            temp.dispose();

            items.remove(selectedItem);
            sheet.settings.fontMissing = true;

            return true;
        }

        return false;
    }

    /**
     * A non-null filter lists the materials to write; a material not in it writes nothing and
     * still reports success, and a null filter writes everything.
     */
    public boolean save(DataOutputStream FileOut, int kind, boolean uid,
            boolean lid, boolean pid, boolean qd, Vector filter) {
        // vector of references to materials to include
        // filter == null, save all
        try {
            // don't save the material if it is not in the filter
            if (filter != null) {
                boolean skip = true;

                if (filter.indexOf(this) != -1) {
                    skip = false;
                }

                if (skip) {
                    return true;
                }
            }

            int version = 1;

            // The three marker bytes are checked by load before anything else is read.
            FileOut.writeByte('a');
            FileOut.writeByte('m');
            FileOut.writeByte('2');

            // File version
            FileOut.writeInt(version);

            // Id for duplicates
            FileOut.writeInt(uuid.length());
            FileOut.writeChars(uuid);

            FileOut.writeInt(left);
            FileOut.writeInt(top);
            FileOut.writeInt(width);
            FileOut.writeInt(height);

            // The flag is written in every record; the cell settings after it are written only
            // when lid is set.
            FileOut.writeBoolean(lid);

            if (lid) {
                FileOut.writeInt(sheet.settings.dpi);
                // Millimetre values are stored as hundredths with the rest truncated; 4.236 mm
                // becomes 423 and loads back as 4.23.
                FileOut.writeInt(BigDecimal.valueOf(sheet.columnWidthMm).movePointRight(2).intValue());
                FileOut.writeFloat(sheet.columnWidth);
                FileOut.writeInt(BigDecimal.valueOf(sheet.rowHeightMm).movePointRight(2).intValue());
                FileOut.writeInt(BigDecimal.valueOf(sheet.columnGapMm).movePointRight(2).intValue());
                FileOut.writeFloat(sheet.rowHeight);
                FileOut.writeFloat(sheet.columnGap);
            }

            FileOut.writeBoolean(highlighted);

            FileOut.writeInt(style.foregroundColor.getRGB());
            FileOut.writeInt(style.backgroundColor.getRGB());
            // Line widths are stored as hundredths in an int; 1.257 becomes 125 and reads back as
            // 1.25.
            FileOut.writeInt((int) (style.baseWidth * 100));
            FileOut.writeByte(style.startCap);
            FileOut.writeByte(style.fillMode);

            FileOut.writeBoolean(style.borderLeft);
            FileOut.writeBoolean(style.borderTop);
            FileOut.writeBoolean(style.borderRight);
            FileOut.writeBoolean(style.borderBottom);
            FileOut.writeBoolean(style.borderDiag1);
            FileOut.writeBoolean(style.borderDiag2);

            FileOut.writeByte(style.patternCode);
            FileOut.writeInt(style.imagePath.length());
            FileOut.writeChars(style.imagePath);

            FileOut.writeByte(style.lineStyle);
            FileOut.writeByte(style.mode);
            FileOut.writeInt(style.join);
            FileOut.writeInt(style.cap);

            FileOut.writeByte(style.state1);
            FileOut.writeByte(style.state2);

            // A lineStyle of -1 adds the handle mode byte and one hundredths value per entry in
            // the renderer's item list; load reads as many values as the handle mode says.
            if (style.lineStyle == -1) {
                FileOut.writeByte(style.handleMode);

                for (int i = 0; i < style.items.size(); i++) {
                    FileOut.writeInt((int) (
                            ((Float) style.items.get(i)).floatValue() * 100));
                }
            }

            FileOut.writeInt(outlineStyle.foregroundColor.getRGB());
            FileOut.writeInt(outlineStyle.backgroundColor.getRGB());
            FileOut.writeInt((int) (outlineStyle.baseWidth * 100));
            FileOut.writeByte(outlineStyle.startCap);
            FileOut.writeByte(outlineStyle.fillMode);

            FileOut.writeBoolean(outlineStyle.borderLeft);
            FileOut.writeBoolean(outlineStyle.borderTop);
            FileOut.writeBoolean(outlineStyle.borderRight);
            FileOut.writeBoolean(outlineStyle.borderBottom);
            FileOut.writeBoolean(outlineStyle.borderDiag1);
            FileOut.writeBoolean(outlineStyle.borderDiag2);

            FileOut.writeByte(outlineStyle.patternCode);
            FileOut.writeInt(outlineStyle.imagePath.length());
            FileOut.writeChars(outlineStyle.imagePath);

            FileOut.writeByte(outlineStyle.lineStyle);
            FileOut.writeByte(outlineStyle.mode);
            FileOut.writeInt(outlineStyle.join);
            FileOut.writeInt(outlineStyle.cap);

            FileOut.writeByte(outlineStyle.state1);
            FileOut.writeByte(outlineStyle.state2);

            if (outlineStyle.lineStyle == -1) {
                FileOut.writeByte(outlineStyle.handleMode);

                for (int i = 0; i < outlineStyle.items.size(); i++) {
                    FileOut.writeInt((int) (
                            ((Float) outlineStyle.items.get(i)).floatValue() *
                            100));
                }
            }

            FileOut.writeBoolean(thickBorder);

            FileOut.writeInt(type.length());
            FileOut.writeChars(type);
            FileOut.writeInt(caption.length());
            FileOut.writeChars(caption);

            FileOut.writeInt(properties.size());

            Option opt;

            for (int k = 0; k < properties.size(); k++) {
                opt = (Option) properties.elementAt(k);

                String temp = opt.label;

                FileOut.writeInt(temp.length());
                FileOut.writeChars(temp);
                FileOut.writeByte(opt.kind);

                temp = opt.optionValue;

                FileOut.writeInt(temp.length());
                FileOut.writeChars(temp);
            }

            FileOut.writeByte(mode);

            LayoutBlock holder;
            int k = items.size();

            // save only the items in the array
            if (filter != null) {
                // With a filter the count is that of the selected blocks, and it must equal the
                // number of records the block saves below write, because load reads exactly this
                // many.
                int count = sheet.settings.countSelected(this, filter, 4);

                k = count;
            }

            FileOut.writeInt(k);

            for (int i = 0; i < items.size(); i++) {
                holder = (LayoutBlock) items.elementAt(i);

                // save blocks, no sub items
                holder.save(FileOut, kind, uid, lid, pid, qd, false, filter);
            }

            return true;
        }
        catch (IOException e) {
            // Write failures show a dialog and return false; the record may already be partly
            // written.
            JOptionPane.showMessageDialog(null,
                    "Cannot write to file !", "Error",
                    JOptionPane.ERROR_MESSAGE);
        }

        return false;
    }

    /**
     * lid must match what save wrote: the stream always holds its own flag, but the optional cell
     * block is read only when the lid argument is true.
     */
    public boolean load(DataInputStream FileIn, int kind, boolean uid,
            boolean lid, boolean pid) {
        try {
            try {
                int version;
                char leading;
                char trailing;
                char leading0;

                leading = (char) FileIn.readByte();
                trailing = (char) FileIn.readByte();
                leading0 = (char) FileIn.readByte();

                // A record without the three marker bytes returns false after consuming them.
                if ((leading != 'a') || (trailing != 'm') || (leading0 != '2')) {
                    return false;
                }

                version = FileIn.readInt();

                int length = FileIn.readInt();

                uuid = "";

                for (int i = 0; i < length; i++) {
                    char uuid0 = FileIn.readChar();

                    uuid = uuid + uuid0;
                }

                left = FileIn.readInt();
                top = FileIn.readInt();
                width = FileIn.readInt();
                height = FileIn.readInt();
                // s is the flag save wrote ahead of the optional cell settings; it only gates the
                // page-size check below.
                boolean s = FileIn.readBoolean();

                int r;

                if (lid) {
                    dpi = FileIn.readInt();
                    // Each hundredths value becomes two decimals; 423 gives 4.23, and
                    // ROUND_HALF_DOWN removes the float's trailing digits.
                    ratio = BigDecimal.valueOf(FileIn.readInt() / 100.0f).setScale(2,
                            BigDecimal.ROUND_HALF_DOWN).doubleValue();
                    opacity = FileIn.readFloat();
                    scale = BigDecimal.valueOf(FileIn.readInt() / 100.0f).setScale(2,
                            BigDecimal.ROUND_HALF_DOWN).doubleValue();
                    bias = BigDecimal.valueOf(FileIn.readInt() / 100.0f).setScale(2,
                            BigDecimal.ROUND_HALF_DOWN).doubleValue();
                    lineWeight = FileIn.readFloat();
                    offset = FileIn.readFloat();

                    // A record that carries cell settings and is wider or taller than the current
                    // page is refused with a dialog.
                    if (s) {
                        if (sheet != null) {
                            if ((width > sheet.columns) || (height > sheet.rows)) {
                                JOptionPane.showMessageDialog(null,
                                        "Material is big for page!",
                                        "Error", JOptionPane.ERROR_MESSAGE);

                                return false;
                            }
                        }
                    }
                }

                // Without a page, loading stops after the header and the optional cell block and
                // reports success, leaving the rest of the record in the stream.
                if (sheet == null) {
                    return true;
                }

                float heightCell = sheet.rowHeight;
                float spacing = sheet.columnGap + sheet.columnWidth;

                // These coordinates leave out the page origin and margins; refresh adds them
                // later.
                drawY = heightCell * top;
                drawX = spacing * left;
                drawWidth = spacing * width - sheet.columnGap;
                drawHeight = heightCell * height;

                highlighted = FileIn.readBoolean();
                r = FileIn.readInt();

                Color foreground = new Color(r);
                r = FileIn.readInt();

                Color background = new Color(r);

                BigDecimal base = BigDecimal.valueOf(FileIn.readInt() / 100.0f).setScale(2,
                        BigDecimal.ROUND_HALF_DOWN);

                float lineWidth = base.floatValue();

                byte startCap = FileIn.readByte();
                byte fillMode = FileIn.readByte();
                boolean one = FileIn.readBoolean();
                boolean two = FileIn.readBoolean();
                boolean three = FileIn.readBoolean();
                boolean four = FileIn.readBoolean();
                boolean five = FileIn.readBoolean();

                boolean six = FileIn.readBoolean();

                byte patternCode = FileIn.readByte();
                length = FileIn.readInt();

                String location = "";

                for (int i = 0; i < length; i++) {
                    char separator = FileIn.readChar();

                    location = location + separator;
                }

                byte lineStyle = 1;

                // The renderer is built from the stored colours, width, cap, fill, six side flags,
                // pattern and image path, and the line settings that follow are assigned directly.
                style = new BorderRenderer(foreground, lineWidth, background,
                        startCap, fillMode, one, two, three, four, five, six,
                        patternCode, location);
                style.lineStyle = FileIn.readByte();
                style.mode = FileIn.readByte();
                style.join = FileIn.readInt();
                style.cap = FileIn.readInt();

                style.state1 = FileIn.readByte();
                style.state2 = FileIn.readByte();

                if (style.lineStyle == -1) {
                    style.handleMode = FileIn.readByte();

                    // Reads as many hundredths values as the handle mode byte gives, appending
                    // each to the renderer's list.
                    for (int i = 0; i < style.handleMode; i++) {
                        float scale = FileIn.readInt() / 100.0f;

                        style.items.add(new Float(scale));
                    }
                }

                // read outline border
                r = FileIn.readInt();

                foreground = new Color(r);
                r = FileIn.readInt();
                background = new Color(r);

                base = BigDecimal.valueOf(FileIn.readInt() / 100.0f).setScale(2,
                        BigDecimal.ROUND_HALF_DOWN);

                lineWidth = base.floatValue();
                startCap = FileIn.readByte();
                fillMode = FileIn.readByte();

                one = FileIn.readBoolean();
                two = FileIn.readBoolean();
                three = FileIn.readBoolean();
                four = FileIn.readBoolean();
                five = FileIn.readBoolean();
                six = FileIn.readBoolean();

                patternCode = FileIn.readByte();

                length = FileIn.readInt();
                location = "";

                for (int i = 0; i < length; i++) {
                    char separator = FileIn.readChar();

                    location = location + separator;
                }

                lineStyle = 1;

                outlineStyle = new BorderRenderer(foreground, lineWidth,
                        background, startCap, fillMode, one, two, three, four,
                        five, six, patternCode, location);
                outlineStyle.lineStyle = FileIn.readByte();
                outlineStyle.mode = FileIn.readByte();
                outlineStyle.join = FileIn.readInt();
                outlineStyle.cap = FileIn.readInt();

                outlineStyle.state1 = FileIn.readByte();
                outlineStyle.state2 = FileIn.readByte();

                if (outlineStyle.lineStyle == -1) {
                    outlineStyle.handleMode = FileIn.readByte();

                    for (int i = 0; i < outlineStyle.handleMode; i++) {
                        float scale = FileIn.readInt() / 100.0f;

                        outlineStyle.items.add(new Float(scale));
                    }
                }

                // The outline renderer is brought up to date from its line settings through
                // setState after they are read.
                outlineStyle.setState(outlineStyle.lineStyle,
                        outlineStyle.cap, outlineStyle.mode, outlineStyle.join);

                thickBorder = FileIn.readBoolean();

                length = FileIn.readInt();
                type = "";

                for (int i = 0; i < length; i++) {
                    char separator = FileIn.readChar();

                    type = type + separator;
                }

                length = FileIn.readInt();
                caption = "";

                for (int i = 0; i < length; i++) {
                    char separator = FileIn.readChar();

                    caption = caption + separator;
                }

                // Properties and blocks replace what the material held before rather than being
                // added to it.
                properties.clear();

                int nopts = FileIn.readInt();
                Option opt;

                for (int i = 0; i < nopts; i++) {
                    opt = new Option();
                    length = FileIn.readInt();
                    opt.label = new String("");

                    for (int k = 0; k < length; k++) {
                        char separator = FileIn.readChar();

                        opt.label = opt.label + separator;
                    }

                    opt.kind = FileIn.readByte();
                    length = FileIn.readInt();
                    opt.optionValue = new String("");

                    for (int k = 0; k < length; k++) {
                        char separator = FileIn.readChar();

                        opt.optionValue = opt.optionValue + separator;
                    }

                    properties.add(opt);
                }

                mode = FileIn.readByte();

                int count = FileIn.readInt();

                items.clear();

                for (int i = 0; i < count; i++) {
                    LayoutBlock item = new LayoutBlock(0, 0, 0, 0, this);

                    // A failing block stops the whole load with false; blocks read so far are not
                    // added.
                    if (!item.load(FileIn, kind, uid, false, pid)) {
                        return false;
                    }

                    items.add(item);
                }

                return true;
            }
            catch (Exception e) {
                FileIn.close();
                FileIn = null;
                System.out.print("Open material" + e + "\n");

                return false;
            }
        }
        catch (IOException e) {
            JOptionPane.showMessageDialog(null,
                    "Cannot read from file mat!", "Error",
                    JOptionPane.ERROR_MESSAGE);
        }

        return false;
    }

    /**
     * Indices at or beyond the size do nothing, negative ones relay out every block, and any other
     * index relays out one block.
     */
    public void updateItem(int i) {
        if (i >= items.size()) {
            return;
        }

        if (i < 0) {
            for (int j = 0; j < items.size(); j++) {
                ((LayoutBlock) items.elementAt(j)).relayout();
            }
        }
        else {
            ((LayoutBlock) items.elementAt(i)).relayout();
        }
    }

    /**
     * option must be a valid index when not negative, since Vector.elementAt throws for others; a
     * negative option applies to all blocks.
     */
    public void applyToItems(int option, int kind, boolean apply,
            boolean show) {
        LayoutBlock temp;

        double scale = sheet.settings.scaleFactor;

        // With apply, fill percentages are computed at scale 1 and the previous scale is restored
        // at the end.
        if (apply) {
            sheet.settings.scaleFactor = 1;
            sheet.settings.refreshLayout();
        }

        // apply current options to all items
        if (option < 0) {
            // apply to all
            for (int j = 0; j < items.size(); j++) {
                temp = (LayoutBlock) items.elementAt(j);

                Rectangle2D rect = new Rectangle2D.Float(temp.x, temp.y,
                        temp.width, temp.height);

                // show limits the all-blocks case to blocks meeting the visible bounds, while a
                // single chosen block is always checked against them.
                if (show) {
                    if (rect.intersects(sheet.settings.bounds)) {
                        temp.computeFillPercent(kind, false);
                    }
                }
                else {
                    temp.computeFillPercent(kind, false);
                }
            }
        }
        else {
            temp = (LayoutBlock) items.elementAt(option);

            Rectangle2D rect = new Rectangle2D.Float(temp.x, temp.y,
                    temp.width, temp.height);

            if (rect.intersects(sheet.settings.bounds)) {
                temp.computeFillPercent(kind, false);
            }
        }

        if (apply) {
            // restore current settings
            sheet.settings.scaleFactor = scale;
            sheet.settings.refreshLayout();
        }
    }

    /**
     * Builds a new page from the millimetre values load read with the cell settings, so it only
     * gives a sized page after such a load; the local sheet shadows the field.
     */
    public Page toSheet(MaketDocument holder) {
        // create a page with the size and cell settings of this material
        Page sheet = new Page(holder);

        sheet.uuid = UUID.randomUUID().toString();
        sheet.columnWidthMm = ratio;
        // ratio becomes the cell spacing, bias the cell width and scale the row height, each
        // converted by pointsPerMm.
        sheet.columnWidth = (float) (sheet.pointsPerMm * ratio);

        // ratio acts as the column width and bias as the gap, with one gap fewer than columns;
        // width 4, ratio 4.0 and bias 1.0 give 4 * 5 - 1 = 19.00 mm.
        sheet.contentWidthMm = BigDecimal.valueOf((width * (bias + ratio)) - bias).setScale(2,
                BigDecimal.ROUND_HALF_DOWN).doubleValue();
        // Height is rows times row height; 10 rows at 5 mm give 50.00 mm.
        sheet.contentHeightMm = BigDecimal.valueOf(height * scale).setScale(2,
                BigDecimal.ROUND_HALF_DOWN).doubleValue();

        sheet.totalWidth = (float) (sheet.pointsPerMm * sheet.contentWidthMm);
        sheet.totalHeight = (float) (sheet.pointsPerMm * sheet.contentHeightMm);

        sheet.rowHeightMm = scale;
        sheet.leadingPt = BigDecimal.valueOf(sheet.rowHeightMm
                * sheet.pointsPerMm).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();

        sheet.rows = height;
        sheet.columnGapMm = bias;
        sheet.columns = width;
        sheet.rowHeight = (float) (sheet.rowHeightMm * sheet.pointsPerMm);
        sheet.columnGap = (float) (sheet.columnGapMm * sheet.pointsPerMm);
        sheet.fontName = "";

        // For example, leadingPt 12 gives fontSizePt 10.
        sheet.fontSizePt = BigDecimal.valueOf(sheet.leadingPt / 1.2).setScale(2,
                BigDecimal.ROUND_HALF_DOWN).doubleValue();

        // The page gets zero margins, so its content area is the whole page.
        sheet.margins.topMm = 0.0;
        sheet.margins.leftMm = 0.0;
        sheet.margins.rightMm = 0.0;
        sheet.margins.bottomMm = 0.0;
        sheet.title = "-";
        sheet.description = "-";

        return sheet;
    }

    /**
     * Holds three byte margins that the constructor sets to 1.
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
}
