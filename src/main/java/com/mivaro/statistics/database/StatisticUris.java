package com.mivaro.statistics.database;

import android.net.Uri;

import com.mivaro.statistics.contentprovider.StatisticContentProvider;

/**
 * The provider's table URIs, content://&lt;authority&gt;/key_value and /remain_data. They are built
 * from StatisticContentProvider's authority when first used, so initAuthority must have run
 * (StatisticDataStore and the provider's onCreate both do that first).
 */
public final class StatisticUris {

    public static final class KeyValueUris {
        /**
         * Read once, when this nested class first loads; initAuthority must have run by then, and
         * a later change of authority is not seen.
         */
        public static final Uri uri = Uri.parse("content://" + StatisticContentProvider.getAuthority() + "/key_value");
        public static final Uri contentUri = uri;
    }

    public static final class RemainDataUris {
        /**
         * Same rule as KeyValueUris.
         */
        public static final Uri uri = Uri.parse("content://" + StatisticContentProvider.getAuthority() + "/remain_data");
        public static final Uri contentUri = uri;
    }
}
