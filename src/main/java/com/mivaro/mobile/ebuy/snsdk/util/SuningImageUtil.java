package com.mivaro.mobile.ebuy.snsdk.util;

import android.graphics.BitmapFactory;

public class SuningImageUtil {

    protected SuningImageUtil() {
    }

    /**
     * The inSampleSize that decodes the image (its bounds in options) within the limits: the
     * smaller side not below minSideLength and at most maxNumOfPixels pixels; -1 leaves a limit
     * out. A power of two up to 8, then a multiple of 8.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            // Finds the smallest power of two not below initialSize: 3 gives 4, and 5 gives 8.
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Rounds up to a multiple of 8: 9 gives 16, and 17 gives 24.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The smallest sample that keeps w·h/s² within the cap. For example, 4000×3000 with a cap
        // of 1 000 000 gives ceil(√12) = ceil(3.46) = 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // With no side limit the upper bound is 128.
        int upperBound = (minSideLength == -1) ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the two limits clash, the pixel cap wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
