/*
 * Implements HttpClient's LayeredSocketFactory on top of one lazily built TLS SSLContext.
 * createSocket makes an unconnected socket, connectSocket binds and connects it with the timeouts
 * from HttpParams, and the layered createSocket wraps a socket that is already open.
 */
package com.fenrolor.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * https的备用SocketFactory: 证书链由TrustAllCertificates按系统默认信任库校验, 不校验主机名.
 * The https socket factory SaatClient falls back to when its own certificate can't be loaded.
 */
public final class FallbackSocketFactory implements LayeredSocketFactory {

	private SSLContext sslContext = null;

	private SSLContext getSSLContext() throws IOException {
		// Built on first use and cached. If init fails, the field stays null, so the next call
		// tries again.
		if (sslContext == null) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new TrustAllCertificates(this) }, null);
				sslContext = context;
			} catch (Exception e) {
				// Only the message is carried over; the cause's type and stack are lost.
				throw new IOException(e.getMessage());
			}
		}
		return sslContext;
	}

	public Socket createSocket() throws IOException {
		return getSSLContext().getSocketFactory().createSocket();
	}

	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException {
		Socket sslsock = (sock != null) ? sock : createSocket();
		if (localAddress != null || localPort > 0) {
			// A negative port given with a local address becomes 0, which lets the system pick a
			// free port.
			if (localPort < 0) {
				localPort = 0;
			}
			sslsock.bind(new InetSocketAddress(localAddress, localPort));
		}
		// A timeout of 0 from params means the connect waits without limit.
		sslsock.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
		sslsock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		return sslsock;
	}

	public boolean isSecure(Socket sock) {
		return true;
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
