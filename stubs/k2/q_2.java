// Stand-in for ExoPlayer's DefaultDataSourceFactory: reads nothing.
package k2;

import android.content.Context;

public final class q_2 implements i_2.a_2 {
  public q_2(Context context, String userAgent) {}
}
