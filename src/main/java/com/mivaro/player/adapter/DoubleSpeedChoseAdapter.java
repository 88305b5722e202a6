package com.mivaro.player.adapter;

import android.widget.TextView;

import com.mivaro.player.R;
import com.mivaro.player.base.BaseRVAdapter;
import com.mivaro.player.base.OnViewClickListener;

import java.util.List;

/**
 * The play speeds to choose from (e.g. "X 1", "X 1.5"), the selected one marked. A tap goes to the
 * click listener.
 */
public class DoubleSpeedChoseAdapter extends BaseRVAdapter<String> {

    private OnViewClickListener<String> listener;
    private String selectedSpeed;

    public DoubleSpeedChoseAdapter(List<String> items) {
        super(items);
    }

    public void setOnViewClickListener(OnViewClickListener<String> listener) {
        this.listener = listener;
    }

    /**
     * The new speed takes effect only when rows are next bound. Nothing here refreshes them.
     */
    public void setSelectedSpeed(String selectedSpeed) {
        this.selectedSpeed = selectedSpeed;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.player_speed_item;
    }

    @Override
    public void convert(VH holder, String item, int position) {
        TextView speed = holder.findView(R.id.speed_item_text);
        speed.setText(item);
        // Matching is by exact text, so selectedSpeed must be written the same way as the list
        // items. A null value marks no row.
        speed.setSelected(item.equals(selectedSpeed));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time rather than bind time. It can be
                // RecyclerView.NO_POSITION (-1) while a row is being removed.
                listener.onViewClick(item, holder.getAdapterPosition(), v);
            }
        });
    }
}
