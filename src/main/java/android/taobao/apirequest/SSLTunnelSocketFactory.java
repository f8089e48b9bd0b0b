/*
 * Builds SSL sockets that reach their target through an HTTP proxy. Each createSocket call opens a
 * plain socket to the proxy, sends CONNECT for the target and requires a 200 status line. It then
 * wraps that socket with the delegate factory and completes the TLS handshake before returning.
 * Cipher suite queries go straight to the delegate.
 */
package android.taobao.apirequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 经 http 代理的 https 隧道: 先向代理发送 CONNECT, 成功后在该连接上建立 SSL。
 */
public class SSLTunnelSocketFactory extends SSLSocketFactory {
	private final SSLSocketFactory mFactory;
	private final String mTunnelHost;
	private final int mTunnelPort;
	private final String mUserAgent;

	public SSLTunnelSocketFactory(String proxyHost, String proxyPort, SSLSocketFactory factory,
			String userAgent) {
		mTunnelHost = proxyHost;
		// An unparsable or null proxyPort falls back to 80.
		int port = 80;
		try {
			port = Integer.parseInt(proxyPort);
		} catch (Exception e) {
		}
		mTunnelPort = port;
		mFactory = factory != null ? factory : (SSLSocketFactory) SSLSocketFactory.getDefault();
		mUserAgent = userAgent;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		// Every overload funnels into the four-argument form with autoClose true.
		return createSocket(null, host, port, true);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort)
			throws IOException, UnknownHostException {
		return createSocket(null, host, port, true);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return createSocket(null, host.getHostName(), port, true);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress clientAddress,
			int clientPort) throws IOException {
		return createSocket(null, address.getHostName(), port, true);
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		Socket tunnel = new Socket(mTunnelHost, mTunnelPort);
		doTunnelHandshake(tunnel, host, port);
		// The SSL layer is given the target host and port, not the proxy, so the TLS session is
		// for the target; autoClose true means closing it also closes the tunnel.
		SSLSocket result = (SSLSocket) mFactory.createSocket(tunnel, host, port, autoClose);
		result.startHandshake();
		return result;
	}

	private void doTunnelHandshake(Socket tunnel, String host, int port) throws IOException {
		OutputStream out = tunnel.getOutputStream();
		String msg = "CONNECT " + host + ":" + port + " HTTP/1.0\r\n" + "User-Agent: "
				+ mUserAgent + "\r\n\r\n";
		out.write(msg.getBytes("ISO-8859-1"));
		out.flush();

		// 读取代理的响应头, 直到空行
		InputStream in = tunnel.getInputStream();
		StringBuilder reply = new StringBuilder();
		int newlines = 0;
		// Stops at the blank line that ends the headers: a newline raises the count, a carriage
		// return is ignored, and any other byte resets it. For "HTTP/1.0 200 OK" followed by two
		// CRLF pairs, the second newline brings the count to 2.
		while (newlines < 2) {
			int c = in.read();
			if (c < 0) {
				throw new IOException("Unexpected EOF from proxy");
			}
			if (c == '\n') {
				newlines++;
			} else if (c != '\r') {
				newlines = 0;
			}
			reply.append((char) c);
		}
		String replyStr = reply.toString();
		String first = replyStr.indexOf('\n') > 0 ? replyStr.substring(0, replyStr.indexOf('\n')) : replyStr;
		// Only the status line is checked, and it must be HTTP/1.0 or 1.1 with code 200, e.g.
		// "HTTP/1.1 200 Connection established". Anything else fails with the trimmed line in the
		// message.
		if (!first.matches("HTTP/1\\.[01] 200.*\\s*")) {
			throw new IOException("Unable to tunnel through " + mTunnelHost + ":" + mTunnelPort
					+ ". Proxy returns \"" + first.trim() + "\"");
		}
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return mFactory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return mFactory.getSupportedCipherSuites();
	}
}
