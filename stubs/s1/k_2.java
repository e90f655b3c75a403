// Stand-in for ExoPlayer's MediaSource: the formats it is known to hold, without parsing any media.
package s1;

import java.util.List;

import w0.e0_2;

public abstract class k_2 {
  public final List<e0_2> formats;

  k_2(List<e0_2> formats) {
    this.formats = formats;
  }
}
