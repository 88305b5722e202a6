package com.mivaro.mobile.yunxin.ui.helper.imagepicker;

import java.util.List;

/**
 * 相册里的一个文件夹(bucket)和它的图片
 */
public class ImageBucket {
    /**
     * Set explicitly, not derived from imageList.size().
     */
    private int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
