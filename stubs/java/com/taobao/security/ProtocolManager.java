/*
 * Stand-in for the native security library's protocol manager (no registry serves it), which
 * NetWorkReceiver asks once per process for the security-body protocol. There is no protocol
 * server here: the answer is the stand-in SecurityMatrix's own entry, which it already holds.
 */
package com.taobao.security;

import android.content.ContextWrapper;

import com.taobao.securityjni.connector.ConnectorResponse;
import com.ut.secbody.SecurityMatrix;

public class ProtocolManager {

    public static ConnectorResponse protocolRequest(ContextWrapper context) {
        ConnectorResponse result = new ConnectorResponse();
        result.errCode = 0;
        result.data = SecurityMatrix.getMatrixEntry();
        return result;
    }

    // The stand-in matrix keeps its fixed entry, so there is nothing to store from the answer.
    public static void HandleResult(ConnectorResponse result, ContextWrapper context) {
    }
}
