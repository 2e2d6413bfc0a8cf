/*
 * Apache HttpClient SSL socket factory whose overridden `createSocket` methods take sockets from
 * its own TLS `SSLContext`, initialised with a `PlatformTrustManager`, rather than from the trust
 * store given to the superclass.
 */
package jp.co.welrenix.billing;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
   SSLContext sslContext;

   public TlsSocketFactory(KeyStore trustStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
      super(trustStore);
      this.sslContext = SSLContext.getInstance("TLS");
      PlatformTrustManager trustManager = new PlatformTrustManager(this);
      TrustManager[] trustManagers = new TrustManager[]{trustManager};
      // Null key managers mean no client certificate is offered; a null `SecureRandom` lets the
      // provider use its default source.
      this.sslContext.init(null, trustManagers, null);
   }

   @Override
   public Socket createSocket() throws IOException {
      // Returns an unconnected TLS socket; the caller connects it.
      return this.sslContext.getSocketFactory().createSocket();
   }

   @Override
   public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
      SSLSocket sslSocket = (SSLSocket)this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
      // The layered socket is checked against the requested host with the superclass's hostname
      // verifier; `verify` throws `IOException` on a mismatch, so the socket is never returned.
      this.getHostnameVerifier().verify(host, sslSocket);
      return sslSocket;
   }
}
