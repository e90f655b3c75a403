// Stand-in for ExoPlayer's SimpleExoPlayer: its position advances with SystemClock while it plays.
package w0;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import s1.i0_2;

public class z0_2 implements q0_2 {
  private final h2.e_2 trackSelector;
  private final List<q0_2.a_2> listeners = new ArrayList<>();
  private s1.k_2 mediaSource;
  private i0_2 trackGroups;
  private boolean playWhenReady;
  private int playbackState = 1;
  private int window;
  private long positionMs;
  private long positionSetAtMs;

  private z0_2(h2.e_2 trackSelector) {
    this.trackSelector = trackSelector;
    trackSelector.invalidationListener = this::selectTracks;
  }

  public void L(q0_2.a_2 listener) {
    listeners.add(listener);
  }

  public void v0(l2.k_2 eventLogger) {
    listeners.add(eventLogger);
  }

  public void b(boolean playWhenReady) {
    Y(R());
    this.playWhenReady = playWhenReady;
    setState(playbackState);
  }

  public boolean u() {
    return playWhenReady;
  }

  /** 1 idle, 2 buffering, 3 ready, 4 ended. */
  public int getPlaybackState() {
    return playbackState;
  }

  public void p(int window, long positionMs) {
    this.window = window;
    Y(positionMs);
  }

  public void Y(long positionMs) {
    this.positionMs = positionMs;
    positionSetAtMs = SystemClock.elapsedRealtime();
  }

  /** Maps the formats through the track selector, reports the tracks, then ready. */
  public void B0(s1.k_2 mediaSource, boolean resetPosition, boolean resetState) {
    this.mediaSource = mediaSource;
    if (resetPosition) {
      p(0, 0);
    }
    trackGroups = new i0_2(mediaSource.formats);
    selectTracks();
    setState(3);
  }

  public void C0() {
    Y(R());
    playbackState = 1;
    listeners.clear();
  }

  public long R() {
    boolean advancing = playWhenReady && playbackState == 3;
    return positionMs + (advancing ? SystemClock.elapsedRealtime() - positionSetAtMs : 0);
  }

  public long k() {
    return R();
  }

  public int J() {
    return window;
  }

  public void E0() {
    B0(mediaSource, false, false);
  }

  /** What the engine reports by itself: a failure (idle, then the error) and the end. */
  public void reportError(l_2 error) {
    setState(1);
    for (q0_2.a_2 listener : listeners) {
      listener.B(error);
    }
  }

  public void reportEnded() {
    setState(4);
  }

  private void selectTracks() {
    h2.h_2 selections = trackSelector.select(trackGroups);
    for (q0_2.a_2 listener : listeners) {
      listener.D(trackGroups, selections);
    }
  }

  private void setState(int state) {
    Y(R());
    playbackState = state;
    for (q0_2.a_2 listener : listeners) {
      listener.h(playWhenReady, state);
    }
  }

  public static final class b_2 {
    private h2.e_2 trackSelector;

    public b_2(Context context) {}

    public b_2 b(h2.e_2 trackSelector) {
      this.trackSelector = trackSelector;
      return this;
    }

    public z0_2 a() {
      return new z0_2(trackSelector);
    }
  }
}
