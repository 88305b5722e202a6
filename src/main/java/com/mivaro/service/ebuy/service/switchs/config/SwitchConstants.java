package com.mivaro.service.ebuy.service.switchs.config;

/**
 * Switch names whose values go to SuningSP instead of the switch file, so that clearing the
 * switches keeps them: the two switches that the app reads from SuningSP and writes nowhere else.
 */
public class SwitchConstants {

    /**
     * Matched by name. A switch added here must also be read from SuningSP.
     */
    public static final String[] NO_CLEAR = {"free_flow_flag_sp", "imageModel"};
}
