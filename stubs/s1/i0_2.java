// Stand-in for ExoPlayer's TrackGroupArray: the formats of a prepared source.
package s1;

import java.util.List;

import w0.e0_2;

public final class i0_2 {
  public final List<e0_2> formats;

  public i0_2(List<e0_2> formats) {
    this.formats = formats;
  }
}
