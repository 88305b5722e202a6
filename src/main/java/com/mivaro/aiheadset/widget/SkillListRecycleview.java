/*
 * Shows a skill catalogue as two linked lists: a horizontal strip of section tabs, and a vertical
 * list where each section's header row is followed by its skill rows, with one footer row at the
 * end. setData flattens the template's sections into that list. It also records, in a sparse
 * array, the list position of each header against its section number. Tapping a tab scrolls the
 * list to that header, and scrolling the list uses the same array in reverse to pick and highlight
 * the matching tab. Callers supply data through setData and receive skill taps through the item
 * click listener.
 */
package com.mivaro.aiheadset.widget;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.SkillItemBean;
import com.mivaro.aiheadset.vui.card.SkillSortDividerItemDecoration;
import com.mivaro.cloud.templete.Attribute;
import com.mivaro.cloud.templete.container.Container;
import com.mivaro.cloud.templete.container.ContainerModule;
import com.mivaro.cloud.templete.container.Label2;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :
 * 技能列表
 */
public class SkillListRecycleview extends RelativeLayout {
    /**
     * Receives the bean of a tapped skill row; it has to be set through setOnItemClickListener
     * before any row is tapped, because the row click handler calls it without a check.
     */
    private ItemClickListener itemClickListener;
    public interface ItemClickListener {
        void onClick(SkillItemBean item);
    }
    private ArrayList<SkillItemBean> skillItemBeans;
    private Context mContext;
    private RecyclerView sortRecyclerView;
    private RecyclerView itemRecyclerView;
    private LinearLayoutManager sortLayoutManager;
    private LinearLayoutManager itemLayoutManager;
    private SortTabAdapter sortAdapter;
    private SkillItemAdapter itemAdapter;
    private List<Container> sortItems;
    /**
     * Section number of the highlighted tab; written by tab taps and by the list's scroll
     * listener, and read by the tab holders when they bind.
     */
    private int mCurrentIndex = 0;
    /**
     * True from a tab tap until the list next goes idle or the user starts dragging; while it is
     * true, scroll callbacks leave the tab highlight alone so the tapped tab stays selected during
     * the scroll the tap started.
     */
    private boolean isManualClick;
    /**
     * The tab TextView currently drawn selected and bold, kept so the next change can undo it.
     */
    private View mCurrentSortView;
    private ContainerModule skillTemplate;
    // 所有显示条目的起始索引
    private SparseIntArray index;
    private int mLastLastItem = -1;

    private class SortTabAdapter extends RecyclerView.Adapter{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.skill_recycleview_sort,null,false);
            return new SortTabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((SortTabViewHolder)holder).bind(sortItems,position);
        }


        @Override
        public int getItemCount() {
            if (sortItems != null && sortItems.size()>0){
                return sortItems.size();
            }
            return 0;
        }

        public void setItems(List<Container> items){
            sortItems = items;
        }
    }
    private class SortTabViewHolder extends RecyclerView.ViewHolder{
        private final TextView sortText;

        public SortTabViewHolder(@NonNull View itemView) {
            super(itemView);
            sortText = (TextView) itemView.findViewById(R.id.tv_sort);
        }

        /**
         * Normal weight is re-applied on every bind because holders are recycled between
         * positions; only the tab at mCurrentIndex is then marked selected and bold. The position
         * is stored as the view's tag so the shared click listener can tell which section was
         * tapped.
         */
        public void bind(List<Container> entries, int position) {
            Container container = entries.get(position);
            sortText.setText(container.getTitle());
            sortText.setTag(position);
            sortText.setOnClickListener(sortClickListener);
            sortText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            Log.v("xsr","SortViewHolder position = " + position + " mCurrentIndex = " + mCurrentIndex);
            if(position == mCurrentIndex){
                mCurrentSortView = sortText;
                mCurrentSortView.setSelected(true);
                sortText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    }
    /**
     * 分类标签点击方法
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set first so the scroll this tap triggers does not move the highlight elsewhere in
            // onScrolled.
            isManualClick = true;
            Log.v("xsr","isManualClick OnClickListener = " + isManualClick);
            if(mCurrentSortView != null){
                mCurrentSortView.setSelected(false);
                ((TextView)mCurrentSortView).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            v.setSelected(true);
            ((TextView) v).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mCurrentSortView = v;
            // The tag is the adapter position stored by bind, which equals the section number.
            mCurrentIndex = (int)v.getTag();
            Log.d("xsr","mCurrentIndex = " + mCurrentIndex);
            scrollToSort(mCurrentIndex);
        }
    };

    /**
     * Set when the target header was below the visible rows; the next onScrolled call then
     * finishes the move by bringing that header to the top, using index_1 as the header's list
     * position.
     */
    private boolean move_index = false;
    private int index_1;
    /**
     * 滚动到指定条目
     */
    private void scrollToSort(int position) {
        // Finds the flat list position of the section's header: indexOfValue locates the entry
        // holding this section number and keyAt returns its position. For sections of 2 and 3
        // skills the array is {0:0, 3:1}, so tab 1 maps to position 3.
        int index = this.index.keyAt(this.index.indexOfValue(position));
        this.index_1 = index;
        int firstItem = itemLayoutManager.findFirstVisibleItemPosition();
        int lastItem = itemLayoutManager.findLastVisibleItemPosition();
        Log.d("xsr", "position = " + position + " index = " + index +"firstItem = " + firstItem + "lastItem = " + lastItem);
        // Three cases. A header at or above the first visible row is reached with a plain jump,
        // which places it at the top. A visible header is scrolled smoothly by its current top
        // offset so it lands at the top. A header below the view is jumped to, which only brings
        // it in at the bottom, so move_index asks onScrolled to align it afterwards.
        if (index <= firstItem) {
            itemRecyclerView.scrollToPosition(index);
            Log.v("xsr","isManualClick aaaaaa " + isManualClick);
        } else if (index <= lastItem) {
            // getChildAt counts from the first visible row, hence the subtraction.
            int top = itemRecyclerView.getChildAt(index - firstItem).getTop();
            Log.d("xsr", "top = " + top);
            itemRecyclerView.smoothScrollBy(0, top);
            Log.v("xsr","isManualClick bbbbbb " + isManualClick);
        } else {
            itemRecyclerView.scrollToPosition(index);
            move_index = true;
            Log.v("xsr","isManualClick cccccc " + isManualClick);
        }
    }

    /**
     * 内容适配器
     */
    private class SkillItemAdapter extends RecyclerView.Adapter{
        private List<SkillItemBean> skillItems;
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type -1 is the footer, which getItemViewType reports for the one position past
            // the data; 0 is a section header and any other value a skill row.
            if(viewType == -1){
                View view = LayoutInflater.from(mContext).inflate(R.layout.bottom_page_include,parent,false);
                // The footer wraps its content, with 16dp side margins and a 50dp bottom margin.
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_16);
                lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
                lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);
                view.setLayoutParams(lp);
                return new FooterViewHolder(view);
            }else if(viewType == 0){
                View view = LayoutInflater.from(mContext).inflate(R.layout.recycleview_skill_sort,parent,false);
                return new SortHeaderViewHolder(view);
            }else{
                View view = LayoutInflater.from(mContext).inflate(R.layout.recycleview_skill_itemview,parent,false);
                return new SkillItemViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer position equals the list size and has nothing to bind, so it is skipped;
            // the instanceof checks keep a bean from being bound to a holder of the wrong type.
            if(position < skillItems.size()){
                SkillItemBean skillItemBean = skillItems.get(position);
                int type = skillItemBean.getType();
                if(type==0){
                    if(holder instanceof SortHeaderViewHolder){
                        ((SortHeaderViewHolder)holder).bind(skillItemBean);
                    }
                }else if(type==1){
                    if(holder instanceof SkillItemViewHolder){
                        ((SkillItemViewHolder)holder).bind(skillItemBean);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if(position == skillItems.size()){
                return -1;
            }
            return skillItems.get(position).getType();
        }

        @Override
        public int getItemCount() {
            // One extra slot is added for the footer, but only when there is data, so an empty
            // list shows no footer either. For example, 7 beans give a count of 8 with the footer
            // at position 7.
            if (skillItems != null && skillItems.size()>0){
                return skillItems.size()+1;
            }
            return 0;
        }
        public void setItems(ArrayList<SkillItemBean> items){
            skillItems = items;
            Log.v("xsr","skillItemBeans.size = " + items.size());
        }
    }

    private class SkillItemViewHolder extends RecyclerView.ViewHolder{
        private TextView titleText;
        private TextView sortText;
        private ImageView iconView;
        private View itemView;
        /**
         * Shows the default image while loading and when loading fails, and lets Glide cache both
         * the source and the resized image on disk.
         */
        RequestOptions requestOptions = new RequestOptions()
                .error(R.mipmap.default_img)
                .placeholder(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        public SkillItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.iv_item);
            sortText = (TextView) itemView.findViewById(R.id.tv_item_sort);
            titleText = (TextView) itemView.findViewById(R.id.tv_item_title);
            // The bean is read back from the tag that bind sets, so one listener per holder serves
            // whatever row the holder currently shows; each tap also sends a click statistic
            // carrying the skill's label text.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkillItemBean skillItemBean = (SkillItemBean) v.getTag();
                    itemClickListener.onClick(skillItemBean);
                    StatisticManager2.getInstance().sendClickEvent(Page.ClickInfo.CLICK_LIST_SKILL,skillItemBean.getTypeItems().getItemSort());
                }
            });
        }

        public void bind(SkillItemBean skillItemBean){
            if(itemView != null){
                itemView.setTag(skillItemBean);
            }
            if (sortText != null){
                sortText.setText(skillItemBean.getTypeItems().getItemSort());
            }
            if (titleText != null){
                titleText.setText(skillItemBean.getTypeItems().getTitle());
            }

            if (iconView != null){
                Glide.with(mContext)
                        .load(skillItemBean.getImg())
                        .apply(requestOptions)
                        .into(iconView);
            }
        }
    }

    private class SortHeaderViewHolder extends RecyclerView.ViewHolder{
        private TextView sortText;
        public SortHeaderViewHolder(View itemView) {
            super(itemView);
            sortText = (TextView) itemView.findViewById(R.id.tv_item_sort);

        }

        /**
         * Header rows only show the section title that setData stored with setSort.
         */
        public void bind(SkillItemBean skillItemBean){
            if (sortText != null){
                sortText.setText(skillItemBean.getSort());
            }
        }
    }
    private class FooterViewHolder extends RecyclerView.ViewHolder{

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    public SkillListRecycleview(Context context) {
        super(context);
        initWithContext(context);
    }

    public SkillListRecycleview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public SkillListRecycleview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
    }

    /**
     * All three constructors funnel here, so inflation and adapter setup run once whichever
     * constructor the layout system uses.
     */
    private void initWithContext(Context context) {
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Inflates the layout with this view as parent, so both lists are then found among its own
        // children.
        View.inflate(mContext, R.layout.recycleview_skill_list,this);
        sortRecyclerView = (RecyclerView) findViewById(R.id.rv_sort);
        itemRecyclerView = (RecyclerView) findViewById(R.id.rv_item);

        sortLayoutManager = new LinearLayoutManager(mContext);
        sortLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        sortRecyclerView.setLayoutManager(sortLayoutManager);
        itemLayoutManager = new LinearLayoutManager(mContext);
        itemLayoutManager.setOrientation(RecyclerView.VERTICAL);
        itemRecyclerView.setLayoutManager(itemLayoutManager);

        sortAdapter = new SortTabAdapter();

        sortRecyclerView.addItemDecoration(new SkillSortDividerItemDecoration(mContext,skillItemBeans));
        sortRecyclerView.setAdapter(sortAdapter);

        itemAdapter = new SkillItemAdapter();
        itemRecyclerView.setAdapter(itemAdapter);
        itemRecyclerView.addOnScrollListener(new ItemScrollListener());
    }
    private class ItemScrollListener extends RecyclerView.OnScrollListener{
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Both idle and drag end tap mode: idle means the tap's scroll has finished, and a
            // drag means the user has taken over, so tab highlighting follows the list again.
            if(newState == RecyclerView.SCROLL_STATE_IDLE){ //的状态是静止，没有滚动状态的时候
                if (isManualClick){
                    isManualClick = false;
                }
            }else if(newState == RecyclerView.SCROLL_STATE_DRAGGING){ //的状态是正在拖动
                isManualClick = false;
            }
            Log.v("xsr","onScrollStateChanged = " + newState + " isManualClick = " + isManualClick);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.v("xsr","onScrolled");
            // 跳转到目标位置后，再将目标条目滚动到顶部
            if(move_index){
                move_index = false;
                int m = itemLayoutManager.findFirstVisibleItemPosition();
                Log.d("xsr","mItemLinearLayoutManager.findFirstVisibleItemPosition() = " + m +" index = " +index_1);
                int n = index_1 - m;
                Log.d("xsr ---->",n+"  rvItem.getChildCount() = " +itemRecyclerView.getChildCount());
                if (n >= 0 && n < itemRecyclerView.getChildCount()) {
                    int top = itemRecyclerView.getChildAt(n).getTop();
                    Log.d("xsr top--->", String.valueOf(top));
                    itemRecyclerView.smoothScrollBy(0, top);
                }
            }
            // 获取当前可见范围内的所有条目的索引
            int firstItemPosition = itemLayoutManager.findFirstVisibleItemPosition();
            int lastItemPosition = itemLayoutManager.findLastVisibleItemPosition();
            Log.v("xsr", "firstItem = " + firstItemPosition + " lastItem = "+ lastItemPosition);

            // 判断第一个可见条目是否为标题类型的条目
            int i = index.indexOfKey(firstItemPosition);
            Log.v("xsr","mLastLastItem = " + mLastLastItem);
            Log.v("xsr","lastItem = " + lastItemPosition);
            // indexOfKey is non-negative only when the first visible row is a header; because
            // setData added keys in increasing order with values 0, 1, 2 and so on, that index is
            // also the section number. When a skill row is first, the previous selection stays.
            if (i >= 0) {
                // 显示的第一个条目中若包含标题就更新选中项
                mCurrentIndex = i;
            }
            Log.v("xsr", "mCurrentIndex111111 = " +i);
            Log.v("xsr", "- 1 = " + itemRecyclerView.canScrollVertically(-1));
            Log.v("xsr", "1 = "+ itemRecyclerView.canScrollVertically(1));
            // This is the position just after the last header. Once the last visible row is past
            // it, the second-to-last tab is chosen; with headers at 0, 3 and 7, a last visible row
            // of 9 selects tab 1. When the list cannot scroll further down, the last tab is chosen
            // instead, so the final section can be selected even if its header never reaches the
            // top.
            int theLastSecondItem = index.keyAt(index.size()-1)+1;
            Log.v("xsr", "theLastSecondItem = " + theLastSecondItem);
            if(lastItemPosition > theLastSecondItem){
                mCurrentIndex = index.size()-2;
            }
            Log.v("xsr", "mCurrentIndex22222222 = " + mCurrentIndex);
            if(!itemRecyclerView.canScrollVertically(1)){
                mCurrentIndex = index.size()-1;
                Log.v("xsr", "mCurrentIndex333333333 = " + mCurrentIndex);
            }
            Log.v("xsr", "mCurrentIndex = " + mCurrentIndex);
            // The holder is null when that tab is not currently laid out in the strip.
            SortTabViewHolder goalView = (SortTabViewHolder)sortRecyclerView.findViewHolderForAdapterPosition(mCurrentIndex);
            sortRecyclerView.smoothScrollToPosition(mCurrentIndex);
            Log.v("xsr","isManualClick00000000 = " + isManualClick);
            // Outside tap mode the old tab is cleared and the new one highlighted directly; if the
            // new tab's holder is off screen, notifyItemChanged rebinds that position so bind
            // marks it from mCurrentIndex.
            if(!isManualClick){
                if(mCurrentSortView != null){
                    mCurrentSortView.setSelected(false);
                    ((TextView)mCurrentSortView).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                if (goalView != null){
                    goalView.sortText.setSelected(true);
                    goalView.sortText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mCurrentSortView = goalView.sortText;
                }else{
                    Log.v("xsr", "notifyItemChanged" );
                    sortAdapter.notifyItemChanged(mCurrentIndex);
                }
            }
        }
    }

    /**
     * Rebuilds both adapters from the template. The tabs use the section list as it is, while the
     * item list and the header index are rebuilt from scratch. This must run before the list
     * scrolls, since the scroll listener reads the index.
     */
    public void setData(ContainerModule template) {
        skillTemplate = template;
        sortItems = skillTemplate.getSections();
        sortAdapter.setItems(sortItems);
        sortAdapter.notifyDataSetChanged();

        skillItemBeans = new ArrayList<>();
        index = new SparseIntArray();
        for(int i=0;i<sortItems.size();i++){
            SkillItemBean sortBean = new SkillItemBean();
           Container skillSection = sortItems.get(i);
            sortBean.setSort(skillSection.getTitle());
            sortBean.setType(0);
            // The header's list position is recorded before the header is added, so the key equals
            // the header's own position. For example, sections of 2 and 3 skills give headers at 0
            // and 3 and a list of 7 beans.
            index.put(skillItemBeans.size(),i);
            Log.v("xsr","vuiTipsItemBeans = " + index);
            skillItemBeans.add(sortBean);
            List entries = skillSection.getEntries();
            for(int j = 0;j< entries.size();j++){
                // Each entry is cast to Label2. The label's title becomes the row's sort text, and
                // the first attribute's title, if there is one, becomes the row title. The first
                // entry of each section is marked with position 0.
                Label2 entry_label2 = (Label2)entries.get(j);
                SkillItemBean item = new SkillItemBean();
                if (j==0){
                    item.setPosition(0);
                }
                SkillItemBean.TypeItems typeItems = new SkillItemBean.TypeItems();
                typeItems.setItemSort(entry_label2.getTitle());
                if(entry_label2.getAttributes() != null && entry_label2.getAttributes().size()>0){
                    typeItems.setTitle(((Attribute) entry_label2.getAttributes().get(0)).getAttrTitle());
                }
                item.setImg(entry_label2.getIcon());
                item.setTypeItems(typeItems);
                item.setType(1);
                item.setResId(entry_label2.getResId());
                skillItemBeans.add(item);
            }

        }
        itemAdapter.setItems(skillItemBeans);
        itemAdapter.notifyDataSetChanged();
    }


    public void setOnItemClickListener(ItemClickListener clickListener) {
        itemClickListener = clickListener;
    }
}
