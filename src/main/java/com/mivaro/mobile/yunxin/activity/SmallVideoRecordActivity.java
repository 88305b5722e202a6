/*
 * Hosts a VideoRecordView for capturing a short video and turns its record callbacks into UI
 * actions. Each callback in mOnRecordListener posts a message to mHandler. handleMessage runs on
 * the thread that built the handler, and only there is the back view toggled, a toast shown or the
 * activity finished. On a usable file the listener also writes a PNG thumbnail. The handler then
 * sends the video path and the caller's "from" value in a local broadcast and finishes. Tapping
 * the back view, a failed recording and leaving the screen also end the activity.
 */
package com.mivaro.mobile.yunxin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.view.VideoRecordView;

import java.io.File;

public class SmallVideoRecordActivity extends SuningBaseActivity implements View.OnClickListener {
    /**
     * Action of the local broadcast sent on success; receivers read the "path" and "from" extras
     * from it.
     */
    public static final String INTENT_ACTION_RECORD_SUCCESS = "intent.action.video.record.success";
    private SuningBaseActivity mActivity;
    private VideoRecordView mVideoRecordView;
    private LinearLayout mBackView;
    /**
     * Copied from the launching intent's "from" extra in onCreate and sent back unchanged in the
     * success broadcast.
     */
    private String from;
    private final String TAG = "SmallVideoRecordActivity";
    private final int MSG_RECORD_VIDEO_SUCCESS = 7880704;//录制视频成功
    private final int MSG_RECORD_VIDEO_FAILED = 7880705;//录制视频失败
    private final int MSG_RELEASE_RECORD_CAMAER = 7880706;//释放摄像头
    private final int MSG_RECORD_VIDEO_TO_SHORT = 7880707;//录制视频时间太短
    private final int MSG_IS_RECORDING = 7880708;//正在录制
    private int MSG_BACK_TO_RECORD = 7880709;//返回重新录制

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can still arrive after the screen has started to close; they are dropped
            // here, so a closing activity shows no toast, changes no view and sends no broadcast.
            if (mActivity == null || that == null || mActivity.isFinishing() || that.isFinishing()) {
                SuningLog.w(TAG, "_fun#handleMessage:current activity is finish!");
                return;
            }
            // The success check is a separate if, outside the else-if chain below, but its what
            // value matches none of those branches, so each message runs at most one branch.
            if (msg.what == MSG_RECORD_VIDEO_SUCCESS) {
                // The file was checked in onRecordSuccess to be non-null, existing and non-empty
                // before it was attached here.
                File mSmallVideo = (File) msg.obj;
                Intent intent = new Intent(INTENT_ACTION_RECORD_SUCCESS);
                intent.putExtra("path", mSmallVideo.getAbsolutePath());
                intent.putExtra("from", from);
                LocalBroadcastManager.getInstance(that).sendBroadcast(intent);
                SmallVideoRecordActivity.this.finish();
            }
            if (msg.what == MSG_RECORD_VIDEO_FAILED) {
                if (mActivity != null) {
                    mActivity.displayToast("录制视频失败");
                }
                SmallVideoRecordActivity.this.finish();
            } else if (msg.what == MSG_RECORD_VIDEO_TO_SHORT) {
                // The too-short and back-to-record cases both show the back view again so the user
                // can leave; MSG_IS_RECORDING hides it.
                if (null != mBackView) {
                    mBackView.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == MSG_IS_RECORDING) {
                if (mBackView != null) {
                    mBackView.setVisibility(View.GONE);
                }
            } else if (msg.what == MSG_BACK_TO_RECORD) {
                if (mBackView != null) {
                    mBackView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SuningLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_small_video_recoder);
        // Null when the caller supplied no "from" extra; the value is forwarded as it is.
        from = getIntent().getStringExtra("from");
        try {
            View view = getWindow().getDecorView();
            initView(view);
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(SmallVideoRecordActivity.this)
                    .doLogStatisticsFail(SmallVideoRecordActivity.this, "云信会话页面", "",
                            LogStatisticsUtils.getLogCode("appyxvideo", "2100018"), "异常:");
        }
    }

    private void initView(View view) {
        mVideoRecordView = (VideoRecordView) view.findViewById(R.id.videoView);
        mVideoRecordView.setOnRecordListener(mOnRecordListener);

        mBackView = (LinearLayout) findViewById(R.id.back);
        mBackView.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means the recorder is never resumed from the background; it has to be
        // started again with a new intent.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    private VideoRecordView.OnRecordListener mOnRecordListener = new VideoRecordView.OnRecordListener() {
        @Override
        public void onRecordSuccess(File mSmallVideo) {
            SuningLog.i(TAG, "_fun#onRecordSuccess:file = " + (mSmallVideo == null ? null : mSmallVideo.getAbsolutePath()));
            // A missing or zero-length file counts as a failed recording and takes the failure
            // path in the else branch.
            if (mSmallVideo != null && mSmallVideo.exists() && mSmallVideo.length() > 0) {
                Bitmap mVideoThumbBitmap = PictureUtils.getVideoThumbnail(mSmallVideo.getAbsolutePath());
                if(mVideoThumbBitmap!=null&& !mVideoThumbBitmap.isRecycled()){
                    // The thumbnail name keeps the video name up to its first dot, so
                    // "clip.v1.mp4" gives "clip.png" in the cache video directory. A name with no
                    // dot gets no thumbnail, but success is still reported.
                    int index = mSmallVideo.getName().indexOf(".");
                    if(index != -1){
                        PictureUtils.saveBitmap(mVideoThumbBitmap,FilesUtils.cacheVideoDirectory() + mSmallVideo.getName().substring(0, index) + ".png");
                    }
                }
                // Success is reported whether or not a thumbnail was written.
                Message msg = new Message();
                msg.what = MSG_RECORD_VIDEO_SUCCESS;
                msg.obj = mSmallVideo;
                mHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = MSG_RECORD_VIDEO_FAILED;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onRecordTimeTooShort() {
            mHandler.sendEmptyMessage(MSG_RECORD_VIDEO_TO_SHORT);
        }

        @Override
        public void onRecordFailed() {
            mHandler.sendEmptyMessage(MSG_RECORD_VIDEO_FAILED);
        }

        @Override
        public void onRecording() {
            mHandler.sendEmptyMessage(MSG_IS_RECORDING);
        }

        @Override
        public void onBackRecord() {
            mHandler.sendEmptyMessage(MSG_BACK_TO_RECORD);
        }
    };


    @Override
    public String getStatisticsTitle() {
        return "云信消息-小视频";
    }
}
