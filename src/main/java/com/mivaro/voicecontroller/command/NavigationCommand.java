/*
 * Navigation command holding a start Location, a destination Location and a
 * NavigationUtils.NaviType. All three are null after the no-argument constructor and can be set
 * one at a time, or filled in one step by the three-argument constructor. Its type string is
 * always "Navigation".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.utils.NavigationUtils;

/**
 * 导航指令
 * 
 */
public class NavigationCommand extends Command {

    public static final String COMMAND_TYPE = "Navigation";
    /**
     * Start of the route; stays null unless passed to the constructor or set.
     */
    private Location sourcePlace;
    private Location destination;
    private NavigationUtils.NaviType navigationType;

    public NavigationCommand() {
    }

    /**
     * Stores all three arguments as given, with no null checks and no check that start and
     * destination differ.
     */
    public NavigationCommand(Location sourcePlace, Location destination, NavigationUtils.NaviType navigationType) {
        this.sourcePlace = sourcePlace;
        this.destination = destination;
        this.navigationType = navigationType;
    }

    public Location getSourcePlace() {
        return sourcePlace;
    }

    public void setSourcePlace(Location sourcePlace) {
        this.sourcePlace = sourcePlace;
    }

    public Location getDestination() {
        return destination;
    }

    public void setDestination(Location destination) {
        this.destination = destination;
    }

    public NavigationUtils.NaviType getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(NavigationUtils.NaviType navigationType) {
        this.navigationType = navigationType;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
