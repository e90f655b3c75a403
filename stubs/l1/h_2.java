// Stand-in for ExoPlayer's MediaCodecUtil, holding its DecoderQueryException (c_2).
package l1;

public final class h_2 {
  public static final class c_2 extends Exception {
    public c_2(Throwable cause) {
      super(cause);
    }
  }
}
