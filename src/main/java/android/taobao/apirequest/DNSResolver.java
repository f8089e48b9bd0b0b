/*
 * Resolves host names on a helper thread with a caller-set wait limit. Successful answers are
 * cached in a static map, and running counts are kept for report(), which returns and then resets
 * them.
 */
package android.taobao.apirequest;

import java.net.InetAddress;
import java.util.HashMap;

/**
 * 域名解析缓存: 解析结果按域名保存, 连接出错时由 ApiConnector 移除。
 */
class DNSResolver {
	static final DNSStat mDNSStat = new DNSStat();

	private static final HashMap<String, String> sHosts = new HashMap<String, String>();

	/** DNS 统计: 次数,失败次数,平均耗时 */
	static class DNSStat {
		long m_times = 0;
		long m_failtimes = 0;
		long m_cost = 0;

		synchronized String report() {
			// The average is in whole milliseconds; e.g. 4 lookups with 1 failure and 400 ms in
			// total give "4,1,100".
			String str = m_times + "," + m_failtimes + "," + (m_times > 0 ? m_cost / m_times : 0);
			m_times = 0;
			m_failtimes = 0;
			m_cost = 0;
			return str;
		}

		synchronized void add(boolean ok, long cost) {
			m_times++;
			if (!ok) {
				m_failtimes++;
			}
			m_cost += cost;
		}
	}

	/**
	 * 返回 host 的 IP, 解析失败返回 null。timeout 毫秒内没有结果也返回 null。
	 */
	static String fetchHostIP(final String host, long timeout) {
		synchronized (sHosts) {
			String ip = sHosts.get(host);
			if (ip != null) {
				return ip;
			}
		}
		final String[] holder = new String[1];
		long start = System.currentTimeMillis();
		// The lookup runs on a daemon thread so a hung resolver cannot keep the process alive. The
		// caller waits only through join(timeout), where 0 means waiting with no limit; a timeout
		// counts as a failure, and the measured cost includes the wait.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					holder[0] = InetAddress.getByName(host).getHostAddress();
				} catch (Exception e) {
					holder[0] = null;
				}
			}
		}, "DNSResolver");
		t.setDaemon(true);
		t.start();
		try {
			t.join(timeout);
		} catch (InterruptedException e) {
		}
		String ip = holder[0];
		mDNSStat.add(ip != null, System.currentTimeMillis() - start);
		if (ip != null) {
			synchronized (sHosts) {
				sHosts.put(host, ip);
			}
		}
		return ip;
	}

	static void removeHost(String host) {
		synchronized (sHosts) {
			sHosts.remove(host);
		}
	}
}
