/*
 * Contract for a periodic timer that notifies one attached listener on each tick.
 */
package com.bugfender.sdk.internal.core.timer;

public interface TimerNotifier {
    void initialize();

    void start();

    void stop();

    void attach(Listener listener);

    void unAttach();

    interface Listener {
        void fired();
    }
}
