package com.mivaro.cloud.audio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a list the audio API answers: its items and its place among the pages.
 */
public class AudioPageBase<T> implements Serializable {

    /**
     * list holds only this page's items; a caller can stop asking for pages once current_page
     * reaches total_pages.
     */
    private int current_page;
    private int total_pages;
    private int total_datas;
    private List<T> list;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public int getTotal_datas() {
        return total_datas;
    }

    public void setTotal_datas(int total_datas) {
        this.total_datas = total_datas;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

}
