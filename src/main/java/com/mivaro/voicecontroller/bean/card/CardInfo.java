package com.mivaro.voicecontroller.bean.card;

import java.io.Serializable;

/**
 * 类说明：语音卡片结果的类型都是这个接口
 *
 */
public interface CardInfo extends Serializable {

}
