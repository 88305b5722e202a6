package com.mivaro.smarthome.sqlite;

import com.mivaro.smarthome.commonlib.db.manager.CircleMessageManager;

public class NoticeMessageUtils {
    /**
     * Only the circle manager contributes to the total, so this always equals
     * CircleMessageManager's unread count.
     */
    public static int getUnReadNumsFromCircle() {
        int nums = 0;
        nums += CircleMessageManager.getSingleton().getUnreadNums();
        return nums;
    }
}
