/*
 * Request kinds with fixed negative codes (-1 voice, -2 text), which never overlap the positive
 * ResponseType codes.
 */
package com.mivaro.aiheadset.vui.bean;

public enum RequestType {
    VOICE_REQUEST(-1), TEXT_REQUEST(-2);

    private int typeInt;

    RequestType(int typeInt) {
        setTypeInt(typeInt);
    }

    public int getTypeInt() {
        return typeInt;
    }

    private void setTypeInt(int typeInt) {
        this.typeInt = typeInt;
    }

}
