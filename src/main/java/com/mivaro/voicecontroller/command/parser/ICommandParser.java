/*
 * Turns an origin label and raw data into a Command.
 */
package com.mivaro.voicecontroller.command.parser;

import com.mivaro.voicecontroller.command.Command;

public interface ICommandParser {
    Command parseCommand(String origin, String rawData);
}
