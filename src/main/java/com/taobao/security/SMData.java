/*
 * A mutable holder, so a method can hand back text in addition to its return value.
 */
package com.taobao.security;

/**
 * Out value of FilterManager.filterHandler: the filtered record as text, set only when it passed.
 */
public class SMData {
    public String utData;
}
