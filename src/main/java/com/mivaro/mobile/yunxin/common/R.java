package com.mivaro.mobile.yunxin.common;

public final class R {
    private R() {
        
    }
}
