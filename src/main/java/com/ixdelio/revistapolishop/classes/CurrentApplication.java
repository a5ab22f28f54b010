package com.ixdelio.revistapolishop.classes;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.anupcowkur.reservoir.Reservoir;

import java.io.IOException;

/**
 * The app's Application: keeps its context for the classes that have none (API reads it when it
 * loads) and sets up the magazine cache, so that a reader opened without the splash still has it.
 */
public class CurrentApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        try {
            Reservoir.init(context, 1000048L);
        } catch (IOException e) {
            Log.e("CurrentApplication", "Cache not available: " + e.getMessage());
        }
    }

    public static Context getAppContext() {
        return context;
    }
}
