/*
 * Mutable result holder in which network success and API success are separate checks: a 200 with a
 * failing errCode passes isSuccess but not isApiSuccess.
 */
package android.taobao.apirequest;

/**
 * 一次请求的结果: 网络层的 resultCode/description/bytedata, 以及解析后的 data 和 mtop 的 errCode。
 */
public class ApiResult {
	/** 请求被取消 */
	public static final ApiResult Cancelled = new ApiResult(-3, "cancelled", null);
	/** 请求参数(url)错误 */
	public static final ApiResult BadParam = new ApiResult(-1, "bad param", null);

	/** 200 为网络成功, 负数为本地错误 */
	public int resultCode;
	public String description;
	/** 服务器返回的原始数据 */
	public byte[] bytedata;
	/** 解析后的对象 */
	public Object data;
	/** mtop ret 中的错误码, 成功时为空 */
	public String errCode;
	public String errDescription;
	/** 服务器给出的缓存时间(秒), 未给出时不限 */
	public int expireTime = Integer.MAX_VALUE;
	public int timeoutTime;

	public ApiResult(int resultCode) {
		this(resultCode, null, null);
	}

	public ApiResult(int resultCode, String description, byte[] bytedata) {
		this.resultCode = resultCode;
		this.description = description;
		this.bytedata = bytedata;
	}

	/** 网络层成功 */
	public boolean isSuccess() {
		// Any other code fails, including the local negatives -3 (Cancelled) and -1 (BadParam).
		return resultCode == 200;
	}

	/** 网络层成功且 mtop ret 为 SUCCESS */
	public boolean isApiSuccess() {
		// A null errCode counts as success, e.g. a TOP result with no error_response.
		return isSuccess() && (errCode == null || ApiResponse.SUCCESS.equals(errCode));
	}
}
