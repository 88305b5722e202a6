package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Rect;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

/**
 * HiAI Text Configuration
 *
 */
public class TextConfiguration {
    private static final String TAG = "TextConfiguration";

    /**
     * Return block-level text information in the text identification result.
     */
    public static final int TEXT_LEVAL_BLOCK = 0;

    /**
     * Return the line-level text information in the text recognition result.
     */
    public static final int TEXT_LEVAL_LINE = 1;

    /**
     * Return the character-level text information in the text recognition result.
     */
    public static final int TEXT_LEVAL_CHAR = 2;

    /**
     * Rectangular region of interest.
     */
    @SerializedName("roi")
    private Rect mROI = null;

    /**
     * text identification routine, which specifies the hierarchical level of the result to be returned.
     */
    @SerializedName("level")
    private int mLevel = TEXT_LEVAL_LINE;

    /**
     * Obtains the rectangular region of interest of a text image.
     *
     * @return roi area information of a text image
     */
    public Rect getROI() {
        return mROI;
    }

    /**
     * Set the rectangular region of interest of the text image.
     *
     * @param mROI text image roi information
     * @return whether the setting is successful. If the setting is successful, true is returned.
     */
    public boolean setROI(Rect mROI) {
        // A null rect is accepted and clears the region. A non-null rect needs left and top of at
        // least 0 and a positive width and height. For example, left 10 with right 10 is rejected.
        if (mROI != null
                && (mROI.left < 0 || mROI.right <= mROI.left || mROI.top < 0 || mROI.bottom
                <= mROI.top)) {
            Log.w(TAG, "roi is invalid.");
            return false;
        }
        // This is reached only for a valid or null rect. A rejected rect leaves the previous
        // region in place.
        this.mROI = mROI;
        return true;
    }

    /**
     * Obtain the text text level information.
     *
     * @return
     */
    public int getLevel() {
        return mLevel;
    }

    /**
     * Set text text level information.
     *
     * @param level
     * @return
     */
    public boolean setLevel(int level) {
        // Only 0 to 2 (block, line, char) are accepted. Anything else is logged and the previous
        // level is kept, which starts as TEXT_LEVAL_LINE.
        if (level < TEXT_LEVAL_BLOCK || level > TEXT_LEVAL_CHAR) {
            Log.w(TAG, "level is invalid.");
            return false;
        }
        this.mLevel = level;
        return true;
    }
}
