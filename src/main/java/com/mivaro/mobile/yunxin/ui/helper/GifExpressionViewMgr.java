/*
 * Runs an emoticon panel: a ViewPager of grid pages that shows either the backslash set ("lion")
 * or the bracketed set ("smile") from Expressions, two tab images that switch between the sets,
 * and an EditText that taps insert into and delete from. initData rebuilds the pages through
 * initFacePagerView, which calls getGifResByPage to fill gifresMap for the set on screen, while
 * allGifresMap gathers entries of both sets and survives clear(). Dragging past the last lion
 * page, or back from the first smile page, switches sets through two flags checked when scrolling
 * goes idle. Deletion looks codes up in these maps so that one tap removes a whole emoticon code.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.activity.adapter.FaceGVAdapter;
import com.mivaro.mobile.yunxin.ui.activity.adapter.FacePageAdapter;
import com.mivaro.mobile.yunxin.ui.view.common.CirclePageIndicator;
import com.mivaro.plugin.res.YXResIdUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description 带gif表情的控件处理类
 */
public class GifExpressionViewMgr {

    private static final String TAG = "GifExpressionViewMgr";

    /**
     * Activity that supplies the layout inflater, the colors and the context for the grid
     * adapters.
     */
    private Activity that;

    private ViewPager mViewPager;
    CirclePageIndicator indicator;
    private FacePageAdapter faceAdeapter;

    private LinearLayout mBottomBiaoQinLayout;
    private ImageView imgSmile;
    private ImageView imgLion;
    private LinearLayout lineSmile;
    private LinearLayout lineLion;
    /**
     * Which set the pager shows: "lion" for the backslash codes, "smile" for the bracketed ones.
     * The scroll handlers and initData branch on it.
     */
    private String flag = "lion";
    /**
     * Entries of both sets keyed by code, plus "delgif". clear() leaves this map alone, so
     * end-of-text deletion recognizes codes from either set.
     */
    private HashMap<String, GifResourseEntity> allGifresMap = new HashMap<String, GifResourseEntity>();
    /**
     * Entries of the set now shown, plus "delgif". clear() empties it on every initData, and it
     * resolves grid taps and codes around a mid-text cursor.
     */
    private HashMap<String, GifResourseEntity> gifresMap = new HashMap<String, GifResourseEntity>();

    public HashMap<String, GifResourseEntity> getAllGifresMap() {
        // Returns the map of both sets.
        return allGifresMap;
    }

    private ArrayList<View> mViewList;

    private EditText mEditTextContent;

    private boolean isFirstLastpage;//第一页，最后一页的标记，true为是，false为不是
    private boolean isSecFirstpage;//第二页，第一页的标记
    /**
     * Page selected while the lion set is shown; -1 after a swipe has switched away from that set.
     */
    private int vp1SelectedPos = -1;
    /**
     * Page selected while the smile set is shown; -1 after a swipe has switched back to lion.
     */
    private int vp2SelectedPos = -1;

    /**
     * Builds only the smile page views. No pager, tabs or EditText are bound, so insert and
     * aniraryEditText return at once.
     */
    public GifExpressionViewMgr(Activity that) {
        this.that = that;
        mViewList = new ArrayList<View>();
        clear();
        for (int i = 0; i < Expressions.getPagerCount_smile(); i++) {
            mViewList.add(initFacePagerView(i, "smile"));
        }
    }

    /**
     * @param editText
     * @param that
     * @Description: 构造
     */
    public GifExpressionViewMgr(Activity that, View actShowContentView, EditText editText) {
        this.that = that;
        this.mEditTextContent = editText;
        initView(actShowContentView);

        // Fills allGifresMap with both sets before any page is built. Each of the 3 smile page
        // indexes adds that slice of both sets, so after index 2 the map holds 60 + 40 + "delgif"
        // = 101 entries.
        for (int i = 0; i < Expressions.getPagerCount_smile(); i++) {
            getGifResByPage(i, "smile");
        }

        // Starts on the backslash set; because initData clears gifresMap first, only that set and
        // "delgif" remain in it.
        flag = "lion";
        initData("lion");
    }

    /**
     * @param rootView
     * @Description: 初使化控件
     */
    private void initView(View rootView) {
        mViewList = new ArrayList<View>();

        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        mViewPager.setVisibility(View.VISIBLE);
        mBottomBiaoQinLayout = (LinearLayout) rootView.findViewById(R.id.layout_bottom_biaoqin);

        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

        imgSmile = (ImageView) rootView.findViewById(R.id.img_smile);
        imgLion = (ImageView) rootView.findViewById(R.id.img_lion);
        lineSmile = (LinearLayout) rootView.findViewById(R.id.line_smile);
        lineLion = (LinearLayout) rootView.findViewById(R.id.line_lion);
        // The lion tab and its line start highlighted, matching the lion set that the constructor
        // loads last.
        imgLion.setBackgroundColor(that.getResources().getColor(R.color.nick_name));
        imgSmile.setBackgroundColor(that.getResources().getColor(R.color.shake_white));
        lineLion.setBackgroundColor(that.getResources().getColor(R.color.nick_name));
        lineSmile.setBackgroundColor(that.getResources().getColor(R.color.shake_white));

        if (null != imgSmile) {
            imgSmile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Loads smile at page 0 and arms isSecFirstpage, so an idle scroll that ends
                    // on that first page switches back to lion, while a swipe to page 1 disarms it
                    // in onPageSelected.
                    flag = "smile";
                    loadSimlePage();
                    vp2SelectedPos = 0;
                    isSecFirstpage = true;
                    isFirstLastpage = false;
                }
            });
        }
        if (null != imgLion) {
            imgLion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Loads lion at page 0 and clears both flags, so reaching smile again takes
                    // two idle scrolls on lion's last page.
                    flag = "lion";
                    loadLionPage();
                    vp1SelectedPos = 0;
                    isFirstLastpage = false;
                    isSecFirstpage = false;

                }
            });
        }

        // The first idle scroll on an edge page (lion index 1, smile index 0) only arms a flag.
        // The next idle scroll, reached by dragging on past that edge without a page change,
        // switches sets.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        SuningLog.i(TAG, "vp1ScrollStateChanged=======空闲状态SCROLL_STATE_IDLE");
                        // Armed by an earlier idle, so this drag ended on the last lion page
                        // again: show smile from its first page.
                        if (isFirstLastpage) {
                            SuningLog.i(TAG, "vp1_to_vp2");
                            loadSimlePage();
                            vp2SelectedPos = 0;
                            isFirstLastpage = false;
                            vp1SelectedPos = -1;
                        }
                        // Armed by an earlier idle on smile's first page: show lion and move to
                        // its end, so it reads as scrolling backwards.
                        if (isSecFirstpage) {
                            SuningLog.i(TAG, "vp2_to_vp1");
                            loadLionPage();
                            if (mViewPager != null) {
                                // Lion has 2 pages (0 and 1), and ViewPager clamps an index past
                                // the end to the last one, so this lands on lion's last page.
                                mViewPager.setCurrentItem(2);
                            }
                            isSecFirstpage = false;
                            vp2SelectedPos = -1;
                        }
                        // Runs after any switch above, so the flag for the set now shown is armed
                        // at once when its page is the edge page. For example, right after a
                        // switch to smile, vp2SelectedPos is 0, so isSecFirstpage becomes true.
                        if ("lion".equals(flag) && vp1SelectedPos == 1) {
                            isFirstLastpage = true;
                        } else if ("smile".equals(flag) && vp2SelectedPos == 0) {
                            isSecFirstpage = true;
                        } else {
                            isFirstLastpage = false;
                            isSecFirstpage = false;
                        }
                        break;
                }

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // A real page change disarms the flag whenever the new page is not the edge page, so
            // an ordinary swipe between pages never switches sets.
            public void onPageSelected(int positon) {
                SuningLog.i(TAG, "vp1_onPageSelected选中了" + positon);
                if ("lion".equals(flag)) {
                    vp1SelectedPos = positon;
                }
                if ("smile".equals(flag)) {
                    vp2SelectedPos = positon;
                }
                if ("lion".equals(flag)) {
                    if (vp1SelectedPos != 1) {
                        isFirstLastpage = false;
                    }
                }
                if ("smile".equals(flag)) {
                    if (vp2SelectedPos != 0) {
                        isSecFirstpage = false;
                    }
                }

            }
        });

    }

    /**
     * Highlights the smile tab and line, dims lion, and rebuilds the pager with the bracketed set.
     * The callers then reset the position fields themselves.
     */
    private void loadSimlePage() {
        flag = "smile";
        mViewPager.setVisibility(View.VISIBLE);
        imgSmile.setBackgroundColor(that.getResources().getColor(R.color.nick_name));
        imgLion.setBackgroundColor(that.getResources().getColor(R.color.shake_white));
        lineSmile.setBackgroundColor(that.getResources().getColor(R.color.nick_name));
        lineLion.setBackgroundColor(that.getResources().getColor(R.color.shake_white));
        initData("smile");
    }

    /**
     * The mirror of loadSimlePage for the backslash set.
     */
    private void loadLionPage() {
        flag = "lion";
        mViewPager.setVisibility(View.VISIBLE);
        imgLion.setBackgroundColor(that.getResources().getColor(R.color.nick_name));
        imgSmile.setBackgroundColor(that.getResources().getColor(R.color.shake_white));
        lineLion.setBackgroundColor(that.getResources().getColor(R.color.nick_name));
        lineSmile.setBackgroundColor(that.getResources().getColor(R.color.shake_white));
        initData("lion");
    }

    /**
     * @Title: initData
     * @Description: 数据
     */
    public void initData(String flag) {
        // Empties gifresMap and the view list first, so only the set being built can be resolved
        // by a tap or a mid-text delete.
        clear();

        if ("smile".equals(flag)) {
            mViewList.clear();
            // Builds 3 smile pages or 2 lion pages, each a grid of up to 20 codes plus a delete
            // cell.
            for (int i = 0; i < Expressions.getPagerCount_smile(); i++) {
                mViewList.add(initFacePagerView(i, flag));
            }

        } else {
            mViewList.clear();
            for (int i = 0; i < Expressions.getPagerCount(); i++) {
                mViewList.add(initFacePagerView(i, flag));
            }
        }

        if (null != faceAdeapter) {
            faceAdeapter = null;
        }

        // Creates a new adapter for the rebuilt list; detaching with null first makes the pager
        // drop the old set's pages before the new ones are attached.
        faceAdeapter = new FacePageAdapter(mViewList);
        if ("smile".equals(flag)) {
            mViewPager.setAdapter(null);
            mViewPager.setAdapter(faceAdeapter);
            // Rebinding the indicator makes its dot count follow the new page count.
            indicator.setViewPager(mViewPager);
        } else {
            mViewPager.setAdapter(null);
            mViewPager.setAdapter(faceAdeapter);
            indicator.setViewPager(mViewPager);
        }

        indicator.notifyDataSetChanged();

        faceAdeapter.notifyDataSetChanged();

    }

    /**
     * @Title: showGifView
     * @Description: 显示表情视图
     */
    public void showGifView() {
        mBottomBiaoQinLayout.setVisibility(View.VISIBLE);
    }

    /**
     * @Title: hideGifView
     * @Description: 隐藏表情视图
     */
    public void hideGifView() {
        mBottomBiaoQinLayout.setVisibility(View.GONE);
    }

    /**
     * @return
     * @Title: isGone
     * @Description: 是否隐藏表情
     */
    public Boolean isGone() {
        // isGone and isVisible each test one exact state, so an INVISIBLE layout makes both return
        // false.
        return mBottomBiaoQinLayout.getVisibility() == View.GONE;
    }

    /**
     * @return
     * @Title: isVisible
     * @Description: 是否显示表情视图
     */
    public Boolean isVisible() {
        return mBottomBiaoQinLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * @return the layout_bottom_biaoqin
     */
    public LinearLayout getBottomBiaoQinLayout() {
        return mBottomBiaoQinLayout;
    }

    /**
     * Empties the page views and the current-set map, then tells the old adapter so the pager
     * drops the removed views. allGifresMap is kept.
     */
    public void clear() {
        if (null != mViewList) {
            mViewList.clear();
        }
        if (null != gifresMap) {
            gifresMap.clear();
        }
        if (null != faceAdeapter) {
            faceAdeapter.notifyDataSetChanged();
        }
    }

    /**
     * @return
     * @Title: initFacePagerView
     * @Description: 生成某一页的表情视图
     */
    @SuppressLint("InflateParams")
    private View initFacePagerView(int position, final String flag) {
        // 生成表情：表情viewPager


        LayoutInflater inflater = (LayoutInflater) that.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View facePagerView = null;

        facePagerView = inflater.inflate(R.layout.face_gridview, null);
        GridView gridView = (GridView) facePagerView.findViewById(R.id.face_gv);
        // The list holds up to 20 codes plus the delete cell, so 7 columns × 3 rows = 21 cells
        // fill one page.
        ArrayList<GifResourseEntity> list = getGifResByPage(position, flag);
        gridView.setAdapter(new FaceGVAdapter(that, list));

        gridView.setNumColumns(Expressions.COLUMNS);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code is read back from the cell's second child TextView, so FaceGVAdapter's
                // cell layout must keep that text at index 1.
                LinearLayout layout = (LinearLayout) view;
                TextView txt = (TextView) layout.getChildAt(1);
                String content = txt.getText().toString();
                // A tap on the delete cell removes text the way the delete key would. Any other
                // tap looks the code up in gifresMap and inserts it, or inserts an empty string if
                // the code is missing.
                if (!"delgif".equals(content)) {
                    GifResourseEntity gifResourseEntity = gifresMap.get(content);
                    String result = gifResourseEntity == null ? "" : gifResourseEntity.getGifContent();
                    insert(result);
                } else {
                    aniraryEditText();
                }
            }
        });
        return facePagerView;
    }

    /**
     * @param position
     * @return
     * @Title: getGifResByPage
     * @Description: 按照页数生成对应表情
     */
    public ArrayList<GifResourseEntity> getGifResByPage(int position, String flag) {
        if (null == gifresMap) {
            gifresMap = new HashMap<String, GifResourseEntity>();
            allGifresMap = new HashMap<String, GifResourseEntity>();
        }
        ArrayList<GifResourseEntity> reslist = new ArrayList<GifResourseEntity>();
        // Start of the page's slice, e.g. 40 for page 2. The end below is clamped to the set size,
        // so smile page 2 covers 40..59 and lion page 1 covers 20..39.
        int selectedstart = 20 * position;
        int selectedend;
        //判断当前是微小图还是狮子图进行赋值
        if ("smile".equals(flag)) {
            selectedend = (position + 1) * 20;
            if (selectedend > Expressions.getPhotoContent_smile().length) {
                selectedend = Expressions.getPhotoContent_smile().length;
            }

        } else {
            selectedend = (position + 1) * 20;
            if (selectedend > Expressions.getPhotoContent().length) {
                selectedend = Expressions.getPhotoContent().length;
            }
        }

        // Seeds allGifresMap with this page index's slice of both sets until it holds totalSize
        // entries. The count includes "delgif", and a key already present keeps its first entry.
        int totalSize = Expressions.getPhotoContent_smile().length + Expressions.getPhotoContent().length;
        if (allGifresMap.size() < totalSize) {
            int selectedend_smile = (position + 1) * 20;
            if (selectedend_smile > Expressions.getPhotoContent_smile().length) {
                selectedend_smile = Expressions.getPhotoContent_smile().length;
            }
            int selectedend_lion = (position + 1) * 20;
            if (selectedend_lion > Expressions.getPhotoContent().length) {
                selectedend_lion = Expressions.getPhotoContent().length;
            }
            // Bracketed entries added here carry gif ids from photoRes_smile_gif.
            for (int i = selectedstart; i < selectedend_smile; i++) {

                GifResourseEntity gifResourseEntity = new GifResourseEntity();
                gifResourseEntity.setGifContent(Expressions.getPhotoContent_smile()[i]);
                gifResourseEntity.setPhotoRes(Expressions.getPhotoRes_smile()[i]);
                gifResourseEntity.setGifRes(Expressions.getPhotoRes_smile_gif()[i]);
                gifResourseEntity.setPosition(i);
                if (!allGifresMap.containsKey(Expressions.getPhotoContent_smile()[i])) {
                    allGifresMap.put(Expressions.getPhotoContent_smile()[i], gifResourseEntity);
                }
            }
            // For page index 2 this range is empty, because the lion end clamps to 40.
            for (int i = selectedstart; i < selectedend_lion; i++) {
                GifResourseEntity gifResourseEntity = new GifResourseEntity();
                gifResourseEntity.setGifContent(Expressions.getPhotoContent()[i]);
                gifResourseEntity.setPhotoRes(Expressions.getPhotoRes()[i]);
                gifResourseEntity.setPosition(i);
                // gifRes is empty, so every backslash entry gets -1.
                if (i >= Expressions.getGifRes().length) {
                    gifResourseEntity.setGifRes(-1);
                } else {
                    gifResourseEntity.setGifRes(Expressions.getGifRes()[i]);
                }
                if (!allGifresMap.containsKey(Expressions.getPhotoContent()[i])) {
                    allGifresMap.put(Expressions.getPhotoContent()[i], gifResourseEntity);
                }

            }
        }

        // Builds the list the page grid shows and registers each code in gifresMap for tap lookup.
        for (int i = selectedstart; i < selectedend; i++) {
            GifResourseEntity gifResourseEntity = new GifResourseEntity();
            if ("smile".equals(flag)) {//如果点击的是微小图标，就显示微小图片的图标和内容名字
                gifResourseEntity.setGifContent(Expressions.getPhotoContent_smile()[i]);
                gifResourseEntity.setPhotoRes(Expressions.getPhotoRes_smile()[i]);
                gifResourseEntity.setPosition(i);
                // The test uses gifRes_smile, whose length is 0, so this branch sets -1 for every
                // index.
                if (i >= Expressions.getGifRes_smile().length) {
                    gifResourseEntity.setGifRes(-1);
                } else {
                    gifResourseEntity.setGifRes(Expressions.getGifRes_smile_gif()[i]);
                }
                reslist.add(gifResourseEntity);
                if (!gifresMap.containsKey(Expressions.getPhotoContent_smile()[i])) {
                    gifresMap.put(Expressions.getPhotoContent_smile()[i], gifResourseEntity);
                }

            } else {
                gifResourseEntity.setGifContent(Expressions.getPhotoContent()[i]);
                gifResourseEntity.setPhotoRes(Expressions.getPhotoRes()[i]);
                gifResourseEntity.setPosition(i);
                if (i >= Expressions.getGifRes().length) {
                    gifResourseEntity.setGifRes(-1);
                } else {
                    gifResourseEntity.setGifRes(Expressions.getGifRes()[i]);
                }
                reslist.add(gifResourseEntity);
                if (!gifresMap.containsKey(Expressions.getPhotoContent()[i])) {
                    gifresMap.put(Expressions.getPhotoContent()[i], gifResourseEntity);
                }
            }
        }

        // Every page ends with a delete cell keyed "delgif", which the grid click handler checks
        // before any map lookup. All pages share this one key.
        GifResourseEntity gifResourseEntity_del = new GifResourseEntity();
        gifResourseEntity_del.setGifContent("delgif");
        gifResourseEntity_del.setPhotoRes(YXResIdUtils.getEelEmotionResId());
        gifResourseEntity_del.setGifRes(YXResIdUtils.getEelEmotionResId());
        reslist.add(gifResourseEntity_del);
        if (!gifresMap.containsKey("delgif")) {
            gifresMap.put("delgif", gifResourseEntity_del);
        }
        if (!allGifresMap.containsKey("delgif")) {
            allGifresMap.put("delgif", gifResourseEntity_del);
        }
        return reslist;
    }


    /**
     * @param text
     * @Title: insert
     * @Description: 点击时，在输入框中显示表情
     */
    public void insert(CharSequence text) {
        // A manager built without an EditText ignores inserts.
        if (null == mEditTextContent) {
            return;
        }
        if (null != text) {
            // Caps the text at 500 characters for 3- and 4-character codes. At a length of 497 a
            // 3-character code still fits (500); at 498 it is dropped. Codes of other lengths,
            // such as the 5-character bracketed ones, skip the check.
            if (text.length() == 3) {// 如果是3个字符
                if (mEditTextContent.length() > 497) {
                    return;
                }
            } else if (text.length() == 4) {// 如果是4个字符
                if (mEditTextContent.length() > 496) {
                    return;
                }
            }
        }

        int iCursorStart = Selection
                .getSelectionStart(mEditTextContent.getText());
        int iCursorEnd = Selection.getSelectionEnd(mEditTextContent
                .getText());
        // A selected range is removed first, so the code replaces the selection.
        if (iCursorStart != iCursorEnd) {
            mEditTextContent.getText().replace(
                    iCursorStart, iCursorEnd, "");
        }
        // The cursor is read again because removing the selection moves it to the selection's
        // start.
        int iCursor = Selection.getSelectionEnd(mEditTextContent
                .getText());
        mEditTextContent.getText().insert(iCursor, text); // 显示
    }

    /**
     * @Title: aniraryEditText
     * @Description: 点击删除按钮后，在输入框中删除内容
     */
    public void aniraryEditText() {
        if (null == mEditTextContent) {
            return;
        }
        int mTextLength = mEditTextContent.getText().length();

        // Nothing happens on empty text or when the cursor is at position 0.
        if (mTextLength > 0) {
            int iCursorEnd = Selection.getSelectionEnd(mEditTextContent.getText());
            int iCursorStart = Selection.getSelectionStart(mEditTextContent.getText());

            if (iCursorEnd > 0) {
                if (iCursorEnd != iCursorStart) {
                    mEditTextContent.getText().delete(iCursorStart, iCursorEnd);
                    return;
                } else {
                    // With the cursor inside the text, a code around the cursor may be removed
                    // whole; otherwise the one character before the cursor goes.
                    if (iCursorEnd < mTextLength) {
                        if (icursorAtGifMiddle(mTextLength, iCursorEnd)) {
                            return;
                        }
                        mEditTextContent.getText().delete(iCursorEnd - 1, iCursorEnd);
                    } else {
                        // With the cursor at the end, delEditLastChar removes a trailing code or
                        // one character.
                        delEditLastChar(iCursorEnd);
                    }
                }

            }
        }
    }

    /**
     * @Description: 光标在表情文字的中间
     */
    private boolean icursorAtGifMiddle(int mTextLength, int iCursorEnd) {

        // Searches only the text after the cursor for the next "[" and the next "]".
        int position_begin = mEditTextContent.getText().toString().substring(iCursorEnd, mTextLength).indexOf("[");
        int position_end = mEditTextContent.getText().toString().substring(iCursorEnd, mTextLength).indexOf("]");
        // No "]" ahead means the cursor cannot be inside a bracketed code; returning false lets
        // the caller delete one character.
        if (-1 == position_end) {
            return false;
        } else if (-1 != position_begin && position_end >= position_begin) {
            delEditLastChar(iCursorEnd);
            return true;
        } else {
            // 1. 找"["
            int position_begin1 = mEditTextContent.getText().toString().substring(0, iCursorEnd).lastIndexOf("[");
            if (-1 != position_begin1) {
                String keyString = mEditTextContent.getText().toString().substring(position_begin1,
                        iCursorEnd + position_end + 1);
                // Uses gifresMap, so only codes of the set now shown are removed whole. Other
                // codes fall back to one-character deletion by the caller.
                if (gifresMap.containsKey(keyString)) {
                    mEditTextContent.getText().delete(position_begin1, iCursorEnd + position_end + 1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @Description: 选中的表情位于末尾
     */
    private void delEditLastChar(int iCursorEnd) {
        if (null == mEditTextContent) {
            return;
        }
        String originContent = mEditTextContent.getText().toString();

        // The character just before the cursor; callers guarantee that iCursorEnd is at least 1.
        String one = originContent.substring(iCursorEnd - 1, iCursorEnd);

        // 2. 找"]"
        if (one.equals("]")) {
            // A trailing "]" may close a bracketed code: the span from the last "[" up to the
            // cursor is deleted whole if either set knows it.
            int position_begin = originContent.substring(0, iCursorEnd)
                    .lastIndexOf("[");
            if (-1 != position_begin) {
                String keyString = originContent.substring(position_begin, iCursorEnd);
                if (allGifresMap.containsKey(keyString)) {
                    mEditTextContent.getText().delete(position_begin, iCursorEnd);
                    return;
                }
            }
        }
        // 3. 找"\\"
        String set = "笑嘴色呆意羞泪嘴觉哭囧怒皮牙讶过酷汗狂爱恐斗问嘘晕见掌哼屈亲手利拳强K";
        if (set.indexOf(one) >= 0) {
            int position_begin_midline = originContent.substring(0, iCursorEnd)
                    .lastIndexOf("\\");
            if (-1 != position_begin_midline) {
                String keyString = originContent.substring(position_begin_midline, iCursorEnd);
                if (allGifresMap.containsKey(keyString)) {
                    mEditTextContent.getText().delete(position_begin_midline, iCursorEnd);
                    return;
                }
            }
        }
        // No known code ends at the cursor, so just one character is removed.
        mEditTextContent.getText().delete(iCursorEnd - 1, iCursorEnd);
    }
}
