/*
 * Fires the attached listener every ten seconds on a java.util.Timer thread, after an initial
 * ten-second delay. initialize must run before start, since start schedules the task that
 * initialize creates; stop cancels the timer and drops it.
 */
package com.bugfender.sdk.internal.core.timer;

import java.util.Timer;
import java.util.TimerTask;

public class GeneralTimer implements TimerNotifier {

    private static final int TIME_TO_FIRED = 10000; // in ms

    private Timer timer;
    private TimerTask timerTask;

    private Listener listener;

    @Override
    public void initialize() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Read on the timer thread at each tick, so attaching or detaching later changes
                // which listener, if any, gets the next tick.
                if (listener != null) {
                    listener.fired();
                }
            }
        };
    }

    @Override
    public void start() {
        timer.schedule(timerTask, TIME_TO_FIRED, TIME_TO_FIRED);
    }

    @Override
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void attach(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void unAttach() {
        this.listener = null;
    }
}
