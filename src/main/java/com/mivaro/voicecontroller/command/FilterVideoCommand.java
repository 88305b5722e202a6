/*
 * Video search command that adds exclusion lists by director, actor, artist, type and area to what
 * it inherits from SearchVideoCommand. Each list is null until set, and its setter stores the
 * caller's reference directly. It reports "FilterVideo" as its type.
 */
package com.mivaro.voicecontroller.command;

import java.util.List;

/**
 * 筛选影片的命令,过滤掉传入的各参数指定的条件的影片
 * 
 */
public class FilterVideoCommand extends SearchVideoCommand {

    public static final String COMMAND_TYPE = "FilterVideo";
    /**
     * excluded directors
     */
    private List<String> excludeDirectors;
    private List<String> excludeActors;
    private List<String> excludeArtists;
    private List<String> excludeTypes;
    private List<String> excludeAreas;

    public List<String> getExcludeDirectors() {
        return excludeDirectors;
    }

    /**
     * The reference is kept as given, so later changes the caller makes to the list show through
     * the getter; null is accepted.
     */
    public void setExcludeDirectors(List<String> excludeDirectors) {
        this.excludeDirectors = excludeDirectors;
    }

    public List<String> getExcludeActors() {
        return excludeActors;
    }

    public void setExcludeActors(List<String> excludeActors) {
        this.excludeActors = excludeActors;
    }

    public List<String> getExcludeArtists() {
        return excludeArtists;
    }

    public void setExcludeArtists(List<String> excludeArtists) {
        this.excludeArtists = excludeArtists;
    }

    /**
     * 排除类型（例如喜剧、动作等）
     * @return
     */
    public List<String> getExcludeTypes() {
        return excludeTypes;
    }

    public void setExcludeTypes(List<String> excludeTypes) {
        this.excludeTypes = excludeTypes;
    }

    public List<String> getExcludeAreas() {
        return excludeAreas;
    }

    public void setExcludeAreas(List<String> excludeAreas) {
        this.excludeAreas = excludeAreas;
    }

    /**
     * Overrides the inherited type so that a filter command reports FilterVideo and not its
     * parent's type.
     */
    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
