package com.zalnera.videoplayer.utils;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of HttpUtil's TrustedSocketFactory: checks through the platform's default trust
 * store.
 */
final class WrappedTrustManager implements X509TrustManager {
    final Object factory;
    private X509TrustManager platform;

    WrappedTrustManager(Object factory) {
        this.factory = factory;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    // Only the first X509 manager is used.
                    platform = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (Exception e) {
            // On failure platform stays null, so every check below throws and no chain is
            // accepted.
            LogUtil.logError("trust manager init error:" + e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platform == null)
            throw new CertificateException("no trust manager");
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platform == null)
            throw new CertificateException("no trust manager");
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array, never null, when no platform manager was found.
        return platform == null ? new X509Certificate[0] : platform.getAcceptedIssuers();
    }
}
