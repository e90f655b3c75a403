/*
 * Drives PlayerActivity with a real ExoPlayer that streams a generated WAV from a loopback HTTP
 * server, started once for the class. Robolectric's main looper is paused, so play moves its
 * clock, and waitUntil alternates clock steps with real sleeps while the player's own threads
 * load. start builds an activity from the videoId, url and subtitlePath extras and returns once
 * the player has left buffering. The static url and badResponses are shared by all tests, and
 * badResponses lets a test make the next requests fail.
 */
package me.pellefen.pmtvandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
  private static String url;
  /** How many of the next requests get bytes that are no media. */
  private static volatile int badResponses;

  /** Serves 20 s of A-law WAV, which no renderer here plays, so the player's clock is the test's. */
  @BeforeClass
  public static void serveMedia() throws Exception {
    // 8000 one-byte samples a second for 20 seconds gives 160000 data bytes.
    int bytes = 8000 * 20;
    // A 44-byte header: the RIFF size is 36 plus the data bytes, which is the file size less its
    // first 8 bytes; then a 16-byte fmt chunk and the data chunk header.
    byte[] wav = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16)
        .putShort((short) 6).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
        .putShort((short) 8).put("data".getBytes()).putInt(bytes).array();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      // This is a post-decrement: with badResponses at 1, the first request gets no media and
      // lowers it to 0, and later requests get the WAV while the counter keeps falling.
      byte[] body = badResponses-- > 0 ? "no media".getBytes() : wav;
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    // Players of earlier tests may still hold a connection.
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/v1.wav";
  }

  private static ActivityController<PlayerActivity> start(String videoId, String subtitlePath) {
    Intent intent = new Intent().putExtra("videoId", videoId).putExtra("url", url)
        .putExtra("subtitlePath", subtitlePath);
    ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    // Leaving buffering covers both a ready player and a failed load, which ends in idle.
    waitUntil(() -> controller.get().player.getPlaybackState() != Player.STATE_BUFFERING);
    return controller;
  }

  /**
   * The player loads on its own threads, and its playback thread waits on the clock: this moves the
   * clock on in small steps until the condition holds.
   */
  private static void waitUntil(BooleanSupplier condition) {
    // At most 1000 rounds of 10 ms on each clock, about 10 s of real time, before the last check
    // fails.
    for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      play(10);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    assertTrue(condition.getAsBoolean());
  }

  private static void play(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** The clock also moves while an activity is set up. */
  private static void assertPosition(long expectedMs, PlayerActivity activity) {
    assertEquals(expectedMs, activity.player.getCurrentPosition(), 300);
  }

  @Test
  public void playsUrlFromSavedPositionAndSavesItOnStop() throws Exception {
    ActivityController<PlayerActivity> controller = start("v1", null);
    PlayerActivity activity = controller.get();
    assertEquals(Uri.parse(url), activity.mediaSource.getMediaItem().playbackProperties.uri);
    // SubtitleView keeps its caption style in a private field, which is read here to check for
    // opaque light grey text.
    Field style = SubtitleView.class.getDeclaredField("style");
    style.setAccessible(true);
    assertEquals(Color.argb(255, 218, 218, 218),
        ((CaptionStyleCompat) style.get(activity.playerView.getSubtitleView())).foregroundColor);
    assertEquals(Player.STATE_READY, activity.player.getPlaybackState());
    assertTrue(activity.player.getPlayWhenReady());
    play(5000);
    long position = activity.player.getCurrentPosition();
    assertTrue(position >= 5000);
    // Stopping saves the position under the video id.
    controller.stop();
    long saved = activity.preferences.getLong("v1", -1);
    assertEquals(position, saved, 100);
    // A fresh activity for the same id starts near the saved position.
    assertPosition(saved, start("v1", null).get());
  }

  @Test
  public void subtitleTrackIsMergedAndTurnedOffAcrossRebuilds() throws Exception {
    File srt = File.createTempFile("subtitles", ".srt");
    // One cue covers the first 10 s, so a text track exists from the start.
    Files.writeString(srt.toPath(), "1\n00:00:00,000 --> 00:00:10,000\nHello\n");
    ActivityController<PlayerActivity> controller = start("v1", srt.getPath());
    PlayerActivity activity = controller.get();
    assertTrue(activity.mediaSource instanceof MergingMediaSource);
    // A second click while the dialog is up must not open another dialog.
    activity.selectTracksButton.performClick();
    activity.selectTracksButton.performClick();
    play(0);
    assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Rows follow TrackSelectionDialog's order: audio track, audio off, text track, text off;
    // renderers without groups add no rows.
    assertEquals("Text 1: application/x-subrip", dialog.getListView().getAdapter().getItem(2));
    assertNotNull(activity.player.getCurrentTrackSelections().get(2));
    // Row 3 is Text: off, which disables that renderer.
    shadowOf(dialog).clickOnItem(3);
    waitUntil(() -> activity.player.getCurrentTrackSelections().get(2) == null);
    // The dialog's dismissal clears the flag.
    assertFalse(activity.trackDialogShowing);
    // Stopping and starting the activity must keep the text renderer off.
    controller.stop().start();
    waitUntil(() -> activity.player.getPlaybackState() == Player.STATE_READY);
    assertNull(activity.player.getCurrentTrackSelections().get(2));
  }

  @Test
  public void recreationKeepsAutoplayWindowAndPosition() {
    ActivityController<PlayerActivity> controller = start("v1", null);
    play(3000);
    // The player is paused first, so the position holds still and can be compared exactly.
    controller.get().player.setPlayWhenReady(false);
    long position = controller.get().player.getCurrentPosition();
    PlayerActivity recreated = controller.recreate().get();
    waitUntil(() -> recreated.player.getPlaybackState() == Player.STATE_READY);
    assertFalse(recreated.player.getPlayWhenReady());
    assertEquals(position, recreated.player.getCurrentPosition());
    // Exactly one HDMI plug receiver is left, so the replaced instance's receiver was removed.
    assertEquals(1, shadowOf(recreated.getApplication()).getRegisteredReceivers().stream()
        .filter(receiver -> receiver.intentFilter.hasAction(AudioManager.ACTION_HDMI_AUDIO_PLUG)).count());
  }

  @Test
  public void newIntentSavesOldPositionAndPlaysNewVideoFromItsOwn() {
    ActivityController<PlayerActivity> controller = start("v1", null);
    PlayerActivity activity = controller.get();
    // commit writes synchronously, so v2's position is in place before the new intent arrives.
    activity.preferences.edit().putLong("v2", 7000).commit();
    play(2000);
    long position = activity.player.getCurrentPosition();
    // The platform pauses an activity before it gets a new intent, and resumes it after.
    controller.pause().newIntent(new Intent().putExtra("videoId", "v2").putExtra("url", url)).resume();
    assertEquals(position, activity.preferences.getLong("v1", -1), 100);
    waitUntil(() -> activity.player.getPlaybackState() == Player.STATE_READY);
    // v2 starts from its own saved 7000 ms, not from v1's position.
    assertPosition(7000, activity);
  }

  @Test
  public void controlsFollowControllerAndShowWhenPlaybackEnds() {
    PlayerActivity activity = start("v1", null).get();
    // With auto show off, only the key press and the end of playback can show the controls.
    activity.playerView.setControllerAutoShow(false);
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    assertEquals(View.VISIBLE, activity.controlsRoot.getVisibility());
    play(5000);
    // The controller's hide timeout ran out during 5 s without input.
    assertEquals(View.GONE, activity.controlsRoot.getVisibility());
    // Runs past the end of the 20 s file.
    play(20000);
    waitUntil(() -> activity.player.getPlaybackState() == Player.STATE_ENDED);
    assertEquals(View.VISIBLE, activity.controlsRoot.getVisibility());
  }

  @Test
  public void errorShowsMessageAndPlayKeyRetries() {
    badResponses = 1;
    PlayerActivity activity = start("v1", null).get();
    assertEquals(Player.STATE_IDLE, activity.player.getPlaybackState());
    TextView message = activity.findViewById(com.google.android.exoplayer2.ui.R.id.exo_error_message);
    assertEquals("Generic error", message.getText().toString());
    assertEquals(View.VISIBLE, activity.controlsRoot.getVisibility());
    // The play key prepares the failed player again, and this time it loads the real WAV.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
    waitUntil(() -> activity.player.getPlaybackState() == Player.STATE_READY);
  }

  @Test
  public void decoderErrorsGetTheirOwnMessages() {
    // The provider is an inner class, so it needs an outer instance; that activity is never
    // started.
    PlayerActivity.PlayerErrorMessageProvider messages = new PlayerActivity().new PlayerErrorMessageProvider();
    Format format = Format.createSampleFormat(null, "video/avc");
    // A needed secure decoder gives error_no_secure_decoder, no codec info gives error_no_decoder,
    // and a named codec gives error_instantiating_decoder; second holds the message.
    assertEquals("error_no_secure_decoder", messages.getErrorMessage(ExoPlaybackException.createForRenderer(
        new MediaCodecRenderer.DecoderInitializationException(format, null, true, 0))).second);
    assertEquals("error_no_decoder", messages.getErrorMessage(ExoPlaybackException.createForRenderer(
        new MediaCodecRenderer.DecoderInitializationException(format, null, false, 0))).second);
    MediaCodecInfo codec = MediaCodecInfo.newInstance("c", "video/avc", "video/avc", null, false, false, false, false, false);
    assertEquals("error_instantiating_decoder", messages.getErrorMessage(ExoPlaybackException.createForRenderer(
        new MediaCodecRenderer.DecoderInitializationException(format, null, false, codec))).second);
  }

  @Test
  public void unsupportedAudioTrackShowsToast() {
    start("v1", null);
    assertEquals("Unsupported audio", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void hdmiAudioChangeRebuildsPlayerAtSamePosition() {
    PlayerActivity activity = start("v1", null).get();
    SimpleExoPlayer oldPlayer = activity.player;
    play(4000);
    long position = oldPlayer.getCurrentPosition();
    // The plugged-in sink can take AC-3 directly.
    ShadowAudioTrack.addDirectPlaybackSupport(new AudioFormat.Builder().setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
            .setEncoding(AudioFormat.ENCODING_AC3).setSampleRate(48000).build(),
        new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
    // Plug state 1 reports a sink that was just plugged in.
    activity.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1));
    play(0);
    assertNotSame(oldPlayer, activity.player);
    waitUntil(() -> activity.player.getPlaybackState() == Player.STATE_READY);
    // The new player resumes where the old one stopped.
    assertPosition(position, activity);
  }

  @Test
  public void permissionResult() {
    PlayerActivity activity = start("v1", null).get();
    // The player is released first, so only the permission result decides whether a player is
    // built.
    activity.releasePlayer();
    activity.onRequestPermissionsResult(0, new String[0], new int[0]);
    assertNull(activity.player);
    activity.onRequestPermissionsResult(0, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
    assertNotNull(activity.player);
    // A denial shows a toast and finishes the activity.
    activity.onRequestPermissionsResult(0, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
    assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }
}
