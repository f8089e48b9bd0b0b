/*
 * DataSourceImpl calls setParam right before each synchronous request.
 */
package android.taobao.datalogic;

import android.taobao.apirequest.ConnectorHelper;

/**
 * 可由列表逻辑设置分页等请求参数的 ConnectorHelper
 */
public interface DLConnectorHelper extends ConnectorHelper {
	public void setParam(Parameter param);
}
