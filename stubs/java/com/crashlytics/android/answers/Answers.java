// Stand-in for Crashlytics Answers (com.crashlytics.android.answers.Answers), which no registry serves:
// analytics are not rebuilt. Each logged event is written to the log and kept in memory, in events, so
// that a test can see it arrived; nothing is sent.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Answers extends Kit {

    private static final String TAG = "Answers";
    /** Every event logged through any instance, as its toString, oldest first. */
    public static final List<String> events = new ArrayList<>();

    /** The instance Fabric was started with, or null before Fabric.with. */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logContentView(ContentViewEvent event) {
        record(event);
    }

    public void logPurchase(PurchaseEvent event) {
        record(event);
    }

    public void logCustom(CustomEvent event) {
        record(event);
    }

    private static void record(AnswersEvent<?> event) {
        Log.d(TAG, event.toString());
        events.add(event.toString());
    }
}
