/*
 * Response item of type APP_MULTIPLE that carries a list of AppSingleResponseItem entries; the
 * list stays null until setList is called.
 */
package com.mivaro.aiheadset.vui.bean;

import java.util.List;

public class AppMultipleResponseItem extends BaseResponseItem {
    private List<AppSingleResponseItem> list;

    public AppMultipleResponseItem() {
        super(ResponseType.APP_MULTIPLE);
    }

    public List<AppSingleResponseItem> getList() {
        return list;
    }

    public void setList(List<AppSingleResponseItem> list) {
        this.list = list;
    }
}
