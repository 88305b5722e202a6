package com.mivaro.statistics;

public final class R {

    private R() {
    }
}
