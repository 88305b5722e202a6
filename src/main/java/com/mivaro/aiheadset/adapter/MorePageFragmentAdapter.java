/*
 * Shows a list of SingleElement cards, each a title and a rounded icon loaded by Glide, followed
 * by one footer spacer row. getItemCount adds one row past the elements, getItemViewType marks
 * that extra position as type -1, and view creation and binding treat it separately. Each card
 * stores its position as the view tag, and the holder's click handler reads it back to pass that
 * element's action command and title to OnElementClickListener. setElements does not notify the
 * adapter, so the caller must trigger a refresh.
 */
package com.mivaro.aiheadset.adapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.widget.RoundedCornerTransformation;
import com.mivaro.cloud.templete.SingleElement;

import java.util.List;

/**
 * 更多fragment页面，列表适配器
 */

public class MorePageFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SingleElement> elements;
    private OnElementClickListener itemClickListener;
    /**
     * Built once in the constructor and reused for every icon load: a 300 ms cross-fade, plus
     * rounded corners with the default card image as placeholder and error image, cached on disk
     * in all forms.
     */
    private final DrawableCrossFadeFactory crossFadeOptions;
    private final RequestOptions requestOptions;


    public MorePageFragmentAdapter(Context context) {
        this.context = context;
        crossFadeOptions = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        requestOptions = RequestOptions.bitmapTransform(
                new RoundedCornerTransformation(context))
                .error(R.mipmap.baike_card_defult)
                .placeholder(R.mipmap.baike_card_defult)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == -1) { //底部间距view
            // The footer gets fresh wrap-content params with a dp_50 bottom margin, replacing
            // whatever params the inflated layout had.
            view = LayoutInflater.from(context).inflate(R.layout.bottom_page_qqmusic_include, parent, false);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_50);
            view.setLayoutParams(layoutParams);
            return new MorePageFragmentAdapter.ViewHolder(view, viewType);
        }

        view = LayoutInflater.from(context).inflate(R.layout.adapter_more_page_fragment_item, parent, false);

        final ImageView singleImageView = view.findViewById(R.id.iv_icon);
        ViewGroup.LayoutParams params = singleImageView.getLayoutParams();
        // Fixes the icon height at 109 dp converted to pixels, set once for each created holder.
        params.height = ScreenUtils.dpToPx(context, 109f);
        singleImageView.setLayoutParams(params);

        return new MorePageFragmentAdapter.ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips the footer at position elements.size(), which has no element and no title or icon
        // views to fill.
        if (position < elements.size()) {
            ViewHolder vh = (ViewHolder) holder;
            TextView titleText = vh.findCachedView(R.id.tv_title);
            // handleItemClick reads this tag back, so it must be reset on every bind because
            // holders are recycled.
            holder.itemView.setTag(position);
            titleText.setText(elements.get(position).getTitle());

            ImageView iconView = vh.findCachedView(R.id.iv_icon);
            Glide.with(context).load(elements.get(position).getIcon())
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(crossFadeOptions))
                    .into(iconView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no list the item count is 0, so this branch only avoids touching a null list.
        if (elements == null) return super.getItemViewType(position);

        // Example: three elements make positions 0 to 2 type 0 and position 3 the footer, type -1.
        if (position == elements.size()) {
            return -1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // An empty or null list yields no rows at all, the footer included.
        if (elements != null && elements.size() > 0) {
            return elements.size() + 1; // 底部预留间距
        }
        return 0;
    }

    public void setElements(List<SingleElement> elements) {
        this.elements = elements;
    }

    public void setOnItemClickListener(OnElementClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnElementClickListener {
        void onClick(String actCmd, String title);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> views;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            views = new SparseArray<>();
            // Footer holders get no click listener, since their tag is never set.
            if (viewType != -1) {
                itemView.setOnClickListener(view -> handleItemClick(view));
            }
        }

        private void handleItemClick(View view) {
            // itemClickListener is dereferenced without a check, so it must be set before any card
            // is tapped.
            int pos = (int) view.getTag();
            itemClickListener.onClick(elements.get(pos).getActCmd(),
                    elements.get(pos).getTitle());
        }

        /**
         * Caches lookups by view id so repeated binds skip findViewById; the result is cast
         * unchecked to the type the caller expects.
         */
        public <V extends View> V findCachedView(int id){
            View view = views.get(id);
            if (view == null) {
                view = this.itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
