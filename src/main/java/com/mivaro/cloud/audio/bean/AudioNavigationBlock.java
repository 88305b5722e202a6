/*
 * Represents one navigation block with its own link package and a list of element entries.
 * isDiscard decides whether the block itself is kept, deferring to
 * AudioLinkPackageInfo.isDiscard(1) when a link target is present.
 * handleAudioNavigationElementList prunes the elements by their own isDiscard and then caps how
 * many remain. The two methods do not call each other, so a caller may use either alone.
 */
package com.mivaro.cloud.audio.bean;

import java.util.List;

public class AudioNavigationBlock {
    private String screen_name;
    private String subtitle;
    private String action_type;
    private String screen_type;
    private int is_resource_relative;
    private String fr_style;

    public String getScreen_type() {
        return screen_type;
    }

    public void setScreen_type(String screen_type) {
        this.screen_type = screen_type;
    }

    public int getIs_resource_relative() {
        return is_resource_relative;
    }

    public void setIs_resource_relative(int is_resource_relative) {
        this.is_resource_relative = is_resource_relative;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getFr_style() {
        return fr_style;
    }

    public void setFr_style(String fr_style) {
        this.fr_style = fr_style;
    }

    public AudioLinkPackageInfo getAudioLinkPackage() {
        return audioLinkPackage;
    }

    public void setAudioLinkPackage(AudioLinkPackageInfo audioLinkPackage) {
        this.audioLinkPackage = audioLinkPackage;
    }

    public List<AudioNavigationElementInfo> getAudioNavigationElementList() {
        return audioNavigationElementList;
    }

    public void setAudioNavigationElementList(List<AudioNavigationElementInfo> audioNavigationElementList) {
        this.audioNavigationElementList = audioNavigationElementList;
    }

    private AudioLinkPackageInfo audioLinkPackage;
    private List<AudioNavigationElementInfo> audioNavigationElementList;//楼层数据

    /**
     * 根据标题和跳转信息决定是否丢弃
     */
    public boolean isDiscard() {
        // A null screen_name always discards. If there is a link package whose action_type is set,
        // the result is exactly that package's level-1 verdict. Otherwise the block is kept only
        // when is_resource_relative is 0. Example: screen_name "Top", no link package and
        // is_resource_relative 1 gives true.
        if (this.screen_name != null) {
            if (audioLinkPackage != null && audioLinkPackage.getAction_type() != null) {
                if (audioLinkPackage.isDiscard(1)) {
                    return true;
                } else {
                    return false;
                }
            } else if (is_resource_relative != 0) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    public void handleAudioNavigationElementList(int top) {
        // Walks from the end so that removing index i does not shift the elements still to be
        // checked; a forward loop would skip the entry after each removal. The list must be
        // non-null and must support remove.
        for (int i = audioNavigationElementList.size() - 1; i >= 0; i--) {
            AudioNavigationElementInfo navigationElementInfo = audioNavigationElementList.get(i);
            if (navigationElementInfo.isDiscard()) {
                audioNavigationElementList.remove(i);
            }
        }
        // Truncates only after filtering, so top counts surviving elements. For example, 7 left
        // with top 5 keeps indices 0 to 4. The stored list becomes a subList view of the filtered
        // list, and a negative top makes subList throw.
        if (audioNavigationElementList.size() > top) {
            //left|right 即 [left,right) int
            this.audioNavigationElementList = audioNavigationElementList.subList(0, top);
        }
    }
}
