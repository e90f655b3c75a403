/*
 * Times out dismissable requests on the main thread. scheduleTimeout posts a delayed message that
 * carries the request, and when it fires, handleTimeout holds the lock and calls the request's
 * onDismiss only if that request is still current or pending. pauseTimeout and resumeTimeout act
 * only on the current request, and only for the callback it holds: pausing removes that message,
 * and resuming posts a new one.
 */
package app.swipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DismissTimerManager {
  private static final int MSG_TIMEOUT = 0;

  public static DismissTimerManager instance;

  public final Object lock = new Object();

  public TimerRequest currentRequest;

  public TimerRequest pendingRequest;

  public static DismissTimerManager getInstance() {
    if (instance == null) {
      instance = new DismissTimerManager();
    }
    return instance;
  }

  /**
   * The handler is bound to the main looper, so timeouts run on the UI thread. MSG_TIMEOUT returns
   * true, and any other what returns false.
   */
  public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        case MSG_TIMEOUT:
          handleTimeout((TimerRequest) message.obj);
          return true;
      }
      return false;
    }
  });

  public void handleTimeout(TimerRequest request) {
    synchronized (lock) {
      // These are identity checks, so a timeout for a request that has since been replaced is
      // ignored.
      if (currentRequest == request || pendingRequest == request) {
        // 2 is the event reported when the timeout fires.
        dismissRequest(request, 2);
      }
    }
  }

  public void pauseTimeout(DismissCallback callback) {
    synchronized (lock) {
      if (isCurrentCallback(callback) && !currentRequest.paused) {
        currentRequest.paused = true;
        handler.removeCallbacksAndMessages(currentRequest);
      }
    }
  }

  public void resumeTimeout(DismissCallback callback) {
    synchronized (lock) {
      if (isCurrentCallback(callback) && currentRequest.paused) {
        currentRequest.paused = false;
        // This posts the full duration again, not the time that was left, because pauseTimeout
        // dropped the message without recording elapsed time.
        scheduleTimeout(currentRequest);
      }
    }
  }

  public final boolean dismissRequest(TimerRequest request, int event) {
    // The callback is held weakly. Once it has been collected, nothing is removed or called and
    // false is returned.
    DismissCallback callback = request.callbackRef.get();
    if (callback != null) {
      handler.removeCallbacksAndMessages(request);
      callback.onDismiss(event);
      return true;
    }
    return false;
  }

  public final void scheduleTimeout(TimerRequest request) {
    int durationMs = request.durationMs;
    if (durationMs == -2) {
      // A duration of -2 schedules no timeout.
      return;
    }
    // Example: 4000 stays 4000 ms, -1 becomes 1500, and 0 or -7 become 2750.
    if (durationMs <= 0) {
      // -1 selects the short delay, any other non-positive value the long one.
      if (durationMs == -1) {
        durationMs = 1500;
      } else {
        durationMs = 2750;
      }
    }
    // Removing the messages tokened by this request first keeps at most one timeout queued for it.
    handler.removeCallbacksAndMessages(request);
    handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, request), durationMs);
  }

  public final boolean isCurrentCallback(DismissCallback callback) {
    return currentRequest != null && currentRequest.matchesCallback(callback);
  }

  public static class TimerRequest {
    public boolean paused;

    public WeakReference<DismissCallback> callbackRef;

    public int durationMs;

    public boolean matchesCallback(DismissCallback callback) {
      return callback != null && callbackRef.get() == callback;
    }
  }

  public interface DismissCallback {

    void onDismiss(int mode);

  }
}
