package com.mivaro.statistics.agent.outenum;

/** How the app was launched (sent by name with the launch time). */
public enum AppLaunchType {
    /**
     * Sent by name(), so renaming a constant changes the reported value.
     */
    icon, push, link
}
