package com.mivaro.player.bean;

import java.util.List;

/**
 * A page of an obdelia program list: {"data":{"current_page","total_datas","list_program":[...]}}.
 */
public class LTListBean {

    /**
     * Null when the answer carries no data object, so check it before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Field names are the JSON keys. Renaming a field leaves it at its default value.
     */
    public static class DataBean {
        private int current_page;
        private int total_datas;
        private List<ListProgramBean> list_program;

        public int getCurrent_page() {
            return current_page;
        }

        public int getTotal_datas() {
            return total_datas;
        }

        /**
         * Null when the list_program key is missing.
         */
        public List<ListProgramBean> getList_program() {
            return list_program;
        }

        public static class ListProgramBean {
            private String id;
            private String third_id;
            private String title;
            private String img;
            private String source_code;

            public String getId() {
                return id;
            }

            public String getThird_id() {
                return third_id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getSource_code() {
                return source_code;
            }
        }
    }
}
