/**
 * Converts four margin values by two ratios: left and right are multiplied by x0w/x0h, top and
 * bottom by yw/yh, and the results are stored as floats.
 */
public class SizeScaler {
  public double leftMm = 0.0;
  public double topMm = 0.0;
  public double rightMm = 0.0;
  public double bottomMm = 0.0;

  public float scaledLeft = 0.0f;
  public float scaledTop = 0.0f;
  public float scaledRight = 0.0f;
  public float scaledBottom = 0.0f;

  /**
   * Scales each pair by a ratio, e.g. leftMm 100, x0w 2, x0h 4 gives 50.
   */
  public void scale(float x0w, float x0h, float yw, float yh) {
    scaledLeft = (float)(leftMm*x0w/x0h);
    scaledRight = (float)(rightMm*x0w/x0h);

    scaledTop = (float)(topMm*yw/yh);
    scaledBottom = (float)(bottomMm*yw/yh);
  }
}
