/*
 * Wraps one row view for RecyclerView and looks up views inside that row on each call, without
 * caching them.
 */
package com.eltero.app.view.adapter.quickadapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one row's view and finds the views inside it.
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {

    public BaseAdapterHelper(View itemView) {
        super(itemView);
    }

    /**
     * Returns null when the row has no view with that id; the result is cast to TextView.
     */
    public TextView getTextView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
