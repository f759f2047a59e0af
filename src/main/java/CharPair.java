/**
 * Holds a character alongside a short numeric code, with no behaviour.
 */
public class CharPair
{

    public CharPair()
    {
    }

    public char character;
    public short code;
}
