/*
 * Singleton that fetches audio catalogue data over HTTP: navigation blocks, program pages, subtype
 * lists, rankings, classifications, topics and program details. Each load method checks
 * connectivity, fills a query map with fixed client parameters and its own arguments, sends it
 * with HttpUtils.get2, and gives the body to AudioResponseParser. The result goes to the matching
 * AudioCallbacks interface, with -1 for offline, -2 for a failed or empty request and -3 for an
 * unreadable detail. init must run first because it stores the Context that every request uses and
 * starts AudioPreference, which caches navigation responses.
 */
package com.mivaro.cloud.audio;

import android.content.Context;

import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.HttpCallback;
import com.mivaro.aiheadset.utils.HttpUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.cloud.audio.bean.AudioDetailInfo;
import com.mivaro.cloud.audio.bean.AudioDetailProgramInfo;
import com.mivaro.cloud.audio.bean.AudioMoreClassificationInfo;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioService {
    /**
     * Set by init; only loadSubTypeList skips its connectivity check while this is null.
     */
    private Context context;

    private AudioService() {
    }

    private static class InstanceHolder {
        private final static AudioService INSTANCE = new AudioService();
    }

    public static AudioService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // loadNavigation reads and writes its cache through AudioPreference, which needs its own
        // Context.
        AudioPreference.getInstance().init(context);
    }

    public void loadNavigation(boolean useCache, AudioCallbacks.NavigationCallback callback) {
        // The offline check comes before the cache read, so cached navigation is never shown while
        // offline.
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        // A cached body is parsed at once, before the request goes out, so the callback can get
        // onNavigationLoaded twice: first from the cache, then from the network.
        if (useCache) {
            String response = AudioPreference.getInstance().getDiscoveryAudio();
            if (response != null) {
                parseNavigation(response, callback);
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", "5006");
        params.put("appplt", "sea");
        params.put("appversion", AppUtils.getAppVersionName(context));
        params.put("version", "1.0");
        HttpUtils.get2(ApiUrls.navigationUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) throws IOException {
                // The raw body is cached before parsing, so even a response that yields no blocks
                // replaces the earlier cache.
                AudioPreference.getInstance().setDiscoveryAudio(response);
                parseNavigation(response, callback);
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    // Reported even when cached data was already delivered through this callback.
                    callback.onError(-2);
                }
            }
        });
    }

    /**
     * Keeps blocks that have a style, a screen type and at least one element, in their original
     * order. Style 4 blocks get element handling with 8; the first one is held back and the rest
     * are listed. Styles 2 and 5 get handling with 6 and, like style 3, are listed unless
     * discarded. Any other style is dropped. For styles [4, 2, 4, 7] the list becomes [2, 4] and
     * the first 4's elements follow.
     */
    private void parseNavigation(String input, AudioCallbacks.NavigationCallback callback) {
        List<AudioNavigationBlock> blocks = AudioResponseParser.getInstance().parseNavigationBlocks(input);
        if (blocks != null && blocks.size() > 0) {
            List<AudioNavigationBlock> list = new ArrayList<>();
            AudioNavigationBlock fourthTypeBlock = null;
            boolean found = false;
            for (AudioNavigationBlock e : blocks) {
                if (e.getFr_style() != null && e.getScreen_type() != null && e.getAudioNavigationElementList() != null
                        && e.getAudioNavigationElementList().size() != 0) {
                    // 第一个样式为4的块单独回调，其余加入列表
                    if (e.getFr_style().equals("4")) {
                        // This runs for every style 4 block, whether it is held back or listed.
                        e.handleAudioNavigationElementList(8);
                        if (!found) {
                            fourthTypeBlock = e;
                            found = true;
                        } else {
                            list.add(e);
                        }
                    } else if (e.getFr_style().equals("2") || e.getFr_style().equals("5")) {
                        if (!e.isDiscard()) {
                            e.handleAudioNavigationElementList(6);
                            list.add(e);
                        }
                    } else if (e.getFr_style().equals("3")) {
                        if (!e.isDiscard()) {
                            list.add(e);
                        }
                    }
                }
            }
            // onNavigationLoaded comes first and can receive an empty list when every block was
            // filtered out.
            if (callback != null) {
                callback.onNavigationLoaded(list);
                if (fourthTypeBlock != null) {
                    callback.onElementsLoaded(fourthTypeBlock.getAudioNavigationElementList());
                }
            }
        } else {
            // A null or empty parse result is treated like a failed request.
            if (callback != null) {
                callback.onError(-2);
            }
        }
    }

    /**
     * Paging values pass through as strings without checks. Any non-null parse result counts as
     * success, even one with no items, unlike the subtype, ranking and topic loads.
     */
    public void loadProgramPageList(String programId, String pageNo, String pageSize, String sort, AudioCallbacks.ProgramPageCallback callback) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("sort", sort);
        params.put("version", "1.0");
        params.put("programId", programId);
        params.put("output", "5006");
        params.put("appplt", "sea");
        params.put("appversion", AppUtils.getAppVersionName(context));
        HttpUtils.get2(ApiUrls.programListUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) throws IOException {
                AudioPageBase<AudioDetailProgramInfo> list = AudioResponseParser.getInstance().parseDetailPrograms(response);
                if (list != null) {
                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-2);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onError(-2);
                }
            }
        });
    }

    public void loadSubTypeList(String programTypeId, String pageNo, String subType, String orderFlag, AudioCallbacks.SubTypeCallback callback) {
        // While the context is null this check is skipped and the request is still sent.
        if (context != null && !NetworkUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", "1.0");
        params.put("programType", programTypeId);
        params.put("appplt", "sea");
        // Subtype, ranking and topic requests all use a fixed page size of 21.
        params.put("pageSize", String.valueOf(21));
        params.put("pageNo", pageNo);
        params.put("output", "5006");
        params.put("appversion", AppUtils.getAppVersionName(context));
        // For either of the two catch-all labels no subType filter is sent, so the whole program
        // type comes back. subType must not be null because equals is called on it.
        if(!subType.equals("全部")&&!subType.equals("热门"))
           params.put("subType", subType);
        // orderFlag is optional; the same value is passed back in onSuccess so the caller can
        // match a page to its ordering.
        if (orderFlag != null) {
            params.put("orderFlag", orderFlag);
        }
        params.put("orderByType", "0");
        params.put("format", "json");
        HttpUtils.get2(ApiUrls.subTypeListUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) throws IOException {
                AudioPageBase<AudioMoreInfo> list = AudioResponseParser.getInstance().parseMoreInfoPageAlias(response);
                // A page with no items is reported as -2, so paging past the last page arrives as
                // an error.
                if (list != null && list.getList() != null && list.getList().size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(list, orderFlag);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-2);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onError(-2);
                }
            }
        });
    }

    /**
     * Same flow as loadSubTypeList, but with a ranking id, its own parser and no ordering
     * parameters.
     */
    public void loadRankingList(String pageNo, String rankingListId, AudioCallbacks.MoreInfoCallback callback) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", "1.0");
        params.put("appplt", "sea");
        params.put("pageSize", String.valueOf(21));
        params.put("pageNo", pageNo);
        params.put("output", "5006");
        params.put("appversion", AppUtils.getAppVersionName(context));
        params.put("rankingListId", rankingListId);
        params.put("format", "json");
        HttpUtils.get2(ApiUrls.rankingListUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) throws IOException {
                // The ranking endpoint uses its own parser, separate from the topic and subtype
                // parsers.
                AudioPageBase<AudioMoreInfo> list = AudioResponseParser.getInstance().parseRankingPage(response);
                if (list != null && list.getList() != null && list.getList().size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-2);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onError(-2);
                }
            }
        });
    }

    /**
     * No paging here; the body goes to parseClassification, which decides between success and
     * error.
     */
    public void loadClassification(String programTypeId, AudioCallbacks.ClassificationCallback callback) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", "1.0");
        params.put("appplt", "sea");
        params.put("programTypeId", programTypeId);
        params.put("output", "5006");
        params.put("appversion", AppUtils.getAppVersionName(context));
        HttpUtils.get2(ApiUrls.classificationUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) throws IOException {
                parseClassification(response, callback);
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onError(-2);
                }
            }
        });
    }

    /**
     * Success needs at least one title or at least one sort item; e.g. no titles and three sort
     * items still goes to onSuccess, while both empty gives -2.
     */
    private void parseClassification(String input, AudioCallbacks.ClassificationCallback callback) {
        AudioMoreClassificationInfo info = AudioResponseParser.getInstance().parseMoreClassification(input);
        if (info != null && ((info.getItemTitleList() != null && info.getItemTitleList().size() > 0) ||
                (info.getItemSortList() != null && info.getItemSortList().size() > 0))) {
            if (callback != null) {
                callback.onSuccess(info);
            }
        } else {
            if (callback != null) {
                callback.onError(-2);
            }
        }
    }

    /**
     * This endpoint takes its page number under "page" rather than "pageNo".
     */
    public void loadTopicList(String page, String topicId, AudioCallbacks.TopicCallback callback) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", "1.0");
        params.put("pageSize", String.valueOf(21));
        params.put("page", page);
        params.put("output", "5006");
        params.put("appplt", "sea");
        params.put("appversion", AppUtils.getAppVersionName(context));
        params.put("topicId", topicId);
        params.put("format", "json");
        HttpUtils.get2(ApiUrls.topicListUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) throws IOException {
                AudioPageBase<AudioMoreInfo> list = AudioResponseParser.getInstance().parseMoreInfoPage(response);
                if (list != null && list.getList() != null && list.getList().size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-2);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onError(-2);
                }
            }
        });
    }

    /**
     * Fetches one program's detail; a body that parses to null gives -3, which tells a bad
     * response apart from a transport failure (-2).
     */
    public void loadProgramDetail(String programId, AudioCallbacks.DetailCallback callback) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", "1.0");
        params.put("programId", programId);
        params.put("output", "5006");
        params.put("version", "1.0");
        params.put("appplt", "sea");
        params.put("appversion", AppUtils.getAppVersionName(context));
        params.put("format", "json");
        HttpUtils.get2(ApiUrls.programDetailUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) throws IOException {
                AudioDetailInfo detail = AudioResponseParser.getInstance().parseDetailInfo(response);
                if (detail != null) {
                    if (callback != null) {
                        callback.onSuccess(detail);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-3);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onError(-2);
                }
            }
        });
    }
}
