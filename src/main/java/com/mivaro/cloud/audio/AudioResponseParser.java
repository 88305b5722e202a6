/*
 * Turns JSON response strings from the audio channel, program list, detail, classification and
 * ranking endpoints into bean objects, through one lazily created shared instance. Every public
 * parse method follows the same path: reject an empty string, build a JSONObject, require a true
 * top-level "success" flag, then read fields from its "data" object. Required fields use org.json
 * getters, which throw JSONException when a key is absent. The outer catch turns that into a null
 * result, so callers get null both for a refused response and for malformed JSON. Optional fields
 * sit in their own empty catch blocks, so a missing one leaves the bean's default value. The class
 * keeps no state between calls.
 */
package com.mivaro.cloud.audio;

import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.audio.bean.AudioDetailInfo;
import com.mivaro.cloud.audio.bean.AudioDetailProgramInfo;
import com.mivaro.cloud.audio.bean.AudioLinkPackageInfo;
import com.mivaro.cloud.audio.bean.AudioMoreClassificationInfo;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 解析频道页和更多节目页API返回的数据，解析完成后返回对象的列表 
 */ 
public class AudioResponseParser {

    /**
     * Private, so the only instance is the one held by InstanceHolder.
     */
    private AudioResponseParser() {
    }
    /**
     * The holder class is initialised on the first call, which creates the instance lazily and
     * once, under the JVM's class initialization rules.
     */
    public static AudioResponseParser getInstance() {
        return InstanceHolder.INSTANCE;
    }
    private static class InstanceHolder {
        private static final AudioResponseParser INSTANCE = new AudioResponseParser();
    }

    /**
     * Builds one AudioNavigationBlock per entry of
     * data.list_navigation_page[0].list_navigation_screen. Each block carries the screen's labels,
     * an optional screen-level link package and a list of elements taken from its blocks. Returns
     * null for empty input, for success false, or for any error outside the inner catches. Returns
     * an empty list when the screen array is empty.
     */
    public List<AudioNavigationBlock> parseNavigationBlocks(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            // getBoolean throws if the key is missing, and the negation below auto-unboxes the
            // Boolean.
            Boolean success = jsonObject.getBoolean("success");
            if(!success){
                return null;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray list_navigation_pageArray = data.getJSONArray("list_navigation_page");
            // Only the first navigation page is read. An empty page array throws here, and the
            // whole parse returns null.
            JSONObject list_navigation_page = list_navigation_pageArray.getJSONObject(0);
            JSONArray list_navigation_screen = list_navigation_page.getJSONArray("list_navigation_screen");
            List<AudioNavigationBlock> list = new ArrayList<>();
            if(list_navigation_screen != null && list_navigation_screen.length() >0){
                for(int i=0;i< list_navigation_screen.length();i++){
                    AudioNavigationBlock audioNavigationBlock = new AudioNavigationBlock();
                    JSONObject list_navigation_screen_jn = list_navigation_screen.getJSONObject(i);
                    // These six keys are required. A missing one throws and aborts the whole list,
                    // not just this screen.
                    String action_type = list_navigation_screen_jn.getString("action_type");
                    audioNavigationBlock.setAction_type(action_type);
                    String fr_style = list_navigation_screen_jn.getString("fr_style");
                    audioNavigationBlock.setFr_style(fr_style);
                    String screen_type = list_navigation_screen_jn.getString("screen_type");
                    audioNavigationBlock.setScreen_type(screen_type);
                    String subtitle = list_navigation_screen_jn.getString("subtitle");
                    audioNavigationBlock.setSubtitle(subtitle);
                    int is_resource_relative = list_navigation_screen_jn.getInt("is_resource_relative");
                    audioNavigationBlock.setIs_resource_relative(is_resource_relative);
                    String screen_name = list_navigation_screen_jn.getString("screen_name");
                    audioNavigationBlock.setScreen_name(screen_name);


                    // Fetching linkPackage is outside the inner try, so a screen without that key
                    // aborts the whole parse. Failures after this point only drop this screen's
                    // link package.
                    JSONObject linkPackage = list_navigation_screen_jn.getJSONObject("linkPackage");
                    if(linkPackage != null){
                        try {
                            AudioLinkPackageInfo info = new AudioLinkPackageInfo();
                            String linkPackage_action_type = linkPackage.getString("action_type");
                            if (linkPackage_action_type != null) {
                                // is_uri and action_uri succeed or fail together. If is_uri is
                                // missing, the throw skips the action_uri read as well, and both
                                // keep their defaults.
                                try {
                                    boolean is_uri = linkPackage.getBoolean("is_uri");
                                    info.setIs_uri(is_uri);
                                    String action_uri = linkPackage.getString("action_uri");
                                    info.setAction_uri(action_uri);
                                } catch (Exception e) {
                                }
                                info.setAction_type(linkPackage_action_type);
                                JSONObject linkPackage_action_para = linkPackage.getJSONObject("action_para");
                                // Screen links recognise only types 3, 4 and 5. For example,
                                // action_type "4" with action_para {"rankingListId":"12"} stores
                                // rankingListId "12". Any other type keeps only the type and the
                                // optional uri fields.
                                if (linkPackage_action_para != null) {
                                    //专题
                                    if (linkPackage_action_type.equals("3")) {
                                        String topicId = linkPackage_action_para.getString("topicId");
                                        info.setTopicId(topicId);

                                    } else if (linkPackage_action_type.equals("4")) {
                                        String rankingListId = linkPackage_action_para.getString("rankingListId");
                                        info.setRankingListId(rankingListId);

                                    } else if (linkPackage_action_type.equals("5")) {
                                        String programType = linkPackage_action_para.getString("programType");
                                        info.setProgramType(programType);
                                    }
                                }
                            }

                            // Reached only if nothing above threw. A missing action_para, for
                            // instance, throws into the surrounding catch, so the block ends up
                            // with no link package at all.
                            audioNavigationBlock.setAudioLinkPackage(info);
                        } catch (Exception e) {
                        }
                    }


                    // This read is outside any inner try, so a screen without
                    // list_navigation_block aborts the whole parse.
                    JSONArray list_navigation_block = list_navigation_screen_jn.getJSONArray("list_navigation_block");
                    List<AudioNavigationElementInfo> audioNavigationElementList = new ArrayList<>();
                    if(list_navigation_block != null && list_navigation_block.length()>0){
                        for(int j=0;j< list_navigation_block.length();j++){
                            JSONObject list_navigation_block_jn = list_navigation_block.getJSONObject(j);
                            JSONArray list_block_element = list_navigation_block_jn.getJSONArray("list_block_element");
                            // block_index is read before the emptiness check, so even a block with
                            // no elements must carry it.
                            int block_index = list_navigation_block_jn.getInt("block_index");
                            AudioNavigationElementInfo audioNavigationElementInfo = null;
                            // Each block contributes at most one element, taken from the first
                            // entry of list_block_element. Blocks with an empty element array are
                            // skipped, so the element list can be shorter than the block array.
                            if(list_block_element != null && list_block_element.length() > 0){
                                audioNavigationElementInfo = new AudioNavigationElementInfo();
                                JSONObject list_block_element_jn = list_block_element.getJSONObject(0);
                                // Each element carries its parent screen's name.
                                audioNavigationElementInfo.setScreen_name(screen_name);
                                String element_title = list_block_element_jn.getString("element_title");
                                audioNavigationElementInfo.setElement_title(element_title);
                                audioNavigationElementInfo.setBlock_index(block_index);
                                // play_num and description are optional. When they are missing,
                                // the element keeps the bean defaults.
                                try {
                                    int play_num = list_block_element_jn.getInt("play_num");
                                    audioNavigationElementInfo.setPlay_num(play_num);
                                }catch (Exception e){
                                }
                                String recommend_pic = list_block_element_jn.getString("recommend_pic");
                                audioNavigationElementInfo.setRecommend_pic(recommend_pic);

                                try {
                                    String description =  list_block_element_jn.getString("description");
                                    audioNavigationElementInfo.setDescription(description);
                                }catch (Exception e){
                                }


                                // Unlike the screen-level link, this one has no enclosing try. A
                                // missing linkPackage, action_type or action_para, or a missing id
                                // key for the matched type, aborts the whole navigation parse.
                                JSONObject linkPackage2 = list_block_element_jn.getJSONObject("linkPackage");
                                if(linkPackage2 != null){

                                    AudioLinkPackageInfo info = new AudioLinkPackageInfo();
                                    String action_type2 = linkPackage2.getString("action_type");
                                    if(action_type2 != null){
                                        info.setAction_type(action_type2);

                                        JSONObject action_para2 = linkPackage2.getJSONObject("action_para");
                                        try {
                                            boolean is_uri2 = linkPackage2.getBoolean("is_uri");
                                            info.setIs_uri(is_uri2);
                                            String action_uri2 = linkPackage2.getString("action_uri");
                                            info.setAction_uri(action_uri2);

                                        } catch (Exception e) {
                                        }

                                        // Element links also recognise type 1 (programId plus an
                                        // optional sourceCode) and type 2 (h5_url). For example,
                                        // action_type "1" with {"programId":"77"} and no
                                        // sourceCode stores programId "77" and leaves sourceCode
                                        // unset.
                                        if(action_para2 != null){
                                            //节目
                                            if (action_type2.equals("1")) {
                                                String programId = action_para2.getString("programId");
                                                info.setProgramId(programId);
                                                try {
                                                    String sourceCode = action_para2.getString("sourceCode");
                                                    info.setSourceCode(sourceCode);
                                                } catch (Exception e) {
                                                }

                                                //3 专题
                                            } else if (action_type2.equals("3")) {
                                                String topicId = action_para2.getString("topicId");
                                                info.setTopicId(topicId);

                                            } else if (action_type2.equals("4")) {
                                                String rankingListId = action_para2.getString("rankingListId");
                                                info.setRankingListId(rankingListId);

                                            } else if (action_type2.equals("5")) {
                                                String programType = action_para2.getString("programType");
                                                info.setProgramType(programType);

                                            } else if (action_type2.equals("2")) {
                                                String h5_url = action_para2.getString("h5_url");
                                                info.setH5_url(h5_url);
                                            }
                                        }
                                    }

                                    audioNavigationElementInfo.setAudioLinkPackage(info);
                                }



                            }
                            // Null here means the block had an empty element array, so nothing is
                            // added.
                            if(audioNavigationElementInfo != null){
                                audioNavigationElementList.add(audioNavigationElementInfo);
                            }
                        }
                    }
                    // Set even when empty, so every returned block holds a list object built here.
                    audioNavigationBlock.setAudioNavigationElementList(audioNavigationElementList);

                    list.add(audioNavigationBlock);
                }
            }
            return list;
        } catch (Exception e) {
            // The error is logged and printed, then the method falls through to return null.
            LogUtils.error(e.toString());
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Parses one page of a program list: the paging counters from data, plus one AudioMoreInfo per
     * data.list_program entry. id, img, play, title and description are required per item, so one
     * item missing any of them makes the whole page null. source_code, duration_second,
     * publish_time and third_id are optional.
     */
    public AudioPageBase<AudioMoreInfo> parseMoreInfoPage(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }
        try {
            JSONObject homeJn = new JSONObject(str);

            Boolean success = homeJn.getBoolean("success");
            if(!success){
                return null;
            }
            AudioPageBase<AudioMoreInfo> audioPageBase = new AudioPageBase<>();

            JSONObject data = homeJn.getJSONObject("data");
            // current_page, total_datas and total_pages are required integers. Android's org.json
            // getInt also accepts a numeric string such as "3".
            int current_page = data.getInt("current_page");
            audioPageBase.setCurrent_page(current_page);

            int total_datas = data.getInt("total_datas");
            audioPageBase.setTotal_datas(total_datas);

            int total_pages = data.getInt("total_pages");
            audioPageBase.setTotal_pages(total_pages);

            List<AudioMoreInfo> list = new ArrayList<>();
            JSONArray list_program = data.getJSONArray("list_program");

            // An empty list_program yields a page with an empty list, not null.
            if(list_program != null && list_program.length()>0){
                for(int i=0;i<list_program.length();i++){
                    AudioMoreInfo info = new AudioMoreInfo();
                    JSONObject jn = list_program.getJSONObject(i);
                    info.setId(jn.getInt("id"));
                    info.setImg(jn.getString("img"));
                    info.setPlay(jn.getInt("play"));
                    info.setTitle(jn.getString("title"));
                    info.setDescription(jn.getString("description"));
                    // Each optional field has its own try, so one missing key does not skip the
                    // others.
                    try {
                        info.setSource_code(jn.getString("source_code"));
                    } catch (Exception e) {
                    }
                    try {
                        info.setDuration_second(jn.getString("duration_second"));
                    } catch (Exception e) {
                    }
                    try {
                        info.setPublish_time(jn.getString("publish_time"));
                    } catch (Exception e) {
                    }
                    try {
                        info.setThird_id(jn.getString("third_id"));
                    } catch (Exception e) {
                    }
                    list.add(info);
                }
            }
            audioPageBase.setList(list);
            return audioPageBase;
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return null;
    }

    /**
     * Delegates unchanged to parseMoreInfoPage, so both accept the same response shape and give
     * the same result.
     */
    public AudioPageBase<AudioMoreInfo> parseMoreInfoPageAlias(String str){
        return parseMoreInfoPage(str);
    }


    /**
     * Reads one program's detail from data: eight required fields, an optional fr_program_type
     * integer, and the title and third_people_id of the first list_figure entry when there is one.
     * Any further list_figure entries are ignored.
     */
    public AudioDetailInfo parseDetailInfo(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }
        try {
            JSONObject detailJn = new JSONObject(str);

            Boolean success = detailJn.getBoolean("success");
            if(!success){
                return null;
            }

            AudioDetailInfo detailInfo = new AudioDetailInfo();

            JSONObject data = detailJn.getJSONObject("data");
            // img, title, sourceCode, source, sub_title, third_id, id and finish are all required.
            // A missing one makes the result null.
            String img = data.getString("img");
            detailInfo.setImg(img);

            String title = data.getString("title");
            detailInfo.setTitle(title);

            String sourceCode = data.getString("sourceCode");
            detailInfo.setSourceCode(sourceCode);

            String source = data.getString("source");
            detailInfo.setSource(source);

            String sub_title = data.getString("sub_title");
            detailInfo.setSub_title(sub_title);

            String third_id = data.getString("third_id");
            detailInfo.setThird_id(third_id);

            int id = data.getInt("id");
            detailInfo.setId(id);

            // finish is kept as a string. Android's getString converts a non-string value, such as
            // true, into its text form.
            String finish = data.getString("finish");
            detailInfo.setFinish(finish);

            // A missing fr_program_type is logged at debug level and leaves the bean default.
            try {
                int fr_program_type = data.getInt("fr_program_type");
                detailInfo.setFr_program_type(fr_program_type);
            }catch (Exception e){
                LogUtils.debug("AudioDetailInfo json error,no fr_program_type");
            }


            // The list_figure key itself is required and throws when absent, but the array may be
            // empty. In that case both figure fields stay unset.
            JSONArray list_figure = data.getJSONArray("list_figure");
            if(list_figure != null && list_figure.length()>0) {
                JSONObject list_figure0 = list_figure.getJSONObject(0);
                String list_figure0_title = list_figure0.getString("title");
                detailInfo.setList_figure_title(list_figure0_title);

                String list_figure0_third_people_id = list_figure0.getString("third_people_id");
                detailInfo.setList_figure_third_people_id(list_figure0_third_people_id);
            }

            return detailInfo;
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return null;
    }

    /**
     * Collects two independent lists from data: the item_name of every sub_type_list entry as
     * plain strings, and a name/order pair for every sort_item_list entry. Both arrays must be
     * present. Either may be empty, which gives an empty list.
     */
    public AudioMoreClassificationInfo parseMoreClassification(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }

        try {
            JSONObject json = new JSONObject(str);
            Boolean success = json.getBoolean("success");
            if(!success){
                return null;
            }
            JSONObject data = json.getJSONObject("data");
            AudioMoreClassificationInfo sortInfo = new AudioMoreClassificationInfo();
            JSONArray sub_type_list = data.getJSONArray("sub_type_list");
            List<String> itemTitleList = new ArrayList<>();
            if(sub_type_list != null && sub_type_list.length() >0){
                for(int i=0;i<sub_type_list.length();i++){
                    JSONObject item = sub_type_list.getJSONObject(i);
                    String item_name = item.getString("item_name");
                    itemTitleList.add(item_name);
                }
            }
            sortInfo.setItemTitleList(itemTitleList);

            JSONArray sort_item_list = data.getJSONArray("sort_item_list");
            List<AudioMoreClassificationInfo.ItemClassificationInfo> itemSortList = new ArrayList<>();
            if(sort_item_list != null && sort_item_list.length() >0){
                for(int i=0;i<sort_item_list.length();i++){
                    JSONObject item = sort_item_list.getJSONObject(i);

                    AudioMoreClassificationInfo.ItemClassificationInfo itemClassificationInfo = new AudioMoreClassificationInfo.ItemClassificationInfo();

                    String item_name = item.getString("item_name");
                    itemClassificationInfo.setItem_name(item_name);
                    // item_order is stored as a string, so a numeric 2 in the JSON becomes "2"
                    // through getString's conversion.
                    String item_order = item.getString("item_order");
                    itemClassificationInfo.setItem_order(item_order);

                    itemSortList.add(itemClassificationInfo);
                }
            }
            sortInfo.setItemSortList(itemSortList);
            return sortInfo;
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return null;

    }

    /**
     * Parses one page of episodes. It uses the same three paging counters as parseMoreInfoPage,
     * but reads items from data.list_series. Every item field is required, so an episode missing
     * title, duration_second, tid, updateTime or thirdUpdateTime makes the whole page null.
     */
    public AudioPageBase<AudioDetailProgramInfo> parseDetailPrograms(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }
        try {
            JSONObject detailProgramsJn = new JSONObject(str);

            Boolean success = detailProgramsJn.getBoolean("success");
            if(!success){
                return null;
            }

            AudioPageBase<AudioDetailProgramInfo> audioPageBase = new AudioPageBase<>();
            JSONObject data = detailProgramsJn.getJSONObject("data");
            int current_page = data.getInt("current_page");
            audioPageBase.setCurrent_page(current_page);

            int total_datas = data.getInt("total_datas");
            audioPageBase.setTotal_datas(total_datas);

            int total_pages = data.getInt("total_pages");
            audioPageBase.setTotal_pages(total_pages);

            List<AudioDetailProgramInfo> list = new ArrayList<>();
            JSONArray list_series = data.getJSONArray("list_series");
            if(list_series != null && list_series.length()>0){
                for(int i=0;i<list_series.length();i++){
                    AudioDetailProgramInfo info = new AudioDetailProgramInfo();
                    JSONObject jn = list_series.getJSONObject(i);

                    String title = jn.getString("title");
                    info.setTitle(title);

                    // Read as an int here, whereas parseMoreInfoPage stores the field with the
                    // same name as a string.
                    int duration_second = jn.getInt("duration_second");
                    info.setDuration_second(duration_second);

                    String tid = jn.getString("tid");
                    info.setTid(tid);

                    String updateTime = jn.getString("updateTime");
                    info.setUpdateTime(updateTime);

                    String thirdUpdateTime = jn.getString("thirdUpdateTime");
                    info.setThirdUpdateTime(thirdUpdateTime);

                    list.add(info);
                }
            }
            audioPageBase.setList(list);
            return audioPageBase;
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return null;
    }

    /**
     * Parses a ranking page into the same AudioPageBase<AudioMoreInfo> shape as parseMoreInfoPage,
     * with items taken from data.ranking_list_data. Only the five required fields are read, so
     * source_code, duration_second, publish_time and third_id are never set on these items.
     */
    public AudioPageBase<AudioMoreInfo> parseRankingPage(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);

            Boolean success = jsonObject.getBoolean("success");
            if(!success){
                return null;
            }
            AudioPageBase<AudioMoreInfo> audioPageBase = new AudioPageBase<>();

            JSONObject data = jsonObject.getJSONObject("data");
            int current_page = data.getInt("current_page");
            audioPageBase.setCurrent_page(current_page);

            int total_datas = data.getInt("total_datas");
            audioPageBase.setTotal_datas(total_datas);

            int total_pages = data.getInt("total_pages");
            audioPageBase.setTotal_pages(total_pages);

            List<AudioMoreInfo> list = new ArrayList<>();
            JSONArray list_program = data.getJSONArray("ranking_list_data");
            if(list_program != null && list_program.length()>0){
                for(int i=0;i<list_program.length();i++){
                    AudioMoreInfo audioMoreInfo = new AudioMoreInfo();
                    JSONObject jn = list_program.getJSONObject(i);

                    audioMoreInfo.setId(jn.getInt("id"));
                    audioMoreInfo.setImg(jn.getString("img"));
                    audioMoreInfo.setPlay(jn.getInt("play"));
                    audioMoreInfo.setTitle(jn.getString("title"));
                    audioMoreInfo.setDescription(jn.getString("description"));
                    list.add(audioMoreInfo);
                }
            }
            audioPageBase.setList(list);
            return audioPageBase;
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return null;
    }

}
