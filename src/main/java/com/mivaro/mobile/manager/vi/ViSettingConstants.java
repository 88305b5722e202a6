/*
 * Shared display settings: a screen type defaulting to PHONE, a ten-constant text size enum, and
 * ten matching integer sizes.
 */
package com.mivaro.mobile.manager.vi;

/**
 * EBuy初始化设置
 */
public interface ViSettingConstants {

    enum ScreenType {
        PHONE, PAD
    }

    enum EBuyTextSize {
        _18PX, _20PX, _22PX, _24PX, _26PX, _28PX, _30PX, _34PX, _38PX, _48PX
    }


    ScreenType defaultScreenType = ScreenType.PHONE;

    /**
     * Holds ten entries, the same count as the EBuyTextSize constants.
     */
    int[] textSizes = new int[]{20, 22, 24, 26, 28, 30,
            32, 38, 42, 52};

}
