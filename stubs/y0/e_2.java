// Stand-in for ExoPlayer's AudioCapabilitiesReceiver: reports HDMI audio changes.
package y0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class e_2 {
  private final Context context;
  private final d_2 listener;
  private y0.d_2 audioCapabilities;

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      y0.d_2 capabilities = new y0.d_2(intent);
      if (!capabilities.equals(audioCapabilities)) {
        audioCapabilities = capabilities;
        listener.g(capabilities);
      }
    }
  };

  public e_2(Context context, d_2 listener) {
    this.context = context;
    this.listener = listener;
  }

  public y0.d_2 d() {
    audioCapabilities = new y0.d_2(
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)));
    return audioCapabilities;
  }

  public void e() {
    context.unregisterReceiver(receiver);
  }

  public interface d_2 {
    void g(y0.d_2 audioCapabilities);
  }
}
