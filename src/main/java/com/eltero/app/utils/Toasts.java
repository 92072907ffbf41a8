/*
 * Shows a short toast through App's context, so callers need no context of their own.
 */
package com.eltero.app.utils;

import android.widget.Toast;

import com.eltero.app.App;

/**
 * Short toasts through the application's context, so any class can show one.
 */
public class Toasts {

    /**
     * Needs App.onCreate to have run, since it uses App.getContext().
     */
    public static void show(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
