/*
 * Keeps a block's text as a list of per-character handles plus a list of line bands that index
 * into it, and measures each character with fonts built from the sheet's paragraph and character
 * styles. Each band covers a run of positions from its start. insertChar and removeChar keep the
 * bands consistent: they extend or shorten the affected band, split or merge bands at newline and
 * carriage-return characters, and shift the start of every later band by one. currentLine and
 * lineIndex mark the band being edited; selectLine sets them from a position, and insertChar
 * expects them to be set already. Fonts are derived at ten times the style size for measuring and
 * the results divided back by ten, while the style's spacing or indent value scales the width as a
 * percentage.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class CharLayout
{

    /**
     * Starts with one band, tagged with paragraph style 0 when any paragraph style exists and -1
     * otherwise. The initial font comes from paragraph style 0 and is replaced by one from
     * character style 0 when that exists; with both style lists empty, font stays null.
     */
    public CharLayout(LayoutBlock layoutblock1)
    {
        lines = new Vector();
        chars = new Vector();
        lineIndex = 0;
        fontIndex = 0;
        styleIndex = 0;
        model = layoutblock1;
        graphics = model.layout.sheet.settings.offscreenGraphics;
        if(model.layout.sheet.settings.paragraphStyles.size() > 0)
            currentLine = new Band(0, 0, 0, this);
        else
            currentLine = new Band(-1, 0, 0, this);
        lines.add(currentLine);
        if(model.layout.sheet.settings.paragraphStyles.size() > 0)
        {
            ParStyle parstyle = new ParStyle(model.layout.sheet.settings);
            parstyle = (ParStyle)model.layout.sheet.settings.paragraphStyles.elementAt(0);
            int i = 0;
            // Alignment bit 1 turns on Font.BOLD and bit 2 turns on Font.ITALIC, since those Font
            // constants are 1 and 2; every font built in this class uses the same mapping.
            if((parstyle.alignment & 1) == 1)
                i |= 1;
            if((parstyle.alignment & 2) == 2)
                i |= 2;
            // The Font constructor takes an int size, so deriveFont restores the fractional value:
            // a spaceBefore of 10.5 builds a size-10 font and then derives 10.5. Paragraph fonts
            // take their size from spaceBefore.
            font = new Font(parstyle.fontName, i, (int)parstyle.spaceBefore);
            font = font.deriveFont(parstyle.spaceBefore);
        }
        if(model.layout.sheet.settings.characterStyles.size() > 0)
        {
            CharStyle charstyle = new CharStyle(model.layout.sheet.settings);
            charstyle = (CharStyle)model.layout.sheet.settings.characterStyles.elementAt(0);
            int j = 0;
            if((charstyle.alignment & 1) == 1)
                j |= 1;
            if((charstyle.alignment & 2) == 2)
                j |= 2;
            font = new Font(charstyle.fontName, j, (int)charstyle.fontSize);
            font = font.deriveFont(charstyle.fontSize);
        }
    }

    protected void finalize()
        throws Throwable
    {
        super.finalize();
    }

    /**
     * Empties the handle and band lists and returns true; currentLine and lineIndex keep their
     * previous values.
     */
    public boolean clearAll()
    {
        int i = 0;
        do
        {
            if(i >= chars.size())
                break;
            Handle handle = (Handle)chars.elementAt(i);
            handle = null;
            i++;
        } while(true);
        chars.clear();
        int j = 0;
        do
        {
            if(j >= lines.size())
                break;
            Band band = (Band)lines.elementAt(j);
            band = null;
            j++;
        } while(true);
        lines.clear();
        return true;
    }

    /**
     * Makes the band containing position i current. A band with start 5 and length 3 claims
     * positions 5 through 8, its end position included, so a trailing break belongs to its line. A
     * position outside the handle list returns false and changes nothing.
     */
    public boolean selectLine(int i)
    {
        if(i < 0 || i >= chars.size())
            return false;
        Band band = null;
        // falls back to the first line when no line holds the index
        int k = 0;
        int j = 0;
        do
        {
            if(j >= lines.size())
                break;
            band = (Band)lines.elementAt(j);
            if(i >= band.start && i < band.start + band.length + 1)
            {
                k = j;
                break;
            }
            j++;
        } while(true);
        currentLine = (Band)lines.elementAt(k);
        lineIndex = k;
        return true;
    }

    /**
     * Runs the same search as selectLine but changes no state. Positions below zero map to the
     * first line, positions at or past the end of chars map to the last, and an in-range position
     * that no band covers gives 0.
     */
    public int lineOf(int i)
    {
        if(i < 0 || i >= chars.size())
        {
            if(i >= chars.size())
                return lines.size() - 1;
            else
                return 0;
        }
        Band band = null;
        int k = 0;
        int j = 0;
        do
        {
            if(j >= lines.size())
                break;
            band = (Band)lines.elementAt(j);
            if(i >= band.start && i < band.start + band.length + 1)
            {
                k = j;
                break;
            }
            j++;
        } while(true);
        return k;
    }

    /**
     * Inserts character c at position i (a negative i, or one equal to the size, appends) with
     * style selector j: zero or more names a character style, -1 uses the current line's paragraph
     * style, and -2 copies the preceding character's style. The handle's width and ascent come
     * from the chosen font, then the bands are updated. currentLine and lineIndex must already
     * denote the receiving line, because nothing here selects it.
     */
    public boolean insertChar(char c, int i, int j)
    {
        Handle handle = new Handle();
        // k is the width scale in hundredths of a percent. It stays 10000 (unscaled) when no
        // branch below picks a style, and the previous font is then reused.
        int k = 10000;
        handle.index = j;
        String s = new String();
        s = "";
        handle.kind = c;
        s = s + c;
        // A character style applies only while fontIndex is non-negative; after setLineStyle, or
        // after applyCharFont on a paragraph-styled handle, fontIndex is -1.
        if(j >= 0 && fontIndex >= 0)
        {
            CharStyle charstyle = (CharStyle)model.layout.sheet.settings.characterStyles.elementAt(j);
            int l = 0;
            if((charstyle.alignment & 1) == 1)
                l |= 1;
            if((charstyle.alignment & 2) == 2)
                l |= 2;
            font = new Font(charstyle.fontName, l, (int)charstyle.fontSize);
            // Measuring happens at ten times the style size and the results are divided by ten
            // later, which keeps the fractional part of small glyph advances.
            font = font.deriveFont(charstyle.fontSize * 10F);
            fontIndex = j;
            // spacingX acts as a percentage: 100 gives k = 10000.
            k = (int)(100F * charstyle.spacingX);
        }
        if(j == -1)
        {
            ParStyle parstyle = (ParStyle)model.layout.sheet.settings.paragraphStyles.elementAt(currentLine.index);
            int i1 = 0;
            if((parstyle.alignment & 1) == 1)
                i1 |= 1;
            if((parstyle.alignment & 2) == 2)
                i1 |= 2;
            font = new Font(parstyle.fontName, i1, (int)parstyle.spaceBefore);
            font = font.deriveFont(parstyle.spaceBefore * 10F);
            // For paragraph styles, leftIndent is the width scale in the same way spacingX is for
            // character styles.
            k = (int)(100F * parstyle.leftIndent);
        }
        // -2 takes the style of the preceding character
        if(j == -2)
            if(i > 0)
            {
                j = ((Handle)chars.elementAt(i - 1)).index;
                handle.index = j;
                if(j >= 0)
                {
                    CharStyle charstyle1 = (CharStyle)model.layout.sheet.settings.characterStyles.elementAt(j);
                    int j1 = 0;
                    if((charstyle1.alignment & 1) == 1)
                        j1 |= 1;
                    if((charstyle1.alignment & 2) == 2)
                        j1 |= 2;
                    font = new Font(charstyle1.fontName, j1, (int)charstyle1.fontSize);
                    font = font.deriveFont(charstyle1.fontSize * 10F);
                    fontIndex = j;
                    k = (int)(100F * charstyle1.spacingX);
                } else
                {
                    ParStyle parstyle1 = (ParStyle)model.layout.sheet.settings.paragraphStyles.elementAt(currentLine.index);
                    int k1 = 0;
                    if((parstyle1.alignment & 1) == 1)
                        k1 |= 1;
                    if((parstyle1.alignment & 2) == 2)
                        k1 |= 2;
                    font = new Font(parstyle1.fontName, k1, (int)parstyle1.spaceBefore);
                    font = font.deriveFont(parstyle1.spaceBefore * 10F);
                    k = (int)(100F * parstyle1.leftIndent);
                }
            } else
            {
                ParStyle parstyle2 = (ParStyle)model.layout.sheet.settings.paragraphStyles.elementAt(currentLine.index);
                int l1 = 0;
                if((parstyle2.alignment & 1) == 1)
                    l1 |= 1;
                if((parstyle2.alignment & 2) == 2)
                    l1 |= 2;
                font = new Font(parstyle2.fontName, l1, (int)parstyle2.spaceBefore);
                font = font.deriveFont(parstyle2.spaceBefore * 10F);
                k = (int)(100F * parstyle2.leftIndent);
                // With no preceding character, the handle is stored as paragraph-styled (-1)
                // rather than -2.
                handle.index = -1;
            }
        FontMetrics fontmetrics = graphics.getFontMetrics(font);
        float f = fontmetrics.charWidth(c);
        float f1 = fontmetrics.getAscent();
        String s1 = new String();
        s1 = "";
        s1 = s1 + c;
        Rectangle2D rectangle2d = fontmetrics.getStringBounds(s1, graphics);
        // Example: k = 10000 and a charWidth of 70 at the tenfold font give 10000*70/10000/10 = 7;
        // with spacingX 50 the width would be 3.5.
        handle.width = ((float)k * f) / 10000F / 10F;
        handle.y = f1 / 10F;
        // A position past the end is refused with false, and no band is touched in that case.
        if(i < 0 || i == chars.size())
            chars.add(handle);
        else
        if(i < chars.size())
            chars.insertElementAt(handle, i);
        else
            return false;
        // a line break starts a new line after the current one
        if((byte)c == 10 || (byte)c == 13)
        {
            if(i >= 0)
            {
                // When the break falls before the current line's end, the tail after i moves to a
                // new band starting at i + 1 and the current band is shortened by that many
                // positions. Breaking a line with start 0 and length 10 at i = 4 shortens it by 6.
                if(currentLine.length + currentLine.start - i > 0)
                {
                    Band band = new Band(styleIndex, i + 1, currentLine.length + currentLine.start + 1, this);
                    currentLine.shorten((currentLine.length + currentLine.start) - i);
                    currentLine = band;
                    lines.insertElementAt(currentLine, lineIndex + 1);
                } else
                if(lineIndex == lines.size() - 1)
                {
                    // A break at the end of the line opens an empty band after it: appended when
                    // the current line is last, inserted after it otherwise.
                    currentLine = new Band(styleIndex, i + 1, i + 1, this);
                    lines.add(currentLine);
                } else
                {
                    currentLine = new Band(styleIndex, i + 1, i + 1, this);
                    lines.insertElementAt(currentLine, lineIndex + 1);
                }
            } else
            {
                // When appending, chars already holds the break, so the new band starts just past
                // it.
                currentLine = new Band(styleIndex, chars.size(), chars.size(), this);
                lines.add(currentLine);
            }
            // Every break branch makes the new band current, so lineIndex moves to it.
            lineIndex++;
        } else
        {
            currentLine.extend(1);
        }
        // Bands after the current one shift by one to cover the inserted position. After a break,
        // the new current band is skipped because lineIndex already points at it.
        int i2 = 0;
        for(i2 = lineIndex + 1; i2 < lines.size(); i2++)
        {
            Band band1 = (Band)lines.elementAt(i2);
            band1.start++;
        }

        return true;
    }

    /**
     * Deletes the handle at i after selecting its line; positions at or past the end return false.
     * A plain character shortens its band by one, while a break merges the band ending at i with
     * the band after it. Either way, every band after lineIndex moves its start back by one.
     */
    public boolean removeChar(int i)
    {
        if(i >= chars.size())
            return false;
        Handle handle = (Handle)chars.elementAt(i);
        selectLine(i);
        if((byte)handle.kind == 10 || (byte)handle.kind == 13)
        {
            // removing a line break joins the line with the next one
            for(int k = lines.size() - 1; k >= 0; k--)
            {
                Band band2 = (Band)lines.elementAt(k);
                String s = "";
                for(int j1 = band2.start; j1 < band2.start + band2.length; j1++)
                {
                    Handle handle2 = (Handle)chars.elementAt(j1);
                    s = s + handle2.kind;
                }

                // The band whose start plus length equals i ends right at the break. It becomes
                // current, takes over the next band's length, and that next band is dropped.
                if(band2.length + band2.start == i)
                {
                    currentLine = band2;
                    lineIndex = k;
                    Band band3 = (Band)lines.elementAt(k + 1);
                    currentLine.length += band3.length;
                    band3 = null;
                    lines.removeElementAt(k + 1);
                    break;
                }
            }

        } else
        {
            // selectLine above has already set lineIndex to the band holding i.
            Band band = (Band)lines.elementAt(lineIndex);
            band.length--;
        }
        int j = 0;
        for(j = lineIndex + 1; j < lines.size(); j++)
        {
            Band band1 = (Band)lines.elementAt(j);
            band1.start--;
        }

        handle = null;
        chars.removeElementAt(i);
        return true;
    }

    /**
     * Applies paragraph style j to line i: the band and styleIndex take j and fontIndex becomes
     * -1. Every handle from the band's start to start plus length, bounded by the handle count, is
     * reset to paragraph styling (-1) and re-measured with leftIndent as the width scale.
     */
    public void setLineStyle(int i, int j)
    {
        int k = 10000;
        Band band = (Band)lines.elementAt(i);
        int l = 0;
        int i1 = 0;
        ParStyle parstyle = new ParStyle(model.layout.sheet.settings);
        parstyle = (ParStyle)model.layout.sheet.settings.paragraphStyles.elementAt(j);
        int j1 = 0;
        if((parstyle.alignment & 1) == 1)
            j1 |= 1;
        if((parstyle.alignment & 2) == 2)
            j1 |= 2;
        Font font1 = new Font(parstyle.fontName, j1, (int)parstyle.spaceBefore);
        k = (int)(100F * parstyle.leftIndent);
        // The font is rebuilt from font1's name and style and then derived at ten times
        // spaceBefore, matching insertChar's measuring scale.
        font = new Font(font1.getName(), font1.getStyle(), (int)parstyle.spaceBefore);
        font = font.deriveFont(parstyle.spaceBefore * 10F);
        band.index = j;
        styleIndex = j;
        fontIndex = -1;
        FontMetrics fontmetrics = graphics.getFontMetrics(font);
        int k1 = 0;
        // The bound is inclusive, so the position just after the line's last character, where a
        // break sits, is re-measured too.
        for(k1 = band.start; k1 <= band.length + band.start; k1++)
        {
            if(k1 >= chars.size())
                break;
            Handle handle1 = (Handle)chars.elementAt(k1);
            handle1.index = -1;
            float f = fontmetrics.charWidth(handle1.kind);
            float f1 = fontmetrics.getAscent();
            String s = new String();
            s = "";
            s = s + handle1.kind;
            Rectangle2D rectangle2d = fontmetrics.getStringBounds(s, graphics);
            handle1.width = ((float)k * f) / 10000F / 10F;
            handle1.y = f1 / 10F;
        }

    }

    /**
     * Returns line i's paragraph style index and makes it styleIndex for bands created by later
     * breaks. The font is derived at spaceBefore itself, not at the tenfold size used for
     * measuring.
     */
    public int selectStyle(int i)
    {
        int j = -1;
        Band band = (Band)lines.elementAt(i);
        j = band.index;
        ParStyle parstyle = new ParStyle(model.layout.sheet.settings);
        parstyle = (ParStyle)model.layout.sheet.settings.paragraphStyles.elementAt(band.index);
        int k = 0;
        if((parstyle.alignment & 1) == 1)
            k |= 1;
        if((parstyle.alignment & 2) == 2)
            k |= 2;
        font = new Font(parstyle.fontName, k, (int)parstyle.spaceBefore);
        font = font.deriveFont(parstyle.spaceBefore);
        styleIndex = j;
        return j;
    }

    /**
     * Gives the handle at i character style j, or paragraph styling when j is negative, and
     * re-measures it; positions past the end are ignored. When j or the line's style index is out
     * of range, the method returns after handle.index is set, leaving width, ascent, font and
     * fontIndex as they were.
     */
    public void setCharStyle(int i, int j)
    {
        if(i >= chars.size())
            return;
        Handle handle = (Handle)chars.elementAt(i);
        handle.index = j;
        int k = 10000;
        if(j >= 0)
        {
            if(j >= model.layout.sheet.settings.characterStyles.size())
                return;
            CharStyle charstyle = new CharStyle(model.layout.sheet.settings);
            charstyle = (CharStyle)model.layout.sheet.settings.characterStyles.elementAt(j);
            int l = 0;
            if((charstyle.alignment & 1) == 1)
                l |= 1;
            if((charstyle.alignment & 2) == 2)
                l |= 2;
            Font font1 = new Font(charstyle.fontName, l, (int)charstyle.fontSize);
            k = (int)(100F * charstyle.spacingX);
            font = new Font(font1.getName(), font1.getStyle(), (int)charstyle.fontSize);
            font = font.deriveFont(charstyle.fontSize * 10F);
        } else
        {
            // A negative j falls back to the paragraph style of the line containing i.
            int i1 = lineOf(i);
            Band band = (Band)lines.elementAt(i1);
            if(band.index >= model.layout.sheet.settings.paragraphStyles.size())
                return;
            ParStyle parstyle1 = (ParStyle)model.layout.sheet.settings.paragraphStyles.elementAt(band.index);
            int k1 = 0;
            if((parstyle1.alignment & 1) == 1)
                k1 |= 1;
            if((parstyle1.alignment & 2) == 2)
                k1 |= 2;
            Font font2 = new Font(parstyle1.fontName, k1, (int)parstyle1.spaceBefore);
            k = (int)(100F * parstyle1.leftIndent);
            font = new Font(font2.getName(), font2.getStyle(), (int)parstyle1.spaceBefore);
            font = font.deriveFont(parstyle1.spaceBefore * 10F);
        }
        FontMetrics fontmetrics = graphics.getFontMetrics(font);
        float f = fontmetrics.charWidth(handle.kind);
        float f1 = fontmetrics.getAscent();
        String s = new String();
        s = "";
        s = s + handle.kind;
        Rectangle2D rectangle2d = fontmetrics.getStringBounds(s, graphics);
        handle.width = ((float)k * f) / 10000F / 10F;
        handle.y = f1 / 10F;
        fontIndex = j;
    }

    /**
     * Loads the font of the character style stored in handle i, at natural size, records that
     * index in fontIndex and returns it. For a paragraph-styled handle (-1) the font is left alone
     * but fontIndex still becomes -1. Positions past the end return -2 and change nothing.
     */
    public int applyCharFont(int i)
    {
        int j = -2;
        if(i < chars.size())
        {
            j = ((Handle)chars.elementAt(i)).index;
            if(j >= 0)
            {
                CharStyle charstyle1 = new CharStyle(model.layout.sheet.settings);
                charstyle1 = (CharStyle)model.layout.sheet.settings.characterStyles.elementAt(j);
                int k = 0;
                if((charstyle1.alignment & 1) == 1)
                    k |= 1;
                if((charstyle1.alignment & 2) == 2)
                    k |= 2;
                font = new Font(charstyle1.fontName, k, (int)charstyle1.fontSize);
                font = font.deriveFont(charstyle1.fontSize);
            }
            fontIndex = j;
        } else
        {
            System.out.print("index<chars\n");
        }
        return j;
    }

    /**
     * Builds a separate layout for the same block: bands and handles are copied one by one, the
     * copied bands are re-owned by the new layout, and graphics and model are shared.
     */
    public CharLayout copy()
    {
        // The constructor adds an initial band and font, which the following lines replace.
        CharLayout charlayout = new CharLayout(model);
        charlayout.mode = mode;
        charlayout.fontIndex = fontIndex;
        charlayout.styleIndex = styleIndex;
        charlayout.lineIndex = lineIndex;
        // Deriving at the same size yields a distinct Font instance.
        charlayout.font = font.deriveFont(font.getSize2D());
        charlayout.graphics = graphics;
        charlayout.model = model;
        charlayout.lines.clear();
        for(int j = 0; j < lines.size(); j++)
        {
            Band band1 = ((Band)lines.elementAt(j)).copy();
            band1.owner = charlayout;
            charlayout.lines.add(band1);
        }

        // currentLine is matched by position, so the copy's current band is one of its own bands;
        // a current band absent from lines is copied on its own.
        int m = lines.indexOf(currentLine);
        Band band = m >= 0 ? (Band)charlayout.lines.elementAt(m) : currentLine.copy();
        band.owner = charlayout;
        charlayout.currentLine = band;
        charlayout.chars.clear();
        for(int k = 0; k < chars.size(); k++)
        {
            Handle handle = ((Handle)chars.elementAt(k)).copy();
            charlayout.chars.add(handle);
        }

        return charlayout;
    }

    /**
     * Bands in line order; each band's start and length index into chars.
     */
    public Vector lines;
    /**
     * One Handle per character, holding its code, style index, width and ascent, both scaled back
     * by ten.
     */
    public Vector chars;
    /**
     * The band being edited; lineIndex holds its position in lines.
     */
    private Band currentLine;
    public int lineIndex;
    public Graphics2D graphics;
    public LayoutBlock model;
    /**
     * Character style index behind the last font chosen, or -1 after paragraph styling.
     */
    public int fontIndex;
    /**
     * Paragraph style given to bands created by line breaks.
     */
    public int styleIndex;
    public Font font;
    public int mode;
}
