package app.ui.scale;

public class DimenUtils {
  public static float density = 1.0F;

  /**
   * Rounds half up for non-negative input: 2.5 dp at density 3.0 gives 7.5 + 0.5 = 8 px.
   */
  public static int dpToPx(float dp) {
    return (int) (dp * density + 0.5F);
  }
}
