/*
 * Drives the evaluation widget shown under server-sent robot guidance messages. showMessage reads
 * the message's robot state and puts the widget into one of four states. Only ROBOT_EVALUATE_MSG
 * wires click handlers. Each click creates a RobotGuidanceProcessor and posts the message id with
 * a rating digit. On a matching success response, the handler updates both the widget and the
 * MsgEntity, so a later rebind draws the final state instead of the buttons. A bad rating can also
 * open a web page through the presenter; its callback shows a toast and closes the page. findView
 * must run before showMessage so that robotEvaluateView is set.
 */
package com.mivaro.mobile.yunxin.ui.view.message;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.RobotGuidanceEntity;
import com.mivaro.mobile.yunxin.common.network.logical.RobotGuidanceProcessor;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.robot.RobotEvaluationView;

import java.util.List;

public abstract class BaseRobotGuidanceMessageView extends BaseHeaderMessageView {

    private static final String TAG = "BaseRobotGuidanceMessageView";

    /**
     * Looked up in findView. If the layout lacks robot_evaluate_view this stays null, and
     * showMessage then skips all evaluation handling.
     */
    private RobotEvaluationView robotEvaluateView;

    /**
     * Values compared against MsgEntity.getRobotState. The click handlers write ROBOT_GOOD or
     * ROBOT_BAD back into the message after a successful response.
     */
    public static final int ROBOT_GOOD = 1;
    public static final int ROBOT_BAD = 2;

    public static final int ROBOT_EVALUATE_MSG = 3;


    public BaseRobotGuidanceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        robotEvaluateView = (RobotEvaluationView) findViewById(R.id.robot_evaluate_view);
    }

    @Override
    protected void showMessage(final SuningBaseActivity activity, final MsgEntity msgEntity, ConversationEntity entity, List<MsgEntity> messageList, final int position) {
        super.showMessage(activity, msgEntity, entity, messageList, position);
        // Client-sent messages, and binds with no widget, message or activity, stop after the
        // header is shown. The widget's visibility is not touched in that case.
        if (!isServerMsg() || null == robotEvaluateView || null == msgEntity || null == activity) {
            return;
        }

        int robotState = msgEntity.getRobotState();
        if (ROBOT_GOOD == robotState) {
            robotEvaluateView.showGoodEvaluation();
        } else if (ROBOT_BAD == robotState) {
            robotEvaluateView.showBadEvaluation();
        } else if (ROBOT_EVALUATE_MSG == robotState) {
            robotEvaluateView.showDefaultEvaluation();
            // A new listener is installed on every bind in this state, replacing the previous one.
            // It captures this bind's msgEntity and activity, so clicks act on the message
            // currently shown.
            robotEvaluateView.setOnClickListener(new RobotEvaluationView.OnClickListener() {
                @Override
                public void onBadClick() {
                    RobotGuidanceProcessor robotGuidanceProcessor = new RobotGuidanceProcessor(activity);
                    robotGuidanceProcessor.setListener(new RobotGuidanceProcessor.OnRobotGuidanceListener() {
                        @Override
                        public void succeed(RobotGuidanceEntity result) {
                            if (result == null) {
                                return;
                            }
                            SuningLog.d(TAG, "_fun#onBadClick:result = " + result.toString());
                            boolean returnFlag = result.isReturnFlag();
                            String returnCode = result.getReturnCode();
                            // Only returnFlag true together with code "1001" counts as accepted
                            // here. Any other response, and a failure, leave both the widget and
                            // the stored robot state unchanged.
                            if (returnFlag && "1001".equals(returnCode)) {
                                robotEvaluateView.showBadEvaluation();
                                // Storing the state in the entity makes the next showMessage for
                                // this message take the ROBOT_BAD branch rather than showing the
                                // buttons again.
                                msgEntity.setRobotState(ROBOT_BAD);
                                String url = result.getUrl();
                                // The page opens only when a presenter is attached and the
                                // response carries a url. Otherwise the bad rating is recorded
                                // without any page.
                                if (null != mPresenter && null != url) {
                                    mPresenter.goWebView(url, new BusyWebView.YunXinCallBack() {
                                        @Override
                                        public void invokeCallBack(Intent intent) {
                                            if (null != intent) {
                                                // Missing extras read as 0 for type and id. Only
                                                // value is used beyond logging: it is toasted just
                                                // before the page is closed.
                                                int type = intent.getIntExtra("type", 0);
                                                int id = intent.getIntExtra("id", 0);
                                                String value = intent.getStringExtra("value");
                                                SuningLog.d(TAG, "type=" + type + ",id=" + id + ",value=" + value);
                                                // Checked again because this callback runs later,
                                                // when the web page reports back.
                                                if (mPresenter != null) {
                                                    mPresenter.displayToast(value);
                                                    mPresenter.closeWebView();
                                                }
                                            }

                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void failed() {
                            SuningLog.d(TAG, "_fun#onBadClick:failed");
                        }
                    });
                    // The listener is set before posting. The request carries the message id and
                    // the digit 2, the same value as ROBOT_BAD.
                    robotGuidanceProcessor.post(msgEntity.getMsgId(), "2");
                }

                @Override
                public void onGoodClick() {
                    RobotGuidanceProcessor robotGuidanceProcessor = new RobotGuidanceProcessor(activity);
                    robotGuidanceProcessor.setListener(new RobotGuidanceProcessor.OnRobotGuidanceListener() {
                        @Override
                        public void succeed(RobotGuidanceEntity result) {
                            if (result == null) {
                                return;
                            }
                            SuningLog.d(TAG, "_fun#onGoodClick:result = " + result.toString());
                            boolean returnFlag = result.isReturnFlag();
                            String returnCode = result.getReturnCode();
                            // The good rating succeeds on code "1000", unlike the "1001" the bad
                            // rating expects.
                            if (returnFlag && "1000".equals(returnCode)) {
                                robotEvaluateView.showGoodEvaluation();
                                msgEntity.setRobotState(ROBOT_GOOD);
                                String toastMessage = result.getText();
                                if (toastMessage != null) {
                                    // This toast goes through the activity, whereas the bad path's
                                    // toast goes through the presenter.
                                    activity.displayToast(toastMessage);
                                }
                            }
                        }

                        @Override
                        public void failed() {
                            SuningLog.d(TAG, "_fun#onGoodClick:failed");
                        }
                    });
                    // Posts the digit 1, the same value as ROBOT_GOOD.
                    robotGuidanceProcessor.post(msgEntity.getMsgId(), "1");
                }
            });
        } else {
            // Any other robot state value hides the widget.
            robotEvaluateView.unShowEvaluation();
        }
    }
}
