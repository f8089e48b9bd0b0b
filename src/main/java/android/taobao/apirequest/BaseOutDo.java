/*
 * Subclasses are parsed from JSON; ret holds the raw result strings, and getData returns the
 * subclass's own payload.
 */
package android.taobao.apirequest;

/**
 * mtop 返回的 json 对象基类: ret 由此类接收, data 由子类给出。
 */
public abstract class BaseOutDo {
	private String[] ret;

	public String[] getRet() {
		return ret;
	}

	public void setRet(String[] ret) {
		this.ret = ret;
	}

	public abstract Object getData();
}
