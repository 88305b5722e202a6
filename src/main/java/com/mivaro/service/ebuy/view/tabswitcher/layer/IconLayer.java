/*
 * Static helpers that create tab icon ImageViews and switch them between a selected and an
 * unselected look, with sizes and margins taken from an IconDecorator. Each new icon starts at the
 * unselected size, with the horizontal margin on both sides and the vertical margin above and
 * below, and FIT_XY stretches the image to fill that box. Images come either from a local drawable
 * or from a URL loaded through Meteor; createPhoto chooses between them by the decorator's remote
 * flag. setSelected and setUnSelected change only the image and the width and height, so they
 * expect a view that already has layout params, such as one made here.
 */
package com.mivaro.service.ebuy.view.tabswitcher.layer;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.IconDecorator;

/**
 * 图标图层；
 * 1，本地图片
 * 2，选中/未选中，选中/未选中的图片大小可以不一致
 * 3，加载网络图片
 */

public class IconLayer {

    public static ImageView createIcon(Context context, int iconUnSelectedResId, IconDecorator decorator) {
        ImageView iconView = new ImageView(context);
        // A resource id not above zero leaves the new view with no image.
        setImageResource(iconView, iconUnSelectedResId);
        // FIT_XY fills the exact box without keeping the aspect ratio, because the selected and
        // unselected sizes may differ.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        int unSelectedImageWidth = decorator.getUnSelectedImageWidth();
        int unSelectedImageHeight = decorator.getUnSelectedImageHeight();
        // The unselected size is used at creation; setSelected resizes the view later.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(unSelectedImageWidth, unSelectedImageHeight);
        layoutParams.leftMargin = decorator.getIconXMargin();
        layoutParams.rightMargin = decorator.getIconXMargin();
        layoutParams.topMargin = decorator.getIconYMargin();
        layoutParams.bottomMargin = decorator.getIconYMargin();
        iconView.setLayoutParams(layoutParams);
        return iconView;
    }

    public static ImageView createWebIcon(Context context, String photoURL, int defaultImageResId, IconDecorator decorator) {
        ImageView iconView = new ImageView(context);
        // The resource id is handed to the image loader as the default image along with the URL.
        setRemoteImage(iconView, context, photoURL, defaultImageResId);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        int unSelectedImageWidth = decorator.getUnSelectedImageWidth();
        int unSelectedImageHeight = decorator.getUnSelectedImageHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(unSelectedImageWidth, unSelectedImageHeight);
        layoutParams.leftMargin = decorator.getIconXMargin();
        layoutParams.rightMargin = decorator.getIconXMargin();
        layoutParams.topMargin = decorator.getIconYMargin();
        layoutParams.bottomMargin = decorator.getIconYMargin();
        iconView.setLayoutParams(layoutParams);
        return iconView;
    }

    public static ImageView createPhoto(Context context, String photoURL, int unSelectedImageResId, IconDecorator decorator) {
        // When the decorator says images are not remote, the URL is ignored and the resource id is
        // used as a local image.
        if (!decorator.isImageFromRemote()) {
            return createIcon(context, unSelectedImageResId, decorator);
        }
        ImageView iconView = new ImageView(context);
        // On the remote path the same resource id becomes the loader's default image.
        setRemoteImage(iconView, context, photoURL, unSelectedImageResId);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        int unSelectedImageWidth = decorator.getUnSelectedImageWidth();
        int unSelectedImageHeight = decorator.getUnSelectedImageHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(unSelectedImageWidth, unSelectedImageHeight);
        layoutParams.leftMargin = decorator.getIconXMargin();
        layoutParams.rightMargin = decorator.getIconXMargin();
        layoutParams.topMargin = decorator.getIconYMargin();
        layoutParams.bottomMargin = decorator.getIconYMargin();
        iconView.setLayoutParams(layoutParams);
        return iconView;
    }

    /**
     * 选中显示
     */
    public static void setSelected(ImageView iconView, int iconSelectedResId, IconDecorator decorator) {
        setImageResource(iconView, iconSelectedResId);
        // The existing layout params are changed in place, so getLayoutParams must not be null; a
        // view from the factories above meets this.
        iconView.getLayoutParams().width = decorator.getSelectedImageWidth();
        iconView.getLayoutParams().height = decorator.getSelectedImageHeight();
    }

    /**
     * 未选中显示
     */
    public static void setUnSelected(ImageView iconView, int iconUnSelectedResId, IconDecorator decorator) {
        // An id not above zero keeps the old image, but the size still switches back to the
        // unselected values.
        setImageResource(iconView, iconUnSelectedResId);
        iconView.getLayoutParams().width = decorator.getUnSelectedImageWidth();
        iconView.getLayoutParams().height = decorator.getUnSelectedImageHeight();
    }

    private static void setImageResource(ImageView iconView, int iconResId) {
        if (iconResId > 0) {
            iconView.setImageResource(iconResId);
        }
    }

    private static void setRemoteImage(ImageView iconView, Context context, String photoURL, int defaultImageResId) {
        Meteor.with(context).loadImage(photoURL, iconView, defaultImageResId);
    }
}
