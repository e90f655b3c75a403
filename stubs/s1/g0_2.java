// Stand-in for ExoPlayer's SingleSampleMediaSource: one sample of a known format at a Uri.
package s1;

import android.net.Uri;

import java.util.Collections;

import k2.i_2;
import w0.e0_2;

public final class g0_2 extends k_2 {
  public final Uri uri;

  private g0_2(Uri uri, e0_2 format) {
    super(Collections.singletonList(format));
    this.uri = uri;
  }

  public static final class b_2 {
    public b_2(i_2.a_2 dataSourceFactory) {}

    public g0_2 a(Uri uri, e0_2 format, long durationUs) {
      return new g0_2(uri, format);
    }
  }
}
