package com.mivaro.voicecontroller.bean.card;

import java.util.ArrayList;

/**
 * 类说明：古诗补全列表
 *
 */
public class AncientPoemList extends ArrayList<AncientPoemCardInfo> implements CardInfo {

}
