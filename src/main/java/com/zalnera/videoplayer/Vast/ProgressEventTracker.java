/*
 * Keeps one-shot flags so that each ad milestone (start, quartiles, midpoint, complete, delay) is
 * reported at most once per tracker instance. Each checkAndSet method compares integer times for
 * exact equality and sets its flag only on a match. A caller must therefore pass every tick value,
 * because a skipped second means that milestone never fires.
 */
package com.zalnera.videoplayer.Vast;

/**
 * meant to track video quartile events.
 */
public class ProgressEventTracker {
  /**
   * These ratios are static and not final, so changing one changes the thresholds of every
   * tracker.
   */
  public static float midpointRatio = 0.5F;
  public static float firstQuartileRatio = 0.25F;
  public static float thirdQuartileRatio = 0.75F;

  private boolean midpointReported = false;
  private boolean firstQuartileReported = false;
  private boolean thirdQuartileReported = false;
  private boolean completeReported = false;
  private boolean startReported = false;
  private boolean delayReported = false;

  public boolean checkAndSetMidpointReported(int duration, int remainTime) {
    if (midpointReported) return false;
    // Unlike the quartile checks, this compares against remainTime itself: a duration of 15 gives
    // round(7.5)=8, so it fires when 8 seconds remain.
    if (Math.round(duration * midpointRatio) == remainTime) {
      midpointReported = true;
      return true;
    } else {
      return false;
    }
  }

  public boolean checkAndSetDelayReported(int duration, int remainTime, int percentage) {
    if (delayReported) return false;
    if ((duration - remainTime) == percentage) {
      delayReported = true;
      return true;
    } else {
      return false;
    }
  }

  public boolean checkAndSetFirstQuartileReported(int duration, int remainTime) {
    if (firstQuartileReported) return false;

    // This compares against elapsed time: a duration of 15 gives round(3.75)=4, so it fires when
    // remainTime is 11.
    if (Math.round(duration * firstQuartileRatio) == duration - remainTime) {
      firstQuartileReported = true;
      return true;
    } else {
      return false;
    }
  }

  public boolean checkAndSetThirdQuartileReported(int duration, int remainTime) {
    if (thirdQuartileReported) return false;

    if (Math.round(duration * thirdQuartileRatio) == duration - remainTime) {
      thirdQuartileReported = true;
      return true;
    } else {
      return false;
    }
  }

  public boolean checkAndSetCompleteReported(int duration, int remainTime) {
    if (completeReported) return false;

    if (duration - remainTime == 0) {
      completeReported = true;
      return true;
    } else {
      return false;
    }
  }

  public boolean checkAndSetStartReported(int duration, int remainTime) {
    if (startReported) return false;

    if (remainTime == 1) {
      startReported = true;
      return true;
    } else {
      return false;
    }
  }
}
