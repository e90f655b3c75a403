/*
 * Starts MainActivity under Robolectric and plays the Dart side by sending method calls straight
 * to its launchplayer channel. launch must start PlayerActivity with the three arguments as extras
 * and answer success, while any other method answers notImplemented and starts nothing.
 */
package me.pellefen.pmtvandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Keeps only the kind of the latest reply, so each send is checked before the next one.
   */
  static class Reply implements MethodChannel.Result {
    String sent;
    public void success(Object result) { sent = "success"; }
    public void notImplemented() { sent = "notImplemented"; }
  }

  @Test
  public void launchStartsPlayerAndAnswersAndOtherMethodsAreNotImplemented() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
    String channel = "samples.flutter.dev/launchplayer";
    Map<String, String> arguments = Map.of("videoId", "v1", "url", "u1", "subtitlePath", "s1");
    Reply reply = new Reply();
    // The stub executor calls the registered handler at once, so the reply is set when send
    // returns.
    dart.send(channel, new MethodCall("launch", arguments), reply);

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("v1", started.getStringExtra("videoId"));
    assertEquals("u1", started.getStringExtra("url"));
    assertEquals("s1", started.getStringExtra("subtitlePath"));
    assertEquals("success", reply.sent);

    dart.send(channel, new MethodCall("stop", arguments), reply);
    assertEquals("notImplemented", reply.sent);
    // The launch intent was already taken above, so null means stop started nothing.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
