// Stand-in for ExoPlayer's MergingMediaSource: holds its parts' formats.
package s1;

import java.util.ArrayList;

public final class v_2 extends k_2 {
  public final k_2[] parts;

  public v_2(k_2... parts) {
    super(new ArrayList<>());
    this.parts = parts;
    for (k_2 part : parts) {
      formats.addAll(part.formats);
    }
  }
}
