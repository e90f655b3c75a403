// Stand-in for ExoPlayer's PlayerView: shows the error message, and the controller on a key.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import l2.h_2;
import w0.l_2;
import w0.o0_2;
import w0.q0_2;
import w0.z0_2;

public class PlayerView extends FrameLayout implements q0_2.a_2 {
  public final TextView errorMessageView;
  private final SubtitleView subtitleView;
  private z0_2 player;
  private o0_2 playbackPreparer;
  private h_2<l_2> errorMessageProvider;
  private b_2.d_2 controllerVisibilityListener;
  private final Runnable hideController = () -> controllerVisibilityListener.e(GONE);

  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    subtitleView = new SubtitleView(context);
    addView(subtitleView);
    errorMessageView = new TextView(context);
    errorMessageView.setVisibility(GONE);
    addView(errorMessageView);
  }

  public void setPlayer(z0_2 player) {
    this.player = player;
    player.L(this);
  }

  @Override
  public void h(boolean playWhenReady, int playbackState) {
    if (playbackState != 1) {
      errorMessageView.setVisibility(GONE);
    }
  }

  @Override
  public void B(l_2 error) {
    errorMessageView.setText(errorMessageProvider.a(error).second);
    errorMessageView.setVisibility(VISIBLE);
  }

  public void setPlaybackPreparer(o0_2 playbackPreparer) {
    this.playbackPreparer = playbackPreparer;
  }

  public void setErrorMessageProvider(h_2<l_2> errorMessageProvider) {
    this.errorMessageProvider = errorMessageProvider;
  }

  public void setControllerVisibilityListener(b_2.d_2 listener) {
    controllerVisibilityListener = listener;
  }

  public SubtitleView getSubtitleView() {
    return subtitleView;
  }

  /** onResume and onPause (A): no video surface here to resume or pause. */
  public void B() {}

  public void A() {}

  /** A key shows the controller for 5 s; media play and pause keys go to the player. */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
    if (down) {
      controllerVisibilityListener.e(VISIBLE);
      removeCallbacks(hideController);
      postDelayed(hideController, 5000);
    }
    boolean playPause = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
    boolean play = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY;
    if (player == null || !playPause && !play && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
      return super.dispatchKeyEvent(event);
    }
    if (down) {
      int state = player.getPlaybackState();
      play |= playPause && (state == 1 || !player.u());
      if (play && state == 1) {
        playbackPreparer.a();
      }
      player.b(play);
    }
    return true;
  }
}
