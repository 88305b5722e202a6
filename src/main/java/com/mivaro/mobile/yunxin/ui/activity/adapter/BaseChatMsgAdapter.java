/*
 * Abstract chat message list adapter. Subclasses must take the message list, a string-keyed map of
 * GIF resources and the current conversation, and may use an optional extra-info hook.
 */
package com.mivaro.mobile.yunxin.ui.activity.adapter;

import android.widget.BaseAdapter;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;

import java.util.HashMap;
import java.util.List;

public abstract  class BaseChatMsgAdapter extends BaseAdapter{
    public abstract void setMsgList(List<MsgEntity> list);

    public abstract void setGifresMap(HashMap<String, GifResourseEntity> map);

    public abstract void setCurConversation(ConversationEntity entity);


    /**
     * Does nothing by default; a subclass may override it to receive extra data.
     */
    public void putExtraInfo(Object obj) {
        //扩展
    }
}
