/*
 * Renders one day's weather into an inflated card layout. setWeatherData decodes the item's JSON
 * content with Gson into a WeatherInfo and fills the icon, city, day label, condition, air quality
 * and high/low temperature views. The constructors call initViews, which caches those child views
 * and builds a table from localized condition names to icon drawables. getWeatherIcon reads that
 * table, so every lookup depends on initViews having run first, which each constructor path
 * ensures.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.utils.DateUtils2;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class WeatherCard extends RelativeLayout {

    private ImageView weatherImg;
    private TextView cityText, dateText, statusText, airQualityText,
            tempRangeText;
    private String ymdText;
    /**
     * Separator that getWeatherIcon looks for; the cut after it skips exactly one position, so the
     * remainder is clean only when this resource is a single character.
     */
    private String toText;
    private String goText;
    /**
     * Keys are string resources resolved for the current locale, so a condition gets its own icon
     * only when the (possibly trimmed) status text equals one of these strings exactly.
     */
    private HashMap<String, Integer> weatherIconMap;
    /**
     * Seven day-name string resource ids, passed to DateTimeUtil.getDay to label a date that is
     * not today.
     */
    private Integer[] weekNames={R.string.week0,R.string.week1,R.string.week2,R.string.week3,R.string.week4,R.string.week5,R.string.week6};
    /**
     * Kept so getString and DateTimeUtil.getDay can resolve resources after construction.
     */
    private Context context;
    /**
     * Every constructor ends here, so initViews always runs and the views and icon table exist
     * before setWeatherData is called.
     */
    public WeatherCard(Context context, @Nullable AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        this.context=context;
        initViews();
    }

    public WeatherCard(Context context) {
        // Chains through the two-argument constructor, which in turn passes a default style of 0.
        this(context,null);
    }

    public WeatherCard(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Decodes the item's content string and overwrites every text and image view on the card; a
     * view whose value cannot be derived keeps its previous content.
     */
    public void setWeatherData(WeatherResponseItem weatherInfo){

        String weatherContent=weatherInfo.getContent();
        Gson gson = new Gson();
        WeatherInfo content = gson.fromJson(weatherContent, WeatherInfo.class);

        weatherImg.setImageResource(getWeatherIcon(content.getAtmosphere()));

        cityText.setText(content.getCity());

        String dateStr=content.getDate();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date date=null;
        // A date that does not match year-month-day with dashes leaves date null, so the date view
        // below is left untouched.
        try {
            date=sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            // Today's date shows the fixed literal "今天"; any other parsed date is labeled by
            // DateTimeUtil.getDay using weekNames.
            if(DateUtils2.isToday(date)){
                dateText.setText("今天");
            }else{
                String week=DateTimeUtil.getDay(context,date,weekNames);
                dateText.setText(week);
            }
        }
        statusText.setText(content.getAtmosphere());
        airQualityText.setText(content.getAirQuality());
        // High is written first, then low; for example high 30 and low 22 give "30°/22°".
        tempRangeText.setText(content.getHigh() + "°/" + content.getLow() + "°");
    }

    private void initViews(){
        // attachToRoot is true, so the inflated children belong to this card and the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_weather_view, this,true);
        weatherImg = (ImageView) findViewById(R.id.weather_img);
        cityText = (TextView) findViewById(R.id.weather_city);
        dateText = (TextView) findViewById(R.id.weather_date);
        statusText = (TextView) findViewById(R.id.weather_status);
        airQualityText = (TextView) findViewById(R.id.weather_air_condition);
        tempRangeText = (TextView) findViewById(R.id.weather_temp_range);
        ymdText=context.getString(R.string.ymd);
        toText=context.getString(R.string.to);
        goText=context.getString(R.string.go);
        weatherIconMap=new HashMap<>();
        weatherIconMap.put(context.getString(R.string.sun),R.mipmap.icon_weather_fine);//晴
        weatherIconMap.put(context.getString(R.string.cloudy),R.mipmap.icon_weather_cloudy);//多云
        weatherIconMap.put(context.getString(R.string.cloudys),R.mipmap.icon_weather_shade);//阴
        weatherIconMap.put(context.getString(R.string.shower),R.mipmap.icon_weather_shower);//阵雨
        weatherIconMap.put(context.getString(R.string.thunderstorms),R.mipmap.icon_weather_thundershower);//雷阵雨
        weatherIconMap.put(context.getString(R.string.thunderstorms_with_hail),R.mipmap.icon_weather_thundershowerhail);//雷阵雨伴有冰雹
        weatherIconMap.put(context.getString(R.string.sleet),R.mipmap.icon_weather_sleet);//雨夹雪
        weatherIconMap.put(context.getString(R.string.light_rain),R.mipmap.icon_weather_lightrain);//小雨
        weatherIconMap.put(context.getString(R.string.rain),R.mipmap.icon_weather_moderaterain);//中雨
        weatherIconMap.put(context.getString(R.string.heavy_rain),R.mipmap.icon_weather_heavyrain);//大雨
        weatherIconMap.put(context.getString(R.string.rainstorm),R.mipmap.icon_weather_rainstorm);//暴雨
        weatherIconMap.put(context.getString(R.string.heavy_heavy_rain),R.mipmap.icon_weather_downpour);//大暴雨
        weatherIconMap.put(context.getString(R.string.heavy_heavy_heavy_rain),R.mipmap.icon_weather_torrentialrain);//特大暴雨
        weatherIconMap.put(context.getString(R.string.snow_showers),R.mipmap.icon_weather_snowshower);//阵雪
        weatherIconMap.put(context.getString(R.string.snow),R.mipmap.icon_weather_lightsnow);//小雪
        weatherIconMap.put(context.getString(R.string.middle_snow),R.mipmap.icon_weather_moderatesnow);//中雪
        weatherIconMap.put(context.getString(R.string.big_snow),R.mipmap.icon_weather_heavysnow);//大雪
        weatherIconMap.put(context.getString(R.string.heavy_snow),R.mipmap.icon_weather_blizzard);//暴雪
        weatherIconMap.put(context.getString(R.string.fog),R.mipmap.icon_weather_fog);//雾
        weatherIconMap.put(context.getString(R.string.frozen_rain),R.mipmap.icon_weather_freezingrain);//冻雨
        weatherIconMap.put(context.getString(R.string.sandstorms),R.mipmap.icon_weather_sandstorm);//沙尘暴
        weatherIconMap.put(context.getString(R.string.floating_dust),R.mipmap.icon_weather_floatingdust);//浮尘
        weatherIconMap.put(context.getString(R.string.jansha),R.mipmap.icon_weather_blowingsand);//扬沙
        weatherIconMap.put(context.getString(R.string.strong_dust_storms),R.mipmap.icon_weather_sandstormbig);//强沙尘暴
        weatherIconMap.put(context.getString(R.string.dust_strom),R.mipmap.icon_weather_haze);//霾
    }

    private Integer getWeatherIcon(String weatherStatus){
        // Fallback returned when the status is null, has no match in the table, or the lookup
        // throws.
        int weatherIcon=R.mipmap.icon_weather_cloudy;
        try {
            // both separators are searched in the original status text
            String iconKey = weatherStatus;
            // The cut keeps text starting one character past the separator: for a status "P" +
            // toText + "Q" the key becomes "Q".
            if (weatherStatus.indexOf(toText) != -1) {
                iconKey = weatherStatus.substring(weatherStatus.indexOf(toText) + 1, weatherStatus.length());
            }
            // Checked after toText and computed from the original status, so when both separators
            // occur the goText remainder wins; for "P" + toText + "Q" + goText + "R" the key ends
            // as "R".
            if (weatherStatus.indexOf(goText) != -1) {
                iconKey = weatherStatus.substring(weatherStatus.indexOf(goText) + 1, weatherStatus.length());
            }
            // An unmatched key makes get return null, and unboxing that into the int throws
            // NullPointerException; the catch swallows it, so weatherIcon keeps its cloudy
            // default.
            weatherIcon = weatherIconMap.get(iconKey);
        }catch (Exception e){
        }
        return weatherIcon;
    }

}
