package com.mivaro.statistic;

/**
 * 统计页面常量：pageKey 用于页面访问/离开（curl），pageName 用于点击与自定义事件（curl）
 */
public enum Page {
    /**
     * Both strings are sent as they are. pageName is what clicks and voice events put in curl, so
     * changing the text changes what is reported.
     */
    HOME("aiheadset_home", "首页"),
    MY("aiheadset_my", "我的"),
    MUSIC_PLAYER("aiheadset_music_player", "播放器"),
    VOICE_ASSISTANT("aiheadset_voice_assistant", "语音助手"),
    EARPHONE_SET("aiheadset_earphone_set", "耳机设置"),
    CONNECT_SUCCESS("aiheadset_connect_success", "连接成功"),
    /**
     * UNKNOW has an empty key and name. As a click source it sends an empty curl, the same as
     * null.
     */
    UNKNOW("", "");

    private final String pageKey;
    private final String pageName;

    Page(String pageKey, String pageName) {
        this.pageKey = pageKey;
        this.pageName = pageName;
    }

    public String getPageKey() {
        return pageKey;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * 点击埋点：clickWhat 作为点击目标（mdl）上报
     */
    public enum ClickInfo {
        /**
         * Only clickWhat is reported, as mdl. Constant names can be renamed, but changing a string
         * changes what is reported.
         */
        ADJUST_PLAY_PROGRESS("adjust_play_progress"),
        AWAKE_VOICE_ASSISTANT("awake_voice_assistant"),
        BANDING_DEVICE("banding_device"),
        CLICK_ADD_EARPHONE("click_add_earphone"),
        CLICK_ALARM_CLCOK("click_alarm_clcok"),
        CLICK_AUDIO_CAROUSEL("click_audio_carousel"),
        CLICK_AUDIO_CONTENT("click_audio_content"),
        CLICK_AUDIO_CONTENT_LIST_SORT("click_audio_content_list_sort"),
        CLICK_AUDIO_MODULE_CATEGORY("click_audio_module_category"),
        CLICK_AUDIO_MODULE_SORT("click_audio_module_sort"),
        CLICK_AUDIO_RECOMMEND_CONTENT("click_audio_recommend_content"),
        CLICK_BIU_MALL("click_biu_mall"),
        CLICK_BROADCAST("click_broadcast"),
        CLICK_BROADCAST_RECOMMEND_TYPE("click_broadcast_recommend_type"),
        CLICK_BROADCAST_TYPE("click_broadcast_type"),
        CLICK_COLLECTION("click_collection"),
        CLICK_CONSTELLATION_CARD("click_constellation_card"),
        CLICK_DISCOVER_SEARCH("click_discover_search"),
        CLICK_DISCOVER_SEARCH_ENTRY("click_discover_search_entry"),
        CLICK_DISCOVER_SEARCH_HISTORY("click_discover_search_history"),
        CLICK_DOUBLE_SPEED_BUTTON("click_double_speed_button"),
        CLICK_EARPHONE_CONNECT("click_earphone_connect"),
        CLICK_EARPHONE_SET("click_earphone_set"),
        CLICK_EARPHONE_SWITCH("click_earphone_switch"),
        CLICK_EDIT_QUICK_AUDIO("click_edit_quick_audio"),
        CLICK_FAILBANDING_BUY("click_failbanding_buy"),
        CLICK_FAQ_BUTTON("click_faq_button"),
        CLICK_INDEX_CAROUSEL("click_index_carousel"),
        CLICK_LEARN("click_learn"),
        CLICK_LIST_SKILL("click_list_skill"),
        CLICK_MESSAGE_BROADCAST("click_message_broadcast"),
        CLICK_MESSAGE_CENTER("click_message_center"),
        CLICK_MUSIC_CAROUSEL("click_music_carousel"),
        CLICK_MUSIC_CONTENT("click_music_content"),
        CLICK_MUSIC_CONTENT_LIST_CHANGE_BATCH("click_music_content_list_change_batch"),
        CLICK_MUSIC_PLAYER("click_music_player"),
        CLICK_MUSIC_RECOMMEND_CONTENT("click_music_recommend_content"),
        CLICK_NAVIGATION_INDEX("click_navigation_index"),
        CLICK_NAVIGATION_INTELLIGENT("click_navigation_intelligent"),
        CLICK_NAVIGATION_MALL("click_navigation_mall"),
        CLICK_NAVIGATION_MY("click_navigation_my"),
        CLICK_NAVIGATION_TAB("click_navigation_tab"),
        CLICK_NAVIGATION_VOICE("click_navigation_voice"),
        CLICK_NEWS("click_news"),
        CLICK_NEWS_TYPE("click_news_type"),
        CLICK_PLAYLIST_BUTTON("click_playlist_button"),
        CLICK_PLAY_MODEL_BUTTON("click_play_model_button"),
        CLICK_POETRY_CARD("click_poetry_card"),
        CLICK_QUICK_AUDIO("click_quick_audio"),
        CLICK_RADIO("click_radio"),
        CLICK_RECENT_PLAY("click_recent_play"),
        CLICK_RECOMMEND_INSTRUCTION("click_recommend_instruction"),
        CLICK_RECOMMEND_INSTRUCTION_CHANGE("click_recommend_instruction_change"),
        CLICK_RECOMMEND_SKILL("click_recommend_skill"),
        CLICK_REMIND("click_remind"),
        CLICK_SKIP("click_skip"),
        CLICK_USING_HELP("click_using_help"),
        CLICK_VOICEPAGE_INSTRUCTION("click_voicepage_instruction"),
        CLICK_VOICE_CONTROL("click_voice_control"),
        CLIKC_KNOWLEDGE_CARD("clikc_knowledge_card"),
        COLLECTION_AUDIO_CONTENT("collection_audio_content"),
        CUSTOMIZE_CONTENT("customize_content"),
        DISCOVERY_BROADCAST_TAB("discovery_broadcast_tab"),
        DISCOVERY_MUSIC_TAB("discovery_music_tab"),
        FIND_DEVICE("find_device"),
        MY_COLLECTION("my_collection"),
        NEWS_LIST("news_list"),
        PLAY_AUDIO("play_audio"),
        PLAY_BROADCAST("play_broadcast"),
        PLAY_COLLECTION_MUSIC_USE_VOICE("play_collection_music_use_voice"),
        PLAY_MESSAGE_BROADCAST("play_message_broadcast"),
        PLAY_MUSIC("play_music"),
        RECENT_PLAY("recent_play"),
        SEARCH_DISCOVER_CONTENT("search_discover_content"),
        SELECT_DEVICE_MODEL("select_device_model"),
        SHOW_DISCOVERY_AUDIO_TAB("show_discovery_audio_tab"),
        SHOW_TRY_SAY("show_try_say"),
        USE_MUSIC_WIDGET("use_music_widget"),
        USE_VOICE_ASSISTANT_MANUAL_INPUT("use_voice_assistant_manual_input"),
        USE_VOICE_ASSISTANT_TRY_SAY("use_voice_assistant_try_say"),
        USE_VOICE_ASSISTANT_USING_HELP("use_voice_assistant_using_help"),
        USE_VOICE_ASSISTANT_VOICE("use_voice_assistant_voice");

        private final String clickWhat;

        ClickInfo(String clickWhat) {
            this.clickWhat = clickWhat;
        }

        public String getClickWhat() {
            return clickWhat;
        }
    }

    /**
     * 语音助手的使用方式，各对应一个点击埋点
     */
    public enum UseType {
        /**
         * setUseType sends this ClickInfo, so each use type is reported as its own click.
         */
        USE_VOICE(ClickInfo.USE_VOICE_ASSISTANT_VOICE),
        USE_MANUAL(ClickInfo.USE_VOICE_ASSISTANT_MANUAL_INPUT),
        USE_TIPS(ClickInfo.USE_VOICE_ASSISTANT_TRY_SAY),
        USE_COURSE(ClickInfo.USE_VOICE_ASSISTANT_USING_HELP);

        private final ClickInfo clickInfo;

        UseType(ClickInfo clickInfo) {
            this.clickInfo = clickInfo;
        }

        public ClickInfo getClickInfo() {
            return clickInfo;
        }
    }

    /**
     * 语音助手的唤醒方式，type 作为 awake_type 上报
     */
    public enum AwakeType {
        /**
         * VOICE is the value StatisticManager2 holds until setAwakeType is called. The label text
         * is sent as awake_type directly.
         */
        VOICE("语音唤醒"),
        VOICE_KEY("语音按键"),
        VOICE_BUTTON("语音按钮"),
        USE_COURSE("使用教程");

        private final String type;

        AwakeType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
