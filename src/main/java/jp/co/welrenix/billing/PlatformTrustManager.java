/*
 * X509 trust manager for `TlsSocketFactory` that forwards each client and server chain check, and
 * the accepted-issuer list, to the first X509 manager of the platform's default
 * `TrustManagerFactory`.
 */
package jp.co.welrenix.billing;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager implements X509TrustManager {
   final TlsSocketFactory owner;
   private final X509TrustManager platformManager;

   PlatformTrustManager(TlsSocketFactory owner) throws NoSuchAlgorithmException, KeyStoreException {
      this.owner = owner;
      // certificate checks are delegated to the platform's default trust store
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null `KeyStore` asks the factory for its default trust material instead of a custom
      // store.
      factory.init((KeyStore) null);
      X509TrustManager found = null;
      // The factory can return several managers of different kinds; only the first X509 one is
      // kept and used for every check.
      for(TrustManager manager : factory.getTrustManagers()) {
         if(manager instanceof X509TrustManager) {
            found = (X509TrustManager) manager;
            break;
         }
      }

      // Without an X509 manager, construction fails with `KeyStoreException`, which the
      // `TlsSocketFactory` constructor declares and passes on to its caller.
      if(found == null) {
         throw new KeyStoreException("No X509TrustManager available");
      }

      this.platformManager = found;
   }

   @Override
   public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      this.platformManager.checkClientTrusted(chain, authType);
   }

   @Override
   public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      this.platformManager.checkServerTrusted(chain, authType);
   }

   @Override
   public X509Certificate[] getAcceptedIssuers() {
      return this.platformManager.getAcceptedIssuers();
   }
}
