// Stand-in for ExoPlayer's AudioCapabilities: the output's encodings and channels.
package y0;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;

import java.util.Arrays;

public final class d_2 {
  public final int[] encodings;
  public final int maxChannelCount;

  /** From an HDMI audio plug intent; PCM on 8 channels when unplugged. */
  d_2(Intent intent) {
    boolean plugged = intent != null && intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1;
    encodings = plugged ? intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS)
        : new int[] {AudioFormat.ENCODING_PCM_16BIT};
    maxChannelCount = plugged ? intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 8) : 8;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof d_2 && Arrays.equals(encodings, ((d_2) other).encodings)
        && maxChannelCount == ((d_2) other).maxChannelCount;
  }

  @Override
  public int hashCode() {
    return 31 * maxChannelCount + Arrays.hashCode(encodings);
  }
}
