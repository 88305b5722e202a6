/*
 * Sports query command: queryType chooses what to open, such as a day's schedule, a ranking or one
 * game. The optional date, sportEvent, round and rankingType narrow that query. Nullness and
 * ranges are declared with Android support annotations, which tools check but which do not change
 * what the setters store.
 */
package com.mivaro.voicecontroller.command;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;

public class SportCommand extends Command {
    public static final String COMMAND_TYPE = "Sport";
    /**
     * Value 0 is reserved to mean that no round was given, and round starts at it, so a query
     * names a round only with a positive number.
     */
    public static final int ROUND_UNSPECIFY = 0;
    /**
     * Day to query, for example for OPEN_SPORT_SCHEDULE; null when the query names no date.
     */
    @Nullable
    private Date date;
    @NonNull
    private SportQueryType queryType;
    /**
     * Name of the sport or competition; null means none was named.
     */
    @Nullable
    private String sportEvent = null;
    /**
     * The lower bound of 0 is declared for tooling only; setRound stores whatever int it receives.
     */
    @IntRange(from = 0L)
    private int round = ROUND_UNSPECIFY;
    /**
     * Which board to show with OPEN_RANKING; null when no ranking kind was given.
     */
    @Nullable
    private RankingType rankingType;

    @Nullable
    public Date getDate() {
        return date;
    }

    public void setDate(@Nullable Date date) {
        this.date = date;
    }

    @NonNull
    public SportQueryType getQueryType() {
        return queryType;
    }

    public void setQueryType(@NonNull SportQueryType queryType) {
        this.queryType = queryType;
    }

    @Nullable
    public String getSportEvent() {
        return sportEvent;
    }

    public void setSportEvent(@Nullable String sportEvent) {
        this.sportEvent = sportEvent;
    }

    @IntRange(from = 0L)
    public int getRound() {
        return round;
    }

    public void setRound(@IntRange(from = 0L) int round) {
        this.round = round;
    }

    @Nullable
    public RankingType getRankingType() {
        return rankingType;
    }

    public void setRankingType(@NonNull RankingType rankingType) {
        this.rankingType = rankingType;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
    public enum SportQueryType {
        //显示某日体育日程
        OPEN_SPORT_SCHEDULE,
        // 显示排名
        OPEN_RANKING,
        // 显示比赛信息
        OPEN_GAME_LIST,
        // 进入专题
        OPEN_OWN_PROGRAM,
        // 查看某场具体比赛
        OPEN_GAME_DETAIL,
        // 显示同时进行的一组比赛
        OPEN_PARALLEL_GAME_LIST,
        // 查看内容列表
        OPEN_CONTENT_LIST
    }
    public enum RankingType {
        ALL,
        //表示显示积分排名
        RANKING_OF_POINTS,
        //表示显示射手榜
        RANKING_OF_TOP_SCORER,
        //表示显示助攻榜
        RANKING_OF_ASSIST
    }
}
