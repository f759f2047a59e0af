/*
 * Lays out one paragraph, a slice of the owner's character list from start over length, into
 * rectangular cells (Figures) inside the model's selection regions. layoutCells reads the
 * paragraph style chosen by index to derive indent, margins and row height. It then walks rows
 * down each region in turn and intersects every row with the region, using splitRegions to break
 * irregular intersections into rectangles. Characters are placed left to right into each cell, and
 * their x and height are written back into the owner's Handles. Each cell is added both to cells
 * and to the region's elements list.
 */
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 *  Layout band
 */
public class Band {
    /**
     *  index of the first character in the layout
     */
    public int start;
    /**
     *  length of the band
     */
    public int length;
    /**
     *  collection of laid-out cells
     */
    public Vector cells = new Vector();
    /**
     *  area of the band
     */
    public Area area;
    /**
     *  index of its paragraph style
     */
    public int index;
    /**
     * CharLayout whose chars and model this band reads; layoutCells writes character x positions
     * and heights back into its Handles.
     */
    public CharLayout owner;

    /**
     *  Constructor
     *
     *@param  index  index
     *@param  start  start
     *@param  end    end
     *@param  owner  owner charlayout
     */
    public Band(int index, int start, int end, CharLayout owner) {
        this.index = index;
        this.start = start;
        // length counts end as exclusive, so start 3 and end 8 give length 5.
        this.length = end - start;
        this.owner = owner;
    }

    /**
     *  extends
     *
     *@param  count  count
     *@return        always true
     */
    public boolean extend(int count) {
        // Only the character range grows; cells are not touched, so any existing cells cover the
        // old range until layoutCells runs again.
        length += count;
        return true;
    }

    /**
     *  shortens
     *
     *@param  count  count
     */
    public void shorten(int count) {
        // length is reduced with no clamp, so a count above length leaves it negative.
        length -= (count);
    }

    /**
     *  splits cells regions by vertical lines
     *
     *@param  r         rectangle to control splitting
     *@param  clipArea  rectanglular area to slit
     *@param  g         canvas
     *@return           resulting collection
     */
    public Vector splitRegions(Area r, Area clipArea, Graphics2D g) {
        // Returns the rectangular pieces of clipArea that lie in full-height columns where r
        // covers the clip completely. The parts of clipArea outside r are collected first. Every
        // x-range they touch is then cut out of clipArea over its whole height, and each remaining
        // piece is kept if rectangular or split again. Example: clipArea spanning x 0..100, y
        // 0..10, with r equal to it minus a notch at x 40..60, y 0..5, leaves the pieces 0..40 and
        // 60..100.
        Vector intersection = new Vector();
        Vector boundingRectangles = new Vector();
        int elements = 0;
        float[] coords = new float[6];
        GeneralPath p = new GeneralPath();
        Rectangle2D clipAreaBounds = clipArea.getBounds2D();
        Area xr = new Area();
        xr.add(clipArea);
        xr.subtract(r);
        // Only move, line and close segments rebuild a subpath; any curved segment of the
        // difference is skipped.
        PathIterator pi = xr.getPathIterator(null);
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    p = new GeneralPath();
                    p.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    p.lineTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_CLOSE:
                    p.closePath();
                    elements++;
                    // Each closed subpath becomes its own Area so that its x-extent can be
                    // measured on its own.
                    boundingRectangles.add(new Area(p));
                    break;
            }
            pi.next();
        }

        Area out = new Area();
        out.add(clipArea);
        for (int i = 0; i < boundingRectangles.size(); i++) {
            Area b = (Area) boundingRectangles.elementAt(i);
            Rectangle2D br = b.getBounds2D();
            // The piece's bounds are stretched to the clip's full height, so the whole column
            // above and below an uncovered spot is removed, not just the spot.
            br.setRect(br.getX(), clipAreaBounds.getY(), br.getWidth(), clipAreaBounds.getHeight());
            out.subtract(new Area(br));
        }
        // A fresh GeneralPath starts at each move, so the subpaths of the remainder stay separate.
        pi = out.getPathIterator(null);
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    p = new GeneralPath();
                    p.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    p.lineTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_CLOSE:
                    p.closePath();
                    elements++;
                    Area a = new Area(p);
                    // Subpaths that enclose no area are dropped.
                    if (a.isEmpty()) {
                        break;
                    }
                    if (a.isRectangular()) {
                        intersection.add(a);
                        break;
                    }
                    else {
                        boundingRectangles.clear();
                        // A non-rectangular remainder is split again, with itself as the control
                        // shape against the same clip, and its pieces are appended to the result.
                        // boundingRectangles can be reused here because the column-cutting loop
                        // has already finished.
                        boundingRectangles = splitRegions(a, clipArea, g);
                        for (int i = 0; i < boundingRectangles.size(); i++) {
                            intersection.add(boundingRectangles.elementAt(i));
                        }
                    }
            }
            pi.next();
        }
        return intersection;
    }

    /**
     *  lays out characters into figures
     *
     *@param  regionId  index of starting selection
     *@param  firstX    starting x
     *@param  firstY    starting y
     *@param  first     whether the first line is being laid out
     *@param  a         index stored in each laid-out cell
     *@param  g         canvas
     */
    public void layoutCells(int regionId, float firstX, float firstY, boolean first, int a, Graphics2D g) {
        // Fills the band's characters into cells, starting in region regionId at (firstX, firstY).
        // It moves row by row down a region and then on to later regions until the characters or
        // the regions run out. Parameter a is copied into every cell's lineIndex. If the regions
        // run out first, the loop ends with the remaining characters unplaced and no bottom margin
        // added.
        double baseSize = owner.model.layout.sheet.settings.fontSize;
        float rightMargin = 0;
        float bottomMargin = 0;
        float topMargin = 0;
        float leftMargin = 0;
        float offset = 0;
        // Index of the region being filled; it advances when no further row fits in the current
        // region.
        int currentRegionId = regionId;
        Figure box = new Figure();
        // firstLine stays true only until the first character of the whole call is handled,
        // whereas first is reset on entering each region.
        boolean firstLine = true;
        boolean tx = true;
        float paragraphHeight;
        int paragraph = start;
        // Characters are taken while paragraph does not exceed end and stays within owner.chars.
        int end = start + length;
        Selection r = (Selection) owner.model.regions.elementAt(currentRegionId);
        // The style picked by index decides indent, margins, row height and whether rows snap to
        // the grid.
        ParStyle p = (ParStyle) owner.model.layout.sheet.settings.paragraphStyles.elementAt(index);

        float boxX;
        // Values below 0.01 are treated as zero, so such a lineSpacing gives no first-line
        // indent.
        if ((int) (p.lineSpacing * 100.0F) == 0) {
            boxX = firstX;
        }
        else {
            // Style units are scaled by rowHeight / rowHeightMm, so 2 with rowHeight 72 and rowHeightMm 2 gives 72.
            offset = (float) (p.lineSpacing * owner.model.layout.sheet.rowHeight / owner.model.layout.sheet.rowHeightMm);
            boxX = firstX + offset;
        }
        // The left margin shifts this row and every later row when boxX is reset; the right margin
        // only narrows rows.
        if ((int) (p.spacing.left * 100.0F) != 0) {
            leftMargin = (float) (p.spacing.left * owner.model.layout.sheet.rowHeight / owner.model.layout.sheet.rowHeightMm);
            boxX += leftMargin;
        }
        if ((int) (p.spacing.right * 100.0F) != 0) {
            rightMargin = (float) (p.spacing.right * owner.model.layout.sheet.rowHeight / owner.model.layout.sheet.rowHeightMm);
        }
        // The top margin is applied before the band's first row, and on later regions only while
        // no cell exists yet.
        if ((int) (p.spacing.top * 100.0F) != 0) {
            topMargin = (float) (p.spacing.top * owner.model.layout.sheet.rowHeight / owner.model.layout.sheet.rowHeightMm);
        }
        if ((int) (p.spacing.bottom * 100.0F) != 0) {
            // mode 2 aligns lines to the grid
            if (!p.italic && r.document.page.mode != 2) {
                bottomMargin = (float) (p.spacing.bottom * owner.model.layout.sheet.rowHeight / owner.model.layout.sheet.rowHeightMm);
            }
            else {
                // In grid mode the margin is raised to whole grid steps and always gains one step.
                // With rowHeight 5, spacing 7 gives 10 and spacing 10 gives 15.
                bottomMargin = ((int) (p.spacing.bottom / owner.model.layout.sheet.rowHeight) + 1) * owner.model.layout.sheet.rowHeight;
            }
        }
        // A bold style gives the row height as spaceAfter whole rows, so spaceAfter 2 with
        // rowHeight 5 gives 10.
        if (p.bold) {
            paragraphHeight = p.spaceAfter * owner.model.layout.sheet.rowHeight;
        }
        else {
            // The result is truncated to tenths using int arithmetic. With spaceAfter 1.5,
            // rowHeight 4 and leadingPt 2: 15 * 40 / 20 = 30, which gives 3.0. A leadingPt
            // below 0.1 makes the int divisor zero and throws ArithmeticException.
            paragraphHeight = (int) (p.spaceAfter * 10.0F) * (int) (owner.model.layout.sheet.rowHeight * 10.0F) / (int) (owner.model.layout.sheet.leadingPt * 10.0) / 10.0F;
        }

        float boxY = firstY + topMargin;
        // In grid mode boxY snaps to grid lines counted from margins.scaledTop. With scaledTop 10
        // and rowHeight 5, firstY 22 lies 2.4 rows down and moves to 25, while firstY 20 lies
        // within 0.01 rows of a line and stays at 20. With a top margin, the next line strictly
        // below firstY plus the margin is taken.
        if (p.italic || r.document.page.mode == 2) {
            if ((int) (topMargin * 100.0F) == 0) {
                if ((firstY - owner.model.layout.sheet.margins.scaledTop) / owner.model.layout.sheet.rowHeight - (int) ((firstY - owner.model.layout.sheet.margins.scaledTop) / owner.model.layout.sheet.rowHeight) < 0.01F) {
                    boxY = owner.model.layout.sheet.margins.scaledTop + (int) ((firstY - owner.model.layout.sheet.margins.scaledTop) / owner.model.layout.sheet.rowHeight) * owner.model.layout.sheet.rowHeight;
                }
                else {
                    boxY = owner.model.layout.sheet.margins.scaledTop + ((int) ((firstY - owner.model.layout.sheet.margins.scaledTop) / owner.model.layout.sheet.rowHeight) + 1) * owner.model.layout.sheet.rowHeight;
                }
            }
            else {
                boxY = owner.model.layout.sheet.margins.scaledTop + ((int) ((firstY + topMargin - owner.model.layout.sheet.margins.scaledTop) / owner.model.layout.sheet.rowHeight) + 1) * owner.model.layout.sheet.rowHeight;
            }
            if (!p.bold) {
                paragraphHeight = (int) (p.spaceAfter * 10.0F) * (int) (owner.model.layout.sheet.rowHeight * 10.0F) / (int) (owner.model.layout.sheet.leadingPt * 10.0) / 10.0F;
            }
        }
        Area xr = r.area;
        // getBounds returns integer bounds enclosing the region, so the row width and the bottom
        // limit are whole numbers.
        Rectangle2D bounds = xr.getBounds();
        // Each pass fills one region; the loop ends when eol clears tx or when no regions remain.
        while (tx) {
            boolean eol = false;
            // scan the entire selection region
            while (boxY <= bounds.getHeight() + bounds.getY() - paragraphHeight) {
                // while baseline doesn't exceed the region height bounds
                box = new Figure();
                float height = paragraphHeight;
                box.offsetX = boxX;
                box.offsetY = boxY;
                box.group = currentRegionId;
                box.scaleY = height;
                // Row width is the region width less both margins, and the first-line indent is
                // also taken off while the band has no cells yet.
                box.scaleX = (float) bounds.getWidth() - rightMargin - leftMargin;
                if (cells.size() == 0) {
                    box.scaleX -= offset;
                }
                // start holds the cell's first character index and order the index after its last
                // character.
                box.start = paragraph;
                box.order = paragraph;
                box.lineIndex = a;
                // new rectangular figure to layout text into the intersection of the baseline row and the selection
                Rectangle2D.Float retangle = new Rectangle2D.Float(box.offsetX, box.offsetY, box.scaleX, box.scaleY);
                Vector queue = new Vector();
                queue.clear();
                // foo is a copy of the region area clipped to this row, so intersect does not
                // alter the region itself.
                Area foo = new Area();
                foo.add(xr);
                Area dj = new Area(retangle);
                foo.intersect(dj);
                box.region = foo;
                if (!foo.isEmpty()) {
                    // A single rectangle at least as tall as the row becomes one cell directly.
                    if (foo.isRectangular() && foo.getBounds2D().getHeight() >= paragraphHeight) {
                        foo.getBounds2D();
                        box.region = foo;
                        queue.add(box);
                        cells.add(box);
                        r.elements.add(box);
                    }
                    else {
                        // split the intersection if it has a complex shape or it is narrower than the baseline increment
                        Vector rs = splitRegions(foo, dj, g);
                        // Each rectangular piece becomes its own cell on the same row, using the
                        // piece's x and width; start and order are reset to the current character
                        // in the queue loop below.
                        for (int l = 0; l < rs.size(); l++) {
                            Rectangle2D rb = ((Area) rs.elementAt(l)).getBounds2D();
                            box = new Figure();
                            height = paragraphHeight;
                            box.offsetX = (float) rb.getX();
                            box.offsetY = boxY;
                            box.group = currentRegionId;
                            box.scaleY = height;
                            box.scaleX = (float) rb.getWidth() - rightMargin - leftMargin;
                            if (cells.size() == 0) {
                                box.scaleX -= offset;
                            }
                            box.start = start;
                            box.order = start;
                            box.lineIndex = a;
                            box.region = (Area) rs.elementAt(l);
                            queue.add(box);
                            cells.add(box);
                            r.elements.add(box);
                        }
                    }
                }
                // accepted records whether any character was placed on this row, which decides how
                // far boxY advances.
                boolean accepted = false;
                // scan the queue
                for (int l = 0; l < queue.size(); l++) {
                    float xoffset = 0;
                    box = (Figure) queue.elementAt(l);
                    box.start = paragraph;
                    box.order = paragraph;
                    box.scaleY = height;
                    box.lineIndex = a;
                    Rectangle2D cellBounds = box.region.getBounds2D();
                    // Position and width are re-read from the cell's region bounds, overriding the
                    // values set when the cell was created.
                    box.offsetX = (float) cellBounds.getX();
                    box.scaleX = (float) cellBounds.getWidth();
                    if (cells.size() == 0) {
                        box.scaleX -= offset;
                    }
                    // The region is reset to the row height so that any later growth starts from
                    // it.
                    cellBounds.setRect(cellBounds.getX(), cellBounds.getY(), cellBounds.getWidth(), box.scaleY);
                    box.region = new Area(cellBounds);
                    boolean acceptChar = true;
                    // A starting index past the last character ends the band at once without
                    // placing anything.
                    if (paragraph >= owner.chars.size()) {
                        acceptChar = false;
                        eol = true;
                    }
                    while (acceptChar) {
                        // loop until the characters exceed the intersection width or are exhausted
                        Handle c = (Handle) owner.chars.elementAt(paragraph);
                        // In grid mode the first character after entering a region proposes the
                        // grid line above its y, so c.y 7 with rowHeight 5 gives 10. On the very
                        // first character, height takes that value and the cell is resized if it
                        // does not exceed paragraphHeight. Later, the value applies only when the
                        // current height is within paragraphHeight and below it.
                        if (first) {
                            if (p.italic || r.document.page.mode == 2) {
                                float yy;
                                if (firstLine) {
                                    height = ((int) (c.y / owner.model.layout.sheet.rowHeight) + 1) * owner.model.layout.sheet.rowHeight;
                                    yy = height;
                                }
                                else {
                                    yy = ((int) (c.y / owner.model.layout.sheet.rowHeight) + 1) * owner.model.layout.sheet.rowHeight;
                                }

                                if (height <= paragraphHeight && firstLine || height <= paragraphHeight && height < yy) {
                                    height = yy;
                                    cellBounds.setRect(cellBounds.getX(), cellBounds.getY(), cellBounds.getWidth(), height);
                                    box.scaleY = height;
                                    box.region = new Area(cellBounds);
                                }
                            }
                            firstLine = false;
                        }
                        // A character style can only enlarge the row: heights are compared in
                        // tenths, and every cell queued so far on this row is grown to the new
                        // height.
                        if (c.index >= 0) {
                            // a character style applies - grow the line height if needed
                            CharStyle st = (CharStyle) owner.model.layout.sheet.settings.characterStyles.elementAt(c.index);
                            float yy;
                            if (st.bold) {
                                yy = st.lineSpacing * owner.model.layout.sheet.rowHeight;
                            }
                            else {
                                yy = (int) (st.lineSpacing * 10.0F) * (int) (owner.model.layout.sheet.rowHeight * 10.0F) / (int) (owner.model.layout.sheet.leadingPt * 10.0) / 10.0F;
                            }
                            if ((int) (height * 10.0F) < (int) (yy * 10.0F)) {
                                if (!p.italic && r.document.page.mode != 2) {
                                    height = yy;
                                }
                                else {
                                    if (st.bold) {
                                        height = st.lineSpacing * owner.model.layout.sheet.rowHeight;
                                    }
                                    else {
                                        // In grid mode the style height is rounded up to whole
                                        // rows, so lineSpacing 7 with leadingPt 5 gives 2 rows.
                                        height = ((int) (st.lineSpacing / owner.model.layout.sheet.leadingPt) + 1) * owner.model.layout.sheet.rowHeight;
                                    }
                                }
                                // A grown cell is kept only if the taller rectangle still lies
                                // wholly inside the region; otherwise acceptChar turns false and
                                // the character is not placed in this cell.
                                for (int m = 0; m < l + 1; m++) {
                                    Rectangle2D rb = ((Figure) queue.elementAt(m)).region.getBounds2D();
                                    rb.setRect(rb.getX(), rb.getY(), rb.getWidth(), height);
                                    Area cellArea = new Area(rb);
                                    Area xr2 = new Area();
                                    xr2.add(xr);
                                    xr2.intersect(cellArea);
                                    Rectangle2D bn = xr2.getBounds2D();
                                    if (xr2.isRectangular()) {
                                        if (bn.getX() == rb.getX() && bn.getY() == rb.getY() && bn.getWidth() == rb.getWidth() && bn.getHeight() == rb.getHeight()) {
                                            ((Figure) queue.elementAt(m)).region = cellArea;
                                        }
                                        else {
                                            acceptChar = false;
                                        }
                                    }
                                    else {
                                        acceptChar = false;
                                    }
                                }
                                if (acceptChar) {
                                    cellBounds.setRect(cellBounds.getX(), cellBounds.getY(), cellBounds.getWidth(), height);
                                    box.scaleY = height;
                                    box.region = new Area(cellBounds);
                                }
                            }
                        }
                        float xoldOffset = xoffset;
                        xoffset += c.width;
                        // A character that would reach the cell's right edge is left for the next
                        // cell or row. Characters already placed in earlier cells of this row get
                        // this cell's height, so the row keeps one height.
                        if (xoffset >= cellBounds.getWidth()) {
                            // stop at the bounds of layout cell and set up height of characters
                            for (int mOff = 0; mOff < l; mOff++) {
                                Figure ff = (Figure) queue.elementAt(mOff);
                                for (int np = ff.start; np < ff.order; np++) {
                                    Handle tst = (Handle) owner.chars.elementAt(np);
                                    tst.height = box.scaleY;
                                }
                            }
                            for (int np = box.start; np < box.order; np++) {
                                Handle tst = (Handle) owner.chars.elementAt(np);
                                tst.height = box.scaleY;
                            }
                            acceptChar = false;
                        }
                        else {
                            if (acceptChar) {
                                // x is relative to the cell's left edge, because xoffset restarts
                                // at zero for each cell.
                                c.x = xoldOffset;
                                c.height = box.scaleY;
                                accepted = true;
                                box.order = paragraph;
                            }
                        }
                        if (acceptChar) {
                            paragraph++;
                        }
                        // The band stops only once paragraph passes end, so the character at index
                        // end is placed too; at that point each cell's characters take that cell's
                        // own height.
                        if (paragraph > end || paragraph >= owner.chars.size()) {
                            // set up height of characters when the band finishes
                            eol = true;
                            acceptChar = false;
                            for (int mOff = 0; mOff < l + 1; mOff++) {
                                Figure ff = (Figure) queue.elementAt(mOff);
                                for (int np = ff.start; np < ff.order; np++) {
                                    Handle tst = (Handle) owner.chars.elementAt(np);
                                    tst.height = ff.scaleY;
                                }
                            }
                        }
                    }
                    // order ends one past the last placed character, and the region is reset to
                    // the final cell bounds, including any growth.
                    box.order = paragraph;
                    box.region = new Area(cellBounds);
                    // After the first cell of a region, the grid start-height rule no longer
                    // applies.
                    first = false;
                }
                // Bottom spacing is added to the last cell processed, and the band ends without
                // visiting further regions.
                if (eol == true) {
                    // adds bottom spacing
                    box.scaleY += bottomMargin;
                    tx = false;
                    break;
                }

                // A row that placed nothing advances by one unit, so narrow or missing parts of a
                // region are stepped past rather than retried forever.
                if (accepted) {
                    boxY += box.scaleY;
                }
                else {
                    boxY += 1.0F;
                }
                // Later rows restart at the region's left edge plus the left margin; the indent
                // applies only while the band has no cells.
                boxX = (float) bounds.getX();

                if ((int) (p.lineSpacing * 100.0F) != 0 && cells.size() == 0) {
                    boxX += offset;
                }
                if ((int) (p.spacing.left * 100.0F) != 0) {
                    boxX += leftMargin;
                }
            }
            // The region is full, so layout moves to the next region and stops when none remain.
            if (tx == true) {
                currentRegionId++;
                first = true;
                if (currentRegionId >= owner.model.regions.size()) {
                    break;
                }
                r = (Selection) owner.model.regions.elementAt(currentRegionId);
                xr = r.area;
                bounds = xr.getBounds();
                float regionTop = (float) bounds.getY();
                // On entering a later region, the top margin applies only if nothing has been laid
                // out yet; grid snapping then follows the same rule as for the first row.
                if (cells.size() == 0) {
                    boxY = regionTop + topMargin;
                }
                else {
                    boxY = regionTop;
                }

                p = (ParStyle) owner.model.layout.sheet.settings.paragraphStyles.elementAt(index);
                if (p.italic || r.document.page.mode == 2) {
                    if ((int) (topMargin * 100.0F) != 0 && cells.size() == 0) {
                        boxY = owner.model.layout.sheet.margins.scaledTop + ((int) ((regionTop + topMargin - owner.model.layout.sheet.margins.scaledTop) / owner.model.layout.sheet.rowHeight) + 1) * owner.model.layout.sheet.rowHeight;
                    }
                    else {
                        if ((regionTop - owner.model.layout.sheet.margins.scaledTop) / owner.model.layout.sheet.rowHeight - (int) ((regionTop - owner.model.layout.sheet.margins.scaledTop) / owner.model.layout.sheet.rowHeight) < 0.01F) {
                            boxY = owner.model.layout.sheet.margins.scaledTop + (int) ((regionTop - owner.model.layout.sheet.margins.scaledTop) / owner.model.layout.sheet.rowHeight) * owner.model.layout.sheet.rowHeight;
                        }
                        else {
                            boxY = owner.model.layout.sheet.margins.scaledTop + ((int) ((regionTop - owner.model.layout.sheet.margins.scaledTop) / owner.model.layout.sheet.rowHeight) + 1) * owner.model.layout.sheet.rowHeight;
                        }
                    }
                }
                boxX = (float) bounds.getX();
                if ((int) (p.lineSpacing * 100.0F) != 0 && cells.size() == 0) {
                    boxX += offset;
                }
                if ((int) (p.spacing.left * 100.0F) != 0) {
                    boxX += leftMargin;
                }
            }
        }
    }

    /**
     *  clear out collection of marks
     */
    public void clearCells() {
        // Only this band's list is emptied; the same figures remain in the regions' elements
        // lists.
        cells.clear();
    }

    /**
     *  copy this instance
     *
     *@return    duplicate
     */
    public Band copy() {
        // The copy shares owner but gets its own Area and Figure copies; a null area stays null in
        // the copy.
        Band l = new Band(this.index, this.start, this.start + this.length, this.owner);
        l.start = this.start;
        l.length = this.length;
        Area a = new Area();
        if (this.area != null) {
            a.add(this.area);
            l.area = a;
        }
        l.index = index;
        l.owner = owner;
        for (int i = 0; i < this.cells.size(); i++) {
            Figure s = ((Figure) this.cells.elementAt(i)).copy();
            l.cells.add(s);
        }
        return l;
    }
}
