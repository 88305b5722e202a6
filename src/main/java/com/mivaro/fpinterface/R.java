package com.mivaro.fpinterface;

/**
 * 资源文件
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int p_0011 = 2131231247;
    }
}
