package com.mivaro.smarthome.controler.unbind;

/**
 * The body of an unshare request (UnShareDeviceHandler sends it as json); nothing in the tree sets
 * its fields.
 */
public class UnShareReqBean {
}
