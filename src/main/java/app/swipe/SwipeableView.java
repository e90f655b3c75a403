package app.swipe;

import android.content.Context;
import android.widget.FrameLayout;

/** A view that a swipe may dismiss. */
public class SwipeableView extends FrameLayout {
  public SwipeableView(Context context) {
    super(context);
  }
}
