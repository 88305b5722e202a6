package com.huawei.hiai.vision;

public final class R {

    private R() {
    }

}
