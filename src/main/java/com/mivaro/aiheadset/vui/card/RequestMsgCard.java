/*
 * Shows one user request as a chat card: the text comes from a voice or text request item, and the
 * avatar comes from the stored head image URL when the user is logged in. The constructors chain
 * into initViews, which inflates the layout and caches the two child views. setRequestViewData
 * later fills those views.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.vui.bean.BaseRequestItem;
import com.mivaro.aiheadset.vui.bean.RequestType;
import com.mivaro.aiheadset.vui.bean.TextRequestItem;
import com.mivaro.aiheadset.vui.bean.VoiceRequestItem;
import com.mivaro.mobile.login.LoginManager;

public class RequestMsgCard extends RelativeLayout {
    private TextView contentView;
    private ImageView avatarView;
    /**
     * Kept so that initViews, the stored avatar lookup and the Glide load can use the creating
     * context after construction.
     */
    private Context context;
    public RequestMsgCard(Context context) {
        this(context, null);
    }

    public RequestMsgCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestMsgCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attaching to this view makes the inflated layout its child, so the findViewById calls
        // below search inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_request_view, this, true);
        contentView = (TextView) findViewById(R.id.request_msg);
        avatarView = (ImageView) findViewById(R.id.iv_request_img);
    }

    public void setRequestViewData(BaseRequestItem item) {
        // The type decides the cast. An item of any other type leaves the previous text in place,
        // which matters when the card is reused.
        if (item.getType() == RequestType.VOICE_REQUEST) {
            VoiceRequestItem voiceRequestItem = (VoiceRequestItem) item;
            contentView.setText(voiceRequestItem.getContent());
        } else if (item.getType() == RequestType.TEXT_REQUEST) {
            TextRequestItem textRequestItem = (TextRequestItem) item;
            contentView.setText(textRequestItem.getContent());
        }
        RequestOptions requestOptions = RequestOptions.circleCropTransform();

        String headPic = HeadsetPrefs.getHeadImg(context);
        // When logged in with a null or empty stored URL, the avatar stays as it was. When logged
        // out, it is always reset to the default person image.
        if (LoginManager.getInstance().isLoggedIn()) {
            if (null != headPic && !"".equals(headPic)) {
                Glide.with(context).load(headPic).apply(requestOptions).transition(new DrawableTransitionOptions().crossFade(300)).into(avatarView);
            }
        } else {
            avatarView.setImageResource(R.mipmap.person_img);
        }


    }
}
