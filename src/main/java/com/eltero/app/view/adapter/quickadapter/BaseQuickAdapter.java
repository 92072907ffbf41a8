/*
 * Binds a list owned by the caller to a RecyclerView, with one row layout. onCreateViewHolder
 * inflates the layout, and onBindViewHolder hands the item at the position to the subclass's
 * convert and attaches tap and long-press listeners to the row. The listeners read the adapter's
 * listener fields at the moment of the tap, so listeners set after binding still work.
 */
package com.eltero.app.view.adapter.quickadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows the very list it is handed, one row layout per item, so changes to that list show after
 * notifyDataSetChanged. Taps and long presses report the row's view and position.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseAdapterHelper> {
    protected final Context context;
    protected final int layoutResId;
    /**
     * Kept by reference: after changing it, the caller must call notifyDataSetChanged or a finer
     * notify method.
     */
    protected final List<T> data;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data;
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. parent is passed so that
        // the layout's own layout params apply.
        return new BaseAdapterHelper(LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseAdapterHelper helper, int position) {
        convert(helper, data.get(position));
        // Set again on every bind. The position is read at tap time through getAdapterPosition, so
        // it stays right after inserts or removals above the row; it is -1 while the row is being
        // removed.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, helper.getAdapterPosition());
                }
                // Returns true only when a listener is set, which consumes the long press so that
                // no tap follows it.
                return onItemLongClickListener != null;
            }
        });
    }

    @Override
    public int getItemCount() {
        // data must not be null.
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
