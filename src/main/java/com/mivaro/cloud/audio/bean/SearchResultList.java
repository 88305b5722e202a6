package com.mivaro.cloud.audio.bean;

import java.util.ArrayList;

/**
 * One page of audio search results, with the paging the server reports.
 */
public class SearchResultList extends ArrayList<SearchResultInfo> {
    /**
     * equals and hashCode come from ArrayList and look only at the results, not at these paging
     * fields.
     */
    private int currentPage;
    private int currentPageCount;
    private int totalPage;
    private int totalCount;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPageCount() {
        return currentPageCount;
    }

    public void setCurrentPageCount(int currentPageCount) {
        this.currentPageCount = currentPageCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
