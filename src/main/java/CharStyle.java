import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

/**
 * Character style with a fixed binary layout, written by writeTo for write and writeToFile and
 * read back by read. The field order in writeTo and read must stay identical.
 */
public class CharStyle
  {
  public String name, fontName;
  public float fontSize, lineSpacing;
  public float spacingX, spacingY;
  public boolean bold;
  public byte alignment;
  public Color color;
  
  /**
   * With a null document the name and font stay empty and the sizes stay 0. Otherwise the name
   * counts the existing character styles, so 3 styles gives "CharStyle3".
   */
  public CharStyle(MaketDocument d)
    {
    name = new String();  fontName = new String();
    spacingX = 100;  spacingY = 100;
    if (d != null)
      {
      name = "CharStyle" + Integer.toString(d.characterStyles.size());
      fontName = d.fontName;
      fontSize = (float) d.fontSize;
      lineSpacing = (float) d.leading;
      }
    bold = false;
    color = Color.black;
    alignment = 0;
    }
  
  /**
   * Lengths are counted in chars, and writeChars writes two bytes per char to match readChar in
   * read. Float fields are stored as truncated hundredths. On an IOException a dialog is shown and
   * false is returned.
   */
  public boolean write(DataOutputStream dout)
    {
    return writeTo(dout);
    }

  /**
   * Writes the same bytes as write, so that read can read either.
   */
  public boolean writeToFile(RandomAccessFile dout)
    {
    return writeTo(dout);
    }

  private boolean writeTo(DataOutput dout)
    {
    try
      {
      int version = 1;
      dout.writeByte('a');  dout.writeByte('m');  dout.writeByte('7');  
      dout.writeInt(version);
      dout.writeInt(name.length());  dout.writeChars(name);
      dout.writeInt(fontName.length());  dout.writeChars(fontName);
      dout.writeInt((int)(fontSize*100));
      dout.writeInt((int)(lineSpacing*100));
      dout.writeBoolean(bold);
      dout.writeByte(alignment);
      dout.writeInt(color.getRGB());
      dout.writeInt((int)(spacingX*100));
      dout.writeInt((int)(spacingY*100));
      return true;
      }
    catch (IOException ioe)
      {
      JOptionPane.showMessageDialog(null, "Cannot write to file!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
      }
    }
  
  /**
   * A wrong header returns false without closing the stream. Any other failure while reading
   * closes the stream and returns false.
   */
  public boolean read(DataInputStream din)
    {
    char ch;
    int len=0;
    
    try
      {
      try
        {
        // header: magic bytes "am7" followed by the format version
        char ch1 =(char) din.readByte();
        char ch2= (char)din.readByte();
        char ch3= (char)din.readByte();
        if(ch1!='a' || ch2!='m' || ch3!='7') return false;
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
        fontSize = (float) BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN).doubleValue();
        lineSpacing = (float) BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN).doubleValue();
        bold = din.readBoolean();
        alignment = din.readByte();
        color = new Color(din.readInt());
        spacingX = (float) BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN).doubleValue();
        spacingY = (float) BigDecimal.valueOf((float) din.readInt() / 100).setScale(2,BigDecimal.ROUND_HALF_DOWN).doubleValue();
        
        return true;
        }
      catch (Exception e)
        {
        din.close();
        din = null;
        System.out.print("Open charstyle" + e + "\n");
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
   * Name and font compare trimmed and case-insensitive, and the name is compared only when
   * testName is true. Scaled fields compare by truncated hundredths.
   */
  public boolean matches(CharStyle s, boolean testName)
    {
    if (testName==true)
      {
      if (name.trim().toLowerCase().equals(s.name.trim().toLowerCase())==false) return false;
      }
    if (fontName.trim().toLowerCase().equals(s.fontName.trim().toLowerCase())==false) return false;
    if ((int)(fontSize*100) != (int)(s.fontSize*100)) return false;
    if ((int)(lineSpacing*100) != (int)(s.lineSpacing*100)) return false;
    if (bold != s.bold) return false;
    if (alignment != s.alignment) return false;
    if (color.getRGB() != s.color.getRGB()) return false;
    if ((int)(spacingX*100) != (int)(s.spacingX*100)) return false;
    if ((int)(spacingY*100) != (int)(s.spacingY*100)) return false;
    return true;
    }   
  }
