/*
 * Renders a skill module as a header row (a title plus an optional "more" link) above a vertical
 * list that does not scroll on its own and mixes group titles with skill entries. setData flattens
 * each container of the module into one list of Objects: a String title followed by that
 * container's Label2 entries. The adapter picks each row's type from the runtime class of its
 * element. Taps go back to a single SkillListener: the "more" row reports the id parsed from the
 * module's more action, and a skill row reports its Label2. Titles equal to the placeholder marker
 * are drawn as blank blocks with the rectangle_d8 background instead of text.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.templete.container.Container;
import com.mivaro.cloud.templete.container.Label2;
import com.mivaro.cloud.templete.section.SkillGroupModule;

import java.util.ArrayList;
import java.util.List;

public class MainSkillListView extends RelativeLayout {

    private TextView titleView;
    private TextView moreView;
    private ImageView moreIcon;

    private RecyclerView skillRecyclerView;
    private SkillAdapter skillAdapter;

    /**
     * Id parsed from the current module's more-action target. It changes only when that action
     * exists, so otherwise it keeps its previous value (0 before any such module).
     */
    private int moreId;
    /**
     * Flat row list in which String elements are group titles and every other element is a Label2
     * entry. It stays null until the first non-null setData, and getItemCount treats null as zero
     * rows.
     */
    private List<Object> skillItems;
    private SkillListener skillListener;

    /**
     * Distinct view-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int viewTypeGroup = 10;
    private final int viewTypeSkill = 11;

    public MainSkillListView(Context context) {
        super(context);
        initView(context);
    }

    public MainSkillListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainSkillListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_main_skill_list_view, this);

        titleView = findViewById(R.id.tv_main_skill_list_title);
        moreView = findViewById(R.id.tv_main_skill_list_more);
        moreIcon = findViewById(R.id.iv_main_skill_list_more);

        // The whole "more" container takes the tap, not just its text.
        findViewById(R.id.layout_more).setOnClickListener(this::onMoreClicked);

        skillRecyclerView = findViewById(R.id.rv_main_skill_list);
        // Vertical scrolling is switched off on the list itself, so the RecyclerView never scrolls
        // its rows on its own.
        skillRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        skillAdapter = new SkillAdapter();
        skillRecyclerView.setAdapter(skillAdapter);
    }

    private void onMoreClicked(View v) {
        dispatchMoreClick();
    }

    private void dispatchMoreClick() {
        if (skillListener != null) {
            skillListener.onMoreRequested(moreId);
        }
    }

    /**
     * Only skill rows call this, so the element at position is a Label2; the cast would fail on a
     * group-title position.
     */
    private void dispatchSkillClick(int position) {
        if (skillListener != null) {
            skillListener.onSkillClick((Label2) skillItems.get(position));
        }
    }

    /**
     * A null module hides the whole view. A non-null one makes it visible again, rebinds the
     * header and replaces every row.
     */
    public void setData(SkillGroupModule data) {
        LogUtils.debug("setData " + data);
        if (data != null) {
            setVisibility(VISIBLE);

            // For placeholder data, the header texts become a single space over the rectangle_d8
            // background. The more text stays visible while its icon is hidden.
            if ("AIHEADSET_DATA_PLACE_HOLDER".equals(data.getTitle())) {
                titleView.setBackgroundResource(R.drawable.rectangle_d8);
                titleView.setText(" ");
                moreView.setBackgroundResource(R.drawable.rectangle_d8);
                moreView.setText(" ");
                moreView.setVisibility(VISIBLE);
                moreIcon.setVisibility(GONE);
            } else {
                // Backgrounds are cleared explicitly because an earlier placeholder call may have
                // set them on these same views.
                titleView.setBackground(null);
                moreView.setBackground(null);
                titleView.setText(data.getTitle());
                if (data.getMoreAction() != null) {
                    moreIcon.setVisibility(VISIBLE);
                    moreView.setVisibility(VISIBLE);
                    moreView.setText(data.getMoreAction().getLabel());
                    // The target must be a decimal integer string; anything else makes
                    // Integer.parseInt throw NumberFormatException out of setData.
                    moreId = Integer.parseInt(data.getMoreAction().getTarget());
                } else {
                    moreView.setVisibility(GONE);
                    moreIcon.setVisibility(GONE);
                }
            }
            // The tappable "more" row shows only with its text: empty, it would be a 0 px control.
            findViewById(R.id.layout_more).setVisibility(moreView.getVisibility());

            // Example: containers A with entries e1, e2 and B with e3 give [A, e1, e2, B, e3],
            // which is five rows with group titles at positions 0 and 3. getItems3() is iterated
            // directly, so it must not be null.
            List<Object> items = new ArrayList<>();
            for (Container container : data.getItems3()) {
                items.add(container.getTitle());
                items.addAll(container.getEntries());
            }
            // The new list replaces the old one, and notifyDataSetChanged rebinds all rows because
            // no finer change information is kept.
            skillItems = items;
            skillAdapter.notifyDataSetChanged();
        } else {
            setVisibility(GONE);
        }
    }

    private class SkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == viewTypeGroup) {
                return new GroupTitleHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_main_skill_list_item_group_title, parent, false));
            } else if (viewType == viewTypeSkill) {
                return new SkillItemHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_main_skill_list_item_skill, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders are recycled between placeholder and real data, so each branch sets or
            // clears every property the other branch touches.
            if (getItemViewType(position) == viewTypeGroup) {
                GroupTitleHolder groupTitleHolder = (GroupTitleHolder) holder;
                String title = (String) skillItems.get(position);
                if ("AIHEADSET_DATA_PLACE_HOLDER".equals(title)) {
                    groupTitleHolder.groupTitleView.setBackgroundResource(R.drawable.rectangle_d8);
                    groupTitleHolder.groupTitleView.setText(" ");
                } else {
                    groupTitleHolder.groupTitleView.setBackground(null);
                    groupTitleHolder.groupTitleView.setText(title);
                }

            } else if (getItemViewType(position) == viewTypeSkill) {
                SkillItemHolder skillItemHolder = (SkillItemHolder) holder;
                Label2 skillItem = (Label2) skillItems.get(position);
                // A skill placeholder gets a fixed placeholder icon and blank title and command
                // text, and no image is loaded.
                if ("AIHEADSET_DATA_PLACE_HOLDER".equals(skillItem.getTitle())) {
                    skillItemHolder.iconView.setImageResource(R.drawable.rectangle_d8_44dp);
                    skillItemHolder.titleView.setBackgroundResource(R.drawable.rectangle_d8);
                    skillItemHolder.commandView.setBackgroundResource(R.drawable.rectangle_d8);
                    skillItemHolder.titleView.setText(" ");
                    skillItemHolder.commandView.setText(" ");
                } else {
                    skillItemHolder.titleView.setBackground(null);
                    skillItemHolder.commandView.setBackground(null);
                    skillItemHolder.titleView.setText(skillItem.getTitle());
                    // The command line shows the entry's first text wrapped in curly quotes.
                    skillItemHolder.commandView.setText("“" + skillItem.findFirstText() + "”");
                    // Glide loads the entry's icon into the holder's ImageView, with the request's
                    // lifecycle tied to that view.
                    Glide.with(skillItemHolder.iconView)
                            .load(skillItem.getIcon())
                            .into(skillItemHolder.iconView);
                }
            }
        }

        @Override
        public int getItemCount() {
            return skillItems != null ? skillItems.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The row type follows the element's class: a String is a group title, and anything
            // else is treated as a skill entry.
            return skillItems.get(position) instanceof String ? viewTypeGroup : viewTypeSkill;
        }
    }

    /**
     * Holder for a skill row; the whole item view is clickable.
     */
    private class SkillItemHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView commandView;

        public SkillItemHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_main_skill_list_item);
            titleView = itemView.findViewById(R.id.tv_main_skill_list_item_title);
            commandView = itemView.findViewById(R.id.tv_main_skill_list_item_command);

            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View v) {
            // getAdapterPosition gives the row's current index in skillItems, so the click reports
            // the entry bound there now.
            dispatchSkillClick(getAdapterPosition());
        }
    }

    /**
     * Holder for a group-title row, which has no click handling.
     */
    private class GroupTitleHolder extends RecyclerView.ViewHolder {

        private TextView groupTitleView;

        public GroupTitleHolder(@NonNull View itemView) {
            super(itemView);
            groupTitleView = itemView.findViewById(R.id.tv_main_skill_group_title);
        }
    }

    /**
     * onSkillClick receives the tapped skill; onMoreRequested receives the id from the module's
     * more action.
     */
    public interface SkillListener {

        void onSkillClick(Label2 skillItem);

        void onMoreRequested(int moreId);
    }

    /**
     * Replaces any earlier listener. Null turns off both callbacks, because each dispatch method
     * checks for it.
     */
    public void setSkillListener(SkillListener listener) {
        this.skillListener = listener;
    }
}
