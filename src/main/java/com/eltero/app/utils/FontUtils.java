/*
 * Sends screen text through one method so that every caller sets it the same way. Today it only
 * calls setText.
 */
package com.eltero.app.utils;

import android.widget.TextView;

/**
 * Sets the texts that the screens show in their display style. No font file is named, so the
 * view's own font is kept.
 */
public class FontUtils {

    /**
     * A null textView throws NullPointerException.
     */
    public static void setText(TextView textView, String text) {
        textView.setText(text);
    }
}
