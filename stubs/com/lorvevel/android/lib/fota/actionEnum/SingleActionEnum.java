/*
 * Stand-in for the earbud vendor SDK's firmware update (FOTA) API (not served here): what may be
 * done to one bud next.
 */
package com.lorvevel.android.lib.fota.actionEnum;

public enum SingleActionEnum {
    StartFota,
    Commit,
    Cancel
}
