/*
 * Stores and queries circle message rows through the greenDAO session from BaseDBManageUtils.
 * Every per-user query is scoped to DBConstants.userId, and an empty id is replaced by "-1", so
 * rows saved while no user is set share that bucket. saveOrUpdateList and changeAllReadStatus post
 * a CircleMessageDBChangeEvent on the default EventBus so listeners can reload. The single-row
 * writers and deleteAll post nothing. The sync-time helpers delegate to CircleTimeUtils, which
 * keeps a per-user timestamp in SharedPreferences with the same "-1" fallback.
 */
package com.mivaro.smarthome.commonlib.db.manager;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.smarthome.commonlib.DBConstants;
import com.mivaro.smarthome.commonlib.db.BaseDBManageUtils;
import com.mivaro.smarthome.commonlib.db.CircleMessageDao;
import com.mivaro.smarthome.commonlib.db.model.CircleMessage;
import com.mivaro.smarthome.commonlib.db.model.CircleMessageDBChangeEvent;
import com.mivaro.smarthome.utils.AppContextHolder;
import com.mivaro.smarthome.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CircleMessageManager {
    private static final String LOG_TAG = CircleMessageManager.class.getSimpleName();


    /**
     * Holder idiom: the instance is built on the first getSingleton call, and JVM class
     * initialization guarantees that happens once even across threads.
     */
    private static class SingletonClassInstance {
        private static final CircleMessageManager instance = new CircleMessageManager();
    }

    public static CircleMessageManager getSingleton() {
        return SingletonClassInstance.instance;
    }

    private CircleMessageManager() {

    }

    /**
     * Removes only the current user's rows by loading them and deleting the whole list in one
     * transaction. Any exception is printed and swallowed, and no change event is posted.
     */
    public void deleteAll(){
        String myUserId = DBConstants.userId;
        if(TextUtils.isEmpty(myUserId)){
            myUserId = "-1";
        }
        try {
            List<CircleMessage> deleteModels = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                    .queryBuilder()
                    .where(CircleMessageDao.Properties.MyUserId.eq(myUserId))
                    .list();
            BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                    .deleteInTx(deleteModels);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Splits the batch in one pass. A row of type 506 is not stored itself; its content is matched
     * against the Id column and the found row is flagged comment-deleted. Every other row is
     * stamped with the current user id and queued for insert. Inserts run in one transaction, then
     * updates in another. A change event is posted even when both lists end up empty, but a null
     * list returns before any event.
     */
    public void saveOrUpdateList(List<CircleMessage> models) {
        if (models == null) {
            return;
        }
        // 当前登录用户ID
        String myUserId = DBConstants.userId;
        if (TextUtils.isEmpty(myUserId)) {
            myUserId = "-1";
        }

        List<CircleMessage> inserts = new ArrayList<>();
        List<CircleMessage> updates = new ArrayList<>();
        for (int i = 0; i < ListUtils.getSize(models); i++) {
            CircleMessage model = models.get(i);
            if (model.getType().intValue() == 506) {
                // 删除评论，删除标记
                String messageId = model.getContent();
                // A missing target row is simply skipped. A lookup error, including greenDAO's
                // unique() finding more than one match, is dropped silently so the rest of the
                // batch still saves.
                try {
                    CircleMessage oldModel = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                            .queryBuilder()
                            .where(CircleMessageDao.Properties.Id.eq(messageId))
                            .unique();
                    if (oldModel != null) {
                        oldModel.setIsCommentDel(true);
                        updates.add(oldModel);
                    }
                }catch (Exception e){

                }
            } else {
                model.setMyUserId(myUserId);
                inserts.add(model);
            }

        }
        if (!ListUtils.isEmpty(inserts)) {
            BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                    .insertInTx(inserts);
        }
        if (!ListUtils.isEmpty(updates)) {
            BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                    .updateInTx(updates);
        }

        CircleMessageDBChangeEvent event = new CircleMessageDBChangeEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Inserts one row stamped with the user id and forced to unread, returning the row id greenDAO
     * assigns. Exceptions reach the caller and no change event is posted.
     */
    public long saveModel(CircleMessage model) {
        String myUserId = DBConstants.userId;
        if (TextUtils.isEmpty(myUserId)) {
            myUserId = "-1";
        }
        model.setMyUserId(myUserId);
        model.setIsRead(false);

        return BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                .insert(model);
    }


    /**
     * Returns the current user's rows in ascending _id order, i.e. in the order they were
     * inserted.
     */
    public List<CircleMessage> getAllList() {
        String myUserId = DBConstants.userId;
        if (TextUtils.isEmpty(myUserId)) {
            myUserId = "-1";
        }
        List<CircleMessage> statusList = new ArrayList<>();
        statusList = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                .queryBuilder()
                .where(CircleMessageDao.Properties.MyUserId.eq(myUserId))
                .orderAsc(CircleMessageDao.Properties._id)
                .list();

        return statusList;
    }

    /**
     * Looks the row up by the local _id key, not by the message Id column. Errors are printed and
     * swallowed.
     */
    public void deleteModelById(long id) {
        try {
            CircleMessage model = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                    .queryBuilder()
                    .where(CircleMessageDao.Properties._id.eq(id))
                    .unique();
            BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                    .delete(model);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 获取最后一条状态的时间点
     *
     * @param context
     * @return time 2017-09-18 11:11:14.127
     */
    public static String getNewSyncTime(Context context) {
        return CircleTimeUtils.getCircleSyncTime(context);
    }

    /**
     * 保存最后一条状态的时间点
     *
     * @param context
     * @param timeStr 2017-09-18 11:11:14.127
     */
    public static void saveNewSyncTime(Context context, String timeStr) {
        CircleTimeUtils.saveCircleSyncTime(context, timeStr);
    }


    /**
     * Matches on the message Id column with no user filter. If no row matches, the setter call
     * lands in the catch block and nothing is updated.
     */
    public void changeReadStatus(String circleMessageId, boolean isRead){
        try {
            CircleMessage model = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                    .queryBuilder()
                    .where(CircleMessageDao.Properties.Id.eq(circleMessageId))
                    .unique();
            model.setIsRead(isRead);
            BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                    .update(model);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag on every row of the current user inside one transaction. The event is posted
     * outside the try, so listeners are notified even when the query or update threw.
     */
    public void changeAllReadStatus(boolean isRead){
        String myUserId = DBConstants.userId;
        if(TextUtils.isEmpty(myUserId)){
            myUserId = "-1";
        }
        try {
            List<CircleMessage> models = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                    .queryBuilder()
                    .where(CircleMessageDao.Properties.MyUserId.eq(myUserId))
                    .list();
            for(int i = 0; i < ListUtils.getSize(models); i++){
                models.get(i).setIsRead(isRead);
            }
            BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                    .updateInTx(models);
        }catch (Exception e){
            e.printStackTrace();
        }
        CircleMessageDBChangeEvent event = new CircleMessageDBChangeEvent();
        EventBus.getDefault().post(event);
    }



    /**
     * Sets the same comment-deleted flag that saveOrUpdateList sets for type 506 entries, but
     * posts no event. A missing row ends in the catch block.
     */
    public void changeCommentDelStatus(String circleId, boolean isDel){
        try {
            CircleMessage model = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                    .queryBuilder()
                    .where(CircleMessageDao.Properties.Id.eq(circleId))
                    .unique();
            model.setIsCommentDel(isDel);
            BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                    .update(model);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Counts the user's rows whose IsRead is null or false. Rows inserted by saveOrUpdateList
     * without an IsRead value therefore count as unread, alongside rows that saveModel marked
     * false.
     */
    public int getUnreadNums(){
        String myUserId = DBConstants.userId;
        if(TextUtils.isEmpty(myUserId)){
            myUserId = "-1";
        }
        List<CircleMessage> models = new ArrayList<>();
        // 未读：IsRead 为空或为 false
        models = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getCircleMessageDao()
                .queryBuilder()
                .where(CircleMessageDao.Properties.MyUserId.eq(myUserId))
                .whereOr(CircleMessageDao.Properties.IsRead.isNull(), CircleMessageDao.Properties.IsRead.eq(Boolean.valueOf(false)))
                .list();

        return ListUtils.getSize(models);
    }

}
