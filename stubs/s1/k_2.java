// Stand-in for ExoPlayer's MediaSource: the formats it holds; it parses no media.
package s1;

import java.util.List;

import w0.e0_2;

public abstract class k_2 {
  public final List<e0_2> formats;

  k_2(List<e0_2> formats) {
    this.formats = formats;
  }
}
