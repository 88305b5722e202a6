/*
 * Builds and shows a centred dialog fragment with an optional title, an optional message and up to
 * two buttons, each with optional text colour and rounded background. The Builder collects text,
 * colour ids and the cancelable flag into the argument bundle. It keeps the click, long-click,
 * cancel, dismiss and show listeners in fields that create() copies onto the fragment.
 * onCreateView reads the bundle to decide which views appear and how the buttons are styled.
 * onStart later sizes the window, attaches the show listener and toggles the divider between the
 * buttons from the visibility that onCreateView left. A click on either button runs its listener,
 * if any, and then dismisses the dialog.
 */
package com.mivaro.mobile.yunxin.ui.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.share.ui.RoundedCornerShape;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * Dialog样式中间型的Fragment
 *
 */
public class YXPermissionDialog extends SuningDialogFragment {
	
	@Override
	public String getName() {
		// Also used by Builder.show as the fragment tag.
		return NAME;
	}

	private static final String NAME = "CustomDialog";
	protected static final String KEY_TITLE = "c_title";

	protected static final String KEY_MESSAGE = "c_message";

	protected static final String KEY_LEFT_BTN_TEXT = "c_left_btn_text";
	protected static final String KEY_LEFT_BTN_BG_COLOR = "c_left_btn_bg_color";
	protected static final String KEY_LEFT_BTN_TEXT_COLOR = "c_left_btn_text_color";

	protected static final String KEY_RIGHT_BTN_TEXT = "c_right_btn_text";
	protected static final String KEY_RIGHT_BTN_BG_COLOR = "c_right_btn_bg_color";
	protected static final String KEY_RIGHT_BTN_TEXT_COLOR = "c_right_btn_text_color";

	/**
	 * Read with a default of true, so the dialog is cancelable unless the Builder stored false.
	 */
	protected static final String KEY_CANCELABLE = "cancelable";
	
	/**
	 * Listeners live in fields, not in the bundle, so they are only present when given through
	 * create() or the setters before the view is built.
	 */
	private View.OnClickListener mLeftBtnClickListener;
	private View.OnClickListener mRightBtnClickListener;

	private View.OnLongClickListener mContentLongClickListener;
	/**
	 * Applied to the message view even when the message itself is hidden.
	 */
	private int mContentGravity = Gravity.CENTER;

	private OnCancelListener mOnCancelListener;
	private OnDismissListener mOnDismissListener;
	private DialogInterface.OnShowListener mOnShowListener;
	/**
	 * Kept as fields because onStart reads their visibility to decide on the divider; they stay
	 * null if onCreateView returned early.
	 */
	private Button mLeftButton;
	private Button mRightButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yx_permission_dialog_custom, container,
				false);

		// 初始化内容
		Bundle bundle = getArguments();
		// Without arguments no views are configured and both button fields stay null, which the
		// null checks in onStart allow for.
		if (bundle == null)
			return view;

		// 标题
		CharSequence title = bundle.getCharSequence(KEY_TITLE);
		TextView tv_title = (TextView) view
				.findViewById(R.id.tv_cdialog_title);
		// A null or empty title hides the title view so it takes no space.
		if (TextUtils.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}

		// 内容
		CharSequence content = bundle.getCharSequence(KEY_MESSAGE);
		TextView contentView = (TextView) view
				.findViewById(R.id.tv_cdialog_content);
		if (TextUtils.isEmpty(content)) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(content);
			// The long-click listener is only attached when there is message text to press.
			contentView.setOnLongClickListener(mContentLongClickListener);
		}

		contentView.setGravity(mContentGravity);

		// 左边按钮
		CharSequence leftBtnText = bundle.getCharSequence(KEY_LEFT_BTN_TEXT);
		mLeftButton = (Button) view.findViewById(R.id.btn_cdialog_left);
		// A button is shown when it has text or, failing that, when it has a listener; in the
		// second case it keeps whatever text the layout gives it.
		if (!TextUtils.isEmpty(leftBtnText)) {
			mLeftButton.setVisibility(View.VISIBLE);
			mLeftButton.setText(leftBtnText);
			mLeftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mLeftBtnClickListener != null) {
						mLeftBtnClickListener.onClick(v);
					}
					// dismissAllowingStateLoss lets the dismiss go through even if the click
					// arrives after the host's state has been saved.
					dismissAllowingStateLoss();
				}
			});
		} else if (mLeftBtnClickListener != null) {
			mLeftButton.setVisibility(View.VISIBLE);
			mLeftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mLeftBtnClickListener != null) {
						mLeftBtnClickListener.onClick(v);
					}
					dismissAllowingStateLoss();
				}
			});
		} else {
			mLeftButton.setVisibility(View.GONE);
		}

		// 右边按钮
		CharSequence rigthBtntext = bundle.getCharSequence(KEY_RIGHT_BTN_TEXT);
		mRightButton = (Button) view.findViewById(R.id.btn_cdialog_right);
		if (!TextUtils.isEmpty(rigthBtntext)) {
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setText(rigthBtntext);
			mRightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mRightBtnClickListener != null) {
						mRightBtnClickListener.onClick(v);
					}
					dismissAllowingStateLoss();
				}
			});
		} else if (mRightBtnClickListener != null) {
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mRightBtnClickListener != null) {
						mRightBtnClickListener.onClick(v);
					}
					dismissAllowingStateLoss();
				}
			});
		} else {
			mRightButton.setVisibility(View.GONE);
		}

		// 是否显示，按钮的背景样式
		boolean isShowLeft = mLeftButton.getVisibility() == View.VISIBLE;
		boolean isShowRight = mRightButton.getVisibility() == View.VISIBLE;

		// 左按钮背景样式
		int leftBgDrawableId = bundle.getInt(KEY_LEFT_BTN_BG_COLOR,
				-1);
		// Only values above zero are resolved as colour resources; anything else skips custom
		// styling.
		if (isShowLeft && leftBgDrawableId > 0) {

			// 按钮圆角半径
			float shapeRounded = getResources().getDimension(
					R.dimen.yx_android_public_space_16px);

			ShapeDrawable drawable = new ShapeDrawable();
			drawable.getPaint().setColor(
					getResources().getColor(leftBgDrawableId));

			// 第二个参数为圆角方向标志
			Shape shape = null;
			// The second argument to RoundedCornerShape depends on whether the right button is
			// also visible, so a lone left button gets a different flag from a paired one.
			if (isShowRight) {
				shape = new RoundedCornerShape(shapeRounded, 4);
			} else {
				shape = new RoundedCornerShape(shapeRounded, 9);
			}
			drawable.setShape(shape);
			mLeftButton.setBackgroundDrawable(drawable);
		}

		// 左按钮的文字颜色
		int leftTextColroId = bundle.getInt(KEY_LEFT_BTN_TEXT_COLOR,
				-1);
		// Text colour follows the same rule: an id of zero or less keeps the layout's colour.
		if (isShowLeft && leftTextColroId > 0) {
			mLeftButton.setTextColor(getResources().getColor(leftTextColroId));
		}

		// 右按钮背景样式
		int rightBgDrawableId = bundle.getInt(KEY_RIGHT_BTN_BG_COLOR,
				-1);
		if (isShowRight && rightBgDrawableId > 0) {

			// 按钮圆角半径
			float shapeRounded = getResources().getDimension(
					R.dimen.yx_android_public_space_16px);

			ShapeDrawable drawable = new ShapeDrawable();
			drawable.getPaint().setColor(
					getResources().getColor(rightBgDrawableId));
			// 第二个参数为圆角方向标志
			Shape shape = null;
			// Mirrors the left button's choice, using its own flag when a visible left button sits
			// beside it.
			if (isShowLeft) {
				shape = new RoundedCornerShape(shapeRounded, 5);
			} else {
				shape = new RoundedCornerShape(shapeRounded, 9);
			}

			drawable.setShape(shape);
			mRightButton.setBackgroundDrawable(drawable);
		}

		// 右按钮文字颜色
		int rightTextColorId = bundle.getInt(KEY_RIGHT_BTN_TEXT_COLOR,
				-1);
		if (isShowRight && rightTextColorId > 0) {
			mRightButton
					.setTextColor(getResources().getColor(rightTextColorId));
		}

		// 设置是否可以dismiss
		setCancelable(bundle.getBoolean(KEY_CANCELABLE, true));
		return view;
	}

	/**
	 * 设置左按钮监听器
	 * 
	 * @param leftBtnClickListener
	 *            监听器
	 */
	public void setLeftBtnClickListener(
			View.OnClickListener leftBtnClickListener) {
		this.mLeftBtnClickListener = leftBtnClickListener;
	}

	/**
	 * 设置右按钮监听器
	 * 
	 * @param rightBtnClickListener
	 *            监听器
	 */
	public void setRightBtnClickListener(
			View.OnClickListener rightBtnClickListener) {
		this.mRightBtnClickListener = rightBtnClickListener;
	}

	/**
	 * 设置内容长按监听
	 */
	public void setContentLongClickListener(
			View.OnLongClickListener contentLongClickListener) {
		this.mContentLongClickListener = contentLongClickListener;
	}

	/**
	 * 设置内容的对齐方式
	 * 
	 * @param gravity
	 *            如：Gravity.LEFT 或 Gravity.CENTER
	 */
	public void setContentTextGravity(int gravity) {
		mContentGravity = gravity;
	}

	/**
	 * 设置监听
	 */
	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.mOnCancelListener = onCancelListener;
	}

	/**
	 * 设置监听
	 */
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.mOnDismissListener = onDismissListener;
	}

	public void setOnShowListener(OnShowListener mOnShowListener) {
		this.mOnShowListener = mOnShowListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.customdialog);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The base handling runs first, then the caller's listener, if one is set.
		super.onCancel(dialog);
		if (mOnCancelListener != null) {
			mOnCancelListener.onCancel(dialog);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Same order as onCancel: base handling first, then the optional listener.
		super.onDismiss(dialog);
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss(dialog);
		}
	}

	@Override
	public void onStart() {
		Dialog dialog = getDialog();
		Window window = dialog.getWindow();
		// If the dialog has no window, sizing is skipped and the dialog keeps its default size.
		if (window != null) {
			WindowManager wm = window.getWindowManager();
			Point size = new Point();
			// 屏幕宽度
			wm.getDefaultDisplay().getSize(size);
			// Width is 89% of the display width, truncated, so 1080 px gives 961 px; the height
			// follows the content.
			window.getAttributes().width = (int) ((float) size.x * 0.89f);
			window.getAttributes().height = FrameLayout.LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.CENTER);
		}

		// Attached before super.onStart() so the listener is in place when the dialog is shown
		// during start; a null listener clears any earlier one.
		dialog.setOnShowListener(mOnShowListener);
		super.onStart();
		// 按钮分割线
		View view = getView();
		if (view != null) {
			View btnDividerView = view.findViewById(R.id.view_cdialog_btn_divider);
			// 左右按钮均显示的情况下，按钮分割线显示
			if (mLeftButton != null && mRightButton != null
					&& btnDividerView != null) {
				// The divider appears only when both buttons are visible; with one or none it is
				// hidden.
				if (mLeftButton.getVisibility() == View.VISIBLE
						&& mRightButton.getVisibility() == View.VISIBLE) {
					btnDividerView.setVisibility(View.VISIBLE);
				} else {
					btnDividerView.setVisibility(View.GONE);
				}
			}
		}
	}

	// 自定义dialog的建造者
	public static class Builder{
		
		/**
		 * Holds the title, message, button texts, colour ids and cancelable flag, which become the
		 * fragment's arguments.
		 */
		private Bundle mmBundle;
		private View.OnClickListener mmLeftBtnClickListener;
		private View.OnClickListener mmRightBtnClickListener;
		
		private View.OnLongClickListener mmContentLongClickListener;
		/**
		 * Defaults to centred text, matching the fragment's own default.
		 */
		private int mmContentGravity = Gravity.CENTER;
		
		private OnCancelListener mmOnCancelListener;
		private OnDismissListener mmOnDismissListener;
		private DialogInterface.OnShowListener mmOnShowListener;
		
		public Builder(){
			mmBundle = new Bundle();
		}
		
		/**
		 * 设置标题
		 */
		public Builder setTitle(CharSequence title){
			mmBundle.putCharSequence(KEY_TITLE, title);
			return this;
		}
		
		/**
		 * 设置content内容
		 */
		public Builder setMessage(CharSequence content){
			// Passing null here also clears any long-click listener set by an earlier setMessage
			// call.
			return setMessage(content, null);
		}
		
		/**
		 * 设置内容
		 * @param longClickListener 长按监听
		 */
		public Builder setMessage(CharSequence content, OnLongClickListener longClickListener){
			mmBundle.putCharSequence(KEY_MESSAGE, content);
			mmContentLongClickListener = longClickListener;
			return this;
		}
		
		
		/**
		 * 设置内容文字的对齐方式
		 * @param gravity 如：Gravity.LEFT 或 Gravity.CENTER
		 */
		public Builder setContentTextGravity(int gravity){
			mmContentGravity = gravity;
			return this;
		}

		/**
		 * 设置左按钮
		 * @param leftBtnText 按钮文字
		 * @param leftBtnClickListener 左按钮监听器
		 */
		public Builder setLeftButton(CharSequence leftBtnText, OnClickListener leftBtnClickListener){

			// -1 for both colour ids means onCreateView keeps the layout's own text colour and
			// background.
			setLeftButton(leftBtnText, -1, -1, leftBtnClickListener);
			return this;
		}
		
		/**
		 * 设置左按钮
		 * @param leftBtnText 按钮文字
		 * @param leftBtnTextColorId 文字颜色
		 * @param leftBackgroundId 按钮背景
		 * @param leftBtnClickListener 左按钮监听器
		 */
		public Builder setLeftButton(CharSequence leftBtnText,int leftBtnTextColorId,int leftBackgroundId, OnClickListener leftBtnClickListener){
			mmBundle.putCharSequence(KEY_LEFT_BTN_TEXT, leftBtnText);
			mmBundle.putInt(KEY_LEFT_BTN_TEXT_COLOR, leftBtnTextColorId);
			mmBundle.putInt(KEY_LEFT_BTN_BG_COLOR, leftBackgroundId);
			
			mmLeftBtnClickListener = leftBtnClickListener;
			return this;
		}
		
		/**
		 * 设置右按钮
		 * @param rightBtnText 按钮文字
		 * @param rightBtnClickListener 右按钮监听器
		 */
		public Builder setRightButton(CharSequence rightBtnText, OnClickListener rightBtnClickListener){

			// The same -1 defaults as setLeftButton, so the right button keeps its layout styling.
			setRightButton(rightBtnText, -1, -1, rightBtnClickListener);
			return this;
		}
		
		
		/**
		 * 设置右按钮
		 * @param rightBtnText 右按钮文字
		 * @param rightBtnTextColorId 文字颜色
		 * @param rightBackgroundId 右按钮背景
		 * @param rightBtnClickListener 右按钮监听器
		 */
		public Builder setRightButton(CharSequence rightBtnText,int rightBtnTextColorId,int rightBackgroundId, OnClickListener rightBtnClickListener){
			mmBundle.putCharSequence(KEY_RIGHT_BTN_TEXT, rightBtnText);
			mmBundle.putInt(KEY_RIGHT_BTN_TEXT_COLOR, rightBtnTextColorId);
			mmBundle.putInt(KEY_RIGHT_BTN_BG_COLOR, rightBackgroundId);
			
			mmRightBtnClickListener = rightBtnClickListener;
			return this;
		}
		
		public Builder setCancelable(boolean bool){
			mmBundle.putBoolean(KEY_CANCELABLE, bool);
			return this;
		}
		
		public Builder setOnCancelListener(OnCancelListener onCancelListener){
			mmOnCancelListener = onCancelListener;
			return this;
		}
		
		public Builder setOnDismissListener(OnDismissListener onDismissListener){
			mmOnDismissListener = onDismissListener;
			return this;
		}
		
		public Builder setOnShowListener(DialogInterface.OnShowListener onShowListener){
			mmOnShowListener = onShowListener;
			return this;
		}
		
		/**
		 * 创建dialog
		 */
		public YXPermissionDialog create(){
			
			YXPermissionDialog cdialog = new YXPermissionDialog();
			cdialog.setArguments(mmBundle);
			
			// Listeners are set directly on the new instance, since they are not part of the
			// arguments.
			cdialog.setLeftBtnClickListener(mmLeftBtnClickListener);
			cdialog.setRightBtnClickListener(mmRightBtnClickListener);
			
			cdialog.setContentLongClickListener(mmContentLongClickListener);
			cdialog.setContentTextGravity(mmContentGravity);
			cdialog.setOnCancelListener(mmOnCancelListener);
			cdialog.setOnDismissListener(mmOnDismissListener);
			cdialog.setOnShowListener(mmOnShowListener);
			
			return cdialog;
		}
		
		/**
		 * 弹出窗
		 */
		public void show(FragmentManager fm){
			// A null fragment manager makes show() log, when logging is on, and return without
			// building a dialog; show() returns nothing in either case, so callers who need the
			// instance should use create().
			if(fm == null){
				if (SuningLog.logEnabled) {
					SuningLog.e(NAME, "show error : fragment manager is null.");
				}
				return;
			}
			
			// 创建
			YXPermissionDialog cdialog = create();
			
			// 显示
			if (SuningLog.logEnabled) {
				SuningLog.d(NAME, "show custom dialog.");
			}
			// getName() returns NAME, so every dialog shown through this Builder is added under
			// the same tag.
			cdialog.show(fm, cdialog.getName());
		}
		
	}
}
