package com.mivaro.aiheadset.vui.bean;

import java.io.Serializable;

/**
 * The common problems (asset common_problem.json), read with Gson. Only the items' titles are
 * read (the problem list's rows); an item is handed to the detail screen as the intent extra
 * "data", hence Serializable.
 */
public class CommonProblemBean {

    public static class ProblemBean {

        public static class ItemsBean implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
