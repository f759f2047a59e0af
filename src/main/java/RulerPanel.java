/*
 * Draws a strip of column guides for the current page. renderRuler paints the column boundaries
 * and 1-based column numbers of the group's frames into an off-screen image, then paints the panel
 * at once. paintComponent blits that image shifted by the document's horizontal offset and marks
 * the selection frame's left and right edges in blue. A group shows only its selected frame's
 * columns, unless it is horizontal with several blocks.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class RulerPanel extends JPanel
{

    /**
     * Requests a 20-pixel-square size; renderRuler sets the same value as both preferred and
     * maximum size.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(20, 20);
    }

    public RulerPanel(MaketDocument maketdocument)
    {
        // margin is added to every x position, both in the off-screen ruler and in the selection
        // marks.
        margin = 21;
        rulerFont = new Font("Courier", 0, 10);
        owner = maketdocument;
    }

    public void renderRuler()
    {
        if(owner.width == 0.0D)
            return;
        Group group = (Group)owner.pages.elementAt(owner.currentPageIndex);
        setPreferredSize(new Dimension(20, 20));
        setMaximumSize(new Dimension(20, 20));
        // The image spans the group's start offset plus margin plus 20 more pixels. createImage
        // gives null until the panel is displayable, and then nothing is drawn.
        buffer = (BufferedImage)createImage((int)group.startX + margin + 20, getHeight());
        if(buffer == null)
            return;
        if(bufferGraphics != null)
            bufferGraphics.dispose();
        bufferGraphics = buffer.createGraphics();
        // With a zero start offset, the fresh buffer stays blank.
        if(group.startX == 0.0F)
            return;
        // a horizontal group with several blocks shows the columns of all of them
        if(group.blockIndexes.size() <= 1 || group.direction != Group.horizontalDirection)
        {
            int l = group.selected;
            // A selection index outside the group's blocks leaves the buffer blank and skips the
            // repaint.
            if(l < 0 || l >= group.blockIndexes.size())
                return;
            int j1 = ((Integer)group.blockIndexes.elementAt(l)).intValue();
            Page page1 = (Page)owner.frames.elementAt(j1);
            float f1 = page1.columnWidth / 2.0F;
            bufferGraphics.setColor(Color.BLACK);
            for(int k1 = 0; k1 < page1.columns; k1++)
            {
                // Column k starts at (columnWidth + columnGap)*k plus margin and the frame's
                // truncated left margin and origin. Width 100, gap 10, left 30 and origin 0 put
                // column 2 at 161 to 261, with its label at 211.
                float f = (page1.columnWidth + page1.columnGap) * (float)k1 + (float)margin + (float)(int)page1.margins.scaledLeft + (float)(int)page1.originX;
                bufferGraphics.draw(new Line2D.Double(f, 0.0D, f, getHeight()));
                bufferGraphics.draw(new Line2D.Double(f + page1.columnWidth, 0.0D, f + page1.columnWidth, getHeight()));
                bufferGraphics.setFont(rulerFont);
                String s = new String();
                s = "" + (k1 + 1);
                FontMetrics fontmetrics = bufferGraphics.getFontMetrics();
                // The label's baseline sits one font height down, so the text lies inside the
                // strip.
                bufferGraphics.drawString(s, f + f1, fontmetrics.getHeight());
            }

        } else
        {
            for(int i = 0; i < group.blockIndexes.size(); i++)
            {
                int i1 = ((Integer)group.blockIndexes.elementAt(i)).intValue();
                Page page = (Page)owner.frames.elementAt(i1);
                float f2 = page.columnWidth / 2.0F;
                bufferGraphics.setColor(Color.BLACK);
                for(int l1 = 0; l1 < page.columns; l1++)
                {
                    float f3 = (page.columnWidth + page.columnGap) * (float)l1 + (float)margin + (float)(int)page.margins.scaledLeft + (float)(int)page.originX;
                    bufferGraphics.draw(new Line2D.Double(f3, 0.0D, f3, getHeight()));
                    bufferGraphics.draw(new Line2D.Double(f3 + page.columnWidth, 0.0D, f3 + page.columnWidth, getHeight()));
                    bufferGraphics.setFont(rulerFont);
                    String s1 = new String();
                    s1 = "" + (l1 + 1);
                    FontMetrics fontmetrics1 = bufferGraphics.getFontMetrics();
                    bufferGraphics.drawString(s1, f3 + f2, fontmetrics1.getHeight());
                }

            }

        }
        // Paints straight to the screen instead of waiting for a repaint.
        Graphics2D screenGraphics = (Graphics2D)getGraphics();
        paintComponent(screenGraphics);
        screenGraphics.dispose();
    }

    /**
     * The buffer is shifted left by the document's horizontal offset and the area right of its end
     * is filled light grey: a 500-wide buffer at offset 100 is drawn from -100, and the grey
     * starts at 400.
     */
    public void paintComponent(Graphics g1)
    {
        Graphics2D g = (Graphics2D)g1;
        if(owner.width == 0.0D)
            return;
        if(buffer != null)
        {
            g.setColor(Color.LIGHT_GRAY);
            int bufferEnd = buffer.getWidth() + (int)(-1D * owner.bounds.getX());
            g.fillRect(bufferEnd, 0, getWidth() - bufferEnd, getHeight());
            g.drawImage(buffer, (int)(-1D * owner.bounds.getX()), 0, this);
        }
        // A non-zero selection width draws its left and right edges in blue, shifted by margin and
        // by the same offset.
        if(owner.selectionFrame.width != 0.0F)
        {
            g.setColor(Color.BLUE);
            g.draw(new Line2D.Double((double)(owner.selectionFrame.x + margin) - owner.bounds.getX(), 0.0D, (double)owner.selectionFrame.x - owner.bounds.getX() + margin, getHeight()));
            g.draw(new Line2D.Double((double)(owner.selectionFrame.x + owner.selectionFrame.width + margin) - owner.bounds.getX(), 0.0D, (double)(owner.selectionFrame.x + owner.selectionFrame.width + margin) - owner.bounds.getX(), getHeight()));
        }
    }

    MaketDocument owner;
    public BufferedImage buffer;
    public Graphics2D bufferGraphics;
    int margin;
    public Font rulerFont;
}
