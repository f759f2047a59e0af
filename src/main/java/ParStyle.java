/*
 * Holds one paragraph style: its name, font, spacing, indents, colour, border, alignment and
 * outline level. The constructor seeds some values from a MaketDocument. saveToStream and
 * saveToFile write the same binary layout: the magic bytes "am6", a version int, length-prefixed
 * UTF-16 strings, then each float scaled by 100 and stored as an int. load reads that layout back
 * field by field in the same order, so a field added to one of the three methods must be added at
 * the same position in the other two. matchesStyle compares two styles field by field, and can
 * include the name.
 */
import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

public class ParStyle
  {
  public String name, fontName;
  public float spaceBefore,spaceAfter, rightIndent, leftIndent;
  public int firstLineIndent, tabCount;
  /**
   * These initial values are overwritten by the constructor, which sets bold to false and keeps
   * italic true.
   */
  public boolean bold = true, italic=true;
  public byte alignment, outlineLevel;
  public float lineSpacing;
  public class Spacing
    {
    public float top,left,bottom,right;
    }
  public Spacing spacing = new Spacing();
  public boolean underlined;
  public class Border
    {
    public byte sides;
    public float width;
    }
  public Border border = new Border();
  public Color color;
  
  /**
   * When d is null, name and fontName stay empty and both vertical spaces stay 0. Otherwise the
   * name is numbered from the current count of d.paragraphStyles, so a document with 3 styles
   * gives "ParStyle3".
   */
  public ParStyle(MaketDocument d)
    {
    name = new String();  fontName = new String();
    // Both side indents default to 100. The first-line indent and tab count default to 0.
    leftIndent = 100;  rightIndent = 100;  firstLineIndent = 0;  tabCount = 0;
    if (d != null)
      {
      name = "ParStyle" + Integer.toString(d.paragraphStyles.size());
      fontName = d.fontName;
      spaceAfter = (float) d.leading;
      spaceBefore = (float) d.fontSize;      
      }
    bold = false;   italic  = true;
    color = Color.black;
    alignment = 0;
    outlineLevel = 0;
    lineSpacing = 0;
    spacing.top = 0;
    spacing.left = 0;
    spacing.bottom = 0;
    spacing.right = 0;
    underlined = false;
    border.sides = 0;
    border.width = 0;
    }
  
  /**
   * Each float is multiplied by 100 and cast to int, which truncates toward zero and keeps two
   * decimals: 12.345 is stored as 1234. color must be non-null, because getRGB is called on it and
   * only IOException is caught. When a write fails, a dialog is shown and false is returned, and
   * any bytes already written stay in the stream.
   */
  public boolean saveToStream(DataOutputStream dout)
    {
    try
      {
      int version = 1;
      dout.writeByte('a');  dout.writeByte('m');  dout.writeByte('6');  
      dout.writeInt(version);
      // The prefix is the character count, not the byte count, because writeChars writes two bytes
      // per char.
      dout.writeInt(name.length());  dout.writeChars(name);
      dout.writeInt(fontName.length());  dout.writeChars(fontName);
      dout.writeInt((int)(spaceBefore*100));
      dout.writeInt((int)(spaceAfter*100));
      dout.writeBoolean(bold);
      dout.writeBoolean(italic);
      dout.writeByte(alignment);
      dout.writeInt(color.getRGB());
      dout.writeByte(outlineLevel);
      dout.writeInt((int)(lineSpacing*100));
      dout.writeInt((int)(spacing.top*100));
      dout.writeInt((int)(spacing.left*100));
      dout.writeInt((int)(spacing.bottom*100));
      dout.writeInt((int)(spacing.right*100));
      dout.writeBoolean(underlined);
      dout.writeInt((int)(border.width*100));
      dout.writeByte(border.sides);
      dout.writeInt((int)(leftIndent*100));
      dout.writeInt((int)(rightIndent*100));
      dout.writeInt(firstLineIndent);
      dout.writeInt(tabCount);
      return true;
      }
    catch (IOException ioe)
      {
      JOptionPane.showMessageDialog(null, "Cannot write to file!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
      }
    }

  /**
   * Writes exactly the saveToStream layout, starting at the file's current pointer, so load can
   * read records made by either method.
   */
  public boolean saveToFile(RandomAccessFile dout)
    {
    try
      {
      int version = 1;
      dout.writeByte('a');  dout.writeByte('m');  dout.writeByte('6');  
      dout.writeInt(version);
      dout.writeInt(name.length());  dout.writeChars(name);
      dout.writeInt(fontName.length());  dout.writeChars(fontName);
      dout.writeInt((int)(spaceBefore*100));
      dout.writeInt((int)(spaceAfter*100));
      dout.writeBoolean(bold);
      dout.writeBoolean(italic);
      dout.writeByte(alignment);
      dout.writeInt(color.getRGB());
      dout.writeByte(outlineLevel);
      dout.writeInt((int)(lineSpacing*100));
      dout.writeInt((int)(spacing.top*100));
      dout.writeInt((int)(spacing.left*100));
      dout.writeInt((int)(spacing.bottom*100));
      dout.writeInt((int)(spacing.right*100));
      dout.writeBoolean(underlined);
      dout.writeInt((int)(border.width*100));
      dout.writeByte(border.sides);
      dout.writeInt((int)(leftIndent*100));
      dout.writeInt((int)(rightIndent*100));
      dout.writeInt(firstLineIndent);
      dout.writeInt(tabCount);
      return true;
      }
    catch (IOException ioe)
      {
      JOptionPane.showMessageDialog(null, "Cannot write to file!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
      }
    }
  
  /**
   * A wrong magic value returns false after three bytes have been consumed. The version int is
   * read and not checked. Fields are assigned as they are read, so a failure partway through
   * leaves this style partly overwritten.
   */
  public boolean load(DataInputStream din)
    {
    char ch;
    int len=0;
    BigDecimal bd;
    
    try
      {
      // Any exception from a read, including reaching end of file, is handled here: the stream is
      // closed and false is returned. The outer handler only runs if close itself throws an
      // IOException.
      try
        {
        // header: magic bytes "am6" followed by the format version
        char ch1 =(char) din.readByte();
        char ch2= (char)din.readByte();
        char ch3= (char)din.readByte();
        if(ch1!='a' || ch2!='m' || ch3!='6') return false;
        din.readInt();
        len = din.readInt();
        name = "";
        for (int i=0; i<len; i++) 
          {
          ch = din.readChar();
          name += ch;
          }
        len = din.readInt();
        fontName = "";
        for (int i=0; i<len; i++) 
          {
          ch = din.readChar();
          fontName += ch;
          }
        // Decoding reverses the *100 scaling and rounds half-down to two places, so a stored 1234
        // becomes 12.34f.
        spaceBefore = (float) BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN).doubleValue();
        spaceAfter = (float) BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN).doubleValue();
        bold = din.readBoolean();
        italic = din.readBoolean();
        alignment = din.readByte();
        // new Color(int) builds an opaque colour from the RGB bits, so the colour comes back with
        // alpha 255.
        color = new Color(din.readInt());
        outlineLevel = din.readByte();
        lineSpacing = (float) BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN).doubleValue();
        bd = BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN);
        spacing.top = (float) bd.doubleValue();
        bd = BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN);
        spacing.left = (float) bd.doubleValue();
        bd = BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN);
        spacing.bottom = (float) bd.doubleValue();
        bd = BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN);
        spacing.right = (float) bd.doubleValue();
        underlined = din.readBoolean();
        bd = BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN);
        border.width = (float) bd.doubleValue();
        border.sides = din.readByte();
        leftIndent = (float) BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN).doubleValue();
        rightIndent = (float) BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN).doubleValue();
        // firstLineIndent and tabCount were written as plain ints, so they are read back without
        // scaling.
        firstLineIndent = din.readInt();
        tabCount = din.readInt();
        
        return true;
        }
      catch (Exception e)
        {
        din.close();
        din = null;
        System.out.print("Open parstyle" + e + "\n");
        return false;
        }
      }
    catch (IOException ioe) 
      {
      JOptionPane.showMessageDialog(null, "Cannot read from file !", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
      }
    }

  /**
   * s, and the names, font names and colours on both sides, must be non-null. When testName is
   * true, the names must also match after trimming and ignoring case. Both branches then run the
   * same field checks. Most float fields are compared after truncating to hundredths, so 1.234 and
   * 1.239 both become 123 and count as equal.
   */
  public boolean matchesStyle(ParStyle s, boolean testName)
    {
    if (testName==true)
      {
      if (name.trim().toLowerCase().equals(s.name.trim().toLowerCase())==false) return false;
      if (fontName.trim().toLowerCase().equals(s.fontName.trim().toLowerCase())==false) return false;
      if (bold != s.bold) return false;
      if (italic != s.italic) return false;
      if ((int)(spaceAfter*100) != (int)(s.spaceAfter*100)) return false;
      if ((int)(spaceBefore*100) != (int)(s.spaceBefore*100)) return false;
      if (alignment != s.alignment) return false;
      if (color.getRGB() != s.color.getRGB()) return false;
      if (outlineLevel != s.outlineLevel) return false;
      if ((int)(lineSpacing*100) != (int)(s.lineSpacing*100)) return false;
      if (underlined != s.underlined) return false;
      if ((int)(border.width*100) != (int)(s.border.width*100)) return false;
      if (border.sides != s.border.sides) return false;
      // The indents are compared as exact floats, with no hundredths truncation. Values that
      // differ only past the second decimal therefore make the styles differ here.
      if (leftIndent != s.leftIndent) return false;
      if (firstLineIndent != s.firstLineIndent) return false;
      if (tabCount != s.tabCount) return false;
      if (rightIndent != s.rightIndent) return false;
      } 
    else
      {
      if (fontName.trim().toLowerCase().equals(s.fontName.trim().toLowerCase())==false) return false;
      if (bold != s.bold) return false;
      if (italic != s.italic) return false;
      if ((int)(spaceAfter*100) != (int)(s.spaceAfter*100)) return false;
      if ((int)(spaceBefore*100) != (int)(s.spaceBefore*100)) return false;
      if (alignment != s.alignment) return false;
      if (color.getRGB() != s.color.getRGB()) return false;
      if (outlineLevel != s.outlineLevel) return false;
      if ((int)(lineSpacing*100) != (int)(s.lineSpacing*100)) return false;
      if (underlined != s.underlined) return false;
      if ((int)(border.width*100) != (int)(s.border.width*100)) return false;
      if (border.sides != s.border.sides) return false;
      if (leftIndent != s.leftIndent) return false;
      if (firstLineIndent != s.firstLineIndent) return false;
      if (tabCount != s.tabCount) return false;
      if (rightIndent != s.rightIndent) return false;
      }
    // This is reached only when every checked field is equal.
    return true;
    }   
  }
