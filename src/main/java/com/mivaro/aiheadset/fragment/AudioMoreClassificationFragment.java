/*
 * Shows the program categories of one program type as swipeable tabs, with a sort choice above
 * them. The type id and header title come from the arguments. finishLoading requests the
 * classification, and on success showClassification runs on the main thread. It configures the
 * sort radio buttons from the returned sort items, then adds one list fragment for a leading tab
 * plus one for each returned subtitle. Those child fragments hold a reference to this fragment and
 * read getSortOrder when they load. Changing the sort updates sortOrder and asks the current tab
 * and its neighbours to check for the change.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.widget.TabLayoutView;
import com.mivaro.cloud.audio.AudioCallbacks;
import com.mivaro.cloud.audio.AudioService;
import com.mivaro.cloud.audio.bean.AudioMoreClassificationInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现更多页面
 *
 */
public class AudioMoreClassificationFragment extends AudioBaseFragment {

    /**
     * 分类卡片列表
     */
    private List<String> titles;
    private TabLayoutView tabLayout;
    private ViewPager viewPager;


    /**
     * 查询类型参数
     */
    private String programTypeId = null;
    private String categoryTitle = null;
    private RadioGroup sortGroup;
    private RadioButton hotRadio;
    private RadioButton newRadio;

    /**
     * Wraps the same list object as the fragments field, so items added to fragments are counted
     * by the adapter once notifyDataSetChanged runs.
     */
    private ClassificationPagerAdapter pagerAdapter;
    private List<AudioMoreClassificationListFragment> fragments = new ArrayList<>();

    /**
     * Request parameter taken from the tag of the checked sort button; it stays null when neither
     * button is shown.
     */
    private String sortOrder = null;
    /**
     * While true, a sort change is not reported to statistics. showClassification sets it before
     * checking the default button, and any checked change clears it.
     */
    private boolean firstSort = true;

    public AudioMoreClassificationFragment() {
        this.titles = new ArrayList<>();
    }

    @Override
    protected void onBeforeInit() {
        super.onBeforeInit();
        setStatusBarLight(true);
    }

    /**
     * 获取查询类型参数
     */
    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            programTypeId = bundle.getString("programTypeId");
            categoryTitle = bundle.getString("categoryTitle");
        }
    }

    /**
     * 导入界面数据
     */
    @Override
    protected void finishLoading() {
        // The request is started before the base method clears the pending flag; the response
        // arrives later through the callback.
        loadClassification(programTypeId);
        super.finishLoading();
    }

    @Override
    protected void initContentViews(View view) {
        adjustTopMenuHeight(view);

        ImageView backIv = view.findViewById(R.id.audio_top_menu_back_iv);
        TextView categoryTitleTv = view.findViewById(R.id.audio_top_menu_category_tv);
        viewPager = view.findViewById(R.id.layout_audio_more_vp);
        tabLayout = view.findViewById(R.id.layout_audio_more_type_tl);
        // The tab titles start empty and are filled in after the classification arrives.
        tabLayout.setTabTitles(titles);

        // Falls back to a fixed label when no title was passed in the arguments.
        categoryTitleTv.setText(categoryTitle != null ? categoryTitle : "\u7c7b\u578b");
        backIv.setOnClickListener(this::onBackClick);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check skips positions whose title has not been added, and no event is
                // sent when the page has no category title.
                if (titles.size() > position && categoryTitle != null) {
                    StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_AUDIO_MODULE_CATEGORY, categoryTitle, titles.get(position));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The child fragment manager ties the tab pages to this fragment's lifecycle.
        pagerAdapter = new ClassificationPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        //排序按钮
        sortGroup = view.findViewById(R.id.audio_more_screen_rg);
        sortGroup.setVisibility(View.VISIBLE);
        hotRadio = view.findViewById(R.id.audio_more_screen_hot_rb);
        newRadio = view.findViewById(R.id.audio_more_screen_new_rb);
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.audio_more_screen_hot_rb: {
                        sortOrder = (String) hotRadio.getTag();
                        if (!firstSort) {
                            StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_AUDIO_MODULE_SORT, "\u6700\u70ed\u64ad\u653e");
                        }
                        break;
                    }
                    case R.id.audio_more_screen_new_rb: {
                        if (!firstSort) {
                            StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_AUDIO_MODULE_SORT, "\u6700\u8fd1\u66f4\u65b0");
                        }
                        sortOrder = (String) newRadio.getTag();
                        break;
                    }
                    default:
                        break;
                }
                firstSort = false;
                // ViewPager keeps the pages next to the current one alive by default, so the
                // current page and its neighbours are told to compare their sort order with the
                // new one. With four tabs and page 3 current, pages 3 and 2 are refreshed; with
                // page 0 current, pages 0 and 1 are.
                int position = viewPager.getCurrentItem();
                // fragments is null after onDestroy, and the size check skips the refresh before
                // any tabs exist.
                if (fragments != null && fragments.size() > position) {
                    fragments.get(position).onTabSelected();
                    if (fragments.size() > position + 1) {
                        fragments.get(position + 1).onTabSelected();
                    }
                    if (position - 1 >= 0) {
                        fragments.get(position - 1).onTabSelected();
                    }
                }
            }
        });
    }

    private void onBackClick(View view) {
        handleBackPressed();
    }

    public String getSortOrder() {
        return sortOrder;
    }

    /**
     * 显示list列表界面
     */
    public void showClassification(AudioMoreClassificationInfo audioMoreClassificationInfo) {
        // An error panel left from an earlier failure is removed before the tabs are built.
        hideNoData();

        //处理排序按钮
        List<AudioMoreClassificationInfo.ItemClassificationInfo> itemSortList = audioMoreClassificationInfo.getItemSortList();
        // Each sort item is matched against two fixed names per button. Its order value is stored
        // as that button's tag, and the button and the radio group are made visible.
        for (AudioMoreClassificationInfo.ItemClassificationInfo itemInfo : itemSortList) {
            if (itemInfo.getItem_name().equals("\u6700\u70ed") || itemInfo.getItem_name().equals("\u6700\u70ed\u64ad\u653e")) {
                hotRadio.setTag(itemInfo.getItem_order());
                hotRadio.setVisibility(View.VISIBLE);
                sortGroup.setVisibility(View.VISIBLE);
            } else if (itemInfo.getItem_name().equals("\u6700\u65b0") || itemInfo.getItem_name().equals("\u6700\u65b0\u66f4\u65b0")) {
                newRadio.setTag(itemInfo.getItem_order());
                newRadio.setVisibility(View.VISIBLE);
                sortGroup.setVisibility(View.VISIBLE);
            }
        }
        // setChecked fires the listener only if the button was not already checked. In that case
        // sortOrder becomes its tag and firstSort is cleared without a statistics event. If it
        // was already checked, sortOrder keeps the tag set just above.
        if (hotRadio.getVisibility() == View.VISIBLE) {
            sortOrder = (String) hotRadio.getTag();
            firstSort = true;
            hotRadio.setChecked(true);
        } else if (newRadio.getVisibility() == View.VISIBLE) {
            sortOrder = (String) newRadio.getTag();
            firstSort = true;
            newRadio.setChecked(true);
        } else {
            sortOrder = null;
        }

        // fragments is set to null in onDestroy, so a response that arrives afterwards adds no
        // tabs.
        if (titles == null || fragments == null) {
            return;
        }

        //处理分类列表
        titles.add("\u5168\u90e8");
        fragments.add(AudioMoreClassificationListFragment.newInstance(this, programTypeId, "\u5168\u90e8", sortOrder));

        // Each returned subtitle adds a tab whose list fragment queries by that subtitle.
        List<String> subList = audioMoreClassificationInfo.getItemTitleList();
        if (subList != null && subList.size() > 0) {
            for (String subTypes : subList) {
                titles.add(subTypes);
                fragments.add(AudioMoreClassificationListFragment.newInstance(this, programTypeId, subTypes, sortOrder));
            }
        }

        //更新标签与适配器
        tabLayout.setTabTitles(titles);
        pagerAdapter.setFragments(fragments);
        pagerAdapter.notifyDataSetChanged();
        //重新设置默认选中
        tabLayout.setSelectItem(0);
    }

    /**
     * 加载分类列表信息
     */
    public void loadClassification(String programTypeId) {
        // The callback may run off the main thread, so success is handed to the main thread before
        // any views change. Errors go to showError, which does its own thread switch.
        AudioService.getInstance().loadClassification(programTypeId, new AudioCallbacks.ClassificationCallback() {
            @Override
            public void onSuccess(final AudioMoreClassificationInfo audioMoreClassificationInfo) {
                Observable.just(audioMoreClassificationInfo).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AudioMoreClassificationInfo>() {
                    @Override
                    public void accept(AudioMoreClassificationInfo audioMoreClassificationInfo) throws Exception {
                        applyClassification(audioMoreClassificationInfo);
                    }

                    private void applyClassification(AudioMoreClassificationInfo audioMoreClassificationInfo) throws Exception {
                        showClassification(audioMoreClassificationInfo);
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                showError(errorCode);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing and then dropping the list makes the null checks in the sort listener and in
        // showClassification skip their work after destruction.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_more_classification;
    }

    /**
     * 发现更多Viewpager的适配器
     */
    class ClassificationPagerAdapter extends FragmentStatePagerAdapter {

        private List<AudioMoreClassificationListFragment> fragments;

        /**
         * Keeps the caller's list by reference, so later additions to it are visible here.
         */
        public ClassificationPagerAdapter(FragmentManager childFragmentManager, List<AudioMoreClassificationListFragment> fragments) {
            super(childFragmentManager);
            this.fragments = fragments;
        }

        public void setFragments(List<AudioMoreClassificationListFragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Leaving out the super call keeps a page added to the child fragment manager after it
         * scrolls away, instead of removing it and saving its state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Do nothing
        }

        @Override
        public int getCount() {
            // Returns zero before any tabs exist, so the empty pager shows no pages.
            return fragments == null ? 0 : fragments.size();
        }


        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the child fragment, which was created with the same string as
            // the matching entry in titles.
            String title = fragments.get(position).getTitle();
            return title;
        }


    }
}
