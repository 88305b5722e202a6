/*
 * Sorts conversations newest first; both arguments must be non-null. Each side is timed by its
 * last message's time when it has a last message, or otherwise by the conversation's own
 * last-message time, so both kinds interleave by time.
 */
package com.mivaro.mobile.yunxin.ui.helper.comparator;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;

import java.io.Serializable;
import java.util.Comparator;

public class ConversationEntityComparator implements Serializable, Comparator<ConversationEntity> {
    @Override
    public int compare(final ConversationEntity lhs, final ConversationEntity rhs) {
        if ((lhs.getLastMsgEntity() == null && rhs.getLastMsgEntity() != null)) {
            return compare(lhs.getLastMsgTime(), rhs.getLastMsgEntity().getMsgTime());
        } else if ((lhs.getLastMsgEntity() != null && rhs.getLastMsgEntity() == null)) {
            return compare(lhs.getLastMsgEntity().getMsgTime(), rhs.getLastMsgTime());
        } else if ((lhs.getLastMsgEntity() != null && rhs.getLastMsgEntity() != null)) {
            return lhs.getLastMsgEntity() == null || rhs.getLastMsgEntity() == null ? 0 : compare(lhs.getLastMsgEntity().getMsgTime(), rhs.getLastMsgEntity().getMsgTime());
        } else {
            return compare(lhs.getLastMsgTime(), rhs.getLastMsgTime());
        }

    }

    /**
     * Returns -1 when x is larger, which reverses the natural order without subtracting, so large
     * values cannot overflow; 200 against 100 gives -1 and puts the 200 entry first.
     */
    int compare(long x, long y) {
        return (x == y) ? 0 : ((x > y) ? -1 : 1);
    }
}
