/*
 * Stand-in for the earbud vendor SDK's firmware update (FOTA) API (not served here): how an
 * update of both buds is run.
 */
package com.lorvevel.android.lib.fota.fotaSetting;

import com.lorvevel.android.lib.fota.actionEnum.DualActionEnum;

public class FotaDualSettings {
    public PartitionType partitionType = PartitionType.Fota;
    public DualActionEnum actionEnum = DualActionEnum.StartFota;
}
