package com.taobao.android.auth;

import java.io.IOException;
import java.security.cert.CertificateException;

/**
 * Performs a login check with an app key and its secret.
 */
public interface LoginAuthenticator {
    /**
     * 认证
     * @param appkey app key
     * @param secret 密钥 
     * @return 认证结果
     */
    BaseResult authenticate(String appkey,String secret)throws IOException, CertificateException;
    
}
