// Stand-in for ExoPlayer's PlaybackPreparer: a() prepares the player again.
package w0;

public interface o0_2 {
  void a();
}
