/*
 * Bean parsed from TOP JSON; error_response stays null on success.
 */
package android.taobao.apirequest.top;

/**
 * TOP 返回的 json 对象基类: 出错时服务器返回 error_response
 */
public class TopBaseOutDo {
	private ErrorResponse error_response;

	public ErrorResponse getError_response() {
		return error_response;
	}

	public void setError_response(ErrorResponse error_response) {
		this.error_response = error_response;
	}

	/**
	 * TopConnectorHelper copies code into ApiResult.errCode and msg into errDescription.
	 */
	public static class ErrorResponse {
		private String code;
		private String msg;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}
