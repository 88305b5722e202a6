/*
 * Stand-in for the earbud vendor SDK's firmware update (FOTA) API (not served here): what the app
 * hears while an update runs.
 */
package com.lorvevel.android.lib.fota;

import com.lorvevel.android.lib.fota.actionEnum.DualActionEnum;
import com.lorvevel.android.lib.fota.actionEnum.SingleActionEnum;
import com.lorvevel.android.lib.fota.fotaInfo.DualFotaInfo;
import com.lorvevel.android.lib.fota.fotaInfo.SingleFotaInfo;

public interface OnLorvevelFotaStatusClientAppListener {
    void notifyWarning(String warning);

    void notifyError(String error);

    void notifyStatus(String status);

    void notifyCompleted(String status);

    void notifyInterrupted(String status);

    void notifyStateEnum(String state);

    void notifyBatterLevelLow();

    void notifyClientExistence(boolean isExist);

    void onAvailableDualActionUpdated(DualActionEnum dualActionEnum);

    void onSingleFotaInfoUpdated(SingleFotaInfo singleFotaInfo);

    void onDualFotaInfoUpdated(DualFotaInfo dualFotaInfo);

    void onAvailableSingleActionUpdated(SingleActionEnum singleActionEnum);

    void onProgressUpdated(String taskName, int taskIndex, int total, int actionIndex, int count);
}
