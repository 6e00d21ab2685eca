/*
 * X509TrustManager that delegates client and server chain checks, and the accepted issuer list, to
 * the first X509TrustManager produced by the platform's default TrustManagerFactory. That delegate
 * is looked up once in the constructor and reused for every check.
 */
package com.fenrolor.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This class implements X509TrustManager and checks client and server certificate chains
 * against the platform's default trust store.
 */
final class TrustAllCertificates implements X509TrustManager {
	
	TrustAllCertificates(FallbackSocketFactory owner)
		{
			this.owner = owner;
			platformTrustManager = defaultTrustManager();
		}

	private static X509TrustManager defaultTrustManager()
	{
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trust store.
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			// A missing algorithm or an init failure becomes an unchecked exception, so the
			// constructor can throw IllegalStateException.
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	public final X509Certificate[] getAcceptedIssuers()
	{
		return platformTrustManager.getAcceptedIssuers();
	}
		 
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// A rejected chain throws CertificateException, which ends the TLS handshake.
		platformTrustManager.checkServerTrusted(chain, authType);
	}
	
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformTrustManager.checkClientTrusted(chain, authType);
	}
	final FallbackSocketFactory owner;
	private final X509TrustManager platformTrustManager;
}
