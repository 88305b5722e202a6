/*
 * Callback interface reporting taps on a picture or its delete button by position.
 */
package com.mivaro.mobile.login.view;

public interface ImageShowPickerPicListener {
    void onPicClickListener(int position);//点击图片的接口
    void onDelClickListener(int position);//点击删除按钮的接口
}
