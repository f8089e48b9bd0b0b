/*
 * Enumerates two result action values, NATIVE_APP_INTENT and NONE, with no fields or methods.
 */
package com.taobao.imagerecognition.source;

/**
 * 动作类型
 */
public enum ResultAction {
    NATIVE_APP_INTENT,
    NONE;
}
