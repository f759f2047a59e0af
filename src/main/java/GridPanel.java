/*
 * Draws row lines for the current page into an offscreen image and copies that image onto the
 * panel, shifted by the parent's scroll bounds. drawGrid rebuilds the image from the parent's
 * pages and frames, while paintComponent only copies the last image, so drawGrid must run again
 * after page or layout changes before a repaint can show new lines. Every tenth row gets its
 * number at the left, and the line starts after the text. Both methods do nothing while
 * parent.height is zero.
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

/**Панель с разметкой строк страницы
*/
class GridPanel extends JPanel {

    /**
     * Stays null until drawGrid succeeds. Its height is group.startY plus the scaled top and
     * bottom margins plus 20 pixels, and while it is null paintComponent draws no image.
     */
    public BufferedImage buffer;
    /**
     * Kept in a field so that drawGrid can dispose of the previous context whenever the buffer is
     * replaced.
     */
    public Graphics2D bufferGraphics;

    /**
     * Supplies the page geometry, the scroll offset in bounds and the selectionFrame, and both
     * drawing methods read it on every call.
     */
    MaketDocument parent;

    /**
     * Always reports 20x20, whatever setPreferredSize stored; the lines still span getWidth(), the
     * width the layout actually gives.
     */
    public Dimension getPreferredSize() {
            return new Dimension(20, 20);
    }

    public GridPanel(MaketDocument parent) {
        this.parent = parent;
        setPreferredSize(new Dimension(20, 20));
        setMaximumSize(new Dimension(20, 20));
    }

    /** Выполняет отрисовку сетки
    */
    public void drawGrid() {
        setPreferredSize(new Dimension(20, 20));
        setMaximumSize(new Dimension(20, 20));
        if (parent.height != 0.0) {
            Group group = (Group) parent.pages.elementAt(parent.currentPageIndex);
            // createImage returns null while the panel is not displayable; buffer is then null and
            // paintComponent shows no grid until a later drawGrid succeeds.
            buffer = (BufferedImage) createImage(getWidth(), (int) (group.startY + parent.sizeScaler.scaledTop + parent.sizeScaler.scaledBottom + 20.0F));
            if (buffer == null) {
                    return;
            } else {
                    if (bufferGraphics != null)
                            bufferGraphics.dispose();
                    bufferGraphics = buffer.createGraphics();
            }
            bufferGraphics.setColor(Color.BLACK);
            // A vertical group with several blocks gets lines for every block, each offset by its
            // own originY and top margin, for rows 1 to rows. Any other group draws only the
            // selected block, for rows 0 to rows - 1. With rows = 25, the first case ends with a
            // line at row 25 and the second at row 24.
            if (group.blockIndexes.size() > 1 && group.direction == Group.verticalDirection) {
                    for(int n = 0; n < group.blockIndexes.size(); n++) {
                            int index = (Integer) group.blockIndexes.elementAt(n);
                            Page page = (Page) parent.frames.elementAt(index);
                            for(int i = 1; i <= page.rows; i++) {
                            if (i % 10 == 0 && i != 0) {
                                bufferGraphics.setFont(new Font("Courier", Font.PLAIN, 10));
                                String gr = new String();
                                gr = String.valueOf(i);
                                // The y value is i * rowHeight + scaledTop + originY; with
                                // rowHeight 12, scaledTop 30, originY 100 and i = 10 it is 250.
                                // The label uses the float sum, while the line casts margin plus
                                // origin to int, so the two can differ by under a pixel.
                                bufferGraphics.drawString(gr, 0.0F, i * page.rowHeight + page.margins.scaledTop + page.originY);
                                FontMetrics fontMetrics;
                                fontMetrics = bufferGraphics.getFontMetrics();
                                bufferGraphics.draw(new Line2D.Float((float) fontMetrics.stringWidth(gr), i * page.rowHeight + (int) (page.margins.scaledTop + page.originY), getWidth(), i * page.rowHeight + (int) (page.margins.scaledTop + page.originY)));
                            }
                            else
                                bufferGraphics.draw(new Line2D.Float(0, i * page.rowHeight + (int) (page.margins.scaledTop + page.originY), getWidth(), i * page.rowHeight + (int) (page.margins.scaledTop + page.originY)));
                            }
                    }
            } else {
                    // group.selected indexes blockIndexes, whose entries are in turn indexes into
                    // parent.frames.
                    int index = (Integer) group.blockIndexes.elementAt(group.selected);
                    Page page = (Page) parent.frames.elementAt(index);

                    for(int i = 0; i < page.rows; i++) {
                            if (i % 10 == 0 && i != 0) {
                                bufferGraphics.setFont(new Font("Courier", Font.PLAIN, 10));
                                String gr = new String();
                                gr = String.valueOf(i);
                                bufferGraphics.drawString(gr, 0.0F, i * page.rowHeight + page.margins.scaledTop + page.originY);
                                FontMetrics fontMetrics;
                                fontMetrics = bufferGraphics.getFontMetrics();
                                bufferGraphics.draw(new Line2D.Float((float) fontMetrics.stringWidth(gr), i * page.rowHeight + (int) (page.margins.scaledTop + page.originY), getWidth(), i * page.rowHeight + (int) (page.margins.scaledTop + page.originY)));
                            }
                            else
                                    bufferGraphics.draw(new Line2D.Float(0, i * page.rowHeight + (int) (page.margins.scaledTop + page.originY), getWidth(), i * page.rowHeight + (int) (page.margins.scaledTop + page.originY)));
                    }
            }
        }
    }

    /** Основной метод для отображения сетки
    @param
            g графика
    */
    public void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
        if (parent.height != 0.0) {
            if (buffer != null) {
                g2.setColor(Color.LIGHT_GRAY);
                // The buffer ends at buffer height minus bounds.y in panel coordinates. With a
                // height of 800 and bounds.y of 300, light gray fills from y = 500 to the panel
                // bottom.
                g2.fillRect(0, (int) (buffer.getHeight() - parent.bounds.getY()), getWidth(), getHeight() - (int) (buffer.getHeight() - parent.bounds.getY()));
                // Drawing at -bounds.y scrolls the lines together with the page view.
                g2.drawImage(buffer, (int) 0, (int) -parent.bounds.getY(), this);
            }
            // Blue lines mark the top and bottom of the selection, converted to panel y by
            // subtracting bounds.y, and appear only while its width is non-zero.
            if (parent.selectionFrame.width != 0.0) {
                    g2.setColor(Color.BLUE);
                    g2.draw(new Line2D.Double(0, parent.selectionFrame.y - parent.bounds.getY(), getWidth(), parent.selectionFrame.y - parent.bounds.getY()));
                    g2.draw(new Line2D.Double(0, parent.selectionFrame.y + parent.selectionFrame.height - parent.bounds.getY(), getWidth(), parent.selectionFrame.y + parent.selectionFrame.height - parent.bounds.getY()));
            }
        }
    }
}
