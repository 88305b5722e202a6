package com.mivaro.aiheadset.vui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The common problems (asset common_problem.json: {"problem":[{"items":[{"title":..}]}]}), read
 * with Gson. An item is handed to the detail screen as the intent extra "data", hence
 * Serializable.
 */
public class CommonProblemBean {

    /**
     * Filled only by Gson. There are no setters, so this is null if the file lacks "problem".
     */
    private List<ProblemBean> problem;

    public List<ProblemBean> getProblem() {
        return problem;
    }

    public static class ProblemBean {

        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Must stay Serializable to travel as the "data" extra. Any field added here must be
         * Serializable too.
         */
        public static class ItemsBean implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
