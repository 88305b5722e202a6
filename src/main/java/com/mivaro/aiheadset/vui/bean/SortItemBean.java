/*
 * Serializable holder for two Label2 values, skill0 and skill1, plus an isFirstGroup flag.
 */
package com.mivaro.aiheadset.vui.bean;

import com.mivaro.cloud.templete.container.Label2;

import java.io.Serializable;

public class SortItemBean implements Serializable {
    /**
     * Package-private, so classes in this package can read it without the getter; Label2 must
     * itself be serializable for this bean to serialize.
     */
    Label2 skill0;
    Label2 skill1;
    private boolean isFirstGroup;

    public Label2 getSkill0() {
        return skill0;
    }

    public void setSkill0(Label2 skill0) {
        this.skill0 = skill0;
    }

    public Label2 getSkill1() {
        return skill1;
    }

    public void setSkill1(Label2 skill1) {
        this.skill1 = skill1;
    }

    public boolean isFirstGroup() {
        return isFirstGroup;
    }

    public void setFirstGroup(boolean firstGroup) {
        isFirstGroup = firstGroup;
    }
}
