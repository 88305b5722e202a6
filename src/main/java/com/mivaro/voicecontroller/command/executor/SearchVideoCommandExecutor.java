/*
 * Spreads every search field of a video-search command into separate arguments of the searchVideo
 * hook and returns its result. The fields are people, title, category, types, areas, languages,
 * year, keywords, sort order, episode and pay type.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.SearchVideoCommand;

import java.util.List;

public abstract class SearchVideoCommandExecutor implements ICommandExecutor<SearchVideoCommand> {
    @Override
    public boolean execute(SearchVideoCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        return searchVideo(command, command.getDirectors(), command.getActors(), command.getArtists(), command
                .getVideoName(), command.getCategory(), command.getTypes(), command.getAreas(), command
                .getLanguages(), command.getYear(), command.getKeywords(), command.getSort(), command.getEposide(),
                command.getPayType(), commandExecuteListener);
    }

    /**
     * Argument order must match the getter order in execute. Several parameters share the type
     * List<String> or String, so swapping two of them would still compile but would misroute data.
     * The hook has package access.
     */
    abstract boolean searchVideo(SearchVideoCommand command, List<String>
            directors, List<String> actors, List<String> artists, String videoName, String category, List<String>
                                         types, List<String> areas, List<String> languages, String year, List<String>
                                         keywords, SearchVideoCommand.SortBy sortBy, int episode, SearchVideoCommand
                                         .PayType payType, @Nullable CommandExecuteListener commandExecuteListener);

}
