/*
 * Lists a skill's instruction phrases, the attribute titles of ElementAttribute items, as tappable
 * rows. If the network is connected, a tap starts an activity for the TEXT_REQUEST action with the
 * row's title as the "text" extra, then records a click and a use statistic. Rows fade in when
 * attached to the window and fade out when detached, each with a 300 ms linear alpha animator.
 */
package com.mivaro.aiheadset.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.cloud.templete.ElementAttribute;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.List;

public class SkillDetailFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setItems is called. getItemCount treats null and empty the same, returning 0.
     */
    private List<ElementAttribute> items;

    private Context context;

    private Interpolator interpolator = new LinearInterpolator();

    private int duration = 300;

    public SkillDetailFragmentAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_skill_detail_fragment_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The title is also stored as the row's tag. The click listener is attached once in the
        // holder constructor and reads the tag to get the text of whichever item is currently
        // bound.
        TextView tvTitle = viewHolder.findView(R.id.tv_title);
        viewHolder.itemView.setTag(items.get(position).getAttrTitle());
        tvTitle.setText(items.get(position).getAttrTitle());
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    /**
     * Stores the reference only. The adapter does not notify itself, so the caller must refresh
     * the view.
     */
    public void setItems(List<ElementAttribute> items) {
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Per-holder cache of child views, keyed by view id.
         */
        private SparseArray<View> views = new SparseArray<>();

        public ViewHolder(@NonNull View view) {
            super(view);
            // The network check runs before anything else, so when offline no activity starts and
            // no statistics are recorded.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!checkNetwork()) {
                        return;
                    }
                    Intent intent = new Intent("com.mivaro.aiheadset.action.TEXT_REQUEST");
                    intent.putExtra("text", (String)view.getTag());
                    context.startActivity(intent);
                    StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_VOICEPAGE_INSTRUCTION);
                    //功能使用次数+1：点击指令
                    StatisticManager2.getInstance().recordUse(Page.UseType.USE_COURSE);
                }
            });
        }

        /**
         * Each id is looked up in itemView once and reused afterwards. A lookup that finds nothing
         * is repeated on every call, because a stored null reads back as missing.
         */
        public <V extends View> V findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        startEnterAnimation(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        startExitAnimation(holder);
    }

    /**
     * New animators are built on every attach, so a row that re-attaches fades from alpha 0 again.
     */
    private void startEnterAnimation(RecyclerView.ViewHolder holder) {
        Animator[] animators = new FadeInAnimations().createAnimators(holder.itemView);
        for (Animator animator : animators) {
            applyAnimator(animator);
        }
    }

    private void startExitAnimation(RecyclerView.ViewHolder holder) {
        Animator[] animators = new FadeOutAnimations().createAnimators(holder.itemView);
        for (Animator animator : animators) {
            applyAnimator(animator);
        }
    }

    /**
     * Every animator gets the shared duration of 300 ms and the shared linear interpolator.
     */
    protected void applyAnimator(Animator anim) {
        anim.setDuration(duration).start();
        anim.setInterpolator(interpolator);
    }

    /**
     * Animates the view's alpha property from startAlpha (0 by default) to fully opaque.
     */
    public class FadeInAnimations {
        private final float startAlpha;

        public FadeInAnimations(float alpha) {
            startAlpha = alpha;
        }

        public FadeInAnimations() {
            this(0.0f);
        }

        public Animator[] createAnimators(View view) {
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1.0f)};
        }
    }

    /**
     * Animates alpha from startAlpha (1 by default) down to 0.
     */
    public class FadeOutAnimations {
        private final float startAlpha;

        public FadeOutAnimations(float alpha) {
            startAlpha = alpha;
        }

        public FadeOutAnimations() {
            this(1.0f);
        }

        public Animator[] createAnimators(View view) {
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "alpha", startAlpha, 0.0f)};
        }
    }

    /**
     * Returns false and shows the network_connect_tip toast when NetworkUtils reports no
     * connection.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.network_connect_tip));
            return false;
        }
        return true;
    }
}
