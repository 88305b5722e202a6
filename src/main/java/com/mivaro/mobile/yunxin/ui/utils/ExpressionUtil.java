package com.mivaro.mobile.yunxin.ui.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Patterns;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.style.ChatUrlClickSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天文字的显示: 表情文字换成表情图, 网址和电话号码变成可点的链接
 */
public class ExpressionUtil {

    /**
     * Phone candidates: area code, dash and 7 to 8 digits; an 11-digit number starting with 1; or
     * a bare run of 7 to 8 digits. At each position the first branch that matches wins.
     */
    private static final Pattern PHONE = Pattern.compile("(\\d{3,4}-\\d{7,8})|(1\\d{10})|(\\d{7,8})");

    /**
     * 表情和链接
     */
    public static List<ChatUrlClickSpan> handlerMsgGifPhoto(SuningBaseActivity mActivity, Activity that, SuningBaseActivity activity,
                                                            Map<String, GifResourseEntity> gifRes, String content, TextView textView,
                                                            SpannableStringBuilder spannableString, boolean isFromServer) {
        // Emoticons are skipped when the map or the content is empty, but links are still added
        // below.
        if (gifRes != null && !TextUtils.isEmpty(content)) {
            // Emoticon images are 1.3 times the text size, so 20px text gives 26px squares.
            int size = (int) (textView.getTextSize() * 1.3f);
            for (Map.Entry<String, GifResourseEntity> entry : gifRes.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key) || entry.getValue() == null) {
                    continue;
                }
                // Every occurrence of each key gets its own image span. Offsets come from content,
                // so spannableString must hold the same text at the same positions.
                int index = content.indexOf(key);
                while (index >= 0) {
                    Drawable drawable = that.getResources().getDrawable(entry.getValue().getPhotoRes());
                    drawable.setBounds(0, 0, size, size);
                    spannableString.setSpan(new ImageSpan(drawable), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = content.indexOf(key, index + key.length());
                }
            }
        }
        // Links are added after the images and may cover text already drawn as an image.
        return addUrlSpans(mActivity, that, content, textView, spannableString, isFromServer);
    }

    /**
     * 只处理链接
     */
    public static List<ChatUrlClickSpan> handlerMsgURL(SuningBaseActivity mActivity, Activity that, String content, TextView textView,
                                                       SpannableStringBuilder spannableString) {
        // Link-only path, always marked as from the server.
        return addUrlSpans(mActivity, that, content, textView, spannableString, true);
    }

    /**
     * Adds URL spans first, then phone spans. Returns the spans added, or an empty list for empty
     * content.
     */
    private static List<ChatUrlClickSpan> addUrlSpans(SuningBaseActivity mActivity, Activity that, String content, TextView textView,
                                                      SpannableStringBuilder spannableString, boolean isFromServer) {
        List<ChatUrlClickSpan> spans = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return spans;
        }
        // URL ranges, kept so digits inside a URL do not get a second, phone span.
        List<int[]> taken = new ArrayList<>();
        Matcher url = Patterns.WEB_URL.matcher(content);
        while (url.find()) {
            ChatUrlClickSpan span = new ChatUrlClickSpan(mActivity, that, true, url.group(), false, isFromServer);
            spannableString.setSpan(span, url.start(), url.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.add(span);
            taken.add(new int[]{url.start(), url.end()});
        }
        Matcher phone = PHONE.matcher(content);
        while (phone.find()) {
            boolean inUrl = false;
            for (int[] range : taken) {
                // Only numbers lying wholly inside a URL are skipped; a number that only overlaps
                // one still gets a span.
                if (phone.start() >= range[0] && phone.end() <= range[1]) {
                    inUrl = true;
                }
            }
            if (inUrl) {
                continue;
            }
            ChatUrlClickSpan span = new ChatUrlClickSpan(mActivity, that, true, phone.group(), true, isFromServer);
            spannableString.setSpan(span, phone.start(), phone.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.add(span);
        }
        // Taps on link spans need a movement method. It is set only when at least one span was
        // added and there is a view.
        if (!spans.isEmpty() && textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return spans;
    }
}
