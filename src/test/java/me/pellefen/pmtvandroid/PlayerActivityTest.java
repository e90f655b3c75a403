package me.pellefen.pmtvandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
  private static final String URL = "https://example.com/v1.mp4";

  private static ActivityController<PlayerActivity> start(String videoId, String subtitlePath) {
    Intent intent = new Intent().putExtra("videoId", videoId).putExtra("url", URL)
        .putExtra("subtitlePath", subtitlePath);
    return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
  }

  /** Robolectric's clock moves 15 ms in a setup. */
  private static void assertPosition(long expectedMs, PlayerActivity activity) {
    assertEquals(expectedMs, activity.player.R(), 40);
  }

  private static void play(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  @Test
  public void playsUrlFromSavedPositionAndSavesItOnStop() {
    ActivityController<PlayerActivity> controller = start("v1", null);
    PlayerActivity activity = controller.get();
    assertEquals(Uri.parse(URL), ((s1.z_2) activity.mediaSource).uri);
    assertTrue(activity.player.u());
    assertPosition(0, activity);
    assertFalse(activity.selectTracksButton.isEnabled());
    assertEquals(Color.argb(255, 218, 218, 218), activity.playerView.getSubtitleView().style.foregroundColor);
    play(5000);
    controller.stop();
    assertPosition(5000, start("v1", null).get());
  }

  @Test
  public void subtitleTrackIsMergedAndTurnedOffAcrossRebuilds() {
    ActivityController<PlayerActivity> controller = start("v1", "/s/v1.srt");
    PlayerActivity activity = controller.get();
    s1.g0_2 subtitles = (s1.g0_2) ((s1.v_2) activity.mediaSource).parts[1];
    assertEquals("/s/v1.srt", subtitles.uri.getPath());
    h2.h_2[] selections = new h2.h_2[1];
    activity.player.L(new w0.q0_2.a_2() {
      @Override
      public void D(s1.i0_2 trackGroups, h2.h_2 trackSelections) {
        selections[0] = trackSelections;
      }
    });
    activity.selectTracksButton.performClick();
    activity.selectTracksButton.performClick();
    play(0);
    assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Text 1: application/x-subrip", dialog.getListView().getAdapter().getItem(0));
    shadowOf(dialog).clickOnItem(1);
    play(0);
    assertFalse(activity.trackDialogShowing);
    assertNull(selections[0].selected[3]);
    controller.stop().start();
    assertEquals(-2, activity.trackSelector.v().choices[3]);
  }

  @Test
  public void recreationKeepsAutoplayWindowAndPosition() {
    ActivityController<PlayerActivity> controller = start("v1", null);
    play(3000);
    controller.get().player.b(false);
    PlayerActivity recreated = controller.recreate().get();
    assertFalse(recreated.player.u());
    assertPosition(3000, recreated);
    assertEquals(1, shadowOf(recreated.getApplication()).getRegisteredReceivers().size());
  }

  @Test
  public void newIntentSavesOldPositionAndPlaysNewVideoFromItsOwn() {
    ActivityController<PlayerActivity> controller = start("v1", null);
    PlayerActivity activity = controller.get();
    activity.preferences.edit().putLong("v2", 7000).commit();
    play(2000);
    // The platform pauses an activity before it gets a new intent, and resumes it after.
    controller.pause().newIntent(new Intent().putExtra("videoId", "v2").putExtra("url", URL)).resume();
    assertEquals(2000, activity.preferences.getLong("v1", -1), 40);
    assertPosition(7000, activity);
  }

  @Test
  public void controlsFollowControllerAndShowWhenPlaybackEnds() {
    PlayerActivity activity = start("v1", null).get();
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    assertEquals(View.VISIBLE, activity.controlsRoot.getVisibility());
    play(5000);
    assertEquals(View.GONE, activity.controlsRoot.getVisibility());
    activity.player.reportEnded();
    assertEquals(View.VISIBLE, activity.controlsRoot.getVisibility());
  }

  @Test
  public void errorShowsMessageAndPlayKeyRetries() {
    PlayerActivity activity = start("v1", null).get();
    activity.player.reportError(new w0.l_2(1, new l1.b_2.a_2(null, false, new l1.h_2.c_2(null))));
    assertEquals("Error querying decoders", activity.playerView.errorMessageView.getText().toString());
    assertEquals(View.VISIBLE, activity.controlsRoot.getVisibility());
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
    assertEquals(3, activity.player.getPlaybackState());
  }

  @Test
  public void unsupportedVideoTrackShowsToast() {
    PlayerActivity activity = start("v1", null).get();
    w0.e0_2 video = w0.e0_2.v(null, "video/x-unknown", 0, null);
    activity.player.B0(new s1.g0_2.b_2(null).a(Uri.EMPTY, video, 0), false, false);
    assertEquals("Unsupported video", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void hdmiAudioChangeRebuildsPlayerAtSamePosition() {
    PlayerActivity activity = start("v1", null).get();
    w0.z0_2 oldPlayer = activity.player;
    play(4000);
    activity.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG)
        .putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1).putExtra(AudioManager.EXTRA_ENCODINGS, new int[] {5}));
    play(0);
    assertNotSame(oldPlayer, activity.player);
    assertPosition(4000, activity);
  }

  @Test
  public void permissionResult() {
    PlayerActivity activity = start("v1", null).get();
    activity.releasePlayer();
    activity.onRequestPermissionsResult(0, new String[0], new int[0]);
    assertNull(activity.player);
    activity.onRequestPermissionsResult(0, new String[0], new int[] {0});
    assertNotNull(activity.player);
    activity.onRequestPermissionsResult(0, new String[0], new int[] {-1});
    assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }
}
