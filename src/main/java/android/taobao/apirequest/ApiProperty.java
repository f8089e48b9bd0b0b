/*
 * Mutable per-request option bag. Most fields are public and read directly, while the cache
 * settings sit behind accessors.
 */
package android.taobao.apirequest;

import java.io.OutputStream;
import java.util.Map;

/**
 * 请求属性: 优先级、GET/POST、重试次数、断点续传位置、连接头、缓存策略等
 */
public class ApiProperty {
	/** 优先级, 见 ApiRequestMgr.PRIORITY_* */
	public int m_priority = ApiRequestMgr.PRIORITY_NOR;
	/** 用 POST 发送: 无 m_postData 时 url 中 ? 之后的部分作为请求体 */
	public boolean m_bPost = false;
	public byte[] m_postData = null;
	/** TOP 协议请求 */
	public boolean m_bTop = false;
	public int m_retryTime = 2;
	public boolean m_redirectAuto = true;
	/** 断点续传的起始位置, 读取时随之前进 */
	public long m_startPos = 0;
	/** 允许下载的最大字节数 */
	public int m_downMaxSize = 1024 * 1024 * 2;
	/** 进度通知的份数 */
	public int m_ProgressStep = 1;
	/** 数据写入的流, 为空时数据放入结果中 */
	public OutputStream m_outStream = null;
	/** 发送的连接头, 请求结束后存放响应头 */
	public Map<String, String> m_connHeaders = null;
	/** 缓存时间(秒) */
	public int expireTime = Integer.MAX_VALUE;

	/**
	 * The defaults mean no caching: ApiCache returns at once when cachePolicy is 0, and it also
	 * ignores a null cacheKey.
	 */
	private String cacheKey = null;
	private int cachePolicy = 0;
	private int cacheStoragePolicy = 0;

	/**
	 * Takes any int; no check is made against the ApiRequestMgr.PRIORITY_* values.
	 */
	public void setPriority(int priority) {
		m_priority = priority;
	}

	public int getPriority() {
		return m_priority;
	}

	/**
	 * Only flips m_bPost and leaves m_postData as it is.
	 */
	public void setPost(boolean post) {
		m_bPost = post;
	}

	public void setTop(boolean top) {
		m_bTop = top;
	}

	public void setCacheKey(String key) {
		cacheKey = key;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCachePolicy(int policy) {
		cachePolicy = policy;
	}

	public int getCachePolicy() {
		return cachePolicy;
	}

	public int getCacheStoragePolicy() {
		return cacheStoragePolicy;
	}
}
