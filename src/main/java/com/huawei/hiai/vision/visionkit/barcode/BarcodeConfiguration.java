/*
 * Holds the barcode format codes that Gson serializes under the key "typeList". The list starts
 * empty, and the setter replaces it with the given list.
 */
package com.huawei.hiai.vision.visionkit.barcode;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BarcodeConfiguration {
    @SerializedName("typeList")
    private List<Integer> mFormatList = new ArrayList<>();

    public List<Integer> getFormatList() {
        return mFormatList;
    }

    public void setFormatList(List<Integer> formatList) {
        mFormatList = formatList;
    }
}
