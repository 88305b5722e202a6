/*
 * Stand-in for the earbud vendor SDK's firmware update (FOTA) API (not served here): which flash
 * partition an update writes.
 */
package com.lorvevel.android.lib.fota.fotaSetting;

public enum PartitionType {
    Fota,
    FileSystem
}
