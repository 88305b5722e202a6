/*
 * Shows one contact's detail card. It reads a ContactEntity and a source tag from the launching
 * intent, fills the name, signature, source and portrait views, and for several sources asks the
 * server for fresh card data. The lookup is posted through GetInfoByParProcessor together with
 * mHandler, and the handler's query-success branch merges the returned fields into mContact and
 * redraws the card. The send button, and the community path when the contact is already stored,
 * hand over to the point chat plugin activity and close this screen.
 */
package com.mivaro.mobile.yunxin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GetInfoByParProcessor;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.biz.ContactUtils;
import com.mivaro.mobile.yunxin.common.utils.common.AESOperator;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

public class ContactDetailInfoActivity extends SuningBaseActivity implements View.OnClickListener {
	private static final String TAG = "ContactDetailInfoActivity";
	/**
	 * Intent extra keys. The value under INTENT_KEY_FROM is compared in initData and
	 * refreshContactInfoView against the source constants below, which decide whether a server
	 * lookup runs and how the name is chosen.
	 */
	public static final String INTENT_KEY_FROM = "from";
	public static final String INTENT_KEY_VALUE = "contact";
	public static final String INTENT_KEY_VALUE_USER_ID = "user_id";
	public static final String INTENT_KEY_VALUE_GROUP_ID = "group_id";
	public static final String INTENT_KEY_VALUE_GROUP_NAME = "group_name";
	public static final String INTENT_KEY_FROM_SEARCH = "search";
	public static final String INTENT_KEY_FROM_QRCODE = "qrcode";
	public static final String INTENT_KEY_FROM_PHONE = "contactsFriends";
	public static final String INTENT_KEY_FROM_RECOMMEND = "recommend";
	public static final String INTENT_KEY_FROM_QINGCHUNSHEQU = "qingchunshequ";
	public static final String INTENT_KEY_FROM_GROUP = "group";
	/**
	 * The contact being shown. It comes from the intent, may be replaced by a newly created entity
	 * on the community path, and is updated in place by the handler when a lookup succeeds.
	 */
	private ContactEntity mContact;
	private TextView mDeleteContactBtn;//删除按钮
	private TextView mNameView;// 昵称
	private TextView mVerifyInfoView;// 验证信息
	private TextView mSignature;// 个性签名
	private TextView mEbuyNumView;//宜购账号
	private TextView mResource;//联系人添加来源
	private RelativeLayout mFromType; // 添加来源
	private RelativeLayout mSetRemarksLayout; // 设置备注
	private ImageView mSexView;


	private RelativeLayout mReportLayout; // 举报
	private RelativeLayout mRecommendLayout; // 推荐联系人
	private Button mVerifyBtn;
	private Button mAddBtn;
	private ImageView mNewHeadImage;
	private ImageView mOldHeadImage;
	private Button mSendMsgBtn;
	/**
	 * Source tag from the intent, possibly null. Every comparison puts the constant first, so a
	 * null tag simply falls into the default branches.
	 */
	private String mFrom;
	private String pageFrom = "";// 页面访问流程
	private SuningBaseActivity mActivity;
	private Context mContext;
	private PopupWindow popWindow;
	private ImageView imageView_mask, imgHeadUrl;
	private ImageView imgSmallHeadUrl, imgBarcode;
	private TextView txtName;
	private LinearLayout linearLayout_mask, lineBarcodeMsg, lineSearch;
	private RelativeLayout mMyCard;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Replies that arrive after the screen has started finishing are dropped, so no toast
			// or view update runs on a closing activity.
			if (mActivity == null || mActivity.isFinishing() || that == null || that.isFinishing()) {
				SuningLog.w(TAG, "_fun:handleMessage but activity is finish");
				return;
			}
			SuningLog.i(TAG, "#fun=handleMessage" + msg.what);

			SuningLog.i(TAG, "msg=" + msg.what);
			if (msg.what == MessageConstant.MSG_DELETE_CONTACT_SUCCESS) {// 删除联系人 成功
				hideInnerLoadView();
				mActivity.displayToast("删除联系人成功");
				finish();
			} else if (msg.what == MessageConstant.MSG_DELETE_CONTACT_FAILED) {// 删除联系人 失败
				hideInnerLoadView();
				mActivity.displayToast("删除联系人失败");
			} else if (msg.what == MessageConstant.MSG_QUERY_CONTACT_INFO_SUCCESS) {
				hideInnerLoadView();
				if (msg.obj != null && msg.obj instanceof ContactEntity) {
					ContactEntity newContect = (ContactEntity) msg.obj;
					// Merges only when the reply is for the same contact, matched by encrypted id
					// or by plain id; '&&' binds tighter than '||', so each side is its own empty
					// check plus comparison. Example: mContact has only enContactId "x", and the
					// reply has enContactId "x" and contactId "y", so contactId becomes "y" and
					// the profile fields are copied.
					if (!TextUtils.isEmpty(mContact.getEnContactId()) && mContact.getEnContactId().equals(newContect.getEnContactId())
							|| !TextUtils.isEmpty(mContact.getContactId()) && mContact.getContactId().equals(newContect.getContactId())) {
						// Ids are filled in only when missing, so an id that is already known is
						// never overwritten by the reply.
						if (TextUtils.isEmpty(mContact.getContactId())) {
							mContact.setContactId(newContect.getContactId());
						}
						if (TextUtils.isEmpty(mContact.getEnContactId())) {
							mContact.setEnContactId(newContect.getEnContactId());
						}
						mContact.setNickName(newContect.getNickName());
						mContact.setPinyinName(newContect.getPinyinName());
						mContact.setPortraitUrl(newContect.getPortraitUrl());
						mContact.setContactStatus(newContect.getContactStatus());
						mContact.setSignature(newContect.getSignature());
						mContact.setIsAutoNick(newContect.getIsAutoNick());
						mContact.setPhoneNumber(newContect.getPhoneNumber());
						mContact.setSex(newContect.getSex());
					}
					// Runs whether or not the ids matched. Passing true switches the portrait to
					// the second head image view.
					refreshContactInfoView(true);
				}
			} else if (msg.what == MessageConstant.MSG_QUERY_CONTACT_INFO_FAILED) {
				hideInnerLoadView();
			} else if (msg.what == MessageConstant.MSG_UPDATE_USER_TO_CONTACT_FAILED) {
				hideInnerLoadView();
				mActivity.displayToast("网络异常，请稍后再试");
			} else if (msg.what == MessageConstant.MSG_EXISTS_CONTACT_FAILED) {
				mActivity.displayToast("网络异常，请稍后再试");
			}
		};
	};

	/**
	 * With a null obj an empty message is sent, so the receiver sees msg.obj as null. The
	 * query-success branch then skips the merge and the redraw.
	 */
	private void sendMsgToHandler(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(what);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SuningLog.i(TAG, "_fun#onCreate:contact =");
		setContentView(R.layout.activity_contact_detaill_info, true);
		// mContext and mActivity must be set before initView, which reads resources through
		// mContext and sets the back button through mActivity. initData must come after initView
		// because its first redraw writes into the views looked up there.
		mContext = that;
		mActivity = this;
		initView();
		initData();
		registerBackReceiver();
	}

	/**
	 * 更新UI显示
	 * 
	 * @param isRemove
	 */
	private void refreshContactInfoView(boolean isRemove) {
		// A null contact (no parcelable in the intent) leaves every view as the layout defines it.
		if (mContact == null) {
			return;
		}
		SuningLog.i(TAG, "#fun=refreshContactInfoView:mContact=" + mContact);
		// All optional rows and buttons are hidden first, and nothing below makes them visible
		// again. Only the name, the account line, verification text, source, signature, portrait
		// and sex icon are driven by the contact.
		mAddBtn.setVisibility(View.GONE);
		mVerifyBtn.setVisibility(View.GONE);
		mDeleteContactBtn.setVisibility(View.GONE);
		mReportLayout.setVisibility(View.GONE);
		mFromType.setVisibility(View.GONE);
		mSetRemarksLayout.setVisibility(View.GONE);
		mVerifyInfoView.setVisibility(View.GONE);
		mRecommendLayout.setVisibility(View.GONE);
		if (mContact != null) {
			String showName = ContactUtils.getDisplayName(mContact);
			// For phone-book sources, an empty display name falls back to the name stored in the
			// phone's address book.
			if (INTENT_KEY_FROM_PHONE.equals(mFrom)) {
				if (TextUtils.isEmpty(showName)) {// 没有显示名时使用手机通讯录中的名字
					showName = mContact.getPhoneName();
				}
			}
			mNameView.setText(showName);
			// 来自非电话本人名添加的好友且手机中没有备注名
			if (!INTENT_KEY_FROM_PHONE.equals(mFrom)) {
				// The placeholder shows only when the nickname is automatic ("1"), there is no
				// remark name, and the contact is not stored in the phone (isInPhone other than
				// 1). This method never hides the line again, so once shown it stays through later
				// redraws.
				if ("1".equals(mContact.getIsAutoNick()) && TextUtils.isEmpty(mContact.getRemarksName())) {
					if (mContact.getIsInPhone() != 1) {// 不在手机中存储
						mEbuyNumView.setVisibility(View.VISIBLE);
						mEbuyNumView.setText("(暂未设置昵称)");

					}
				}
			}

			mVerifyInfoView.setText(mContact.getVerificationInfo());
			mResource.setText(ContactUtils.getContactAddFrom(mContact));
			// An empty signature shows a placeholder in a different text colour from a real
			// signature.
			if (TextUtils.isEmpty(mContact.getSignature())) {
				mSignature.setText("暂未设置");
				mSignature.setTextColor(getResources().getColor(R.color.cp_lottery_pass_uncheckable));
			} else {
				mSignature.setText(mContact.getSignature());
				mSignature.setTextColor(getResources().getColor(R.color.notice_multi_title));
			}

			SuningLog.i(TAG, "isRemove=" + isRemove);
			SuningLog.i(TAG, "mContact.getPortraitUrl()=" + mContact.getPortraitUrl());
			// Two head image views exist. The first redraws from initData pass false and use the
			// old view, while the lookup reply passes true and swaps in the new one. Meteor loads
			// the portrait URL with the default contact head as fallback.
			if (isRemove) {
				mNewHeadImage.setVisibility(View.VISIBLE);
				mOldHeadImage.setVisibility(View.GONE);
				if (mContext != null) {
					Meteor.with(mContext).loadImage(mContact.getPortraitUrl(), mNewHeadImage, R.drawable.icon_default_contact_head);
				}
			} else {
				mNewHeadImage.setVisibility(View.GONE);
				mOldHeadImage.setVisibility(View.VISIBLE);
				if (mContext != null) {
					Meteor.with(mContext).loadImage(mContact.getPortraitUrl(), mOldHeadImage, R.drawable.icon_default_contact_head);
				}

			}

			// Values 1 and 2 both only make the sex icon visible, since its image is not changed
			// here. Any other value hides it.
			if (mContact.getSex() == 1) {// 男
				mSexView.setVisibility(View.VISIBLE);
			} else if (mContact.getSex() == 2) {// 女
				mSexView.setVisibility(View.VISIBLE);
			} else {
				mSexView.setVisibility(View.GONE);
			}

		}

	}

	private void initData() {
		SuningLog.i(TAG, "_fun#initData:initData start ");
		Intent intent = getIntent();
		if (null != intent) {
			// May be null. refreshContactInfoView and updateContactInfo both return early on a
			// null contact.
			mContact = intent.getParcelableExtra(INTENT_KEY_VALUE);
			SuningLog.i(TAG, "_fun#initData:initData start old contact =  " + mContact);
			mFrom = intent.getStringExtra(INTENT_KEY_FROM);
			// Community and group sources skip this first redraw. The community path redraws later
			// only if it builds a new contact.
			if (!INTENT_KEY_FROM_QINGCHUNSHEQU.equals(mFrom) && !INTENT_KEY_FROM_GROUP.equals(mFrom)) {
				refreshContactInfoView(false);
			}
			SuningLog.i(TAG, "_fun#initData:mFrom = " + mFrom);
			if (INTENT_KEY_FROM_QINGCHUNSHEQU.equals(mFrom)) {
				String strUserId = intent.getStringExtra(INTENT_KEY_VALUE_USER_ID);
				SuningLog.i(TAG, "_fun#initData:mFrom is qingchunshequ and userId =  " + strUserId);
				// Without a user id the community path cannot look anything up, so the screen
				// closes.
				if (TextUtils.isEmpty(strUserId)) {
					finish();
					return;
				}
				ContactEntity dbContact = DataBaseManager.queryContactById(that, strUserId);
				SuningLog.i(TAG, "_fun#initData:mFrom is qingchunshequ and the contact =  " + dbContact);

				// A contact already stored locally skips the card entirely: the chat screen opens
				// with the stored entity and this activity finishes.
				if (null != dbContact) {
					SuningLog.i(TAG, "_fun#initData:mFrom is qingchunshequ and go mesage activity");

					DLIntent msgIntent = new DLIntent();
					// the point chat reads the contact as the app's own route: app code and contact id
					msgIntent.putExtra("comeFrompage", YunXinConfig.getInstance().getAppCode());
					msgIntent.putExtra("SNYX_ONLINESERVICE_CONTACT_ID", dbContact.getContactId());
					msgIntent.putExtra(INTENT_KEY_VALUE, dbContact);
					msgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					msgIntent.setPluginPackage("com.mivaro.mobile.yunxin");
					msgIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.PointChatActivity");
					mActivity.startPluginActivity(msgIntent);
					finish();
				} else {
					if (null == dbContact) {
						SuningLog.i(TAG, "_fun#initData:mFrom is qingchunshequ and new conntact");

						// The new contact carries only the app code and the user id, and it is
						// inserted into the database before the lookup. Because contactId is set,
						// updateContactInfo searches by id with type "1".
						mContact = new ContactEntity();
						mContact.setAppCode(YunXinConfig.getInstance().getAppCode());
						mContact.setContactId(strUserId);
						DataBaseManager.insertContact(that, mContact);

					} else {
						mContact = dbContact;
						SuningLog.i(TAG, "_fun#initData:mFrom is qingchunshequ and mContact 11  = " + mContact);

					}
					SuningLog.i(TAG, "_fun#initData:mFrom is qingchunshequ and go update");

					refreshContactInfoView(false);
					updateContactInfo(mContact, false);
				}
			} else {
			// Recommend and phone-book sources pass isDisplay as true. Every other non-community
			// source except search and QR code passes false.
			if (INTENT_KEY_FROM_RECOMMEND.equals(mFrom) || INTENT_KEY_FROM_PHONE.equals(mFrom)) {
				SuningLog.i(TAG, "_fun#initData:initData 33333 ");
				updateContactInfo(mContact, true);
			} else if (INTENT_KEY_FROM_SEARCH.equals(mFrom) || INTENT_KEY_FROM_QRCODE.equals(mFrom)) {
				// 搜索和二维码来源不更新名片信息
			} else {
				SuningLog.i(TAG, "_fun#initData:initData 222222 ");
				updateContactInfo(mContact, false);
			}
			}
		}
		SuningLog.i(TAG, "_fun#initData:initData end ");

	}

	/**
	 * The lifecycle overrides only log before delegating to the base class.
	 */
	@Override
	public void onResume() {
		SuningLog.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		SuningLog.i(TAG, "onPause");

		super.onPause();
	}

	@Override
	public void onDestroy() {
		SuningLog.i(TAG, "onDestroy");

		super.onDestroy();
	}

	private void initView() {
		mActivity.setBackBtnOnClickListener(null);
		setPageTitle(mContext.getResources().getString(R.string.person_detail_msg));
		findViewById(R.id.navi_yi).setVisibility(View.GONE);
		findViewById(R.id.btn_right).setVisibility(View.GONE);

		mOldHeadImage = (ImageView) findViewById(R.id.img_head_old);
		mOldHeadImage.setOnClickListener(this);

		mNewHeadImage = (ImageView) findViewById(R.id.img_head_new);
		// Hidden at start. refreshContactInfoView(true) makes it visible and hides the old head
		// image.
		mNewHeadImage.setVisibility(View.GONE);
		mNewHeadImage.setOnClickListener(this);
		mNameView = (TextView) findViewById(R.id.name);
		mVerifyInfoView = (TextView) findViewById(R.id.verifyMsg);
		mEbuyNumView = (TextView) findViewById(R.id.ebuyNumber);

		mFromType = (RelativeLayout) findViewById(R.id.rel_fromtype); // 来源
		mResource = (TextView) findViewById(R.id.contactResource);// 显示来源

		mSignature = (TextView) findViewById(R.id.contactSignature);
		mReportLayout = (RelativeLayout) findViewById(R.id.report); // 举报
		mSetRemarksLayout = (RelativeLayout) findViewById(R.id.setRemarks); // 设置备注
		mMyCard = (RelativeLayout) findViewById(R.id.remycard);
		mMyCard.setOnClickListener(this);
		mSetRemarksLayout.setOnClickListener(this);
		mReportLayout.setOnClickListener(this);

		mVerifyBtn = (Button) findViewById(R.id.btn_verify);
		mVerifyBtn.setOnClickListener(this);
		mDeleteContactBtn = (TextView) findViewById(R.id.delete);
		mDeleteContactBtn.setOnClickListener(this);
		mSendMsgBtn = (Button) findViewById(R.id.btn_send);
		mSendMsgBtn.setOnClickListener(this);
		mAddBtn = (Button) findViewById(R.id.btn_add);
		mAddBtn.setOnClickListener(this);

		mRecommendLayout = (RelativeLayout) findViewById(R.id.recommend);
		mRecommendLayout.setOnClickListener(this);

		mSexView = (ImageView) findViewById(R.id.sex);

	}

	/**
	 * 获取最新名片信息
	 * 
	 * @param contact
	 */
	private void updateContactInfo(ContactEntity contact, boolean isDisplay) {
		SuningLog.i(TAG, "_fun#updateContactInfo:contact = " + contact);
		if (contact == null) {
			SuningLog.w(TAG, "_fun#updateContactInfo:contact is null");
			return;
		}
		String searchKey = "";
		String searchType = "";
		// Key priority: contactId, then enContactId, both sent as is with type "1". Otherwise the
		// Ebuy number is used, or, for a phone-book contact without one, the phone search number.
		// That fallback gets type "2" when StringUtils.isMobileNO accepts it and "3" otherwise,
		// and the key is AES-encrypted. Example: no ids and an Ebuy number in mobile format gives
		// type "2" and an encrypted key.
		if (!TextUtils.isEmpty(contact.getContactId())) {
			searchKey = contact.getContactId();
			searchType = "1";
		} else if (!TextUtils.isEmpty(contact.getEnContactId())) {
			searchKey = contact.getEnContactId();
			searchType = "1";
		} else {
			// A contact with no ids and no Ebuy number that is not in the phone keeps an empty key
			// and type, and the request is still posted with those empty strings.
			if (TextUtils.isEmpty(contact.getEbuyNumber())) {// 通过手机号进行查询
				if (contact.getIsInPhone() == 1) {// 手机本地联系人，需获取用户注册手机号
					searchKey = contact.getPhoneSearchNumber();
					// If either call throws, the values reached so far are kept. A failed
					// encryption leaves the type set and the key unencrypted, and the request
					// still goes out.
					try {
						searchType = StringUtils.isMobileNO(contact.getPhoneSearchNumber()) ? "2" : "3";

						searchKey = AESOperator.getInstance().encrypt(searchKey);
					} catch (Exception e) {
					}

				}
			} else if (!TextUtils.isEmpty(contact.getEbuyNumber())) {
				searchKey = contact.getEbuyNumber();
				try {
					searchType = StringUtils.isMobileNO(contact.getEbuyNumber()) ? "2" : "3";
					searchKey = AESOperator.getInstance().encrypt(searchKey);
				} catch (Exception e) {
				}
			}
		}
		SuningLog.i(TAG, "_fun#updateContactInfo searchKey = " + searchKey + ",searchType = " + searchType);

		// With no network the request is skipped and no loading view appears, so the card keeps
		// its intent data.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			mActivity.displayToast(mContext.getResources().getString(R.string.no_network));
			return;
		}
		// The loading view is hidden by the handler's query-success and query-failure branches,
		// which handle the outcome of this request.
		displayInnerLoadView();
		new GetInfoByParProcessor(that, mHandler).post(searchKey, searchType, ConnectionManager.getInstance().getSessionId());
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		if (viewId == R.id.setRemarks) { // 设置备注

		} else if (viewId == R.id.report) // 投诉
		{
		} else if (viewId == R.id.btn_send) { // 发送消息
			// Builds the same plugin intent as the community path but uses the current mContact,
			// which includes any fields merged from a lookup. The target is cleared to the top and
			// this screen finishes after launch.
			DLIntent msgIntent = new DLIntent();
			msgIntent.putExtra("comeFrompage", YunXinConfig.getInstance().getAppCode());
			SuningLog.i(TAG, "send msg mContact=" + mContact);
			msgIntent.putExtra("SNYX_ONLINESERVICE_CONTACT_ID", mContact.getContactId());
			msgIntent.putExtra(INTENT_KEY_VALUE, mContact);
			msgIntent.setPluginPackage("com.mivaro.mobile.yunxin");
			msgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			msgIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.PointChatActivity");
			mActivity.startPluginActivity(msgIntent);
			finish();
		}
	}

	@Override
	public String getStatisticsTitle() {
		return "云信消息-联系人详情";
	}

}
