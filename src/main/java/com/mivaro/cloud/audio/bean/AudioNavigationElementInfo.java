/*
 * Holds one element of a navigation block: its title, picture, description, play count,
 * block_index and the link package it points to. isDiscard keeps an element only when it has a
 * title and a link package that passes the level-2 rule.
 * AudioNavigationBlock.handleAudioNavigationElementList removes each element for which that check
 * returns true.
 */
package com.mivaro.cloud.audio.bean;

public class AudioNavigationElementInfo {
    private int block_index;

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    private String screen_name;
    private String recommend_pic;
    private String description;
    private String element_title;
    private int play_num;
    private AudioLinkPackageInfo audioLinkPackage;

    public int getBlock_index() {
        return block_index;
    }

    public void setBlock_index(int block_index) {
        this.block_index = block_index;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecommend_pic() {
        return recommend_pic;
    }

    public void setRecommend_pic(String recommend_pic) {
        this.recommend_pic = recommend_pic;
    }

    public String getElement_title() {
        return element_title;
    }

    public void setElement_title(String element_title) {
        this.element_title = element_title;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public AudioLinkPackageInfo getAudioLinkPackage() {
        return audioLinkPackage;
    }

    public void setAudioLinkPackage(AudioLinkPackageInfo audioLinkPackage) {
        this.audioLinkPackage = audioLinkPackage;
    }

    /**
     * 判断该navigationElement是否丢弃
     */
    public boolean isDiscard() {
        // All three conditions must hold to keep the element. A null element_title or null
        // audioLinkPackage short-circuits to discard before AudioLinkPackageInfo.isDiscard(2) is
        // called, so no null is dereferenced.
        if (element_title != null && audioLinkPackage != null && !audioLinkPackage.isDiscard(2)) {
            return false;
        } else {
            return true;
        }
    }
}
