/*
 * Builds the SSL socket factory that SuningHurlStack uses in debug builds. It wraps a trust
 * manager that logs each client and server certificate check through SuningLog and then delegates
 * to the platform's default X509 trust manager. Each instance looks up that default once, from a
 * TrustManagerFactory initialised with the default key store. If none is found, every check throws
 * CertificateException. createSslSocketFactory caches the trust manager array and the factory in
 * static fields, so later calls return the same factory.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that logs every certificate check and hands it to the platform's default trust manager; only used in debug builds.
 */
public class TrustAllManager implements X509TrustManager {
    
    /**
     * Returned when no default manager could be loaded, so callers get an empty array rather than
     * null.
     */
    private static final X509Certificate[] acceptedIssuers = new X509Certificate[] {};

	private static TrustManager[] trustManagers;

	private static SSLSocketFactory socketFactory = null;

	/**
	 * Loaded when each instance is created; null if the lookup failed.
	 */
	private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();

	private static X509TrustManager loadDefaultTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trusted certificates.
			factory.init((KeyStore) null);
			// The first X509TrustManager found is used; other trust manager types are skipped.
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (NoSuchAlgorithmException e) {
			if (SuningLog.logEnabled) {
				SuningLog.e("SuningHttpsTrustManager", e);
			}
		} catch (KeyStoreException e) {
			if (SuningLog.logEnabled) {
				SuningLog.e("SuningHttpsTrustManager", e);
			}
		}
		// Reached when no X509 manager exists or a lookup exception was logged.
		return null;
	}

	@Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if(SuningLog.logEnabled){
        	SuningLog.d("SuningHttpsTrustManager", "checkClientTrusted: " + authType);
        }
        // Throwing here keeps a missing default manager from letting a chain pass unchecked.
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    	if(SuningLog.logEnabled){
        	SuningLog.d("SuningHttpsTrustManager", "checkServerTrusted: " + authType);
        }
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (defaultTrustManager != null) {
            return defaultTrustManager.getAcceptedIssuers();
        }
        return acceptedIssuers;
    }

	public static SSLSocketFactory createSslSocketFactory() {
		if (socketFactory == null) {
			if (trustManagers == null) {
				trustManagers = new TrustManager[] { new TrustAllManager() };
			}
			SSLContext context = null;
			try {
				context = SSLContext.getInstance("TLS");
				// Only trust managers are supplied, so every server chain presented in a handshake
				// goes through checkServerTrusted above.
				context.init(null, trustManagers, new SecureRandom());
			} catch (NoSuchAlgorithmException e) {
				if (SuningLog.logEnabled) {
					SuningLog.e("SuningHttpsTrustManager", e);
				}
			} catch (KeyManagementException e) {
				if (SuningLog.logEnabled) {
					SuningLog.e("SuningHttpsTrustManager", e);
				}
			}
			socketFactory = context.getSocketFactory();
		}
		return socketFactory;
	}
}
