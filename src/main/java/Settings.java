/**
 * A holder whose fields all start fresh per instance; dirty starts false.
 */
public class Settings {
	public String text = new String();
	public boolean dirty;
	public SizeScaler data = new SizeScaler();
	
	public Settings () {
		data = new SizeScaler ();
		text = new String();
	}
}
