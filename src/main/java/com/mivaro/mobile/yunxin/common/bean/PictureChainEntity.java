package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 图片链消息内容(JSON): 标题和图片
 */
public class PictureChainEntity implements Serializable {

    /**
     * Read-only: there are no setters, so every field stays null unless written directly to the
     * field. The lists may be null as well as empty.
     */
    private DialogBean dialog;

    public DialogBean getDialog() {
        return dialog;
    }

    public static class DialogBean implements Serializable {

        private List<TitleBean> title;

        private List<ImgListBean> imgList;

        public List<TitleBean> getTitle() {
            return title;
        }

        public List<ImgListBean> getImgList() {
            return imgList;
        }

        public static class TitleBean implements Serializable {

            private String text;

            public String getText() {
                return text;
            }
        }

        public static class ImgListBean implements Serializable {

            private String imgUrl;

            private EventBean event;

            public String getImgUrl() {
                return imgUrl;
            }

            public EventBean getEvent() {
                return event;
            }

            /**
             * Holds only the link opened for an image; it is null when the image has no event.
             */
            public static class EventBean implements Serializable {

                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
