/*
 * Groups a night-disturb setting with a list of per-category switches; it only stores and returns
 * them.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.util.List;

/**
 * <br>
 * 类描述: 商品品类实体类<br>
 */
public class CategoryDirEntity {
    private NightDisturbEntity nightDisturbEntity;
    private List<CategorySwitchEntity> categorySwitchEntityList;

    public NightDisturbEntity getNightDisturbEntity() {
        return nightDisturbEntity;
    }

    public void setNightDisturbEntity(NightDisturbEntity nightDisturbEntity) {
        this.nightDisturbEntity = nightDisturbEntity;
    }

    public List<CategorySwitchEntity> getCategorySwitchEntityList() {
        return categorySwitchEntityList;
    }

    public void setCategorySwitchEntityList(List<CategorySwitchEntity> categorySwitchEntityList) {
        this.categorySwitchEntityList = categorySwitchEntityList;
    }

    /**
     * Prints both members through their own toString, so a null member or list appears as null and
     * a list shows its elements in order.
     */
    @Override
    public String toString() {
        return "CategoryDirEntity{" +
                "nightDisturbEntity=" + nightDisturbEntity +
                ", categorySwitchEntityList=" + categorySwitchEntityList +
                '}';
    }
}
