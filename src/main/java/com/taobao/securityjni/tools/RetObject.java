package com.taobao.securityjni.tools;

/**
 * Result object returned by the native public-key self tests.
 */
public class RetObject {
}
