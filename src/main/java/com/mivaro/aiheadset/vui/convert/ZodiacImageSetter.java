/*
 * Shows the bundled image for one of the twelve star-sign names, written in Chinese, in the given
 * ImageView.
 */
package com.mivaro.aiheadset.vui.convert;

import android.widget.ImageView;

import com.mivaro.aiheadset.R;

public class ZodiacImageSetter {

    public void setZodiacImage(String zodiac, ImageView imageView) {
        // The match is exact string equality, so a name with extra spaces or in another script
        // falls to default and leaves the view's current image unchanged. A null name throws
        // NullPointerException from the switch.
        switch (zodiac) {
            case "白羊座":
                imageView.setImageResource(R.mipmap.baiyang);
                break;
            case "金牛座":
                imageView.setImageResource(R.mipmap.jinniu);
                break;
            case "双子座":
                imageView.setImageResource(R.mipmap.shuangzi);
                break;
            case "巨蟹座":
                imageView.setImageResource(R.mipmap.jvxie);
                break;
            case "狮子座":
                imageView.setImageResource(R.mipmap.shizi);
                break;
            case "处女座":
                imageView.setImageResource(R.mipmap.chunv);
                break;
            case "天秤座":
                imageView.setImageResource(R.mipmap.tiancheng);
                break;
            case "天蝎座":
                imageView.setImageResource(R.mipmap.tianxie);
                break;
            case "射手座":
                imageView.setImageResource(R.mipmap.sheshou);
                break;
            case "摩羯座":
                imageView.setImageResource(R.mipmap.mojie);
                break;
            case "水瓶座":
                imageView.setImageResource(R.mipmap.shuiping);
                break;
            case "双鱼座":
                imageView.setImageResource(R.mipmap.shuangyu);
                break;
            default:
                break;
        }
    }
}
