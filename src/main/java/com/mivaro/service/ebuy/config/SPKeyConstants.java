/*
 * Holds the preference keys used by each app module and removes whole groups of them from one
 * private SharedPreferences file named "EbuyPreferences". init must receive the Application before
 * the first getInstance call, because building the singleton opens the file through the static
 * application field. getInstance then fills three maps on first use, one for each type (cache,
 * normal, member login info), each mapping a module key to the preference keys it owns.
 * getSPMapByType exposes those maps, and the three clear methods stage a remove for every listed
 * key in one editor, then apply it in a single batch.
 */
package com.mivaro.service.ebuy.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SPKeyConstants {
    /**
     * Set only by init. The mSP initializer reads it whenever the singleton is constructed, so it
     * must already hold the Application by then or construction fails with a NullPointerException.
     */
    private static Application application;
    /**
     * Opened once, when getInstance first constructs the instance. MODE_PRIVATE keeps the file
     * readable only by this app. Every clear method edits this one file, so keys stored in any
     * other preferences file are never touched here.
     */
    private SharedPreferences mSP = application.getSharedPreferences("EbuyPreferences", Context.MODE_PRIVATE);
    
    /**
     * Must run before the first getInstance call, for example from Application startup. Calling it
     * later does not reopen mSP on an instance that already exists.
     */
    public static void init(Application app) {
        application = app;
    }
    
    /**
     * Type id for the map returned by getSPMapByType; these keys survive clearCacheData and are
     * removed only when clearNormalData is called.
     */
    public static final String TYPE_NORMAL = "sp_type_normal"; // 不需要被清除的数据
    /**
     * Type id for the map that clearCacheData empties.
     */
    public static final String TYPE_CACHE = "sp_type_cache"; // 需要被清除的数据
    /**
     * Type id for the map that clearMemberInfoData empties. It holds only the member module's
     * login and cookie keys.
     */
    public static final String TYPE_MEMBER_INFO = "sp_type_member_info"; // 会员登录信息
    
    // 一级key，用于清理或使用SharedPreferences时识别模块，每个模块的数据尽量写在对应模块的map中
    public static final String MODULE_SEARCH = "module_search";
    /**
     * Module keys are only the outer keys of the three maps. They are never written to the
     * preferences file themselves.
     */
    public static final String MODULE_HIGOU = "module_higou";
    public static final String MODULE_GOODS_DETAIL = "module_goods_detail";
    public static final String MODULE_YOUNGTH_COMMU = "module_youngth_community";
    public static final String MODULE_DAJVHUI = "module_dajvhui";
    public static final String MODULE_HOME_PAGE = "module_home_page";
    public static final String MODULE_HAND_ROB = "module_hand_rob";
    public static final String MODULE_EVALUATE = "module_evaluate";
    public static final String MODULE_MEMBER = "module_member";
    
    // 各模块的SharedPreferences key
    public static final String DJH_ADVERT_ONE_VERSION_GIF = "djhversiononeadvert";
    public static final String DJH_ADVERT_TWO_VERSION_GIF = "djhversiontwoadvert";
    public static final String DJH_BANKGROUND_IMG = "djhbankgroundimg";
    public static final String DJH_BOTTOM_ADVERT_DATA = "djh_bottom_advert_data";
    public static final String DJH_B_ADVERT_ONE_VERSION_GIF = "djhversiononeadvert_b";
    public static final String DJH_B_ADVERT_TWO_VERSION_GIF = "djhversiontwoadvert_b";
    public static final String DJH_B_BANKGROUND_IMG = "djhbankgroundimg_b";
    public static final String DJH_B_BOTTOM_ADVERT_DATA = "djh_bottom_advert_data_b";
    public static final String DJH_B_HEAD_LOGOCOLOR = "djhheadlogocolor_b";
    public static final String DJH_B_NIGHT_DATA = "djhnightdata_b";
    public static final String DJH_B_SECOND_COLUMN_INDEX = "djhsecondcolumnindex_b";
    public static final String DJH_B_SYSTEMTIME = "djhsystemtime_b";
    public static final String DJH_B_TABLIST = "djhtablist_b";
    public static final String DJH_B_TODAY_FIRST = "djh_today_first_b";
    public static final String DJH_B_TODAY_TIME_FIRST = "djh_today_time_first_b";
    public static final String DJH_B_VERSION = "djhversion_b";
    public static final String DJH_B_VERSION_GIF = "djhversiongif_b";
    public static final String DJH_HEAD_LOGOCOLOR = "djhheadlogocolor";
    public static final String DJH_NIGHT_DATA = "djhnightdata";
    public static final String DJH_SECOND_COLUMN_INDEX = "djhsecondcolumnindex";
    public static final String DJH_SYSTEMTIME = "djhsystemtime";
    public static final String DJH_TABLIST = "djhtablist";
    public static final String DJH_TODAY_FIRST = "djh_today_first";
    public static final String DJH_TODAY_TIME_FIRST = "djh_today_time_first";
    public static final String DJH_VERSION = "djhversion";
    public static final String DJH_VERSION_GIF = "djhversiongif";
    public static final String EVALUATE_VIDEO_GUIDE = "videoGuide";
    public static final String EVALUATE_VOICE_GUIDE = "voiceutilactivityguide";
    public static final String GOODS_DETAIL_CITYCODE = "cityCode";
    public static final String GOODS_DETAIL_CITYMAG = "cityMag";
    public static final String GOODS_DETAIL_HISTORYL = "historyl";
    public static final String GOODS_DETAIL_HISTORYSTRING = "historyString";
    public static final String GOODS_DETAIL_HISTORYT = "historyt";
    public static final String GOODS_DETAIL_WEATHERVERSION = "sp_weatherversion_goodsdetail";
    public static final String HAND_ROB_CUR_USER_CIPHER = "curUerCipher";
    public static final String HAND_ROB_TAB_LIST = "robtablist";
    public static final String HAND_ROB_TAB_VERSION = "robtabversion";
    public static final String HIGOU_818_ACTIVITY_ATTENTION_BTN_BG = "sp_818_activity_attention_btn_bg";
    public static final String HIGOU_818_ACTIVITY_BG_ITEM = "sp_818_activity_background_item";
    public static final String HIGOU_ADVERTISE_ATTENTION = "sp_hg_advertise_attention";
    public static final String HIGOU_ADVERTISE_DIALOG = "sp_higou_advertise_dialog";
    public static final String HIGOU_ADVERTISE_IMG_URL = "sp_higou_advertise_img_url";
    public static final String HIGOU_ADVERTISE_JX = "sp_hg_advertise_jx";
    public static final String HIGOU_ADVERTISE_TARGET_URL = "sp_higou_advertise_target_url";
    public static final String HIGOU_ATTENTION_INTEL_RECOMMEND = "sp_hg_attention_intelligent_recommend";
    public static final String HIGOU_ATTENTION_LIST = "sp_hg_attention_list";
    public static final String HIGOU_CIFSHOWVIDEO = "CIFShowVideo";
    public static final String HIGOU_DETAIL_IS_UPDATE_NICK = "sp_hg_detail_is_update_nick";
    public static final String HIGOU_GUIDE_CONTENT_DETAIL = "sp_higou_guide_content_detail";
    public static final String HIGOU_GUIDE_MY_COLLECTION = "sp_higou_guide_my_collection";
    public static final String HIGOU_HIBUY_CUST_NUM = "sp_hibuy_cust_num";
    public static final String HIGOU_HIGOTJ = "higoTJ";
    public static final String HIGOU_IS_ATTENTION_SHOP = "sp_higou_is_attention_shop";
    public static final String HIGOU_LOGIN_CANCEL = "hg_haigou_login_cancel";
    public static final String HIGOU_NEW_CATEGORY = "sp_hg_new_category";
    /**
     * Has the same string value as JIGU_PRAISE_DATE, and both are listed in normalSPs under
     * different modules. Both entries therefore name the same stored preference, and
     * clearNormalData simply removes it twice with no error.
     */
    public static final String HIGOU_PRAISE_DATE = "praise_date";
    public static final String HIGOU_PRAISE_EXCEED = "praise_exceed";
    public static final String HIGOU_RADAR_CATEGORY = "sp_hg_radar_category";
    public static final String HIGOU_REQ_ATTENTION_SHOP = "sp_higou_req_attention_shop";
    public static final String HOME_ABTEST = "sp_homeabtest";
    public static final String HOME_ABTEST_VERSION = "sp_abtestversion";
    public static final String HOME_B_FLOORS = "home_b_floors";
    public static final String HOME_B_REC_HISTORY_FLOORS = "home_b_rec_history_floors";
    public static final String HOME_CHANNEL_FLOORS = "sp_channel_floors";
    public static final String HOME_CITY_FLOORS = "sp_city_floors";
    public static final String HOME_CURRENT_FLOOR_B_VERSION = "currentFloorBVersion";
    public static final String HOME_CURRENT_FLOOR_VERSION = "currentfloorversion";
    public static final String HOME_CURRENT_SWITCH_VERSION = "currentswitchversion";
    public static final String HOME_HOMEFLOORS = "homefloors";
    public static final String HOME_L = "l";
    public static final String HOME_LAST_REFRESH = "lastRefresh";
    public static final String HOME_NEW_PERSON_IMG_URL = "newPersonImgUrl";
    public static final String HOME_NEW_PERSON_LINK_URL = "newPersonLinkUrl";
    public static final String HOME_NEW_PERSON_SHOW_TIME = "newPersonShowTime";
    public static final String HOME_PART_TIME = "partTime";
    public static final String HOME_PTR_TIME = "ptrtime";
    public static final String HOME_PULLDOWN_ANIMATION_TXT = "pullDownAnimationTxt";
    public static final String HOME_PULLDOWN_ANIMATION_URL = "pullDownAnimationUrl";
    public static final String HOME_PULL_TIME = "pullTime";
    public static final String HOME_SERVER_TIME_OFFSET = "sp_server_time_offset";
    public static final String HOME_SMART_FLOOR = "sp_smartfloor";
    public static final String HOME_SWITCH_CONFIG_VERSION = "sp_switchconfigversion";
    public static final String HOME_T = "t";
    public static final String HOME_V6 = "sp_v6";
    public static final String JIGU_CONTENT_DETAIL = "sp_jigu_content_detail";
    public static final String JIGU_KEY_SHOW_PRAISE_LIMIT = "KEY_SHOW_PRAISE_LIMIT";
    public static final String JIGU_PRAISE_DATE = "praise_date";
    public static final String MEMBER_AUTHID_NEW_COOKIE = "authidNewCookie";
    public static final String MEMBER_AUTH_ID_COOKIE = "authidCookie";
    public static final String MEMBER_CIPHER_ORDER = "cipher_order";
    public static final String MEMBER_CMS_FLOORS_INFO_CACHE = "myebuy_cms_floors_info_cache";
    public static final String MEMBER_HAS_ENTER_LOGIN = "has_Enter_Login";
    public static final String MEMBER_ID_REM_COOKIE = "idrmeCookie";
    public static final String MEMBER_ID_REM_NEW_COOKIE = "idrmeNewCookie";
    public static final String MEMBER_INVITE_FRIEND_BARCODE_URL = "invite_friend_barcode_url";
    public static final String MEMBER_IS_FORGET_PWD_LOGIN = "is_Forget_Pwd_Login";
    public static final String MEMBER_IS_REGISTER_LOGIN = "is_Register_Login";
    /**
     * Not added to any list in initData, so none of the three clear methods removes this key.
     */
    public static final String MEMBER_LAST_LOGON_ACCOUNT = "lastLogonAccount";
    public static final String MEMBER_LOGON_ACCOUNT = "logonAccount";
    public static final String MEMBER_LOGON_CUST_LEVEL = "logonCustLevel";
    public static final String MEMBER_LOGON_CUST_NUM = "logonCustnum";
    public static final String MEMBER_LOGON_NEW_ACCOUNT = "logonNewAccount";
    public static final String MEMBER_MYEBUY_FLOOR_VERSION = "key_myebuy_floor_version";
    public static final String MEMBER_MYEBUY_MEMBER_TYPE = "key_myebuy_member_type";
    public static final String MEMBER_MYEBUY_PUSH_NOTICED = "key_myebuy_push_noticed";
    public static final String MEMBER_OPEN_TEL_BOOK = "openTeleBook";
    public static final String MEMBER_PUSH_MSG_SUB = "push_msg_sub";
    public static final String MEMBER_REDUCTION_SHOWTIME = "reduction_showtime";
    public static final String MEMBER_REGISTER_ACCOUNT = "register_account";
    public static final String MEMBER_REGISTER_NEW_ACCOUNT = "registerNewAccount";
    public static final String MEMBER_ROLLOUTLDC_COOKIE = "rolloutLdcCookie";
    public static final String MEMBER_SAFECORE_SHOWTIME = "safescore_showtime";
    public static final String MEMBER_SHOW_IS_REFLUSH = "sp_show_is_reflush";
    public static final String MEMBER_SUCURE_TYPE = "sucureType";
    public static final String MEMBER_SUCURE_URL = "sucureUrl";
    public static final String MEMBER_TGC_COOKIE = "tgcCookie";
    public static final String MEMBER_TGC_NEW_COOKIE = "tgcNewCookie";
    public static final String MEMBER_TRADE_MA_COOKIE = "tradeMACookie";
    /**
     * The four push silent-period keys are filed under MODULE_HAND_ROB in normalSPs. They are
     * removed only by clearNormalData.
     */
    public static final String PUSH_SILENT_END_HOUR = "end_hour";
    public static final String PUSH_SILENT_END_MINUTE = "end_second";
    public static final String PUSH_SILENT_START_HOUR = "start_hour";
    public static final String PUSH_SILENT_START_MINUTE = "start_second";
    public static final String SEARCH_AB_RANDOM = "search_ab_random";
    public static final String SEARCH_AB_SORT_NEW = "search_ab_sort_new";
    public static final String SEARCH_CATEGORY_LAST_VERSION_CODE = "category_last_version_code";
    public static final String SEARCH_CATEGORY_VERSION_CODE = "category_version_code";
    public static final String SEARCH_FUN_DATA = "search_fun_data";
    public static final String YOUNGTH_ADS_SHOW_IMGE_URL = "sp_ads_show_imge_url";
    public static final String YOUNGTH_COMMU_ADS_SHOW = "sp_ads_show";
    public static final String YOUNGTH_COMMU_LOGOUT = "hibuy_logout";
    public static final String YOUNGTH_COMMU_MENGBAN_SHOW = "mengban_show";
    public static final String YOUNGTH_COMMU_REQUEST_POS_KEY = "request_pos_key";
    
    /**
     * 非敏感信息类型的数据，按模块分类
     */
    private HashMap<String, List<String>> normalSPs;
    
    /**
     * 缓存类型的数据，按模块分类
     */
    private HashMap<String, List<String>> cacheSPs;
    /**
     * 登录信息类型的数据
     */
    private HashMap<String, List<String>> memberInfoSPs;
    
    /**
     * Lazily created singleton. It is never reset, so the maps built by initData live for the
     * whole process.
     */
    private static SPKeyConstants mInstance;
    
    /**
     * Private so that getInstance is the only way to construct the class, which ensures initData
     * runs before any map is used.
     */
    private SPKeyConstants() {
    }
    
    /**
     * Returns the single instance and makes sure all three key maps exist. On the first call this
     * constructs the object, which opens mSP, so init must have run first.
     */
    public static SPKeyConstants getInstance() {
        if (mInstance == null) {
            mInstance = new SPKeyConstants();
        }
        // Runs on every call, not just the first. The null checks inside initData make every later
        // call do nothing, so the maps are built exactly once.
        mInstance.initData();
        return mInstance;
    }
    
    /**
     * Returns the live map field itself, not a copy. A caller that adds or removes keys in a
     * returned list changes what the matching clear method will remove.
     */
    public HashMap<String, List<String>> getSPMapByType(String type) {
        if (TYPE_CACHE.equals(type)) {
            return cacheSPs;
        } else if (TYPE_NORMAL.equals(type)) {
            return normalSPs;
        } else if (TYPE_MEMBER_INFO.equals(type)) {
            return memberInfoSPs;
        }
        // Returned for any string other than the three TYPE_ constants, including null, because
        // each equals check is called on the constant rather than on the argument.
        return null;
    }
    
    /**
     * Removes every key listed in cacheSPs from the file. Keys in normalSPs and memberInfoSPs stay
     * untouched.
     */
    public void clearCacheData() {
        // A single editor collects all removals so that they take effect together.
        SharedPreferences.Editor editor = mSP.edit();
        // Stages the removals without writing them yet, as the helper's name says. Nothing changes
        // in the file until apply runs.
        clearSPMapWithoutCommit(editor, cacheSPs);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the method returns without waiting for the write to finish.
        editor.apply();
    }
    
    /**
     * Removes the login flags, account names and cookie values listed in memberInfoSPs. This is
     * the only method that clears those keys.
     */
    public void clearMemberInfoData() {
        SharedPreferences.Editor editor = mSP.edit();
        clearSPMapWithoutCommit(editor, memberInfoSPs);
        editor.apply();
    }
    
    /**
     * Removes the keys in normalSPs, the data marked as not needing to be cleared. It runs only
     * when a caller asks for it explicitly.
     */
    public void clearNormalData() {
        SharedPreferences.Editor editor = mSP.edit();
        clearSPMapWithoutCommit(editor, normalSPs);
        editor.apply();
    }
    
    /**
     * Skips a null or empty map. For each module it passes that module's key list to
     * clearSPListWithoutCommit; the module key itself is never removed.
     */
    private void clearSPMapWithoutCommit(SharedPreferences.Editor editor, HashMap<String, List<String>> spMap) {
        if (spMap != null && spMap.size() > 0) {
            // HashMap iteration order is unspecified, but order does not matter here because every
            // remove is staged in the same editor and applied in one batch.
            for (String module : spMap.keySet()) {
                clearSPListWithoutCommit(editor, spMap.get(module));
            }
        }
    }
    
    /**
     * Stages one editor.remove for each key in the list, in list order. A null or empty list
     * stages nothing, and removing a key that is not stored is harmless.
     */
    private void clearSPListWithoutCommit(SharedPreferences.Editor editor, List<String> spList) {
        if (spList != null && spList.size() > 0) {
            // Duplicate entries in a list only stage the same remove twice.
            for (int i = 0; i < spList.size(); i++) {
                editor.remove(spList.get(i));
            }
        }
    }
    
    /*
     * 初始化各类型按模块分类的key列表
     */
    private void initData() {
        // Each map is built only while its field is null, which makes initData idempotent. The
        // three blocks are independent, so each map is built the first time it is found missing.
        if (cacheSPs == null) {
            cacheSPs = new HashMap<String, List<String>>();
            // One list per module. Each list is placed in cacheSPs under its module key at the end
            // of this block.
            List<String> searchListCache = new ArrayList<String>(); // 搜索缓存数据
            List<String> higouListCache = new ArrayList<String>(); // 海购缓存数据
            List<String> goodsListCache = new ArrayList<String>(); // 商品详情缓存数据
            // Stays empty in the cache map, so clearing the cache removes nothing for this module.
            ArrayList<String> youngthListCache = new ArrayList<String>(); // 歪歪社交缓存数据
            List<String> dajvhuiListCache = new ArrayList<String>();// 大聚惠缓存数据
            List<String> channelListCache = new ArrayList<String>();// 频道缓存数据
            List<String> handRobListCache = new ArrayList<String>(); // 手动抢单缓存数据
            // Also stays empty, so the evaluate module's entry in the cache map removes nothing.
            ArrayList<String> evaluateListCache = new ArrayList<String>(); // 语音评价缓存数据
            List<String> memberCache = new ArrayList<String>(); // 我的易购缓存数据
            
            // Search history is personal data, so it is cleared together with the cache rather
            // than kept with the normal keys.
            searchListCache.add(SEARCH_FUN_DATA); // 搜索历史,个人数据
            
            // 海购缓存数据
            higouListCache.add(HIGOU_REQ_ATTENTION_SHOP);
            // The Higou cache holds fetched advert and attention data. The module's flags and
            // guide markers are listed in normalSPs instead.
            higouListCache.add(HIGOU_ADVERTISE_ATTENTION); // 广告
            higouListCache.add(HIGOU_ADVERTISE_JX); // 广告接口
            higouListCache.add(HIGOU_ATTENTION_LIST);
            higouListCache.add(HIGOU_ATTENTION_INTEL_RECOMMEND);
            
            goodsListCache.add(GOODS_DETAIL_HISTORYSTRING);
            
            // 大聚汇缓存数据
            dajvhuiListCache.add(DJH_TABLIST);
            // The cache lists both the original and the _b variant of each dajvhui data key, so
            // one clear removes both sets. Their version and image keys are listed in normalSPs.
            dajvhuiListCache.add(DJH_NIGHT_DATA);
            dajvhuiListCache.add(DJH_BOTTOM_ADVERT_DATA);
            dajvhuiListCache.add(DJH_B_TABLIST);
            dajvhuiListCache.add(DJH_B_NIGHT_DATA);
            dajvhuiListCache.add(DJH_B_BOTTOM_ADVERT_DATA);

            // 频道缓存数据
            channelListCache.add(HOME_HOMEFLOORS);
            // Both the current floor version and the floor B version are cleared together with the
            // floor data. This matches the cached floors with the versions recorded for them.
            channelListCache.add(HOME_CURRENT_FLOOR_VERSION);
            channelListCache.add(HOME_CURRENT_FLOOR_B_VERSION);
            channelListCache.add(HOME_CITY_FLOORS);
            channelListCache.add(HOME_CHANNEL_FLOORS);
            channelListCache.add(HOME_SMART_FLOOR);
            channelListCache.add(HOME_B_FLOORS);
            channelListCache.add(HOME_B_REC_HISTORY_FLOORS);
            
            handRobListCache.add(HAND_ROB_TAB_LIST);
            handRobListCache.add(HAND_ROB_TAB_VERSION);
            // Lives in the cache map, so clearCacheData removes it, unlike the member cookie keys,
            // which need clearMemberInfoData.
            handRobListCache.add(HAND_ROB_CUR_USER_CIPHER);
            
            // 我的易购缓存数据
            memberCache.add(MEMBER_MYEBUY_FLOOR_VERSION);
            // The myebuy floor version is cleared together with the CMS floors cache, so the
            // stored version and the cached floors are removed as a pair.
            memberCache.add(MEMBER_CMS_FLOORS_INFO_CACHE);
            
            // 一级key分类
            cacheSPs.put(MODULE_SEARCH, searchListCache);
            // Every one of the nine modules gets an entry in cacheSPs, even when its list is
            // empty.
            cacheSPs.put(MODULE_HIGOU, higouListCache);
            cacheSPs.put(MODULE_GOODS_DETAIL, goodsListCache);
            // Maps this module to the empty list created above.
            cacheSPs.put(MODULE_YOUNGTH_COMMU, youngthListCache);
            cacheSPs.put(MODULE_DAJVHUI, dajvhuiListCache);
            cacheSPs.put(MODULE_HOME_PAGE, channelListCache);
            cacheSPs.put(MODULE_HAND_ROB, handRobListCache);
            cacheSPs.put(MODULE_EVALUATE, evaluateListCache);
            cacheSPs.put(MODULE_MEMBER, memberCache);
        }
        
        // Built with the same nine module keys as cacheSPs, so a caller walking either map sees
        // the same modules.
        if (normalSPs == null) {
            normalSPs = new HashMap<String, List<String>>();
            List<String> searchListNormal = new ArrayList<String>(); // 搜索缓存数据
            List<String> higouListNormal = new ArrayList<String>(); // 海购缓存数据
            List<String> goodsDetailNormal = new ArrayList<String>(); // 商品详情缓存数据
            List<String> youngthListNormal = new ArrayList<String>(); // 歪歪社交缓存数据
            List<String> dajvhuiListNormal = new ArrayList<String>();// 大聚惠缓存数据
            List<String> homePageNormal = new ArrayList<String>();// 主页缓存数据
            List<String> handRobNormal = new ArrayList<String>(); // 手动抢单缓存数据
            List<String> evaluateNormal = new ArrayList<String>();// 语音评价缓存数据
            List<String> memberNormal = new ArrayList<String>();// 我的易购缓存数据

            searchListNormal.add(SEARCH_AB_RANDOM);
            searchListNormal.add(SEARCH_AB_SORT_NEW);
            searchListNormal.add(SEARCH_CATEGORY_VERSION_CODE);
            searchListNormal.add(SEARCH_CATEGORY_LAST_VERSION_CODE);
            
            higouListNormal.add(HIGOU_LOGIN_CANCEL);
            higouListNormal.add(HIGOU_IS_ATTENTION_SHOP);
            higouListNormal.add(HIGOU_ADVERTISE_DIALOG);
            higouListNormal.add(HIGOU_ADVERTISE_TARGET_URL);
            higouListNormal.add(HIGOU_ADVERTISE_IMG_URL);
            higouListNormal.add(HIGOU_818_ACTIVITY_BG_ITEM);
            higouListNormal.add(HIGOU_818_ACTIVITY_ATTENTION_BTN_BG);
            higouListNormal.add(HIGOU_DETAIL_IS_UPDATE_NICK);

            // Shares its stored value with JIGU_PRAISE_DATE, which is added to the youngth list
            // below. Removing either removes the one shared preference.
            higouListNormal.add(HIGOU_PRAISE_DATE);
            higouListNormal.add(HIGOU_PRAISE_EXCEED);
            higouListNormal.add(HIGOU_RADAR_CATEGORY);
            higouListNormal.add(HIGOU_NEW_CATEGORY);
            higouListNormal.add(HIGOU_HIBUY_CUST_NUM);
            higouListNormal.add(HIGOU_GUIDE_MY_COLLECTION);
            higouListNormal.add(HIGOU_GUIDE_CONTENT_DETAIL);
            higouListNormal.add(HIGOU_HIGOTJ);
            higouListNormal.add(HIGOU_CIFSHOWVIDEO);
            
            goodsDetailNormal.add(GOODS_DETAIL_CITYMAG);
            goodsDetailNormal.add(GOODS_DETAIL_WEATHERVERSION);
            goodsDetailNormal.add(GOODS_DETAIL_HISTORYL);
            goodsDetailNormal.add(GOODS_DETAIL_HISTORYT);
            goodsDetailNormal.add(GOODS_DETAIL_CITYCODE);

            // The JIGU keys are filed under MODULE_YOUNGTH_COMMU, so they live in the youngth
            // community list.
            youngthListNormal.add(JIGU_CONTENT_DETAIL);
            youngthListNormal.add(JIGU_PRAISE_DATE);
            youngthListNormal.add(JIGU_KEY_SHOW_PRAISE_LIMIT);
            youngthListNormal.add(YOUNGTH_COMMU_MENGBAN_SHOW);
            youngthListNormal.add(YOUNGTH_COMMU_REQUEST_POS_KEY);
            youngthListNormal.add(YOUNGTH_COMMU_LOGOUT);
            youngthListNormal.add(YOUNGTH_COMMU_ADS_SHOW);
            youngthListNormal.add(YOUNGTH_ADS_SHOW_IMGE_URL);

            dajvhuiListNormal.add(DJH_VERSION);
            dajvhuiListNormal.add(DJH_VERSION_GIF);
            dajvhuiListNormal.add(DJH_BANKGROUND_IMG);
            dajvhuiListNormal.add(DJH_SECOND_COLUMN_INDEX);
            dajvhuiListNormal.add(DJH_ADVERT_ONE_VERSION_GIF);
            dajvhuiListNormal.add(DJH_ADVERT_TWO_VERSION_GIF);
            dajvhuiListNormal.add(DJH_HEAD_LOGOCOLOR);
            dajvhuiListNormal.add(DJH_SYSTEMTIME);
            dajvhuiListNormal.add(DJH_TODAY_FIRST);
            dajvhuiListNormal.add(DJH_TODAY_TIME_FIRST);
            
            dajvhuiListNormal.add(DJH_B_VERSION);
            dajvhuiListNormal.add(DJH_B_VERSION_GIF);
            dajvhuiListNormal.add(DJH_B_BANKGROUND_IMG);
            dajvhuiListNormal.add(DJH_B_SECOND_COLUMN_INDEX);
            dajvhuiListNormal.add(DJH_B_ADVERT_ONE_VERSION_GIF);
            dajvhuiListNormal.add(DJH_B_ADVERT_TWO_VERSION_GIF);
            dajvhuiListNormal.add(DJH_B_HEAD_LOGOCOLOR);
            dajvhuiListNormal.add(DJH_B_SYSTEMTIME);
            dajvhuiListNormal.add(DJH_B_TODAY_FIRST);
            dajvhuiListNormal.add(DJH_B_TODAY_TIME_FIRST);
            
            homePageNormal.add(HOME_ABTEST);
            homePageNormal.add(HOME_CURRENT_SWITCH_VERSION);
            homePageNormal.add(HOME_SWITCH_CONFIG_VERSION);
            homePageNormal.add(HOME_V6);
            homePageNormal.add(HOME_ABTEST_VERSION);
            homePageNormal.add(HOME_NEW_PERSON_IMG_URL);
            homePageNormal.add(HOME_NEW_PERSON_LINK_URL);
            homePageNormal.add(HOME_NEW_PERSON_SHOW_TIME);
            homePageNormal.add(HOME_PULLDOWN_ANIMATION_URL);
            homePageNormal.add(HOME_PULLDOWN_ANIMATION_TXT);
            
            // HOME_L and HOME_T hold one-letter key strings. They are cleared only by
            // clearNormalData.
            homePageNormal.add(HOME_L);
            homePageNormal.add(HOME_T);
            homePageNormal.add(HOME_PTR_TIME);
            
            homePageNormal.add(HOME_PART_TIME);
            homePageNormal.add(HOME_PULL_TIME);
            homePageNormal.add(HOME_LAST_REFRESH);
            homePageNormal.add(HOME_SERVER_TIME_OFFSET);

            // Push silent-period keys go in the hand rob module's normal list. They are not
            // touched by clearMemberInfoData.
            handRobNormal.add(PUSH_SILENT_START_HOUR);
            handRobNormal.add(PUSH_SILENT_START_MINUTE);
            handRobNormal.add(PUSH_SILENT_END_HOUR);
            handRobNormal.add(PUSH_SILENT_END_MINUTE);
            
            evaluateNormal.add(EVALUATE_VOICE_GUIDE);
            evaluateNormal.add(EVALUATE_VIDEO_GUIDE);
            
            // The member keys here are display and settings state. Login accounts and cookies go
            // in memberInfoSPs instead, so clearNormalData leaves the user signed in as far as
            // this file is concerned.
            memberNormal.add(MEMBER_SHOW_IS_REFLUSH);
            memberNormal.add(MEMBER_SAFECORE_SHOWTIME);
            memberNormal.add(MEMBER_PUSH_MSG_SUB);
            memberNormal.add(MEMBER_CIPHER_ORDER);
            memberNormal.add(MEMBER_MYEBUY_MEMBER_TYPE);
            memberNormal.add(MEMBER_INVITE_FRIEND_BARCODE_URL);
            memberNormal.add(MEMBER_REDUCTION_SHOWTIME);
            memberNormal.add(MEMBER_MYEBUY_PUSH_NOTICED);
            memberNormal.add(MEMBER_OPEN_TEL_BOOK);
            memberNormal.add(MEMBER_SUCURE_URL);
            memberNormal.add(MEMBER_SUCURE_TYPE);
            
            // 一级key分类
            normalSPs.put(MODULE_SEARCH, searchListNormal);
            normalSPs.put(MODULE_HIGOU, higouListNormal);
            normalSPs.put(MODULE_GOODS_DETAIL, goodsDetailNormal);
            normalSPs.put(MODULE_YOUNGTH_COMMU, youngthListNormal);
            normalSPs.put(MODULE_DAJVHUI, dajvhuiListNormal);
            normalSPs.put(MODULE_HOME_PAGE, homePageNormal);
            normalSPs.put(MODULE_HAND_ROB, handRobNormal);
            normalSPs.put(MODULE_EVALUATE, evaluateNormal);
            normalSPs.put(MODULE_MEMBER, memberNormal);
        }
        
        // Holds a single module, MODULE_MEMBER. Calling getSPMapByType with TYPE_MEMBER_INFO
        // therefore yields a one-entry map.
        if (memberInfoSPs == null) {
            memberInfoSPs = new HashMap<String, List<String>>();
            
            // Lists both the original and the "New" variant of each account and cookie key, so
            // clearMemberInfoData removes both sets in one batch.
            List<String> memberInfoList = new ArrayList<String>(); // 会员登录信息
            memberInfoList.add(MEMBER_HAS_ENTER_LOGIN);
            memberInfoList.add(MEMBER_IS_REGISTER_LOGIN);
            memberInfoList.add(MEMBER_REGISTER_ACCOUNT);
            memberInfoList.add(MEMBER_IS_FORGET_PWD_LOGIN);
            memberInfoList.add(MEMBER_LOGON_ACCOUNT);
            memberInfoList.add(MEMBER_LOGON_CUST_NUM);
            memberInfoList.add(MEMBER_LOGON_CUST_LEVEL);
            memberInfoList.add(MEMBER_ID_REM_COOKIE);
            memberInfoList.add(MEMBER_TGC_COOKIE);
            memberInfoList.add(MEMBER_AUTH_ID_COOKIE);
            memberInfoList.add(MEMBER_ID_REM_NEW_COOKIE);
            memberInfoList.add(MEMBER_TGC_NEW_COOKIE);
            memberInfoList.add(MEMBER_AUTHID_NEW_COOKIE);
            memberInfoList.add(MEMBER_LOGON_NEW_ACCOUNT);
            memberInfoList.add(MEMBER_REGISTER_NEW_ACCOUNT);
            memberInfoList.add(MEMBER_ROLLOUTLDC_COOKIE);
            memberInfoList.add(MEMBER_TRADE_MA_COOKIE);
            
            // Only this list is reachable through memberInfoSPs. MEMBER_LAST_LOGON_ACCOUNT is not
            // in it, so that key survives clearMemberInfoData.
            memberInfoSPs.put(MODULE_MEMBER, memberInfoList);
        }
    }
    
}
