/*
 * The constant's name is concatenated as it is, so renaming a constant changes the recorded text.
 */
package com.taobao.statistic;

/**
 * Control types of a tracked click. The name goes into the record as "<type>-<control name>", for
 * example "Button-购物车".
 */
public enum CT {
    Button, Check, ListItem, Tab
}
