import ij.ImagePlus;
import ij.io.Opener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

/*
 * Line and fill style: colors, line width, flags and a tiled pattern or image paint.
 */
public class BorderRenderer {

    static final byte VALUE_NEG_ONE = -1;
    static final byte PATTERN_BLANK = 0;
    static final byte PATTERN_HORIZONTAL = 1;
    static final byte PATTERN_VERTICAL = 2;
    static final byte PATTERN_CROSS = 3;
    static final byte PATTERN_DIAG_UP = 4;
    static final byte PATTERN_DIAG_DOWN = 5;
    static final byte PATTERN_GRID = 6;
    static final byte PATTERN_X = 7;
    static final byte PATTERN_CIRCLE = 8;
    static final byte PATTERN_SLASH_DOT = 9;
    static final byte CODE_ZERO = 0;
    static final byte CODE_ONE = 1;
    static final byte CODE_TWO = 2;
    static final byte OPT_ZERO = 0;
    static final byte OPT_ONE = 1;
    static final byte OPT_TWO = 2;
    static final byte OPT_THREE = 3;
    static final byte OPT_FOUR = 4;
    static final byte OPT_FIVE = 5;
    static final byte OPT_SIX = 6;
    static final byte OPT_SEVEN = 7;
    static final byte OPT_EIGHT = 8;
    static final byte PATTERN_IMAGE = 100;
    static final int INT_ZERO = 0;
    static final int INT_ONE = 1;
    static final int INT_TWO = 2;
    static final int INT_TWO_ALT = 2;
    static final int INT_ONE_ALT = 1;
    static final int INT_ZERO_ALT = 0;

    public byte lineStyle = 0;
    public int cap = 0;
    public int count;
    public byte state1 = 0;
    public byte state2 = 0;
    public byte mode = 0;
    public byte handleMode;
    public ArrayList items;
    
    public Color foregroundColor;
    public Color backgroundColor;
    public byte startCap;
    public byte fillMode;
    public byte patternCode;
    public String imagePath;
    private BufferedImage patternImage;
    public Paint texturePaint;
    public float lineWidth;
    public float baseWidth;
    public boolean flagOne;
    public boolean flagTwo;
    public boolean flagThree;
    public boolean flagFour;
    public boolean flagFive;
    public boolean flagSix;
    public Stroke stroke;

    public BorderRenderer(Color foregroundColor, float lineWidth, Color backgroundColor, byte startCap, byte fillMode, boolean flagOne, boolean flagTwo, boolean flagThree, boolean flagFour, boolean flagFive, boolean flagSix, byte patternCode, String imagePath) {
        
        this.foregroundColor = foregroundColor;
        this.lineWidth = lineWidth;
        // baseWidth keeps the width passed to the constructor, so lineWidth can change while the
        // starting value stays available.
        this.baseWidth = lineWidth;
        this.patternImage = null;
        this.startCap = startCap;
        this.fillMode = fillMode;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
        this.flagFour = flagFour;
        this.flagFive = flagFive;
        this.flagSix = flagSix;
        this.backgroundColor = backgroundColor;
        this.patternCode = patternCode;
        this.imagePath = imagePath;
        
        // image pattern: the texture is loaded from the image file; a missing file falls back to code 1
        if (this.patternCode == PATTERN_IMAGE) {
            if (!this.imagePath.trim().equals("")) {
                File imageFile = new File(this.imagePath);
                if (imageFile.exists() && imageFile.isFile()) {
                    Opener opener = new Opener();
                    ImagePlus imagePlus = null;
                    // An OutOfMemoryError while loading leaves code 100 and the path in place, but
                    // with no patternImage or texturePaint, so callers may see code 100 with a
                    // null paint.
                    try {
                        imagePlus = opener.openImage(this.imagePath);
                    } catch (java.lang.OutOfMemoryError oome) {
                        imagePlus = null;
                    }
                    if ((imagePlus != null) && (imagePlus.getImage() != null)) {
                        Image img = imagePlus.getImage();
                        int width = img.getWidth(null);
                        int height = img.getHeight(null);
                        // Copying into a TYPE_INT_RGB buffer drops any alpha channel from the
                        // loaded image.
                        this.patternImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                        Graphics2D g = this.patternImage.createGraphics();
                        g.drawImage(img, 0, 0, null);
                        // The anchor is the image's own size at the origin, so the texture repeats
                        // at one tile per image pixel block.
                        Rectangle newRect = new Rectangle(0, 0, width, height);
                        this.texturePaint = new TexturePaint(this.patternImage, newRect);
                    }
                } else {
                    this.patternImage = null;
                    this.texturePaint = null;
                    this.imagePath = "";
                    this.patternCode = PATTERN_HORIZONTAL;
                }
            } else {
                this.patternImage = null;
                this.texturePaint = null;
                this.imagePath = "";
                this.patternCode = PATTERN_HORIZONTAL;
            }
        } else {
            // built-in patterns are tiled on a small fixed cell
            this.patternImage = new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = this.patternImage.createGraphics();
            g.setBackground(this.backgroundColor);
            g.clearRect(0, 0, 7, 7);
            g.setColor(this.foregroundColor);
            if (this.patternCode == PATTERN_VERTICAL)   //horizontal
                g.drawLine(0, 4, 7, 4);
            if (this.patternCode == PATTERN_CROSS)   //vertical
                g.drawLine(4, 0, 4, 7);
            if (this.patternCode == PATTERN_DIAG_UP)   //diagonal up
            {
                // The line runs past the 7x7 cell so its clipped ends reach the tile edges and
                // join across neighbouring tiles.
                g.drawLine(9, -2, -2, 9);
                g.drawOval(-1, -1, 1, 1);
            }
            if (this.patternCode == PATTERN_DIAG_DOWN)   //diagonal down
                g.drawLine(0, 0, 7, 7);
            if (this.patternCode == PATTERN_GRID)   //horizontal and vertical
            {
                g.drawLine(0, 4, 7, 4);
                g.drawLine(4, 0, 4, 7);
            }
            if (this.patternCode == PATTERN_X)   //diagonal up and down
            {
                g.drawLine(7, 0, 0, 7);
                g.drawLine(0, 0, 7, 7);
            }
            if (this.patternCode == PATTERN_CIRCLE)   //circle
                g.drawOval(1, 1, 5, 5);
            Rectangle newRect = new Rectangle(0, 0, 7, 7);
            this.texturePaint = new TexturePaint(this.patternImage, newRect);
        }
        // This check runs after the pattern setup, so fill mode 100 always ends with code 0 and no
        // paint, even after an image load or the code-1 fallback.
        if (this.fillMode == PATTERN_IMAGE) {
            // fill mode 100 drops any pattern or image
            this.patternCode = PATTERN_BLANK;
            this.patternImage = null;
            this.texturePaint = null;
            this.imagePath = "";
        }

        // The stroke is built once from the constructor width; later changes to lineWidth do not
        // update it.
        this.stroke = new BasicStroke(this.lineWidth * 1.0f);
    }
    
    /**
     * Only these four fields change here; colors, pattern, paint and stroke are left as they are.
     */
    public void setState(byte lineStyle, int cap, byte mode, int count) {
        this.lineStyle = lineStyle;
        this.cap = cap;
        this.count = count;
        this.mode = mode;
    }

}
