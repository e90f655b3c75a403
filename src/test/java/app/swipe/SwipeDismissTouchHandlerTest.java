/*
 * Checks that SwipeDismissTouchHandler configures the SwipeDismissBehavior it wraps and swipes
 * only SwipeableView instances, and that touches on the child pause and resume the shared timer
 * manager's current request.
 */
package app.swipe;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeDismissTouchHandlerTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<>();
  private final SwipeDismissTouchHandler handler = new SwipeDismissTouchHandler(behavior);
  private final CoordinatorLayout parent = new CoordinatorLayout(context);
  private final View child = new SwipeableView(context);

  private void touch(int action, int x) {
    // A touch at the given x and at y 50, with zero times and no meta state.
    handler.handleTouch(parent, child, MotionEvent.obtain(0, 0, action, x, 50, 0));
  }

  /** The behavior keeps its settings in package-private fields. */
  private Object field(String name) throws ReflectiveOperationException {
    Field field = SwipeDismissBehavior.class.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(behavior);
  }

  @Test
  public void setsUpBehaviorAndSwipesOnlySwipeableViews() throws Exception {
    // Field.get boxes the float, so these compare Float objects and need the exact values.
    assertEquals(0.1f, field("alphaStartSwipeDistance"));
    assertEquals(0.6f, field("alphaEndSwipeDistance"));
    assertEquals(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END, field("swipeDirection"));
    assertTrue(handler.canSwipeView(child));
    assertFalse(handler.canSwipeView(new View(context)));
  }

  @Test
  public void pressInsideChildPausesAndReleaseResumes() {
    parent.addView(child);
    // The child spans 0 to 100, so x 50 lands inside it and x 150 outside.
    child.layout(0, 0, 100, 100);
    DismissTimerManager.TimerRequest request = new DismissTimerManager.TimerRequest();
    DismissTimerManager.DismissCallback callback = event -> {};
    request.callbackRef = new WeakReference<>(callback);
    // The request goes on the shared instance, where the handler's touches must find it.
    DismissTimerManager.getInstance().currentRequest = request;

    // With no callback set on the handler, even a press inside leaves the request running.
    touch(MotionEvent.ACTION_DOWN, 50);
    assertFalse(request.paused);
    handler.callback = callback;
    touch(MotionEvent.ACTION_DOWN, 150);
    assertFalse(request.paused);
    touch(MotionEvent.ACTION_DOWN, 50);
    assertTrue(request.paused);
    // Lifting the finger resumes the paused request.
    touch(MotionEvent.ACTION_UP, 50);
    assertFalse(request.paused);
  }
}
