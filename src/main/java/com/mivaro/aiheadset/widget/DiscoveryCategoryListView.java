/*
 * Shows up to three category tabs in a horizontal row and keeps one of them highlighted. The tab
 * views come from an inflated layout, and each is tagged with its position. setCategories fills
 * the tabs from a list, setSelectedIndex moves the highlight, and refreshTabs restyles every tab
 * from the current list and index. A tap selects the tapped tab and then reports its index to the
 * registered listener.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryCategoryListView extends LinearLayout implements View.OnClickListener{

    /**
     * Always holds exactly three tabs in layout order; a tab's index in this list is the index
     * stored in its tag.
     */
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    private ArrayList<String> categories = new ArrayList<>();
    /**
     * Not bounded by the category count: an index past the last category leaves no tab
     * highlighted.
     */
    private int selectedIndex = 0;
    private OnCategorySelectedListener listener;
    private Context context;

    public DiscoveryCategoryListView(Context context) {
        super(context);
        initView(context);
    }

    public DiscoveryCategoryListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DiscoveryCategoryListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fragment_discovery_tablayout, this);
        tabViews.add((TextView)findViewById(R.id.tv_category_item0));
        tabViews.add((TextView)findViewById(R.id.tv_category_item1));
        tabViews.add((TextView)findViewById(R.id.tv_category_item2));
        for(int i = 0; i < tabViews.size(); i++) {
            // onClick reads this tag back to learn which tab was tapped.
            tabViews.get(i).setTag(R.id.problem_category_index, i);
            tabViews.get(i).setClickable(true);
            tabViews.get(i).setOnClickListener(this);
        }
        setOrientation(LinearLayout.HORIZONTAL);
        // With no categories yet, this hides all three tabs until setCategories is called.
        refreshTabs();
    }

    public void setCategories(List<String> categories) {
        // Copies the elements into this view's own list, so later changes to the caller's list
        // don't show here; a null list simply clears the tabs.
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }
        // Every new list starts with the first tab selected.
        this.selectedIndex = 0;
        refreshTabs();
    }

    /**
     * 设置当前选择位置
     * @param newIndex 新的位置索引，从0开始
     */
    public void setSelectedIndex(int newIndex) {
        // Negative indexes are ignored and keep the current selection.
        if(newIndex >= 0) {
            selectedIndex = newIndex;
            refreshTabs();
        }
    }

    public void setCategoriesTag(Enum categoriesTag) {
    }

    private void refreshTabs() {
        for (int i=0; i < tabViews.size();i++) {
            TextView tabView = tabViews.get(i);
            // Categories beyond the third are never shown, and tabs without a category are removed
            // from layout with GONE. For example, two categories with selectedIndex 1 show tab 0
            // plain, tab 1 highlighted, and hide tab 2.
            if (i < categories.size()) {
                tabView.setText(categories.get(i));
                tabView.setVisibility(View.VISIBLE);
                if(i == selectedIndex) {
                    tabView.setSelected(true);
                    // The selected tab gets larger 17 sp fake-bold text and the selected indicator
                    // drawable below the text, with its own padding; the other tabs get 16 sp
                    // normal-weight text and the unselected indicator.
                    tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    tabView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.discovery_category_indicator_selected_space));
                    TextPaint paint = tabView.getPaint();
                    paint.setFakeBoldText(true);
                    tabView.setIncludeFontPadding(false);
                    tabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getContext(), R.drawable.discovery_category_indicator_selected));
                } else {
                    tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tabView.setSelected(false);
                    TextPaint paint = tabView.getPaint();
                    paint.setFakeBoldText(false);
                    tabView.setIncludeFontPadding(false);
                    tabView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.discovery_category_indicator_unselected_space));
                    tabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getContext(), R.drawable.discovery_category_indicator_unselected));
                }
            } else {
                tabView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int index = (int)view.getTag(R.id.problem_category_index);
        setSelectedIndex(index);
        // The listener is called even when the tapped tab was already selected.
        if(listener != null) {
            listener.onCategorySelected(index);
        }
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(int newIndex);
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }
}
