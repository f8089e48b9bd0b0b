/*
 * Holds one request's pending future and connector, plus the helper and property needed to retry
 * it.
 */
package android.taobao.apirequest;

import java.util.concurrent.Future;

public class ApiID {
    Future<ApiResult> m_future;
    ApiConnector m_conn;
    public MTOPConnectorHelper m_mtopConnectorHelper;
    public ApiProperty m_apiProperty;
    

	ApiID(Future<ApiResult> future, ApiConnector conn) {
		m_future = future;
		m_conn = conn;
	}
}
