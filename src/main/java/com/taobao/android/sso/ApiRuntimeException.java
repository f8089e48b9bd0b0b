package com.taobao.android.sso;

/**
 * Thrown when an SSO login request fails for a reason that is neither a
 * certificate error nor a plain I/O error.
 */
public class ApiRuntimeException extends RuntimeException
{

    private static final long serialVersionUID = 1L;

    /**
     * Thrown by SsoLoginClient only when the result code is -4 and no timeout is recorded.
     */
    public ApiRuntimeException(String detailMessage)
    {
        super(detailMessage);
    }

}
