// Stand-in for ExoPlayer's DefaultTrackSelector: selects each renderer's track by its parameters.
package h2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import w0.e0_2;

public class c_2 extends h2.e_2 {
  private d_2 parameters;

  public c_2(Context context) {
    parameters = new e_2(context).a();
  }

  public d_2 v() {
    return parameters;
  }

  public void setParameters(d_2 parameters) {
    this.parameters = parameters;
    if (g() != null) {
      invalidationListener.run();
    }
  }

  @Override
  protected h_2 selectTracks(a_2 mappedTrackInfo) {
    e0_2[] selected = new e0_2[4];
    for (int type = 1; type < 4; type++) {
      List<e0_2> tracks = mappedTrackInfo.tracks.get(type);
      int choice = parameters.choices[type];
      if (choice >= 0 && choice < tracks.size()) {
        selected[type] = tracks.get(choice);
      } else if (choice != -2) {
        selected[type] = tracks.stream().filter(a_2::isPlayable).findFirst().orElse(null);
      }
    }
    return new h_2(selected);
  }

  public static final class d_2 implements Parcelable {
    /** By track type: -2 the renderer off, a track's index, or else the first playable track. */
    public final int[] choices;

    d_2(int[] choices) {
      this.choices = choices;
    }

    /** These parameters with one renderer's choice changed. */
    public d_2 with(int trackType, int choice) {
      int[] changed = choices.clone();
      changed[trackType] = choice;
      return new d_2(changed);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeIntArray(choices);
    }

    public static final Creator<d_2> CREATOR = new Creator<d_2>() {
      @Override
      public d_2 createFromParcel(Parcel in) {
        return new d_2(in.createIntArray());
      }

      @Override
      public d_2[] newArray(int size) {
        return new d_2[size];
      }
    };
  }

  public static final class e_2 {
    public e_2(Context context) {}

    /** The defaults: each renderer's first playable track. */
    public d_2 a() {
      return new d_2(new int[] {-1, -1, -1, -1});
    }
  }
}
