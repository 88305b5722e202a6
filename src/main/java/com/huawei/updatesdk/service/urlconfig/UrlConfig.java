/*
 * Holds a process-wide server address that starts from a default provider. The address can be
 * rewritten once by inserting a host index before its first dot. When caching is switched on, a
 * non-empty cached address overrides it at read time.
 */
package com.huawei.updatesdk.service.urlconfig;

public interface UrlConfig {
    public static class ServerUrl {
        /**
         * 服务器地址
         */
        private static String url = DefaultUrlProvider.getInstance().getDefaultUrl();

        private static boolean ipResolved = false;

        private static boolean cacheEnabled = false;

        public static String getUrl() {
            return url;
        }

        public static void applyHostIndex(int hostIndex) {
            // Runs at most once and skips index 0 and any address containing "192"; for example,
            // index 2 turns "a.b.c" into "a2.b.c".
            if (!ipResolved && hostIndex != 0 && !url.contains("192")) {
                ipResolved = true;
                url = url.replaceFirst("\\.", hostIndex + ".");
            }
        }

        public static void setCacheEnabled(boolean enabled) {
            cacheEnabled = enabled;
        }

        public static String getEffectiveUrl() {
            String effectiveUrl = url;
            if (cacheEnabled) {
                // The cached address wins only when it is non-empty; otherwise the static url is
                // returned.
                String cached = UrlCache.getInstance().getCachedUrl();
                if (!android.text.TextUtils.isEmpty(cached)) {
                    effectiveUrl = cached;
                }
            }
            return effectiveUrl;
        }

        public static boolean isCacheEnabled() {
            return cacheEnabled;
        }
    }
}
