/*
 * Caches message blocks and a map from channel or category ID to block ID for the whole process,
 * loading both from DataBaseManager the first time getBlockEntityList runs or taking them from
 * setBlockInfo. Lookups by channel go through the map to a block ID and then scan the cached list
 * for the first block with that ID. Read states are merged from the database into the blocks on
 * every load or replacement, and written back only when a state changes.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @名称： YXBlockInfo
 * @描述： 卡片信息单例类
 */

public class YXBlockInfo {
    private final static String TAG = "YXBlockInfo";
    private static YXBlockInfo instance;
    /**
     * Null means not yet loaded; getBlockEntityList fills it once and then returns the same list.
     */
    private ArrayList<MsgBlockEntity> mBlockEntityList;
    /**
     * Key is a channel or category ID, value a block ID; several keys can point at one block.
     */
    private HashMap<String, String> mConversationBlockMap;

    private YXBlockInfo() {
    }

    public static YXBlockInfo getInstance() {
        if (instance == null) {
            synchronized (YXBlockInfo.class) {
                if (instance == null) {
                    instance = new YXBlockInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves a channel in two steps, for example map {c1: b7} turns c1 into b7 and the scan
     * returns the first cached block whose ID is b7; an empty ID, an unmapped channel or a missing
     * block all give null.
     */
    public synchronized MsgBlockEntity getBlockByChannelId(Context context, String channelId) {
        MsgBlockEntity msgBlockEntity = null;
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        HashMap<String, String> map = getConversationBlockMap(context);
        String blockId = map.get(channelId);
        if (blockId != null) {
            ArrayList<MsgBlockEntity> list = getBlockEntityList(context);
            if (null != list && !list.isEmpty() && blockId != null) {
                for (MsgBlockEntity entity : list) {
                    if (blockId.equals(entity.getBlockId())) {
                        msgBlockEntity = entity;
                        break;
                    }
                }
            }
        }
        return msgBlockEntity;
    }

    /**
     * Triggers the lazy load through getBlockEntityList and returns the first block whose ID
     * matches, or null for an empty ID or no match.
     */
    public synchronized MsgBlockEntity getBlockByBlockId(Context context, String blockId) {
        MsgBlockEntity msgBlockEntity = null;
        if (TextUtils.isEmpty(blockId)) {
            return null;
        }
        List<MsgBlockEntity> list = getBlockEntityList(context);
        if (null != list && !list.isEmpty()) {
            for (MsgBlockEntity entity : list) {
                if (blockId.equals(entity.getBlockId())) {
                    msgBlockEntity = entity;
                    break;
                }
            }
        }
        return msgBlockEntity;
    }

    public synchronized ArrayList<MsgBlockEntity> getBlockEntityList(Context context) {
        // The list is created before the database is read, so if the queries return null the cache
        // stays empty and later calls return it without querying again.
        if (mBlockEntityList == null) {
            mBlockEntityList = new ArrayList<>();
            ArrayList<MsgBlockEntity> blockInfoList = DataBaseManager.queryBlocksInfo(context);
            SuningLog.d(TAG, "_fun#getBlockEntityList blockInfoList = " + blockInfoList);
            mConversationBlockMap = DataBaseManager.queryCategoryWithBlock(context);
            SuningLog.d(TAG, "_fun#getBlockEntityList categoryWithBlockMap = " + mConversationBlockMap);
            // Inverts the map into each block's categoryIdList: with {c1: b1, c2: b1} block b1
            // ends up holding c1 and c2, each added once, in the map's iteration order.
            if (mConversationBlockMap != null && blockInfoList != null) {
                Iterator<Map.Entry<String, String>> iterator = mConversationBlockMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    String categoryId = next.getKey();
                    String blockId = next.getValue();
                    if (TextUtils.isEmpty(blockId)) {
                        continue;
                    }
                    for (MsgBlockEntity block : blockInfoList) {
                        if (block != null && blockId.equals(block.getBlockId())) {
                            if (block.getCategoryIdList() != null) {
                                if (!block.getCategoryIdList().contains(categoryId)) {
                                    block.getCategoryIdList().add(categoryId);
                                }

                            } else {
                                block.setCategoryIdList(new ArrayList<String>());
                                block.getCategoryIdList().add(categoryId);
                            }
                        }
                    }
                }
                mBlockEntityList.clear();
                mBlockEntityList.addAll(blockInfoList);

            }
            if (mBlockEntityList != null) {
                updateUnreadState(context, mBlockEntityList);

            }
        }
        SuningLog.i(TAG, "_fun#getBlockEntityList mBlockEntityList = " + mBlockEntityList);
        return mBlockEntityList;
    }

    /**
     * Replaces the cache with the caller's own list object, after stamping read states and sorting
     * it in place; null arguments keep the current values, and unlike the lazy load the blocks'
     * categoryIdList is not rebuilt from the map.
     */
    public synchronized void setBlockInfo(Context context, ArrayList<MsgBlockEntity> blockInfoList, HashMap<String, String> categoryWithBlockMap) {
        if (blockInfoList != null) {
            updateUnreadState(context, blockInfoList);
            mBlockEntityList = blockInfoList;
        }

        if (categoryWithBlockMap != null) {
            mConversationBlockMap = categoryWithBlockMap;
        }

    }

    /**
     * Only blocks whose ID appears in the stored read-state map are changed, with a stored null
     * becoming 0; the sort needs MsgBlockEntity to be Comparable and reorders the passed list
     * itself.
     */
    private void updateUnreadState(Context context, ArrayList<MsgBlockEntity> blockInfoList) {
        Map<String, Integer> blockReadStateMap = DataBaseManager.queryBlockReadState(context);//<BlockId, State>
        if (blockReadStateMap != null) {
            for (MsgBlockEntity info : blockInfoList) {
                if (blockReadStateMap.containsKey(info.getBlockId())) {
                    Integer state = blockReadStateMap.get(info.getBlockId());
                    info.setBlockReadState(state == null ? 0 : state);
                }
            }
        }
        Collections.sort(blockInfoList);
    }

    /**
     * Never returns null: it loads the map from the database if unset and falls back to an empty
     * map, which is then kept.
     */
    public HashMap<String, String> getConversationBlockMap(Context context) {
        if (mConversationBlockMap == null) {
            mConversationBlockMap = DataBaseManager.queryCategoryWithBlock(context);
        }
        if (mConversationBlockMap == null) {
            mConversationBlockMap = new HashMap<>();
        }
        return mConversationBlockMap;
    }


    /**
     * Works only on an already loaded cache and does not load it; the database is written only
     * when the state differs, so a second call with the same state, for example 1 after 1, does
     * nothing.
     */
    public void updateUnReadStateByBlockId(Context context, String blockId, int state) {
        if (TextUtils.isEmpty(blockId)) {
            return;
        }
        if (mBlockEntityList != null) {
            for (MsgBlockEntity info : mBlockEntityList) {
                if (info != null && blockId.equals(info.getBlockId())) {
                    if (info.getBlockReadState() != state) {
                        info.setBlockReadState(state);
                        DataBaseManager.insertBlockReadState(context, blockId, state);
                    }
                }
            }
        }
    }

    /**
     * Goes through getBlockByChannelId, which loads the cache if needed, and returns early when
     * the block already has the requested state; otherwise it sets the state on the found block
     * and stores it under that block's ID.
     */
    public void updateBlockUnReadStateByChannelId(Context context, String categoryId, int state) {
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        MsgBlockEntity msgBlock = getBlockByChannelId(context, categoryId);
        if (msgBlock != null && state != msgBlock.getBlockReadState()) {
            if (mBlockEntityList != null) {
                for (MsgBlockEntity info : mBlockEntityList) {
                    if (info != null && msgBlock.getBlockId() != null && msgBlock.getBlockId().equals(info.getBlockId())) {
                        msgBlock.setBlockReadState(state);
                    }
                }
            }
            DataBaseManager.insertBlockReadState(context, msgBlock.getBlockId(), state);
        }

    }
}
