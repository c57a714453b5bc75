/*
 * Wraps a platform TLS socket factory so that every socket it hands out has an explicit list of
 * TLS protocol versions enabled. The constructor builds the delegate from an SSLContext using the
 * caller's trust managers. Each createSocket overload asks the delegate for a socket and passes it
 * through enableTLSOnSocket before returning it. The cipher-suite queries go to the delegate
 * unchanged.
 */
package com.garbelix.util.network;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class GPCSSLSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory sslSocketFactory;

    public GPCSSLSocketFactory(TrustManager[] trustManagers) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is offered. A null trustManagers
        // array makes the context use the platform default trust managers, and the null random
        // source selects the default one.
        sslContext.init(null, trustManagers, null);
        sslSocketFactory = sslContext.getSocketFactory();
    }

    private Socket enableTLSOnSocket(Socket socket) {
        // Below Android 10 (API 29) the list stops at TLSv1.2; from API 29 on, TLSv1.3 is added at
        // the front. setEnabledProtocols throws IllegalArgumentException if the socket does not
        // support one of the listed names.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String[] protocols = {"TLSv1.2", "TLSv1.1", "TLSv1"};
            SSLSocket sslSocket = (SSLSocket) socket;
            sslSocket.setEnabledProtocols(protocols);

        } else {
            //Enable TLS 1.3 as well
            String[] protocols = {"TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1"};
            SSLSocket sslSocket = (SSLSocket) socket;
            sslSocket.setEnabledProtocols(protocols);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return sslSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return sslSocketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTLSOnSocket(sslSocketFactory.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTLSOnSocket(sslSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return enableTLSOnSocket(sslSocketFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(sslSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws
            IOException {
        return enableTLSOnSocket(sslSocketFactory.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTLSOnSocket(sslSocketFactory.createSocket(s, host, port, autoClose));
    }
}
