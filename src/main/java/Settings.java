/**
 * Public holder for a path, a dirty flag and a SizeScaler.
 */
public class Settings {
	public String path = new String();
	public boolean dirty;
	public SizeScaler data = new SizeScaler();
	
	public Settings () {
		data = new SizeScaler ();
		path = new String();
	}
}
