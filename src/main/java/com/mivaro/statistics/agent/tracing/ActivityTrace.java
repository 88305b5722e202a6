package com.mivaro.statistics.agent.tracing;

/** A thread's tracing context: its name, start, device key and the method trace running in it. */
class ActivityTrace {
    String name;
    long enterTime;
    String key;
    Trace trace;
}
