package com.mivaro.mobile.yunxin.ui.view.textview;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 可 @ 成员的输入框: 每个 "@名字 " 是一段带成员 key 的 span; 删掉其中的字时整段去掉, 并告诉监听哪个成员没了
 */
public class AtEditText extends EditText {

    /**
     * A listener is added at most once; nothing here removes one.
     */
    private final List<AtMembersChangeListener> mListeners = new ArrayList<>();

    public interface AtMembersChangeListener {
        void onChange(String key);
    }

    /** 一段 @ 成员的文字, 记着成员 key */
    private static class AtSpan extends ForegroundColorSpan {
        /**
         * Member key sent to listeners when this mention is removed.
         */
        final String key;

        AtSpan(String key) {
            super(0xFF3377FF);
            this.key = key;
        }
    }

    public AtEditText(Context context) {
        super(context);
        init();
    }

    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AtEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 删除落在某段 @ 里: 整段删掉
                if (count > 0 && after == 0 && s instanceof Spannable) {
                    // Only pure deletions are handled. Typing or replacing text inside a mention
                    // leaves the span in place.
                    Spannable text = (Spannable) s;
                    // Any mention touched by the deleted range, even partly.
                    for (AtSpan span : text.getSpans(start, start + count, AtSpan.class)) {
                        final int spanStart = text.getSpanStart(span);
                        final int spanEnd = text.getSpanEnd(span);
                        // Removed now so the same mention is not handled twice.
                        text.removeSpan(span);
                        final String key = span.key;
                        // Text must not be changed inside beforeTextChanged, so the rest of the
                        // mention is deleted after the current edit, and then listeners are told.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Editable editable = getText();
                                int end = Math.min(spanEnd - 1, editable.length());
                                // Offsets were taken before the edit; nothing is deleted when the
                                // range is empty.
                                if (spanStart >= 0 && spanStart < end) {
                                    editable.delete(spanStart, end);
                                }
                                // Listeners are told even when there was nothing left to delete.
                                notifyChange(key);
                            }
                        });
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void addAtMemberChangeListener(AtMembersChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private void notifyChange(String key) {
        for (AtMembersChangeListener listener : mListeners) {
            listener.onChange(key);
        }
    }

    /**
     * 在光标处插入 "@名字 "(光标前已输入的 "@" 一并算入)
     */
    public void addAtSpan(String name, String key) {
        Editable editable = getText();
        // With no cursor (-1), the mention goes at the start.
        int start = Math.max(getSelectionStart(), 0);
        // An "@" just before the cursor is absorbed, so "hi @" with the name Ann becomes "hi @Ann
        // ".
        if (start > 0 && editable.charAt(start - 1) == '@') {
            start--;
            editable.delete(start, start + 1);
        }
        String text = "@" + name + " ";
        editable.insert(start, text);
        // The span includes the trailing space. Exclusive ends keep text typed next to it out of
        // the mention.
        editable.setSpan(new AtSpan(key), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + text.length());
    }

    /**
     * Removes every mention with this key, text included. Listeners are not notified here.
     */
    public void removeAtSpan(String key) {
        Editable editable = getText();
        for (AtSpan span : editable.getSpans(0, editable.length(), AtSpan.class)) {
            if (span.key.equals(key)) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                // The span is removed before its text, so the watcher does not handle this delete
                // as well.
                editable.removeSpan(span);
                editable.delete(start, end);
            }
        }
    }
}
