/*
 * Groups one listener type for each AudioService request. Each one pairs a success method that
 * carries the parsed result with onError(int). AudioService passes -1 when there is no network, -2
 * on a failed request or empty result, and -3 when a detail response cannot be parsed.
 * NavigationCallback alone has two success methods.
 */
package com.mivaro.cloud.audio;

import com.mivaro.cloud.audio.bean.AudioDetailInfo;
import com.mivaro.cloud.audio.bean.AudioDetailProgramInfo;
import com.mivaro.cloud.audio.bean.AudioMoreClassificationInfo;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import java.util.List;

public interface AudioCallbacks {

    interface NavigationCallback {
        void onNavigationLoaded(List<AudioNavigationBlock> blocks);

        /**
         * Called right after onNavigationLoaded, and only when a style "4" block was found, with
         * that block's elements.
         */
        void onElementsLoaded(List<AudioNavigationElementInfo> infos);

        void onError(int error);
    }

    interface ProgramPageCallback {
        void onSuccess(AudioPageBase<AudioDetailProgramInfo> list);

        void onError(int error);
    }

    interface SubTypeCallback {
        /**
         * orderFlag is the value given to loadSubTypeList, and may be null.
         */
        void onSuccess(AudioPageBase<AudioMoreInfo> list,String orderFlag);

        void onError(int error);
    }

    interface MoreInfoCallback {
        void onSuccess(AudioPageBase<AudioMoreInfo> list);
        void onError(int error);
    }

    interface ClassificationCallback {
        void onSuccess(AudioMoreClassificationInfo info);
        void onError(int error);
    }

    interface TopicCallback {
        void onSuccess(AudioPageBase<AudioMoreInfo> list);
        void onError(int error);
    }

    interface DetailCallback {
        void onSuccess(AudioDetailInfo info);
        void onError(int error);
    }
}
