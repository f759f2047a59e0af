/*
 * Represents a named set of document items (groups, pages, materials and layout blocks) with a
 * list of label, kind and value attributes, and stores it as a binary record. write emits a
 * three-byte header, the id and display name, the attributes, a version byte, then each item as a
 * type code and that item's uuid. read consumes the same fields in the same order and resolves
 * each stored id through the owner's findByName. Type codes 1 to 4 select Group, Page, Material
 * and LayoutBlock, and decide which field of the item is pointed back at this union.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.Vector;

public class Union
{

    /**
     * A new union gets a random UUID string as its stored id and a display name from the owner's
     * message table, which replaces the placeholder.
     */
    public Union(MaketDocument maketdocument)
    {
        displayName = "Unknown";
        dirty = false;
        items = new Vector();
        itemTypes = new Vector();
        attributes = new Vector();
        owner = maketdocument;
        name = UUID.randomUUID().toString();
        displayName = owner.mainWindow.messages.getString("NewUnion");
    }

    /**
     * Writes this union as one record. With a non-null vector, it writes only if the vector
     * contains this union; otherwise it returns true having written nothing. An IOException yields
     * false.
     */
    public boolean write(DataOutputStream dataoutputstream, Vector vector)
    {
        boolean flag = true;
        try
        {
            // with a filter given, only unions contained in it are written
            if(vector != null)
            {
                boolean flag1 = true;
                int i1 = vector.indexOf(this);
                if(i1 != -1)
                    flag1 = false;
                if(flag1)
                    return true;
            }
            // record header "amu"
            dataoutputstream.writeByte(97);
            dataoutputstream.writeByte(109);
            dataoutputstream.writeByte(117);
            // Every string is stored as an int length followed by that many two-byte chars from
            // writeChars, and read mirrors this with readChar.
            dataoutputstream.writeInt(name.length());
            dataoutputstream.writeChars(name);
            dataoutputstream.writeInt(displayName.length());
            dataoutputstream.writeChars(displayName);
            dataoutputstream.writeInt(attributes.size());
            for(int j = 0; j < attributes.size(); j++)
            {
                Option option = (Option)attributes.elementAt(j);
                String s = option.label;
                dataoutputstream.writeInt(s.length());
                dataoutputstream.writeChars(s);
                dataoutputstream.writeByte(option.kind);
                String s1 = option.optionValue;
                dataoutputstream.writeInt(s1.length());
                dataoutputstream.writeChars(s1);
            }

            dataoutputstream.writeByte(version);
            dataoutputstream.writeInt(items.size());
            for(int k = 0; k < items.size(); k++)
            {
                int l;
                // Each item is written as its type code followed by the item's uuid; a code
                // outside 1 to 4 writes an empty id.
                dataoutputstream.writeInt(l = ((Integer)itemTypes.elementAt(k)).intValue());
                String s2 = "";
                if(l == 1)
                    s2 = ((Group)items.elementAt(k)).uuid;
                if(l == 2)
                    s2 = ((Page)items.elementAt(k)).uuid;
                if(l == 3)
                    s2 = ((Material)items.elementAt(k)).uuid;
                if(l == 4)
                    s2 = ((LayoutBlock)items.elementAt(k)).uuid;
                dataoutputstream.writeInt(s2.length());
                dataoutputstream.writeChars(s2);
            }

        }
        catch(IOException _ex)
        {
            return false;
        }
        return flag;
    }

    /**
     * Reads a record written by write, in the same field order, returning false on a header
     * mismatch or any failure. Attributes are replaced as they are read, but items and itemTypes
     * only after the version byte, so a failure partway leaves the fields already read in place.
     */
    public boolean read(DataInputStream datainputstream)
    {
        boolean flag = true;
        try
        {
            try
            {
                char c = (char)datainputstream.readByte();
                char c1 = (char)datainputstream.readByte();
                char c2 = (char)datainputstream.readByte();
                // A mismatch returns false with the three header bytes already consumed.
                if(c != 'a' || c1 != 'm' || c2 != 'u')
                    return false;
                int i1 = datainputstream.readInt();
                name = "";
                for(int i = 0; i < i1; i++)
                {
                    char c5 = datainputstream.readChar();
                    name += c5;
                }

                int j1 = datainputstream.readInt();
                displayName = "";
                for(int j = 0; j < j1; j++)
                {
                    char c6 = datainputstream.readChar();
                    displayName += c6;
                }

                attributes.clear();
                int k1 = datainputstream.readInt();
                for(int k = 0; k < k1; k++)
                {
                    Option option = new Option();
                    int l1 = datainputstream.readInt();
                    option.label = new String("");
                    for(int l = 0; l < l1; l++)
                    {
                        char c7 = datainputstream.readChar();
                        option.label += c7;
                    }

                    option.kind = datainputstream.readByte();
                    int i2 = datainputstream.readInt();
                    option.optionValue = new String("");
                    for(int i3 = 0; i3 < i2; i3++)
                    {
                        char c8 = datainputstream.readChar();
                        option.optionValue += c8;
                    }

                    attributes.add(option);
                }

                version = (byte)datainputstream.readByte();
                items.clear();
                itemTypes.clear();
                int j2 = datainputstream.readInt();
                for(int j3 = 0; j3 < j2; j3++)
                {
                    int k2;
                    // itemTypes and items grow together, so index j3 refers to the same item in
                    // both.
                    itemTypes.add(new Integer(k2 = datainputstream.readInt()));
                    int k3 = datainputstream.readInt();
                    String s = "";
                    for(int k = 0; k < k3; k++)
                    {
                        char c9 = datainputstream.readChar();
                        s += c9;
                    }

                    // items are stored by id and linked back to this union
                    Object obj = owner.findByName(s);
                    items.add(obj);
                    if(k2 == 1)
                        ((Group)obj).marker = this;
                    if(k2 == 2)
                        ((Page)obj).clipArea = this;
                    if(k2 == 3)
                        ((Material)obj).owner = this;
                    if(k2 == 4)
                        ((LayoutBlock)obj).settings = this;
                }

            }
            catch(Exception exception)
            {
                // Any other failure, such as a cast error when an item's type code does not match
                // its class, closes the stream and returns false. An IOException from close falls
                // to the outer handler, which also returns false.
                datainputstream.close();
                datainputstream = null;
                System.out.print("Open union" + exception + "\n");
                return false;
            }
        }
        catch(IOException _ex)
        {
            return false;
        }
        return flag;
    }

    /**
     * Empties both parallel lists together so their indexes stay aligned; attributes are kept.
     */
    public void clearItems()
    {
        items.clear();
        itemTypes.clear();
    }

    public String name;
    public String displayName;
    /**
     * Written between the attributes and the items; it stays 0 unless read sets it.
     */
    public byte version;
    public Vector attributes;
    /**
     * Parallel to itemTypes: entry k of one belongs with entry k of the other.
     */
    public Vector items;
    public Vector itemTypes;
    public MaketDocument owner;
    public boolean dirty;
}
