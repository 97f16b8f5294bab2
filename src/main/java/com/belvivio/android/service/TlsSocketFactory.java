package com.belvivio.android.service;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Creates TLS sockets with strict hostname verification.
 */
public final class TlsSocketFactory extends SSLSocketFactory
{
  /**
   * Socket factory which is used to construct the actual sockets that are used
   * behind the scene.
   */
  private final javax.net.ssl.SSLSocketFactory delegate;
  
  /**
   * Creates the socket factory.
   * 
   * @throws UnrecoverableKeyException
   *           if a key cannot be recovered
   * @throws NoSuchAlgorithmException
   *           if the TLS algorithm required by the factory is not supported by
   *           the platform
   * @throws KeyManagementException
   *           if the TLS context cannot be initialized
   * @throws KeyStoreException
   *           if a key store cannot be used
   */
  public TlsSocketFactory() throws UnrecoverableKeyException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException
  {
    // initialize parent factory
    super((java.security.KeyStore) null);
    
    // initialize delegate factory with the trust managers of this factory
    SSLContext context = SSLContext.getInstance("TLS");
    // Null key managers and a null random source let the platform use its defaults. Certificates
    // are checked by the trust managers from createTrustManagers().
    context.init(null, createTrustManagers(), null);
    // Every socket this factory returns comes from this delegate, not from the parent factory.
    delegate = context.getSocketFactory();
  }
  
  @Override
  public Socket createSocket() throws IOException
  {
    return delegate.createSocket();
  }
  
  @Override
  public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException
  {
    // create socket if not existent
    SSLSocket sslSocket = (SSLSocket) (socket != null ? socket : createSocket());
    
    // bind local address to socket if it exists
    if (localAddress != null || localPort > 0)
    {
      // A non-positive local port becomes 0, which lets the system choose the port. A null address
      // with a positive port binds to the wildcard address.
      sslSocket.bind(new InetSocketAddress(localAddress, (localPort <= 0 ? 0 : localPort)));
    }
    
    // set timeouts from parameters
    int connectionTimeout = HttpConnectionParams.getConnectionTimeout(params);
    // Both timeouts come from the HTTP parameters. For the socket calls, 0 means wait
    // indefinitely.
    int soTimeout = HttpConnectionParams.getSoTimeout(params);
    
    // connect and set socket timeout
    sslSocket.connect(new InetSocketAddress(host, port), connectionTimeout);
    // The connect timeout applies only to connect(). The read timeout is set afterwards for all
    // later reads.
    sslSocket.setSoTimeout(soTimeout);
    
    // check that the host names match
    try
    {
      // On a hostname mismatch the socket is closed before the IOException is rethrown, so the
      // caller never receives an unverified socket from this method.
      STRICT_HOSTNAME_VERIFIER.verify(host, sslSocket);
    } 
    catch (IOException e)
    {
      // close socket upon name mismatch
      try { sslSocket.close(); } catch (Exception x) { }
      throw e;
    }
    
    return sslSocket;
  }
  
  /**
   * Layers TLS over an already connected socket. A port of -1 is replaced by the HTTPS default
   * 443, and the strict hostname check runs before returning.
   */
  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
  {
    // create socket connecting to the default HTTPS port if not specified
    port = (port == -1 ? 443 : port);
    
    // create socket using factory
    SSLSocket sslSocket = (SSLSocket) delegate.createSocket(socket, host, port, autoClose);
    
    // check that the host names match
    STRICT_HOSTNAME_VERIFIER.verify(host, sslSocket);

    return sslSocket;
  }
  
  /**
   * Always throws, so strict verification cannot be replaced through this setter.
   */
  @Override
  public void setHostnameVerifier(X509HostnameVerifier hostnameVerifier)
  {
    // we always perform strict hostname verification
    throw new IllegalArgumentException("Only strict hostname verification (default)  is supported!");
  }
  
  @Override
  public X509HostnameVerifier getHostnameVerifier()
  {
    return STRICT_HOSTNAME_VERIFIER;
  }

  /**
   * Creates the trust managers for this socket factory.
   */
  private static TrustManager[] createTrustManagers()
  {
    return new TrustManager[] { new TlsConfigurer() };
  }
}
