public class Profile {
    public String name = new String();

    /**
     * Selection size value
     */
    public double value;

    /**
     * Regular selection
     */
    public boolean enabled = false;
    /**
     * Frozen enabled or disabled state
     */
    public boolean locked = false;
    /**
     * Selected in the selection profiles list
     */
    public boolean selected = false;

    /**
     * Profile is hidden
     */
    public boolean hidden = false;

    /**
     * Profile cannot be modified
     */
    public boolean readOnly = false;

    /**
     * Compare this profile with another one
     * @param p other profile
     * @return true if both profiles match
     */
    public boolean matches(Profile p) {
        // Values are compared in truncated hundredths, so 1.231 and 1.239 match.
        int i = (int) (this.value * 100);
        int j = (int) (p.value * 100);

        // Names are compared ignoring case and surrounding spaces, and a null name throws
        // NullPointerException.
        if (!this.name.trim().toLowerCase().equals(p.name.trim().toLowerCase()) || i != j || this.enabled != p.enabled || this.locked != p.locked || this.readOnly != p.readOnly || this.hidden != p.hidden || this.selected != p.selected) {
            return false;
        }
        return true;
    }
}
