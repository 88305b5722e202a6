package com.mivaro.mobile.yunxin.common.bean.robot;

import java.io.Serializable;
import java.util.List;

/**
 * 机器人消息模板(JSON): 模板编码、初始动作和对话内容
 */
public class RobotMsgTemplate implements Serializable {

    /**
     * Most fields are private with no setters, so a parser must fill them by field name. Renaming
     * a field changes which key it reads.
     */
    private String templateCode;

    private String init;

    /**
     * Null when the source has no dialog, so callers must check before reading any list.
     */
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

    /**
     * Every list here is null, not empty, when its key is absent.
     */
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

        /**
         * The getter name keeps the field's lowercase first letter (sMenuList), the same as
         * getrList.
         */
        public List<SMenu> getsMenuList() {
            return sMenuList;
        }
        private List<ButtonObj> buttonList;

        public List<ButtonObj> getButtonList() {
            return buttonList;
        }

        private List<ChannelObj> channelList;

        public List<ChannelObj> getChannelList() {
            return channelList;
        }

        /**
         * Only channelList and filterBean can be replaced after parsing; every other Dialog field
         * is read-only.
         */
        public void setChannelList(List<ChannelObj> channelList) {
            this.channelList = channelList;
        }

        private FilterBean filterBean;

        public FilterBean getFilterBean() {
            return filterBean;
        }

        public void setFilterBean(FilterBean filterBean) {
            this.filterBean = filterBean;
        }

        private List<IconList> iconList;

        public List<IconList> getIconList() {
            return iconList;
        }

        private List<TextLinkedObj> linkedList;

        public List<TextLinkedObj> getLinkedList() {
            return linkedList;
        }

        private LogDialog logDialog;

        public LogDialog getLogDialog() {
            return logDialog;
        }

        private OrderPageBean orderPageBean;

        public OrderPageBean getOrderPageBean() {
            return orderPageBean;
        }

        private List<ProductObj> productList;

        public List<ProductObj> getProductList() {
            return productList;
        }

        private SaleProductBean saleProductBean;

        public SaleProductBean getSaleProductBean() {
            return saleProductBean;
        }

        private SxyProductBean sxyProductBean;

        public SxyProductBean getSxyProductBean() {
            return sxyProductBean;
        }

        private List<StrObj> title;

        public List<StrObj> getTitle() {
            return title;
        }

        private List<RList> rList;

        public List<RList> getrList() {
            return rList;
        }
    
        /**
         * Reuses the app's order entity rather than a nested type, so its shape follows that
         * class.
         */
        private List<com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity> orderList;

        public List<com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity> getOrderList() {
            return orderList;
        }
}

    /**
     * A styled text run. bold is a string, not a boolean, so compare it as text.
     */
    public static class StrObj implements Serializable {

        private String text;

        private String color;

        /**
         * Held as text, like every other flag in these templates.
         */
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

    /**
     * The tab label and its button can both be set after parsing, so a tab can be built in code.
     */
    public static class TabObj implements Serializable {

        private String text;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
        private ButtonObj button;

        public ButtonObj getButton() {
            return button;
        }

        public void setButton(ButtonObj button) {
            this.button = button;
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

    /**
     * The action behind a tap. type tells which of the other fields apply, and the rest may be
     * null.
     */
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
        private String adId;

        public String getAdId() {
            return adId;
        }

        /**
         * bpKeys, bpType and bpValues are kept as raw strings and not split here.
         */
        private String bpKeys;

        public String getBpKeys() {
            return bpKeys;
        }

        private String bpType;

        public String getBpType() {
            return bpType;
        }

        private String bpValues;

        public String getBpValues() {
            return bpValues;
        }

        private Command command;

        public Command getCommand() {
            return command;
        }

        private String sendText;

        public String getSendText() {
            return sendText;
        }

        /**
         * Only type and url have setters, so an event built in code can carry just these two.
         */
        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * No fields: only whether a command object is present can be seen.
     */
    public static class Command implements Serializable {
    }
    /**
     * A content row with an optional image. Either part may be null.
     */
    public static class RList implements Serializable {

        private List<StrObj> content;
        public List<StrObj> getContent() {
            return content;
        }

        private ImgObj img;

        public ImgObj getImg() {
            return img;
        }
    }

    public static class ImgObj implements Serializable {
        private String src;

        public String getSrc() {
            return src;
        }
    }

    public static class LogObj implements Serializable {

        private String text;
        public String getText() {
            return text;
        }

        /**
         * time is a string, with no parsing or format applied here.
         */
        private String time;

        public String getTime() {
            return time;
        }
    }

    public static class TextLinkedObj implements Serializable {

        private String text;

        private EventObj event;
        public EventObj getEvent() {
            return event;
        }

        public String getText() {
            return text;
        }
    }

    public static class ButtonObj implements Serializable {

        private EventObj event;

        private String text;
        public EventObj getEvent() {
            return event;
        }

        public String getText() {
            return text;
        }

        public void setEvent(EventObj event) {
            this.event = event;
        }
    }

    /**
     * Prices and star levels are strings, so any arithmetic on them needs parsing first.
     */
    public static class ProductObj implements Serializable {

        private EventObj event;
        public EventObj getEvent() {
            return event;
        }

        private String hot;

        public String getHot() {
            return hot;
        }

        private String image;

        public String getImage() {
            return image;
        }

        private String price;

        public String getPrice() {
            return price;
        }

        private String productName;

        public String getProductName() {
            return productName;
        }

        private String qualityStar;

        public String getQualityStar() {
            return qualityStar;
        }

        private String starLevel;

        public String getStarLevel() {
            return starLevel;
        }
    }

    /**
     * Holds price plus maxPrice and minPrice, all strings. None of them is checked against the
     * others.
     */
    public static class SaleProductObj implements Serializable {

        private EventObj event;

        private String price;

        private String productName;

        private String image;
        public EventObj getEvent() {
            return event;
        }

        public String getImage() {
            return image;
        }

        private String maxPrice;

        public String getMaxPrice() {
            return maxPrice;
        }

        private String minPrice;

        public String getMinPrice() {
            return minPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getProductName() {
            return productName;
        }
    }

    /**
     * Page numbers are strings. currentPage has a setter so paging can move it forward after a
     * response.
     */
    public static class SaleProductBean implements Serializable {
        private String countPage;

        public String getCountPage() {
            return countPage;
        }

        private String currentPage;

        public void setCurrentPage(String currentPage) {
            this.currentPage = currentPage;
        }

        public String getCurrentPage() {
            return currentPage;
        }

        private String queryCondition;

        public String getQueryCondition() {
            return queryCondition;
        }

        private List<SaleProductObj> saleProductList;

        public List<SaleProductObj> getSaleProductList() {
            return saleProductList;
        }
    }

    public static class ChannelObj implements Serializable {

        private EventObj event;
        public EventObj getEvent() {
            return event;
        }

        private String id;

        public String getId() {
            return id;
        }

        private String image;

        public String getImage() {
            return image;
        }

        private String name;

        public String getName() {
            return name;
        }
    }

    public static class FilterObj implements Serializable {

        private String text;

        private EventObj event;
        public EventObj getEvent() {
            return event;
        }

        private String image;

        public String getImage() {
            return image;
        }

        public String getText() {
            return text;
        }
    }

    public static class SxyProductObj implements Serializable {

        private String productName;

        private String price;

        private String image;

        private EventObj event;
        public EventObj getEvent() {
            return event;
        }

        public String getImage() {
            return image;
        }

        private String oldPrice;

        public String getOldPrice() {
            return oldPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getProductName() {
            return productName;
        }
    }

    /**
     * Same paging shape as SaleProductBean, but over sxyProductList.
     */
    public static class SxyProductBean implements Serializable {
        private String countPage;

        public String getCountPage() {
            return countPage;
        }

        private String currentPage;

        public String getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(String currentPage) {
            this.currentPage = currentPage;
        }

        private String queryCondition;

        public String getQueryCondition() {
            return queryCondition;
        }

        private List<SxyProductObj> sxyProductList;

        public List<SxyProductObj> getSxyProductList() {
            return sxyProductList;
        }
    }

    public static class IconList implements Serializable {

        private String text;

        private EventObj event;
        public EventObj getEvent() {
            return event;
        }

        private String icon;

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Paging values are strings, and pageSize comes with the response instead of being fixed here.
     */
    public static class OrderPageBean implements Serializable {
        private String countPage;

        public String getCountPage() {
            return countPage;
        }

        private String currentPage;

        public String getCurrentPage() {
            return currentPage;
        }

        private String pageSize;

        public String getPageSize() {
            return pageSize;
        }
    }

    public static class LogDialog implements Serializable {

        private List<ButtonObj> buttonList;

        private List<StrObj> content;

        private List<StrObj> hint;
        public List<ButtonObj> getButtonList() {
            return buttonList;
        }

        public List<StrObj> getContent() {
            return content;
        }

        public List<StrObj> getHint() {
            return hint;
        }

        private List<LogObj> logList;

        public List<LogObj> getLogList() {
            return logList;
        }

        /**
         * A single extra button, separate from buttonList.
         */
        private ButtonObj rightBut;

        public ButtonObj getRightBut() {
            return rightBut;
        }
    }

    /**
     * type is a string that applies to the whole filterList.
     */
    public static class FilterBean implements Serializable {

        private String type;
        private List<FilterObj> filterList;

        public List<FilterObj> getFilterList() {
            return filterList;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Belongs to the outer template, not to Dialog, and is read-only.
     */
    private String setting;

    public String getSetting() {
        return setting;
    }
}
