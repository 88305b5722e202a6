/*
 * Shows an image captcha fetched from a URL, with loading or failed text over it, and reloads it
 * whenever the view is tapped. The owner must set the address with setRequestUrl before any
 * refresh, because refresh throws on an empty address. refresh checks the network and switches to
 * the loading state. It then asks the image loader for the image and shows either the bitmap or
 * the failed text, reporting each step to the optional state listener. The separate success
 * listener is told only when a bitmap has loaded.
 */
package com.mivaro.mobile.view.verifycode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.R;
import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.service.ebuy.service.system.NetConnectService;

import java.util.Date;

/**
 * 用于显示图片验证码
 */
public class ImageCodeView extends FrameLayout {

    private ImageView imageView;
    private final TextView loadingText;
    private final TextView failedText;
    private String requestUrl;
    private ImageRefreshStateListener refreshStateListener;
    private RefreshSucceededListener refreshOkListener;
    /**
     * The constructor's context, kept so refresh can check the network and start the image loader
     * with it.
     */
    private Context context;

    /**
     * 获取图片时是否在地址后追加时间戳，默认为true
     */
    private boolean appendTimestamp = true;

    /**
     * Called only after a non-null bitmap has been set, and after the state listener's success
     * call.
     */
    protected interface RefreshSucceededListener {
        void onRefreshSucceeded();
    }
    protected void setRefreshImageOk(RefreshSucceededListener listener) {
        refreshOkListener = listener;
    }

    /**
     * Gets calls in order for each refresh: onLoading before the request, then onLoadFailed or
     * onLoadSucceeded. When no connection is found it gets only onNetworkUnavailable.
     */
    protected interface ImageRefreshStateListener {

        void onNetworkUnavailable();

        void onLoading();

        void onLoadFailed();

        void onLoadSucceeded();
    }

    protected void setmOnRefreshStateListenter(ImageRefreshStateListener listener) {
        this.refreshStateListener = listener;
    }

    public ImageCodeView(@NonNull Context context) {
        super(context);
        this.context = context;

        // Inflated without a parent, then added below with match-parent params so the picture and
        // the status texts fill this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.cpt_image_code, null);

        imageView = (ImageView) view.findViewById(R.id.cpt_iv_image_code_pic);
        ImageView refreshView = (ImageView) view.findViewById(R.id.cpt_iv_image_code_refresh);
        loadingText = (TextView) view.findViewById(R.id.cpt_tv_image_code_loading);
        failedText = (TextView) view.findViewById(R.id.cpt_tv_image_code_failed);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Tapping anywhere in the frame reloads the image; a later setOnClickListener call on this
        // view replaces this handler.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        addView(view, layoutParams);

    }

    private void showLoading() {

        failedText.setVisibility(GONE);

        loadingText.setVisibility(VISIBLE);
    }

    private void showLoadFailed() {
        loadingText.setVisibility(GONE);
        failedText.setVisibility(VISIBLE);
    }

    private void hideStatus() {
        loadingText.setVisibility(GONE);
        failedText.setVisibility(GONE);
    }

    /**
     * 刷新图片验证码
     */
    public void refresh() {
        // Throws a RuntimeException when the address is null or empty, so it must be set first.
        if (TextUtils.isEmpty(requestUrl)) {
            throw new RuntimeException("before refreshCheckImg, you must set requestUrl");
        }

        boolean isNetWorkConnected;
        // Inside the app's base activity, the shared network service decides; any other context
        // falls back to the ConnectivityManager scan below.
        if (context instanceof SuningBaseActivity) {
            NetConnectService mNetConnectService = (NetConnectService) ((SuningBaseActivity) context).getService("net_connect");
            isNetWorkConnected = mNetConnectService.isNetworkAvailable();
        } else {
            isNetWorkConnected = isNetworkConnected(context);
        }
        if (isNetWorkConnected) {

            //显示加载中状态
            showLoading();
            if (refreshStateListener != null) {
                refreshStateListener.onLoading();
            }

            // With appendTimestamp on, the current time in milliseconds is added as an extra yys
            // parameter, so each refresh asks for a distinct URL. For example, url?k=1 becomes
            // url?k=1&yys= followed by the millisecond count. The parameter is joined with an
            // ampersand, so the address is expected to carry a query already.
            Meteor.with(context).loadImage(appendTimestamp ? requestUrl + "&yys=" + new Date().getTime() : requestUrl, new LoadListener() {
                @Override
                public void onLoadCompleted(View view, ImageInfo imageInfo) {
                    // A completed load without a bitmap counts as a failure and shows the failed
                    // text instead of clearing the status.
                    if (imageInfo.getBitmap() != null) {
                        //显示图片
                        imageView.setImageBitmap(imageInfo.getBitmap());

                        hideStatus();

                        if (refreshStateListener != null) {
                            refreshStateListener.onLoadSucceeded();
                        }
                        if(refreshOkListener != null){
                            refreshOkListener.onRefreshSucceeded();
                        }
                    } else {
                        //显示加载失败状态
                        showLoadFailed();

                        if (refreshStateListener != null) {
                            refreshStateListener.onLoadFailed();
                        }
                    }
                }
            });
        } else {
            // With no connection nothing is requested and the status texts stay as they were; only
            // the state listener is told.
            if (refreshStateListener != null) {
                refreshStateListener.onNetworkUnavailable();
            }
        }
    }

    /**
     * 检查网络是否可用
     */
    public boolean isNetworkConnected(Context context) {
        // Returns true as soon as any entry from getAllNetworkInfo is CONNECTED. A missing
        // service, a null array or no connected entry gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 设置图片验证码的获取地址
     *
     * @param requestUrl 图片验证码的获取地址
     */
    public void setRequestUrl(String requestUrl) {
        // Used from the next refresh on; setting it loads nothing.
        this.requestUrl = requestUrl;
    }

}
