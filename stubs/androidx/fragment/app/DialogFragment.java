// Stand-in for androidx's DialogFragment, on the platform DialogFragment: g shows it.
package androidx.fragment.app;

import android.app.FragmentManager;

public class DialogFragment extends android.app.DialogFragment {
  public void g(FragmentManager manager, String tag) {
    show(manager, tag);
  }
}
