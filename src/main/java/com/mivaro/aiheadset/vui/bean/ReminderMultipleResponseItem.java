/*
 * Response item holding a page of ReminderResponseItem entries and its page index.
 */
package com.mivaro.aiheadset.vui.bean;

import java.util.List;

public class ReminderMultipleResponseItem extends BaseResponseItem {
    private List<ReminderResponseItem> mMeminderResponseItemList;
    private int pageIndex;

    public ReminderMultipleResponseItem() {
        super(ResponseType.REMINDER_MULTIPLE);
    }

    /**
     * No explicit super call, so BaseResponseItem() runs: time and RESPONSE are set but type stays
     * null, not REMINDER_MULTIPLE, until setType is called.
     */
    public ReminderMultipleResponseItem(List<ReminderResponseItem> meminderResponseItemList, int pageIndex) {
        mMeminderResponseItemList = meminderResponseItemList;
        this.pageIndex = pageIndex;
    }

    public List<ReminderResponseItem> getmMeminderResponseItemList() {
        return mMeminderResponseItemList;
    }

    public void setmMeminderResponseItemList(List<ReminderResponseItem> meminderResponseItemList) {
        mMeminderResponseItemList = meminderResponseItemList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
