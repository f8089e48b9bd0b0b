/*
 * Single getter; SDKConfig keeps the registered provider for requests to read.
 */
package android.taobao.apirequest;

/**
 * 提供登录后的 ecode (二次校验因子)
 */
public interface IEcodeProvider {
	public String getEcode();
}
