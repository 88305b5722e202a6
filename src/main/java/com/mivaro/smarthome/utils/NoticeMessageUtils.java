package com.mivaro.smarthome.utils;

import com.mivaro.smarthome.commonlib.db.manager.CircleMessageManager;

public class NoticeMessageUtils {

  /**
   * Count as reported by CircleMessageManager. The initial 0 is always overwritten.
   */
  public static int getUnReadNumsFromCircle() {
    int nums = 0;
    nums = CircleMessageManager.getSingleton().getUnreadNums();
    return nums;
  }
}
