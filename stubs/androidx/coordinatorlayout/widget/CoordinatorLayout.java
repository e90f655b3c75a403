// Stand-in for androidx's CoordinatorLayout: B tells whether a point lies in a child's bounds.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
  public CoordinatorLayout(Context context) {
    super(context);
  }

  /** Whether (x, y), in this layout's coordinates, lies in the child's bounds. */
  public boolean B(View child, int x, int y) {
    Rect bounds = new Rect();
    child.getHitRect(bounds);
    return bounds.contains(x, y);
  }
}
