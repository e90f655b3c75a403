// Stand-in for ExoPlayer's CaptionStyleCompat: subtitle style; only the text colour is kept.
package y1;

import android.graphics.Typeface;

public final class a_2 {
  public final int foregroundColor;

  public a_2(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
      Typeface typeface) {
    this.foregroundColor = foregroundColor;
  }
}
