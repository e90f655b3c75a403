/*
 * Runs DismissTimerManager's timeouts on Robolectric's main looper, whose clock the tests move by
 * hand, and records each callback event in a list.
 */
package app.swipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DismissTimerManagerTest {
  private final DismissTimerManager manager = new DismissTimerManager();
  private final List<Integer> events = new ArrayList<>();
  /**
   * Requests hold the callback only weakly, so this field keeps it reachable; otherwise it could
   * be collected and no event recorded.
   */
  private final DismissTimerManager.DismissCallback callback = events::add;

  private DismissTimerManager.TimerRequest schedule(int durationMs) {
    DismissTimerManager.TimerRequest request = new DismissTimerManager.TimerRequest();
    request.callbackRef = new WeakReference<>(callback);
    request.durationMs = durationMs;
    // The request is made current before scheduling, because only the current or pending request's
    // timer records an event.
    manager.currentRequest = request;
    manager.scheduleTimeout(request);
    return request;
  }

  private void assertEventsAfter(long ms, Integer... expected) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    assertEquals(List.of(expected), events);
  }

  @Test
  public void durationsGiveTheirDelays() {
    // Each pair is a requested duration and its expected delay: nothing one millisecond early,
    // then event 2 right at it; -2 gets nothing within a minute.
    int[][] delays = {{-1, 1500}, {0, 2750}, {4000, 4000}};
    for (int[] delay : delays) {
      events.clear();
      schedule(delay[0]);
      assertEventsAfter(delay[1] - 1);
      assertEventsAfter(1, 2);
    }
    events.clear();
    schedule(-2);
    assertEventsAfter(60000);
  }

  @Test
  public void onlyCurrentOrPendingRequestTimesOut() {
    DismissTimerManager.TimerRequest replaced = schedule(1000);
    // Replacing the current request leaves the first timer firing at 1000 ms with no effect.
    schedule(-2);
    assertEventsAfter(1000);
    manager.pendingRequest = replaced;
    manager.scheduleTimeout(replaced);
    assertEventsAfter(1000, 2);
  }

  @Test
  public void pauseStopsAndResumeSchedulesTheFullDuration() {
    schedule(1000);
    assertEventsAfter(600);
    manager.pauseTimeout(callback);
    manager.pauseTimeout(callback);
    assertEventsAfter(5000);
    manager.resumeTimeout(callback);
    // Resume restarts the full 1000 ms, not the 400 ms left at the pause, and the second pause
    // changed nothing.
    assertEventsAfter(999);
    assertEventsAfter(1, 2);
  }
}
