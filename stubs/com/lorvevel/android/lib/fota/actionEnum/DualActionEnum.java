/*
 * Stand-in for the earbud vendor SDK's firmware update (FOTA) API (not served here): what may be
 * done to both buds next.
 */
package com.lorvevel.android.lib.fota.actionEnum;

public enum DualActionEnum {
    StartFota,
    RestoreNewFileSystem,
    TwsCommit,
    Cancel
}
