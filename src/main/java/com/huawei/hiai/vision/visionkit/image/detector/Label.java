package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Label information.
 */
public class Label {
    /**
     * -1 is not a valid category or probability, so -1 here and -1.0 below mark values that were
     * never set.
     */
    @SerializedName("category")
    private int mCategory = -1;

    @SerializedName("categoryProbability")
    private float mCategoryProbability = (float) -1.0;

    /**
     * This stays null, not an empty list, when the JSON has no "labelContent", so check it before
     * iterating.
     */
    @SerializedName("labelContent")
    private List<LabelContent> mLabelContents = null;

    /**
     * Lable Construction method.
     */
    public Label() {
    }

    /**
     * get label tag.
     *
     * @return
     */
    public int getCategory() {
        return this.mCategory;
    }

    /**
     * set label tag content.
     *
     * @param category label tag content.
     */
    public void setCategory(int category) {
        this.mCategory = category;
    }

    /**
     * get the confidence level of the label.
     *
     * @return
     */
    public float getCategoryProbability() {
        return this.mCategoryProbability;
    }

    /**
     * set the confidence level of the label.
     *
     * @param categoryProbability label confidence information.
     */
    public void setCategoryProbability(float categoryProbability) {
        this.mCategoryProbability = categoryProbability;
    }

    /**
     * get the identification content of the label.
     *
     * @return
     */
    public List<LabelContent> getLabelContent() {
        // This returns the stored list itself, so changes made through it alter this label.
        return this.mLabelContents;
    }

    /**
     * set the content of the label.
     *
     * @param labelContents label content list.
     */
    public void setLabelContent(List<LabelContent> labelContents) {
        this.mLabelContents = labelContents;
    }
}
