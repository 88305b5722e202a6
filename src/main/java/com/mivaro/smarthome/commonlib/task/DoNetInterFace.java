/*
 * Declares the string-based success and failure callback used by the network tasks; the type
 * parameter T is never used by either method.
 */
package com.mivaro.smarthome.commonlib.task;


public interface DoNetInterFace<T> {
    public void getSuccess(String t);

    public void getFail(String msg);



}
