/**
 *  Option entry
 */
public class Option {
    /**
     *  label
     */
    public String label = new String("");
    /**
     *  kind
     */
    public byte kind = 0;
    /**
     *  value
     */
    public String optionValue = new String("");
}
