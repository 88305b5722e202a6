/*
 * Extends ConstellationInfo with a birthday range, signs, a symbolize text and a list of best
 * matches, each held as given and exposed through plain accessors.
 */
package com.mivaro.voicecontroller.bean.card;

import java.util.List;

public class ConstellationDetailInfo extends ConstellationInfo {
  private String birthdayRange;
  //几颗星
  private String signs;

  private String symbolize;

  /**
   * Stored and returned as the same reference, so a caller changing the list changes this object's
   * list too.
   */
  private List<String> bestMatchs;

  public String getBirthdayRange() {
    return birthdayRange;
  }

  public void setBirthdayRange(String birthdayRange) {
    this.birthdayRange = birthdayRange;
  }

  public String getSigns() {
    return signs;
  }

  public void setSigns(String signs) {
    this.signs = signs;
  }

  public String getSymbolize() {
    return symbolize;
  }

  public void setSymbolize(String symbolize) {
    this.symbolize = symbolize;
  }

  public List<String> getBestMatchs() {
    return bestMatchs;
  }

  public void setBestMatchs(List<String> bestMatchs) {
    this.bestMatchs = bestMatchs;
  }
}
