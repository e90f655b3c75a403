// Stand-in for ExoPlayer's Player, holding its EventListener (a_2).
package w0;

public interface q0_2 {
  interface a_2 {
    default void h(boolean playWhenReady, int playbackState) {}

    default void B(l_2 error) {}

    default void D(s1.i0_2 trackGroups, h2.h_2 trackSelections) {}
  }
}
