package trackselection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import w0.e0_2;

/** Lists the audio, video and text tracks of a track selector, and applies the one chosen. */
public class TrackSelectionDialog extends DialogFragment {
  private static final String[] TYPE_NAMES = {"", "Audio", "Video", "Text"};

  private h2.c_2 trackSelector;
  private DialogInterface.OnDismissListener onDismissListener;

  /** Whether an audio, video or text renderer (track types 1 to 3) has tracks. */
  public static boolean hasSelectableTracks(h2.c_2 trackSelector) {
    h2.e_2.a_2 info = trackSelector.g();
    return info != null && (info.h(1) != 0 || info.h(2) != 0 || info.h(3) != 0);
  }

  public static TrackSelectionDialog create(
      h2.c_2 trackSelector, DialogInterface.OnDismissListener onDismissListener) {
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
      setShowsDialog(false);
      dismiss();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    h2.e_2.a_2 mappedTrackInfo = trackSelector.g();
    List<String> labels = new ArrayList<>();
    // {track type, track index, or -2 for off}, one for each label.
    List<int[]> choices = new ArrayList<>();
    for (int trackType = 1; trackType <= 3; trackType++) {
      List<e0_2> tracks = mappedTrackInfo.tracks.get(trackType);
      if (tracks.isEmpty()) {
        continue;
      }
      for (int i = 0; i < tracks.size(); i++) {
        labels.add(TYPE_NAMES[trackType] + " " + (i + 1) + ": " + tracks.get(i).sampleMimeType);
        choices.add(new int[] {trackType, i});
      }
      labels.add(TYPE_NAMES[trackType] + ": off");
      choices.add(new int[] {trackType, -2});
    }
    return new AlertDialog.Builder(getActivity())
        .setTitle("Tracks")
        .setItems(labels.toArray(new String[0]), (dialog, which) -> {
          int[] choice = choices.get(which);
          trackSelector.setParameters(trackSelector.v().with(choice[0], choice[1]));
        })
        .create();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    onDismissListener.onDismiss(dialog);
  }
}
