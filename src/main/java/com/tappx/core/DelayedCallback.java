/*
 * Fires a timeout listener once after a delay through a Handler, which is the main looper's by
 * default. schedule first removes any timeout still waiting, so only the latest one fires.
 */
package com.tappx.core;

import android.os.Handler;
import android.os.Looper;

public class DelayedCallback {
    public final Handler handler;

    private void cancelPending() {
        handler.removeCallbacks(timeoutTask);
    }
    
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The listener is read when the timer fires, so it can be set or cleared after
            // scheduling; with a null listener the timeout does nothing.
            if (listener != null) {
                listener.onTimeout();
            }
        }
    };

    // LISTENER
    public interface TimeoutListener {
        void onTimeout();
    }

    public TimeoutListener listener;

    // PUBLIC
    public void cancel() {
        cancelPending();
    }
    public void schedule(long delayMs) {
        cancelPending();
        handler.postDelayed(timeoutTask, delayMs);
    }
    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    public DelayedCallback() {
        this(new Handler(Looper.getMainLooper()));
    }
    public DelayedCallback(Handler handler) {
        this.handler = handler;
    }
}
