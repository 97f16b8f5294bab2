package com.belvivio.android.service;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the library's TLS connections. Every decision is handed to the platform's
 * default trust manager, so a server is trusted exactly when the platform trusts it; hostname
 * verification stays the platform's strict default.
 */
public final class TlsConfigurer implements X509TrustManager {

  /**
   * The platform's default trust manager
   */
  private final X509TrustManager platform;

  TlsConfigurer() {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
          .getDefaultAlgorithm());
      factory.init((KeyStore) null);
      X509TrustManager found = null;
      for (TrustManager manager : factory.getTrustManagers()) {
        if (manager instanceof X509TrustManager) {
          found = (X509TrustManager) manager;
          break;
        }
      }
      if (found == null) {
        throw new IllegalStateException("No X509TrustManager on this platform");
      }
      platform = found;
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Lets the connection check server certificates through this trust manager.
   *
   * @param connection
   *          connection to configure, before it connects
   * @throws GeneralSecurityException
   *           if no TLS context can be created
   */
  public static void configure(HttpsURLConnection connection) throws GeneralSecurityException {
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, new TrustManager[] { new TlsConfigurer() }, null);
    connection.setSSLSocketFactory(context.getSocketFactory());
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    platform.checkClientTrusted(chain, authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    platform.checkServerTrusted(chain, authType);
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return platform.getAcceptedIssuers();
  }
}
