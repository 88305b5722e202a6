/*
 * Adds to ConstellationInfo one int fortuneLevel, whose codes are listed on the field.
 */
package com.mivaro.voicecontroller.bean.card;

public class ConstellationFortuneInfo extends ConstellationInfo {
  //    0:全部；1：爱情；2：财运；3：学业；4：事业；5：健康
  private int fortuneLevel;

  public int getFortuneLevel() {
    return fortuneLevel;
  }

  public void setFortuneLevel(int fortuneLevel) {
    this.fortuneLevel = fortuneLevel;
  }
}
