package com.mivaro.mobile.yunxin.ui.view.message.robot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.ebuy.snsdk.net.LocalHttpServer;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The bot's product rows in a chat (SxyRobotMessageView): three products of two pages, and a tap on
 * the footer loads page 2 from the product list host (a stand-in on 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class RobotProductListAdapterTest {
    private static final String PRODUCTS = "[{\"productName\":\"a\"},{\"productName\":\"b\"},{\"productName\":\"c\"}]";

    private LocalHttpServer server;
    private Activity activity;
    private YunxinChatConfig config;
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        // page 2 holds one product, in both beans' lists
        String template = "{\"dialog\":{\"sxyProductBean\":{\"countPage\":\"2\",\"sxyProductList\":[{\"productName\":\"d\"}]},"
                + "\"saleProductBean\":{\"countPage\":\"2\",\"saleProductList\":[{\"productName\":\"d\"}]}}}";
        String page = new JSONObject().put("success", true).put("template", template).toString();
        server = new LocalHttpServer();
        server.handle("/", ex -> LocalHttpServer.replyJson(ex, 200, page));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config = YunxinChatConfig.getInstance(activity);
        savedUrl = config.getChatTimelyYunXinSxyProductListQueryUrl();
        ReflectionHelpers.setField(config, "chatTimelyYunXinSxyProductListQueryUrl",
                server.url("/yunxin-web/robotGuidance/productList.do"));
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(config, "chatTimelyYunXinSxyProductListQueryUrl", savedUrl);
        server.stop();
    }

    /** Taps the footer (after the three products) and waits until page 2 is in the list; returns the rows the adapter announced. */
    private int[] loadPageTwo(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, List<?> list) throws Exception {
        final int[] inserted = {-1, 0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] += itemCount;
            }
        });
        assertEquals(4, adapter.getItemCount());
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(3));
        adapter.onBindViewHolder(footer, 3);
        footer.itemView.performClick();
        long end = System.currentTimeMillis() + 30000;
        while (list.size() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertEquals(4, list.size());
        return inserted;
    }

    @Test
    public void sxyProductsOfTheNextPageAreAnnouncedToTheList() throws Exception {
        RobotMsgTemplate.SxyProductBean bean = new Gson().fromJson(
                "{\"countPage\":\"2\",\"currentPage\":\"1\",\"sxyProductList\":" + PRODUCTS + "}", RobotMsgTemplate.SxyProductBean.class);
        SxyProductListAdapter adapter = new SxyProductListAdapter(activity, null, bean.getSxyProductList(), bean, new MsgEntity(), null);
        int[] inserted = loadPageTwo(adapter, bean.getSxyProductList());
        assertEquals(3, inserted[0]);
        assertEquals(1, inserted[1]);
    }

    @Test
    public void saleProductsOfTheNextPageAreAnnouncedToTheList() throws Exception {
        RobotMsgTemplate.SaleProductBean bean = new Gson().fromJson(
                "{\"countPage\":\"2\",\"currentPage\":\"1\",\"saleProductList\":" + PRODUCTS + "}", RobotMsgTemplate.SaleProductBean.class);
        SaleProductListAdapter adapter = new SaleProductListAdapter(activity, null, bean.getSaleProductList(), bean, new MsgEntity(), null);
        int[] inserted = loadPageTwo(adapter, bean.getSaleProductList());
        assertEquals(3, inserted[0]);
        assertEquals(1, inserted[1]);
    }
}
