package com.zalnera.ppysdk;

public final class R {

    public static final class string {
        public static int app_name = 2130837504;
    }

    public static final class attr {
    }
}
