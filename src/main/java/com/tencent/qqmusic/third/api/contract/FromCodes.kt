/*
 * Six distinct integer constants, 1 to 6, each bound to a top-level name.
 */
package com.tencent.qqmusic.third.api.contract

const val LAUNCHER = 5
const val VOICE = 4
const val SPEAKER = 3
const val ICON_CLICK = 2
const val NORMAL_START = 1
const val OTHER = 6
