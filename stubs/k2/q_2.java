// Stand-in for ExoPlayer's DefaultDataSourceFactory: reads nothing, so it needs none of its settings.
package k2;

import android.content.Context;

public final class q_2 implements i_2.a_2 {
  public q_2(Context context, String userAgent) {}
}
