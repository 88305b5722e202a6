/*
 * Lists policy names, each wrapped in 《》 brackets. The owner supplies the data through
 * setPolicies, which redraws the whole list. Tapping a row reports the row view and its current
 * layout position to OnPrivacyItemClickListener.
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
import com.mivaro.aiheadset.bean.PolicyObj;

import java.util.ArrayList;

public class PrivacyListAdapter extends RecyclerView.Adapter {

    /**
     * Null until setPolicies is called; getItemCount treats null as an empty list.
     */
    public ArrayList<PolicyObj> policies;
    private Context context;
    private OnPrivacyItemClickListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
        }
    }

    public PrivacyListAdapter(Context context) {
        this.context = context;
    }

    public void setPolicies(ArrayList<PolicyObj> policies) {
        this.policies = policies;
        // Redraws every row, because no finer change information is tracked.
        notifyDataSetChanged();
    }

    public void setListener(OnPrivacyItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.privacy_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because createItemViewHolder always returns this ViewHolder.
        bindViewHolder((ViewHolder) viewHolder, position);
    }

    public void bindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Only rows bound after setListener get a click handler, so the listener should be set
        // before data arrives.
        if(listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the tap happens rather than using the bind-time
                    // value, so it reflects where the row sits in the layout at that moment.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }
        holder.nameView.setText("《" + policies.get(position).name + "》");
    }

    @Override
    public int getItemCount() {
        if (policies == null) {
            return 0;
        }
        return policies.size();
    }

    public interface OnPrivacyItemClickListener {
        void onItemClick(View v, int position);
    }
}
