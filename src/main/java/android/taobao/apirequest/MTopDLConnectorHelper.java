package android.taobao.apirequest;

import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;

import org.json.JSONObject;

/**
 * mtop 请求的 DLConnectorHelper 基类: 子类组装 url; 返回数据默认解析为 ApiResponse
 * (ret 与 data), 设置 setNeedCustomParser(true) 时整个 json 交给子类的 syncCustomPaser。
 */
public abstract class MTopDLConnectorHelper implements android.taobao.datalogic.DLConnectorHelper {
	private static final String TAG = "MTopDLConnectorHelper";

	private boolean mNeedCustomParser = false;

	protected Parameter mParam;

	public void setNeedCustomParser(boolean need) {
		mNeedCustomParser = need;
	}

	@Override
	public void setParam(Parameter param) {
		mParam = param;
	}

	/**
	 * 空数据或不是 json 时返回 null
	 */
	@Override
	public Object syncPaser(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			String str = new String(data, "UTF-8");
			if (mNeedCustomParser) {
				return syncCustomPaser(new JSONObject(str));
			}
			return new ApiResponse().parseResult(str);
		} catch (Exception e) {
			TaoLog.Loge(TAG, "parse exception: " + e);
			return null;
		}
	}

	/**
	 * 自定义解析, 默认按 ApiResponse 解析
	 */
	protected Object syncCustomPaser(JSONObject json) {
		return new ApiResponse().parseResult(json.toString());
	}
}
