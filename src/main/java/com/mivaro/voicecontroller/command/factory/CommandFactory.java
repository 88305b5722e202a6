/*
 * Declares a factory that turns a question and answer into a Command.
 */
package com.mivaro.voicecontroller.command.factory;

import com.mivaro.voicecontroller.command.Command;

public interface CommandFactory {

    Command create(String question, String answer);
}
