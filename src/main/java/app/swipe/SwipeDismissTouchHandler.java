/*
 * Sets up a SwipeDismissBehavior to swipe only from start to end, fading between 10% and 60% of
 * the swipe distance. Touches drive the shared dismiss timer: a press inside the child pauses the
 * timeout for callback, and a release or cancel resumes it.
 */
package app.swipe;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class SwipeDismissTouchHandler {

    /**
     * Set this before touches arrive. A null callback matches no request, so pause and resume
     * would do nothing.
     */
    public DismissTimerManager.DismissCallback callback;

    public SwipeDismissTouchHandler(SwipeDismissBehavior<?> behavior) {
        behavior.setStartAlphaSwipeDistance(0.1f);
        behavior.setEndAlphaSwipeDistance(0.6f);

        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    }

    public boolean canSwipeView(View child) {
        return child instanceof SwipeableView;
    }

    public void handleTouch(CoordinatorLayout parent, View child, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
                    DismissTimerManager.getInstance().pauseTimeout(callback);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                DismissTimerManager.getInstance().resumeTimeout(callback);
                break;
            default:
                break;
        }
    }
}
