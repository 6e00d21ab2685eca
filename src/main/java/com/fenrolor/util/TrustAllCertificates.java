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
	
	TrustAllCertificates(FallbackSocketFactory p1)
		{
			owner = p1;
			platformTrustManager = defaultTrustManager();
		}

	private static X509TrustManager defaultTrustManager()
	{
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	public final X509Certificate[] getAcceptedIssuers()
	{
		return platformTrustManager.getAcceptedIssuers();
	}
		 
	public final void checkServerTrusted(X509Certificate ax509certificate[], String s) throws CertificateException {
		platformTrustManager.checkServerTrusted(ax509certificate, s);
	}
	
	public final void checkClientTrusted(X509Certificate ax509certificate[], String s) throws CertificateException {
		platformTrustManager.checkClientTrusted(ax509certificate, s);
	}
	final FallbackSocketFactory owner;
	private final X509TrustManager platformTrustManager;
}
