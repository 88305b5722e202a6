/*
 * Abstract picker item whose subclasses supply an image URL and a drawable resource. The get
 * methods only return what the abstract set methods produce.
 */
package com.mivaro.mobile.login.view;

public abstract class ImageShowPickerBean  {
        /** 图片Url */
        public abstract String setImageShowPickerUrl();
        /** 图片删除资源 */
        public abstract int setImageShowPickerDelRes();

        public String getImageShowPickerUrl() {
                return setImageShowPickerUrl();
        }

        public int getImageShowPickerDelRes() {
                return setImageShowPickerDelRes();
        }
}
