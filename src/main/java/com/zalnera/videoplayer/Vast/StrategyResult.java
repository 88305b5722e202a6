/*
 * Holds a strategy string and a registTime value that starts at zero.
 */
package com.zalnera.videoplayer.Vast;

public class StrategyResult {
    public String strategy;
    public long registTime = 0;
}
