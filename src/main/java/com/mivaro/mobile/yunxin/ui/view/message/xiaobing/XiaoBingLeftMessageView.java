/*
 * Shows a reply from the XiaoBing assistant: a text part that may carry link markup, with one of
 * two lists beneath it chosen by the parsed message. showMessage parses the message content into a
 * XiaoBingMsgEntity and renders its text with handlerXiaoBingTextContent. It then offers a
 * transfer choice when the transfer flag is "1"; otherwise it switches on the content type: "1"
 * for text only, "2" for a product list, "3" for suggested questions. Taps go to the presenter
 * from the base class or open a page through ActivityJumpUtils.
 */
package com.mivaro.mobile.yunxin.ui.view.message.xiaobing;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ExtendInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.common.bean.SpannableEntity;
import com.mivaro.mobile.yunxin.common.bean.XiaoBingMsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseHeaderMessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小冰消息
 */
public class XiaoBingLeftMessageView extends BaseHeaderMessageView {

	private static final String TAG = "XiaoBingLeftMessageView";

	public ListView lvProductView;
	public ListView lvExtendView;
	public TextView tvTextContent;
	public View mDivider;//分割线

	public XiaoBingLeftMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XiaoBingLeftMessageView(Context context) {
		this(context, null);
	}

	@Override
	protected void findView() {
		super.findView();
		mDivider = findViewById(R.id.index_top_view);
		lvExtendView = (ListView) findViewById(R.id.lv_xiaobing_extend);
		lvProductView = (ListView) findViewById(R.id.lv_xiaobing_product);
		tvTextContent = (TextView) findViewById(R.id.tv_chatcontent);
	}

	@Override
	public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity conversation, List<MsgEntity> listMessage, int position) {
		super.showMessage(activity, message, conversation, listMessage, position);
		// The base binding runs first even when one of these is null; only the XiaoBing part is
		// skipped.
		if (context == null || message == null || mActivity == null || listMessage == null || conversation == null) {
			return;
		}
		
		XiaoBingMsgEntity mEntity = MessageUtils.getXiaoBingMsgEntity(message.getMsgContent());
		String contentType = mEntity.getContentType();

		//文字内容
		handlerXiaoBingTextContent(mActivity, context, mEntity.getTextContent(), tvTextContent);

		// The transfer flag wins over the content type: only the two fixed choices are shown, and
		// the product list is hidden.
		if ("1".equals(mEntity.getTransfer())) {
			ViewUtils.setViewVisibility(mDivider, View.VISIBLE);
			ViewUtils.setViewVisibility(lvProductView, View.GONE);
			ViewUtils.setViewVisibility(lvExtendView, View.VISIBLE);

			final List<String> strList = new ArrayList<String>();
			strList.add(context.getString(R.string.xiaobing_to_offline));
			strList.add(context.getString(R.string.xiaobing_continue));

			final XiaoBingSimpleTextAdapter mAdapter = new XiaoBingSimpleTextAdapter(context, strList);
			lvExtendView.setAdapter(mAdapter);
			ViewUtils.setListViewHeight(lvExtendView);
			lvExtendView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mPresenter != null) {
						// Row 0 is the first string, xiaobing_to_offline, and passes true; row 1,
						// xiaobing_continue, passes false.
						if (position == 0) {
							mPresenter.assignServerTag(true);
						} else {
							mPresenter.assignServerTag(false);
						}
					}
				}
			});
		} else {
			// Text only: the divider and both lists are hidden. A content type other than "1", "2"
			// or "3" changes no visibility here.
			if ("1".equals(contentType)) {
				ViewUtils.setViewVisibility(mDivider, View.GONE);
				ViewUtils.setViewVisibility(lvProductView, View.GONE);
				ViewUtils.setViewVisibility(lvExtendView, View.GONE);
			} else if ("2".equals(contentType)) {
				ViewUtils.setViewVisibility(mDivider, View.VISIBLE);
				
				final List<ProductEntity> productList = mEntity.getProductList();

				// An empty or null product list leaves the divider shown but sets no adapter and
				// changes no list visibility.
				if (productList != null && productList.size() > 0) {
					XiaoBingProductMsgViewAdapter mAdapter = new XiaoBingProductMsgViewAdapter(context, productList);
					ViewUtils.setViewVisibility(lvProductView, View.VISIBLE);
					ViewUtils.setViewVisibility(lvExtendView, View.GONE);

					lvProductView.setAdapter(mAdapter);
					ViewUtils.setListViewHeight(lvProductView);
					lvProductView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Opens the tapped product's URL through the page router, using the
							// activity's that field.
							ActivityJumpUtils.jumpPageRouter(mActivity.that, productList.get(position).getGUrl());
						}
					});
				}
			} else if ("3".equals(contentType)) {
				ViewUtils.setViewVisibility(mDivider, View.VISIBLE);
				final List<ExtendInfoEntity> extendList = mEntity.getExtendList();

				if (extendList != null && extendList.size() > 0) {
					XiaoBingExtendMsgViewAdapter mAdapter = new XiaoBingExtendMsgViewAdapter(context, extendList);
					ViewUtils.setViewVisibility(lvExtendView, View.VISIBLE);
					ViewUtils.setViewVisibility(lvProductView, View.GONE);

					lvExtendView.setAdapter(mAdapter);
					ViewUtils.setListViewHeight(lvExtendView);
					lvExtendView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (mPresenter != null) {
								// The suggestion's text is sent as a new question through the
								// presenter.
								mPresenter.sendSuggestQuestion(extendList.get(position).getExtendText());
							}
						}
					});
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_chat_xiaobing_left_view;
	}
	
	@Override
	protected boolean isServerMsg() {
		return false;
	}

	/**
	 * Markers of the link markup "[link url=U]label[/link]": splitOne and splitTwo become "$"
	 * separators, and splitThree ends the url part.
	 */
	private static String splitOne = "[link";
	private static String splitTwo = "[/link]";
	private static String splitThree = "]";

	/**
	 * Turns "[link url=U]label[/link]" markup into clickable labels, but only when the text
	 * contains "[/link]"; otherwise, or for null text, the text is set as is. Example: "Hi [link
	 * url=P]shop[/link] now" becomes "Hi $ url=P]shop$ now" and splits into "Hi ", " url=P]shop"
	 * and " now". That yields the plain string "Hi shop now" with a link span over "shop" at
	 * offsets 3 to 7.
	 */
	public static void handlerXiaoBingTextContent(final SuningBaseActivity mActivity, Context context, String textContent, TextView tvTextContent) {
		if (textContent != null && textContent.contains(splitTwo)) {
			while (textContent.contains(splitOne)) {
				textContent = textContent.replace(splitOne, "$");
			}
			while (textContent.contains(splitTwo)) {
				textContent = textContent.replace(splitTwo, "$");
			}

			// Any "$" already in the text also acts as a separator.
			String[] textArr = textContent.split("\\$");
			final List<SpannableEntity> spanList = new ArrayList<SpannableEntity>();
			String strTmp = "";
			for (int i = 0; i < textArr.length; i++) {
				SpannableEntity entity = new SpannableEntity();
				if (textArr[i].contains(splitThree)) {
					int closeIndex = textArr[i].indexOf(splitThree);
					String urlStr = textArr[i].substring(0, closeIndex);
					// A piece whose part before "]" does not start with "url=" keeps its whole
					// text, "]" included, as plain content.
					if (urlStr.trim().startsWith("url=")) {
						urlStr = urlStr.trim().replace("url=", "");
						entity.setLinkUrl(urlStr);
						entity.setContent(textArr[i].substring(closeIndex + splitThree.length()));
					} else {
						entity.setContent(textArr[i]);
					}
				} else {
					entity.setContent(textArr[i]);
				}
				// strTmp is the markup-free text the spans are laid over, so each piece's content
				// length is its width there.
				strTmp += entity.getContent();
				spanList.add(entity);
			}

			final Spannable spannable = new SpannableString(strTmp);
			int nStart = 0;
			int nStop = 0;
			String contentText = textContent;
			// nStart tracks the running offset in strTmp: plain pieces advance it by their length,
			// and link pieces span nStart up to nStop and then move it to nStop.
			for (int j = 0; j < spanList.size(); j++) {
				final SpannableEntity entity = spanList.get(j);
				if (!TextUtils.isEmpty(entity.getLinkUrl())) {
					if (j == 0) {
						nStart = 0;
						nStop = spanList.get(j).getContent().length();
					} else {
						nStop = nStart + spanList.get(j).getContent().length();
					}
					contentText = contentText + spanList.get(j).getContent();
					spannable.setSpan(new URLSpan("") {
						@Override
						public void onClick(View widget) {
							// Clicking opens this piece's own URL, captured in the final entity,
							// so each span keeps its own target.
							ActivityJumpUtils.jumpPageRouter(mActivity.that, entity.getLinkUrl());
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(0xFFFF5500);
							ds.setUnderlineText(true);
						}
					}, nStart, nStop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					nStart = nStop;
				} else {
					nStart += spanList.get(j).getContent().length();
				}
			}

			if (tvTextContent != null) {
				tvTextContent.setText(spannable);
				// LinkMovementMethod is needed for clicks on the URLSpan to reach onClick.
				tvTextContent.setMovementMethod(LinkMovementMethod.getInstance());
			}
		} else {
			if (tvTextContent != null) {
				tvTextContent.setText(textContent);
			}
		}

	}

	@Override
	public int[] getMenuItems() {
		// An empty array gives this message no menu entries.
		return new int[]{};
	}
}
