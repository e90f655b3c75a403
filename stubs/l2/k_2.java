// Stand-in for ExoPlayer's EventLogger: logs the player's states with android.util.Log.
package l2;

import android.util.Log;

import h2.e_2;
import w0.q0_2;

public class k_2 implements q0_2.a_2 {
  private static final String TAG = "EventLogger";

  public k_2(e_2 trackSelector) {}

  @Override
  public void h(boolean playWhenReady, int playbackState) {
    Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
  }
}
