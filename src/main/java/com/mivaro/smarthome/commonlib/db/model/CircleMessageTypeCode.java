/*
 * Groups seven integer codes, 501 through 507, as interface constants for kinds of circle message.
 */
package com.mivaro.smarthome.commonlib.db.model;

public interface CircleMessageTypeCode {

    int COMMENT_CODE = 501;

    int REPLY_COMMENT_CODE = 502;

    int PRAISE_CODE = 503;

    int FOCUS_CIRCLE_CODE = 504;

    int FOCUS_USER_CODE = 505;

    int DEL_CODE=506;

    int PRAISE_COMMENT_CODE=507;
}
