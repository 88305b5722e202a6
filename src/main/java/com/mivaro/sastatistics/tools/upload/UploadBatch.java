/*
 * Groups records of one type that share the same SysData, as returned by selectFailedBatch.
 */
package com.mivaro.sastatistics.tools.upload;

import android.support.annotation.Nullable;

import com.mivaro.sastatistics.tools.upload.BizDao.BizData;

import java.util.ArrayList;
import java.util.List;

public class UploadBatch {
    private int bizType;
    private SysData sysData;
    private List<BizData> items = new ArrayList<>();

    /**
     * bizDataList is copied into this batch's own list, so later changes to it do not affect the
     * batch; sysData may be null.
     */
    public UploadBatch(int bizType, @Nullable SysData sysData, List<BizData> bizDataList) {
        this.bizType = bizType;
        this.sysData = sysData;
        items.addAll(bizDataList);
    }

    public int getBizType() {
        return bizType;
    }

    public SysData getSysData() {
        return sysData;
    }

    public void setSysData(SysData sysData) {
        this.sysData = sysData;
    }

    public List<BizData> getItems() {
        return items;
    }

}
