// Stand-in for ExoPlayer's ProgressiveMediaSource: keeps its Uri.
package s1;

import android.net.Uri;

import java.util.Collections;

import k2.i_2;

public final class z_2 extends k_2 {
  public final Uri uri;

  private z_2(Uri uri) {
    super(Collections.emptyList());
    this.uri = uri;
  }

  public static final class a_2 {
    public a_2(i_2.a_2 dataSourceFactory) {}

    public z_2 a(Uri uri) {
      return new z_2(uri);
    }
  }
}
