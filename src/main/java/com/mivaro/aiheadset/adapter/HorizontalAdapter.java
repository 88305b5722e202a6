/*
 * Shows a horizontal row of strings, one text item each, with no left margin on the first item and
 * a 21 px left margin on every later one. Click and long-click listeners are attached at bind time
 * and report the item's current layout position to one OnItemActionListener. setItems must be
 * called before the list lays out, since the count reads the list directly.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.List;

/**
 * 水平RecycleView的adapter
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {
    /**
     * Must be set before layout; getItemCount calls size() on it without a null check.
     */
    private List<String> items;
    private Context context;

    public HorizontalAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public HorizontalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    /********************* Item点击 ***********************************/
    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Read at bind time, so rows bound before this is set get no click handlers until they are
     * bound again.
     */
    private OnItemActionListener listener;

    public void setOnItemActionListener(OnItemActionListener l) {
        listener = l;
    }

    /********************* Item点击 ***********************************/

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.horizontal_adapter_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(@NonNull final ViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
        // Fresh params replace the text view's layout params on every bind, because recycled views
        // may carry the margin from another position.
        if (position == 0) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            holder.textView.setLayoutParams(params);
        } else if (position > 0) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, so this 21 px gap is not scaled by screen density.
            params.setMargins(21, 0, 0, 0);
            holder.textView.setLayoutParams(params);
        }
        LogUtils.debug("横向  " + items.get(position));
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than captured at bind time, so the reported index
                    // follows later moves of the item.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, pos);
                    // Reports the long press as not consumed, so the view's normal click handling
                    // can still follow.
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.vui_tips);
        }
    }
}
