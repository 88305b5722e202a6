package com.mivaro.voicecontroller.sdk.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.bean.card.LifeInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.ListAlarmCommand;
import com.mivaro.voicecontroller.command.SetAlarmCommand;
import com.mivaro.voicecontroller.command.ShowCardCommand;
import com.mivaro.voicecontroller.command.ShowChatCommand;
import com.mivaro.voicecontroller.command.UnknownCommand;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {

    private ResultParser parser;
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() {
        parser = new ResultParser(RuntimeEnvironment.getApplication());
    }

    private static JSONObject day(String date, String aqi) throws Exception {
        return new JSONObject().put("sTim", date).put("sName", "北京").put("sDweather", "晴")
                .put("sWind", "北风").put("sWindPower", "3级").put("sMaxT", 20).put("sMinT", 10)
                .put("sNewCurT", 15).put("sAQIDes", aqi).put("sAQI", 60).put("sPm25", "35")
                .put("vDobbyLiveIndex", new JSONArray().put(new JSONObject().put("iType", 0)
                        .put("sLevel", 2).put("sDesc", "适宜洗车")));
    }

    private static String weather(JSONArray slots, JSONObject... days) throws Exception {
        JSONArray vc = new JSONArray();
        for (JSONObject d : days) {
            vc.put(d);
        }
        JSONObject city = new JSONObject().put("sMoreUrl", "http://127.0.0.1/weather")
                .put("sCounty", "北京市").put("sDisplayTips", "未来几天晴").put("vcWeatherInfo", vc);
        JSONObject item = new JSONObject().put("selfData",
                new JSONObject().put("vecCityWeatherInfo", new JSONArray().put(city)));
        return new JSONObject().put("service", "weather").put("operation", "general_search")
                .put("semantic", new JSONObject().put("slots", slots))
                .put("data", new JSONObject().put("listItems", new JSONArray().put(item)))
                .put("template", new JSONArray().put(new JSONObject().put("strTitle", "北京今天晴")))
                .toString();
    }

    @Test
    public void weatherOfTodayBecomesAWeatherCard() throws Exception {
        Command command = parser.create("北京天气",
                weather(new JSONArray(), day("2000-01-01", "空气优"), day(today, "空气良")));
        assertTrue(command instanceof ShowCardCommand);
        WeatherInfo info = (WeatherInfo) ((ShowCardCommand) command).getCardInfo();
        assertEquals(today, info.getDate());
        assertEquals("北京", info.getCity());
        assertEquals("良", info.getAirQuality());
        assertEquals(20, info.getHigh());
        assertEquals(LifeInfo.QueryType.CAR_WASH, info.getLifeInfos().get(0).getQueryType());
        assertEquals("北京", info.getLifeInfos().get(0).getCity());
        assertEquals("北京今天晴", command.getRecommendOutput());
        assertEquals("北京天气", command.getQuery());
    }

    @Test
    public void aWeatherQuestionWhoseSemanticHasNoSlotsStillGetsItsCard() throws Exception {
        JSONObject result = new JSONObject(weather(new JSONArray(), day(today, "空气良")));
        result.getJSONObject("semantic").remove("slots");
        Command command = parser.create("北京天气", result.toString());
        assertTrue(command instanceof ShowCardCommand);
        assertEquals(today, ((WeatherInfo) ((ShowCardCommand) command).getCardInfo()).getDate());
    }

    @Test
    public void futureWeatherKeepsEveryDayAndAMissingDayGivesNoCard() throws Exception {
        JSONArray future = new JSONArray().put(new JSONObject().put("type", "sys.weather.future_day"));
        Command command = parser.create("北京未来天气", weather(future, day("2000-01-01", "优"), day(today, "良")));
        WeatherList list = (WeatherList) ((ShowCardCommand) command).getCardInfo();
        assertEquals(2, list.size());
        assertEquals("北京市", list.getCity());
        assertEquals("http://127.0.0.1/weather", list.get(1).getUrl());

        // today is not among the days: no card
        assertTrue(parser.create("北京天气", weather(new JSONArray(), day("2000-01-01", "优")))
                instanceof UnknownCommand);
    }

    @Test
    public void emptyBrokenOrUnknownResultsGiveUnknownCommandAndTextOnlyWeatherAChat() throws Exception {
        assertTrue(parser.create("北京天气", "") instanceof UnknownCommand);
        assertTrue(parser.create("北京天气", "not json") instanceof UnknownCommand);
        assertTrue(parser.create("讲个故事", "{\"service\":\"nothing_like_it\"}") instanceof UnknownCommand);
        String textOnly = new JSONObject().put("service", "weather")
                .put("semantic", new JSONObject().put("slots", new JSONArray()))
                .put("data", new JSONObject().put("listItems", new JSONArray()
                        .put(new JSONObject().put("textContent", "北京今天晴")))).toString();
        Command command = parser.create("北京天气", textOnly);
        assertEquals("北京今天晴", ((ShowChatCommand) command).getAnswer());
    }

    @Test
    public void chapterTitlesAndTitleMarkers() {
        assertTrue(ResultParser.isChapterTitle("第12章"));
        assertTrue(ResultParser.isChapterTitle("第三"));
        assertFalse(ResultParser.isChapterTitle("第3首"));
        assertFalse(ResultParser.isChapterTitle("A3章"));
        assertEquals("静夜思李白", ResultParser.stripTitleMarkers("《静夜思》【李白】"));
        assertEquals("", ResultParser.stripTitleMarkers(""));
    }

    private static String alarm(String operation, JSONObject... slots) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject slot : slots) {
            array.put(slot);
        }
        return new JSONObject().put("service", "alarm").put("operation", operation).put("tips", "好的")
                .put("semantic", new JSONObject().put("slots", array)).toString();
    }

    private static JSONObject slot(String name, JSONObject value) throws Exception {
        return new JSONObject().put("name", name).put("values", new JSONArray().put(value));
    }

    private static JSONObject time(String time) throws Exception {
        return slot("time", new JSONObject().put("datetime", new JSONObject().put("time", time)));
    }

    private static JSONObject date(String date) throws Exception {
        return slot("date", new JSONObject().put("repeat", new JSONObject().put("repeat_datetime_type", 1))
                .put("datetime", new JSONObject().put("date", date)));
    }

    private static String dayFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    @Test
    public void alarmsGetTheirDayWithinTheNextDayOrAskAgain() throws Exception {
        // today at a time already past: the alarm goes to tomorrow
        SetAlarmCommand command = (SetAlarmCommand) parser.create("今天零点叫我",
                alarm("new", date(today), time("00:00:00"), slot("note", new JSONObject().put("text", "起床"))));
        AlarmInfo info = command.getAlarmInfo();
        assertEquals(0, info.getHour());
        assertEquals(dayFromToday(1), new SimpleDateFormat("yyyy-MM-dd").format(info.getStartDate()));
        assertEquals("起床", info.getMessage());
        assertEquals("好的", command.getRecommendOutput());

        // a single alarm more than a day ahead is refused with a tip
        Command far = parser.create("三天后叫我", alarm("new", date(dayFromToday(3)), time("08:00:00")));
        assertTrue(((ShowChatCommand) far).getAnswer().contains("24"));

        // no time said: no alarm yet, the dialog goes on
        SetAlarmCommand noTime = (SetAlarmCommand) parser.create("设个闹钟", alarm("new"));
        assertNull(noTime.getAlarmInfo());
        assertTrue(noTime.isNeedContinueListening());

        assertTrue(parser.create("我的闹钟", alarm("check")) instanceof ListAlarmCommand);
    }

    @Test
    public void anAlarmOverAWeekdayRangeRepeatsOnEveryDayOfIt() throws Exception {
        // 2024-01-01 is a Monday, 2024-01-05 a Friday
        JSONObject interval = new JSONObject().put("start", new JSONObject().put("date", "2024-01-01"))
                .put("end", new JSONObject().put("date", "2024-01-05"));
        JSONObject workdays = slot("date", new JSONObject().put("repeat", new JSONObject()
                .put("repeat_datetime_type", 4).put("interval", interval)));
        AlarmInfo info = ((SetAlarmCommand) parser.create("工作日早上八点叫我",
                alarm("new", workdays, time("08:00:00")))).getAlarmInfo();
        for (int day = Calendar.MONDAY; day <= Calendar.FRIDAY; day++) {
            assertTrue(String.valueOf(day), info.isRepeat(day));
        }
        assertFalse(info.isRepeat(Calendar.SATURDAY));
        assertFalse(info.isRepeat(Calendar.SUNDAY));
    }
}
