/*
 * Runs actions at once, or queues them while deferring is on; stopDeferring turns deferring off
 * and runs the queue in the order the actions were added.
 */
package com.tappx.core;

import java.util.ArrayList;
import java.util.List;

public class DeferredRunner {

    public final List<Runnable> pending = new ArrayList<Runnable>();
    public boolean deferring;

    /**
     * The queue is copied and cleared under its lock and then run outside it, so an action that
     * calls runOrDefer runs immediately, since deferring is already off.
     */
    private void drainPending() {
        List<Runnable> snapshot;
        synchronized (pending) {
            snapshot = new ArrayList<Runnable>(pending);
            pending.clear();
        }
        for (Runnable action : snapshot) {
            action.run();
        }
    }

    // PUBLIC
    public void stopDeferring() {
        deferring = false;
        drainPending();
    }
    public void runOrDefer(Runnable action) {
        if (deferring) {
            pending.add(action);
        } else {
            action.run();
        }
    }
    public void startDeferring() {
        if (deferring) {
            return;
        }
        deferring = true;
    }
}
