// Stand-in for ExoPlayer's TrackSelectionArray: the format selected per track type.
package h2;

import w0.e0_2;

public final class h_2 {
  public final e0_2[] selected;

  public h_2(e0_2[] selected) {
    this.selected = selected;
  }
}
