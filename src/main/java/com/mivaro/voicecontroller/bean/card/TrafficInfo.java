/*
 * Card data for a city's traffic restriction, holding a rule text and two RestrictionInfo entries,
 * one for the target day and one for the next day. Each entry carries its date, display text, a
 * RestrictionType and two int tails. The outer toString delegates to StringUtils.objectToString.
 */
package com.mivaro.voicecontroller.bean.card;

import com.mivaro.aiheadset.utils.StringUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 类说明：交通限行卡片信息实体类
 *
 */
public class TrafficInfo implements CardInfo {

  private String city;
  private RestrictionInfo targetDayRestriction;
  /**
   * Kept apart from targetDayRestriction so a card can show both days. Either may be null if never
   * set.
   */
  private RestrictionInfo nextDayRestriction;
  private String rule;

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public RestrictionInfo getTargetDayRestriction() {
    return targetDayRestriction;
  }

  public void setTargetDayRestriction(RestrictionInfo targetDayRestriction) {
    this.targetDayRestriction = targetDayRestriction;
  }

  public RestrictionInfo getNextDayRestriction() {
    return nextDayRestriction;
  }

  public void setNextDayRestriction(RestrictionInfo nextDayRestriction) {
    this.nextDayRestriction = nextDayRestriction;
  }

  public String getRule() {
    return rule;
  }

  public void setRule(String rule) {
    this.rule = rule;
  }

  @Override
  public String toString() {
    return StringUtils.objectToString(this);
  }

  /**
   * NONE is a distinct value, so a null type and NONE are separate states.
   */
  public static enum RestrictionType {
    TAIL, ODD, EVEN, NONE
  }

  /**
   * Nested entry that is Serializable on its own, so it can travel with the outer CardInfo.
   */
  public static class RestrictionInfo implements Serializable {

    private Date day;
    private String restrictionInfo;
    private RestrictionType type;
    /**
     * Being ints, tail1 and tail2 default to 0 when unset, so an unset tail and a tail of 0 cannot
     * be told apart.
     */
    private int tail1;
    private int tail2;

    public Date getDay() {
      return day;
    }

    public void setDay(Date day) {
      this.day = day;
    }

    public String getRestrictionInfo() {
      return restrictionInfo;
    }

    public void setRestrictionInfo(String restrictionInfo) {
      this.restrictionInfo = restrictionInfo;
    }

    public RestrictionType getType() {
      return type;
    }

    public void setType(RestrictionType type) {
      this.type = type;
    }

    public int getTail1() {
      return tail1;
    }

    public void setTail1(int tail1) {
      this.tail1 = tail1;
    }

    public int getTail2() {
      return tail2;
    }

    public void setTail2(int tail2) {
      this.tail2 = tail2;
    }

    /**
     * Returns only the display text, which is null when restrictionInfo was never set.
     */
    @Override
    public String toString() {
      return restrictionInfo;
    }

  }

}
