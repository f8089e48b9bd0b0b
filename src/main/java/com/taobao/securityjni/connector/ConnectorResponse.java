/*
 * Plain public fields with no checks, so callers must test errCode before they read data.
 */
package com.taobao.securityjni.connector;

/**
 * Result of ApiConnector.connector(): errCode 0 with data on success; a negative errCode
 * otherwise (subErrCode holds the HTTP status when the server answered with another status).
 */
public class ConnectorResponse {
	public int errCode;
	public int subErrCode;
	public String errDes;
	public Object data;
}
