/*
 * Signals that the device reported no network before a request.
 */
package com.taobao.taoban.data;

public class NetworkException extends Exception {

    public NetworkException() {
        super();
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }
}
