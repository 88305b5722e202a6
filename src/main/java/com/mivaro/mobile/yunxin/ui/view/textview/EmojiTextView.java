/*
 * A TextView that shows HTML strings as styled text and redraws itself fully whenever a drawable
 * it hosts changes. The nested LocalLinkMovementMethod is a lazily created shared instance. It
 * times each press and sends presses held over 500 ms to plain touch handling, so those presses do
 * not fire link clicks.
 */
package com.mivaro.mobile.yunxin.ui.view.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class EmojiTextView extends TextView {


    public EmojiTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmojiTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

    }

    public EmojiTextView(final Context context) {
        super(context);
    }

    @Override
    public void invalidateDrawable(final Drawable drawable) {
        super.invalidateDrawable(drawable);
        // Redraws the whole view after the superclass handling whenever a drawable that has this
        // view as its callback changes.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setTextViewHTML(String html) {
        Spanned span = Html.fromHtml(html);
        // Html.fromHtml turns tags into spans, and copying them into a SpannableStringBuilder
        // gives setText a mutable spannable.
        SpannableStringBuilder htmlText = new SpannableStringBuilder(span);
        setText(htmlText);

    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        static LocalLinkMovementMethod sInstance;
        /**
         * Press times live in the shared instance, so every widget using it shares them.
         */
        private long start = 0;
        private long end = 0;
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new LocalLinkMovementMethod();
            return sInstance;
        }
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    start = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    end = System.currentTimeMillis();
                    // 长按时不触发链接点击
                    Long delt = Long.valueOf(end - start);
                    // Down at 0 ms and up at 600 ms gives 600 > 500, so Touch handles the event
                    // and no link fires; a 300 ms tap goes to LinkMovementMethod.
                    if (delt > 500) {
                        return Touch.onTouchEvent(widget, buffer, event);
                    }
                    break;
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
