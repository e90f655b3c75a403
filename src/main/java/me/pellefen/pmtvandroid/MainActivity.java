/*
 * Exposes a Flutter method channel whose "launch" call opens PlayerActivity with the video id,
 * stream URL and subtitle path passed in from Dart.
 */
package me.pellefen.pmtvandroid;

import android.content.Intent;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MainActivity extends FlutterActivity {
    public final String channelName = "samples.flutter.dev/launchplayer";

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), channelName).setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                if ("launch".equals(methodCall.method)) {
                    // Missing arguments come back as null and are passed on as null extras.
                    // PlayerActivity treats a null subtitlePath as no subtitles.
                    String videoId = methodCall.argument("videoId");
                    String videoUrl = methodCall.argument("url");
                    String pathToSubFile = methodCall.argument("subtitlePath");
                    Intent playerIntent = new Intent(MainActivity.this, PlayerActivity.class);
                    playerIntent.putExtra("videoId", videoId);
                    playerIntent.putExtra("url", videoUrl);
                    playerIntent.putExtra("subtitlePath", pathToSubFile);
                    startActivity(playerIntent);
                    // Success is reported as soon as the activity start is requested, not when
                    // playback begins.
                    result.success(null);
                    return;
                }
                // Any other method name is answered as not implemented.
                result.notImplemented();
            }
        });
    }
}
