/*
 * Orders messages by message time, newest first; compare(200, 100) returns -1, so the message at
 * 200 sorts ahead.
 */
package com.mivaro.mobile.yunxin.ui.helper.comparator;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;

import java.io.Serializable;
import java.util.Comparator;

public class MsgDescComparator implements Serializable, Comparator<MsgEntity> {
    @Override
    public int compare(MsgEntity lhs, MsgEntity rhs) {
        return compare(lhs.getMsgTime(), rhs.getMsgTime());
    }

    int compare(long x, long y) {
        return (x == y) ? 0 : ((x > y) ? -1 : 1);
    }

}
