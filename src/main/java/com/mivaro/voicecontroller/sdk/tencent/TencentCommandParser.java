/*
 * Turns a recognized query and its JSON result string into a Command for the assistant to run or
 * answer with. parseCommand first looks the query up in a table of canned answers, which a
 * background thread started by the constructor fills from a bundled asset. If the query is not
 * there, it reads the result's service field and hands the reply's operation, slots, data and
 * template to one private parser per domain. Each parser returns a command, or null or
 * UnknownCommand when nothing fits. Every result then goes through adjustMultiStepCommand, which
 * compares it with the previous result kept in lastCommand. This lets a call request that asked
 * for a contact name take the next utterance as that name.
 */
package com.mivaro.voicecontroller.sdk.tencent;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.mivaro.aiheadset.calendar.CalendarReminderInfo;
import com.mivaro.aiheadset.calendar.CalendarUtils;
import com.mivaro.aiheadset.contact.Contact;
import com.mivaro.aiheadset.contact.ContactManager;
import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.location.LocationManager;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.aiheadset.utils.PinyinUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;
import com.mivaro.voicecontroller.bean.card.LifeInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.DeviceControlCommand;
import com.mivaro.voicecontroller.command.EditReminderCommand;
import com.mivaro.voicecontroller.command.HelpCommand;
import com.mivaro.voicecontroller.command.InstallAppCommand;
import com.mivaro.voicecontroller.command.ListAlarmCommand;
import com.mivaro.voicecontroller.command.ListReminderCommand;
import com.mivaro.voicecontroller.command.MediaControlCommand;
import com.mivaro.voicecontroller.command.NavigationCommand;
import com.mivaro.voicecontroller.command.PhoneCallCommand;
import com.mivaro.voicecontroller.command.PlayMusicCommand;
import com.mivaro.voicecontroller.command.SetAlarmCommand;
import com.mivaro.voicecontroller.command.SetReminderCommand;
import com.mivaro.voicecontroller.command.ShowCardCommand;
import com.mivaro.voicecontroller.command.ShowChatCommand;
import com.mivaro.voicecontroller.command.UnknownCommand;
import com.mivaro.voicecontroller.command.parser.ICommandParser;
import com.tencent.ai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state across calls: the canned-answer table, written by the loader thread and read by
 * parseCommand, and the last returned command, which parseCommand both reads and replaces on every
 * call.
 */
public class TencentCommandParser implements ICommandParser {
    /**
     * Used for string resources, system services, installed-app and version checks, and calendar
     * queries; every parser that builds a user-facing message reads its text through this context.
     */
    private Context context;

    /**
     * Maps an exact query string to the answers one operation of the asset offers. All questions
     * of that operation share a single list instance. A question that appears in a later operation
     * replaces the earlier mapping. It is a concurrent map because the loader thread writes to it
     * while parseCommand may already be reading.
     */
    private Map<String, List<String>> productIdentity;
    /**
     * Starts as null, so the first call to parseCommand can never be rewritten as a follow-up to
     * an earlier phone call request.
     */
    private Command lastCommand = null;

    /**
     * Returns as soon as the loader thread is started. Queries parsed before loading finishes find
     * no canned answer and go straight to service parsing.
     */
    public TencentCommandParser(Context context) {
        this.context = context;

        productIdentity = new ConcurrentHashMap<>();
        Thread productIdentifyLoadThread = new Thread("Thread-ProductIdentifyLoader") {
            @Override
            public void run() {
                // The asset must be an object whose "operations" array holds objects, each with
                // string arrays "answers" and "questions"; getJSONArray throws if either array is
                // missing.
                String json = IOUtils.readAssets(context, "custom_service.json");
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray operations = object.getJSONArray("operations");
                    for(int i = 0; i < operations.length(); i++){
                        JSONObject operation = operations.getJSONObject(i);
                        JSONArray answers = operation.getJSONArray("answers");
                        List<String> answerList = new ArrayList<>();
                        // Empty answers are dropped here so the random choice in parseCommand can
                        // never produce an empty reply.
                        for(int j = 0; j < answers.length(); j++){
                            String answer = answers.optString(j);
                            if(!TextUtils.isEmpty(answer)){
                                answerList.add(answer);
                            }
                        }

                        // An operation with no usable answer adds none of its questions. This
                        // keeps every stored list non-empty, which the random index in
                        // parseCommand relies on.
                        if(answerList.size() > 0){
                            JSONArray questions = operation.getJSONArray("questions");
                            for(int j = 0; j < questions.length(); j++){
                                String question = questions.optString(j);
                                if(!TextUtils.isEmpty(question)){
                                    // Each non-empty question maps to the same answerList object.
                                    // A question repeated across operations keeps only the last
                                    // operation's answers.
                                    productIdentity.put(question, answerList);
                                }
                            }
                        }
                    }
                    LogUtils.debug("Product identify load success.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        productIdentifyLoadThread.start();
    }

    /**
     * Produces exactly one non-null command per call: a canned chat answer, a domain parser's
     * result, or UnknownCommand. It then passes the result through adjustMultiStepCommand and
     * stores it in lastCommand before returning it.
     */
    @Override
    public Command parseCommand(String query, String resultData) {
        LogUtils.debug("resultData = " + resultData);
        Command command = null;
        // Without both a query and a result there is nothing to match or parse, so this goes
        // straight to UnknownCommand. The canned table is not consulted in that case.
        if(TextUtils.isEmpty(query) || TextUtils.isEmpty(resultData)){
            command = new UnknownCommand();
        }else {
            try {
                // The match is an exact, case-sensitive string comparison. A canned answer takes
                // priority over whatever service the result names.
                if(productIdentity.containsKey(query)){
                    List<String> answers = productIdentity.get(query);
                    // nextInt(size) yields an index from 0 to size-1. For example, three answers
                    // give index 0, 1 or 2 with equal chance. The size is never 0 because the
                    // loader stores only non-empty lists.
                    int index = new Random().nextInt(answers.size());
                    command = new ShowChatCommand();
                    ((ShowChatCommand)command).setAnswer(answers.get(index));
                }else {
                    // A resultData that is not a JSON object throws here. The catch below swallows
                    // the exception, which leaves command null and turns it into UnknownCommand.
                    JSONObject result = new JSONObject(resultData);
                    String noScreenAnswer = result.optString("noscreen_answer");
                    String tips = result.optString("tips");
                    String speakTips = result.optString("speak_tips");
                    String answerText = null;     // 接口返回的合成结果语句 noScreenAnswer > speakTips > tips
                    if(!TextUtils.isEmpty(noScreenAnswer)){
                        answerText = noScreenAnswer;
                    }else if(!TextUtils.isEmpty(speakTips)){
                        answerText = speakTips;
                    }else if(!TextUtils.isEmpty(tips)){
                        answerText = tips;
                    }
                    // optString returns an empty string for a missing key, so a reply without a
                    // service matches no case below and the command stays null.
                    String service = result.optString("service");
                    JSONObject data = result.optJSONObject("data");
                    JSONArray template = result.optJSONArray("template");
                    // Like service, operation is never null, so the sub-parsers can switch on it
                    // without a null check; an absent operation simply reaches their default
                    // branches.
                    String operation = result.optString("operation");
                    String text = result.optString("answer");
                    JSONObject semantic = result.optJSONObject("semantic");
                    // slots starts as an empty array so parsers can loop over it when "semantic"
                    // is absent. If "semantic" exists but has no "slots", optJSONArray returns
                    // null and the empty array is kept.
                    JSONArray slots = new JSONArray();
                    if(semantic != null) {
                        JSONArray semanticSlots = semantic.optJSONArray("slots");
                        if(semanticSlots != null) {
                            slots = semanticSlots;
                        }
                    }
                    // Services not listed here leave command null, and that null becomes
                    // UnknownCommand after the try block.
                    switch (service){
                        case "chat":
                            command = parseChat(answerText, data, template);
                            break;
                        case "weather":
                            command = parseWeather(answerText, data, template, slots);
                            break;
                        case "music":
                            command = parseMusic(answerText, data, operation, text);
                            break;
                        case "fm":
                            command = parseFM(answerText, data, operation, template, text);
                            break;
                        case "alarm":
                            // Alarm and reminder parsers receive the raw tips value, not the
                            // prioritized answerText chosen above, and use it as their recommended
                            // output.
                            command = parseAlarm(operation, slots, data, tips);
                            break;
                        case "reminder":
                        case "reminder_v2":
                        case "memo":
                            command = parseReminder(operation, slots, data, tips);
                            break;
                        case "globalctrl":
                            command = parseCtrl(answerText, operation, template);
                            break;
                        case "joke":
                            command = parseJoke(answerText, data, operation, template, text);
                            break;
                        case "sound":
                            command = parseSound(answerText, data, operation, slots, text);
                            break;
                        case "news":
                            command = parseNews(answerText, data, operation, template, text);
                            break;
                        case "navigation":
                            // Navigation receives the original query instead of any answer text,
                            // and builds all of its messages itself.
                            command = parseNavigation(query, operation, slots);
                            break;
                        case "translate":
                            command = parseTranslate(answerText, data, operation, template, text);
                            break;
                        case "native_app":
                            command = parseNativeApp(answerText, data, operation, slots, text);
                            break;
                        case "phone_call":
                            command = parsePhoneCall(answerText, data, operation, slots, text);
                            break;
                        case "headset_control":
                            command = parseHeadsetControl(operation);
                            break;
                        case "almanac":
                            command = parseAlmanac(answerText, data, template);
                            break;
                        case "general_question_answering":
                            command = parseGeneralQuestionAnswering(answerText, data, template);
                            break;
                        case "ancient_poem":
                            command = parseAncientPoem(answerText, data);
                            break;
                        case "help":
                            command = parseHelp(operation);
                            break;
                        // All of these services go through one generic extractor that takes the
                        // first non-empty textContent of data.listItems as the answer.
                        case "science":
                        case "astro":
                        case "baike":
                        case "sports":
                        case "finance":
                        case "holiday":
                        case "stock":
                        case "htwhys":
                        case "account":
                        case "video":
                        case "food":
                        case "tv":
                            command = parseCommonAsk(answerText, data, operation, template, text);
                            break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Parsers may return null for unsupported operations or unusable data; this step
        // guarantees callers always get a command object.
        if(command == null){
            command = new UnknownCommand();
        }
        // The query is attached after the null check, so adjustMultiStepCommand can read it from
        // any command, including UnknownCommand.
        command.setQuery(query);

        // The adjusted result, not the raw parser output, becomes the previous command for the
        // next call.
        lastCommand = adjustMultiStepCommand(lastCommand, command);
        return lastCommand;
    }

    /*
    * 上一条指令是需要继续聆听的电话指令，而当前指令不是电话指令时，
    * 以当前指令的语句作为联系人名称重新生成电话指令；
    * 若生成的是电话指令，或当前指令无法理解，则用生成的指令替代当前指令
    * */
    private Command adjustMultiStepCommand(Command lastCommand, Command currentCommand){
        // Example: a call request with no slots yields a PhoneCallCommand that needs continued
        // listening. If the next utterance is only a name and the reply comes back as chat or
        // unknown, that utterance is looked up as a contact. A match then replaces the current
        // command with a PhoneCallCommand.
        if(lastCommand != null // 判断上一条指令是否为电话指令
                && lastCommand.isNeedContinueListening()
                && lastCommand instanceof PhoneCallCommand){
            // 当前指令已是电话指令，直接返回
            if(currentCommand instanceof PhoneCallCommand) return currentCommand;

            // 以当前语句作为联系人名称生成电话指令
            Command command = getPhoneCallCommand(currentCommand.getQuery());
            // getPhoneCallCommand always returns a command, either a PhoneCallCommand or a
            // ShowChatCommand explaining why no call is possible. The query is copied over so the
            // replacement carries the utterance it came from.
            command.setQuery(currentCommand.getQuery());
            if(command instanceof PhoneCallCommand){
                return command;
            }else if(currentCommand instanceof UnknownCommand){
                // When the lookup fails and the current command was not understood anyway, the
                // lookup's explanation replaces UnknownCommand. An understood current command,
                // such as a weather request, is kept, and the failed lookup is discarded.
                return command;
            }
        }
        // Covers three cases: there was no pending call, the lookup failed while the current
        // command was understood, or the previous command was not a PhoneCallCommand waiting for
        // input.
        return currentCommand;
    }

    /**
     * Only the check_power operation is supported; any other headset operation returns null, which
     * parseCommand turns into UnknownCommand.
     */
    private Command parseHeadsetControl(String operation) {
        switch (operation){
            case "check_power":
                return new DeviceControlCommand(DeviceControlCommand.DeviceControl.CHECK_POWER);
            default:
                return null;
        }
    }

    /**
     * getJSONArray throws when listItems is missing, and getString throws when the first item has
     * no textContent. Both end as UnknownCommand in parseCommand.
     */
    private Command parseAncientPoem(String answerText, JSONObject data) throws JSONException {
        ShowChatCommand command = new ShowChatCommand();
        JSONArray listItems = data.getJSONArray("listItems");
        if(listItems != null && listItems.length() > 0){
            // Only the first list item is used. When both parts exist they are joined with a
            // newline: answerText "A" and textContent "B" give "A\nB".
            JSONObject listItem = listItems.getJSONObject(0);
            String textContent = listItem.getString("textContent");
            if(!TextUtils.isEmpty(textContent)){
                if(!TextUtils.isEmpty(answerText)){
                    command.setRecommendOutput(answerText + "\n" + textContent);
                }else {
                    command.setRecommendOutput(textContent);
                }
            }else if(!TextUtils.isEmpty(answerText)){
                command.setRecommendOutput(answerText);
            }
        }
        // The displayed answer is copied from the recommended output. If listItems is empty,
        // neither is set here, and the answer is whatever the new command already held.
        command.setAnswer(command.getRecommendOutput());
        return command;
    }

    /**
     * Uses the same selection rule as parseChat: non-empty answerText first, then the first
     * non-empty textContent of listItems when there is no template, otherwise the title of the
     * first template.
     */
    private Command parseGeneralQuestionAnswering(String answerText, JSONObject data, JSONArray template) throws JSONException {
        ShowChatCommand command = new ShowChatCommand();
        if(!TextUtils.isEmpty(answerText)){
            command.setRecommendOutput(answerText);
        }else {
            if (template == null || template.length() <= 0) {
                JSONArray listItems = data.getJSONArray("listItems");
                for (int i = 0; i < listItems.length(); i++) {
                    JSONObject item = listItems.getJSONObject(i);
                    String textContent = item.optString("textContent");
                    if (!TextUtils.isEmpty(textContent)) {
                        command.setRecommendOutput(textContent);
                        break;
                    }
                }
            }else {
                JSONObject t = template.getJSONObject(0);
                String strTitle = t.optString("strTitle");
                if(!TextUtils.isEmpty(strTitle)){
                    command.setRecommendOutput(strTitle);
                }
            }
        }
        command.setAnswer(command.getRecommendOutput());
        return command;
    }

    /**
     * Shares parseChat's selection. In the no-template case, listItems is required, and a missing
     * array throws up to parseCommand.
     */
    private Command parseAlmanac(String answerText, JSONObject data, JSONArray template) throws JSONException {
        ShowChatCommand command = new ShowChatCommand();
        if(!TextUtils.isEmpty(answerText)){
            command.setRecommendOutput(answerText);
        }else {
            if (template == null || template.length() <= 0) {
                JSONArray listItems = data.getJSONArray("listItems");
                for (int i = 0; i < listItems.length(); i++) {
                    JSONObject item = listItems.getJSONObject(i);
                    String textContent = item.optString("textContent");
                    if (!TextUtils.isEmpty(textContent)) {
                        command.setRecommendOutput(textContent);
                        break;
                    }
                }
            }else {
                JSONObject t = template.getJSONObject(0);
                String strTitle = t.optString("strTitle");
                if(!TextUtils.isEmpty(strTitle)){
                    command.setRecommendOutput(strTitle);
                }
            }
        }
        command.setAnswer(command.getRecommendOutput());
        return command;
    }

    /**
     * For new alarms, reads date, time and note slots into an AlarmInfo, fills in a start date,
     * and rejects non-repeating alarms more than a day away. Other operations map to alarm-list
     * commands or null.
     */
    private Command parseAlarm(String operation, JSONArray slots, JSONObject data, String tips) throws JSONException {
        if("new".equals(operation)){
            boolean hasTime = false;
            AlarmInfo alarmInfo = new AlarmInfo();
            for(int i = 0; i < slots.length(); i++){
                JSONObject slot = slots.getJSONObject(i);
                // Only the first value of each slot is read. A slot without values, or without a
                // name, throws, and the whole alarm ends as UnknownCommand.
                JSONArray values = slot.getJSONArray("values");
                JSONObject value = values.getJSONObject(0);
                String name = slot.getString("name");
                switch (name){
                    case "date":
                        JSONObject repeat = value.getJSONObject("repeat");
                        // Repeat type 1 sets a single date, 3 repeats on the start date's weekday,
                        // and 4 repeats every day. Any other type leaves the date and repeat days
                        // untouched.
                        int repeat_datetime_type = repeat.getInt("repeat_datetime_type");
                        if(repeat_datetime_type == 1){
                            // 具体日期
                            JSONObject datetime = value.getJSONObject("datetime");
                            String dateStr = datetime.optString("date");
                            if(!TextUtils.isEmpty(dateStr)){
                                // A date string that fails to parse leaves the start date unset,
                                // so the default chosen after the loop applies instead.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                try {
                                    Date date = sdf.parse(dateStr);
                                    alarmInfo.setStartDate(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else if(repeat_datetime_type == 3){
                            // 每周
                            JSONObject interval = repeat.getJSONObject("interval");
                            JSONObject start = interval.getJSONObject("start");
                            String startDate = start.optString("date");
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date date = sdf.parse(startDate);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                alarmInfo.setStartDate(date);
                                // Only the start date's own weekday is added, so a weekly slot
                                // contributes exactly one day; a start date on a Wednesday adds 4.
                                int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);  //星期日1，星期一2，星期二3，
                                alarmInfo.addRepeat(day_of_week);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }else if(repeat_datetime_type == 4){
                            // 每天
                            alarmInfo.addRepeat(1); //星期日1
                            alarmInfo.addRepeat(2); //星期一2
                            alarmInfo.addRepeat(3); //星期二3
                            alarmInfo.addRepeat(4); //星期三4
                            alarmInfo.addRepeat(5); //星期四5
                            alarmInfo.addRepeat(6); //星期五6
                            alarmInfo.addRepeat(7); //星期六7
                        }
                        break;
                    case "time":
                        hasTime = true;
                        JSONObject datetime = value.getJSONObject("datetime");
                        String timeStr = datetime.optString("time");
                        // The time is parsed into a Date and read back through a Calendar. Both
                        // use the default time zone, so HOUR_OF_DAY returns the spoken hour;
                        // seconds are dropped. A malformed time abandons the whole alarm with
                        // null.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        try {
                            Date date = sdf.parse(timeStr);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            alarmInfo.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                            alarmInfo.setMinute(calendar.get(Calendar.MINUTE));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            return null;
                        }
                        break;
                    case "note":
                        String message = value.optString("text");
                        // An absent note text gives an empty message, because optString never
                        // returns null.
                        alarmInfo.setMessage(message);
                        break;
                }
            }
            SetAlarmCommand command = new SetAlarmCommand();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // With no date slot, the alarm goes on today, or tomorrow when today's hour and minute
            // have already passed. The time of day stays in the separate hour and minute fields.
            if(alarmInfo.getStartDate() == null){
                if(DateTimeUtil.isPastTime(alarmInfo.getHour(), alarmInfo.getMinute())){
                    // 过去时间，设置为第二天
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 1);
                    // Formatting to yyyy-MM-dd and parsing back truncates the date to local
                    // midnight. Example: at 10:00 a request for 9:00 stores tomorrow at 00:00 with
                    // hour 9 and minute 0.
                    String dateStr = sdf.format(new Date(calendar.getTimeInMillis()));
                    try {
                        Date date = sdf.parse(dateStr);
                        alarmInfo.setStartDate(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else {
                    String dateStr = sdf.format(new Date());
                    try {
                        Date date = sdf.parse(dateStr);
                        alarmInfo.setStartDate(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }else if(DateTimeUtil.isPast(alarmInfo.getStartDate(), alarmInfo.getHour(), alarmInfo.getMinute())){
                // 过去时间，设置为第二天
                Calendar calendar = Calendar.getInstance();
                // A given start date whose hour and minute are already past is pushed forward one
                // day. A request for today at 7:00 made at 8:00 becomes tomorrow at 7:00.
                calendar.setTime(alarmInfo.getStartDate());
                calendar.add(Calendar.DATE, 1);
                String dateStr = sdf.format(new Date(calendar.getTimeInMillis()));
                try {
                    Date date = sdf.parse(dateStr);
                    alarmInfo.setStartDate(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if(hasTime){
                // 不重复的闹钟不能设置在24小时之后
                if(alarmInfo.getWeekRepeat().size() == 0 && alarmInfo.getStartDate() != null){
                    Calendar alarm = Calendar.getInstance();
                    alarm.setTime(alarmInfo.getStartDate());
                    alarm.set(Calendar.HOUR_OF_DAY, alarmInfo.getHour());
                    alarm.set(Calendar.MINUTE, alarmInfo.getMinute());
                    long gap = alarm.getTimeInMillis() - System.currentTimeMillis();
                    if(gap > 24 * 60 * 60 * 1000){
                        return new ShowChatCommand(context.getString(R.string.alarm_tips_24h));
                    }
                }
                command.setAlarmInfo(alarmInfo);
            }else {
                // Without a time, no AlarmInfo is attached and the command asks for more
                // listening, so the user's follow-up can supply the time.
                command.setNeedContinueListening(true);
            }
            command.setRecommendOutput(tips);
            return command;
        }else if("check".equals(operation)){
            // Checking alarms needs no slots; the list command carries a fixed prompt string.
            return new ListAlarmCommand(context.getString(R.string.tips_check_alarm));
        }else if("delete".equals(operation) || "modify".equals(operation) || "disable".equals(operation)){
            // Delete, modify and disable all open the same alarm list with a modify prompt; the
            // slots are not read for these operations.
            return new ListAlarmCommand(context.getString(R.string.tips_modify_alarm));
        }

        // Unsupported alarm operations return null, which parseCommand turns into UnknownCommand.
        return null;
    }

    /**
     * Mirrors parseAlarm for reminders, with these differences: repeat is a single kind (NONE,
     * MONTHLY, WEEKLY or DAILY) instead of a set of weekdays, there is no 24-hour limit, and
     * "check" reads the device calendar.
     */
    private Command parseReminder(String operation, JSONArray slots, JSONObject data, String tips) throws JSONException {
        if("new".equals(operation)){
            boolean hasTime = false;
            ReminderInfo reminderInfo = new ReminderInfo();
            for(int i = 0; i < slots.length(); i++){
                JSONObject slot = slots.getJSONObject(i);
                JSONArray values = slot.getJSONArray("values");
                JSONObject value = values.getJSONObject(0);
                String name = slot.getString("name");
                switch (name){
                    case "date":
                        JSONObject repeat = value.getJSONObject("repeat");
                        int repeat_datetime_type = repeat.getInt("repeat_datetime_type");
                        // Type 1 maps to NONE, 2 to MONTHLY, 3 to WEEKLY and 4 to DAILY. For every
                        // type, an empty date string falls back to the current moment, including
                        // its time of day.
                        if(repeat_datetime_type == 1){
                            // 具体日期
                            JSONObject datetime = value.getJSONObject("datetime");
                            String dateStr = datetime.optString("date");
                            Date date = new Date();
                            if(!TextUtils.isEmpty(dateStr)){
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                try {
                                    date = sdf.parse(dateStr);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    // This break leaves the switch on the slot name, not the loop.
                                    // A date that fails to parse leaves the reminder's date and
                                    // repeat unset, and the next slot is still processed.
                                    break;
                                }
                            }
                            reminderInfo.setReminderDate(date);
                            reminderInfo.setRepeat(ReminderInfo.RemindRepeat.NONE);
                        } else if(repeat_datetime_type == 2){
                            // 每月
                            JSONObject interval = repeat.getJSONObject("interval");
                            JSONObject start = interval.getJSONObject("start");
                            String startDate = start.optString("date");
                            Date date = new Date();
                            if(!TextUtils.isEmpty(startDate)){
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    // The monthly, weekly and daily branches read the date from
                                    // repeat.interval.start rather than from datetime. A missing
                                    // interval or start object throws up to parseCommand.
                                    date = sdf.parse(startDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }

                            reminderInfo.setReminderDate(date);
                            reminderInfo.setRepeat(ReminderInfo.RemindRepeat.MONTHLY);
                        }else if(repeat_datetime_type == 3){
                            // 每周
                            JSONObject interval = repeat.getJSONObject("interval");
                            JSONObject start = interval.getJSONObject("start");
                            String startDate = start.optString("date");
                            Date date = new Date();
                            if(!TextUtils.isEmpty(startDate)){
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    date = sdf.parse(startDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            reminderInfo.setReminderDate(date);
                            reminderInfo.setRepeat(ReminderInfo.RemindRepeat.WEEKLY);
                        }else if(repeat_datetime_type == 4){
                            // 每天
                            JSONObject interval = repeat.getJSONObject("interval");
                            JSONObject start = interval.getJSONObject("start");
                            String startDate = start.optString("date");
                            Date date = new Date();
                            if(!TextUtils.isEmpty(startDate)){
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    date = sdf.parse(startDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            reminderInfo.setRepeat(ReminderInfo.RemindRepeat.DAILY);
                            reminderInfo.setReminderDate(date);
                        }
                        break;
                    case "time":
                        // As with alarms, only hour and minute are kept from the HH:mm:ss value,
                        // and a malformed time abandons the reminder with null.
                        hasTime = true;
                        JSONObject datetime = value.getJSONObject("datetime");
                        String timeStr = datetime.optString("time");
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        try {
                            Date date = sdf.parse(timeStr);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            reminderInfo.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                            reminderInfo.setMinute(calendar.get(Calendar.MINUTE));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            return null;
                        }
                        break;
                    case "note":
                        String message = value.optString("text");
                        reminderInfo.setTitle(message);
                        break;
                }
            }
            SetReminderCommand command = new SetReminderCommand();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // With no date slot the reminder is set for today at midnight with no repeat. As with
            // alarms, a time that is already past on that day is moved to the next day.
            if(reminderInfo.getReminderDate() == null){
                String dateStr = sdf.format(new Date());
                try {
                    Date date = sdf.parse(dateStr);
                    reminderInfo.setReminderDate(date);
                    reminderInfo.setRepeat(ReminderInfo.RemindRepeat.NONE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The same past-time check as for alarms, applied to any reminder date. The repeat
            // kind is left unchanged when the date moves forward one day.
            if(reminderInfo.getReminderDate() != null && DateTimeUtil.isPast(reminderInfo.getReminderDate(), reminderInfo.getHour(), reminderInfo.getMinute())){
                // 过去时间，设置为第二天
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(reminderInfo.getReminderDate());
                calendar.add(Calendar.DATE, 1);
                String dateStr = sdf.format(new Date(calendar.getTimeInMillis()));
                try {
                    Date date = sdf.parse(dateStr);
                    reminderInfo.setReminderDate(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // A reminder without a time gets no ReminderInfo and asks for further listening, just
            // as an alarm does.
            if(hasTime){
                command.setReminderInfo(reminderInfo);
            }else {
                command.setNeedContinueListening(true);
            }
            // The raw tips value from the result becomes the recommended output, even when it is
            // empty.
            command.setRecommendOutput(tips);
            return command;
        }else if("check".equals(operation)){
            // A null result is answered with the calendar-permission prompt. An empty list gets a
            // "no reminders" answer, and a non-empty list is converted into a ListReminderCommand.
            List<CalendarReminderInfo> reminderInfos = CalendarUtils.queryEvents(context);
            if(reminderInfos == null){
                ShowChatCommand command = new ShowChatCommand();
                command.setAnswer(context.getString(R.string.request_permission_calendar));
                return command;
            }

            if(reminderInfos.size() > 0){
                ListReminderCommand command = new ListReminderCommand();
                ArrayList<ReminderInfo> list = new ArrayList<>();
                command.setReminderInfos(list);
                for(CalendarReminderInfo info : reminderInfos){
                    ReminderInfo reminderInfo = new ReminderInfo();
                    reminderInfo.setTitle(info.getTitle());
                    reminderInfo.setId(info.getId());
                    // The calendar values are passed to the Date constructor, which treats them as
                    // epoch milliseconds. The reminder time and the event time are kept
                    // separately.
                    reminderInfo.setReminderDate(new Date(info.getDatetime()));
                    reminderInfo.setEventDate(new Date(info.getEventTime()));
                    list.add(reminderInfo);
                }
                // The prompt string is formatted with the number of reminders found; for example,
                // three calendar events fill in 3.
                command.setRecommendOutput(context.getString(R.string.tips_check_reminder, list.size()));
                return command;
            }else {
                ShowChatCommand command = new ShowChatCommand();
                command.setAnswer(context.getString(R.string.tips_no_reminder));
                return command;
            }
        }else if("delete".equals(operation) || "modify".equals(operation) || "disable".equals(operation)){
            // Delete, modify and disable all return an EditReminderCommand with a fixed prompt;
            // the slots are not examined.
            EditReminderCommand command = new EditReminderCommand();
            command.setRecommendOutput(context.getString(R.string.tips_modify_reminder));
            return command;
        }

        // Other reminder operations return null, which parseCommand turns into UnknownCommand.
        return null;
    }

    /**
     * Checks the screen, the operation and the installed map apps, reads origin, destination and
     * travel mode from the slots, resolves locations when needed, and returns a NavigationCommand
     * that runs after the spoken reply.
     */
    private Command parseNavigation(String query, String operation, JSONArray slots) throws JSONException {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The screen check comes before the operation check, so any navigation reply received
        // while the screen is off or locked yields only the screen tip.
        if(!pm.isInteractive() || km.isKeyguardLocked()){
            return new ShowChatCommand(context.getString(R.string.screen_off_tips));
        }

        if(!"navigation".equals(operation) && !"start_navigation".equals(operation)){
            return null;
        }

        String amapPkg = "com.autonavi.minimap";
        String baiduPkg = "com.baidu.BaiduMap";
        boolean hasAMap = ApkUtils.isAppInstalled(context, amapPkg);
        boolean hasBaidu = ApkUtils.isAppInstalled(context, baiduPkg);
        // With neither map app installed, the user is offered both apps to install, listed in the
        // same order as the checks.
        if(!hasAMap && !hasBaidu){
            String openAMapAction = context.getString(R.string.app_name_amap);
            String openBaiduAction = context.getString(R.string.app_name_baidumap);
            List<AppInfo> appInfos = new ArrayList<>();
            appInfos.add(new AppInfo(openAMapAction, amapPkg));
            appInfos.add(new AppInfo(openBaiduAction, baiduPkg));
            InstallAppCommand command = new InstallAppCommand(appInfos);
            command.setRecommendOutput(context.getString(R.string.install_navigation_app_tips));
            return command;
        }
        // 优先用户设置的导航
        boolean isDefaultAMap = hasAMap && (PreferenceUtils.getDefaultNaviApp(context) == NavigationUtils.NaviApp.NAVI_AMAP || !hasBaidu);
        // 判断不支持的地图APP版本
        if(isDefaultAMap){
            // isDefaultAMap is true when the amapPkg app is installed and either the stored
            // preference names it or the baiduPkg app is missing. For example, with both installed
            // and the preference set to the other app, the baiduPkg branch runs. Only the chosen
            // app's version is compared against its fixed minimum.
            int amapVersion = ApkUtils.getAppVersionCode(context, amapPkg);
            if(amapVersion < 6885){
                String openAMapAction = context.getString(R.string.app_name_amap);
                List<AppInfo> appInfos = new ArrayList<>();
                appInfos.add(new AppInfo(openAMapAction, amapPkg));
                InstallAppCommand command = new InstallAppCommand(appInfos);
                // Below that minimum, only the outdated app is offered, and its display name is
                // formatted into the low-version tip.
                command.setRecommendOutput(context.getString(R.string.install_navigation_app_tips_low_version, openAMapAction));
                return command;
            }
        }else {
            // 百度地图
            int baiduMapVersion = ApkUtils.getAppVersionCode(context, baiduPkg);
            if(baiduMapVersion < 905){
                String openBaiduAction = context.getString(R.string.app_name_baidumap);
                List<AppInfo> appInfos = new ArrayList<>();
                appInfos.add(new AppInfo(openBaiduAction, baiduPkg));
                InstallAppCommand command = new InstallAppCommand(appInfos);
                // The baiduPkg app gets the same treatment: when its version is below its own
                // minimum, only it is offered for update.
                command.setRecommendOutput(context.getString(R.string.install_navigation_app_tips_low_version, openBaiduAction));
                return command;
            }
        }

        // Origin and destination stay null unless they are resolved below. A null origin leaves
        // the choice of start point to the NavigationCommand.
        Location origin = null;
        Location destination = null;
        NavigationUtils.NaviType type = NavigationUtils.NaviType.DRIVE;

        String originName = null;
        String destinationName = null;
        for(int i = 0; i < slots.length(); i++){
            JSONObject slot = slots.getJSONObject(i);
            String name = slot.getString("name");
            JSONArray values = slot.getJSONArray("values");
            // Only the first value of each slot is used, and every slot must have a name and a
            // values array or the method throws.
            JSONObject value = values.getJSONObject(0);
            switch (name){
                case "destination":
                    // For the destination, the name field is preferred and text is the fallback.
                    // The origin reads only name, so an origin given just as text comes out empty.
                    if(value.has("name")){
                        destinationName = value.optString("name");
                    }else if(value.has("text")){
                        destinationName = value.optString("text");
                    }
                    break;
                case "origin":
                    originName = value.optString("name");
                    break;
                case "navigation_type":
                    String text = value.optString("text");
                    // Keywords are tested in order, so text containing both cycling and transit
                    // words becomes BICYCLE. Text that matches no keyword falls back to DRIVE.
                    if(text.contains("骑车") || text.contains("自行车")){
                        type = NavigationUtils.NaviType.BICYCLE;
                    }else if(text.contains("开车") || text.contains("驾车")){
                        type = NavigationUtils.NaviType.DRIVE;
                    }else if(text.contains("走路") || text.contains("步行")){
                        type = NavigationUtils.NaviType.WALK;
                    }else if(text.contains("公交") || text.contains("地铁")){
                        type = NavigationUtils.NaviType.BUS;
                    }else {
                        type = NavigationUtils.NaviType.DRIVE;
                    }
                    break;
            }
        }

        if(TextUtils.isEmpty(destinationName)){
            // 目的地为空时，连续会话
            NavigationCommand command = new NavigationCommand(origin, destination, type);
            command.setNeedContinueListening(true);
            command.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
            command.setRecommendOutput(context.getString(R.string.navigation_ask_tips));
            return command;
        }

        // Only the amapPkg path geocodes names into locations. The other app receives locations
        // built directly from the spoken names by createLocation.
        if(hasAMap && isDefaultAMap){
            if(!TextUtils.isEmpty(originName)){
                // The search starts in the city of the last known location. An empty result
                // retries with an empty city string to widen it, and the first hit is taken.
                List<Location> originLocations = LocationManager.getInstance().geocode(LocationManager.getInstance().getLastLocation().getCity(), originName);
                // 根据当前城市，未找到起点，扩大检索范围
                if(originLocations == null || originLocations.size() == 0){
                    originLocations = LocationManager.getInstance().geocode("", originName);
                }
                if(originLocations == null || originLocations.size() == 0){
                    // An origin that cannot be found in either search ends navigation with a chat
                    // message naming that origin.
                    return new ShowChatCommand(context.getString(R.string.navigation_no_src, originName));
                }
                origin = originLocations.get(0);
            }

            List<Location> destinations = LocationManager.getInstance().geocode(LocationManager.getInstance().getLastLocation().getCity(), destinationName);
            // 根据当前城市，未找到目的地，扩大检索范围
            if(destinations == null || destinations.size() == 0){
                destinations = LocationManager.getInstance().geocode("", destinationName);
            }
            if(destinations == null || destinations.size() == 0){
                // The destination is resolved the same way, and an unknown destination is reported
                // by name.
                return new ShowChatCommand(context.getString(R.string.navigation_no_dst, destinationName));
            }
            destination = destinations.get(0);

        }else {
            if(!TextUtils.isEmpty(originName)){
                origin = LocationManager.getInstance().createLocation(originName);
            }
            destination = LocationManager.getInstance().createLocation(destinationName);
        }

        NavigationCommand command = new NavigationCommand(origin, destination, type);
        // With no origin, a DRIVE request uses the plain tip and other modes use the route tip.
        // With an origin, both names are formatted into the message.
        if(TextUtils.isEmpty(originName) && type == NavigationUtils.NaviType.DRIVE){
            command.setRecommendOutput(context.getString(R.string.navigation_tips, destinationName));
        }else if(TextUtils.isEmpty(originName)){
            command.setRecommendOutput(context.getString(R.string.navigation_line_tips, destinationName));
        }else {
            command.setRecommendOutput(context.getString(R.string.navigation_line_src_tips, originName, destinationName));
        }
        command.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
        return command;
    }

    /**
     * Builds a single-day weather card, or a multi-day list when a future-day slot is present,
     * from the first city in the first list item. Only the first template's title is used as
     * recommended output.
     */
    private Command parseWeather(String answerText, JSONObject data, JSONArray template, JSONArray slots) throws ParseException, JSONException {
        boolean hasFutureDay = false;   // 是否预测天气
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // theDay defaults to today in yyyy-MM-dd, the same form as the sTim values it is compared
        // with below, so string equality can pick the matching day.
        String theDay = sdf.format(new Date());
        for(int j = 0; j < slots.length(); j++){
            JSONObject slot = slots.getJSONObject(j);
            String type = slot.getString("type");
            // One future_day slot anywhere switches to list mode. A sys.datetime slot replaces
            // theDay, and if several appear, the last one wins.
            if("sys.weather.future_day".equals(type)){
                hasFutureDay = true;
            }else if("sys.datetime".equals(type)){
                JSONArray values = slot.getJSONArray("values");
                JSONObject value = values.getJSONObject(0);
                JSONObject datetime = value.getJSONObject("datetime");
                theDay = datetime.getString("date");
            }
        }

        ShowCardCommand command = new ShowCardCommand();
        JSONArray listItems = data.getJSONArray("listItems");
        JSONObject item = listItems.getJSONObject(0);
        // A first item without selfData is answered as plain chat with its textContent, and no
        // card is built.
        if(!item.has("selfData")){
            String answer = item.optString("textContent");
            return new ShowChatCommand(answer);
        }
        JSONObject selfData = item.getJSONObject("selfData");
        String url;
        JSONArray vecCityWeatherInfo = selfData.getJSONArray("vecCityWeatherInfo");
        JSONObject cityWeather = vecCityWeatherInfo.getJSONObject(0);
        // The link comes from the first city only and is attached to every WeatherInfo produced
        // below.
        url = cityWeather.optString("sMoreUrl");
        if(!hasFutureDay){
            // 当日天气
            JSONArray vcWeatherInfo = cityWeather.getJSONArray("vcWeatherInfo");
            boolean isCorrect = false;
            for(int j = 0; j < vcWeatherInfo.length(); j++){
                JSONObject tempWeather = vcWeatherInfo.getJSONObject(j);
                String sTim = tempWeather.optString("sTim");
                // The comparison is exact string equality, and the first matching entry is used.
                // Its sMaxT, sMinT, sNewCurT and sAQI values are required integers, and a missing
                // one throws up to parseCommand.
                if(sTim.equals(theDay)) {
                    isCorrect = true;
                    // 是当天数据
                    WeatherInfo weatherInfo = new WeatherInfo();
                    weatherInfo.setDate(sdf.parse(theDay));
                    weatherInfo.setCity(vcWeatherInfo.getJSONObject(j).optString("sName"));
                    weatherInfo.setAtmosphere(vcWeatherInfo.getJSONObject(j).optString("sDweather"));
                    weatherInfo.setDescription(vcWeatherInfo.getJSONObject(j).optString("sWind"));
                    weatherInfo.setPower(vcWeatherInfo.getJSONObject(j).optString("sWindPower"));
                    weatherInfo.setHigh(vcWeatherInfo.getJSONObject(j).getInt("sMaxT"));
                    weatherInfo.setLow(vcWeatherInfo.getJSONObject(j).getInt("sMinT"));
                    weatherInfo.setCurrentTemp(vcWeatherInfo.getJSONObject(j).getInt("sNewCurT"));
                    String airQuality = vcWeatherInfo.getJSONObject(j).optString("sAQIDes");  // eg. sAQIDes:"空气优"
                    // The two-character prefix is removed only when present, so the card shows
                    // just the grade; other descriptions pass through unchanged.
                    weatherInfo.setAirQuality(airQuality.startsWith("空气") ? airQuality.substring(2) : airQuality);
                    weatherInfo.setAQI(vcWeatherInfo.getJSONObject(j).getInt("sAQI"));
                    weatherInfo.setPm25(vcWeatherInfo.getJSONObject(j).optString("sPm25"));
                    weatherInfo.setUrl(url);
                    JSONArray vDobbyLiveIndex = vcWeatherInfo.getJSONObject(j).getJSONArray("vDobbyLiveIndex");
                    List<LifeInfo> lifeInfos = new ArrayList<>();
                    for(int k = 0; k < vDobbyLiveIndex.length(); k++){
                        JSONObject lifeData = vDobbyLiveIndex.getJSONObject(k);
                        LifeInfo lifeInfo = new LifeInfo();
                        lifeInfo.setCity(weatherInfo.getCity());
                        lifeInfo.setLevel(lifeData.getInt("sLevel"));
                        lifeInfo.setDescription(lifeData.optString("sDesc"));
                        int iType = lifeData.getInt("iType");
                        // 0: 洗车指数 1: 穿衣指数 2:紫外线指数 3:流感指数
                        switch (iType){
                            // iType values other than 0 to 3 leave the query type unset, but the
                            // entry is still added to the list.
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
                    command.setCardInfo(weatherInfo);
                    break;
                }
            }
            // When no entry matches the requested day, the method returns null, which parseCommand
            // turns into UnknownCommand, instead of showing another day's weather.
            if(!isCorrect){
                return null;
            }
        }else {
            JSONArray vcWeatherInfo = cityWeather.getJSONArray("vcWeatherInfo");
            WeatherList weatherList = new WeatherList();
            weatherList.setUrl(url);
            weatherList.setDescription(cityWeather.optString("sDisplayTips"));
            weatherList.setCity(cityWeather.optString("sCounty"));
            // List mode adds every returned day, whatever theDay holds, with the same required
            // integer fields as the single-day case.
            for(int j = 0; j < vcWeatherInfo.length(); j++){
                JSONObject tempWeather = vcWeatherInfo.getJSONObject(j);
                WeatherInfo weatherInfo = new WeatherInfo();
                weatherInfo.setDate(sdf.parse(tempWeather.optString("sTim")));
                weatherInfo.setCity(tempWeather.optString("sName"));
                weatherInfo.setAtmosphere(tempWeather.optString("sDweather"));
                weatherInfo.setDescription(tempWeather.optString("sWind"));
                weatherInfo.setPower(tempWeather.optString("sWindPower"));
                weatherInfo.setHigh(tempWeather.getInt("sMaxT"));
                weatherInfo.setLow(tempWeather.getInt("sMinT"));
                weatherInfo.setCurrentTemp(tempWeather.getInt("sNewCurT"));
                String airQuality = tempWeather.optString("sAQIDes");
                weatherInfo.setAirQuality(airQuality.startsWith("空气") ? airQuality.substring(2) : airQuality);
                weatherInfo.setAQI(tempWeather.getInt("sAQI"));
                weatherInfo.setPm25(tempWeather.optString("sPm25"));
                weatherInfo.setUrl(url);
                JSONArray vDobbyLiveIndex = tempWeather.getJSONArray("vDobbyLiveIndex");
                List<LifeInfo> lifeInfos = new ArrayList<>();
                for(int k = 0; k < vDobbyLiveIndex.length(); k++){
                    JSONObject lifeData = vDobbyLiveIndex.getJSONObject(k);
                    LifeInfo lifeInfo = new LifeInfo();
                    lifeInfo.setCity(weatherInfo.getCity());
                    lifeInfo.setLevel(lifeData.getInt("sLevel"));
                    lifeInfo.setDescription(lifeData.optString("sDesc"));
                    int iType = lifeData.getInt("iType");
                    // 0: 洗车指数 1: 穿衣指数 2:紫外线指数 3:流感指数
                    switch (iType){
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
                weatherList.add(weatherInfo);
            }
            command.setCardInfo(weatherList);
        }

        // Only the first template's title sets the recommended output here. Without a template,
        // the card command carries no recommended output from this method.
        if(template != null && template.length() > 0){
            JSONObject t = template.getJSONObject(0);
            String strTitle = t.optString("strTitle");
            if(!TextUtils.isEmpty(strTitle)){
                command.setRecommendOutput(strTitle);
            }
        }
        return command;
    }

    /**
     * Picks one text. answerText wins when non-empty. Without a template, the first non-empty
     * textContent is used; for items ["", "Hi"], that is "Hi". Otherwise the first template's
     * strTitle is used. The text is both recommended output and answer.
     */
    private Command parseChat(String answerText, JSONObject data, JSONArray template) throws JSONException {
        ShowChatCommand command = new ShowChatCommand();
        if(!TextUtils.isEmpty(answerText)){
            command.setRecommendOutput(answerText);
        }else {
            if (template == null || template.length() <= 0) {
                // data must contain listItems in this branch, or getJSONArray throws and
                // parseCommand returns UnknownCommand.
                JSONArray listItems = data.getJSONArray("listItems");
                for (int i = 0; i < listItems.length(); i++) {
                    JSONObject item = listItems.getJSONObject(i);
                    String textContent = item.optString("textContent");
                    if (!TextUtils.isEmpty(textContent)) {
                        command.setRecommendOutput(textContent);
                        break;
                    }
                }
            }else {
                JSONObject t = template.getJSONObject(0);
                String strTitle = t.optString("strTitle");
                if(!TextUtils.isEmpty(strTitle)){
                    command.setRecommendOutput(strTitle);
                }
            }
        }
        command.setAnswer(command.getRecommendOutput());
        return command;
    }

    /**
     * Verifies the music app first, then maps the operation to playback, search or control
     * commands. Every result except UnknownCommand gets answerText, or else text, as its
     * recommended output.
     */
    private Command parseMusic(String answerText, JSONObject data, String operation, String text) throws JSONException {
        Command command = null;
        String musicAppName = "com.tencent.qqmusic";
        // A missing app gets an install offer. An installed app for which isQQMusicAppInstalled is
        // false gets an update offer. Both return before the operation is examined.
        if(!ApkUtils.isAppInstalled(context, musicAppName)){
            String action = context.getString(R.string.app_name_qqmusic);
            List<AppInfo> appInfos = new ArrayList<>();
            appInfos.add(new AppInfo(action, musicAppName));
            command = new InstallAppCommand(appInfos);
            command.setRecommendOutput(context.getString(R.string.install_qqmusic_app_tips));
            return command;
        }else if(!ApkUtils.isQQMusicAppInstalled(context, musicAppName)){
            String action = context.getString(R.string.app_name_qqmusic);
            List<AppInfo> appInfos = new ArrayList<>();
            appInfos.add(new AppInfo(action, musicAppName));
            command = new InstallAppCommand(appInfos);
            command.setRecommendOutput(context.getString(R.string.update_qqmusic_app_tips));
            return command;
        }
        switch (operation) {
            case "play":
            case "change_version":
            case "play_album":
                // optJSONArray tolerates a missing list; that case, like an empty list, is
                // answered with the "no result" chat below.
                JSONArray listItems = data.optJSONArray("listItems");
                if (listItems != null && listItems.length() > 0) {
                    PlayMusicCommand musicCommand = new PlayMusicCommand();
                    List<MusicInfo> musicInfos = new ArrayList<>();
                    musicCommand.setMusicList(musicInfos);
                    for (int i = 0; i < listItems.length(); i++) {
                        JSONObject songItem = listItems.getJSONObject(i);
                        MusicInfo musicInfo = new MusicInfo();

                        // The stream URL and artwork are read in their own try block, so a song
                        // without them is still kept with those fields unset.
                        try {
                            JSONObject audio = songItem.getJSONObject("audio");
                            JSONObject stream = audio.getJSONObject("stream");
                            String url = stream.getString("url");
                            musicInfo.setPlayUrl(url);
                            JSONObject image = songItem.getJSONObject("image");
                            JSONArray sources = image.getJSONArray("sources");
                            JSONObject imageData = sources.getJSONObject(0);
                            String imageUrl = imageData.getString("url");
                            musicInfo.setImageUrl(imageUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An item is added only when selfData has song, singer, album and songId.
                        // A missing field or an empty id skips the item instead of failing the
                        // whole list.
                        JSONObject selfData = songItem.optJSONObject("selfData");
                        if (selfData != null) {
                            try {
                                musicInfo.setTitle(selfData.getString("song"));
                                musicInfo.setArtist(selfData.getString("singer"));
                                musicInfo.setAlbum(selfData.getString("album"));
                                musicInfo.setId(selfData.getString("songId"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                            if (TextUtils.isEmpty(musicInfo.getId())) {
                                continue;
                            }
                            // Because items can be skipped, the music list may end up empty, but a
                            // PlayMusicCommand is still returned.
                            musicInfos.add(musicInfo);
                        }
                    }
                    // 播报完成后再播放歌曲
                    musicCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                    command = musicCommand;
                } else {
                    ShowChatCommand chatCommand = new ShowChatCommand();
                    chatCommand.setAnswer(context.getString(R.string.tips_audio_result_empty));
                    command = chatCommand;
                }
                break;
            case "play_favorite":
                // 暂时不支持我的收藏
                command = new UnknownCommand();
                break;
            case "add_favorite":
                // 暂时无添加收藏命令
                command = new UnknownCommand();
                break;
            case "delete_favorite":
                // 暂时不支持删除收藏指令
                command = new UnknownCommand();
                break;
            case "search_singer":
            case "search_song":
            case "query_song_editions":
            case "search_lyrics":
            case "search_cur_song":
            case "search_prev_song":
            case "search_song_property":
                // For search operations, the displayed answer prefers the reply's answer text over
                // answerText, the reverse of the recommended-output order applied after the
                // switch.
                ShowChatCommand chatCommand = new ShowChatCommand();
                if (!TextUtils.isEmpty(text)) {
                    chatCommand.setAnswer(text);
                } else if (!TextUtils.isEmpty(answerText)) {
                    chatCommand.setAnswer(answerText);
                    command = chatCommand;
                }
                command = chatCommand;
                break;
            case "pause":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PAUSE_SONG);
                break;
            case "ctrl_shuffle":
                // 随机播放
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_RANDOM);
                break;
            case "ctrl_list_cycle":
                // 列表循环
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_LIST_CYCLE);
                break;
            case "ctrl_sequential":
                // 顺序播放
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_SEQUENTIAL);
                break;
            case "replay":
            case "resume":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PLAY_SONG);
                break;
            case "stop":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.STOP_SONG);
                break;
            case "next":
            case "playmore":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.NEXT_SONG);
                break;
            case "prev":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PRE_SONG);
                break;
            case "ctrl_single_cycle":
                // 单曲循环
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_SINGLE_CYCLE);
                break;
            case "pay":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.BUY);
                break;
            default:
                command = new UnknownCommand();
        }

        // Example: a search reply with answer "A" and answerText "B" displays "A" and sets "B" as
        // the recommended output. UnknownCommand is left without any.
        if(!(command instanceof UnknownCommand)) {
            if (!TextUtils.isEmpty(answerText)) {
                command.setRecommendOutput(answerText);
            } else if (!TextUtils.isEmpty(text)) {
                command.setRecommendOutput(text);
            }
        }

        return command;
    }

    /**
     * 解析电台指令
     */
    private Command parseFM(String answerText, JSONObject data, String operation, JSONArray template, String text) {
        // Five playback operations are supported. Any other operation returns UnknownCommand
        // early, so that command gets no recommended output.
        Command command;
        switch (operation){
            case "resume":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PLAY);
                break;
            case "pause":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PAUSE);
                break;
            case "stop":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.STOP);
                break;
            case "next":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.NEXT_ITEM);
                break;
            case "prev":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PRE_ITEM);
                break;
            default:
                return new UnknownCommand();
        }
        if (!TextUtils.isEmpty(answerText)) {
            command.setRecommendOutput(answerText);
        } else if (!TextUtils.isEmpty(text)) {
            command.setRecommendOutput(text);
        }
        return command;
    }

    /**
     * 解析控制类指令
     */
    private Command parseCtrl(String answerText, String operation, JSONArray template){
        // Runs two switches. The first guards playback operations behind the music app checks. The
        // second maps every operation to a device or media command. No recommended output is set
        // on any command built here.
        Command command = null;
        String qqMusicPkg = "com.tencent.qqmusic";
        switch (operation){
            case "ctrl_list_cycle":// 列表循环
            case "ctrl_shuffle":// 随机播放
            case "play":// 播放
            case "next":// 下一首
            case "ctrl_single_cycle":// 单曲循环
            case "ctrl_sequential":// 顺序播放
            case "previous":// 上一首
            case "replay":// 重新播放
            case "resume":// 恢复播放
            case "pause":// 暂停
            case "stop":// 停止播放
                // Both checks repeat those in parseMusic and return the install or update offer
                // before any playback command is created.
                if(!ApkUtils.isAppInstalled(context, qqMusicPkg)){
                    String action = context.getString(R.string.app_name_qqmusic);
                    List<AppInfo> appInfos = new ArrayList<>();
                    appInfos.add(new AppInfo(action, qqMusicPkg));
                    InstallAppCommand installAppCommand = new InstallAppCommand(appInfos);
                    installAppCommand.setRecommendOutput(context.getString(R.string.install_qqmusic_app_tips));
                    return installAppCommand;
                }else if(!ApkUtils.isQQMusicAppInstalled(context, qqMusicPkg)){
                    String action = context.getString(R.string.app_name_qqmusic);
                    List<AppInfo> appInfos = new ArrayList<>();
                    appInfos.add(new AppInfo(action, qqMusicPkg));
                    InstallAppCommand installAppCommand = new InstallAppCommand(appInfos);
                    installAppCommand.setRecommendOutput(context.getString(R.string.update_qqmusic_app_tips));
                    return installAppCommand;
                }
                // Volume, mute, seek and device operations are absent from the first switch, so
                // they never depend on the music app.
                break;
        }

        switch (operation){
            case "turn_mid":// 调至中值
                DeviceControlCommand controlCommand = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);
                // turn_mid, turn_down_min and turn_up_max become SET_VOLUME with the fixed values
                // 50, 0 and 100.
                controlCommand.setVolume(50);
                command = controlCommand;
                break;
            case "mute":// 静音
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.MUTE);
                break;
            case "turn_volume_to":// 调至指定音量
                try {
                    DeviceControlCommand deviceCommand = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);
                    // The first template's strData is itself a JSON string, parsed a second time
                    // to read curVolume. A null template throws a runtime exception, which
                    // parseCommand turns into UnknownCommand.
                    JSONObject t = template.getJSONObject(0);
                    String strData = t.getString("strData");
                    JSONObject data = new JSONObject(strData);
                    int curVolume = data.getInt("curVolume");
                    deviceCommand.setVolume(curVolume);
                    command = deviceCommand;
                } catch (JSONException e) {
                    // A JSON failure leaves command null, so parseCommand replaces it with
                    // UnknownCommand.
                    e.printStackTrace();
                }
                break;
            case "turn_down_min":// 调至最小音量
                DeviceControlCommand deviceMinVolCommand = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);
                deviceMinVolCommand.setVolume(0);
                command = deviceMinVolCommand;
                break;
            case "turn_up":// 调高音量
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.VOLUME_UP);
                break;
            case "turn_up_max":// 调至最大音量
                DeviceControlCommand maxVolControlCommand = new DeviceControlCommand(DeviceControlCommand.DeviceControl.SET_VOLUME);
                maxVolControlCommand.setVolume(100);
                command = maxVolControlCommand;
                break;
            case "unmute":// 解除静音
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.UNMUTE);
                break;
            case "turn_down":// 调低音量
                command = new DeviceControlCommand(DeviceControlCommand.DeviceControl.VOLUME_DOWN);
                break;
            case "fast_reverse":// 快退
                command = new MediaControlCommand(MediaControlCommand.MediaControl.REWIND);
                break;
            case "fast_forward":// 快进
                command = new MediaControlCommand(MediaControlCommand.MediaControl.FASTFORWARD);
                break;
            case "replay":// 重新播放
            case "resume":// 恢复播放
            case "play":// 播放
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PLAY);
                break;
            case "pause":// 暂停
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PAUSE);
                break;
            case "stop":// 停止播放
                command = new MediaControlCommand(MediaControlCommand.MediaControl.STOP);
                break;
            case "next":// 下一首
                command = new MediaControlCommand(MediaControlCommand.MediaControl.NEXT_ITEM);
                break;
            case "previous":// 上一首
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PRE_ITEM);
                break;
            case "ctrl_single_cycle":// 单曲循环
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_SINGLE_CYCLE);
                break;
            case "ctrl_shuffle":// 随机播放
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_RANDOM);
                break;
            case "ctrl_sequential":// 顺序播放
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_SEQUENTIAL);
                break;
            case "ctrl_list_cycle":// 列表循环
                command = new MediaControlCommand(MediaControlCommand.MediaControl.ORDER_LIST_CYCLE);
                break;
            // The device sleep and restart operations build no command, so they end as
            // UnknownCommand in parseCommand.
            case "device_sleep":// 休眠设备
            case "device_restart":// 重启设备
                break;
        }
        return command;
    }

    /**
     * 解析音频指令
     */
    private Command parseSound(String answerText, JSONObject data, String operation, JSONArray template,
                                 String text){
        // Supports resume, pause, stop and next, mapped to generic media controls. Other
        // operations return UnknownCommand early, before any recommended output is set.
        Command command;
        switch (operation){
            case "resume":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PLAY);
                break;
            case "pause":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PAUSE);
                break;
            case "stop":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.STOP);
                break;
            case "next":
                command = new MediaControlCommand(MediaControlCommand.MediaControl.NEXT_ITEM);
                break;
            default:
                return new UnknownCommand();
        }
        if (!TextUtils.isEmpty(answerText)) {
            command.setRecommendOutput(answerText);
        } else if (!TextUtils.isEmpty(text)) {
            command.setRecommendOutput(text);
        }
        return command;
    }

    /**
     * 解析新闻指令
     */
    private Command parseNews(String answerText, JSONObject data, String operation, JSONArray template,
                              String text){
        // All three replay variants map to PLAY. As in parseFM, unsupported operations return
        // UnknownCommand without recommended output.
        Command command;
        switch (operation){
            case "resume":
            case "replay_present":
            case "replay_all":
                // 恢复播放/重新听当前新闻/重新听所有新闻
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PLAY);
                break;
            case "pause":
                // 暂停
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PAUSE);
                break;
            case "stop":
                // 停止
                command = new MediaControlCommand(MediaControlCommand.MediaControl.STOP);
                break;
            case "next":
                // 下一个
                command = new MediaControlCommand(MediaControlCommand.MediaControl.NEXT_ITEM);
                break;
            case "previous":
                // 上一个
                command = new MediaControlCommand(MediaControlCommand.MediaControl.PRE_ITEM);
                break;
            default:
                return new UnknownCommand();
        }
        if (!TextUtils.isEmpty(answerText)) {
            command.setRecommendOutput(answerText);
        } else if (!TextUtils.isEmpty(text)) {
            command.setRecommendOutput(text);
        }
        return command;
    }

    /**
     * 解析翻译指令
     */
    private Command parseTranslate(String answerText, JSONObject data, String operation, JSONArray template,
                                   String text) throws JSONException {
        // The first item's textContent becomes both the answer and the initial recommended output.
        // Non-empty answerText, or else text, then replaces that output, and this override also
        // applies to UnknownCommand.
        Command command = null;
        switch (operation) {
            case "translate":
            case "Chinese2English":
            case "CancelTranslation":
                JSONArray listItems = data.optJSONArray("listItems");
                if (listItems != null && listItems.length() > 0) {
                    // item:{"textContent":"译文"}
                    JSONObject item = listItems.getJSONObject(0);
                    // optString gives an empty string when textContent is absent, so the chat
                    // answer can be empty rather than the method throwing.
                    String translation = item.optString("textContent");
                    ShowChatCommand chatCommand = new ShowChatCommand();
                    chatCommand.setAnswer(translation);
                    command = chatCommand;
                    chatCommand.setRecommendOutput(chatCommand.getAnswer());
                } else {
                    command = new UnknownCommand();
                }
                break;
            default:
                command = new UnknownCommand();
                break;
        }
        if (!TextUtils.isEmpty(answerText)) {
            command.setRecommendOutput(answerText);
        } else if (!TextUtils.isEmpty(text)) {
            command.setRecommendOutput(text);
        }
        return command;
    }

    /**
     * 解析笑话指令
     */
    private Command parseJoke(String answerText, JSONObject data, String operation, JSONArray template,
                              String text) throws JSONException {
        // Takes the first item's textContent as the joke; getString makes that field required. As
        // in parseTranslate, the output override after the switch applies even to UnknownCommand.
        Command command = null;
        switch (operation) {
            case "tell":
            case "next":
                JSONArray listItems = data.optJSONArray("listItems");
                if (listItems != null && listItems.length() > 0) {
                    JSONObject item = listItems.getJSONObject(0);
                    String joke = item.getString("textContent");
                    command = new ShowChatCommand(joke);
                }else{
                    command = new UnknownCommand();
                }
                break;
            default:
                command = new UnknownCommand();
                break;
        }
        if (!TextUtils.isEmpty(answerText)) {
            command.setRecommendOutput(answerText);
        } else if (!TextUtils.isEmpty(text)) {
            command.setRecommendOutput(text);
        }
        return command;
    }

    /**
     * 解析本地应用指令
     */
    private Command parseNativeApp(String answerText, JSONObject data, String operation, JSONArray slots, String recommend) throws JSONException {
        // Handles only "call". With no slots, it asks for a contact and requests continued
        // listening, which lets adjustMultiStepCommand treat the next utterance as a name.
        // Otherwise the first contact_name or phone_num slot decides the result.
        Command command = null;
        switch (operation){
            case "call":
                if(slots == null || slots.length() == 0){
                    String answer = context.getString(R.string.call_tips);
                    PhoneCallCommand phoneCallCommand = new PhoneCallCommand();
                    phoneCallCommand.setRecommendOutput(answer);
                    phoneCallCommand.setNeedContinueListening(true);
                    command = phoneCallCommand;
                }else {
                    // The break statements leave this loop, so only the first matching slot
                    // counts. Slots with other names are skipped, and if none match, the result is
                    // UnknownCommand.
                    for(int i = 0; i < slots.length(); i++){
                        JSONObject slot = slots.getJSONObject(i);
                        String name = slot.optString("name");
                        if("contact_name".equals(name)){
                            JSONArray values = slot.getJSONArray("values");
                            JSONObject value = values.getJSONObject(0);
                            String contactName = value.optString("text");

                            command = getPhoneCallCommand(contactName);
                            break;
                        }else if("phone_num".equals(name)){
                            JSONArray values = slot.getJSONArray("values");
                            JSONObject value = values.getJSONObject(0);
                            String phoneNum = value.optString("text");

                            ArrayList<String> numbers = new ArrayList<>();
                            numbers.add(phoneNum);
                            // A spoken number needs no contact lookup: it becomes a ContactInfo
                            // whose id and name are the number itself, holding just that one
                            // number.
                            ContactInfo contactInfo = new ContactInfo(phoneNum, phoneNum, numbers);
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
        }
        if(command == null) command = new UnknownCommand();
        return command;
    }

    /**
     * 解析打电话指令
     */
    private Command parsePhoneCall(String answerText, JSONObject data, String operation, JSONArray slots, String recommend) throws JSONException {
        // Like parseNativeApp for "make_a_phone_call", except that with no slots it answers with
        // chat text (answerText, else the reply's answer) and does not request continued
        // listening, so no follow-up name is expected.
        Command command = null;
        switch (operation){
            case "make_a_phone_call":
                if(slots == null || slots.length() == 0){
                    ShowChatCommand chatCommand = new ShowChatCommand();
                    command = chatCommand;
                    if (!TextUtils.isEmpty(answerText)) {
                        chatCommand.setAnswer(answerText);
                    } else if (!TextUtils.isEmpty(recommend)) {
                        chatCommand.setAnswer(recommend);
                    }
                }else {
                    // Slot handling matches parseNativeApp: the first contact_name or phone_num
                    // slot decides, and any other slots are ignored.
                    for(int i = 0; i < slots.length(); i++){
                        JSONObject slot = slots.getJSONObject(i);
                        String name = slot.optString("name");
                        if("contact_name".equals(name)){
                            JSONArray values = slot.getJSONArray("values");
                            JSONObject value = values.getJSONObject(0);
                            String contactName = value.optString("text");
                            command = getPhoneCallCommand(contactName);
                            break;
                        }else if("phone_num".equals(name)){
                            JSONArray values = slot.getJSONArray("values");
                            JSONObject value = values.getJSONObject(0);
                            String phoneNum = value.optString("text");

                            ArrayList<String> numbers = new ArrayList<>();
                            numbers.add(phoneNum);
                            ContactInfo contactInfo = new ContactInfo(phoneNum, phoneNum, numbers);
                            ArrayList<ContactInfo> contactInfos = new ArrayList<>();
                            contactInfos.add(contactInfo);
                            PhoneCallCommand phoneCallCommand = new PhoneCallCommand();
                            command = phoneCallCommand;
                            phoneCallCommand.setContacts(contactInfos);
                            phoneCallCommand.setName(phoneNum);
                            phoneCallCommand.setRecommendOutput(context.getString(R.string.make_phone_call_to, phoneNum));
                            phoneCallCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
                            break;
                        }
                    }
                }
                break;
        }
        if(command == null) command = new UnknownCommand();
        return command;
    }

    /**
     * 解析帮助指令
     */
    private Command parseHelp(String operation){
        // Only "cando" maps to a help command; other help operations return null and become
        // UnknownCommand.
        switch (operation){
            case "cando":
                return new HelpCommand(HelpCommand.HelpOperation.CAN_DO);
        }
        return null;
    }

    /**
     * Converts the name to pinyin and searches contacts. If nothing is found, it searches again by
     * tone-sensitive pinyin. Contacts without a usable number are dropped, and the result is a
     * PhoneCallCommand or a chat message explaining the failure.
     */
    private Command getPhoneCallCommand(String contactName) {
        List<Contact> contacts = ContactManager.getInstance().getContacts(PinyinUtils.hanzi2pinyin(contactName));
        if(contacts == null || contacts.size() == 0){
            /** 模糊无结果，查找相同音调联系人 **/
            contacts = ContactManager.getInstance().getContactsToneSensitive(PinyinUtils.hanzi2pinyinToneSensitive(contactName));
        }
        if(contacts == null || contacts.size() == 0){
            ShowChatCommand chatCommand = new ShowChatCommand();
            chatCommand.setAnswer(context.getString(R.string.contact_not_found));
            return chatCommand;
        }

        PhoneCallCommand phoneCallCommand = new PhoneCallCommand();
        // The command's name is the spoken name, not the stored contact name, even when the match
        // is fuzzy.
        phoneCallCommand.setName(contactName);
        ArrayList<ContactInfo> contactInfos = new ArrayList<>();
        for(Contact contact : contacts){
            ArrayList<String> nums = new ArrayList<>();
            // Empty numbers are filtered out, and a contact left with no numbers is dropped.
            // Example: two matches, one with only empty numbers, leave one ContactInfo and produce
            // the single-contact call message.
            if(contact.getNumbers() != null && contact.getNumbers().size() > 0){
                for(String num : contact.getNumbers()){
                    /** 过滤无效号码 **/
                    if(!TextUtils.isEmpty(num)){
                        nums.add(num);
                    }
                }
                /** 检查有效号码有没有 **/
                if(nums.size() > 0){
                    contactInfos.add(new ContactInfo(contact.getId(), contact.getName(), nums));
                }
            }
        }
        phoneCallCommand.setContacts(contactInfos);
        // Several callable contacts give a prompt formatted with their count. None callable gives
        // a "no number" chat naming the first matched contact.
        if(contactInfos.size() > 1){
            phoneCallCommand.setRecommendOutput(context.getString(R.string.found_multiple_contact, contactInfos.size()));
        }else if(contactInfos.size() == 0){
            ShowChatCommand chatCommand = new ShowChatCommand();
            chatCommand.setAnswer(context.getString(R.string.contact_have_no_phone_number, contacts.get(0).getName()));
            return chatCommand;
        }else if(contactInfos.get(0).getNumbers().size() == 0){
            ShowChatCommand chatCommand = new ShowChatCommand();
            chatCommand.setAnswer(context.getString(R.string.contact_have_no_phone_number, contactInfos.get(0).getName()));
            return chatCommand;
        }else {
            phoneCallCommand.setRecommendOutput(context.getString(R.string.make_phone_call_to, contactInfos.get(0).getName()));
        }
        // The call runs after the spoken reply finishes. This applies to both the single-contact
        // and multiple-contact outcomes.
        phoneCallCommand.setExecuteOrder(Command.ExecuteOrder.AFTER_TTS);
        return phoneCallCommand;
    }

    /**
     * Takes the first non-empty textContent from an optional data.listItems as both the answer and
     * the recommended output. Without one, the result is UnknownCommand. Either way, non-empty
     * answerText, or else text, then replaces the recommended output, so the displayed answer and
     * the recommended output can differ.
     */
    private Command parseCommonAsk(String answerText, JSONObject data, String operation, JSONArray template, String text) throws JSONException {
        Command command = null;
        if(data != null) {
            JSONArray listItems = data.optJSONArray("listItems");
            if (listItems != null) {
                for (int i = 0; i < listItems.length(); i++) {
                    JSONObject item = listItems.getJSONObject(i);
                    String textContent = item.optString("textContent");
                    if (!TextUtils.isEmpty(textContent)) {
                        // 在线答案
                        ShowChatCommand chatCommand = new ShowChatCommand();
                        command = chatCommand;
                        chatCommand.setAnswer(textContent);
                        chatCommand.setRecommendOutput(textContent);
                        break;
                    }
                }
            }
        }

        // 未得到答案
        if(command == null) command = new UnknownCommand();

        // Example: textContent "X" with answerText "Y" displays "X" and sets "Y" as the
        // recommended output. An UnknownCommand still gets "Y".
        if (!TextUtils.isEmpty(answerText)) {
            command.setRecommendOutput(answerText);
        } else if (!TextUtils.isEmpty(text)) {
            command.setRecommendOutput(text);
        }

        return command;
    }
}
