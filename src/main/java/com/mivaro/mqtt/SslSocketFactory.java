package com.mivaro.mqtt;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * A TLS socket factory that trusts the certificates added to its builder (the MQTT broker's CA).
 */
public class SslSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public SslSocketFactory(Builder builder) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, which is required before entries can be
            // set.
            keyStore.load(null, null);
            for (int i = 0; i < builder.certificates.size(); i++) {
                // Aliases are ca0, ca1 and so on, in the order addCertificate was called.
                keyStore.setCertificateEntry("ca" + i, builder.certificates.get(i));
            }
            // The trust managers are built only from these entries, so this factory does not use
            // the platform's default CAs.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers means no client certificate is offered. A null random source uses
            // the default.
            context.init(null, tmf.getTrustManagers(), null);
            delegate = context.getSocketFactory();
        } catch (Exception e) {
            // Any setup failure aborts construction, so a built instance always has a delegate.
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final List<Certificate> certificates = new ArrayList<>();

        public Builder addCertificate(InputStream in) {
            try {
                // Reads one certificate. The stream is closed in every case, including a parse
                // failure.
                certificates.add(CertificateFactory.getInstance("X.509").generateCertificate(in));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return this;
        }
    }

    /**
     * Every socket comes from the delegate unchanged.
     */
    @Override public String[] getDefaultCipherSuites() { return delegate.getDefaultCipherSuites(); }
    @Override public String[] getSupportedCipherSuites() { return delegate.getSupportedCipherSuites(); }
    @Override public Socket createSocket() throws IOException { return delegate.createSocket(); }
    @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return delegate.createSocket(s, host, port, autoClose); }
    @Override public Socket createSocket(String host, int port) throws IOException { return delegate.createSocket(host, port); }
    @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException { return delegate.createSocket(host, port, localHost, localPort); }
    @Override public Socket createSocket(InetAddress host, int port) throws IOException { return delegate.createSocket(host, port); }
    @Override public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException { return delegate.createSocket(address, port, localAddress, localPort); }
}
