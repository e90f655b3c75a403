/*
 * Shows a list built from the track selector's current mapped track info: one row per track of
 * each audio, video or text renderer, then an off row for that renderer, and a tapped row rewrites
 * the selector's parameters. create puts the selector and dismiss listener in plain fields, not in
 * the arguments Bundle, so an instance that the system recreates has neither and closes itself in
 * onCreate. hasSelectableTracks lets a caller check before showing it.
 */
package trackselection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;

import java.util.ArrayList;
import java.util.List;

/** Lists the audio, video and text tracks of a track selector, and applies the one chosen. */
public class TrackSelectionDialog extends DialogFragment {
  /**
   * Indexed by ExoPlayer's track type constants, audio 1, video 2 and text 3; onCreateDialog skips
   * higher types, which keeps the index in range.
   */
  private static final String[] TYPE_NAMES = {"", "Audio", "Video", "Text"};

  private DefaultTrackSelector trackSelector;
  private DialogInterface.OnDismissListener onDismissListener;

  /** Whether an audio, video or text renderer has tracks. */
  public static boolean hasSelectableTracks(DefaultTrackSelector trackSelector) {
    // This is null until the selector has mapped tracks for some media, and that case gives false.
    MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
    return info != null
        && (info.getTypeSupport(C.TRACK_TYPE_AUDIO) != MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS
            || info.getTypeSupport(C.TRACK_TYPE_VIDEO) != MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS
            || info.getTypeSupport(C.TRACK_TYPE_TEXT) != MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
  }

  public static TrackSelectionDialog create(
      DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener) {
    TrackSelectionDialog dialog = new TrackSelectionDialog();
    dialog.trackSelector = trackSelector;
    dialog.onDismissListener = onDismissListener;
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restored by the system after a recreation, it has no selector, and closes.
    if (trackSelector == null) {
      // Turning the dialog off first keeps onCreateDialog, which reads trackSelector, from
      // running.
      setShowsDialog(false);
      dismiss();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
    List<String> labels = new ArrayList<>();
    // {renderer index, group index, track index}, or a group index of -1 for off, one per label.
    List<int[]> choices = new ArrayList<>();
    for (int renderer = 0; renderer < mappedTrackInfo.getRendererCount(); renderer++) {
      int trackType = mappedTrackInfo.getRendererType(renderer);
      TrackGroupArray groups = mappedTrackInfo.getTrackGroups(renderer);
      // Metadata and other higher types, and renderers with no groups, get no rows, not even an
      // off row.
      if (trackType > C.TRACK_TYPE_TEXT || groups.length == 0) {
        continue;
      }
      // Tracks are numbered from 1 across all groups of one renderer, so an audio renderer with
      // groups of one and two tracks gives Audio 1 to Audio 3, then Audio: off.
      int number = 0;
      for (int group = 0; group < groups.length; group++) {
        for (int track = 0; track < groups.get(group).length; track++) {
          labels.add(TYPE_NAMES[trackType] + " " + ++number + ": "
              + groups.get(group).getFormat(track).sampleMimeType);
          choices.add(new int[] {renderer, group, track});
        }
      }
      labels.add(TYPE_NAMES[trackType] + ": off");
      choices.add(new int[] {renderer, -1, 0});
    }
    return new AlertDialog.Builder(getActivity())
        .setTitle("Tracks")
        .setItems(labels.toArray(new String[0]), (dialog, which) -> {
          int[] choice = choices.get(which);
          DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters()
              .setRendererDisabled(choice[0], choice[1] == -1);
          if (choice[1] != -1) {
            parameters.setSelectionOverride(choice[0], mappedTrackInfo.getTrackGroups(choice[0]),
                new DefaultTrackSelector.SelectionOverride(choice[1], choice[2]));
          }
          trackSelector.setParameters(parameters);
        })
        .create();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Every dismissal, whether by back or after a row tap, reaches the listener given to create.
    onDismissListener.onDismiss(dialog);
  }
}
