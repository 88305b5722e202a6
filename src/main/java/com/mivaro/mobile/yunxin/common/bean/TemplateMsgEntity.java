/*
 * Describes a template message as plain data: an ID and a template code plus two ContentObj trees,
 * one for the customer side and one for the service side. Each ContentObj groups a title, labels,
 * description and state built from TextObj, where each TextObj holds a list of styled StringObj
 * runs, alongside ButtonObj entries and an EventObj that says what a click does. The copy methods
 * on ContentObj, TextObj, ButtonObj and EventObj make new holder objects, but some lists are
 * shared rather than duplicated, so edits to shared list contents show through both copies.
 * NotifyMsgEntity is a separate, smaller holder that reuses TextObj for its description and state.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @名称： TemplateMsgEntity
 * @描述： 模板消息实体
 */

public class TemplateMsgEntity {

    private String id;//  模板ID
    private String templateCode;// 模板代码
    private ContentObj customerContent;//对应用户的内容
    private ContentObj serverContent;//对应客服的内容

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public ContentObj getCustomerContent() {
        return customerContent;
    }

    public void setCustomerContent(ContentObj customerContent) {
        this.customerContent = customerContent;
    }

    public ContentObj getServerContent() {
        return serverContent;
    }

    public void setServerContent(ContentObj serverContent) {
        this.serverContent = serverContent;
    }

    /**
     * 模板消息内容
     */
    public static class ContentObj {
        private TextObj title;//标题
        private List<TextObj> labels;//标签，由于有颜色，大小区分，需要一条一条的数据来展示，不能只是返回一个String
        private String imageUrl;//图片的URL
        private List<TextObj> description;//描述信息
        private String evaluate;//评价通知
        private TextObj state;//状态信息

        private List<ButtonObj> buttons;//对应的按钮操作信息
        private EventObj event;//对应整体的事件处理，比如点了这条消息后通过一个什么样的事件，来跳往哪里

        public TextObj getTitle() {
            return title;
        }

        public void setTitle(TextObj title) {
            this.title = title;
        }

        public List<TextObj> getLabels() {
            return labels;
        }

        public void setLabels(List<TextObj> labels) {
            this.labels = labels;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public List<TextObj> getDescription() {
            return description;
        }

        public void setDescription(List<TextObj> description) {
            this.description = description;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public TextObj getState() {
            return state;
        }

        public void setState(TextObj state) {
            this.state = state;
        }

        public List<ButtonObj> getButtons() {
            return buttons;
        }

        public void setButtons(List<ButtonObj> buttons) {
            this.buttons = buttons;
        }

        public EventObj getEvent() {
            return event;
        }

        public void setEvent(EventObj event) {
            this.event = event;
        }

        /**
         * Builds a new ContentObj: title, state and event go through their own copy, buttons are
         * copied one by one into a new list, and labels, description, imageUrl and evaluate are
         * passed by reference. The String fields need no copying, but the labels and description
         * lists are the same list objects as in the source, so adding to or editing them on either
         * object changes both.
         */
        public ContentObj copy() {
            ContentObj obj = new ContentObj();
            // A null title or state stays null instead of calling copy on it.
            obj.setTitle(title != null ? title.copy() : null);
            obj.setLabels(labels);
            obj.setImageUrl(imageUrl);
            obj.setDescription(description);
            obj.setEvaluate(evaluate);
            obj.setState(state != null ? state.copy() : null);
            // A null or empty buttons list leaves the copy's buttons null, so an empty list does
            // not survive copying; for example [] becomes null while [b1, null, b2] becomes a new
            // list of two copies.
            if (buttons != null && buttons.size() > 0) {
                List<ButtonObj> list = new ArrayList<>();
                for (ButtonObj buttonObj : buttons) {
                    // Null entries are dropped, which is why the copied list can be shorter than
                    // the source.
                    if (buttonObj != null)
                        list.add(buttonObj.copy());
                }
                obj.setButtons(list);
            }
            // The event copy duplicates all nine string fields, so changing the copy's event
            // leaves the source's event alone.
            obj.setEvent(event != null ? event.copy() : null);
            return obj;
        }
    }

    /**
     * 文案的集合，可能不止一条，为了在列表中显示，使用集合来表示
     */
    public static class TextObj {
        /**
         * Held as a String, so any caller that needs a number must parse it and cope with null.
         */
        private String maxLines;//显示最大的行数，可为空
        private List<StringObj> text;//具体文案信息

        public List<StringObj> getText() {
            return text;
        }

        public void setText(List<StringObj> text) {
            this.text = text;
        }

        public String getMaxLines() {
            return maxLines;
        }

        public void setMaxLines(String maxLines) {
            this.maxLines = maxLines;
        }

        /**
         * Creates a new TextObj that shares the same text list; StringObj has no copy method, so a
         * StringObj edited through the copy is also changed in the original.
         */
        public TextObj copy() {
            TextObj obj = new TextObj();
            obj.setText(text);
            obj.setMaxLines(maxLines);
            return obj;
        }
    }

    /**
     * 具体的某一条文案信息，这里可以设置颜色等，方便列表中显示的时候一条一条的去进行处理
     */
    public static class StringObj {
        private String text;//具体的文案数据
        /**
         * A String flag rather than a boolean; this class gives no rule for which values mean
         * bold.
         */
        private String bold;//字体样式，如果有的话，是否加粗
        private String color;//颜色
        private String size;//字体的大小
        /**
         * Lets a single run of text carry its own click event, separate from the event on the
         * whole ContentObj.
         */
        private EventObj event;//文案的点击事件

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getBold() {
            return bold;
        }

        public void setBold(String bold) {
            this.bold = bold;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public EventObj getEvent() {
            return event;
        }

        public void setEvent(EventObj event) {
            this.event = event;
        }
    }

    /**
     * 按钮的属性，按钮就是一个文案，一个颜色，点了某个事件
     */
    public static class ButtonObj {
        private String text;//按钮的文案
        private String color;//按钮的颜色
        private EventObj event;//按钮点击的时候事件

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public EventObj getEvent() {
            return event;
        }

        public void setEvent(EventObj event) {
            this.event = event;
        }

        /**
         * Strings are shared, which is harmless since they cannot change, while the event is
         * copied so the new button can be given a different event target without touching the
         * source.
         */
        public ButtonObj copy() {
            ButtonObj obj = new ButtonObj();
            obj.setText(text);
            obj.setColor(color);
            obj.setEvent(event != null ? event.copy() : null);
            return obj;
        }
    }

    /**
     * 事件的操作类型
     */
    public static class EventObj {
        /**
         * Kept as a free String; EventType lists url, route, send and notify as values, but
         * nothing in this class checks type against them.
         */
        private String type;//事件的类型，uri：在点了某个按钮之后接着网络请求跳到某个URI，路由地址：在点了某个按钮之后跳往某个页面，发送指定文字，在聊天界面发送某个内容
        private String url;//如果是URI的话，就是uri，如果是路由的地址的话，就是路由的地址
        private String sendText;//点了按钮之后，需要发送的文字

        private String action;//路由地址的Action
        private String adCode;//路由地址的服务接口ID
        private String adId;//路由地址的广告ID
        private String bpType;//路由地址的bpType
        private String bpKeys;//路由地址的bpKeys
        private String bpValues;//路由地址的bpValues

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSendText() {
            return sendText;
        }

        public void setSendText(String sendText) {
            this.sendText = sendText;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getAdCode() {
            return adCode;
        }

        public void setAdCode(String adCode) {
            this.adCode = adCode;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getBpType() {
            return bpType;
        }

        public void setBpType(String bpType) {
            this.bpType = bpType;
        }

        public String getBpKeys() {
            return bpKeys;
        }

        public void setBpKeys(String bpKeys) {
            this.bpKeys = bpKeys;
        }

        public String getBpValues() {
            return bpValues;
        }

        public void setBpValues(String bpValues) {
            this.bpValues = bpValues;
        }

        /**
         * Copies every field one by one; a field added to EventObj must also be added here or
         * copies will lose it.
         */
        public EventObj copy() {
            EventObj obj = new EventObj();
            obj.setType(type);
            obj.setUrl(url);
            obj.setSendText(sendText);
            obj.setAction(action);
            obj.setAdCode(adCode);
            obj.setAdId(adId);
            obj.setBpType(bpType);
            obj.setBpKeys(bpKeys);
            obj.setBpValues(bpValues);
            return obj;
        }

        @Override
        public String toString() {
            // Prints all nine fields, with null values shown as the text null, so the output stays
            // readable in logs even for half-filled events.
            return "EventObj{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", sendText='" + sendText + '\'' +
                    ", action='" + action + '\'' +
                    ", adCode='" + adCode + '\'' +
                    ", adId='" + adId + '\'' +
                    ", bpType='" + bpType + '\'' +
                    ", bpKeys='" + bpKeys + '\'' +
                    ", bpValues='" + bpValues + '\'' +
                    '}';
        }
    }

    /**
     * 事件处理常量类
     */
    public static class EventType {
        /**
         * Plain String constants rather than an enum; they match EventObj.type only through string
         * equality.
         */
        public static final String URL = "url";
        public static final String ROUTE = "route";
        public static final String SEND = "send";
        public static final String NOTIFY = "notify";
    }


    /**
     * Not referenced by the other types in this class; it carries only template ID, template code,
     * description and state, reusing TextObj for the text parts, and has no copy method.
     */
    public static class NotifyMsgEntity {
        private String templateId;

        private String templateCode;

        private List<TextObj> description;// 描述信息

        private TextObj state;// 状态信息

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getTemplateCode() {
            return templateCode;
        }

        public void setTemplateCode(String templateCode) {
            this.templateCode = templateCode;
        }

        public List<TextObj> getDescription() {
            return description;
        }

        public void setDescription(List<TextObj> description) {
            this.description = description;
        }

        public TextObj getState() {
            return state;
        }

        public void setState(TextObj state) {
            this.state = state;
        }
    }

}
