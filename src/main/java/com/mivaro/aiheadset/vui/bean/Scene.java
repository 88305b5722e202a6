/*
 * Fixed set of named scenes, such as playing and paused states for each audio kind, plus
 * navigation, phone, alarm and reminder. The private constructor means only the static constants
 * exist, and equals compares them by name and also against plain strings.
 */
package com.mivaro.aiheadset.vui.bean;

public class Scene {

    public static final Scene DEFAULT = new Scene("DEFAULT");//默认
    public static final Scene MUSIC_PLAYING = new Scene("MUSIC_PLAYING");//音乐啊播放中
    public static final Scene MUSIC_PAUSING = new Scene("MUSIC_PAUSING");//音乐暂停
    public static final Scene AUDIO_PLAYING = new Scene("AUDIO_PLAYING");//音频啊播放中
    public static final Scene AUDIO_PAUSING = new Scene("AUDIO_PAUSING");//音频暂停
    public static final Scene NEWS_PLAYING = new Scene("NEWS_PLAYING");//新闻啊播放中
    public static final Scene NEWS_PAUSING = new Scene("NEWS_PAUSING");//新闻暂停
    public static final Scene JOKE_PLAYING = new Scene("JOKE_PLAYING");//笑话啊播放中
    public static final Scene JOKE_PAUSING = new Scene("JOKE_PAUSING");//笑话暂停
    public static final Scene BROADCAST_PLAYING = new Scene("BROADCAST_PLAYING");//FM啊播放中
    public static final Scene BROADCAST_PAUSING = new Scene("BROADCAST_PAUSING");//FM暂停
    public static final Scene SOUND_PLAYING = new Scene("SOUND_PLAYING");//有声
    public static final Scene SOUND_PAUSING = new Scene("SOUND_PAUSING");//有声

    public static final Scene NAVIGATION = new Scene("NAVIGATION");//导航
    public static final Scene PHONE = new Scene("PHONE");//电话
    public static final Scene ALARM = new Scene("ALARM");//闹钟
    public static final Scene REMIND = new Scene("REMIND");//提醒

    private String name;

    private Scene(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The constants are shared static instances, so renaming one changes what equals and toString
     * report for every holder of it.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null name into the text null instead of throwing.
        return String.valueOf(name);
    }

    @Override
    public boolean equals(Object o) {
        // A String argument is compared with the name directly, e.g. PHONE.equals("PHONE") is
        // true; with a null name this branch returns false.
        if (o instanceof String) {
            return o.equals(name);
        }
        if (!(o instanceof Scene)) {
            return false;
        } else {
            Scene scene = (Scene) o;
            // Two scenes whose names are both null count as equal.
            if (scene.name == null) {
                return name == null;
            } else {
                return scene.name.equals(name);
            }
        }
    }
}
