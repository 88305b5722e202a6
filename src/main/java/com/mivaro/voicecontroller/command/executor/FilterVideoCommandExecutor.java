package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.FilterVideoCommand;
import com.mivaro.voicecontroller.command.SearchVideoCommand;

import java.util.List;

/**
 * description: 筛选视频命令执行器
 */
public abstract class FilterVideoCommandExecutor implements ICommandExecutor<FilterVideoCommand> {
    /**
     * Passes every filter field of the command to filterVideo. Include and exclude lists are
     * separate arguments, and this class does not resolve any overlap between them.
     */
    @Override
    public boolean execute(FilterVideoCommand command, @Nullable CommandExecuteListener listener) {
        // The arguments must stay in the same order as in filterVideo's signature; many of them
        // share the type List<String>, so swapping two would still compile.
        return filterVideo(command, command.getDirectors(), command.getActors(), command.getArtists(),
                command.getVideoName(), command.getCategory(), command.getTypes(),
                command.getAreas(), command.getLanguages(), command.getYear(),
                command.getKeywords(), command.getSort(), command.getPayType(),
                command.getExcludeDirectors(), command.getExcludeActors(), command.getExcludeArtists(),
                command.getExcludeTypes(), command.getExcludeAreas(), listener);
    }

    /**
     * 执行筛选视频动作
     *
     * @param command          命令数据
     * @param directors        导演们的名字
     * @param actors           演员们的名字
     * @param artists          主持人们的名字
     * @param videoName        节目名称
     * @param category         节目分类
     * @param types            节目分类列表
     * @param areas            节目地区列表
     * @param languages        节目语言列表
     * @param year             年代
     * @param keywords         关键字列表
     * @param sort             排序
     * @param payType          收费类型
     * @param excludeDirectors 排除的导演
     * @param excludeActors    排除的演员
     * @param excludeArtists   排除的主持人
     * @param excludeTypes     排除的节目分类列表
     * @param excludeAreas     排除的节目地区列表
     * @param listener         命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    abstract boolean filterVideo(FilterVideoCommand command, List<String> directors, List<String> actors,
                                 List<String> artists, String videoName, String category, List<String> types,
                                 List<String> areas, List<String> languages, String year, List<String> keywords,
                                 SearchVideoCommand.SortBy sort, SearchVideoCommand.PayType payType,
                                 List<String> excludeDirectors, List<String> excludeActors,
                                 List<String> excludeArtists, List<String> excludeTypes,
                                 List<String> excludeAreas, CommandExecuteListener listener);
}
