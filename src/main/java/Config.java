/**
 * Holds a mode byte picked from nine package-level constants (TYPE_1 by default), a paragraph
 * style number starting at 0, and a SizeScaler settings object, which the constructor creates
 * again.
 */
public class Config
{
	
	// =============================================================
	// Fields
	// =============================================================
	static final byte TYPE_1 = 1;
	static final byte TYPE_2 = 2;
	static final byte TYPE_3 = 3;
	static final byte TYPE_4 = 4;
	static final byte TYPE_5 = 5;
	static final byte TYPE_6 = 6;
	static final byte TYPE_7 = 7;
	static final byte TYPE_8 = 8;
	static final byte TYPE_9 = 9;

	public byte mode = TYPE_1;
	public int paragraphStyle = 0;
	public SizeScaler settings = new SizeScaler();


	public Config(){
	settings = new SizeScaler();
	}
}
