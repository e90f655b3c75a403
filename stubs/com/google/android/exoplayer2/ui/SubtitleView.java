// Stand-in for ExoPlayer's SubtitleView: keeps its style; renders no cues.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

public final class SubtitleView extends View {
  public y1.a_2 style;

  public SubtitleView(Context context) {
    super(context);
  }

  /** With no cues rendered, there are no embedded styles to apply. */
  public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {}

  public void setStyle(y1.a_2 style) {
    this.style = style;
  }
}
