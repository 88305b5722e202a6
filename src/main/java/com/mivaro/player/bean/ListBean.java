package com.mivaro.player.bean;

import java.util.List;

/**
 * A page of a program's series: {"data":{"current_page","total_datas","list_series":[...]}}.
 */
public class ListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * A missing data object prints as page 0, total 0, the same as an empty first page.
     */
    @Override
    public String toString() {
        return "ListBean{page=" + (data == null ? 0 : data.current_page)
                + ", total=" + (data == null ? 0 : data.total_datas) + "}";
    }

    /**
     * Field names are the JSON keys. Renaming a field leaves it at its default value.
     */
    public static class DataBean {
        private int current_page;
        private int total_datas;
        private List<ListSeriesBean> list_series;

        public int getCurrent_page() {
            return current_page;
        }

        public int getTotal_datas() {
            return total_datas;
        }

        /**
         * Null when the list_series key is missing.
         */
        public List<ListSeriesBean> getList_series() {
            return list_series;
        }

        public static class ListSeriesBean {
            private int programId;
            private String tid;
            private String title;

            public int getProgramId() {
                return programId;
            }

            public String getTid() {
                return tid;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
