/*
 * Provides a press-and-hold video recorder. Holding the record button starts a MediaRecorder on
 * the camera preview. Releasing it, or a 10 ms tick counter reaching its cap, stops the recording,
 * and a long enough clip then loops in a SurfaceView so the user can send or discard it.
 * initCamera builds a fresh CameraPreviewView on each call and marks the view ready. Next, record,
 * startRecord, createRecordDir and initRecord create the output file and start the recorder while
 * a Timer drives the progress bar. doRecordFinish then stops the recorder and either rejects a
 * short clip, reports a missing file, or posts a message that frees the preview and starts
 * playback; the shared Handler carries such work from the Timer and worker threads to the views.
 */
package com.mivaro.mobile.yunxin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.utils.common.CameraHelper;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 视频录制view
 */
@SuppressLint("NewApi")
public class VideoRecordView extends LinearLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, MediaRecorder.OnErrorListener, SurfaceHolder.Callback {
    /**
     * 日志标记
     */
    private static final String TAG = "VideoRecordView";
    /**
     * 上下文
     */
    private final Context mContext;
    /**
     * 进度条
     */
    private VideoProcessView mProgressBar;
    /**
     * 录制按钮
     */
    private Button mRecordView;
    /**
     * Send and cancel appear together only after a recording that is long enough and whose file
     * exists. Both are hidden again when a new press begins.
     */
    private Button btnVideoSend;
    private Button btnVideoCancel;

    /**
     * Shown while the record button is held. Hidden when playback of the finished clip begins or
     * when the clip is rejected as too short.
     */
    private LinearLayout circleAnimation;
    /**
     * doRecordFinish shows this for 2000 ms when a clip is shorter than the minimum, and a delayed
     * post on the layout itself hides it again.
     */
    public FrameLayout timeShortLayout;
    /**
     * 最大录制时间，单位：10ms
     */
    private static final int mRecordMaxTime = 600;
    /**
     * 最小录制时间，单位：10ms
     */
    private static final int mRecordMinTime = 100;
    /**
     * 录制计时器
     */
    private Timer mTimer;
    /**
     * 录制计数器
     */
    private int mTimeCount;
    /**
     * 相机实例对象
     */
    private Camera mCamera;
    /**
     * 视频录制器
     */
    private MediaRecorder mMediaRecorder;
    /**
     * 录制文件
     */
    private File mRecordFile = null;

    /**
     * Host for the camera preview; each new CameraPreviewView is inserted at index 0, behind the
     * frame's other children.
     */
    private FrameLayout mSurfaceFrameLayout;
    /**
     * Holds the current preview, which initCamera replaces with a new instance on every call. The
     * delayed removal and the preview-destroyed callback compare against it by identity, so each
     * touches only the instance it captured.
     */
    private CameraPreviewView mCameraView;
    /**
     * Made visible and faded by an animation on every initCamera, and hidden on any touch event on
     * the record button.
     */
    private TextView mZoomTipView;
    /**
     * 播放视频需要的变量
     */
    private SurfaceView mVideoSurfaceView;
    /**
     * playVideo creates a new player for each playback; it is released in freeVideo, in
     * surfaceDestroyed, or when playVideo fails.
     */
    private MediaPlayer mPlayer;
    /**
     * initVideoData fills this from mRecordFile just before playVideo reads it as the data source.
     */
    private String mPlayFilePath = "";
    /**
     * 本地录制文件监听
     */
    private OnRecordListener mOnRecordListener;
    /**
     * 屏幕高度
     */
    private int mScreenHeight;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth;
    /**
     * Becomes true once a clip passes the minimum length and its file exists; the send button does
     * nothing until then.
     */
    private boolean isFinishRecord;
    /**
     * 视频播放SurfaceHolder
     */
    private SurfaceHolder mSufaceHolder;
    /**
     * True only after initCamera obtained a non-null camera. A press on the record button starts
     * recording only while it is set, and the cancel button clears it before reopening the camera.
     */
    private boolean isInitCameraFinished;
    /**
     * 刷新进度
     */
    private static final int MSG_REFRESH_PROGRESS = 1;
    /**
     * 释放相机预览view
     */
    private static final int MSG_RELEASE_CAMERA_VIEW = 2;
    private static final int MSG_HIDE_CANCEL_VIEW = 3;
    /**
     * doRecordFinish sends this and can run on the Timer thread, so the switch from camera to
     * playback happens on the handler's thread.
     */
    private static final int MSG_FINISHI_RECORD = 4;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_REFRESH_PROGRESS == msg.what) {
                // Carries either the tick count from the Timer or the value passed to setProgress,
                // boxed as an Integer.
                Integer progress = (Integer) msg.obj;
                mProgressBar.setProgress(progress);
            } else if (MSG_RELEASE_CAMERA_VIEW == msg.what) {
                freeCameraView();
            } else if (MSG_FINISHI_RECORD == msg.what) {
                // Swaps the recording controls for the send and cancel buttons and reveals the
                // playback surface.
                circleAnimation.setVisibility(View.INVISIBLE);
                btnVideoSend.setVisibility(View.VISIBLE);
                btnVideoCancel.setVisibility(View.VISIBLE);
                mVideoSurfaceView.setVisibility(View.VISIBLE);
                // freeCameraView runs before playback starts, and initVideoData must set
                // mPlayFilePath before playVideo passes it to the player.
                freeCameraView();
                initVideoData();
                playVideo();
            }
        }
    };
    /**
     * 录制触摸监听
     */
    private OnTouchListener mRecordOnTouchListener = new OnTouchListener() {
        // Returning true consumes the gesture, which keeps ACTION_UP arriving here after
        // ACTION_DOWN.
        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            int action = event.getAction();
            // Any touch event, including a move, hides the zoom tip.
            mZoomTipView.setVisibility(View.GONE);
            if (action == MotionEvent.ACTION_DOWN) {
                mRecordView.setVisibility(View.GONE);
                btnVideoCancel.setVisibility(View.GONE);
                btnVideoSend.setVisibility(View.GONE);
                circleAnimation.setVisibility(View.VISIBLE);
                // 相机初始化完成后才开始录制
                if (isInitCameraFinished) {
                    // The Timer thread invokes this listener when the tick count reaches
                    // mRecordMaxTime, which ends the recording without waiting for the finger to
                    // lift.
                    record(new OnRecordFinishListener() {

                        @Override
                        public void onRecordFinish() {
                            doRecordFinish();
                        }
                    });
                }

            } else if (action == MotionEvent.ACTION_UP) {
                // 松开时结束录制
                if (mTimeCount < mRecordMaxTime) {
                    // If the timer already reached 600 ticks, it has finished the recording
                    // itself, and this check skips a second doRecordFinish. A release at, say, 250
                    // ticks finishes the recording here.
                    doRecordFinish();
                }
            }
            return true;
        }
    };

    /**
     * 录制完成回调
     */
    public static interface OnRecordFinishListener {
        void onRecordFinish();
    }

    public VideoRecordView(Context context) {
        this(context, null);
    }

    public VideoRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, looks up the child views and opens the camera at once through
     * initCamera. A failed open, or any exception while setting up the playback surface, is only
     * logged, and construction goes on to wire the buttons.
     */
    public VideoRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.video_recorder_view, this);

        this.mContext = context;

        mProgressBar = (VideoProcessView) findViewById(R.id.progressBar);
        // Progress is measured in timer ticks, so the bar's maximum equals mRecordMaxTime: 600
        // ticks of 10 ms.
        mProgressBar.setMax(mRecordMaxTime);
        mRecordView = (Button) findViewById(R.id.record);

        btnVideoSend = (Button) findViewById(R.id.btn_video_send);
        btnVideoCancel = (Button) findViewById(R.id.btn_video_cancel);
        circleAnimation = (LinearLayout) findViewById(R.id.layout_circle_animation);
        timeShortLayout = (FrameLayout) findViewById(R.id.layout_time_short);

        mRecordView.setOnTouchListener(mRecordOnTouchListener);

        mSurfaceFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        mZoomTipView = (TextView) findViewById(R.id.zoomTip);
        try {
            mVideoSurfaceView = (SurfaceView) findViewById(R.id.video_surface);
            mSufaceHolder = mVideoSurfaceView.getHolder();
            // This view receives the playback surface callbacks; surfaceDestroyed uses them to
            // release the player.
            mSufaceHolder.addCallback(this);
            mSufaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            isInitCameraFinished = false;
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // Default display size in pixels; onPrepared uses it as the bound when scaling the
            // playback surface.
            mScreenHeight = wm.getDefaultDisplay().getHeight();
            mScreenWidth = wm.getDefaultDisplay().getWidth();
            isFinishRecord = false;
            if (!initCamera()) {
                SuningLog.i(TAG, "_fun#VideoRecordView:init camera failed");
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "_fun#VideoRecordView:Exception=" + e.getMessage());
        }


        btnVideoCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInitCameraFinished = false;
                // Acts only after freeCameraResource has released the camera and set mCamera to
                // null. Clicks while a camera is held only clear the ready flag.
                if (mCamera == null) {
                    if (mOnRecordListener != null) {
                        mOnRecordListener.onBackRecord();
                    }
                    btnVideoSend.setVisibility(GONE);
                    btnVideoCancel.setVisibility(GONE);
                    mRecordView.setVisibility(VISIBLE);
                    // The camera is reopened before freeVideo deletes the old clip and hides the
                    // playback surface.
                    initCamera();
                    freeVideo();

                }
            }
        });
        btnVideoSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending is allowed only after doRecordFinish accepted a clip.
                if (isFinishRecord) {
                    sendVideoRecord();
                }
            }
        });
    }

    /**
     * 释放播放器和视频
     */
    private void freeVideo() {

        // Drops the holder reference, which playVideo fetches again from the surface view, then
        // stops and releases the player, hides the surface and deletes the recorded file.
        // mRecordFile is cleared only when the file existed, and an exception is logged and skips
        // the remaining steps.
        try {
            if (mSufaceHolder != null) {
                mSufaceHolder = null;
            }

            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
            mVideoSurfaceView.setVisibility(View.INVISIBLE);


            if (mRecordFile != null) {
                if (mRecordFile.exists()) {
                    mRecordFile.delete();
                    mRecordFile = null;
                }
            }
            SuningLog.i(TAG, "#fun=mRecordFile=" + mRecordFile);
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun=initData Exception=" + e.getMessage());
        }
    }

    /**
     * 播放视频初始化数据
     */
    private void initVideoData() {
        // Clears mPlayFilePath, then copies mRecordFile's absolute path into it. If mRecordFile is
        // null, the exception is logged and the path stays null.
        try {
            if (mPlayFilePath != null) {
                mPlayFilePath = null;
            }
            mPlayFilePath = mRecordFile.getAbsolutePath();
            SuningLog.i(TAG, "#fun=initData:get pathString=" + mPlayFilePath);
            if (!TextUtils.isEmpty(mPlayFilePath)) {
                File file = new File(mPlayFilePath);
                if (file.exists()) {


                }
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun=initData:get path exception=" + e.getMessage());
        }
    }


    /**
     * 播放视频
     */
    private void playVideo() {
        // Playback starts asynchronously: prepareAsync returns at once, and onPrepared, registered
        // here, sizes the surface and starts looping playback.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(this.mPlayFilePath);
            SuningLog.i(TAG, "_fun#playVideo:pathString = " + this.mPlayFilePath);
            mPlayer.setOnPreparedListener(this);
            // freeVideo nulls the holder field, so it is fetched again from the surface view.
            if (mSufaceHolder == null) {
                mSufaceHolder = mVideoSurfaceView.getHolder();
            }

            mPlayer.setDisplay(mSufaceHolder);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            SuningLog.i(TAG, "_fun#playVideo:Exception = " + e.getMessage());
            // A failure during setup releases the new player and clears mPlayer, so no
            // half-prepared instance is kept.
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }


        }
        SuningLog.i(TAG, "_fun#playVideo:finish");
    }

    /**
     * 初始化相机资源，开启相机预览
     *
     * @return 初始化是否成功
     */
    public boolean initCamera() {
        try {
            SuningLog.i(TAG, "_fun#initCamera");
            if (null != mCamera) {
                //防止重复初始化相机
                freeCameraResource();
                // freeCameraResource has just posted MSG_RELEASE_CAMERA_VIEW. Left queued, it
                // would run after mCameraView points at the new preview and remove that one
                // instead, so the message is withdrawn and the old preview is freed directly.
                handler.removeMessages(MSG_RELEASE_CAMERA_VIEW);
                freeCameraView();
            }

            mZoomTipView.setVisibility(View.VISIBLE);
            // 双击提示信息：动画
            AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.video_double_click);
            // Each call fades the zoom tip in and out, whether or not a camera opens.
            mZoomTipView.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the tip once the fade from R.anim.video_double_click ends.
                    mZoomTipView.clearAnimation();
                    mZoomTipView.setVisibility(View.GONE);
                }
            });

            int mCameraId = CameraHelper.getDefaultCameraID();
            // The preview is created and wired even when this returns null; only the null check
            // after the try block reports that failure.
            mCamera = CameraHelper.getCameraInstance(mCameraId);
            mCameraView = new CameraPreviewView(getContext());
            final CameraPreviewView cameraView = mCameraView;
            // 1.3333334F is 4/3, the width-to-height ratio given to the preview.
            mCameraView.setViewWHRatio(1.3333334F);
            mCameraView.setOpCamera(true);
            mCameraView.setCamera(mCamera, mCameraId);
            CameraHelper.setCameraJpeg(mCamera, 100);
            mCameraView.addPreviewEventListener(new CameraPreviewView.PreviewEventListener() {

                @Override
                public void onPrePreviewStart() {
                    SuningLog.e(TAG, "_fun#initCamera: = \u9884\u89c8\u524d");
                }

                @Override
                public void onPreviewStarted() {
                    SuningLog.e(TAG, "_fun#initCamera: = \u9884\u89c8\u6210\u529f\u540e");
                }

                @Override
                public void onPreviewFailed() {
                }

                @Override
                public void onPreviewDestoryed() {
                    // When the preview surface goes away, recording stops and the camera is
                    // released on a worker thread. A preview replaced by a later initCamera
                    // leaves the newer camera alone.
                    if (mCameraView != cameraView) {
                        return;
                    }
                    // stop works on its own thread, stopping any recorder before releasing the
                    // camera.
                    stop();
                    SuningLog.e(TAG, "_fun#initCamera: = \u9884\u89c8\u5931\u8d25");
                }

                @Override
                public void onAutoFocusComplete(boolean autoFocusRet) {
                }
            });

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Index 0 places the preview beneath the frame's other children, and MATCH_PARENT
            // makes it fill the frame.
            mSurfaceFrameLayout.addView(mCameraView, 0, layoutParams);
        } catch (Exception e) {
            // On any exception, an opened camera is released and the ready flag stays false.
            SuningLog.e(TAG, "_fun#initCamera:exception = " + e);
            freeCameraResource();
            return false;
        }

        // 初始化相机失败
        if (mCamera == null) {
            // isInitCameraFinished is set only when a camera was obtained, so after a failed open
            // the record button cannot start recording.
            return false;
        }
        isInitCameraFinished = true;
        return true;
    }

    /**
     * 释放相机资源
     */
    public void freeCameraResource() {
        // Clears the preview callback and stops the preview before releasing the camera, then
        // nulls the field and posts MSG_RELEASE_CAMERA_VIEW. The post moves the view removal onto
        // the handler's thread, because stop calls this from a worker thread. Does nothing when no
        // camera is held.
        SuningLog.i(TAG, "_fun#freeCameraResource");
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                handler.sendEmptyMessage(MSG_RELEASE_CAMERA_VIEW);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#freeCameraResource occurred exception = " + e);
        }
    }

    /**
     * 释放相机预览view
     */
    public void freeCameraView() {
        // setOpCamera(false) takes effect at once, but the view is removed only after 200 ms.
        // mCameraView is cleared only if no later initCamera replaced it meanwhile, so a newer
        // preview keeps its reference.
        if (mCameraView != null) {
            final CameraPreviewView cameraView = mCameraView;
            cameraView.setOpCamera(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSurfaceFrameLayout.removeView(cameraView);
                    if (mCameraView == cameraView) {
                        mCameraView = null;
                    }
                }
            }, 200L);
        }
    }

    /**
     * 准备视频录制
     *
     * @return SD卡是否已挂载
     */
    private boolean prepareVideoRecorder() {
        // SD卡已挂载
        if (!FilesUtils.isSDCardMounted()) {
            // The only precondition checked before creating the file and starting the recorder.
            return false;
        }


        return true;
    }

    /**
     * 停止录制
     */
    private void stopRecorded() {
        SuningLog.i(TAG, "_fun#stopRecorded");
        // Called from doRecordFinish and, through stop, from a worker thread. The progress reset
        // goes through the handler, and the timer is cancelled before the recorder stops.
        setProgress(0);
        mProgressBar.setRemove(false);
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mMediaRecorder != null) {
                // 保护stop抛异常
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                mMediaRecorder.stop();
            }
        } catch (Exception e) {
            // 如果录制时间太短可能发生异常
            SuningLog.e(TAG, "_fun#stopRecorded:exception = " + e);
        }

        // Release happens whether or not stop threw.
        releaseRecord();
    }

    /**
     * 释放资源
     */
    private void releaseRecord() {
        // The field is nulled even when release throws, so later calls see no recorder.
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.release();
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#releaseRecord:exception = " + e);
            }
        }
        mMediaRecorder = null;
    }

    /**
     * 开始录制视频
     */
    private boolean startRecord() {
        // 录制
        try {
            // Returns true once initRecord returns, and initRecord logs its own exceptions. True
            // therefore means the card was mounted and a file path was created, not that the
            // recorder started.
            if (prepareVideoRecorder()) {
                createRecordDir();
                initRecord();
                return true;
            }
        } catch (Exception e) {
            // 录制出错
            SuningLog.e(TAG, "_fun#startRecord:exception = " + e);

        }
        return false;
    }

    /**
     * 录制结束
     */
    private void doRecordFinish() {
        try {
            // stopRecorded always runs first. Without a listener, the method returns before any UI
            // change, leaving the clip on disk and the controls as they were.
            stopRecorded();
            SuningLog.i(TAG, "_fun#onRecordFinish");
            if (mOnRecordListener == null) {
                SuningLog.w(TAG, "_fun#onRecordFinish:record listener is null!");
                return;
            }

            // Example: releasing after 80 ticks, about 0.8 s, falls below mRecordMinTime of 100
            // ticks. The too-short layout shows for 2 s, the record button returns and the file is
            // deleted.
            if (mTimeCount < mRecordMinTime) {
                SuningLog.w(TAG, "_fun#onRecordFinish:record time too short!");
                if (mOnRecordListener != null) {
                    mOnRecordListener.onRecordTimeTooShort();
                }
                btnVideoCancel.setVisibility(GONE);
                btnVideoSend.setVisibility(GONE);
                timeShortLayout.setVisibility(VISIBLE);
                circleAnimation.setVisibility(GONE);
                mRecordView.setVisibility(VISIBLE);
                timeShortLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timeShortLayout.setVisibility(View.GONE);
                    }
                }, 2000);
                if (mRecordFile != null) {
                    mRecordFile.delete();
                }
            } else {
                // A long enough clip whose file exists is accepted, and the switch to playback is
                // posted to the handler because this method can run on the Timer thread.
                if (mRecordFile != null && mRecordFile.exists()) {
                    isFinishRecord = true;
                    Message msg = new Message();
                    msg.what = MSG_FINISHI_RECORD;
                    handler.sendMessage(msg);

                } else {
                    SuningLog.w(TAG, "_fun#onRecordFinish:record file is not exist");
                    if (mOnRecordListener != null) {
                        mOnRecordListener.onRecordFailed();
                    }
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#doRecordFinish:exception = " + e);
        }
    }

    private void sendVideoRecord() {
        // Hands the recorded file to the listener; this path does not delete it.
        SuningLog.w(TAG, "_fun#onRecordFinish:record success");
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordSuccess(mRecordFile);
        }
    }

    /**
     * 设置录制回调
     *
     * @param onRecordListener 录制回调
     */
    public void setOnRecordListener(OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }

    /**
     * 初始化本地录制
     *
     * @throws IOException IO异常
     */
    private void initRecord() throws IOException {
        try {
            // The calls below follow MediaRecorder's required order: sources, then output format,
            // then encoders, size and limits, then output file, prepare and start.
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.reset();
            // 320x240 is used only when no camera is held; otherwise CameraHelper picks the size
            // from the camera.
            int mVideoSize[] = {320, 240};
            if (null != mCamera) {
                mVideoSize = CameraHelper.getOptionsCameraSupportedVideoSizes(mCamera);
                mMediaRecorder.setCamera(mCamera);
                // unlock hands camera access to the recording process, while this object still
                // keeps the Camera that freeCameraResource later releases.
                mCamera.unlock();
            }
            mMediaRecorder.setOnErrorListener(this);
            // Records against the current preview's surface, so mCameraView must exist at this
            // point.
            mMediaRecorder.setPreviewDisplay(mCameraView.getCameraPreviewHolder().getSurface());
            // 视频源：相机
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 音频源需要先于setOutputFormat设置
              mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); //AudioSource.MIC  有声音
            // 输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 音频编码
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 视频宽度和高度
            mMediaRecorder.setVideoSize(mVideoSize[0], mVideoSize[1]);
            // 视频: bit/s
            mMediaRecorder.setVideoEncodingBitRate(524288);
            // 输出视频旋转90度
            mMediaRecorder.setOrientationHint(90);

            // With the settings above, the output is H.264 video at 524288 bit/s (512 × 1024) with
            // AAC audio in MP4, plus a 90-degree orientation hint for players.
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 最大录制时间：10秒
            mMediaRecorder.setMaxDuration(10000);
            // createRecordDir must have set mRecordFile already. The 10000 ms cap above lies
            // beyond the 600 ticks × 10 ms = 6 s at which the timer ends a recording.
            mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());

            // Exceptions from prepare or start are caught below and only logged, so callers cannot
            // tell whether recording began.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#initRecord:exception = " + e);
        }
    }

    /**
     * 创建录制目录
     */
    private void createRecordDir() {

        // Creates the cache video directory and any missing parents before the file path is built.
        File localImageDirectory = new File(FilesUtils.cacheVideoDirectory());
        if (!localImageDirectory.exists()) {
            localImageDirectory.mkdirs();
        }

        // 录制文件路径
        mRecordFile = new File(FilesUtils.cacheVideoDirectory() + UUID.randomUUID().toString().replaceAll("-", "") + ".mp4");
        // The name is a random UUID with its dashes removed (32 hex characters) plus .mp4. It is
        // appended to the directory string with no separator added, and each recording gets a new
        // file.
        SuningLog.d(TAG, "_fun#createRecordDir:" + mRecordFile.getAbsolutePath());
    }

    /**
     * 开始录制
     *
     * @param finishListener 录制完成监听
     */
    public void record(final OnRecordFinishListener finishListener) {
        SuningLog.i(TAG, "_fun#record:start record");
        // Resets the bar, then starts the recorder; onRecording is reported whether or not the
        // start succeeded.
        mProgressBar.setRemove(true);
        setProgress(0);
        boolean isRecord = false;
        try {
            isRecord = startRecord();
            if (mOnRecordListener != null) {
                mOnRecordListener.onRecording();
            }

            SuningLog.i(TAG, "_fun#record:start record result = " + isRecord);
            if (isRecord) {

                // Resetting here lets ACTION_UP and doRecordFinish judge only this recording's
                // length.
                mTimeCount = 0;// 时间置0
                mTimer = new Timer();
                // Fires every 10 ms from time 0 on the Timer's own thread. Each tick bumps
                // mTimeCount and posts it as progress, so 600 ticks fill the bar in about 6 s.
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        mTimeCount++;
                        SuningLog.i(TAG, "_fun#record:schedule time = " + mTimeCount);
                        Message msg = new Message();
                        msg.what = MSG_REFRESH_PROGRESS;
                        msg.obj = mTimeCount;
                        handler.sendMessage(msg);
                        // 达到最大录制时间时结束录制
                        if (mTimeCount == mRecordMaxTime) {
                            // The equality test fires once, on tick 600; doRecordFinish then
                            // cancels the timer.
                            if (finishListener != null) {
                                finishListener.onRecordFinish();
                            }
                        }
                    }
                }, 0, 10L);

            } else {
                // 录制失败回调
                if (mOnRecordListener != null) {
                    mOnRecordListener.onRecordFailed();
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#record:exception = " + e);

        }
    }

    /**
     * 1、停止录制
     * 2、关闭摄像头
     */
    public void stop() {
        // Stopping and releasing run on a new thread so the caller is not blocked. The recorder
        // stops before the camera is released, and view changes reach the UI through the handler.
        SuningLog.i(TAG, "_fun#stop");

        new Thread(new Runnable() {
            @Override
            public void run() {
                stopRecorded();
                freeCameraResource();
            }
        }).start();
    }

    /**
     * Callbacks from this view: onRecordFailed when recording cannot start or the file is missing,
     * and onRecordSuccess from the send button. onRecording fires on every start attempt,
     * onRecordTimeTooShort below the minimum length, and onBackRecord from the cancel button.
     */
    public static interface OnRecordListener {
        void onRecordFailed();

        void onRecordSuccess(File recordFile);

        void onRecording();

        void onRecordTimeTooShort();

        void onBackRecord();
    }

    /**
     * 设置当前进度条进度
     *
     * @param progress 当前进度
     */
    private void setProgress(int progress) {
        // Posts through the handler, so callers on the Timer or worker thread update the bar on
        // the handler's thread.
        SuningLog.i(TAG, "_fun#setProgress = " + progress);
        Message msg = new Message();
        msg.what = MSG_REFRESH_PROGRESS;
        msg.obj = progress;
        handler.sendMessage(msg);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        SuningLog.i(TAG, "_fun#onCompletion = " + mp);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        SuningLog.i(TAG, "_fun#onInfo = " + mp);
        // Returning false reports the info event as not handled.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.mPlayer = mp;
        SuningLog.i(TAG, "_fun#onPrepared = " + mp);
        int vWidth = mp.getVideoWidth();
        int vHeight = mp.getVideoHeight();
        SuningLog.i(TAG, "_fun#onPrepared:onPrepared vWidth = " + vWidth + ",vHeight = " + vHeight);
        SuningLog.i(TAG, "_fun#onPrepared:onPreparedAfter vWidth = " + mScreenWidth + ",vHeight = " + mScreenHeight);

        try {
            // Scales down only. When the video exceeds the screen in either dimension, both sides
            // are divided by the larger ratio, so the video fits and keeps its aspect.
            if (vWidth > mScreenWidth || vHeight > mScreenHeight) {
                //如果video的宽或者高超出了当前屏幕的大小，则要进行缩放
                float wRatio = (float) vWidth / (float) mScreenWidth;
                float hRatio = (float) vHeight / (float) mScreenHeight;

                //选择大的一个进行缩放
                float ratio = Math.max(wRatio, hRatio);

                // Example: a 1920x1080 video on a 960x1920 screen gives wRatio 2.0 and hRatio
                // 0.5625, so the ratio is 2.0 and the surface becomes 960x540.
                vWidth = (int) Math.ceil((float) vWidth / ratio);
                vHeight = (int) Math.ceil((float) vHeight / ratio);

                //设置surfaceView的布局参数
                mVideoSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(vWidth, vHeight));
                SuningLog.i(TAG, "_fun#onPrepared:onPreparedAfter vWidth = " + vWidth + ",vHeight = " + vHeight);

            }

            //然后开始播放视频
            mPlayer.start();

            // Looping keeps the clip playing until the player is released by cancel or surface
            // destruction.
            mPlayer.setLooping(true);

        } catch (Exception e) {
            SuningLog.i(TAG, "_fun#onPrepared:Exception=" + e.getMessage());
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        SuningLog.i(TAG, "_fun#onSeekComplete = " + mp);

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
        SuningLog.i(TAG, "_fun#onVideoSizeChanged = " + mp);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SuningLog.i(TAG, "#fun=surfaceCreated:srefaceCreated called");

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SuningLog.i(TAG, "_fun#surfaceChanged = " + holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the player once its playback surface goes away; playVideo builds a new one for
        // the next clip.
        try {
            SuningLog.i(TAG, "#fun=surfaceDestroyed:surfaceDestroyed called");
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun=surfaceDestroyed Exception=" + e.getMessage());
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // initRecord registers this and stopRecorded clears it. Resetting returns the recorder to
        // its idle state, and any exception from reset is ignored.
        if (mr != null) {
            try {
                mr.reset();
            } catch (Exception e) {
                // 忽略重置时的异常
            }
        }
    }
}
