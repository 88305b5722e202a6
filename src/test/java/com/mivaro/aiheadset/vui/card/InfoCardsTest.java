package com.mivaro.aiheadset.vui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.BaikeResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationFateResponseItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InfoCardsTest {

    /**
     * The app's image facade gives Glide its view tag id once, before any Glide load; the cards load
     * with Glide, so the facade goes first here too (Glide refuses the tag id after a load).
     */
    @Before
    public void setUp() {
        Meteor.get();
    }

    /** The fate card shows the sign's fortune; a tap opens its "more" page in the web view. */
    @Test
    public void fateCardShowsFortuneAndTapOpensMorePage() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ConstellationFateCard card = new ConstellationFateCard(screen);
        card.setConstellationFateData(new ConstellationFateResponseItem(
                "{\"name\":\"白羊座\",\"description\":\"今日宜出行\",\"fortuneLevel\":4,"
                        + "\"moreUrl\":\"http://127.0.0.1/fate/aries\"}"));
        assertEquals("白羊座", ((TextView) card.findViewById(R.id.tv_constellation_name)).getText().toString());
        assertEquals("今日宜出行", ((TextView) card.findViewById(R.id.tv_constellation_content)).getText().toString());

        card.findViewById(R.id.constellation_fate_card).performClick();
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("com.mivaro.aiheadset.action.BAIKE_WEBVIEW", started.getAction());
        assertEquals("http://127.0.0.1/fate/aries", started.getStringExtra("url"));
    }

    /** Without a connection a tap on the encyclopedia card opens nothing. */
    @Test
    public void baikeCardTapOfflineOpensNothing() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BaikeCard card = new BaikeCard(screen);
        card.setBaikeData(new BaikeResponseItem("{\"title\":\"长城\",\"textContent\":\"古代的防御工程\","
                + "\"detailUrl\":\"http://127.0.0.1/baike/changcheng\"}"));
        assertEquals("长城", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        card.findViewById(R.id.baike).performClick();
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    /** A weather card shows today's city, status and range, with the icon of the status after "转". */
    @Test
    public void weatherCardShowsTodayWithIconOfLaterStatus() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        WeatherCard card = new WeatherCard(Robolectric.buildActivity(Activity.class).setup().get());
        card.setWeatherData(new WeatherResponseItem("{\"city\":\"北京\",\"date\":\"" + today
                + "\",\"atmosphere\":\"晴转小雨\",\"high\":30,\"low\":22}"));
        assertEquals("北京", ((TextView) card.findViewById(R.id.weather_city)).getText().toString());
        assertEquals("今天", ((TextView) card.findViewById(R.id.weather_date)).getText().toString());
        assertEquals("30°/22°", ((TextView) card.findViewById(R.id.weather_temp_range)).getText().toString());
        Drawable icon = ((ImageView) card.findViewById(R.id.weather_img)).getDrawable();
        assertEquals(R.mipmap.icon_weather_lightrain, Shadows.shadowOf(icon).getCreatedFromResId());
    }
}
