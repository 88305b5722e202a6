/*
 * Builds a labelled input row by inflating a layout with a header, a mark, an edit field, a delete
 * icon and a remaining-words text, then configures it from XML attributes. getAttrs must run
 * before LoadView, because initEvent reads the stored fields to size the field, style the hint,
 * show or hide the header and mark, and choose plain text or digit entry. For phone and bank-card
 * types, a length filter and DivisionTextWatcher insert a separator at fixed indices while the
 * user types. getContent returns the trimmed text with separators mapped to spaces.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

import java.util.ArrayList;

public class SuningInput extends LinearLayout {

	private static final String TAG = "SuningInput";

	/**
	 * Inserted between digit groups and mapped back to a space by getContent; it defaults to a
	 * single space when the attribute is absent.
	 */
	private String sperator;

	/**
	 * 0 gives plain text, 1 phone grouping and 2 bank-card grouping; any non-zero value switches
	 * the field to digit entry.
	 */
	private int inputType;

	private String hint;

	private String tvHead;

	private int tvHeadSize;

	private int hintSize;

	/**
	 * Width and height are -1 when the attribute is missing; as a layout dimension -1 equals
	 * MATCH_PARENT, so the field then fills its parent in that direction.
	 */
	private int editTextWidth;

	private int editTextHeight;

	private EditText mEtContent;

	private ImageView mIvDelete;

	private TextView mTvHead, mTvMark, mTvRemainWords;

	private Boolean isSingleLine;

	private int textMaxLength;// 最大长度

	private Boolean hasMark;// 判断是否需要带黄色标记

	private Boolean hasHead;

	private Context context;

	private static final int TEXT_TYPE = 0;

	private static final int PHONE_TYPE = 1;

	private static final int BANK_TYPE = 2;

	private static final String DEFAULT_DIVIDE_SYMBOL = " ";

	private static final int DEFAULT_DIVIDE_LENGTH = 4;//默认分割长度

	private static final int DEFAULT_PHONE_NUMBER_LENGTH = 11;//默认手机号长度

	private static final int DEFAULT_BANK_CARD_LENGTH = 16;//默认银行卡卡号长度

	private static final int DEFAULT_BANK_CARD_MAXLENGTH = 23;

	/**
	 * Indices in the formatted text where a separator belongs; the watcher checks the index of the
	 * last character against them. They are filled once in initEvent: 3 and 8 for phone, 4, 9, 14
	 * and so on for bank cards.
	 */
	private ArrayList<Integer> groupCoords = new ArrayList<Integer>();

	/**
	 * Maximum total length including separators, used by both the LengthFilter and the watcher's
	 * trimming branch.
	 */
	private int mLength;

	/**
	 * Text length after the previous change, so the watcher can tell typing from deleting.
	 */
	private int mLastLength = 0;

	/**
	 * Keeps separators in place by rewriting the text: when the last character lands on a
	 * separator index, it inserts a separator before it on growth or drops the trailing separator
	 * on shrink. setText re-enters onTextChanged with the rewritten text; in that nested call the
	 * new last index is not a separator index, so it only moves the cursor and records the length.
	 */
	private class DivisionTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.i(TAG, "s.length = " + s.length() + " , mLength = " + mLength);
			if (s.length() <= mLength) {

				// A zero last length is replaced by the current one, so the first change after the
				// field was empty counts as neither typing nor deleting and touches no separator.
				if (mLastLength == 0) {
					mLastLength = s.length();
				}
				//判断光标位置是否需要插入分隔符
				if (groupCoords.contains(s.length() - 1)) {
					// Phone example: typing a fourth digit gives "1234"; index 3 is listed and the
					// length grew, so the text becomes "123 4". Deleting the 4 from "123 4" leaves
					// "123 " of length 4; index 3 is listed and the length shrank, so the trailing
					// separator is dropped, giving "123".
					if (s.length() < mLastLength) {
						//删除时
						s = s.toString().substring(0, s.length() - 1);
						mEtContent.setText(s.toString());
					} else if (s.length() > mLastLength) {
						//添加时
						s = s.toString().substring(0, s.length() - 1) + sperator + s.toString().substring(s.length() - 1);
						mEtContent.setText(s.toString());
					}
				}
			} else {
				//当前长度大于最大长度mLength则进行删除操作
				s = s.toString().substring(0, s.length() - 1);
				mEtContent.setText(s.toString());
			}
			// The cursor moves to the end because the rewritten text replaces the old content.
			mEtContent.setSelection(s.length());
			mLastLength = s.length();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				mIvDelete.setVisibility(View.VISIBLE);
			} else {
				mIvDelete.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only the super constructor runs here; no layout is inflated and no attributes are read.
	 */
	public SuningInput(Context context) {
		super(context);
	}

	/**
	 * getAttrs must precede LoadView, because initEvent configures the views from the fields it
	 * fills.
	 */
	public SuningInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		getAttrs(context, attrs);
		LoadView(context);
	}

	private void getAttrs(Context context, AttributeSet attrs) {
		// Reads every attribute into fields and recycles the array; numeric sizes default to -1
		// and sperator to a space.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuningInput);
		if (a != null) {
			inputType = a.getInteger(R.styleable.SuningInput_et_inputType, 0);

			hint = a.getString(R.styleable.SuningInput_et_hint);

			tvHead = a.getString(R.styleable.SuningInput_tvHead);

			sperator = a.getString(R.styleable.SuningInput_sperator);
			if (sperator == null) {
				sperator = DEFAULT_DIVIDE_SYMBOL;
			}

			textMaxLength = a.getInteger(R.styleable.SuningInput_textMaxLength, -1);

			hintSize = a.getInteger(R.styleable.SuningInput_et_hintSize, -1);

			tvHeadSize = a.getInteger(R.styleable.SuningInput_tvHeadSize, -1);

			editTextWidth = a.getInteger(R.styleable.SuningInput_editTextWidth, -1);

			editTextHeight = a.getInteger(R.styleable.SuningInput_editTextHeight, -1);

			isSingleLine = a.getBoolean(R.styleable.SuningInput_isSingleline, true);

			hasMark = a.getBoolean(R.styleable.SuningInput_hasYellowMark, false);

			hasHead = a.getBoolean(R.styleable.SuningInput_hasHead, false);
			a.recycle();
		}
	}

	private void LoadView(Context context) {
		// Inflated without a parent, then added as this layout's child in initView with default
		// parameters.
		View v = LayoutInflater.from(context).inflate(R.layout.cpt_suning_input, null);
		initView(v);
		initEvent();
	}

	/**
	 * 初始控件
	 */
	private void initView(View v) {
		mTvHead = (TextView) v.findViewById(R.id.tv_head);
		mTvMark = (TextView) v.findViewById(R.id.tv_yellow_mark);
		mEtContent = (EditText) v.findViewById(R.id.et_content);
		mIvDelete = (ImageView) v.findViewById(R.id.iv_delete);
		mTvRemainWords = (TextView) v.findViewById(R.id.tv_remain_words);
		addView(v);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		setEditTextSize(editTextWidth, editTextHeight);
		setHintValue(hint, hintSize);

		// The delete icon starts visible only if the layout's text is non-blank after trimming.
		if (mEtContent.getText().toString().trim().length() > 0) {
			mIvDelete.setVisibility(View.VISIBLE);
		}

		mIvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the active watcher, which hides the delete icon again.
				mEtContent.setText("");
			}
		});

		if (!hasHead) {
			mTvHead.setVisibility(View.GONE);
		} else {
			mTvHead.setText(tvHead);
		}

		//是否带标记和头部名称
		if (hasMark && hasHead) {
			mTvMark.setVisibility(View.VISIBLE);
			mTvHead.setText(tvHead);
		}

		//根据输入类型类型输出信息，0为英文1为数字2为银行卡
		if (inputType != TEXT_TYPE) {
			//根据设定长度对输入框分割后添加判断光标位置的方法
			mEtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEtContent.setTextColor(getResources().getColor(R.color.cpt_black_333333));
			if (inputType == BANK_TYPE) {
				// Any value below 24, including the -1 default, becomes 23.
				if (textMaxLength <= 0 || textMaxLength < 24){
					textMaxLength = DEFAULT_BANK_CARD_MAXLENGTH;
				}

				// With 23: 23 % 16 = 7 and 23 / 4 = 5, so there are five separators, mLength is 28
				// and the indices are 4, 9, 14, 19 and 24. A multiple of 16 such as 32 drops one
				// group: 8 - 1 = 7 separators and mLength 39.
				int cardLength = textMaxLength % DEFAULT_BANK_CARD_LENGTH;
				int groupCount = textMaxLength / DEFAULT_DIVIDE_LENGTH;
				if (cardLength == 0) {
					groupCount--;
				}

				mLength = textMaxLength + groupCount;

				//银行卡分割位置为5、10、…… ， 对应的getText位置集合为groupCoords，所以计算的位置要相应的-1
				for (int i = 1; i < groupCount + 1; i++) {
					// Each group is four digits plus one separator, so separator i sits at index
					// 5i - 1.
					groupCoords.add(i * (DEFAULT_DIVIDE_LENGTH + 1) - 1);
				}
			} else {
				initPhoneGroupCoords();
				// A phone number is 11 digits plus two separators, giving mLength 13 and a 3-4-4
				// layout.
				mLength = groupCoords.size() + DEFAULT_PHONE_NUMBER_LENGTH;
			}

			mEtContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mLength) });
			mEtContent.addTextChangedListener(new DivisionTextWatcher());
		} else if (inputType == TEXT_TYPE) {
			mEtContent.setInputType(InputType.TYPE_CLASS_TEXT);
			mEtContent.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() > 0) {
						mIvDelete.setVisibility(View.VISIBLE);
					} else {
						mIvDelete.setVisibility(View.GONE);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}

		//判断是否为多行文本，若是则换行，否则不换行
		if (isSingleLine == false) {
			// ORs the multi-line flag into whatever input type was chosen above, so digit fields
			// can wrap too.
			mEtContent.setInputType(mEtContent.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			mEtContent.setSingleLine(false);
			mEtContent.setHorizontallyScrolling(false);
		} else {
			mEtContent.setSingleLine(true);
		}

	}

	// 设置高度和宽度
	private void setEditTextSize(int width, int height) {
		ViewGroup.LayoutParams para;
		para = mEtContent.getLayoutParams();

		para.width = width;
		para.height = height;

		mEtContent.setLayoutParams(para);
	}

	// 设置提示内容和提示字体大小
	private void setHintValue(String hint, int hintSize) {
		// Without a hint attribute, the layout's own hint is kept.
		if (hint == null) {
			return;
		}
		SpannableString ss = new SpannableString(hint);

		// 设置大小
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(hintSize, true);

		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		mEtContent.setHint(new SpannedString(ss));
	}

	/**
	 * 配置手机号分割索引
	 */
	private void initPhoneGroupCoords() {
		groupCoords.add(3);
		groupCoords.add(8);
	}

	public String getContent() {
		// Trims, then replaces each separator with a space; with the default separator, only the
		// trim changes the text.
		String mStr = mEtContent.getText().toString().trim();
		String result = mStr.replace(sperator, DEFAULT_DIVIDE_SYMBOL);
		return result;
	}

	public String getSperator() {
		return sperator;
	}

	/**
	 * Takes effect for later insertions and for getContent; separators already in the text are
	 * left as they are.
	 */
	public void setSperator(String sperator) {
		this.sperator = sperator;
	}

	public int getInputType() {
		return inputType;
	}

	/**
	 * This and the other plain field setters only store the value; the views were configured from
	 * the fields during construction.
	 */
	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getTvHead() {
		return tvHead;
	}

	/**
	 * Updates the header view directly but not the stored field that getTvHead returns.
	 */
	public void setTvHead(String tvHead) {
		mTvHead.setText(tvHead);
	}

	public int getHintSize() {
		return hintSize;
	}

	public void setHintSize(int hintSize) {
		this.hintSize = hintSize;
	}

	public int getTvHeadSize() {
		return tvHeadSize;
	}

	public void setTvHeadSize(int tvHeadSize) {
		this.tvHeadSize = tvHeadSize;
	}

	public int getEditTextWidth() {
		return editTextWidth;
	}

	public void setEditTextWidth(int editTextWidth) {
		this.editTextWidth = editTextWidth;
	}

	public int getEditTextHeight() {
		return editTextHeight;
	}

	public void setEditTextHeight(int editTextHeight) {
		this.editTextHeight = editTextHeight;
	}

	public Boolean getHasMark() {
		return hasMark;
	}

	public void setHasMark(Boolean hasMark) {
		this.hasMark = hasMark;
	}

	public Boolean getHasHead() {
		return hasHead;
	}

	public void setHasHead(Boolean hasHead) {
		this.hasHead = hasHead;
	}

	public ImageView getmIvDelete() {
		return mIvDelete;
	}

	public void setmIvDelete(ImageView mIvDelete) {
		this.mIvDelete = mIvDelete;
	}
}
