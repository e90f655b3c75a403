// Stand-in for ExoPlayer's CaptionStyleCompat: the colours, edge and typeface of subtitles.
package y1;

import android.graphics.Typeface;

public final class a_2 {
  public final int foregroundColor, backgroundColor, windowColor, edgeType, edgeColor;
  public final Typeface typeface;

  public a_2(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
      Typeface typeface) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.windowColor = windowColor;
    this.edgeType = edgeType;
    this.edgeColor = edgeColor;
    this.typeface = typeface;
  }
}
