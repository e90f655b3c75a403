// Stand-in for ExoPlayer's Util: a is the device's SDK level.
package l2;

import android.os.Build;

public final class k0_2 {
  public static final int a = Build.VERSION.SDK_INT;
}
