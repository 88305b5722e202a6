/*
 * Tells whether a BaseVUIItem is a request or a response; the base classes set it in their
 * constructors.
 */
package com.mivaro.aiheadset.vui.bean;

public enum MsgFrom {
    REQUEST, RESPONSE
}
