/*
 * Keeps the Application instance in a static field when the process starts, so code with no
 * context of its own can reach one through getContext().
 */
package com.eltero.app;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps its context for the helpers that have none of their own, such as
 * Toasts and Api.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * Null until onCreate has run, so it must not be read from static code that runs before the
     * application is created.
     */
    public static Context getContext() {
        return context;
    }
}
