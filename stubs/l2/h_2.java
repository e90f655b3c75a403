// Stand-in for ExoPlayer's ErrorMessageProvider: a message for an error.
package l2;

import android.util.Pair;

public interface h_2<T extends Throwable> {
  Pair<Integer, String> a(T throwable);
}
