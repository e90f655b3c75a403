package me.pellefen.pmtvandroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void launchStartsPlayerWithItsExtrasAndOtherMethodsAreNotImplemented() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
    String channel = "samples.flutter.dev/launchplayer";
    Map<String, String> arguments = Map.of("videoId", "v1", "url", "u1", "subtitlePath", "s1");
    boolean[] notImplemented = new boolean[1];
    dart.send(channel, new MethodCall("launch", arguments), () -> notImplemented[0] = true);

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("v1", started.getStringExtra("videoId"));
    assertEquals("u1", started.getStringExtra("url"));
    assertEquals("s1", started.getStringExtra("subtitlePath"));
    assertFalse(notImplemented[0]);

    dart.send(channel, new MethodCall("stop", arguments), () -> notImplemented[0] = true);
    assertTrue(notImplemented[0]);
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
