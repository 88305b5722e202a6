/*
 * Sends keyword program searches over HTTP and hands a parsed result page to a caller-supplied
 * callback, through one lazily created shared instance. search builds the query parameters,
 * including the app version read from the stored Context, so setContext is expected before the
 * first search. The response body goes through parseSearchResult. Its null result, for an empty,
 * refused or malformed response, is passed on to onSuccess as it is, while transport failures go
 * to onFailure.
 */
package com.mivaro.cloud.audio;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.HttpCallback;
import com.mivaro.aiheadset.utils.HttpUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.audio.bean.SearchResultInfo;
import com.mivaro.cloud.audio.bean.SearchResultList;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioSearchClient {
    /**
     * Shared by every user of the singleton, and the last setContext call wins.
     */
    private Context context;


    public static AudioSearchClient getInstance() {
        return InstanceHolder.INSTANCE;
    }
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * page and size are sent as decimal strings, so page 2 and size 20 become "2" and "20", and kw
     * is passed to HttpUtils unchanged. The callback's onSuccess may receive null when parsing
     * fails.
     */
    public void search(String kw, int page, int size, final SearchCallback callback) {
        Map<String, String> queryStrings = new HashMap<String, String>();
        queryStrings.put("appplt", "sapp");
        queryStrings.put("appid", "APP_ID_PLACEHOLDER");
        queryStrings.put("appversion", AppUtils.getAppVersionName(context));
        queryStrings.put("type", "program");
        queryStrings.put("format", "json");
        queryStrings.put("page",String.valueOf(page));
        queryStrings.put("size",String.valueOf(size));
        queryStrings.put("kw",kw);
        HttpUtils.get2(ApiUrls.searchUrl, queryStrings,new HttpCallback() {

            @Override
            public void onSuccess(String str) throws IOException {
                LogUtils.debug("search response："+str);
                SearchResultList list = parseSearchResult(str);
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Maps data.page_num, page_size, total_page and total_count onto the result and adds one
     * SearchResultInfo per data.items entry. Only JSONException is caught. An item missing title,
     * description, img, id or source_name discards the whole page and returns null.
     */
    private SearchResultList parseSearchResult(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }

        try {
            SearchResultList searchResultList = new SearchResultList();

            JSONObject json = new JSONObject(str);
            boolean success = json.getBoolean("success");
            JSONObject data = json.getJSONObject("data");
            if(!success || data == null){
                return null;
            }else{
                searchResultList.setCurrentPage(data.getInt("page_num"));
                searchResultList.setCurrentPageCount(data.getInt("page_size"));
                searchResultList.setTotalPage(data.getInt("total_page"));
                searchResultList.setTotalCount(data.getInt("total_count"));

                JSONArray items = data.getJSONArray("items");

                // An empty items array yields a result with only the paging counters set.
                for(int i=0;i<items.length();i++){
                    JSONObject item = items.getJSONObject(i);
                    SearchResultInfo searchResultInfo = new SearchResultInfo();
                    searchResultInfo.setTitle(item.getString("title"));
                    searchResultInfo.setDescription(item.getString("description"));
                    searchResultInfo.setImageUrl(item.getString("img"));
                    // id is read as a string, and getString turns a numeric id such as 42 into
                    // "42".
                    searchResultInfo.setId(item.getString("id"));
                    searchResultInfo.setSourceName(item.getString("source_name"));

                    searchResultList.add(searchResultInfo);
                }

            }



            return searchResultList;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    public interface SearchCallback {
        void onSuccess(SearchResultList searchResultList);
        void onFailure(IOException e);
    }

    /**
     * Created on the first getInstance call, when this holder class is initialised.
     */
    private static class InstanceHolder {
        static AudioSearchClient INSTANCE = new AudioSearchClient();
    }

}
