package com.mivaro.mobile.yunxin.common.bean.robot;

import java.io.Serializable;
import java.util.List;

/**
 * 机器人消息模板(JSON): 模板编码、初始动作和对话内容
 */
public class RobotMsgTemplate implements Serializable {

    private String templateCode;

    private String init;

    private Dialog dialog;

    public String getTemplateCode() {
        return templateCode;
    }

    public String getInit() {
        return init;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public static class Dialog implements Serializable {

        private List<StrObj> content;

        private List<StrObj> hint;

        private List<TabObj> tabList;

        private List<SMenu> sMenuList;

        public List<StrObj> getContent() {
            return content;
        }

        public List<StrObj> getHint() {
            return hint;
        }

        public List<TabObj> getTabList() {
            return tabList;
        }

        public List<SMenu> getsMenuList() {
            return sMenuList;
        }
    }

    public static class StrObj implements Serializable {

        private String text;

        private String color;

        private String bold;

        private EventObj event;

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }

        public String getBold() {
            return bold;
        }

        public EventObj getEvent() {
            return event;
        }
    }

    public static class TabObj implements Serializable {

        private String text;

        public String getText() {
            return text;
        }
    }

    public static class SMenu implements Serializable {

        private String text;

        private EventObj event;

        public String getText() {
            return text;
        }

        public EventObj getEvent() {
            return event;
        }
    }

    public static class EventObj implements Serializable {

        private String type;

        private String adTypeCode;

        private String url;

        public String getType() {
            return type;
        }

        public String getAdTypeCode() {
            return adTypeCode;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Command implements Serializable {
    }
    public static class RList implements Serializable {
    }

    public static class ImgObj implements Serializable {
    }

    public static class LogObj implements Serializable {
    }

    public static class TextLinkedObj implements Serializable {
    }

    public static class ButtonObj implements Serializable {
    }

    public static class ProductObj implements Serializable {
    }

    public static class SaleProductObj implements Serializable {
    }

    public static class SaleProductBean implements Serializable {
    }

    public static class ChannelObj implements Serializable {
    }

    public static class FilterObj implements Serializable {
    }

    public static class SxyProductObj implements Serializable {
    }

    public static class SxyProductBean implements Serializable {
    }

    public static class IconList implements Serializable {
    }

    public static class OrderPageBean implements Serializable {
    }

    public static class LogDialog implements Serializable {
    }

    public static class FilterBean implements Serializable {
    }
}
