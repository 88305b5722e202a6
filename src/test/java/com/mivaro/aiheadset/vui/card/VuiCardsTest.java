package com.mivaro.aiheadset.vui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicBindResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicNetWarnResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.vui.bean.StringResponseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class VuiCardsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void installLauncher(String pkg) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    /** A text reply shows its text; an item of another type keeps what the bubble shows. */
    @Test
    public void responseBubbleShowsOnlyStringReplies() {
        ResponseMsgCard card = new ResponseMsgCard(app);
        card.setResponseViewData(new StringResponseItem("北京今天晴"));
        TextView text = card.findViewById(R.id.response_msg);
        assertEquals("北京今天晴", text.getText().toString());

        StringResponseItem other = new StringResponseItem("x");
        other.setType(ResponseType.WEATHER);
        card.setResponseViewData(other);
        assertEquals("北京今天晴", text.getText().toString());
    }

    /** The bind-error card shows the hint, and a tap opens QQ Music; the network warning names the app. */
    @Test
    public void qqBindCardTapLaunchesQQMusic() throws Exception {
        installLauncher("com.tencent.qqmusic");
        QQMusicBindErroCard card = new QQMusicBindErroCard(app);
        card.setQQBindViewData(new QQMusicBindResponseItem("开启QQ音乐后台运行权限"));
        assertEquals("开启QQ音乐后台运行权限",
                ((TextView) card.findViewById(R.id.tv_open_background)).getText().toString());
        card.findViewById(R.id.rl_open_card).performClick();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.qqmusic.Main", started.getComponent().getClassName());

        QQMusicNetWarnCard warn = new QQMusicNetWarnCard(app);
        warn.setQQNetWarnData(new QQMusicNetWarnResponseItem("QQ音乐"));
        assertEquals("QQ音乐网络异常，请检查网络设置",
                ((TextView) warn.findViewById(R.id.tv_net_warn)).getText().toString());
    }

    /** An installed app is launched; one not installed opens the market. */
    @Test
    public void appCardLaunchesInstalledAppElseOpensMarket() {
        installLauncher("com.tencent.mm");
        Shadows.shadowOf(app.getPackageManager()).setApplicationIcon("com.tencent.mm",
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        AppSingleResponseItem wechat = new AppSingleResponseItem();
        wechat.setName("微信");
        wechat.setPackageName("com.tencent.mm");
        wechat.setType(ResponseType.LAUNCH_APP_SINGLE);
        AppSingleCard card = new AppSingleCard(app);
        card.setData(wechat);
        AppView view = card.findViewById(R.id.app_view);
        assertEquals("微信", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        view.performClick();
        assertEquals("com.tencent.mm.Main",
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppSingleResponseItem map = new AppSingleResponseItem();
        map.setPackageName("com.baidu.BaiduMap");
        AppView other = new AppView(app);
        other.setData(map);
        other.performClick();
        Intent market = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.baidu.BaiduMap", market.getDataString());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** With no app store on the phone, a tap on an app not installed opens nothing. */
    @Test
    public void appCardWithoutAppStoreOpensNothing() {
        Shadows.shadowOf(app).checkActivities(true);
        AppSingleResponseItem map = new AppSingleResponseItem();
        map.setPackageName("com.baidu.BaiduMap");
        AppView view = new AppView(app);
        view.setData(map);
        view.performClick();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
