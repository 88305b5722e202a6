package com.squareup.okhttp.internal;

import com.squareup.okhttp.ConnectionSpec;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

/**
 * Selects a configuration for an SSL connection from a list of ordered preferences, and then
 * applies it to the socket.
 */
public final class ConnectionSpecSelector {
    private final List<ConnectionSpec> connectionSpecs;
    /** The index of the next {@link ConnectionSpec} to try in {@link #connectionSpecs}. */
    private int nextModeIndex = 0;

    /**
     * True once an {@link IOException} has been reported to {@link #connectionFailed}.
     */
    private boolean isFallback;

    /** True if a compatible spec remains after the one last selected. */
    private boolean isFallbackPossible;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    /**
     * Configures the supplied {@link SSLSocket} using the next compatible {@link ConnectionSpec}.
     * Returns the {@code ConnectionSpec} selected.
     *
     * @throws UnknownServiceException if no remaining spec is compatible with the socket.
     */
    public ConnectionSpec configureSecureSocket(SSLSocket sslSocket) throws IOException {
        ConnectionSpec tlsConfiguration = null;
        // The search resumes at nextModeIndex, so specs already tried are never offered again.
        int i = nextModeIndex;
        for (int size = connectionSpecs.size(); i < size; i++) {
            ConnectionSpec connectionSpec = connectionSpecs.get(i);
            if (connectionSpec.isCompatible(sslSocket)) {
                tlsConfiguration = connectionSpec;
                // With specs [A, B, C] and B chosen at index 1, the next call starts at index 2.
                nextModeIndex = i + 1;
                break;
            }
        }

        // nextModeIndex stays unchanged when nothing compatible is found.
        if (tlsConfiguration == null) {
            throw new UnknownServiceException("Unable to find acceptable protocols." +
                    " isFallback=" + isFallback + "," +
                    " modes=" + connectionSpecs + "," +
                    " supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
        }

        // Computed after nextModeIndex has advanced, so only specs after the chosen one count.
        isFallbackPossible = hasCompatibleSpecFrom(sslSocket);

        Internal.instance.apply(tlsConfiguration, sslSocket, isFallback);
        return tlsConfiguration;
    }

    /**
     * Marks later attempts as fallbacks and returns true if the socket connection should be
     * retried using another {@link ConnectionSpec} from {@link #configureSecureSocket}.
     *
     * @return {@code true} if the connection should be retried using a different
     *     {@link ConnectionSpec}, {@code false} if no fallback is possible.
     */
    public boolean connectionFailed(IOException e) {
        // Set before any check, so even a failure that is not retried marks later attempts as
        // fallbacks.
        isFallback = true;
        // No other compatible spec remains to fall back to.
        if (!isFallbackPossible) {
            return false;
        }

        // If there was a protocol problem, don't recover.
        if (e instanceof ProtocolException) {
            return false;
        }

        // If there was an interruption or timeout, don't recover.
        if (e instanceof InterruptedIOException) {
            return false;
        }

        // Look for known errors that are unlikely to be fixed by trying
        // again with a different connection spec.
        if (e instanceof SSLHandshakeException) {
            // A certificate problem is not retried.
            if (e.getCause() instanceof CertificateException) {
                return false;
            }
        }
        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }

        // Handshake and protocol errors are retried with a different ConnectionSpec.
        return e instanceof SSLHandshakeException || e instanceof SSLProtocolException;
    }

    /** Returns {@code true} if there is a compatible spec in the list. */
    private boolean hasCompatibleSpecFrom(SSLSocket sslSocket) {
        // Only reads; nextModeIndex is not changed here.
        for (int i = nextModeIndex; i < connectionSpecs.size(); i++) {
            ConnectionSpec tlsConfiguration = connectionSpecs.get(i);
            if (tlsConfiguration.isCompatible(sslSocket)) {
                return true;
            }
        }
        return false;
    }

}
