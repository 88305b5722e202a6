/*
 * Maps each ModuleDataType constant's ordinal to a fixed number from 1 to 9. Switch statements can
 * then use stable case labels that don't depend on the order in which the enum declares its
 * constants.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.agent.outenum.ModuleDataType;

final class ModuleDataTypeSwitchMap {
    /**
     * Sized to the number of constants present at runtime. Any ordinal not assigned below stays 0,
     * which no case label matches.
     */
    static final int[] $SwitchMap$com$suning$statistics$agent$outenum$ModuleDataType = new int[ModuleDataType.values().length];

    static {
        // Each assignment has its own try block. A constant that is absent at runtime throws
        // NoSuchFieldError and leaves only its own slot at 0, while the other slots are still
        // filled.
        try {
            $SwitchMap$com$suning$statistics$agent$outenum$ModuleDataType[ModuleDataType.httpStart.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }


        try {
            $SwitchMap$com$suning$statistics$agent$outenum$ModuleDataType[ModuleDataType.httpEnd.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }


        try {
            $SwitchMap$com$suning$statistics$agent$outenum$ModuleDataType[ModuleDataType.jsonStart.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }


        try {
            $SwitchMap$com$suning$statistics$agent$outenum$ModuleDataType[ModuleDataType.jsonEnd.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }


        try {
            $SwitchMap$com$suning$statistics$agent$outenum$ModuleDataType[ModuleDataType.viewStart.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }


        try {
            $SwitchMap$com$suning$statistics$agent$outenum$ModuleDataType[ModuleDataType.viewEnd.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }


        try {
            $SwitchMap$com$suning$statistics$agent$outenum$ModuleDataType[ModuleDataType.jsonToBeanStart.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }


        try {
            $SwitchMap$com$suning$statistics$agent$outenum$ModuleDataType[ModuleDataType.jsonToBeanEnd.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }


        try {
            // moduleEnd maps to 9, the last of the nine numbers assigned here.
            $SwitchMap$com$suning$statistics$agent$outenum$ModuleDataType[ModuleDataType.moduleEnd.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
