package com.mivaro.service.ebuy.utils;

import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * Product picture addresses on the environment's image host ({@link SuningUrl#IMAGE_SUNING_CN}).
 * No code in the tree shows the host's path for product pictures; the file name follows the one
 * picture naming the tree does show (the member head pictures: {@code <code>_<number>_<w>x<h>.jpg}),
 * under the shop's code.
 */
public final class ImageUrlBuilder {

    private ImageUrlBuilder() {
    }

    /**
     * The picture number {@code index} of a product in a shop (shop code "0000000000" for the
     * shop's own goods), square of {@code size} pixels.
     */
    public static String buildImgMoreURI(String productCode, String shopCode, int index, int size) {
        // productCode "123", shopCode "0000000000", index 1 and size 400 give IMAGE_SUNING_CN +
        // "0000000000/123_1_400x400.jpg".
        return SuningUrl.IMAGE_SUNING_CN + shopCode + "/" + productCode + "_" + index + "_" + size + "x" + size + ".jpg";
    }
}
