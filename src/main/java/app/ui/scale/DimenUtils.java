/*
 * Converts dp to pixels using the system display density.
 */
package app.ui.scale;

import android.content.res.Resources;

public class DimenUtils {
  public static float density = Resources.getSystem().getDisplayMetrics().density;

  public static int dpToPx(float dp) {
    // Adds 0.5 to round to the nearest pixel, so 10dp at density 2.75 gives 27.5 + 0.5, which is
    // 28.
    return (int) (dp * density + 0.5F);
  }
}
