package com.mivaro.statistics.beans;

/** A record that is queued and sent as its toString() line. */
public interface BaseDataBean {
}
