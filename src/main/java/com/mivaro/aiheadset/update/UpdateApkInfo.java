/*
 * Serializable holder of a code, a message and a Data payload.
 */
package com.mivaro.aiheadset.update;

import java.io.Serializable;

public class UpdateApkInfo implements Serializable {
    public int code;
    public String message;
    public Data data;

}
