/*
 * Fetches a category directory for a session and user, reports its night-disturb part to the
 * handler, and, when the directory has switch entries, appends one fixed extra entry and chains
 * into GetCategoryDirSwitchProcessor, which sends the switch result to the same handler. Results
 * travel only as Handler messages. MSG_ACTION_NIGHT_DISTURB carries the night-disturb entity, with
 * arg1 set to 1 on success or 0 on failure. MSG_GET_CATEGORY_DIR_SWITCH_FAILED is sent as an empty
 * message whenever no switch list can be produced. A failed or malformed response produces both
 * that failure code and a night-disturb message with a null entity.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CategoryDirEntity;
import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.common.bean.NightDisturbEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.task.GetCategoryDirTask;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;

import java.util.List;

public class GetCategoryDirProcessor {
    private static final String TAG = "GetCategoryDirProcessor";

    private Context context;
    /**
     * Both fields are reused to build the follow-up GetCategoryDirSwitchProcessor, so its messages
     * reach the same handler.
     */
    private Handler handler;

    public GetCategoryDirProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Starts the request asynchronously and builds a fresh task on each call; the outcome arrives
     * later through listener, not as a return value.
     */
    public void post(String sessionId, String userId) {
        GetCategoryDirTask task = new GetCategoryDirTask(context);
        task.setParams(sessionId, userId);
        SuningLog.i(TAG , "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + suningNetResult.getData() );
                // A success flag alone is not enough: missing data, or data that is not a
                // CategoryDirEntity, is handled like a failure, so the handler receives the
                // switch-failure code and then a night-disturb message with null and 0.
                if(suningNetResult.getData() == null || !(suningNetResult.getData() instanceof CategoryDirEntity)){
                    notifyResult(MessageConstant.MSG_GET_CATEGORY_DIR_SWITCH_FAILED,null);
                    notifyResult(null,0);
                    return;
                }

                CategoryDirEntity entiry = (CategoryDirEntity) suningNetResult.getData();
                if(entiry != null){
                    NightDisturbEntity nightDisturbEntity =  entiry.getNightDisturbEntity();
                    // The night-disturb message goes out before the switch list is examined, so
                    // the handler sees it even when no switch request is made; its entity is null
                    // if the directory had none.
                    notifyResult(nightDisturbEntity,1);
                    List<CategorySwitchEntity> categorySwitchEntityList  = entiry.getCategorySwitchEntityList();
                    // A null or empty list ends with only the failure code, and the extra entry is
                    // not added on its own.
                    if(categorySwitchEntityList != null && !categorySwitchEntityList.isEmpty()){

                        // The appended entry carries only a code and a name; it goes to the end of
                        // the list received from the server, which is changed in place before
                        // being posted.
                        CategorySwitchEntity switchEntity =  new CategorySwitchEntity();
                        switchEntity.setCategoryCode("M001");
                        switchEntity.setCategoryName("聊天消息提醒");

                        categorySwitchEntityList.add(switchEntity);
                        GetCategoryDirSwitchProcessor processor = new GetCategoryDirSwitchProcessor(context,handler);
                        // Uses the session id held by ConnectionManager rather than the sessionId
                        // passed to post; the switch outcome is delivered by the new processor,
                        // not by this one.
                        processor.post(ConnectionManager.getInstance().getSessionId(),categorySwitchEntityList);
                    }else{
                        notifyResult(MessageConstant.MSG_GET_CATEGORY_DIR_SWITCH_FAILED,null);
                    }
                }else{
                    notifyResult(null,0);
                }

                return;
            }
            SuningLog.w(TAG, "_fun#onResult:result is empty");
            notifyResult(MessageConstant.MSG_GET_CATEGORY_DIR_SWITCH_FAILED,null);
            notifyResult(null, 0);
        }
    };

    /**
     * Every call in this class passes a null list, so only the empty-message branch runs here,
     * sending just the given code.
     */
    private void notifyResult(int error, List<CategorySwitchEntity> entity) {
        if (handler != null) {
            if( entity != null ){
                Message message = new Message();
                message.obj = entity;
                handler.sendMessage(message);
            }else{
                handler.sendEmptyMessage(error);
            }
        }
    }

    /**
     * Every night-disturb outcome uses MSG_ACTION_NIGHT_DISTURB; receivers tell success from
     * failure by arg1 (1 or 0), not by the message code, and obj may be null in either case.
     */
    private void notifyResult(NightDisturbEntity entity,int ret) {
        if (handler != null) {
            Message message = new Message();
            message.what = MessageConstant.MSG_ACTION_NIGHT_DISTURB;
            message.obj = entity;
            message.arg1 = ret;
            handler.sendMessage(message);
        }
    }

}
