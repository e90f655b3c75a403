// Stand-in for androidx's CoordinatorLayout: B tells whether a point, in its coordinates, lies in a child's bounds.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
  public CoordinatorLayout(Context context) {
    super(context);
  }

  public boolean B(View child, int x, int y) {
    Rect bounds = new Rect();
    child.getHitRect(bounds);
    return bounds.contains(x, y);
  }
}
