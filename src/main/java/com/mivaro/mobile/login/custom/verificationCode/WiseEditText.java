/*
 * EditText that lets a listener see the key events a soft keyboard sends. onCreateInputConnection
 * wraps the default connection; the wrapper passes each sendKeyEvent to softKeyListener before
 * forwarding it. It also turns a delete of one character before the cursor into a DEL down and up
 * pair, so backspace is reported even when the keyboard deletes text directly.
 */
package com.mivaro.mobile.login.custom.verificationCode;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class WiseEditText extends AppCompatEditText {
    private View.OnKeyListener softKeyListener;

    public WiseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WiseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public WiseEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new KeyInterceptInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    public void setSoftKeyListener(OnKeyListener listener) {
        softKeyListener = listener;
    }

    private class KeyInterceptInputConnection extends InputConnectionWrapper {
        public KeyInterceptInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // The listener's return value is ignored; the event is always forwarded to the wrapped
            // connection.
            if (softKeyListener != null) {
                softKeyListener.onKey(WiseEditText.this, event.getKeyCode(), event);
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Other lengths, such as text after the cursor or several characters, go straight to
            // the wrapped connection without reaching the listener. The && stops before the up
            // event if sending the down event returns false.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
