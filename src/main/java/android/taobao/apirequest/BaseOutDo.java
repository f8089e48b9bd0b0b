package android.taobao.apirequest;

/**
 * mtop 返回的 json 对象基类: api、v、ret 由此类接收, data 由子类给出。
 */
public abstract class BaseOutDo {
	private String api;
	private String v;
	private String[] ret;

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String[] getRet() {
		return ret;
	}

	public void setRet(String[] ret) {
		this.ret = ret;
	}

	public abstract Object getData();
}
