/*
 * Adds nothing to BaseQuickAdapter. Screens extend it and implement convert to fill each row from
 * its item.
 */
package com.eltero.app.view.adapter.quickadapter;

import android.content.Context;

import java.util.List;

/**
 * A BaseQuickAdapter whose subclasses fill each row in convert().
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T> {

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }
}
