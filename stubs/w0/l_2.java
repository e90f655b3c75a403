// Stand-in for ExoPlayer's ExoPlaybackException: b is the type (0 source, 1 renderer, 2 unexpected).
package w0;

import java.io.IOException;

public final class l_2 extends Exception {
  public final int b;

  public l_2(int type, Throwable cause) {
    super(cause);
    b = type;
  }

  public Exception e() {
    return (Exception) getCause();
  }

  public IOException f() {
    return (IOException) getCause();
  }
}
