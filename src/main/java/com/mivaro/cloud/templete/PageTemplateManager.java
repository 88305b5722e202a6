/*
 * Loads page layouts, module data, resource details and per-user module lists as JSON and turns
 * them into a tree of modules, group elements, single elements and attributes. A page template
 * comes from the HeadsetPrefs cache when one exists, else from a bundled asset, else from the
 * network. A successful network load writes its "data" object back to that cache, so later loads
 * take the cache path. Every load and update needs the context set through setContext on the
 * shared instance first. Network calls report the server's code and message, or the network error,
 * through the callback.
 */
package com.mivaro.cloud.templete;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.net.PostApiTask;
import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.FileUtils2;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageTemplateManager {
    public interface TemplateCallback {
        void onSuccess(PageTemplate template);

        void onFailure(int errorCode, String error);
    }

    public interface ModuleCallback {
        void onSuccess(Module module);

        void onFailure(int errorCode, String error);
    }

    public interface ResDetailCallback {
        void onSuccess(ResourceDetail detail);

        void onFailure(int errorCode, String error);
    }

    public interface ElementListCallback {
        void onSuccess(List<BaseElement> items);

        void onFailure(int errorCode, String error);
    }

    public interface UpdateCallback {
        void onSuccess(int version);

        void onFailure(int errorCode, String error);
    }

    /**
     * Selects which cache key, asset file, URL and debug file name a call uses; only MAIN_PAGE has
     * an asset file.
     */
    public enum Page {
        MAIN_PAGE,
        MUSIC_TAB,
    }

    /**
     * Holds the application context from setContext; it is null until that call.
     */
    private Context context;

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * creates the instance exactly once.
     */
    private static class SingletonHolder {
        static PageTemplateManager instance = new PageTemplateManager();
    }

    private PageTemplateManager() {
    }

    public static PageTemplateManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setContext(Context context) {
        // Calls getApplicationContext on the argument, so a null context throws here.
        this.context = context.getApplicationContext();
    }

    /**
     * Tries the cache first and the bundled asset otherwise; a MUSIC_TAB page without cache goes
     * straight on to the network. The callback must not be null, as the cache and asset paths call
     * it without a check.
     */
    public void loadPageTemplate(Page page, TemplateCallback callback) {
        LogUtils.debug("Load local page template of " + page);
        if (hasCache(page)) {
            loadCachedTemplate(page, callback);
        } else {
            loadAssetTemplate(page, callback);
        }
    }

    /**
     * 是否有缓存数据模板数据
     */
    public boolean hasCache(Page page) {
        String templateContent = null;
        switch (page) {
            case MAIN_PAGE:
                templateContent = HeadsetPrefs.getMainPageTemplate(context);
                break;
            case MUSIC_TAB:
                templateContent = HeadsetPrefs.getMusicTabTemplate(context);
                break;
        }
        // Null and empty stored text both count as no cache.
        return !TextUtils.isEmpty(templateContent);
    }

    /**
     * 加载本地默认资源
     */
    public void loadAssetTemplate(Page page, TemplateCallback callback) {
        LogUtils.debug("Load page template of " + page + " from asset");
        // Only MAIN_PAGE has a bundled file; for MUSIC_TAB the content stays null and the network
        // loader is used instead.
        String templateContent = null;
        switch (page) {
            case MAIN_PAGE:
                templateContent = FileUtils2.readAssetFile(context, "main_page_template.json");
                break;
        }

        if (!TextUtils.isEmpty(templateContent)) {
            try {
                JSONObject objPageTemplate = new JSONObject(templateContent);
                PageTemplate pageTemplate = parsePageTemplate(objPageTemplate);
                if (pageTemplate != null) {
                    pageTemplate.setDataFrom(PageTemplate.DataFrom.ASSETS);
                }
                // The result is delivered at once, on the caller's thread.
                callback.onSuccess(pageTemplate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An empty or missing asset hands the request on to the network loader with the same
            // callback.
            loadNetworkTemplate(page, callback);
        }
    }

    /**
     * 加载末版本模板数据
     */
    public void loadCachedTemplate(Page page, TemplateCallback callback) {
        String templateContent = null;
        switch (page) {
            case MAIN_PAGE:
                templateContent = HeadsetPrefs.getMainPageTemplate(context);
                break;
            case MUSIC_TAB:
                templateContent = HeadsetPrefs.getMusicTabTemplate(context);
                break;
        }

        if (!TextUtils.isEmpty(templateContent)) {
            LogUtils.debug("Load page template of " + page + " from cache");
            try {
                JSONObject objPageTemplate = new JSONObject(templateContent);
                PageTemplate pageTemplate = parsePageTemplate(objPageTemplate);
                if (pageTemplate != null) {
                    pageTemplate.setDataFrom(PageTemplate.DataFrom.CACHE);
                }
                callback.onSuccess(pageTemplate);
                // Returning here leaves the failure call below for an empty cache or stored text
                // that fails to parse.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached with no stored text or text that is not valid JSON; the error code is always 0
        // here.
        callback.onFailure(0, "No have cache");
    }

    /**
     * 加载网络页面模板
     */
    public void loadNetworkTemplate(Page page, TemplateCallback callback) {
        LogUtils.debug("Load page template of " + page + " from network");

        String url = null;
        switch (page) {
            case MAIN_PAGE:
                url = ApiUrls.indexPageDataUrl;
                break;
            case MUSIC_TAB:
                url = ApiUrls.musicPageDataUrl;
                break;
        }

        // Both enum values map to a URL constant; if it is empty, the method returns without a
        // request.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A GET with a 3000 ms timeout; the listener handles both the parsed response and network
        // errors.
        PostApiTask task = new PostApiTask(context, url);
        task.setMethod("get")
                .setTimeoutMs(3000)
                .setListener(new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // In debug mode the whole response is logged and saved, indented by 4
                            // spaces, to a JSON file named per page; the write runs on a new
                            // thread so the callback is not held up.
                            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                                LogUtils.debug("Template result of " + page + " is " + jsonObject);
                                final String templateJsonTxt = jsonObject.toString(4);

                                String name = null;
                                switch (page) {
                                    case MAIN_PAGE:
                                        name = "main_page_template.json";
                                        break;
                                    case MUSIC_TAB:
                                        name = "music_tab_template.json";
                                        break;
                                }

                                if (!TextUtils.isEmpty(name)) {
                                    // A final copy is needed because name is assigned more than
                                    // once and a lambda may only capture effectively final
                                    // variables.
                                    final String fileName = name;
                                    new Thread(() -> writeTemplateFile(templateJsonTxt, fileName)).start();
                                }
                            }

                            // Only a response with success true is parsed; a missing "data" object
                            // or any required field throws JSONException and ends in onFailure
                            // below.
                            if (jsonObject.optBoolean("success")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                PageTemplate pageTemplate = parsePageTemplate(data);
                                if (pageTemplate != null) {
                                    pageTemplate.setDataFrom(PageTemplate.DataFrom.NETWORK);
                                }
                                // The raw data text becomes the page's cache, so the next
                                // loadPageTemplate reads it and tags the result CACHE.
                                switch (page) {
                                    case MAIN_PAGE:
                                        HeadsetPrefs.setMainPageTemplate(context, data.toString());
                                        break;
                                    case MUSIC_TAB:
                                        HeadsetPrefs.setMusicTabTemplate(context, data.toString());
                                        break;
                                }
                                if (callback != null) {
                                    callback.onSuccess(pageTemplate);
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached on success false or a parse error; a missing code gives 0 and a
                        // missing msg an empty string.
                        if (callback != null) {
                            callback.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"));
                        }
                    }

                    private void writeTemplateFile(String jsonData, String fileName) {
                        FileUtils2.writeJsonFile(context, jsonData, fileName);
                    }

                    @Override
                    public void onError(SuningNetError suningNetError) {
                        LogUtils.warn("Failed loading template of " + page + ", " + suningNetError.getMessage());
                        if (callback != null) {
                            // The network error's type is passed on as the error code.
                            callback.onFailure(suningNetError.errorType, suningNetError.getMessage());
                        }
                    }
                })
                .send();
    }

    /**
     * Fetches one module by id as a GET with moduleId in the query; the module is read from
     * data.content.
     */
    public void loadModuleData(int id, ModuleCallback callback) {
        LogUtils.debug("Load module data of moduleId: " + id);
        String url = ApiUrls.moduleDataUrl;
        HashMap<String, String> params = new HashMap<>(1);
        params.put("moduleId", Integer.toString(id));
        PostApiTask task = new PostApiTask(context, url);
        task.setTimeoutMs(3000)
                .setMethod("get")
                .setParams(params)
                .setListener(new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                            LogUtils.debug("module data is " + jsonObject);
                        }
                        if (jsonObject.optBoolean("success")) {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject jsonModule = data.getJSONObject("content");
                                Module pageTemplate = parseModule(jsonModule);
                                if (callback != null) {
                                    callback.onSuccess(pageTemplate);
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onError(SuningNetError suningNetError) {
                        LogUtils.warn("Failed loading module data, " + suningNetError.getMessage());
                        if (callback != null) {
                            callback.onFailure(suningNetError.errorType, suningNetError.getMessage());
                        }
                    }
                })
                .send();
    }

    /**
     * 获取随机技能组数据
     *
     * @param callback 回调函数
     */
    public void loadRandomModuleData(ModuleCallback callback) {
        LogUtils.debug("Load random skill data");
        // Same flow as loadModuleData, but with no parameters.
        String url = ApiUrls.nextSkillGroupUrl;
        HashMap<String, String> params = new HashMap<>(1);
        PostApiTask task = new PostApiTask(context, url);
        task.setTimeoutMs(3000)
                .setMethod("get")
                .setParams(params)
                .setListener(new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                            LogUtils.debug("Random module data is " + jsonObject);
                        }
                        if (jsonObject.optBoolean("success")) {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Unlike loadModuleData, the module is parsed straight from
                                // "data", with no "content" level.
                                Module pageTemplate = parseModule(data);
                                if (callback != null) {
                                    callback.onSuccess(pageTemplate);
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onError(SuningNetError suningNetError) {
                        LogUtils.warn("Failed loading random module data, " + suningNetError.getMessage());
                        if (callback != null) {
                            callback.onFailure(suningNetError.errorType, suningNetError.getMessage());
                        }
                    }
                })
                .send();
    }

    public void loadResDetail(int id, ResDetailCallback callback) {
        LogUtils.debug("Load detail data of resId: " + id);
        String url = ApiUrls.resDataUrl;
        // Sends groupRes 0 and the resource id; the LinkedHashMap keeps that parameter order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("groupRes", "0");
        params.put("resId", String.valueOf(id));
        PostApiTask task = new PostApiTask(context, url);
        task.setTimeoutMs(3000)
                .setMethod("get")
                .setParams(params)
                .setListener(new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                            LogUtils.debug("Res detail data is " + jsonObject);
                        }
                        if (jsonObject.optBoolean("success")) {
                            try {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The detail sits in data.content; parseResDetail lists the string
                                // fields it requires.
                                JSONObject jsonRes = data.getJSONObject("content");
                                ResourceDetail resDetail = parseResDetail(jsonRes);
                                if (callback != null) {
                                    callback.onSuccess(resDetail);
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onError(SuningNetError suningNetError) {
                        LogUtils.warn("Failed loading res detail data, " + suningNetError.getMessage());
                        if (callback != null) {
                            callback.onFailure(suningNetError.errorType, suningNetError.getMessage());
                        }
                    }
                })
                .send();
    }

    public void loadUserModules(int id, ElementListCallback callback) {
        LogUtils.debug("Load user module data of moduleId: " + id);
        String url = ApiUrls.userModuleDataUrl;
        HashMap<String, String> params = new HashMap<>(1);
        params.put("moduleId", Integer.toString(id));

        PostApiTask task = new PostApiTask(context, url);
        task.setTimeoutMs(3000)
                .setMethod("get")
                .setParams(params)
                .setListener(new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                            LogUtils.debug("User module data is " + jsonObject);
                        }
                        if (jsonObject.optBoolean("success")) {
                            try {
                                // Here "data" is an array of elements rather than an object.
                                JSONArray data = jsonObject.getJSONArray("data");
                                List<BaseElement> elements = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonResItem = data.getJSONObject(i);
                                    BaseElement baseElement;
                                    // Entries with groupRes 1 become groups, every other value or
                                    // a missing flag a single element.
                                    if (jsonResItem.optInt("groupRes") == 1) {
                                        baseElement = parseGroup(jsonResItem);
                                    } else {
                                        baseElement = parseSingleElement(jsonResItem);
                                    }
                                    if (baseElement != null) {
                                        elements.add(baseElement);
                                    }
                                }
                                // Sorted ascending by sort key; equal keys keep response order, as
                                // Collections.sort is stable.
                                Collections.sort(elements);
                                if (callback != null) {
                                    callback.onSuccess(elements);
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onError(SuningNetError suningNetError) {
                        LogUtils.warn("Failed loading user module data, " + suningNetError.getMessage());
                        if (callback != null) {
                            callback.onFailure(suningNetError.errorType, suningNetError.getMessage());
                        }
                    }
                })
                .send();
    }

    /**
     * Sends one POST for a module: the body maps ADD, UPDATE and DEL to lists, and moduleId goes
     * in the query. All three lists must be non-null, since each is iterated directly; pass empty
     * lists for no change of that kind.
     */
    public void updateUserModules(int id, List<BaseElement> addItems, List<BaseElement> delItems, List<BaseElement> updateItems, UpdateCallback callback) {
        LogUtils.debug("Update user module data of moduleId: " + id);
        String url = ApiUrls.setUserModuleDataUrl;

        List<Map<String, Object>> addList = new ArrayList<>();
        List<Map<String, Object>> updateList = new ArrayList<>();
        List<Integer> delList = new ArrayList<>();

        // Added entries carry no element id, only the resource id, group flag and sort key.
        for (BaseElement ele : addItems) {
            Map<String, Object> map = new HashMap<>();
            map.put("resId", ele.getResId());
            // The group flag is 1 for a GroupElement and 0 for any other element.
            map.put("groupRes", ele instanceof GroupElement ? 1 : 0);
            map.put("sort", ele.getSort());
            addList.add(map);
        }
        for (BaseElement ele : updateItems) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", ele.getId());
            map.put("sort", ele.getSort());
            map.put("groupRes", ele instanceof GroupElement ? 1 : 0);
            map.put("resId", ele.getResId());
            updateList.add(map);
        }
        // Deletions are sent as element ids only.
        for (BaseElement ele : delItems) {
            delList.add(ele.getId());
        }

        Map<String, Object> body = new HashMap<>();
        body.put("ADD", addList);
        body.put("UPDATE", updateList);
        body.put("DEL", delList);

        HashMap<String, String> params = new HashMap<>(1);
        params.put("moduleId", Integer.toString(id));

        PostApiTask task = new PostApiTask(context, url);
        task.setTimeoutMs(3000)
                .setMethod("post")
                .setBody(body)
                .setParams(params)
                .setListener(new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                            LogUtils.debug("Update user module data result: " + jsonObject);
                        }
                        if (jsonObject.optBoolean("success")) {
                            try {
                                // The response "data" must be a number, passed on as the new
                                // version; otherwise getInt throws and onFailure follows.
                                int deviceVersion = jsonObject.getInt("data");
                                if (callback != null) {
                                    callback.onSuccess(deviceVersion);
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onError(SuningNetError suningNetError) {
                        LogUtils.warn("Failed update module tag data, " + suningNetError.getMessage());
                        if (callback != null) {
                            callback.onFailure(suningNetError.errorType, suningNetError.getMessage());
                        }
                    }
                })
                .send();

    }

    // 分别解析各个数据类型
    private PageTemplate parsePageTemplate(JSONObject jsonPageTemplate) throws JSONException {
        PageTemplate pageTemplate = new PageTemplate();

        // A missing updateTime gives 0, while a missing "content" array throws.
        long updateTime = jsonPageTemplate.optLong("updateTime");
        pageTemplate.setTimestamp(updateTime);

        JSONArray jsonModules = jsonPageTemplate.getJSONArray("content");
        List<Module> modules = new ArrayList<>();
        for (int i = 0; i < jsonModules.length(); i++) {
            JSONObject jsonModule = jsonModules.getJSONObject(i);
            Module module = parseModule(jsonModule);
            if (module != null) {
                modules.add(module);
            }
        }
        // Modules are ordered by moduleSort, which is -1 when absent, so modules without it come
        // first.
        Collections.sort(modules);

        pageTemplate.setModules(modules);
        return pageTemplate;
    }

    private Module parseModule(JSONObject jsonModule) throws JSONException {
        Module module = new Module();

        // The module id is kept as its position, -1 when missing; title and subTitle are required
        // and throw JSONException when absent.
        module.setPosition(jsonModule.optInt("moduleId", -1));
        module.setTitle(jsonModule.getString("title"));
        module.setSubtitle(jsonModule.getString("subTitle"));
        module.setSort(jsonModule.optInt("moduleSort", -1));

        Module.Style style = Module.Style.getById(jsonModule.optInt("moduleStyleId", -1));
        module.setStyle(style);

        int haveMore = jsonModule.optInt("haveMore");
        if (haveMore == 1) {
            Module.ModuleLink moreLink = new Module.ModuleLink();
            moreLink.setLabel(jsonModule.getString("moreText"));
            moreLink.setTarget(jsonModule.getString("moreParam"));
            // The more link count falls back to the module's own id when moreModuleId is missing
            // or not positive: with no moreModuleId and moduleId 12, the count is 12.
            int count = jsonModule.optInt("moreModuleId", 0);
            if (count <= 0) {
                count = module.getPosition();
            }
            moreLink.setCount(count);
            module.setMoreAction(moreLink);
        }

        // The "res" array is required; each entry is parsed as a group or single element by its
        // groupRes flag.
        JSONArray jsonItems = jsonModule.getJSONArray("res");
        List<BaseElement> elements = new ArrayList<>();
        for (int j = 0; j < jsonItems.length(); j++) {
            JSONObject jsonRes = jsonItems.getJSONObject(j);
            BaseElement baseElement;
            if (jsonRes.optInt("groupRes") == 1) {
                baseElement = parseGroup(jsonRes);
            } else {
                baseElement = parseSingleElement(jsonRes);
            }
            if (baseElement != null) {
                elements.add(baseElement);
            }
        }
        Collections.sort(elements);
        module.setItems(elements);
        return module;
    }

    private GroupElement parseGroup(JSONObject jsonGroup) throws JSONException {
        GroupElement group = new GroupElement();
        // The id comes from groupId and resId defaults to it; when groupId is missing, the id is
        // then taken from resId. For example, no groupId and resId 42 gives id -1, resId 42, then
        // id 42; with both missing, both stay -1.
        group.setId(jsonGroup.optInt("groupId", -1));
        group.setTitle(jsonGroup.getString("groupTitle"));
        group.setSubtitle(jsonGroup.getString("groupSubtitle"));
        group.setSort(jsonGroup.optInt("recommendSort", -1));
        group.setResId(jsonGroup.optInt("resId", group.getId()));
        // onlineState defaults to 1, so an absent value means online; any other value means
        // offline.
        group.setOnline(jsonGroup.optInt("onlineState", 1) == 1);
        if (group.getId() < 0) {
            group.setId(group.getResId());
        }

        // Nested entries with groupRes 1 recurse into parseGroup, so groups nest as deep as the
        // JSON does.
        JSONArray jsonResArr = jsonGroup.getJSONArray("res");
        List<BaseElement> eles = new ArrayList<>();
        for (int i = 0; i < jsonResArr.length(); i++) {
            JSONObject jsonRes = jsonResArr.getJSONObject(i);
            BaseElement ele;
            if (jsonRes.optInt("groupRes") == 1) {
                ele = parseGroup(jsonRes);
            } else {
                ele = parseSingleElement(jsonRes);
            }
            if (ele != null) {
                eles.add(ele);
            }
        }
        Collections.sort(eles);
        group.setElements(eles);
        return group;
    }

    private SingleElement parseSingleElement(JSONObject jsonRes) throws JSONException {
        SingleElement ele = new SingleElement();

        // Same fallback as for groups, but from the "id" key: a missing id takes the resource id.
        ele.setId(jsonRes.optInt("id", -1));
        ele.setResId(jsonRes.optInt("resId", ele.getId()));
        if (ele.getId() < 0) {
            ele.setId(ele.getResId());
        }

        ele.setTitle(jsonRes.getString("resTitle"));
        ele.setIcon(jsonRes.getString("icon"));
        ele.setBgImg(jsonRes.optString("bgImg"));
        ele.setOnline(jsonRes.optInt("onlineState", 1) == 1);
        // The sort key is set only when the key is present; otherwise it stays 0, while modules,
        // groups and attributes default to -1.
        if (jsonRes.has("sort")) {
            ele.setSort(jsonRes.optInt("sort", -1));
        }

        int actId = jsonRes.optInt("actId", -1);
        // actId indexes CmdType by position: 2 gives H5, while a missing value (-1) or 7 gives
        // UNKNOWN.
        if (actId >= 0 && actId < SingleElement.CmdType.values().length) {
            ele.setCmdType(SingleElement.CmdType.values()[actId]);
        } else {
            ele.setCmdType(SingleElement.CmdType.UNKNOWN);
        }
        ele.setActCmd(jsonRes.optString("actCmd"));
        ele.setActParam(jsonRes.optString("actParam"));
        ele.setActExtParam(jsonRes.optString("actExtParam"));

        // The attribute array is optional; without it the element's attribute list stays null
        // rather than empty.
        JSONArray jsonAttrs = jsonRes.optJSONArray("attribute");
        if (jsonAttrs != null) {
            List<ElementAttribute> attrs = new ArrayList<>();
            for (int j = 0; j < jsonAttrs.length(); j++) {
                JSONObject jsonAttr = jsonAttrs.getJSONObject(j);
                ElementAttribute attr = parseAttribute(jsonAttr);
                if (attr != null) {
                    attrs.add(attr);
                }
            }
            Collections.sort(attrs);
            ele.setAttributes(attrs);
        }
        return ele;
    }

    private ElementAttribute parseAttribute(JSONObject jsonAttr) throws JSONException {
        ElementAttribute attr = new ElementAttribute();
        // Only attrTitle is required; value and extension default to empty strings, id and sort to
        // -1.
        attr.setAttrId(jsonAttr.optInt("attrId", -1));
        attr.setAttrTitle(jsonAttr.getString("attrTitle"));
        attr.setAttrValue(jsonAttr.optString("attrValue"));
        attr.setAttrExt(jsonAttr.optString("attrExt"));
        attr.setSort(jsonAttr.optInt("attrSort", -1));
        return attr;
    }

    private ResourceDetail parseResDetail(JSONObject objDetail) throws JSONException {
        ResourceDetail detail = new ResourceDetail();
        detail.setId(objDetail.optInt("id", -1));
        detail.setResId(objDetail.optInt("resId", detail.getId()));
        if (detail.getId() < 0) {
            detail.setId(detail.getResId());
        }

        // Unlike a single element, a detail requires bgImg, description and tips as well as
        // resTitle and icon; any missing one throws and the load fails.
        detail.setTitle(objDetail.getString("resTitle"));
        detail.setIcon(objDetail.getString("icon"));
        detail.setBgImg(objDetail.getString("bgImg"));
        detail.setDescription(objDetail.getString("description"));
        detail.setTips(objDetail.getString("tips"));

        JSONArray jsonAttrs = objDetail.optJSONArray("attribute");
        if (jsonAttrs != null) {
            List<ElementAttribute> attrs = new ArrayList<>();
            for (int i = 0; i < jsonAttrs.length(); i++) {
                JSONObject jsonAttr = jsonAttrs.getJSONObject(i);
                ElementAttribute attr = parseAttribute(jsonAttr);
                if (attr != null) {
                    attrs.add(attr);
                }
            }
            Collections.sort(attrs);
            detail.setAttributes(attrs);
        }

        return detail;
    }
}
