/*
 * Plain bean for one recorded keyword with a boxed id and a boxed creation time. Both are null
 * until set, so readers must check them before unboxing.
 */
package com.mivaro.smarthome.sqlite.dao;

/**
 * 历史菜谱的实体类
 */

public class CookbookHistory {
    private Long id;
    private String keyword;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
