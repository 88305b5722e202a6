package com.mivaro.statistics.agent.outenum;

/** The points of a module's start-up that setModuleInitTimeData stamps. */
public enum ModuleDataType {
    httpStart, httpEnd, jsonStart, jsonEnd, viewStart, viewEnd, jsonToBeanStart, jsonToBeanEnd, moduleEnd
}
