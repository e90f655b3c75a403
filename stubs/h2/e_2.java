// Stand-in for ExoPlayer's MappingTrackSelector: maps formats to renderers.
package h2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import s1.i0_2;
import w0.e0_2;

public abstract class e_2 {
  /** Set by the player: selects again when the parameters change. */
  public Runnable invalidationListener;
  private a_2 mappedTrackInfo;

  public a_2 g() {
    return mappedTrackInfo;
  }

  /** On prepare: maps the formats, then selects. */
  public h_2 select(i0_2 trackGroups) {
    mappedTrackInfo = new a_2(trackGroups.formats);
    return selectTracks(mappedTrackInfo);
  }

  protected abstract h_2 selectTracks(a_2 mappedTrackInfo);

  public static final class a_2 {
    private static final List<String> PLAYABLE = Arrays.asList("video/avc", "video/hevc",
        "audio/mp4a-latm", "audio/mpeg", "application/x-subrip", "text/vtt");

    /** The tracks of each renderer, by track type: 1 audio, 2 video, 3 text. */
    public final List<List<e0_2>> tracks = new ArrayList<>();

    a_2(List<e0_2> formats) {
      for (int type = 0; type < 4; type++) {
        tracks.add(new ArrayList<>());
      }
      for (e0_2 format : formats) {
        String mimeType = format.sampleMimeType;
        int type = mimeType.startsWith("audio/") ? 1 : mimeType.startsWith("video/") ? 2
            : mimeType.startsWith("text/") || mimeType.equals("application/x-subrip") ? 3 : 0;
        tracks.get(type).add(format);
      }
    }

    static boolean isPlayable(e0_2 format) {
      return PLAYABLE.contains(format.sampleMimeType);
    }

    /** 0 when the renderer has no tracks, 1 when it has only unsupported ones, 3 when one plays. */
    public int h(int trackType) {
      List<e0_2> rendererTracks = tracks.get(trackType);
      if (rendererTracks.isEmpty()) {
        return 0;
      }
      return rendererTracks.stream().anyMatch(a_2::isPlayable) ? 3 : 1;
    }
  }
}
