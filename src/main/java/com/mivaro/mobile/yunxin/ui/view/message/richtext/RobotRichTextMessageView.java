/*
 * Renders a robot rich-text chat message as a short card and a full-screen detail popup. The bound
 * showMessage copies the dialog's title and entry list out of the message into mMsgTitle and
 * mMsgContent, and both the card and the popup read these fields later. The card shows the title
 * and only the first entry's text and picture. Tapping the more view hides the keyboard and opens
 * the popup, which is built once and then refilled with every entry each time it opens. All text
 * goes through dealText, which joins colored segments into one styled string.
 */
package com.mivaro.mobile.yunxin.ui.view.message.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.RoundImageView;
import com.mivaro.mobile.yunxin.ui.view.message.BaseRobotGuidanceMessageView;

import java.util.List;

public class RobotRichTextMessageView extends BaseRobotGuidanceMessageView {

  private TextView mTitle;
  private View mMore;
  private TextView contentText;
  private RoundImageView contentPicture;
  //popWindow
  private PopupWindow mDetailPopupWindow;
  private View popupView;
  private TextView rtTitle;
  private LinearLayout rtContent;

  /**
   * Set from the bound message and read by both the card and the popup. They keep the values of
   * the last message with a non-null dialog, even when binding stopped at the empty-content check.
   */
  private List<RobotMsgTemplate.StrObj> mMsgTitle;
  private List<RobotMsgTemplate.RList> mMsgContent;


  public RobotRichTextMessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RobotRichTextMessageView(Context context) {
    this(context, null);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_chat_rich_text_view;
  }

  @Override
  protected void findView() {
    super.findView();
    mTitle = (TextView) findViewById(R.id.chat_title);
    mMore = findViewById(R.id.chat_after_sale_business_show_more);
    contentText = (TextView) findViewById(R.id.rich_text_content_text);
    contentPicture = (RoundImageView) findViewById(R.id.rich_text_content_img);
  }

  @Override
  protected boolean isServerMsg() {
    return true;
  }

  @Override
  public void showMessage(SuningBaseActivity activity,
                          MsgEntity msgEntity,
                          ConversationEntity conversation,
                          List<MsgEntity> list,
                          int position) {
    super.showMessage(activity, msgEntity, conversation, list, position);

    // A missing message, template or dialog ends binding without touching the views, so they keep
    // whatever was shown before.
    if (msgEntity == null || context == null) {
      return;
    }

    //1.获取数据
    RobotMsgTemplate robotMsgTemplate = msgEntity.getRobotMsgTemplate();
    if (robotMsgTemplate == null) {
      return;
    }

    RobotMsgTemplate.Dialog dialog = robotMsgTemplate.getDialog();
    if (dialog == null) {
      return;
    }

    mMsgTitle = dialog.getTitle();
    mMsgContent = dialog.getrList();

    // showMessage() reads entry 0 without checking, so a null or empty entry list must stop here.
    if (mMsgContent == null || mMsgContent.size() == 0) {
      return;
    }

    //2.显示
    showMessage();
  }


  /**
   * Precondition: mMsgContent holds at least one entry, as the bound showMessage checks. The click
   * listener is replaced on each call, so it always opens the popup with the data currently held.
   */
  public void showMessage() {

    dealText(mTitle, mMsgTitle);
    dealText(contentText, mMsgContent.get(0).getContent());

    RobotMsgTemplate.ImgObj imgObj = mMsgContent.get(0).getImg();
    if (imgObj != null) {
      // The picture is the screen width less 160dp, at a 2.24:1 ratio. For example, a 1080px-wide
      // screen at density 3 gives 1080 - 480 = 600px wide and (int)(600 / 2.24) = 267px high.
      int width = getWindowWidth() - DimenUtils.dip2px(context, 160);
      int height = (int) (width / 2.24);
      String url = YXImageUtils
          .appendImageUrl(imgObj.getSrc(), width, height, true, true, true);
      contentPicture.setVisibility(View.VISIBLE);
      Meteor.with(context).loadImage(url, contentPicture, R.drawable.default_background_band_edge_small);
    } else {
      // Clearing the drawable stops a reused view from holding the earlier message's picture.
      contentPicture.setImageDrawable(null);
      contentPicture.setVisibility(View.GONE);
    }

    mMore.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mPresenter != null) {
          mPresenter.hideKeyboard();
        }
        showDetailPopupWindow();
      }
    });
  }


  /**
   * Builds one styled string from the segments. In each non-empty text every "[br/]" becomes a
   * newline, and when a color is given the whole segment is colored. Segments with empty text are
   * skipped, and a null or empty list leaves the view's existing text unchanged.
   */
  private void dealText(TextView textView, List<RobotMsgTemplate.StrObj> strObjList) {
    if (strObjList != null && strObjList.size() > 0) {
      SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
      for (RobotMsgTemplate.StrObj strObj : strObjList) {
        if (!TextUtils.isEmpty(strObj.getText())) {
          SpannableString content = new SpannableString(strObj.getText().replace("[br/]", "\n"));
          if (!TextUtils.isEmpty(strObj.getColor())) {
            ForegroundColorSpan colorSpan;
            // A color string that Color.parseColor rejects falls back to the default 444444 color
            // instead of failing the whole message.
            try {
              colorSpan = new ForegroundColorSpan(Color.parseColor(strObj.getColor()));
            } catch (Exception e) {
              colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_444444));
            }
            content.setSpan(colorSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }

          stringBuilder.append(content);
        }
      }
      textView.setText(stringBuilder);
    }
  }

  /**
   * 添加条目
   */
  private void addItem(ViewGroup parentView, List<RobotMsgTemplate.StrObj> content,
                       RobotMsgTemplate.ImgObj image) {

    //添加分割线
    addMarginViewToContent(parentView);

    // Each entry starts with a spacer, then its text. Another spacer and the image follow only
    // when a source URL is present, so an entry with neither still adds one spacer.
    if (content != null && content.size() > 0) {
      addTextviewToContent(parentView, content);
    }

    if (image != null && !TextUtils.isEmpty(image.getSrc())) {
      addMarginViewToContent(parentView);
      addImageViewToContent(parentView, image.getSrc());
    }
  }

  //创建一个TextView
  private void addTextviewToContent(ViewGroup parentView, List<RobotMsgTemplate.StrObj> content) {
    // Empty content or a missing context adds no view at all.
    if (content == null || content.size() == 0 || context == null) {
      return;
    }

    TextView textView = new TextView(context);
    // This default color applies only to segments without their own color, because the spans set
    // by dealText override it per segment.
    textView.setTextColor(ContextCompat.getColor(context, R.color.color_444444));
    textView.setTextSize(16);
    textView.setLineSpacing(0, 1.2f);
    parentView.addView(textView);
    dealText(textView, content);
  }

  //创建分割线
  private void addMarginViewToContent(ViewGroup parentView) {
    View m = new View(context);
    parentView.addView(m);
    // The layout params are read only after addView, because the parent supplies default params
    // when the view is added and before that they would be null. The height of 20 is in raw
    // pixels, not dp.
    ViewGroup.LayoutParams lp = m.getLayoutParams();
    lp.height = 20;
    m.setLayoutParams(lp);
  }

  //创建ImageView 宽度固定，图片加载完成后按图片宽高比计算新的高度
  private void addImageViewToContent(ViewGroup parentView, String src) {

    final RoundImageView iv = new RoundImageView(context);
    iv.setType(1);
    iv.setBorderRadius(8);
    // The view is added before its layout params are read, for the same reason as the spacer.
    parentView.addView(iv);

    // The width is fixed to the screen less 30dp, and the height is set only once the bitmap
    // arrives.
    int imageWidth = getWindowWidth() - DimenUtils.dip2px(context, 30);
    final ViewGroup.LayoutParams mpOrigin = iv.getLayoutParams();

    mpOrigin.width = imageWidth;
    iv.setLayoutParams(mpOrigin);

    String url = YXImageUtils.appendImageUrl(src, imageWidth, 0, false, false);

    Meteor.with(context).loadImage(url, LoadOptions.
        with(iv, R.drawable.default_background_band_edge_small).
        callback(new LoadListener() {
          @Override
          public void onLoadCompleted(View v, ImageInfo imageInfo) {
            Bitmap bitmap = imageInfo.getBitmap();
            // The height keeps the bitmap's aspect ratio at the fixed width. A 990px-wide view and
            // a 500x250 bitmap give rate 1.98 and height 495. A zero-width bitmap is skipped,
            // which avoids dividing by zero.
            if (bitmap != null && bitmap.getWidth() > 0 && mpOrigin.width > 0) {
              double rate = (double) mpOrigin.width / bitmap.getWidth();
              mpOrigin.height = (int) (bitmap.getHeight() * rate);
              iv.setLayoutParams(mpOrigin);
              iv.setImageBitmap(bitmap);
            }
          }
        }));
  }


  /**
   * 获取屏幕的宽度
   */
  private int getWindowWidth() {
    // Reads the full display width in pixels from the hosting activity, so mActivity must already
    // be set by the base class binding.
    final DisplayMetrics metrics = new DisplayMetrics();
    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics.widthPixels;
  }

  /**
   * 显示底部popupwindow
   */
  private void showDetailPopupWindow() {
    // The popup is built only on the first opening. Later openings reuse it and only refresh its
    // contents below.
    if (mDetailPopupWindow == null || popupView == null) {
      //1.创建popupWindow
      popupView = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_rich_text_detail, null);
      rtContent = (LinearLayout) popupView.findViewById(R.id.rt_content);
      rtTitle = (TextView) popupView.findViewById(R.id.rt_title);
      View outDetailPopup = popupView.findViewById(R.id.out_area);
      popupView.findViewById(R.id.ll_closs).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ViewUtils.dismissPopupWindow(mDetailPopupWindow);
        }
      });

      // Full-screen, focusable and outside-touchable. A PopupWindow relies on a background
      // drawable for outside touches to dismiss it on older platform versions.
      mDetailPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      mDetailPopupWindow.setBackgroundDrawable(new BitmapDrawable());
      mDetailPopupWindow.setFocusable(true);
      mDetailPopupWindow.setOutsideTouchable(true);
      // Dismissing by any route restores full background alpha, undoing the 0.6 dimming applied
      // when the popup is shown.
      mDetailPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          ViewUtils.setBackgroundAlpha(context, 1.0f);
        }
      });

      outDetailPopup.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ViewUtils.dismissPopupWindow(mDetailPopupWindow);
        }
      });
    }

    // The title and entries are rebuilt on every opening, so the popup shows the data held at that
    // moment.
    if (mDetailPopupWindow != null && popupView != null) {
      //2.刷新数据
      dealText(rtTitle, mMsgTitle);
      initRtConent(rtContent);
    }

    //显示PopupWindow
    if (mDetailPopupWindow != null && context != null && mActivity != null && !mActivity.isFinishing()) {
      ViewUtils.setBackgroundAlpha(context, 0.6f);
      mDetailPopupWindow.showAtLocation(popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

  }

  /**
   * Clears the previous contents first so that reopening does not append the entries again, then
   * adds every entry in list order.
   */
  private void initRtConent(LinearLayout containerView) {

    containerView.removeAllViews();

    for (RobotMsgTemplate.RList item : mMsgContent) {
      addItem(containerView, item.getContent(), item.getImg());
    }
  }

  @Override
  protected void showHeaderImageView(SuningBaseActivity context, MsgEntity msgEntity) {
    // Always shows the fixed robot avatar, whatever the message.
    if (mHeaderView != null) {
      mHeaderView.setImageResource(R.drawable.ic_conversation_robot);
    }
  }

  @Override
  public int[] getMenuItems() {
    return null;
  }


}
