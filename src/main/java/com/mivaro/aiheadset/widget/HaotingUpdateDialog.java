/*
 * Prompts for an app update with an icon, a scrollable description, a download button and an
 * ignore row, all bound in onCreate. Setters called before that store their value or do nothing,
 * depending on whether they need the views. Download opens the stored URL in a browser, or shows a
 * toast when there is no network, and the dialog stays open either way. While the dialog is
 * started, a Bluetooth listener is registered; it answers wakeup queries with true and shows a
 * toast.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.bluetooth.BluetoothCallback;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.bean.WakeupType;

public class HaotingUpdateDialog extends Dialog implements View.OnClickListener {
    private TextView descriptionView,confirmButton;
    private TextView ignoreView;
    private ImageView iconView;
    private RelativeLayout ignoreLayout;
    private Resources resources;
    private Context context;
    private String iconUrl;
    private String downloadUrl;
    /**
     * When true, the ignore tap no longer dismisses, so the dialog cannot be closed through that
     * row.
     */
    boolean ignoreHidden;

    public HaotingUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        resources = context.getResources();
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_haoting_dialog_layout);
        initViews();
    }

    /**
     * The flag always takes effect for the ignore tap, but the row is hidden only if the views
     * already exist.
     */
    public void setIgnoreHidden(boolean ignoreHidden) {
        this.ignoreHidden = ignoreHidden;

        if (this.ignoreHidden && ignoreView != null) {
            ignoreLayout.setVisibility(View.GONE);
        }
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        // Loads only once the views exist; an earlier call just stores the URL, and nothing in
        // this class loads it afterwards.
        if (this.iconUrl != null && iconView != null) {

            // Corners are rounded to 8 dp, the app icon background serves as both placeholder and
            // error image, and all image variants are cached on disk.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCornerTransformation(context, 8))
                    .error(R.drawable.app_icon_bg)
                    .placeholder(R.drawable.app_icon_bg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context).load(this.iconUrl).apply(requestOptions).into(iconView);
        }
    }

    /**
     * Does nothing before onCreate, so call it after show() for the text to appear.
     */
    public void setDescription(String description) {
        if (descriptionView != null) {
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        }
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    private void initViews() {
        descriptionView = (TextView) findViewById(R.id.update_descipt);
        // Lets a long description scroll inside its own view.
        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        ignoreView = (TextView) findViewById(R.id.ignore_tv);
        ignoreLayout = (RelativeLayout) findViewById(R.id.rl_ignore);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        iconView = (ImageView) findViewById(R.id.new_app_icon);
        confirmButton.setOnClickListener(this);
        ignoreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
         // Download leaves the dialog open, so the user can tap again after reconnecting.
         if (id == R.id.confirm_btn) {
            if (!NetworkUtils.isNetworkConnected(context)) {
                ToastUtils.showToast(context, resources.getString(R.string.no_net_tips));
            } else {
                AppUtils.openUrlInBrowser(context, downloadUrl);
            }
        } else if (id == R.id.ignore_tv) {
            if (!ignoreHidden) {
                dismiss();
            }
        }
    }

    /**
     * Registering in onStart and removing in onStop keeps the listener active only while the
     * dialog is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BluetoothDeviceManager.getInstance().addListener(wakeupListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BluetoothDeviceManager.getInstance().removeListener(wakeupListener);
    }

    /**
     * Returns true for every wakeup type and shows the intercept toast each time it is asked.
     */
    private BluetoothCallback wakeupListener = new BluetoothCallback() {
        @Override
        public boolean isWakeupSupported(WakeupType wakeupType) {
            ToastUtils.showToast(context, resources.getString(R.string.intercept_wakeup_event));
            return true;
        }
    };
}
