/*
 * Renders a five-entry weather forecast: a main panel for the first entry and four smaller
 * forecast slots for the next four. setWeatherManyData decodes the item's JSON content with Gson
 * into a WeatherList, fills the main panel from entry 0 (including current temperature), then
 * fills each slot from entries 1 to 4 in order. The constructors call initViews, which inflates
 * the layout, locates each slot's child views inside its own container and builds a table from
 * localized condition names to icon drawables. getWeatherIcon uses that table to choose the
 * drawable for every entry, falling back to a cloudy icon.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.utils.DateUtils2;
import com.mivaro.aiheadset.vui.bean.WeatherResponseListItem;
import com.mivaro.voicecontroller.bean.card.WeatherList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class WeatherManyCard extends RelativeLayout {
    /**
     * weatherImg belongs to the main panel; weatherIcon1 to weatherIcon4 are the per-slot icons,
     * numbered in the same order as forecast entries 1 to 4.
     */
    private ImageView weatherImg,weatherIcon1,weatherIcon2,weatherIcon3,weatherIcon4;
    private TextView cityText, dateText, statusText, airQualityText,
            currentTempText,tempRangeText,weekText1,tempText1,dateText1,weekText2,dateText2,
            tempText2,weekText3,dateText3,tempText3,weekText4,dateText4,tempText4;
    /**
     * Containers of the four forecast slots; each holds views with the same ids, so the slot views
     * are looked up relative to these rather than from the card.
     */
    private LinearLayout forecastItem1, forecastItem2,forecastItem3, forecastItem4;

    private String ymdText;
    private String toText;
    /**
     * Second separator for getWeatherIcon; like toText, the cut after it skips one character, so
     * both resources are expected to be single characters.
     */
    private String goText;
    /**
     * Keyed by condition strings resolved from resources for the current locale; status text from
     * the decoded data must equal one of them exactly to get a specific icon.
     */
    private HashMap<String, Integer> weatherIconMap;
    /**
     * Seven day-name string resource ids handed to DateTimeUtil.getDay for the main date label and
     * each slot's weekday label.
     */
    private Integer[] weekNames={R.string.week0,R.string.week1,R.string.week2,R.string.week3,R.string.week4,R.string.week5,R.string.week6};
    private Context context;

    /**
     * All three constructors reach this one, so initViews runs for every instance before
     * setWeatherManyData can use the views or the icon table.
     */
    public WeatherManyCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    public WeatherManyCard(Context context) {
        // Chains to the two-argument form, which supplies a default style of 0.
        this(context, null);
    }

    public WeatherManyCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Precondition: the decoded list must contain at least five entries, since indexes 0 through 4
     * are read without any size check; entry 0 drives the main panel and entries 1 to 4 drive the
     * slots.
     */
    public void setWeatherManyData(WeatherResponseListItem weatherInfo) {

        String weatherContent = weatherInfo.getContent();
        Gson gson = new Gson();
        WeatherList content = gson.fromJson(weatherContent, WeatherList.class);

        weatherImg.setImageResource(getWeatherIcon(content.get(0).getAtmosphere()));

        cityText.setText(content.get(0).getCity());

        // The same formatter instance is reused for all five dates, so every entry's date must use
        // the year-month-day dash pattern.
        String dateStr = content.get(0).getDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date=null;
        try {
            date=sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On a parse failure date stays null and the main date view keeps its earlier text; the
        // condition, air quality and temperature views below are still set.
        if (date != null) {
            if (DateUtils2.isToday(date)) {
                // The main panel shows the literal "今天" only when entry 0 is today; otherwise it
                // shows the day name from DateTimeUtil.getDay.
                dateText.setText("今天");
            } else {
                String week=DateTimeUtil.getDay(context,date,weekNames);
                dateText.setText(week);
            }
        }
        statusText.setText(content.get(0).getAtmosphere());
        airQualityText.setText(content.get(0).getAirQuality());
        // Only the main panel shows a current temperature; the value is converted with
        // String.valueOf and suffixed with a degree sign.
        currentTempText.setText(String.valueOf(content.get(0).getCurrentTemp())+"°");
        // Range reads high then low; entry 0 with high 30 and low 22 shows "30°/22°".
        tempRangeText.setText(content.get(0).getHigh() + "°/" + content.get(0).getLow() + "°");

        // Slot 1: weekday and month-day (formatted "MM-dd") come from entry 1's date; a parse
        // failure skips both labels but the icon and range below are still set because they sit
        // outside the try.
        String date1Str=content.get(1).getDate();
        try {
            Date date1=sdf.parse(date1Str);
            weekText1.setText(DateTimeUtil.getDay(context,date1,weekNames));
            dateText1.setText(DateTimeUtil.formatDate(date1,"MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Runs whether or not the date parsed, so a slot can show a fresh icon beside stale date
        // labels.
        weatherIcon1.setImageResource(getWeatherIcon(content.get(1).getAtmosphere()));
        tempText1.setText(content.get(1).getHigh()+"°/"+content.get(1).getLow()+"°");

        // Slot 2 repeats the slot 1 steps for entry 2.
        String date2Str=content.get(2).getDate();
        try {
            Date date2=sdf.parse(date2Str);
            weekText2.setText(DateTimeUtil.getDay(context,date2,weekNames));
            dateText2.setText(DateTimeUtil.formatDate(date2,"MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        weatherIcon2.setImageResource(getWeatherIcon(content.get(2).getAtmosphere()));
        tempText2.setText(content.get(2).getHigh()+"°/"+content.get(2).getLow()+"°");

        // Slot 3 repeats the same steps for entry 3.
        String date3Str=content.get(3).getDate();
        try {
            Date date3=sdf.parse(date3Str);
            weekText3.setText(DateTimeUtil.getDay(context,date3,weekNames));
            dateText3.setText(DateTimeUtil.formatDate(date3,"MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        weatherIcon3.setImageResource(getWeatherIcon(content.get(3).getAtmosphere()));
        tempText3.setText(content.get(3).getHigh()+"°/"+content.get(3).getLow()+"°");

        // Slot 4 takes entry 4, the last index read, which is why the list needs at least five
        // entries.
        String date4Str=content.get(4).getDate();
        try {
            Date date4=sdf.parse(date4Str);
            weekText4.setText(DateTimeUtil.getDay(context,date4,weekNames));
            dateText4.setText(DateTimeUtil.formatDate(date4,"MM-dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        weatherIcon4.setImageResource(getWeatherIcon(content.get(4).getAtmosphere()));
        tempText4.setText(content.get(4).getHigh()+"°/"+content.get(4).getLow()+"°");

    }

    private void initViews(Context context) {
        // Inflated with attachToRoot true so the layout's children join this card and become
        // reachable through findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_many_weather_view, this, true);
        weatherImg = (ImageView) findViewById(R.id.weather_img);
        cityText = (TextView) findViewById(R.id.weather_city);
        dateText = (TextView) findViewById(R.id.weather_date);
        statusText = (TextView) findViewById(R.id.weather_status);
        airQualityText = (TextView) findViewById(R.id.weather_air_condition);
        currentTempText=(TextView)findViewById(R.id.weather_temp);
        tempRangeText = (TextView)findViewById(R.id.weather_temp_range);

        forecastItem1 = (LinearLayout) findViewById(R.id.forcast_item1);
        forecastItem2 = (LinearLayout) findViewById(R.id.forcast_item2);
        forecastItem3=(LinearLayout) findViewById(R.id.forcast_item3);
        forecastItem4=(LinearLayout) findViewById(R.id.forcast_item4);

        // Searching from forecastItem1 rather than from the card picks this slot's tv_week; a
        // card-wide search would return the first matching id in the layout.
        weekText1=(TextView)forecastItem1.findViewById(R.id.tv_week);
        weatherIcon1=(ImageView)forecastItem1.findViewById(R.id.iv_weather);
        tempText1=(TextView)forecastItem1.findViewById(R.id.tv_temp);
        dateText1=(TextView)forecastItem1.findViewById(R.id.tv_date);

        weekText2=(TextView)forecastItem2.findViewById(R.id.tv_week);
        dateText2=(TextView)forecastItem2.findViewById(R.id.tv_date);
        weatherIcon2=(ImageView) forecastItem2.findViewById(R.id.iv_weather);
        tempText2=(TextView)forecastItem2.findViewById(R.id.tv_temp);

        weekText3=(TextView) forecastItem3.findViewById(R.id.tv_week);
        dateText3=(TextView)forecastItem3.findViewById(R.id.tv_date);
        weatherIcon3=(ImageView)forecastItem3.findViewById(R.id.iv_weather);
        tempText3=(TextView)forecastItem3.findViewById(R.id.tv_temp);

        weekText4=(TextView) forecastItem4.findViewById(R.id.tv_week);
        dateText4=(TextView)forecastItem4.findViewById(R.id.tv_date);
        weatherIcon4=(ImageView)forecastItem4.findViewById(R.id.iv_weather);
        tempText4=(TextView)forecastItem4.findViewById(R.id.tv_temp);


        // Separators read once here and shared by every getWeatherIcon call for the life of the
        // view.
        ymdText = context.getString(R.string.ymd);
        toText = context.getString(R.string.to);
        goText = context.getString(R.string.go);

        // Built once per instance, so each lookup in setWeatherManyData is a single hash lookup on
        // the exact status text.
        weatherIconMap = new HashMap<>();
        weatherIconMap.put(context.getString(R.string.sun), R.mipmap.icon_weather_fine);//晴
        weatherIconMap.put(context.getString(R.string.cloudy), R.mipmap.icon_weather_cloudy);//多云
        weatherIconMap.put(context.getString(R.string.cloudys), R.mipmap.icon_weather_shade);//阴
        weatherIconMap.put(context.getString(R.string.shower), R.mipmap.icon_weather_shower);//阵雨
        weatherIconMap.put(context.getString(R.string.thunderstorms), R.mipmap.icon_weather_thundershower);//雷阵雨
        weatherIconMap.put(context.getString(R.string.thunderstorms_with_hail), R.mipmap.icon_weather_thundershowerhail);//雷阵雨伴有冰雹
        weatherIconMap.put(context.getString(R.string.sleet), R.mipmap.icon_weather_sleet);//雨夹雪
        weatherIconMap.put(context.getString(R.string.light_rain), R.mipmap.icon_weather_lightrain);//小雨
        weatherIconMap.put(context.getString(R.string.rain), R.mipmap.icon_weather_moderaterain);//中雨
        weatherIconMap.put(context.getString(R.string.heavy_rain), R.mipmap.icon_weather_heavyrain);//大雨
        weatherIconMap.put(context.getString(R.string.rainstorm), R.mipmap.icon_weather_rainstorm);//暴雨
        weatherIconMap.put(context.getString(R.string.heavy_heavy_rain), R.mipmap.icon_weather_downpour);//大暴雨
        weatherIconMap.put(context.getString(R.string.heavy_heavy_heavy_rain), R.mipmap.icon_weather_torrentialrain);//特大暴雨
        weatherIconMap.put(context.getString(R.string.snow_showers), R.mipmap.icon_weather_snowshower);//阵雪
        weatherIconMap.put(context.getString(R.string.snow), R.mipmap.icon_weather_lightsnow);//小雪
        weatherIconMap.put(context.getString(R.string.middle_snow), R.mipmap.icon_weather_moderatesnow);//中雪
        weatherIconMap.put(context.getString(R.string.big_snow), R.mipmap.icon_weather_heavysnow);//大雪
        weatherIconMap.put(context.getString(R.string.heavy_snow), R.mipmap.icon_weather_blizzard);//暴雪
        weatherIconMap.put(context.getString(R.string.fog), R.mipmap.icon_weather_fog);//雾
        weatherIconMap.put(context.getString(R.string.frozen_rain), R.mipmap.icon_weather_freezingrain);//冻雨
        weatherIconMap.put(context.getString(R.string.sandstorms), R.mipmap.icon_weather_sandstorm);//沙尘暴
        weatherIconMap.put(context.getString(R.string.floating_dust), R.mipmap.icon_weather_floatingdust);//浮尘
        weatherIconMap.put(context.getString(R.string.jansha), R.mipmap.icon_weather_blowingsand);//扬沙
        weatherIconMap.put(context.getString(R.string.strong_dust_storms), R.mipmap.icon_weather_sandstormbig);//强沙尘暴
        weatherIconMap.put(context.getString(R.string.dust_strom), R.mipmap.icon_weather_haze);//霾
    }

    /**
     * Called five times per setWeatherManyData, once per entry; it never returns null because the
     * result is held in a primitive int before boxing.
     */
    private Integer getWeatherIcon(String weatherStatus) {
        // Default used when the status is null, unmatched or causes any exception in the lookup.
        int weatherIcon = R.mipmap.icon_weather_cloudy;
        try {
            // both separators are searched in the original status text
            String iconKey = weatherStatus;
            // For status "P" + toText + "Q" the key becomes "Q", since the cut starts one
            // character past the separator's index.
            if (weatherStatus.indexOf(toText) != -1) {
                iconKey = weatherStatus.substring(weatherStatus.indexOf(toText) + 1, weatherStatus.length());
            }
            // Evaluated on the original status after the toText step, so with both separators
            // present the text after goText replaces any earlier key.
            if (weatherStatus.indexOf(goText) != -1) {
                iconKey = weatherStatus.substring(weatherStatus.indexOf(goText) + 1, weatherStatus.length());
            }
            // A key missing from the table yields null, and unboxing null into the int throws; the
            // empty catch below absorbs that, leaving the cloudy default.
            weatherIcon = weatherIconMap.get(iconKey);

        } catch (Exception e) {

        }
        return weatherIcon;
    }

}
