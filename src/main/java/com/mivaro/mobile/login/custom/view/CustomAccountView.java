/*
 * Builds a fixed-height input row for account or phone entry by inflating the account_view layout
 * into this LinearLayout and caching its children in AccountViews. setAccountViewUi then picks one
 * of three modes. Mode 1 is a plain account field. Mode 2 puts a phone number with grouping spaces
 * into the same autocomplete field. Mode 3 uses a separate plain phone field. Modes 1 and 2
 * forward clicks, text, focus and layout events to AccountListener or AccountPhoneListener, which
 * are read at event time, so a listener may be set before or after the mode. Nothing is wired
 * until setAccountViewUi runs, and each further call adds more watchers and layout listeners
 * instead of replacing them.
 */
package com.mivaro.mobile.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.login.R;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The only child is the inflated account_view layout; all state lives in its cached child views
 * and the two optional listener fields.
 */
public class CustomAccountView extends LinearLayout {
    private Context context;

    /**
     * Both listener fields may stay null; every forwarding callback checks for null when the event
     * fires.
     */
    private AccountListener accountListener;
    private AccountPhoneListener phoneListener;

    /**
     * 设置老账号登录页相关控件监听接口
     *
     * @param accountListener
     */
    public void setLoginAccountListener(AccountListener accountListener) {
        this.accountListener = accountListener;
    }

    /**
     * 设置手机号登录页相关控件监听接口
     *
     * @param phoneListener
     */
    public void setLoginPhoneListener(AccountPhoneListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    /***********************************UI 组件************************************/
    /**
     * 账号登录UI组件
     * 手机号登录UI组件
     */
    private AccountViews accountViews;
    /**
     * Filled once in initViews so the mode setup and accessors reuse the same references; a field
     * is null if the layout has no view with the matching id.
     */
    private class AccountViews {
        private ImageView ivAccountPhone;
        private AutoCompleteTextView actvAccount;
        private EditText etPhone;
        private DelImgView imgDeleteAccount;
        private LinearLayout llChooseAccount;
        private ImageView ivChooseAccount;
    }
    /**************************************************************************/

    public CustomAccountView (Context context) {
        // The layout is inflated without a parent, so it is attached here with full width and a
        // fixed 45dp height. initViews must come after addView because findViewById only searches
        // this view's attached children.
        super(context);
        this.context = context;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(this.context, 45));
        addView(View.inflate(context, R.layout.account_view, null), layoutParams);
        initViews();
    }

    public CustomAccountView (Context context, AttributeSet attrs, int defStyleAttr) {
        // Same steps as the one-argument constructor; the XML attributes and style go only to
        // LinearLayout.
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(this.context, 45));
        addView(View.inflate(context, R.layout.account_view, null), layoutParams);
        initViews();
    }

    public CustomAccountView (Context context, AttributeSet attrs) {
        // Same steps as the one-argument constructor; the XML attributes go only to LinearLayout.
        super(context, attrs);
        this.context = context;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(this.context, 45));
        addView(View.inflate(context, R.layout.account_view, null), layoutParams);
        initViews();
    }

    /***********************************控件加载************************************/
    private void initViews () {
        accountViews = new AccountViews();
        accountViews.ivAccountPhone = (ImageView)findViewById(R.id.img_account_phone);
        accountViews.actvAccount = (AutoCompleteTextView)findViewById(R.id.account);
        accountViews.etPhone = (EditText)findViewById(R.id.phone);
        accountViews.imgDeleteAccount = (DelImgView)findViewById(R.id.img_delete_account);
        accountViews.llChooseAccount = (LinearLayout) findViewById(R.id.choose_account);
        accountViews.ivChooseAccount = (ImageView) findViewById(R.id.iv_choose_account);
    }

    /**
     * 设置账号输入界面UI类型
     *
     * @param accountViewUiType  UI类型：1-账号输入界面 2-手机号输入界面 3-手机号输入框
     */
    public void setAccountViewUi (int accountViewUiType) {
        // Mode 1 is plain account entry in the autocomplete field, with events going to
        // accountListener. Values other than 1, 2 or 3 leave the views as inflated and wire no
        // listeners.
        if (accountViewUiType == 1) {
            accountViews.ivAccountPhone.setImageResource(R.drawable.icon_phone);
            accountViews.actvAccount.setHint(context.getString(R.string.logon_account_hint));
            accountViews.actvAccount.setVisibility(VISIBLE);
            accountViews.etPhone.setVisibility(GONE);
            // Hands the autocomplete field to the delete icon, so in this mode it acts on that
            // field rather than on the hidden phone field.
            accountViews.imgDeleteAccount.setOperEditText(accountViews.actvAccount);

            accountViews.llChooseAccount.setOnClickListener(new OnClickListener () {
                @Override
                public void onClick (View v) {
                    if (accountListener != null) {
                        accountListener.onAccountChooseClicked();
                    }
                }
            });

            // This listener is never removed, so onAccountLayoutReady fires on every global layout
            // pass of the tree, not only the first.
            accountViews.actvAccount.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener () {
                @Override
                public void onGlobalLayout () {
                    if (accountListener != null) {
                        accountListener.onAccountLayoutReady();
                    }
                }
            });

            // Text is not altered in this mode; only the finished change is forwarded.
            accountViews.actvAccount.addTextChangedListener(new TextWatcher () {
                @Override
                public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged (CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged (Editable s) {
                    if (accountListener != null) {
                        accountListener.onAccountTextChanged(s);
                    }
                }
            });

            accountViews.actvAccount.setOnFocusChangeListener(new OnFocusChangeListener () {
                @Override
                public void onFocusChange (View v, boolean hasFocus) {
                    if (accountListener != null) {
                        accountListener.onAccountFocusChanged(hasFocus);
                    }

                    // The delete icon shows only when the field both has focus and holds text;
                    // losing focus always hides it.
                    if (hasFocus && !TextUtils.isEmpty(accountViews.actvAccount.getText())) {
                        accountViews.imgDeleteAccount.setVisibility(VISIBLE);
                    } else {
                        accountViews.imgDeleteAccount.setVisibility(INVISIBLE);
                    }
                }
            });

            // Like the field's layout callback, this one fires on every layout pass.
            accountViews.ivChooseAccount.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener () {
                @Override
                public void onGlobalLayout () {
                    if (accountListener != null) {
                        accountListener.onAccountChooseLayoutReady();
                    }
                }
            });
        } else if (accountViewUiType == 2) {
            // Mode 2 reuses the autocomplete field for a phone number and sends every event to
            // phoneListener instead of accountListener.
            accountViews.ivAccountPhone.setImageResource(R.drawable.icon_phone);
            SpannableString ss = new SpannableString(context.getString(R.string.logon_phone_hint));
            // Passing true makes the 15 a dip size, so the hint stays small while typed digits use
            // the 24sp size set below.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            accountViews.actvAccount.setHint(ss);

            // Thirteen characters holds eleven digits plus the two spaces the watcher inserts, for
            // example "138 0013 8000".
            InputFilter[] filters = {new InputFilter.LengthFilter(13)};
            accountViews.actvAccount.setFilters(filters);
            accountViews.actvAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
            accountViews.actvAccount.setVisibility(VISIBLE);
            accountViews.actvAccount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
            accountViews.etPhone.setVisibility(GONE);
            accountViews.imgDeleteAccount.setOperEditText(accountViews.actvAccount);

            accountViews.llChooseAccount.setOnClickListener(new OnClickListener () {
                @Override
                public void onClick (View v) {
                    if (phoneListener != null) {
                        phoneListener.onPhoneChooseClicked();
                    }
                }
            });

            accountViews.actvAccount.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener () {
                @Override
                public void onGlobalLayout () {
                    if (phoneListener != null) {
                        phoneListener.onPhoneLayoutReady();
                    }
                }
            });

            // This watcher reformats the text on each change. A second setAccountViewUi call would
            // add another one alongside it.
            accountViews.actvAccount.addTextChangedListener(new TextWatcher () {
                @Override
                public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged (CharSequence s, int start, int before, int count) {
                    if (s == null || s.length() == 0)
                        return;
                    // Spaces are kept only at indexes 3 and 8 and dropped anywhere else. A space
                    // is inserted before the kept character that makes the builder 4 or 9 long,
                    // unless that character is already a space.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                            continue;
                        } else {
                            sb.append(s.charAt(i));
                            // Example: typing "1380" makes sb "1380", length 4 and ending in a
                            // digit, so a space goes in at index 3, giving "138 0".
                            if ((sb.length() == 4 || sb.length() == 9) && (sb.charAt(sb.length() - 1) != ' ')) {// 判断添加空格
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                    // setText below runs this method again. On that pass the text is already
                    // grouped, sb equals s and nothing is reset, which stops the recursion.
                    if (!sb.toString().equals(s.toString())) {
                        // Starts just past the changed character. Example: typing '0' after "138"
                        // gives start 3 and before 0. sb.charAt(3) is the new space, so index goes
                        // from 4 to 5, the end of "138 0". When one character was removed (before
                        // 1), the index moves back by one.
                        int index = start + 1;
                        if (sb.charAt(start) == ' ') { // 判断光标的位置
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            }
                        }
                        accountViews.actvAccount.setText(sb.toString()); // 重新设置新的带有空格的字符串
                        accountViews.actvAccount.setSelection(index); // 移动光标位置
                    }
                }

                @Override
                public void afterTextChanged (Editable s) {
                    // The field's text includes the grouping spaces; getAccountText strips them
                    // for callers.
                    if (phoneListener != null) {
                        phoneListener.onPhoneTextChanged(s);
                    }
                }
            });

            accountViews.actvAccount.setOnFocusChangeListener(new OnFocusChangeListener () {
                @Override
                public void onFocusChange (View v, boolean hasFocus) {
                    if (phoneListener != null) {
                        phoneListener.onPhoneFocusChanged(hasFocus);
                    }

                    if (hasFocus && !TextUtils.isEmpty(accountViews.actvAccount.getText())) {
                        accountViews.imgDeleteAccount.setVisibility(VISIBLE);
                    } else {
                        accountViews.imgDeleteAccount.setVisibility(INVISIBLE);
                    }
                }
            });

            // Fires on every layout pass, as in mode 1.
            accountViews.ivChooseAccount.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener () {
                @Override
                public void onGlobalLayout () {
                    if (phoneListener != null) {
                        phoneListener.onPhoneChooseLayoutReady();
                    }
                }
            });
        } else if (accountViewUiType == 3) {
            // Mode 3 hides the autocomplete field and uses the plain phone field without
            // formatting. It notifies no listener; focus only toggles the delete icon.
            accountViews.ivAccountPhone.setImageResource(R.drawable.icon_phone);
            accountViews.etPhone.setHint(context.getString(R.string.union_logon_phonenumber_hint));
            accountViews.actvAccount.setVisibility(GONE);
            accountViews.etPhone.setVisibility(VISIBLE);
            // The delete icon now acts on the plain phone field instead of the autocomplete field.
            accountViews.imgDeleteAccount.setOperEditText(accountViews.etPhone);

            accountViews.etPhone.setOnFocusChangeListener(new OnFocusChangeListener () {
                @Override
                public void onFocusChange (View v, boolean hasFocus) {
                    if (hasFocus && !TextUtils.isEmpty(accountViews.etPhone.getText())) {
                        accountViews.imgDeleteAccount.setVisibility(VISIBLE);
                    } else {
                        accountViews.imgDeleteAccount.setVisibility(INVISIBLE);
                    }
                }
            });
        }
    }
    /**************************************************************************/

    /**
     * 赋予用户名输入框初值
     *
     * @param accountText  用户名输入框初值
     */
    public void setAccountText (String accountText) {
        // In mode 2 this setText passes through the formatting watcher and the 13-character
        // filter, so an eleven-digit number appears grouped.
        accountViews.actvAccount.setText(accountText);

        // Empty text leaves the field's visibility as the current mode set it; only non-empty text
        // forces it visible.
        if (!TextUtils.isEmpty(accountText)) {
            accountViews.actvAccount.setVisibility(VISIBLE);
        }
        // Hidden regardless of content, because the focus listener that normally decides this does
        // not run on setText.
        accountViews.imgDeleteAccount.setVisibility(INVISIBLE);
    }

    /**
     * 获取用户名输入框内容
     *
     */
    public String getAccountText () {
        // Example: a field showing "138 0013 8000" yields "13800138000", so callers never see the
        // grouping spaces.
        return removeWhitespace(accountViews.actvAccount.getText().toString());
    }

    /**
     * 赋予手机号输入框初值
     *
     * @param phoneText  手机号输入框初值
     */
    public void setPhoneText (String phoneText) {
        accountViews.etPhone.setText(phoneText);
    }

    /**
     * 设置账号区域选择图标位置显示与否
     */
    public void setChooseAccountLayoutVisibility (int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE; in modes 1 and 2 this is the area whose click
        // reaches the listener.
        accountViews.llChooseAccount.setVisibility(visibility);
    }

    /**
     * 账号输入框是否获取焦点
     *
     */
    public boolean isAccountFocused () {
        // hasFocus() is also true when focus sits on a descendant, unlike isFocused(), which the
        // password view uses.
        return accountViews.actvAccount.hasFocus();
    }

    public AutoCompleteTextView getActvAccount () {
        return accountViews.actvAccount;
    }

    public ImageView getIvChooseAccount () {
        return accountViews.ivChooseAccount;
    }

    /**
     * 账号输入框发送游标移动至本文最后
     *
     */
    public void moveCursorToEnd () {
        // length() counts the grouping spaces too, so the cursor lands after the last visible
        // character.
        accountViews.actvAccount.setSelection(accountViews.actvAccount.length());
    }

    /**
     * 去除字符串内的空字符、回车、换行、制表符
     *
     */
    private String removeWhitespace (String source) {
        // A null source yields an empty string.
        String target = "";
        if (source != null) {
            // Because \s* also matches the empty string, find() succeeds on any input, and
            // replaceAll removes every whitespace run. The tab, return and newline alternatives
            // are already covered by \s.
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(source);
            if (matcher.find())
                target = matcher.replaceAll("");
        }
        return target;
    }

    /**
     * 账号输入界面UI相关
     */
    public interface AccountListener {
        /**
         * Fired only by mode 1 wiring.
         */
        void onAccountChooseClicked();

        void onAccountTextChanged (Editable s);

        void onAccountFocusChanged(boolean hasFocus);

        /**
         * Called on every global layout pass of the account field, so the implementation should
         * tolerate repeats.
         */
        void onAccountLayoutReady();

        void onAccountChooseLayoutReady();
    }

    /**
     * 手机号输入界面UI相关
     */
    public interface AccountPhoneListener {
        /**
         * Fired only by mode 2 wiring.
         */
        void onPhoneChooseClicked();

        void onPhoneTextChanged (Editable s);

        void onPhoneFocusChanged(boolean hasFocus);

        /**
         * Called on every global layout pass of the field, so the implementation should tolerate
         * repeats.
         */
        void onPhoneLayoutReady();

        void onPhoneChooseLayoutReady();
    }
}
