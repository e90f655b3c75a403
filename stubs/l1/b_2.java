// Stand-in for ExoPlayer's MediaCodecRenderer, holding its DecoderInitializationException (a_2).
package l1;

public abstract class b_2 {
  public static final class a_2 extends Exception {
    /** The decoder's name; null when none was found. */
    public final String d;
    /** Whether a secure decoder was required. */
    public final boolean c;

    public a_2(String decoderName, boolean secureDecoderRequired, Throwable cause) {
      super(cause);
      d = decoderName;
      c = secureDecoderRequired;
    }
  }
}
