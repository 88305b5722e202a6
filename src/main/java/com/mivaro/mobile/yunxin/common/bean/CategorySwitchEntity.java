/*
 * Holds one category's code, name, description and on/off switch, with getters, setters and
 * toString.
 */
package com.mivaro.mobile.yunxin.common.bean;

/**品类实体类**/
public class CategorySwitchEntity {
    private String categoryCode;//品类code
    private String categoryName;//品类名称
    private String catalogDesc;//品类描述
    /**
     * A primitive boolean, so it reads false until setCategorySwitch is called; unlike the
     * strings, it can never be null.
     */
    private boolean categorySwitch;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCatalogDesc() {
        return catalogDesc;
    }

    public void setCatalogDesc(String catalogDesc) {
        this.catalogDesc = catalogDesc;
    }

    public boolean isCategorySwitch() {
        return categorySwitch;
    }

    public void setCategorySwitch(boolean categorySwitch) {
        this.categorySwitch = categorySwitch;
    }

    /**
     * Quotes the three strings but not the boolean, giving for example
     * CategorySwitchEntity{categoryCode='A', categoryName='B', catalogDesc='C',
     * categorySwitch=true}.
     */
    @Override
    public String toString() {
        return "CategorySwitchEntity{" +
                "categoryCode='" + categoryCode + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", catalogDesc='" + catalogDesc + '\'' +
                ", categorySwitch=" + categorySwitch +
                '}';
    }
}
