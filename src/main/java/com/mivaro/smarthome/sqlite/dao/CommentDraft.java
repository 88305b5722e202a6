/*
 * Plain bean for one saved draft: a boxed database id, a separate String draftId, and the draft
 * text. Every field starts null.
 */
package com.mivaro.smarthome.sqlite.dao;

/**
 * 草稿箱
 */

public class CommentDraft {
    private Long id;
    private String draftId;
    private String draftContent;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
    }
}
