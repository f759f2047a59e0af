public class SizeScaler {
  public double origWidthA = 0.0;
  public double origWidthB = 0.0;
  public double origHeightA = 0.0;
  public double origHeightB = 0.0;

  public float scaledWidthA = 0.0f;
  public float scaledWidthB = 0.0f;
  public float scaledHeightA = 0.0f;
  public float scaledHeightB = 0.0f;

  /**
   * Scales each pair by a ratio, e.g. origWidthA 100, x0w 2, x0h 4 gives 50.
   */
  public void scale(float x0w, float x0h, float yw, float yh) {
    scaledWidthA = (float)(origWidthA*x0w/x0h);
    scaledHeightA = (float)(origHeightA*x0w/x0h);

    scaledWidthB = (float)(origWidthB*yw/yh);
    scaledHeightB = (float)(origHeightB*yw/yh);
  }
}
