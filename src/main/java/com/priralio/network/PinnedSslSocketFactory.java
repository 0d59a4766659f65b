/*
 * Builds TLS sockets for the Apache HTTP client from its own SSLContext rather than the
 * superclass's, then checks the host name with the superclass's verifier. One constructor uses the
 * platform trust managers. The other makes PinningTrustManager the sole trust manager, so server
 * certificates pass only its checks.
 */
package com.priralio.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class PinnedSslSocketFactory extends SSLSocketFactory {
    /**
     * Created during field initialisation, before either constructor body runs; getInstance can
     * throw NoSuchAlgorithmException, which both constructors declare.
     */
    public SSLContext sslContext = SSLContext.getInstance("TLS");

    public PinnedSslSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
                                      KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // Use the platform's default trust managers
        sslContext.init(null, null, null);
    }


    public PinnedSslSocketFactory(KeyStore truststore,List<X509Certificate> pinnedCerts) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        TrustManager pm = new PinningTrustManager(pinnedCerts, true);
        // A single-element array, so no other trust manager is consulted.
        sslContext.init(null, new TrustManager[]{pm}, null);
   }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // The Apache verifier throws on a host-name mismatch, so a socket reaches the caller only
        // after this check passes.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket; no host name is known yet, so no verification happens
        // here.
        return sslContext.getSocketFactory().createSocket();
    }
    
}
