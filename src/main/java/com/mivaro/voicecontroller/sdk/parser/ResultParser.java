/*
 * Turns a recognized voice query, plus the JSON result from a semantic service, into one Command
 * object that the rest of the app executes. create() first checks a table of canned answers, which
 * a background thread loads from an asset. Otherwise it reads the answer text, service, operation,
 * data, template and slots from the JSON and hands them to a builder chosen by service name; many
 * builders pass playback controls to a shared media-control builder. Any builder that returns null
 * or throws yields an UnknownCommand. Two pieces of state carry between calls: the previous
 * command, so a pending phone-call prompt can treat the next utterance as a contact name, and a
 * flag saying whether radio was the last audio played, which changes how an fm "change" request is
 * handled.
 */
package com.mivaro.voicecontroller.sdk.parser;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.mivaro.aiheadset.calendar.CalendarHelper;
import com.mivaro.aiheadset.calendar.CalendarReminder;
import com.mivaro.aiheadset.contact.Contact;
import com.mivaro.aiheadset.contact.ContactManager;
import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.location.LocationManager2;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.DataUtils2;
import com.mivaro.aiheadset.utils.DateUtils2;
import com.mivaro.aiheadset.utils.FileUtils2;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.aiheadset.utils.PinyinUtils;
import com.mivaro.statistic.StatisticManager2;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.JokeInfo;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;
import com.mivaro.voicecontroller.bean.audio.NetFMInfo;
import com.mivaro.voicecontroller.bean.audio.NetFMSet;
import com.mivaro.voicecontroller.bean.audio.NewsInfo;
import com.mivaro.voicecontroller.bean.audio.RadioInfo;
import com.mivaro.voicecontroller.bean.audio.SoundInfo;
import com.mivaro.voicecontroller.bean.card.AncientPoemCardInfo;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo;
import com.mivaro.voicecontroller.bean.card.LifeInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.DeviceControlCommand;
import com.mivaro.voicecontroller.command.EditReminderCommand;
import com.mivaro.voicecontroller.command.HelpCommand;
import com.mivaro.voicecontroller.command.InstallAppCommand;
import com.mivaro.voicecontroller.command.LaunchAppCommand;
import com.mivaro.voicecontroller.command.ListAlarmCommand;
import com.mivaro.voicecontroller.command.ListReminderCommand;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.NavigationCommand;
import com.mivaro.voicecontroller.command.PhoneCallCommand;
import com.mivaro.voicecontroller.command.PlayAudioCommand;
import com.mivaro.voicecontroller.command.PlayJokeCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.PlayNetFMCommand;
import com.mivaro.voicecontroller.command.PlayNetFMSetCommand;
import com.mivaro.voicecontroller.command.PlayNewsCommand;
import com.mivaro.voicecontroller.command.PlayRadioCommand;
import com.mivaro.voicecontroller.command.PlaySoundCommand;
import com.mivaro.voicecontroller.command.RequestPermissionCommand;
import com.mivaro.voicecontroller.command.SetAlarmCommand;
import com.mivaro.voicecontroller.command.SetReminderCommand;
import com.mivaro.voicecontroller.command.ShowCardCommand;
import com.mivaro.voicecontroller.command.ShowChatCommand;
import com.mivaro.voicecontroller.command.ShowPoemCommand;
import com.mivaro.voicecontroller.command.UnknownCommand;
import com.mivaro.voicecontroller.command.factory.CommandFactory;
import com.tencent.ai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance keeps conversational state across calls, so what create() returns can depend on the
 * order of earlier queries as well as on the current one.
 */
public class ResultParser implements CommandFactory {

    /**
     * Command returned by the previous create() call, after continuation handling; null until the
     * first call. resolveContinuation reads it to decide whether the new utterance answers an
     * earlier phone-call prompt.
     */
    private Command lastCommand = null;

    /**
     * Becomes true after create() returns a PlayRadioCommand and false after it returns any other
     * PlayAudioCommand; other commands leave it unchanged. buildFmCommand reads it so that an fm
     * "change" request stays within radio when radio was the last audio played.
     */
    private boolean radioPlaying = false;

    /**
     * Used for string resources, asset reading, permission checks, system services and package
     * lookups throughout the builders.
     */
    private Context context;

    /**
     * Maps an exact query string to its list of canned replies. It is a ConcurrentHashMap because
     * the loader thread in the constructor fills it while create() may already be reading it;
     * queries that arrive before loading finishes simply miss.
     */
    private Map<String, List<String>> productAnswers;

    /**
     * Returns at once, because the asset is parsed on a named background thread. No reference to
     * that thread is kept, so nothing waits for it, and the only sign that it finished is the
     * debug log.
     */
    public ResultParser(Context context) {
        this.context = context;

        productAnswers = new ConcurrentHashMap<>();
        new Thread("Thread-ProductIdentifyLoader") {
            @Override
            public void run() {
                // The asset holds an object whose "operations" array lists entries, each with an
                // "answers" array and a "questions" array.
                String json = FileUtils2.readAssetFile(context, "custom_service.json");
                try {
                    JSONArray jsonArray = new JSONObject(json).getJSONArray("operations");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        // getJSONArray throws if an entry lacks "answers". The catch below then
                        // ends the whole load, but entries already put stay in the map.
                        JSONArray answerArray = item.getJSONArray("answers");
                        List<String> list = new ArrayList<>();
                        for (int j = 0; j < answerArray.length(); j++) {
                            String answer = answerArray.optString(j);
                            if (!TextUtils.isEmpty(answer)) {
                                list.add(answer);
                            }
                        }
                        // An entry whose answers are all empty adds no questions. So every stored
                        // list has at least one element, and the random pick in create() always
                        // gets a positive bound.
                        if (list.size() > 0) {
                            JSONArray queryArray = item.getJSONArray("questions");
                            for (int j = 0; j < queryArray.length(); j++) {
                                String query = queryArray.optString(j);
                                if (!TextUtils.isEmpty(query)) {
                                    // Every question of one entry maps to the same list instance.
                                    // A question repeated in a later entry replaces the earlier
                                    // mapping, so the last entry wins.
                                    productAnswers.put(query, list);
                                }
                            }
                        }
                    }
                    LogUtils.debug("Product identify load success.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * These are patterns for String.replaceAll. The ASCII brackets are escaped because they are
     * regex metacharacters; the full-width brackets match literally. stripTitleMarkers removes
     * every match of each pattern, in array order.
     */
    private static String[] titleMarkers = new String[] {"《", "》", "【", "】", "\\[", "\\]", "\\{", "\\}"};

    /**
     * Builds the command for one utterance. A blank query or blank JSON goes straight to
     * UnknownCommand. Otherwise a canned answer wins over the JSON; failing that, the JSON fields
     * are extracted and dispatched by service. Any exception thrown while building is caught and
     * logged, leaving the command null, so it becomes UnknownCommand. The query set on the command
     * is the JSON "text" value when present, else the raw query. Continuation with the previous
     * command is applied last, and its result is stored as lastCommand before the radio flag is
     * updated.
     */
    @Override
    public Command create(String query, String jsonStr) {
        // Stays the raw query unless the JSON branch replaces it; the canned-answer path and the
        // empty-input path keep the caller's text.
        String tvQuery = query;
        LogUtils.debug("resultData = " + jsonStr);

        Command command = null;
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(jsonStr)) {
            try {
                // The lookup is an exact string match on the raw query, done before the JSON is
                // parsed, so a canned answer overrides whatever the service returned. A statistics
                // event records the hit.
                if (productAnswers.containsKey(query)) {
                    List<String> answers = productAnswers.get(query);
                    // nextInt's bound is the list size, which the loader keeps at one or more.
                    int index = new Random().nextInt(answers.size());
                    ShowChatCommand cmd = new ShowChatCommand();
                    cmd.setAnswer(answers.get(index));
                    command = cmd;

                    StatisticManager2.getInstance().onEvent("native", "product_identity");
                } else {
                    JSONObject resultObj = new JSONObject(jsonStr);
                    String answerNoScreen = resultObj.optString("noscreen_answer");
                    String answerDefault = resultObj.optString("answer");
                    String tips = resultObj.optString("tips");
                    String speakTips = resultObj.optString("speak_tips");
                    // optString with a fallback returns the raw query when "text" is missing. The
                    // returned value becomes the command's query, and it is what the navigation
                    // and native-app builders receive.
                    tvQuery = resultObj.optString("text", query);

                    // Picks the first non-empty value of answer, noscreen_answer, speak_tips and
                    // tips, in that order; if all are empty, answer stays null. For example, a
                    // result with an empty "answer" but a non-empty "tips" gives the tips text.
                    String answer = null;
                    if (!TextUtils.isEmpty(answerDefault)) {
                        answer = answerDefault;
                        LogUtils.debug("answer = " + answer);
                    } else if (!TextUtils.isEmpty(answerNoScreen)) {
                        answer = answerNoScreen;
                    } else if (!TextUtils.isEmpty(speakTips)) {
                        answer = speakTips;
                    } else if (!TextUtils.isEmpty(tips)) {
                        answer = tips;
                    }

                    // optString returns an empty string when "service" is absent. That matches no
                    // case below, so the result ends as UnknownCommand.
                    String service = resultObj.optString("service");
                    // data and template may be null here. Builders that dereference data without a
                    // check throw, and the outer catch turns that into UnknownCommand.
                    JSONObject data = resultObj.optJSONObject("data");
                    JSONArray template = resultObj.optJSONArray("template");

                    String operation = resultObj.optString("operation");
                    JSONObject semantic = resultObj.optJSONObject("semantic");
                    // slots defaults to an empty array, so builders can loop over it without null
                    // checks when the result has no semantic section.
                    JSONArray slots = new JSONArray();
                    if (semantic != null) {
                        JSONArray semanticSlots = semantic.optJSONArray("slots");
                        if (semanticSlots != null) {
                            slots = semanticSlots;
                        }
                    }

                    // The event is recorded before dispatch, for every parsed result, including
                    // services that end up unhandled.
                    StatisticManager2.getInstance().onEvent(service, operation);
                    // Each case passes only the pieces its builder reads; navigation and
                    // native_app get tvQuery rather than the answer. Builders may return null,
                    // which becomes UnknownCommand below.
                    switch (service) {
                        case "weather":
                            command = buildWeatherCommand(answer, data, template, slots);
                            break;
                        case "chat":
                            command = buildChatCommand(answer, data, template);
                            break;
                        case "music":
                            command = buildMusicCommand(answer, data, operation, slots);
                            break;
                        case "fm":
                            command = buildFmCommand(answer, data, operation, slots);
                            break;
                        case "globalctrl":
                            command = buildDeviceControlCommand(answer, operation, template, slots);
                            break;
                        case "joke":
                            command = buildJokeCommand(answer, data, operation, slots);
                            break;
                        case "sound":
                            command = buildSoundCommand(answer, data, operation, slots);
                            break;
                        case "news":
                            command = buildNewsCommand(answer, data, operation, slots);
                            break;
                        case "translate":
                            command = buildTranslateCommand(answer, data, operation);
                            break;
                        case "phone_call":
                            command = buildPhoneCallCommand(answer, data, operation, slots);
                            break;
                        case "navigation":
                            command = buildNavigationCommand(tvQuery, operation, slots);
                            break;
                        case "baike":
                            command = buildBaikeCommand(data, template);
                            break;
                        case "astro":
                            command = buildConstellationCommand(operation, data);
                            break;
                        // These services share one builder, which shows the first non-empty
                        // textContent from data.
                        case "science":
                        case "sports":
                        case "finance":
                        case "holiday":
                        case "stock":
                        case "cityinfo":
                        case "htwhys":
                        case "account":
                        case "video":
                        case "food":
                        case "tv":
                            command = buildTipsCommand(answer, data);
                            break;
                        case "ancient_poem":
                            command = buildAncientPoemCommand(answer, data, operation);
                            break;
                        case "native_app":
                            command = buildNativeAppCommand(tvQuery, answer, data, operation, slots);
                            break;
                        case "help":
                            command = buildHelpCommand(operation);
                            break;
                        case "general_question_answering":
                            command = buildGeneralAnswerCommand(answer, data, template);
                            break;
                        case "almanac":
                            command = buildAlmanacCommand(answer, data, template);
                            break;
                        case "alarm":
                            command = buildAlarmCommand(operation, slots, data, tips);
                            break;
                        // reminder, reminder_v2 and memo all go through the reminder builder, so
                        // their operation names must match its cases.
                        case "reminder":
                        case "reminder_v2":
                        case "memo":
                            command = buildReminderCommand(operation, slots, data, tips);
                            break;
                        case "headset_control":
                            command = buildCheckPowerCommand(operation);
                            break;
                        case "trailer":
                            command = buildChatReplyCommand(operation, answer, data);
                            break;
                        default:
                            break;

                    }
                }

            } catch (Exception ex) {
                // Catches runtime exceptions as well as JSONException and ParseException. A
                // missing key, null data or a bad index in any builder therefore ends as
                // UnknownCommand instead of reaching the caller.
                ex.printStackTrace();
            }
        } else {
            // An empty query or empty JSON skips parsing entirely.
            command = new UnknownCommand();
        }
        if (command == null) {
            command = new UnknownCommand();
        }

        // Set before continuation, so that resolveContinuation can read the utterance from the new
        // command.
        command.setQuery(tvQuery);

        // The continuation result, not the builder result, becomes lastCommand, so a resolved
        // contact call is itself the previous command for the next utterance.
        command = resolveContinuation(lastCommand, command);
        lastCommand = command;

        // The radio check comes first. Any other PlayAudioCommand clears the flag, and commands
        // that are neither leave it as it was, so a volume change between radio and an fm "change"
        // keeps radio mode.
        if (command instanceof PlayRadioCommand) {
            radioPlaying = true;
        } else if (command instanceof PlayAudioCommand) {
            radioPlaying = false;
        }

        return command;
    }

    /**
     * Replaces the new command when the previous one was a PhoneCallCommand still waiting for a
     * contact and the new one is not a phone call. The new utterance's query is then searched as a
     * contact name. A found contact replaces whatever the new command was. A failed search (a
     * ShowChatCommand) replaces it only when the new command was Unknown, so a recognized request
     * such as weather is kept after a failed lookup. In every other case the new command is
     * returned unchanged.
     */
    private Command resolveContinuation(Command lastCommand, Command newCommand) {
        if (lastCommand == null) {
            return newCommand;
        }

        // 上一条命令是等待播放联系人
        if (lastCommand.isNeedContinueListening() && lastCommand instanceof PhoneCallCommand && !(newCommand instanceof PhoneCallCommand)) {
            // getQuery here returns the tvQuery that create() set just before this call.
            Command contactCommand = buildContactCallCommand(newCommand.getQuery());
            // buildContactCallCommand sets a name but no query, so the query is copied over to
            // match every other command leaving create().
            contactCommand.setQuery(newCommand.getQuery());
            if (contactCommand instanceof PhoneCallCommand) {
                return contactCommand;
            }

            if (newCommand instanceof UnknownCommand) {
                return contactCommand;
            }
        }

        return newCommand;
    }

    /**
     * Only "check_power" yields a command. Any other headset operation returns null, which
     * create() turns into UnknownCommand.
     */
    private Command buildCheckPowerCommand(String operation) {
        Command command = null;
        switch (operation) {
            case "check_power":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.CHECK_POWER);
                break;
        }
        return command;
    }

    /**
     * Maps the poem operation to an internal code, then to one of three reply shapes: a poem card
     * with audio, a chat reply with the poem text, or a chat reply with the answer followed by the
     * text. Only the first list item is read, and missing keys in it throw JSONException, which
     * create() turns into UnknownCommand.
     */
    private Command buildAncientPoemCommand(String answer, JSONObject data, String operation) throws JSONException {
        JSONArray listItems = data.getJSONArray("listItems");
        JSONObject poemObj = listItems.getJSONObject(0);
        String poemContent = poemObj.getString("textContent");

        Command command;
        if (listItems != null && listItems.length() > 0) {
            // stat stays -1 for an operation not listed, which reaches the default case and yields
            // UnknownCommand.
            int stat = -1;
            switch (operation) {
                case "search_tangshi":
                    stat = 0;
                    break;
                case "search_tangshi_author":
                    stat = 4;
                    break;
                case "search_ancientpoemtitle":
                    stat = 1;
                    break;
                case "search_ancientpoem_by_tag":
                    stat = 2;
                    break;
                case "search_ancientpoem_by_word":
                    stat = 3;
                    break;
                case "search_ancientpoem_dynasty":
                    stat = 5;
                    break;
                case "search_ancientpoem_chains":
                    stat = 6;
                    break;
                case "search_ancientpoem_previous":
                    stat = 7;
                    break;
                case "search_ancientpoem_meaning":
                    stat = 8;
                    break;
                case "search_ancientpoem_appreciation":
                    stat = 9;
                    break;
            }
            // Codes 0 to 3 are searches that show a card, 4 to 7 reply with the text, and 8 and 9
            // put the answer before it. The numbers only link the two switches.
            switch (stat) {
                case 1:
                case 2:
                case 3:
                case 0:
                    ShowPoemCommand showPoemCommand = new ShowPoemCommand();
                    AncientPoemCardInfo poemCardInfo = new AncientPoemCardInfo();
                    command = showPoemCommand;
                    poemCardInfo.setContent(poemContent);
                    poemCardInfo.setTitle(poemObj.getString("title"));
                    // getJSONObject throws when the item has no audio stream, so a missing audio
                    // object ends the whole command. An empty URL, by contrast, takes the chat
                    // fallback below.
                    String audio = poemObj.getJSONObject("audio").getJSONObject("stream").getString("url");
                    String htmlView = poemObj.getString("htmlView");
                    if (!TextUtils.isEmpty(audio) && !TextUtils.isEmpty(htmlView)) {
                        poemCardInfo.setAudio(audio);
                        poemCardInfo.setHtmlLink(htmlView);
                        JSONObject selfData = poemObj.getJSONObject("selfData");
                        poemCardInfo.setAuthor(selfData.getString("author"));
                        poemCardInfo.setDynasty(selfData.getString("dynasty"));
                        // When the answer quotes a title between 《 and 》, that text replaces the
                        // item's title; for example, an answer containing 《AB》 sets the title to
                        // AB. The test startIdx < endIdx also requires the closing mark to come
                        // after the opening one.
                        if (!TextUtils.isEmpty(poemCardInfo.getTitle())) {
                            int startIdx = answer.indexOf("《");
                            int endIdx = answer.indexOf("》");
                            if (startIdx >= 0 && startIdx < endIdx) {
                                poemCardInfo.setTitle(answer.substring(startIdx + 1, endIdx));
                            }
                        }
                        AncientPoemList poemCardInfoList = new AncientPoemList();
                        poemCardInfoList.add(poemCardInfo);
                        showPoemCommand.setCardInfo(poemCardInfoList);
                        showPoemCommand.setTips(answer);
                        // The recommended output is the answer followed directly by the poem
                        // content, with no separator.
                        showPoemCommand.setRecommendOutput(answer + poemCardInfo.getContent());
                    } else {
                        // Without both an audio URL and an HTML link the card is dropped, and only
                        // the poem text is returned as chat.
                        ShowChatCommand showChatCommand = new ShowChatCommand();
                        command = showChatCommand;
                        showChatCommand.setAnswer(poemContent);
                    }
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    command = new ShowChatCommand();
                    ((ShowChatCommand) command).setAnswer(poemContent);
                    break;
                case 8:
                case 9:
                    command = new ShowChatCommand();
                    ((ShowChatCommand) command).setAnswer(answer + "\n" + poemContent);
                    break;
                default:
                    command = new UnknownCommand();
                    break;
            }
        } else {
            // Reply used when the list holds no items.
            ShowChatCommand showChatCommand = new ShowChatCommand(context.getString(R.string.tips_audio_result_empty));
            command = showChatCommand;
        }
        return command;
    }

    /**
     * Chooses one text and uses it as both answer and recommended output. The order is the answer,
     * then the first template's strTitle, then the first non-empty textContent among data's list
     * items. If a template exists but its strTitle is empty, the list is not consulted and the
     * output stays null. data is read only in the last branch, so null data is harmless when an
     * answer exists.
     */
    private Command buildGeneralAnswerCommand(String answer, JSONObject data, JSONArray template) throws JSONException {
        ShowChatCommand showChatCommand = new ShowChatCommand();
        if (!TextUtils.isEmpty(answer)) {
            showChatCommand.setRecommendOutput(answer);
        } else if (template != null && template.length() > 0) {
            JSONObject jsonObject = template.getJSONObject(0);
            String suggestion = jsonObject.optString("strTitle");
            if (!TextUtils.isEmpty(suggestion)) {
                showChatCommand.setRecommendOutput(suggestion);
            }
        } else {
            JSONArray items = data.getJSONArray("listItems");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String textContent = item.optString("textContent");
                if (!TextUtils.isEmpty(textContent)) {
                    showChatCommand.setRecommendOutput(textContent);
                    break;
                }
            }
        }
        // Copies whichever text was chosen, possibly null, so the answer and the spoken output
        // match.
        showChatCommand.setAnswer(showChatCommand.getRecommendOutput());
        return showChatCommand;
    }

    /**
     * Same selection as buildGeneralAnswerCommand: the answer, then the template's strTitle, then
     * the first non-empty list textContent. The chosen text becomes both answer and recommended
     * output.
     */
    private Command buildAlmanacCommand(String answer, JSONObject data, JSONArray template) throws JSONException {
        ShowChatCommand showChatCommand = new ShowChatCommand();
        if (!TextUtils.isEmpty(answer)) {
            showChatCommand.setRecommendOutput(answer);
        } else if (template != null && template.length() > 0) {
            JSONObject jsonObject = template.getJSONObject(0);
            String suggestion = jsonObject.optString("strTitle");
            if (!TextUtils.isEmpty(suggestion)) {
                showChatCommand.setRecommendOutput(suggestion);
            }
        } else {
            JSONArray items = data.getJSONArray("listItems");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String textContent = item.optString("textContent");
                if (!TextUtils.isEmpty(textContent)) {
                    showChatCommand.setRecommendOutput(textContent);
                    break;
                }
            }
        }
        showChatCommand.setAnswer(showChatCommand.getRecommendOutput());
        return showChatCommand;
    }

    /**
     * Handles alarm operations. "new" collects an AlarmInfo from the slots and settles its start
     * date. It returns a SetAlarmCommand that carries the info, or one that keeps listening when
     * no time was given. "check" and the edit operations return a list command; only its tip
     * differs. Any other operation returns null.
     */
    private Command buildAlarmCommand(String operation, JSONArray slots, JSONObject data, String tips) throws JSONException {
        Command command = null;
        if ("new".equals(operation)) {
            AlarmInfo alarmInfo = new AlarmInfo();

            // Set only when a time slot parses. It decides between attaching the alarm info and
            // asking for more input.
            boolean hasTime = false;
            for (int j = 0; j < slots.length(); j++) {
                JSONObject slot = slots.getJSONObject(j);
                // Only the first value of each slot is read; a slot without values throws.
                JSONObject value = slot.getJSONArray("values").getJSONObject(0);
                String name = slot.getString("name");
                switch (name) {
                    case "date":
                        // repeat_datetime_type picks the schedule. 1 is a single date, 3 repeats
                        // weekly on the weekday of the start date, and 4 covers a range of
                        // weekdays or every day. Other types add nothing for this slot.
                        int type = value.getJSONObject("repeat").getInt("repeat_datetime_type");
                        if (type == 1) {
                            String date = value.getJSONObject("datetime").optString("date");
                            // An empty date leaves the start date null, and the code after the
                            // loop fills it in. A parse failure is logged and has the same effect.
                            if (!TextUtils.isEmpty(date)) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                try {
                                    Date d = dateFormat.parse(date);
                                    alarmInfo.setStartDate(d);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (type == 3) {
                            String date = value.getJSONObject("repeat").getJSONObject("interval").getJSONObject("start").optString("date");
                            try {
                                Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(d);
                                alarmInfo.setStartDate(d);
                                // Calendar.DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday.
                                // That is the same numbering as the Calendar constants used in the
                                // every-day case.
                                alarmInfo.addRepeat(calendar.get(Calendar.DAY_OF_WEEK));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else if (type == 4) {
                            // Each nested check guards a key the range needs. Falling out of any
                            // of them, or a day-of-week lookup that returns -1, reaches the
                            // every-day fallback.
                            if (value.has("repeat")) {
                                JSONObject repeatObject = value.getJSONObject("repeat");
                                if (repeatObject.has("interval")) {
                                    JSONObject intervalObject = repeatObject.getJSONObject("interval");
                                    if (intervalObject.has("start") && intervalObject.has("end")) {
                                        JSONObject startObject = intervalObject.getJSONObject("start");
                                        JSONObject endObject = intervalObject.getJSONObject("end");
                                        if (startObject.has("date") && endObject.has("date")) {
                                            String startDate = startObject.getString("date");
                                            String endDate = endObject.getString("date");
                                            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                                                int startDay = DateUtils2.getDayOfWeek(startDate);
                                                int endDay = DateUtils2.getDayOfWeek(endDate);
                                                if (-1 != startDay && -1 != endDay) {
                                                    for (int day = startDay; ; day = day % 7 + 1) {
                                                        alarmInfo.addRepeat(day);
                                                        if (day == endDay) {
                                                            break;
                                                        }
                                                    }
                                                    // This break leaves the switch on the slot name, not
                                                    // only the nested ifs. It skips the every-day
                                                    // fallback below once the weekdays of the range have
                                                    // been added. Every weekday from start to end is
                                                    // added, wrapping past Saturday. For example, a range
                                                    // from a Monday to a Friday adds Calendar.MONDAY (2)
                                                    // through Calendar.FRIDAY (6).
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Reached only when the weekday range could not be read; the alarm
                            // then repeats on all seven days.
                            alarmInfo.addRepeat(Calendar.SUNDAY);
                            alarmInfo.addRepeat(Calendar.MONDAY);
                            alarmInfo.addRepeat(Calendar.TUESDAY);
                            alarmInfo.addRepeat(Calendar.WEDNESDAY);
                            alarmInfo.addRepeat(Calendar.THURSDAY);
                            alarmInfo.addRepeat(Calendar.FRIDAY);
                            alarmInfo.addRepeat(Calendar.SATURDAY);
                        }

                        break;
                    case "time":
                        String time = value.getJSONObject("datetime").optString("time");
                        try {
                            // Parsing with HH:mm:ss places the time on the epoch day, so only the
                            // hour and minute are taken from the calendar. For example, "07:30:00"
                            // gives hour 7 and minute 30.
                            Date d = new SimpleDateFormat("HH:mm:ss").parse(time);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(d);
                            alarmInfo.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                            alarmInfo.setMinute(calendar.get(Calendar.MINUTE));
                            hasTime = true;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // A malformed time abandons the whole command, and create() turns the
                            // null into UnknownCommand.
                            return null;
                        }
                        break;
                    case "note":
                        // An empty text leaves an empty message.
                        alarmInfo.setMessage(value.optString("text"));
                        break;
                }
            }

            SetAlarmCommand setAlarmCommand = new SetAlarmCommand();
            // Formatting a date and parsing it back with this pattern drops the time of day, so
            // every start date set below lies at midnight.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // With no date slot, the start is today, or tomorrow when DateUtils2.isTimeBeforeNow
            // reports the hour and minute as already passed. For example, if it reports 07:30 as
            // passed at 22:00, the alarm starts tomorrow.
            if (alarmInfo.getStartDate() == null) {
                if (DateUtils2.isTimeBeforeNow(alarmInfo.getHour(), alarmInfo.getMinute())) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    String date = dateFormat.format(new Date(calendar.getTimeInMillis()));
                    try {
                        alarmInfo.setStartDate(dateFormat.parse(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    String date = dateFormat.format(new Date());
                    try {
                        alarmInfo.setStartDate(dateFormat.parse(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With a given date, a moment that has already passed moves forward by one day
                // only. A date several days in the past is still in the past after this step.
                if (DateUtils2.isBeforeOrAtNow(alarmInfo.getStartDate(), alarmInfo.getHour(), alarmInfo.getMinute())) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(alarmInfo.getStartDate());
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    String date = dateFormat.format(new Date(calendar.getTimeInMillis()));
                    try {
                        alarmInfo.setStartDate(dateFormat.parse(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (hasTime) {
                //自定义提醒仅支持24小时以内
                if (alarmInfo.getWeekRepeat().size() == 0 && alarmInfo.getStartDate() != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(alarmInfo.getStartDate());
                    calendar.set(Calendar.HOUR_OF_DAY, alarmInfo.getHour());
                    calendar.set(Calendar.MINUTE, alarmInfo.getMinute());
                    long startTime = calendar.getTimeInMillis();
                    // The 24-hour limit applies only to alarms with no weekday repeat. For
                    // example, at 08:00 an alarm dated tomorrow at 09:00 lies 25 hours ahead; that
                    // is more than 86,400,000 ms, so it is refused with a chat reply. The product
                    // 24 * 60 * 60 * 1000 fits in an int.
                    if (startTime > System.currentTimeMillis() + 24 * 60 * 60 * 1000) {
                        return new ShowChatCommand(context.getString(R.string.alarm_tips_24h));
                    }
                }
                setAlarmCommand.setAlarmInfo(alarmInfo);
            } else {
                // Without a time, the alarm info is not attached. The command asks the caller to
                // keep listening, and tips supplies the spoken prompt.
                setAlarmCommand.setNeedContinueListening(true);
            }

            setAlarmCommand.setRecommendOutput(tips);
            return setAlarmCommand;
        } else if ("check".equals(operation)) {
            // Listing and editing both open the alarm list; only the tip text differs.
            ListAlarmCommand listAlarmCommand = new ListAlarmCommand(context.getString(R.string.tips_check_alarm));
            return listAlarmCommand;
        } else if ("delete".equals(operation) || "modify".equals(operation) || "disable".equals(operation)) {
            ListAlarmCommand listAlarmCommand = new ListAlarmCommand(context.getString(R.string.tips_modify_alarm));
            return listAlarmCommand;
        }
        return command;
    }

    /**
     * Handles reminder operations. "new" and "check" need both calendar permissions and otherwise
     * return a permission request. "new" builds a ReminderInfo from the slots, "check" reads the
     * existing calendar reminders, and the edit operations return an EditReminderCommand. Other
     * operations return null.
     */
    private Command buildReminderCommand(String operation, JSONArray slots, JSONObject data, String tips) throws JSONException {
        Command command = null;
        if ("new".equals(operation)) {
            if (!hasCalendarPermission()) {
                command = buildRequestPermissionCommand();
                return command;
            }

            ReminderInfo reminderInfo = new ReminderInfo();

            boolean hasTime = false;
            for (int j = 0; j < slots.length(); j++) {
                JSONObject slot = slots.getJSONObject(j);
                JSONObject value = slot.getJSONArray("values").getJSONObject(0);
                String name = slot.getString("name");
                switch (name) {
                    case "date":
                        // repeat_datetime_type maps 1 to no repeat, 2 to monthly, 3 to weekly and
                        // 4 to daily. Types 2 to 4 take their date from the interval start.
                        int type = value.getJSONObject("repeat").getInt("repeat_datetime_type");
                        if (type == 1) {
                            String date = value.getJSONObject("datetime").optString("date");
                            // A missing or empty date defaults to the current moment.
                            Date reminderDate = new Date();
                            if (!TextUtils.isEmpty(date)) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                try {
                                    reminderDate = dateFormat.parse(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    // This break leaves the slot switch, so a malformed date skips
                                    // setting both date and repeat for this slot, and the defaults
                                    // after the loop apply.
                                    break;
                                }
                            }
                            reminderInfo.setReminderDate(reminderDate);
                            reminderInfo.setRepeat(ReminderInfo.RemindRepeat.NONE);
                        } else if (type == 2) {
                            String date = value.getJSONObject("repeat").getJSONObject("interval").getJSONObject("start").optString("date");
                            Date reminderDate = new Date();
                            if (!TextUtils.isEmpty(date)) {
                                try {
                                    reminderDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            reminderInfo.setReminderDate(reminderDate);
                            reminderInfo.setRepeat(ReminderInfo.RemindRepeat.MONTHLY);
                        } else if (type == 3) {
                            String date = value.getJSONObject("repeat").getJSONObject("interval").getJSONObject("start").optString("date");
                            Date reminderDate = new Date();
                            if (!TextUtils.isEmpty(date)) {
                                try {
                                    reminderDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            reminderInfo.setReminderDate(reminderDate);
                            reminderInfo.setRepeat(ReminderInfo.RemindRepeat.WEEKLY);
                        } else if (type == 4) {
                            String date = value.getJSONObject("repeat").getJSONObject("interval").getJSONObject("start").optString("date");
                            Date reminderDate = new Date();
                            if (!TextUtils.isEmpty(date)) {
                                try {
                                    reminderDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            reminderInfo.setRepeat(ReminderInfo.RemindRepeat.DAILY);
                            reminderInfo.setReminderDate(reminderDate);
                        }
                        break;
                    case "time":
                        String time = value.getJSONObject("datetime").optString("time");
                        try {
                            Date d = new SimpleDateFormat("HH:mm:ss").parse(time);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(d);
                            reminderInfo.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                            reminderInfo.setMinute(calendar.get(Calendar.MINUTE));
                            hasTime = true;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // As with alarms, a malformed time makes the whole builder return
                            // null.
                            return null;
                        }
                        break;
                    case "note":
                        reminderInfo.setTitle(value.optString("text"));
                        break;
                }
            }

            SetReminderCommand setReminderCommand = new SetReminderCommand();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // When no date slot set a date, today at midnight with no repeat is used.
            if (reminderInfo.getReminderDate() == null) {
                // 添加日程时日期和时间都没有也支持
                String date = dateFormat.format(new Date());
                try {
                    reminderInfo.setReminderDate(dateFormat.parse(date));
                    reminderInfo.setRepeat(ReminderInfo.RemindRepeat.NONE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // This applies to every reminder, including ones that have a date. If DateUtils2
            // reports the date and time as passed, the date moves forward by exactly one day and
            // is truncated to midnight again.
            if (DateUtils2.isBeforeOrAtNow(reminderInfo.getReminderDate(), reminderInfo.getHour(), reminderInfo.getMinute())) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(reminderInfo.getReminderDate());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                String date = dateFormat.format(new Date(calendar.getTimeInMillis()));
                try {
                    reminderInfo.setReminderDate(dateFormat.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Unlike alarms, reminders have no 24-hour limit. Without a time, the command keeps
            // listening instead of carrying the info.
            if (hasTime) {
                setReminderCommand.setReminderInfo(reminderInfo);
            } else {
                setReminderCommand.setNeedContinueListening(true);
            }

            setReminderCommand.setRecommendOutput(tips);
            return setReminderCommand;
        } else if ("check".equals(operation)) {
            if (!hasCalendarPermission()) {
                command = buildRequestPermissionCommand();
                return command;
            }

            // A null list is treated like a missing permission; an empty list produces the
            // no-reminder reply.
            List<CalendarReminder> reminders = CalendarHelper.getReminders(context);
            if (reminders == null) {
                command = buildRequestPermissionCommand();
                return command;
            }

            if (reminders.size() > 0) {
                ListReminderCommand listReminderCommand = new ListReminderCommand();
                ArrayList<ReminderInfo> reminderInfos = new ArrayList<>();
                listReminderCommand.setReminderInfos(reminderInfos);
                for (CalendarReminder reminder : reminders) {
                    ReminderInfo info = new ReminderInfo();
                    info.setTitle(reminder.getTitle());
                    info.setId(reminder.getEventId());
                    // Each calendar entry is copied into a ReminderInfo, and the number of entries
                    // fills the check tip.
                    info.setReminderDate(new Date(reminder.getDatetime()));
                    info.setEventDate(new Date(reminder.getReminderTime()));
                    reminderInfos.add(info);
                }
                listReminderCommand.setRecommendOutput(context.getString(R.string.tips_check_reminder, reminderInfos.size()));
                return listReminderCommand;
            } else {
                ShowChatCommand showChatCommand = new ShowChatCommand();
                showChatCommand.setAnswer(context.getString(R.string.tips_no_reminder));
                command = showChatCommand;
                return command;
            }
        } else if ("delete".equals(operation) || "modify".equals(operation) || "disable".equals(operation)) {
            EditReminderCommand editReminderCommand = new EditReminderCommand();
            editReminderCommand.setRecommendOutput(context.getString(R.string.tips_modify_reminder));
            command = editReminderCommand;
        }
        return command;
    }

    /**
     * Returns false at the first of the two calendar permissions that is not granted, logging each
     * check. Below API 23, permissions are granted at install time, so the check is skipped and
     * the method returns true.
     */
    private boolean hasCalendarPermission() {
        String[] permissions = new String[] {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.debug(permissions[i] + " is not granted.");
                    return false;
                }
                LogUtils.debug(permissions[i] + " is granted.");
            }
        }
        return true;
    }

    /**
     * Asks for the same two permissions that hasCalendarPermission checks, with a message and a
     * spoken prompt taken from resources.
     */
    private RequestPermissionCommand buildRequestPermissionCommand() {
        RequestPermissionCommand requestPermissionCommand = new RequestPermissionCommand();
        requestPermissionCommand.setPermissions(new String[] {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR});
        requestPermissionCommand.setMassage(context.getString(R.string.request_permission_calendar_tips));
        requestPermissionCommand.setRecommendOutput(context.getString(R.string.request_permission_calendar));
        return requestPermissionCommand;
    }

    /**
     * Builds a navigation request only when the screen is interactive and not locked; otherwise it
     * returns a chat reply. It needs a supported operation and at least one of two map apps
     * installed at or above a minimum version code. It then reads the destination, origin and
     * travel mode from the slots. The chosen map app also decides how place names are resolved to
     * locations.
     */
    private Command buildNavigationCommand(String query, String operation, JSONArray slots) throws JSONException {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (manager.isInteractive() && !keyguardManager.isKeyguardLocked()) {
            // Any other navigation operation returns null and ends as UnknownCommand.
            if (!("navigation".equals(operation) || "start_navigation".equals(operation))) {
                return null;
            }

            boolean isAMapInstalled = AppUtils.isPackageInstalled(context, "com.autonavi.minimap");
            boolean isBaiduMapInstalled = AppUtils.isPackageInstalled(context, "com.baidu.BaiduMap");

            // With neither map app present, the command offers both for installation.
            if (!isAMapInstalled && !isBaiduMapInstalled) {
                List<AppInfo> appInfoList = new ArrayList<>();
                appInfoList.add(new AppInfo(context.getString(R.string.app_name_amap), "com.autonavi.minimap"));
                appInfoList.add(new AppInfo(context.getString(R.string.app_name_baidumap), "com.baidu.BaiduMap"));
                InstallAppCommand installAppCommand = new InstallAppCommand(appInfoList);
                installAppCommand.setRecommendOutput(context.getString(R.string.install_navigation_app_tips));
                return installAppCommand;
            }

            // The first package is used when it is installed and either it is the saved default or
            // the second is missing. Otherwise the second is used, and the check above guarantees
            // it is installed.
            boolean useAMap = (isAMapInstalled && (HeadsetPrefs.getDefaultNaviApp(context) == NavigationUtils.NaviApp.NAVI_AMAP || !isBaiduMapInstalled));

            if (useAMap) {
                // The version codes compared here are the minimum each app must report. An older
                // app produces an install prompt that names only that app.
                if (AppUtils.getVersionCode(context, "com.autonavi.minimap") < 6885) {
                    String appName = context.getString(R.string.app_name_amap);
                    List<AppInfo> appInfoList = new ArrayList<>();
                    appInfoList.add(new AppInfo(appName, "com.autonavi.minimap"));
                    InstallAppCommand installAppCommand = new InstallAppCommand(appInfoList);
                    installAppCommand.setRecommendOutput(context.getString(R.string.install_navigation_app_tips_low_version, appName));
                    return installAppCommand;
                }
            } else {
                if (AppUtils.getVersionCode(context, "com.baidu.BaiduMap") < 905) {
                    String appName = context.getString(R.string.app_name_baidumap);
                    List<AppInfo> appInfoList = new ArrayList<>();
                    appInfoList.add(new AppInfo(appName, "com.baidu.BaiduMap"));
                    InstallAppCommand installAppCommand = new InstallAppCommand(appInfoList);
                    installAppCommand.setRecommendOutput(context.getString(R.string.install_navigation_app_tips_low_version, appName));
                    return installAppCommand;
                }
            }

            String destination = null;
            String origin = null;
            NavigationUtils.NaviType navigationType = NavigationUtils.NaviType.DRIVE;
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                String key = slot.getString("name");
                // Only the first value of each slot is read. The destination prefers the value's
                // name, then its text.
                JSONObject jsonObject = slot.getJSONArray("values").getJSONObject(0);
                switch (key) {
                    case "destination":
                        if (jsonObject.has("name")) {
                            destination = jsonObject.optString("name");
                        } else if (jsonObject.has("text")) {
                            destination = jsonObject.optString("text");
                        }
                        break;
                    case "origin":
                        origin = jsonObject.optString("name");
                        break;
                    case "navigation_type":
                        // The travel mode comes from keywords in the slot text, checked in the
                        // order bicycle, drive, walk, bus; for example, text containing 步行 gives
                        // WALK. Unmatched text, and a missing slot, give DRIVE.
                        String naviTypeStr = jsonObject.optString("text");
                        if (naviTypeStr.contains("骑车") || naviTypeStr.contains("自行车")) {
                            navigationType = NavigationUtils.NaviType.BICYCLE;
                        } else if (naviTypeStr.contains("开车") || naviTypeStr.contains("驾车")) {
                            navigationType = NavigationUtils.NaviType.DRIVE;
                        } else if (naviTypeStr.contains("走路") || naviTypeStr.contains("步行")) {
                            navigationType = NavigationUtils.NaviType.WALK;
                        } else if (naviTypeStr.contains("公交") || naviTypeStr.contains("地铁")) {
                            navigationType = NavigationUtils.NaviType.BUS;
                        } else {
                            navigationType = NavigationUtils.NaviType.DRIVE;
                        }
                        break;
                }
            }

            if (!TextUtils.isEmpty(destination)) {
                Location srcLocation = null;
                Location destLocation;
                if (useAMap) {

                    if (!TextUtils.isEmpty(origin)) {
                        // Geocoding is tried within the current city first, and the first result
                        // is used. An origin that cannot be found ends the request with a chat
                        // reply naming it.
                        List<Location> locationList = LocationManager2.getInstance().geocode(LocationManager2.getInstance().getLocation().getCity(), origin);
                        if (locationList == null || locationList.size() == 0) {
                            // 查询不到时，不指定城市重试
                            locationList = LocationManager2.getInstance().geocode("", origin);
                        }
                        if (locationList == null || locationList.size() == 0) {
                            return new ShowChatCommand(context.getString(R.string.navigation_no_src, origin));
                        }
                        srcLocation = locationList.get(0);
                    }

                    List<Location> locationList = LocationManager2.getInstance().geocode(LocationManager2.getInstance().getLocation().getCity(), destination);
                    if (locationList == null || locationList.size() == 0) {
                        locationList = LocationManager2.getInstance().geocode("", destination);
                    }

                    if (locationList == null || locationList.size() == 0) {
                        return new ShowChatCommand(context.getString(R.string.navigation_no_dst, destination));
                    }
                    // As with the origin, the first geocoding result is taken as the destination.
                    destLocation = locationList.get(0);
                } else {
                    // With the second map app, names are resolved by locationOf, with no not-found
                    // check.
                    if (!TextUtils.isEmpty(origin)) {
                        srcLocation = LocationManager2.getInstance().locationOf(origin);
                    }

                    destLocation = LocationManager2.getInstance().locationOf(destination);
                }

                NavigationCommand navigationCommand = new NavigationCommand(srcLocation, destLocation, navigationType);
                // The spoken prompt has three forms: destination only for driving, destination
                // only for other modes, and origin plus destination.
                if (TextUtils.isEmpty(origin) && navigationType == NavigationUtils.NaviType.DRIVE) {
                    navigationCommand.setRecommendOutput(context.getString(R.string.navigation_tips, destination));
                } else if (TextUtils.isEmpty(origin)) {
                    navigationCommand.setRecommendOutput(context.getString(R.string.navigation_line_tips, destination));
                } else {
                    navigationCommand.setRecommendOutput(context.getString(R.string.navigation_line_src_tips, origin, destination));
                }
                // AFTER_TTS makes the prompt play before the map opens.
                navigationCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                return navigationCommand;
            } else {
                // Without a destination, the command carries no locations and keeps listening
                // after asking where to go.
                NavigationCommand navigationCommand = new NavigationCommand(null, null, navigationType);
                navigationCommand.setNeedContinueListening(true);
                navigationCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                navigationCommand.setRecommendOutput(context.getString(R.string.navigation_ask_tips));
                return navigationCommand;
            }
        } else {
            return new ShowChatCommand(context.getString(R.string.screen_off_tips));
        }
    }

    /**
     * Builds a weather card from the first city entry of the first list item. A future-day slot
     * shows every day in vcWeatherInfo as a list. Otherwise the card shows the single day whose
     * sTim equals the queried date, which defaults to today as yyyy-MM-dd. No matching day returns
     * null. A first item without selfData returns its textContent as chat.
     */
    private Command buildWeatherCommand(String answer, JSONObject data, JSONArray template, JSONArray slots) throws JSONException, ParseException {
        //是否是未来天气
        boolean future = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateQuery = dateFormat.format(new Date());

        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            // getString throws when a slot has no type. A sys.datetime slot supplies the date to
            // match, and a later slot of that type overrides an earlier one.
            String type = slot.getString("type");
            if ("sys.weather.future_day".equals(type)) {
                future = true;
            } else if ("sys.datetime".equals(type)) {
                dateQuery = slot.getJSONArray("values").getJSONObject(0).getJSONObject("datetime").getString("date");
            }
        }

        ShowCardCommand showWeatherCommand = new ShowCardCommand<>();
        JSONObject item0 = data.getJSONArray("listItems").getJSONObject(0);
        JSONObject weather = null;
        if (!item0.has("selfData")) {
            return new ShowChatCommand(item0.optString("textContent"));
        }
        weather = item0.getJSONObject("selfData").
                getJSONArray("vecCityWeatherInfo").getJSONObject(0);

        String shareUrl = weather.optString("sMoreUrl");

        if (!future) {
            JSONArray weatherInfos = weather.getJSONArray("vcWeatherInfo");
            boolean find = false;
            for (int i = 0; i < weatherInfos.length(); i++) {
                String date = weatherInfos.getJSONObject(i).optString("sTim");
                // The strings must match exactly, so sTim has to use the same yyyy-MM-dd form as
                // the queried date.
                if (date.equals(dateQuery)) {
                    find = true;
                    WeatherInfo weatherInfo = new WeatherInfo();

                    weatherInfo.setDate(date);
                    weatherInfo.setCity(weatherInfos.getJSONObject(i).optString("sName"));
                    weatherInfo.setAtmosphere(weatherInfos.getJSONObject(i).optString("sDweather"));
                    weatherInfo.setDescription(weatherInfos.getJSONObject(i).optString("sWind"));
                    weatherInfo.setPower(weatherInfos.getJSONObject(i).optString("sWindPower"));
                    // getInt throws if these fields are absent or not numeric, which discards the
                    // whole weather result.
                    weatherInfo.setHigh(weatherInfos.getJSONObject(i).getInt("sMaxT"));
                    weatherInfo.setLow(weatherInfos.getJSONObject(i).getInt("sMinT"));
                    weatherInfo.setCurrentTemp(weatherInfos.getJSONObject(i).getInt("sNewCurT"));

                    String aqi = weatherInfos.getJSONObject(i).optString("sAQIDes");
                    // Drops the two-character prefix 空气 from the quality text, so 空气良 becomes 良.
                    if (aqi.startsWith("空气")) {
                        aqi = aqi.substring(2);
                    }
                    weatherInfo.setAirQuality(aqi);
                    weatherInfo.setAQI(weatherInfos.getJSONObject(i).getInt("sAQI"));
                    weatherInfo.setPm25(weatherInfos.getJSONObject(i).optString("sPm25"));
                    weatherInfo.setUrl(shareUrl);

                    JSONArray liveIndexArray = weatherInfos.getJSONObject(i).getJSONArray("vDobbyLiveIndex");

                    List<LifeInfo> lifeInfos = new ArrayList<>();
                    for (int j = 0; j < liveIndexArray.length(); j++) {
                        JSONObject object = liveIndexArray.getJSONObject(j);
                        LifeInfo lifeInfo = new LifeInfo();
                        lifeInfo.setCity(weatherInfo.getCity());
                        lifeInfo.setLevel(object.getInt("sLevel"));
                        lifeInfo.setDescription(object.optString("sDesc"));
                        // iType values 0 to 3 set the index kind. Any other value leaves the query
                        // type unset but still adds the entry.
                        switch (object.getInt("iType")) {
                            case 0:
                                lifeInfo.setQueryType(LifeInfo.QueryType.CAR_WASH);
                                break;
                            case 1:
                                lifeInfo.setQueryType(LifeInfo.QueryType.CLOTHES);
                                break;
                            case 2:
                                lifeInfo.setQueryType(LifeInfo.QueryType.ULTRAVIOLET);
                                break;
                            case 3:
                                lifeInfo.setQueryType(LifeInfo.QueryType.INFLUENZA);
                                break;
                        }
                        lifeInfos.add(lifeInfo);
                    }
                    weatherInfo.setLifeInfos(lifeInfos);

                    showWeatherCommand.setCardInfo(weatherInfo);
                    // Only the first matching day is used.
                    break;
                }
            }
            if (!find) {
                return null;
            }
        } else {
            JSONArray weatherInfos = weather.getJSONArray("vcWeatherInfo");

            // The list takes the share URL, the display tips and the county from the city entry,
            // then one WeatherInfo per day in source order.
            WeatherList list = new WeatherList();
            list.setUrl(shareUrl);
            list.setDescription(weather.optString("sDisplayTips"));
            list.setCity(weather.optString("sCounty"));
            for (int i = 0; i < weatherInfos.length(); i++) {
                JSONObject object = weatherInfos.getJSONObject(i);
                WeatherInfo weatherInfo = new WeatherInfo();
                weatherInfo.setDate(object.optString("sTim"));
                weatherInfo.setCity(object.optString("sName"));
                weatherInfo.setAtmosphere(object.optString("sDweather"));
                weatherInfo.setDescription(object.optString("sWind"));
                weatherInfo.setPower(object.optString("sWindPower"));
                weatherInfo.setHigh(object.getInt("sMaxT"));
                weatherInfo.setLow(object.getInt("sMinT"));
                weatherInfo.setCurrentTemp(object.getInt("sNewCurT"));
                String aqi = object.optString("sAQIDes");
                if (aqi.startsWith("空气")) {
                    aqi = aqi.substring(2);
                }
                weatherInfo.setAirQuality(aqi);
                weatherInfo.setAQI(object.getInt("sAQI"));
                weatherInfo.setPm25(object.optString("sPm25"));
                weatherInfo.setUrl(shareUrl);

                JSONArray liveIndexArray = object.getJSONArray("vDobbyLiveIndex");

                List<LifeInfo> lifeInfos = new ArrayList<>();
                for (int j = 0; j < liveIndexArray.length(); j++) {
                    JSONObject liveIndex = liveIndexArray.getJSONObject(j);
                    LifeInfo lifeInfo = new LifeInfo();
                    lifeInfo.setCity(weatherInfo.getCity());
                    lifeInfo.setLevel(liveIndex.getInt("sLevel"));
                    lifeInfo.setDescription(liveIndex.optString("sDesc"));
                    switch (liveIndex.getInt("iType")) {
                        case 0:
                            lifeInfo.setQueryType(LifeInfo.QueryType.CAR_WASH);
                            break;
                        case 1:
                            lifeInfo.setQueryType(LifeInfo.QueryType.CLOTHES);
                            break;
                        case 2:
                            lifeInfo.setQueryType(LifeInfo.QueryType.ULTRAVIOLET);
                            break;
                        case 3:
                            lifeInfo.setQueryType(LifeInfo.QueryType.INFLUENZA);
                            break;
                    }
                    lifeInfos.add(lifeInfo);
                }
                weatherInfo.setLifeInfos(lifeInfos);

                list.add(weatherInfo);
            }
            showWeatherCommand.setCardInfo(list);
        }

        // The spoken output is the first template's strTitle when it is non-empty; otherwise the
        // card carries no recommended output.
        if (template != null && template.length() > 0) {
            JSONObject jsonObject = template.getJSONObject(0);
            String strTitle = jsonObject.optString("strTitle");
            if (!TextUtils.isEmpty(strTitle)) {
                showWeatherCommand.setRecommendOutput(strTitle);
            }
        }

        return showWeatherCommand;
    }

    /**
     * Chooses the reply text in the same order as the general-answer builder: the answer, then the
     * first template's strTitle, then the first non-empty list textContent. The chosen text,
     * possibly null, becomes both answer and recommended output.
     */
    private Command buildChatCommand(final String answer, final JSONObject data, final JSONArray template) throws JSONException {
        ShowChatCommand chatCommand = new ShowChatCommand();
        if (!TextUtils.isEmpty(answer)) {
            chatCommand.setRecommendOutput(answer);
        } else {
            if (template != null && template.length() > 0) {
                JSONObject jsonObject = template.getJSONObject(0);
                String strTitle = jsonObject.optString("strTitle");
                if (!TextUtils.isEmpty(strTitle)) {
                    chatCommand.setRecommendOutput(strTitle);
                }
            } else {
                JSONArray listItems = data.getJSONArray("listItems");
                for (int i = 0; i < listItems.length(); i++) {
                    JSONObject jsonObject = listItems.getJSONObject(i);
                    String textContent = jsonObject.optString("textContent");
                    if (!TextUtils.isEmpty(textContent)) {
                        chatCommand.setRecommendOutput(textContent);
                        break;
                    }
                }
            }
        }
        chatCommand.setAnswer(chatCommand.getRecommendOutput());
        return chatCommand;
    }

    /**
     * The last parameter receives the semantic slots from create(). It is handed
     * on to buildMediaControlCommand for seek and index operations.
     */
    private Command buildMusicCommand(final String answer, final JSONObject data, final String operation, final JSONArray slots) throws JSONException {
        // Play-type operations build a song list, and search-type operations answer with the
        // service text. Every other operation, including seek and index requests, goes to the
        // media-control builder. Because "play" is matched here first, a music play request never
        // reaches the media-control PLAY case.
        Command command;
        switch (operation) {
            case "play":
            case "change_version":
            case "change_bacth":
            case "play_album":
                // optJSONArray returns null when data has no list; a null data object throws here
                // and ends as UnknownCommand.
                JSONArray listItems = data.optJSONArray("listItems");
                if (listItems != null && listItems.length() > 0) {
                    PlayMusicCommand playMusicCommand = new PlayMusicCommand();

                    AudioInfoList<MusicInfo> audioInfoList = new AudioInfoList<>();

                    playMusicCommand.setMusicList(audioInfoList);

                    for (int i = 0; i < listItems.length(); i++) {
                        JSONObject object = listItems.getJSONObject(i);
                        MusicInfo musicInfo = new MusicInfo();

                        // Missing stream or image URLs are logged and tolerated, so the song may
                        // still be added without them.
                        try {
                            musicInfo.setPlayUrl(object.getJSONObject("audio").getJSONObject("stream").getString("url"));
                            musicInfo.setImageUrl(object.getJSONObject("image").getJSONArray("sources").getJSONObject(0).getString("url"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        JSONObject selfData = object.optJSONObject("selfData");
                        if (selfData != null) {
                            try {
                                musicInfo.setTitle(selfData.getString("song"));
                                musicInfo.setArtist(selfData.getString("singer"));
                                musicInfo.setAlbum(selfData.getString("album"));
                                musicInfo.setId(selfData.getString("songId"));
                                musicInfo.setSingerId(selfData.getInt("singerId"));
                                musicInfo.setTimePublic(selfData.getString("albumPubTime"));
                                musicInfo.setAlbumId(selfData.getInt("albumId"));
                                musicInfo.setSongMid(selfData.getString("songMid"));
                                musicInfo.setSource(selfData.getString("source"));
                            } catch (Exception ex) {
                                // A missing metadata field skips the item, so only songs with
                                // complete metadata are listed.
                                ex.printStackTrace();
                                continue;
                            }

                            // Items without selfData, or with an empty songId, are dropped.
                            if (!TextUtils.isEmpty(musicInfo.getId())) {
                                audioInfoList.add(musicInfo);
                            }
                        }
                    }

                    // AFTER_TTS plays the list after the spoken reply. An empty result becomes a
                    // chat reply instead.
                    if (audioInfoList.size() != 0) {
                        playMusicCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                        command = playMusicCommand;
                    } else {
                        ShowChatCommand showChatCommand = new ShowChatCommand();
                        showChatCommand.setAnswer(context.getString(R.string.tips_audio_result_empty));
                        command = showChatCommand;
                    }
                } else {
                    ShowChatCommand showChatCommand = new ShowChatCommand();
                    showChatCommand.setAnswer(context.getString(R.string.tips_audio_result_empty));
                    command = showChatCommand;
                }
                break;
            case "search_singer":
            case "search_song":
            case "query_song_editions":
            case "search_lyrics":
            case "search_song_property":
                command = new ShowChatCommand(answer);
                break;
            default:
                command = buildMediaControlCommand(operation, slots);
                break;
        }
        // The answer fills in only when the builder set no output, and an UnknownCommand is left
        // without one.
        if (!(command instanceof UnknownCommand) && TextUtils.isEmpty(command.getRecommendOutput())) {
            command.setRecommendOutput(answer);
        }
        return command;
    }

    /**
     * Routes fm operations. Album-type requests build net FM playback, radio requests build radio
     * playback, and "change" picks between the two by radioPlaying. Informational operations reply
     * with the answer. Other operations go to media control and return directly, skipping the
     * answer fallback at the end.
     */
    private Command buildFmCommand(final String answer, final JSONObject data, final String operation, final JSONArray slots) throws JSONException {
        Command command;
        switch (operation) {
            case "play":
            case "query_album_update":
            case "search_album":
                command = buildNetFmCommand(data);
                break;
            case "change":
                // For example, after a radio station was played, "change" searches radio again;
                // after an album, it searches albums.
                if (radioPlaying) {
                    command = buildRadioCommand(data);
                } else {
                    command = buildNetFmCommand(data);
                }
                break;
            case "play_radio":
            case "search_radio":
                command = buildRadioCommand(data);
                break;
            case "search_anchor":
            case "search_show_num":
            case "query_play_record":
            case "search_prev_song":
            case "push_album":
                command = new ShowChatCommand(answer);
                break;
            default:
                return buildMediaControlCommand(operation, slots);
        }
        if (TextUtils.isEmpty(command.getRecommendOutput())) {
            command.setRecommendOutput(answer);
        }
        return command;
    }

    /**
     * Resource ids of the five feedback templates. formatRecommendation picks one at random and
     * passes the quoted title as its format argument.
     */
    private int[] feedbackStrings = new int[] {
            R.string.fm_feedback1,
            R.string.fm_feedback2,
            R.string.fm_feedback3,
            R.string.fm_feedback4,
            R.string.fm_feedback5
    };

    /**
     * Builds net FM playback from the list items. When globalInfo.selfData.displayFormat is 1 or
     * 3, episodes are grouped into sets by album; otherwise they play as a flat list. The
     * recommended output names the first set or episode, and an empty list gives a chat reply.
     */
    private Command buildNetFmCommand(final JSONObject data) throws JSONException {
        JSONArray listItems = data.optJSONArray("listItems");
        if (listItems != null && listItems.length() > 0) {
            boolean isSetMode = false;
            try {
                // A missing globalInfo or selfData is logged and leaves set mode off. optInt
                // yields 0 for a missing displayFormat, which is not set mode either.
                int shareOrUgc = data.getJSONObject("globalInfo").getJSONObject("selfData").optInt("displayFormat");
                isSetMode = shareOrUgc == 3 || shareOrUgc == 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AudioInfoList<NetFMInfo> audioInfoList = new AudioInfoList<>();

            for (int i = 0; i < listItems.length(); i++) {
                JSONObject object = listItems.getJSONObject(i);
                NetFMInfo netFMInfo = new NetFMInfo();

                try {
                    netFMInfo.setPlayUrl(object.getJSONObject("audio").getJSONObject("stream").getString("url"));
                    netFMInfo.setImageUrl(object.getJSONObject("image").getJSONArray("sources").getJSONObject(0).getString("url"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                JSONObject selfData = object.optJSONObject("selfData");
                if (selfData != null) {
                    try {
                        netFMInfo.setTitle(selfData.getString("sShowName"));
                        netFMInfo.setAnchor(selfData.getString("sAnchor"));
                        netFMInfo.setAlbum(selfData.getString("sAlbum"));
                        netFMInfo.setSource(selfData.getString("sSource"));
                    } catch (Exception ex) {
                        // Any missing metadata field skips the episode; items also need selfData
                        // and a non-empty play URL.
                        ex.printStackTrace();
                        continue;
                    }

                    if (!TextUtils.isEmpty(netFMInfo.getPlayUrl())) {
                        audioInfoList.add(netFMInfo);
                    }
                }
            }

            PlayAudioCommand command;
            if (isSetMode) {
                PlayNetFMSetCommand playNetFMCommand = new PlayNetFMSetCommand();
                command = playNetFMCommand;
                // LinkedHashMap keeps sets in the order their albums first appear. For example,
                // episodes A1, B1 and A2 from albums X, Y and X give set X with A1 and A2, then
                // set Y with B1. Episodes with a null album share one set under the null key.
                LinkedHashMap<String, NetFMSet> setMap = new LinkedHashMap<>();
                for (NetFMInfo netFMInfo : audioInfoList) {
                    NetFMSet set;
                    if (setMap.containsKey(netFMInfo.getAlbum())) {
                        set = setMap.get(netFMInfo.getAlbum());
                    } else {
                        set = new NetFMSet();
                        // A set with an empty album name is labeled with its first episode's
                        // title. Its image and anchor also come from that first episode.
                        if (!TextUtils.isEmpty(netFMInfo.getAlbum())) {
                            set.setAlbum(netFMInfo.getAlbum());
                        } else if (!TextUtils.isEmpty(netFMInfo.getTitle())) {
                            set.setAlbum(netFMInfo.getTitle());
                        }
                        set.setImg(netFMInfo.getImageUrl());
                        set.setAnchor(netFMInfo.getAnchor());
                        // The map key is the raw album, so episodes with the same album join one
                        // set even when the label came from a title.
                        setMap.put(netFMInfo.getAlbum(), set);
                    }

                    set.add(netFMInfo);
                }

                AudioInfoList<NetFMSet> spAudioInfoList = new AudioInfoList<>();
                spAudioInfoList.addAll(setMap.values());

                playNetFMCommand.setNetFMSets(spAudioInfoList);

                // The recommendation uses the first set and its first episode; in set mode the
                // album name is preferred.
                NetFMSet netFMSet = spAudioInfoList.get(0);
                NetFMInfo fmInfo = netFMSet.get(0);
                command.setRecommendOutput(formatRecommendation(fmInfo.getTitle(), netFMSet.getAlbum(), true));
            } else {
                PlayNetFMCommand playNetFMCommand = new PlayNetFMCommand();
                command = playNetFMCommand;

                playNetFMCommand.setNetFMInfos(audioInfoList);

                NetFMInfo netFMInfo = audioInfoList.get(0);
                command.setRecommendOutput(formatRecommendation(netFMInfo.getTitle(), netFMInfo.getAlbum(), false));
            }

            command.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);

            return command;
        } else {
            ShowChatCommand showChatCommand = new ShowChatCommand();
            showChatCommand.setAnswer(context.getString(R.string.tips_audio_result_empty));
            return showChatCommand;
        }
    }

    /**
     * Builds radio playback from the list items that have selfData and a play URL. The title comes
     * from sShowName and the subtitle from sAnchor. The spoken output names the first station by
     * title only, because an empty album is passed.
     */
    private Command buildRadioCommand(JSONObject data) throws JSONException {
        JSONArray listItems = data.optJSONArray("listItems");
        if (listItems != null && listItems.length() > 0) {
            PlayRadioCommand playRadioCommand = new PlayRadioCommand();
            AudioInfoList<RadioInfo> audioInfoList = new AudioInfoList<>();
            playRadioCommand.setRadioList(audioInfoList);
            for (int i = 0; i < listItems.length(); i++) {
                JSONObject object = listItems.getJSONObject(i);
                RadioInfo radioInfo = new RadioInfo();

                try {
                    radioInfo.setPlayUrl(object.getJSONObject("audio").getJSONObject("stream").getString("url"));
                    radioInfo.setImageUrl(object.getJSONObject("image").getJSONArray("sources").getJSONObject(0).getString("url"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                JSONObject selfData = object.optJSONObject("selfData");
                if (selfData != null) {
                    try {
                        radioInfo.setTitle(selfData.getString("sShowName"));
                        radioInfo.setSubTitle(selfData.getString("sAnchor"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        continue;
                    }

                    if (!TextUtils.isEmpty(radioInfo.getPlayUrl())) {
                        audioInfoList.add(radioInfo);
                    }
                }
            }
            playRadioCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
            RadioInfo radioInfo = audioInfoList.get(0);
            playRadioCommand.setRecommendOutput(formatRecommendation(radioInfo.getTitle(), "", false));
            return playRadioCommand;
        } else {
            ShowChatCommand showChatCommand = new ShowChatCommand();
            showChatCommand.setAnswer(context.getString(R.string.tips_audio_result_empty));
            return showChatCommand;
        }
    }

    /**
     * Builds the spoken confirmation. Both inputs lose their bracket markers first. A
     * chapter-style title with an album gives 《album》title; in set mode, an album alone gives
     * 《album》; otherwise the result is 《title》. For example, title 第12集 and album 【X】 become
     * 《X》第12集. The result fills one of the feedback templates, chosen at random.
     */
    private String formatRecommendation(String title, String album, boolean isSet) {
        String content;
        title = stripTitleMarkers(title);
        album = stripTitleMarkers(album);
        if (isChapterTitle(title) && !TextUtils.isEmpty(album)) {
            content = "《" + album + "》" + title;
        } else if (isSet && !TextUtils.isEmpty(album)) {
            content = "《" + album + "》";
        } else {
            content = "《" + title + "》";
        }

        // A new Random on each call picks evenly among the five templates.
        Random random = new Random();
        int index = feedbackStrings[random.nextInt(feedbackStrings.length)];
        return context.getString(index, content);
    }

    /**
     * "tell" and "next" both build a fresh joke list from the items, so "next" here fetches new
     * jokes instead of skipping within playback. Items without an audio URL are skipped. Each joke
     * gets a fixed title and a bundled icon URI. An empty list gives UnknownCommand, and other
     * operations go to media control.
     */
    private Command buildJokeCommand(final String answer, final JSONObject data, final String operation, final JSONArray slots) throws JSONException {
        Command command;
        switch (operation) {
            case "tell":
            case "next":
                JSONArray listItems = data.optJSONArray("listItems");
                if (listItems != null && listItems.length() > 0) {
                    PlayJokeCommand playJokeCommand = new PlayJokeCommand();
                    command = playJokeCommand;
                    AudioInfoList<JokeInfo> audioInfoList = new AudioInfoList<>();
                    playJokeCommand.setJokeInfos(audioInfoList);
                    for (int i = 0; i < listItems.length(); i++) {
                        JSONObject object = listItems.getJSONObject(i);
                        JokeInfo jokeInfo = new JokeInfo();

                        try {
                            jokeInfo.setPlayUrl(object.getJSONObject("audio").getJSONObject("stream").getString("url"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            continue;
                        }

                        jokeInfo.setContent(listItems.getJSONObject(i).getString("textContent"));
                        jokeInfo.setTitle("笑话");
                        // An android.resource URI points at the app's own mipmap drawable, so the
                        // image needs no download.
                        jokeInfo.setImageUrl("android.resource://" + context.getPackageName() + "/mipmap/joke_icon");
                        if (!TextUtils.isEmpty(jokeInfo.getPlayUrl())) {
                            audioInfoList.add(jokeInfo);
                        }
                    }
                    playJokeCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                } else {
                    command = new UnknownCommand();
                }

                break;
            default:
                command = buildMediaControlCommand(operation, slots);
                break;
        }
        // Covers both the joke list and media-control results, and an UnknownCommand too.
        if (TextUtils.isEmpty(command.getRecommendOutput())) {
            command.setRecommendOutput(answer);
        }
        return command;
    }

    /**
     * Searches build a sound list from items that have a play URL, an image and a title. Items
     * whose URL is empty contribute their text; if no playable item remains, the last such text is
     * returned as chat, possibly an empty string. Other operations go straight to media control.
     */
    private Command buildSoundCommand(final String answer, final JSONObject data, final String operation, final JSONArray slots) throws JSONException {
        Command command;
        switch (operation) {
            case "search_sound":
            case "search_lastsound": {
                JSONArray listItems = data.optJSONArray("listItems");
                if (listItems != null && listItems.length() > 0) {
                    PlaySoundCommand playSoundCommand = new PlaySoundCommand();
                    command = playSoundCommand;
                    AudioInfoList<SoundInfo> audioInfoList = new AudioInfoList<>();
                    playSoundCommand.setAudioList(audioInfoList);
                    String textContent = "";
                    for (int i = 0; i < listItems.length(); i++) {
                        JSONObject object = listItems.getJSONObject(i);
                        SoundInfo soundInfo = new SoundInfo();

                        try {
                            String playUrl = object.getJSONObject("audio").getJSONObject("stream").getString("url");
                            if (TextUtils.isEmpty(playUrl)) {
                                // Only the most recent unplayable item's text is kept.
                                textContent = listItems.getJSONObject(i).getString("textContent");
                                continue;
                            }
                            soundInfo.setPlayUrl(playUrl);
                            soundInfo.setImageUrl(object.getJSONObject("image").getJSONArray("sources").getJSONObject(0).getString("url"));
                            String title = object.getString("title");
                            soundInfo.setTitle(title);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            continue;
                        }

                        if (!TextUtils.isEmpty(soundInfo.getPlayUrl())) {
                            audioInfoList.add(soundInfo);
                        }
                    }
                    if (audioInfoList.size() <= 0) {
                        ShowChatCommand showChatCommand = new ShowChatCommand();
                        showChatCommand.setAnswer(textContent);
                        return showChatCommand;
                    }
                    playSoundCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                } else {
                    command = new UnknownCommand();
                }

                break;
            }
            default:
                return buildMediaControlCommand(operation, slots);
        }
        if (TextUtils.isEmpty(command.getRecommendOutput())) {
            command.setRecommendOutput(answer);
        }
        return command;
    }

    /**
     * "search" and "playmore" build a news list. Because "playmore" is matched here, news never
     * reaches the media-control NEXT_ITEM case for it. A missing image is tolerated, but a missing
     * audio URL or newsFrom skips the item. An empty list gives the empty-result chat reply.
     */
    private Command buildNewsCommand(final String answer, final JSONObject data, final String operation, final JSONArray slots) throws JSONException {
        Command command;
        switch (operation) {
            case "search":
            case "playmore":
                JSONArray listItems = data.optJSONArray("listItems");
                if (listItems != null && listItems.length() > 0) {
                    PlayNewsCommand playNewsCommand = new PlayNewsCommand();
                    command = playNewsCommand;
                    AudioInfoList<NewsInfo> audioInfoList = new AudioInfoList<>();
                    playNewsCommand.setNewsInfos(audioInfoList);
                    for (int i = 0; i < listItems.length(); i++) {
                        JSONObject object = listItems.getJSONObject(i);
                        NewsInfo newsInfo = new NewsInfo();

                        try {
                            newsInfo.setImageUrl(object.getJSONObject("image").getJSONArray("sources").getJSONObject(0).getString("url"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            newsInfo.setPlayUrl(object.getJSONObject("audio").getJSONObject("stream").getString("url"));
                            newsInfo.setNewsFrom(object.getJSONObject("selfData").getString("newsFrom"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            continue;
                        }

                        // getString throws if title or textContent is missing, which ends the
                        // whole command.
                        newsInfo.setTitle(object.getString("title"));
                        newsInfo.setContent(object.getString("textContent"));
                        if (!TextUtils.isEmpty(newsInfo.getPlayUrl())) {
                            audioInfoList.add(newsInfo);
                        }
                    }
                    playNewsCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                } else {
                    ShowChatCommand showChatCommand = new ShowChatCommand();
                    showChatCommand.setAnswer(context.getString(R.string.tips_audio_result_empty));
                    command = showChatCommand;
                }

                break;
            default:
                return buildMediaControlCommand(operation, slots);
        }
        if (TextUtils.isEmpty(command.getRecommendOutput())) {
            command.setRecommendOutput(answer);
        }
        return command;
    }

    /**
     * For the listed operations, the answer shown is the first list item's textContent; other
     * operations, or an empty list, give UnknownCommand. The final line then sets the recommended
     * output to the answer for every outcome, replacing the one copied from the item.
     */
    private Command buildTranslateCommand(final String answer, final JSONObject data, final String operation) throws JSONException {
        Command command;
        switch (operation) {
            case "Chinese2English":
            case "English2Chinese":
            case "translate":
            case "CancelTranslation":
                JSONArray listItems = data.optJSONArray("listItems");
                if (listItems != null && listItems.length() > 0) {
                    JSONObject jsonObject = listItems.getJSONObject(0);
                    ShowChatCommand showChatCommand = new ShowChatCommand();
                    command = showChatCommand;
                    showChatCommand.setAnswer(jsonObject.optString("textContent"));
                    showChatCommand.setRecommendOutput(showChatCommand.getAnswer());
                } else {
                    command = new UnknownCommand();
                }
                break;
            default:
                command = new UnknownCommand();
                break;
        }
        command.setRecommendOutput(answer);
        return command;
    }

    /**
     * "call" asks for a contact when there are no slots and otherwise uses the phone-call builder.
     * "run_sys_settings" and "run" launch an app or a settings page. Anything unlisted gives
     * UnknownCommand.
     */
    private Command buildNativeAppCommand(String query, String answer, JSONObject data, String operation, JSONArray slots) throws JSONException {
        Command command = null;
        switch (operation) {
            case "call":
                if (slots == null || slots.length() == 0) {
                    // This is the same prompt as the phone-call builder's no-slot case.
                    // needContinueListening lets resolveContinuation treat the next utterance as a
                    // contact name.
                    PhoneCallCommand phoneCallCommand = new PhoneCallCommand();
                    phoneCallCommand.setRecommendOutput(context.getString(R.string.call_tips));
                    phoneCallCommand.setNeedContinueListening(true);
                    command = phoneCallCommand;
                } else {
                    command = buildPhoneCallCommand(answer, data, operation, slots);
                }
                break;
            case "navigation":
                buildNavigationCommand(query, operation, slots);
                // 无 break，继续按打开应用处理
            case "run_sys_settings":
            case "run":
                command = buildLaunchAppCommand(query, operation, slots);
                break;
        }
        return command == null ? new UnknownCommand() : command;
    }

    /**
     * Takes the first slot named app_name or sys_setting_pages and launches by its original text
     * with spaces removed, so "a b c" becomes "abc". A missing slot or a JSON error gives
     * UnknownCommand.
     */
    private Command buildLaunchAppCommand(String query, String operation, JSONArray slots) {
        try {
            for (int i = 0; i < slots.length(); i++) {
                JSONObject object = slots.getJSONObject(i);
                String name = object.optString("name");
                if ("app_name".equals(name) || "sys_setting_pages".equals(name)) {
                    JSONArray values = object.getJSONArray("values");
                    JSONObject value = values.getJSONObject(0);
                    String appName = value.optString("original_text").replaceAll(" ", "");
                    return new LaunchAppCommand(appName, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new UnknownCommand();
    }

    /**
     * For "make_a_phone_call" and "call", no slots means asking for a contact and keeping
     * listening. Otherwise the first slot named contact_name or phone_num decides: a name goes
     * through the contact search, and a number becomes a single contact whose id and name are the
     * number itself. "open_address_book" launches the contacts app by name. No match gives
     * UnknownCommand.
     */
    private Command buildPhoneCallCommand(String answer, JSONObject data, String operation, JSONArray slots) throws JSONException {
        Command command = null;
        switch (operation) {
            case "make_a_phone_call":
            case "call":
                if (slots == null || slots.length() == 0) {
                    // Marked to keep listening, so resolveContinuation routes the next utterance
                    // to the contact search.
                    PhoneCallCommand phoneCallCommand = new PhoneCallCommand();
                    phoneCallCommand.setRecommendOutput(context.getString(R.string.call_tips));
                    phoneCallCommand.setNeedContinueListening(true);
                    command = phoneCallCommand;
                } else {
                    for (int i = 0; i < slots.length(); i++) {
                        JSONObject object = slots.getJSONObject(i);
                        String name = object.optString("name");
                        if ("contact_name".equals(name)) {
                            JSONArray values = object.getJSONArray("values");
                            JSONObject value = values.getJSONObject(0);
                            String query = value.optString("text");
                            command = buildContactCallCommand(query);
                            break;
                        } else if ("phone_num".equals(name)) {
                            JSONArray values = object.getJSONArray("values");
                            JSONObject value = values.getJSONObject(0);
                            String phoneNum = value.optString("text");

                            ArrayList<String> phones = new ArrayList<>();
                            phones.add(phoneNum);
                            // ContactInfo takes an id, a name and a phone list, and the dialed
                            // number fills all three.
                            ContactInfo contactInfo = new ContactInfo(phoneNum, phoneNum, phones);
                            ArrayList<ContactInfo> contactInfos = new ArrayList<>();
                            contactInfos.add(contactInfo);
                            PhoneCallCommand phoneCallCommand = new PhoneCallCommand();
                            phoneCallCommand.setContacts(contactInfos);
                            phoneCallCommand.setName(phoneNum);
                            phoneCallCommand.setRecommendOutput(context.getString(R.string.make_phone_call_to, phoneNum));
                            phoneCallCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                            command = phoneCallCommand;
                            break;
                        }
                    }
                }
                break;
            case "open_address_book":
                return new LaunchAppCommand("通讯录", null);
        }
        return command == null ? new UnknownCommand() : command;
    }

    /**
     * Looks up contacts by the full pinyin of the query, falling back to searchByInitials with
     * PinyinUtils.toPinyinWithToneNumbers. Contacts with no non-empty phone number are left out.
     * With several callable contacts, the prompt states how many; with one, it names the contact.
     * With none, or no match at all, a chat reply explains why.
     */
    private Command buildContactCallCommand(String query) {
        List<Contact> contactList = ContactManager.getInstance().searchByFullPinyin(PinyinUtils.toPinyinList(query));
        if (contactList == null || contactList.size() == 0) {
            contactList = ContactManager.getInstance().searchByInitials(PinyinUtils.toPinyinWithToneNumbers(query));
        }

        PhoneCallCommand phoneCallCommand;
        if (contactList == null || contactList.size() == 0) {
            ShowChatCommand showChatCommand = new ShowChatCommand();
            showChatCommand.setAnswer(context.getString(R.string.contact_not_found));
            return showChatCommand;
        } else {
            phoneCallCommand = new PhoneCallCommand();
        }

        phoneCallCommand.setName(query);

        ArrayList<ContactInfo> contactInfos = new ArrayList<>();
        for (Contact contact : contactList) {

            ArrayList<String> phones = new ArrayList<>();
            if (contact.getPhones() != null && contact.getPhones().size() > 0) {
                for (String phoneNum : contact.getPhones()) {
                    if (!TextUtils.isEmpty(phoneNum)) {
                        phones.add(phoneNum);
                    }
                }
                if (phones.size() > 0) {
                    contactInfos.add(new ContactInfo(contact.getId(), contact.getName(), phones));
                }
            }
        }

        if (contactInfos.size() != 0) {
            phoneCallCommand.setContacts(contactInfos);
        }

        // For example, three matching contacts, one of them without numbers, give two entries and
        // the multiple-contact prompt with a count of 2.
        if (contactInfos.size() > 1) {
            phoneCallCommand.setRecommendOutput(context.getString(R.string.found_multiple_contact, contactInfos.size()));
        } else if (contactInfos.size() == 0) {
            ShowChatCommand showChatCommand = new ShowChatCommand();
            showChatCommand.setAnswer(context.getString(R.string.contact_have_no_phone_number));
            return showChatCommand;
        } else {
            phoneCallCommand.setRecommendOutput(context.getString(R.string.make_phone_call_to, contactInfos.get(0).getName()));
        }

        // The call starts after the prompt is spoken.
        phoneCallCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
        return phoneCallCommand;
    }

    /**
     * Shows the first non-empty textContent among the list items, or UnknownCommand when there is
     * none. The final line sets the recommended output to the answer in either case, replacing the
     * text copied above.
     */
    private Command buildTipsCommand(String answer, JSONObject data) throws JSONException {
        Command command = null;
        if (data != null) {
            JSONArray listItems = data.optJSONArray("listItems");
            if (listItems != null) {
                for (int i = 0; i < listItems.length(); i++) {
                    JSONObject jsonObject = listItems.getJSONObject(i);
                    String textContent = jsonObject.optString("textContent");
                    if (!TextUtils.isEmpty(textContent)) {
                        ShowChatCommand showChatCommand = new ShowChatCommand();
                        command = showChatCommand;
                        showChatCommand.setAnswer(textContent);
                        showChatCommand.setRecommendOutput(textContent);
                        break;
                    }
                }
            }
        }
        if (command == null) {
            command = new UnknownCommand();
        }
        command.setRecommendOutput(answer);
        return command;
    }

    /**
     * Maps global control operations to volume commands. Sleep and restart produce no command, so
     * create() returns UnknownCommand for them. The fixed levels are 100, 0 and 50. Anything not
     * listed goes to the media-control builder.
     */
    private Command buildDeviceControlCommand(String answer, String operation, JSONArray template, JSONArray slots) throws JSONException {
        Command command = null;
        switch (operation) {
            case "device_sleep":
                break;
            case "device_restart":
                break;
            case "turn_up":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.VOLUME_UP);
                break;
            case "turn_down":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.VOLUME_DOWN);
                break;
            case "turn_up_max":
                DeviceControlCommand deviceControlCommand = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);
                deviceControlCommand.setVolume(100);
                command = deviceControlCommand;
                break;
            case "turn_down_min":
                DeviceControlCommand deviceControlCommand1 = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);
                deviceControlCommand1.setVolume(0);
                command = deviceControlCommand1;
                break;
            case "turn_mid":
                DeviceControlCommand deviceControlCommand2 = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);
                deviceControlCommand2.setVolume(50);
                command = deviceControlCommand2;
                break;
            case "turn_volume_to":
                try {
                    DeviceControlCommand deviceControlCommand3 = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);
                    // The target volume sits in a JSON string inside the first template's strData;
                    // for example, {"curVolume":30} gives 30. A JSON error leaves the command
                    // null.
                    JSONObject templateObj = template.getJSONObject(0);
                    String data = templateObj.getString("strData");
                    JSONObject obj = new JSONObject(data);
                    deviceControlCommand3.setVolume(obj.getInt("curVolume"));
                    command = deviceControlCommand3;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "mute":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.MUTE);
                break;
            case "unmute":
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.UNMUTE);
                break;
            default:
                command = buildMediaControlCommand(operation, slots);
        }

        return command;
    }

    /**
     * Maps playback operation names to MediaControlCommand actions. Seek operations read durations
     * from the slots, and "index_v2" picks an item by ordinal. Unlisted operations, or an index
     * that cannot be read, give UnknownCommand, so this method does not return null.
     */
    private Command buildMediaControlCommand(String operation, JSONArray slots) throws JSONException {
        Command command = null;
        switch (operation) {
            case "replay":
            case "replay_present":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.REPLAY);
                break;
            case "replay_all":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.REPLAY_ALL);
                break;
            case "resume":
            case "play":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PLAY);
                break;
            case "pause":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PAUSE);
                break;
            case "stop":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.STOP);
                break;
            case "next":
            case "playmore":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.NEXT_ITEM);
                break;
            case "prev":
            case "previous":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PRE_ITEM);
                break;
            case "fast_forward":
                // Both seek directions read their amount from the slots through buildSeekCommand.
                command = buildSeekCommand(MediaControlCommand.MediaControl.FASTFORWARD, slots);
                break;
            case "fast_reverse":
                command = buildSeekCommand(MediaControlCommand.MediaControl.REWIND, slots);
                break;
            case "ctrl_single_cycle":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_SINGLE_CYCLE);
                break;
            case "ctrl_shuffle":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_RANDOM);
                break;
            case "ctrl_sequential":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_SEQUENTIAL);
                break;
            case "ctrl_list_cycle":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_LIST_CYCLE);
                break;
            case "ctrl_break_cycle":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_BREAK_CYCLE);
                break;
            case "query_cur_play":
            case "search_cur_song":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.QUERY_CURRENT_PLAY);
                break;
            case "pay":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.BUY);
                break;
            case "play_favorite":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PLAY_FAVORITE);
                // Only this case sets its own spoken output and acts after it is played.
                command.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                command.setRecommendOutput(context.getString(R.string.media_control_play_collection));
                break;
            case "index_v2":
                for (int i = 0; i < slots.length(); i++) {
                    JSONObject object = slots.getJSONObject(i);
                    String name = object.optString("name");
                    if ("index_ordinal".equals(name)) {
                        JSONArray values = object.getJSONArray("values");
                        JSONObject value = values.getJSONObject(0);
                        String ordinal = value.optString("ordinal");
                        try {
                            // The ordinal string loses its first and last characters before
                            // parsing; for example, "x12y" gives 12. Zero or a negative number
                            // gives UnknownCommand. A value that is not a number is logged, and
                            // the next slot is tried.
                            int index = Integer.parseInt(ordinal.substring(1, ordinal.length() - 1));
                            if (index > 0) {
                                command = new MediaControlCommand(MediaControlCommand.MediaControl.SEEK_ITEM, index);
                            } else {
                                command = new UnknownCommand();
                            }
                            // This break leaves the slot loop, so the first parseable
                            // index_ordinal slot decides.
                            break;
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
        }

        if (command == null) {
            command = new UnknownCommand();
        }
        return command;
    }

    /**
     * Reads the first usable value of a duration or time_point slot. A duration gives a relative
     * seek with the given control; a time point gives SEEK_TIME to an absolute position. Amounts
     * in 分 are multiplied by 60 and in 小时 by 3600, and other units are kept as is; for example, 2
     * 分 gives 120. Values that fail to parse are skipped, and with none usable the control is
     * returned with no amount.
     */
    private Command buildSeekCommand(MediaControlCommand.MediaControl mediaControl, JSONArray slots) throws JSONException {
        if (slots != null) {
            for (int i = 0; i < slots.length(); i++) {
                JSONObject object = slots.getJSONObject(i);
                String name = object.optString("name");
                if (name.equals("duration")) {
                    JSONArray values = object.getJSONArray("values");
                    for (int j = 0; j < values.length(); j++) {
                        JSONObject jsonObject = values.getJSONObject(j);
                        try {
                            String unit = jsonObject.getString("unit");
                            JSONObject amountObject = jsonObject.getJSONObject("amount");
                            int duration = Integer.parseInt(amountObject.getString("integer"));
                            if ("分".equals(unit)) {
                                duration *= 60;
                            } else if ("小时".equals(unit)) {
                                duration *= 3600;
                            }
                            return new MediaControlCommand(mediaControl, duration);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (name.equals("time_point")) {
                    JSONArray values = object.getJSONArray("values");
                    for (int j = 0; j < values.length(); j++) {
                        JSONObject jsonObject = values.getJSONObject(j);
                        try {
                            String unit = jsonObject.getString("unit");
                            JSONObject amountObject = jsonObject.getJSONObject("amount");
                            int timePoint = Integer.parseInt(amountObject.getString("integer"));
                            if ("分".equals(unit)) {
                                timePoint *= 60;
                            } else if ("小时".equals(unit)) {
                                timePoint *= 3600;
                            }
                            return new MediaControlCommand(MediaControlCommand.MediaControl.SEEK_TIME, timePoint);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        return new MediaControlCommand(mediaControl);
    }

    /**
     * Only "cando" maps to a help command. Other operations return null and end as UnknownCommand.
     */
    private Command buildHelpCommand(final String operation) {
        Command command = null;
        switch (operation) {
            case "cando":
                command = new HelpCommand(HelpCommand.HelpOperation.CAN_DO);
                break;
        }
        return command;
    }

    /**
     * Builds an encyclopedia card from the first list item. Every field is read with getString or
     * getJSONObject, so any missing key throws and the whole result becomes UnknownCommand. Card
     * attributes keep the order of vCardItems; a repeated label keeps its first position but takes
     * the last value.
     */
    private Command buildBaikeCommand(final JSONObject data, final JSONArray template) throws JSONException {
        JSONObject item0 = data.getJSONArray("listItems").getJSONObject(0);
        BaikeInfo baikeInfo = new BaikeInfo();
        baikeInfo.setTitle(item0.getString("title"));
        baikeInfo.setTextContent(item0.getString("textContent"));
        JSONObject selfData = item0.getJSONObject("selfData");
        baikeInfo.setImageUrl(selfData.getString("sPicUrl"));
        baikeInfo.setDetailUrl(selfData.getString("sPageUrl"));
        baikeInfo.setSource(selfData.getJSONObject("stSource").getString("sName"));
        JSONArray vBaikeVideo = selfData.getJSONObject("stBaikeVideo").getJSONArray("vBaikeVideo");
        ArrayList<BaikeInfo.BaikeVideo> baikeVideos = new ArrayList<>();
        for (int i = 0; i < vBaikeVideo.length(); i++) {
            JSONObject videoObject = vBaikeVideo.getJSONObject(i);
            BaikeInfo.BaikeVideo baikeVideo = new BaikeInfo.BaikeVideo();
            baikeVideo.setTiltle(videoObject.getString("sTitle"));
            baikeVideo.setDuration(videoObject.getString("sDuration"));
            baikeVideo.setCover(videoObject.getString("sCover"));
            baikeVideo.setUrl(videoObject.getString("sUrl"));
            baikeVideos.add(baikeVideo);
        }
        baikeInfo.setVideos(baikeVideos);
        JSONArray vCardItems = selfData.getJSONArray("vCardItems");
        Map<String, String> attributes = new LinkedHashMap<>();
        for (int i = 0; i < vCardItems.length(); i++) {
            JSONObject cardItem = vCardItems.getJSONObject(i);
            attributes.put(cardItem.getString("sLabel"), cardItem.getString("sValue"));
        }
        baikeInfo.setAttributes(attributes);
        ShowCardCommand<BaikeInfo> showBaikeCommand = new ShowCardCommand<>(baikeInfo);
        // The spoken output is the item's text content.
        showBaikeCommand.setRecommendOutput(baikeInfo.getTextContent());
        return showBaikeCommand;
    }

    /**
     * sJsonData is itself a JSON string, parsed again here; an empty string gives the item's
     * textContent as chat. The info, fast-fate and scope operations each fill a different card
     * type. Unknown operations, and a scope result whose sFortuneType is 明日运势, return null and so
     * end as UnknownCommand.
     */
    private Command buildConstellationCommand(String operation, JSONObject data) throws JSONException {
        ShowCardCommand command = new ShowCardCommand<>();

        JSONObject item0 = data.getJSONArray("listItems").getJSONObject(0);
        JSONObject selfData = item0.getJSONObject("selfData");
        String jsonStr = selfData.getString("sJsonData");
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject = new JSONObject(jsonStr);

            command.setRecommendOutput(item0.getString("textContent"));

            switch (operation) {
                case "search_info":
                case "search_astro":
                case "search_astrodate":
                    JSONObject astroIntroduction = jsonObject.getJSONArray("vcAstroIntroduction").getJSONObject(0);
                    ConstellationDetailInfo detailInfo = new ConstellationDetailInfo();
                    detailInfo.setName(astroIntroduction.getString("sAstroName"));
                    detailInfo.setBirthdayRange(astroIntroduction.getString("sAstroBirthday"));
                    detailInfo.setDescription(astroIntroduction.getString("sCharacter"));
                    detailInfo.setLogo(astroIntroduction.getString("sLogo"));
                    detailInfo.setMoreUrl(selfData.getString("sMoreUrl"));
                    detailInfo.setSigns(astroIntroduction.optString("sAstroSigns"));
                    detailInfo.setSymbolize(astroIntroduction.optString("sAstroSymbolize"));
                    String bestMatch = astroIntroduction.optString("sBestMatch");
                    if (!TextUtils.isEmpty(bestMatch)) {
                        // Best matches are split on the enumeration comma 、, so "A、B" gives a
                        // two-element list.
                        String[] bestMatchs = bestMatch.split("、");
                        detailInfo.setBestMatchs(Arrays.asList(bestMatchs));
                    }
                    command.setCardInfo(detailInfo);
                    break;
                case "search_fastfate":
                    JSONArray matchNode = jsonObject.getJSONArray("vcMatchNode");
                    JSONObject node0 = matchNode.getJSONObject(0);
                    ConstellationMatchInfo matchInfo = new ConstellationMatchInfo();
                    matchInfo.setName(node0.getString("sAstroName"));
                    matchInfo.setMatchName(node0.getString("sMatchAstroName"));
                    matchInfo.setDescription(node0.getString("sMatchDesc"));
                    matchInfo.setLogo(node0.getString("sLogo"));
                    matchInfo.setMatchLogo(node0.getString("sMatchAstroLogo"));
                    matchInfo.setMoreUrl(selfData.getString("sMoreUrl"));
                    // getInt throws if iMatchLevel is missing or not numeric, which discards the
                    // card.
                    matchInfo.setMatchLevel(node0.getInt("iMatchLevel"));
                    command.setCardInfo(matchInfo);
                    break;
                case "search_scope":
                    ConstellationFortuneInfo fortuneInfo = new ConstellationFortuneInfo();
                    String fortuneType = jsonObject.getString("sFortuneType");
                    if ("明日运势".equals(fortuneType)) {
                        return null;
                    }
                    fortuneInfo.setName(jsonObject.getString("sAstroName"));
                    fortuneInfo.setFortuneLevel(jsonObject.getInt("iFortuneLevel"));
                    fortuneInfo.setDescription(jsonObject.getString("sFortuneDesc"));
                    fortuneInfo.setLogo(jsonObject.getString("sLogo"));
                    fortuneInfo.setMoreUrl(selfData.getString("sMoreUrl"));
                    command.setCardInfo(fortuneInfo);
                    break;
                default:
                    return null;
            }
            return command;
        }

        return new ShowChatCommand(item0.getString("textContent"));
    }

    /**
     * Replies with the answer text only; operation and data are not read.
     */
    private Command buildChatReplyCommand(String operation, String answer, JSONObject data) throws JSONException{
            return new ShowChatCommand(answer);
    }


    /**
     * Returns true for titles made of 第 followed by one or more numeral characters, either ending
     * there or followed by one of 章, 集, 回, 卷, 节. For example, 第三章 and 第12 match, while 第一天 does
     * not. DataUtils2.isNumeralChar decides what counts as a numeral.
     */
    public static boolean isChapterTitle(String title) {
        if (title.charAt(0) != '第') {
            return false;
        }

        if (!DataUtils2.isNumeralChar(title.charAt(1))) {
            return false;
        }

        int i = 2;
        while (i < title.length()) {
            if (!DataUtils2.isNumeralChar(title.charAt(i))) {
                break;
            }
            i++;
        }

        // Every character after 第 was a numeral, so the title is a bare chapter number.
        if (i == title.length()) {
            return true;
        }

        char c = title.charAt(i);
        return c == '章' || c == '集' || c == '回' || c == '卷' || c == '节';
    }

    /**
     * Removes each marker pattern in turn and returns null or empty input as is. For example, 【X】
     * becomes X and 《Y》 becomes Y.
     */
    public static String stripTitleMarkers(String title) {
        if (!TextUtils.isEmpty(title)) {
            for (String regex : titleMarkers) {
                title = title.replaceAll(regex, "");
            }
        }
        return title;
    }

}
