/*
 * A rounded card that pages a contact list through a ViewPager, with pageSize contacts per page
 * and at most maxPageCount pages. A page indicator follows the selected page. setData swaps in the
 * list and asks the adapter to refresh. The adapter's getCount recomputes pageCount as a side
 * effect, and that field is what the indicator is given. The indicator is hidden when every
 * contact fits on one page.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.ContactsListResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsResponseItem;
import com.mivaro.aiheadset.vui.card.widget.WrapContentHeightViewPager;
import com.mivaro.aiheadset.widget.StickPageIndicator;

import java.util.List;

public class PhoneCallCard extends RelativeLayout {
    private Context context;
    private WrapContentHeightViewPager pager;

    /**
     * 每个列表中显示的个数
     */
    private int pageSize = 4;
    /**
     * pageIndicator的总个数
     */
    private int pageCount;
    /**
     * Upper bound on pages. With pageSize 4, contacts beyond the twentieth never start a page.
     */
    private int maxPageCount = 5;
    private StickPageIndicator pageIndicator;
    private List<ContactsResponseItem> contactsList;
    private ContactsPagerAdapter adapter;

    public PhoneCallCard(Context context) {
        this(context, null);
    }

    public PhoneCallCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneCallCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Bottom padding leaves room for the page indicator below the pager.
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.card_page_indicator_bottom));
        initView();

    }

    /**
     * Needs a response whose contact list is non-null. pageCount is written only in getCount, so
     * the indicator receives whatever getCount last computed, not a value worked out here.
     */
    public void setData(ContactsListResponseItem responseItem) {
        contactsList = responseItem.getContactsResponseItemList();
        LogUtils.info("data数量  " + contactsList.size());
        adapter.notifyDataSetChanged();
        if (pageIndicator != null) {
            pageIndicator.setItemSize(pageCount);
            // Four or fewer contacts fit on one page, so the indicator is hidden; five or more
            // contacts show it.
            if (contactsList.size() <= pageSize){
                pageIndicator.setVisibility(View.GONE);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_phone_call_view, this, true);
        pager = (WrapContentHeightViewPager) findViewById(R.id.vp_phone_call);
        adapter = new ContactsPagerAdapter();
        pager.setAdapter(adapter);
        pageIndicator = (StickPageIndicator) findViewById(R.id.spi_vp_music);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        normalDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(normalDrawable);
        initPageListener();
    }


    private void initPageListener() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.debug("pageIndex = " + position);
                // Moves the indicator's highlight to the page the user swiped to.
                pageIndicator.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private class ContactsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 这里计算的总页数
            pageCount = 0;
            if (contactsList != null) {
                // Ceiling division, then a cap. For example, 10 contacts give 10 / 4 = 2 with
                // remainder 2, so 3 pages; 25 contacts give 7 pages, capped to 5. With no list yet
                // the count is 0, so instantiateItem never sees a null list.
                if (contactsList.size() % pageSize == 0) {
                    pageCount = contactsList.size() / pageSize;
                } else {
                    pageCount = contactsList.size() / pageSize + 1;
                }
                if (pageCount > maxPageCount) {
                    pageCount = maxPageCount;
                }
            }

            LogUtils.info("pageCount" + pageCount);
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so comparing by identity is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new ContactsView is built for every page the pager creates, and destroyItem
            // removes it again.
            ContactsView view = new ContactsView(context);
            container.addView(view);

            // Each page gets the list from its first index (position × pageSize) to the end, not a
            // slice of pageSize items. For 10 contacts, page 1 gets items 4 to 9. Positions above
            // 4 never occur because getCount caps the count at 5.
            switch (position) {
                case 0:
                    if (contactsList.size() > 0) {
                        view.setContactsViewData(contactsList.subList(0, contactsList.size()));
                    }
                    break;
                case 1:
                    if (contactsList.size() > pageSize) {
                        view.setContactsViewData((contactsList.subList(pageSize, contactsList.size())));
                    }
                    break;
                case 2:
                    if (contactsList.size() > pageSize * 2) {
                        view.setContactsViewData((contactsList.subList(pageSize * 2, contactsList.size())));
                    }
                    break;
                case 3:
                    if (contactsList.size() > pageSize * 3) {
                        view.setContactsViewData((contactsList.subList(pageSize * 3, contactsList.size())));
                    }
                    break;
                case 4:
                    if (contactsList.size() > pageSize * 4) {
                        view.setContactsViewData((contactsList.subList(pageSize * 4, contactsList.size())));
                    }
                    break;
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }


    }
}
