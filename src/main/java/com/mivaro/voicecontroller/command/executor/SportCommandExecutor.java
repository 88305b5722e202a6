/*
 * Routes a sports command by its query type to one of seven package-access hooks, forwarding only
 * the fields each hook needs. Ranking, game detail and schedule get the sport event. Rankings also
 * get the ranking type, and schedules also get the date and round. execute returns the chosen
 * hook's boolean.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.SportCommand;

import java.util.Date;

public abstract class SportCommandExecutor implements ICommandExecutor<SportCommand> {
    @Override
    public boolean execute(SportCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        // Switching on an enum dereferences it, so a null query type throws NullPointerException.
        switch (command.getQueryType()) {
            case OPEN_RANKING:
                // The sport event is passed into the hook parameter named sportId.
                return openRanking(command, command.getSportEvent(), command.getRankingType(),commandExecuteListener);
            case OPEN_GAME_LIST:
                return openGameList(command, commandExecuteListener);
            case OPEN_GAME_DETAIL:
                return openGameDetail(command, command.getSportEvent(), commandExecuteListener);
            case OPEN_OWN_PROGRAM:
                return openOwnProgram(command, commandExecuteListener);
            case OPEN_CONTENT_LIST:
                return openContentList(command, commandExecuteListener);
            case OPEN_SPORT_SCHEDULE:
                // The schedule hook gets event, date and round together. Round is an int, so it
                // always arrives with a value, never null.
                return openSportSchedule(command, command.getSportEvent(), command.getDate(), command.getRound(),
                        commandExecuteListener);
            case OPEN_PARALLEL_GAME_LIST:
                return openParallelGameList(command, commandExecuteListener);
        }
        // Any query type without a case above lands here, and the command is reported as not
        // handled.
        return false;
    }

    abstract boolean openRanking(SportCommand command, String sportId, SportCommand.RankingType rankingType, CommandExecuteListener listener);

    abstract boolean openGameList(SportCommand command, @Nullable CommandExecuteListener commandExecuteListener);

    abstract boolean openGameDetail(SportCommand command, String sportEvent, @Nullable CommandExecuteListener
            commandExecuteListener);

    abstract boolean openOwnProgram(SportCommand command, @Nullable CommandExecuteListener commandExecuteListener);

    abstract boolean openContentList(SportCommand command, @Nullable CommandExecuteListener commandExecuteListener);

    abstract boolean openSportSchedule(SportCommand command, String sportId, Date date, int round, @Nullable
    CommandExecuteListener commandExecuteListener);

    abstract boolean openParallelGameList(SportCommand command, @Nullable CommandExecuteListener commandExecuteListener);
}
