/*
 * Splits a trace record on "||" and writes each field on its own line after its index; a null
 * record gives an empty string.
 */
package com.taobao.statistic.module.format;

/**
 * Makes a trace record readable in the log: one "||"-separated field per line, numbered.
 */
public class LogFormatter {
    public static String format(String traceRecord) {
        if (traceRecord == null) {
            return "";
        }
        // A limit of -1 keeps empty trailing fields, so "a||" gives "0: a" and then "1: " with
        // nothing after it.
        String[] fields = traceRecord.split("\\|\\|", -1);
        StringBuilder sb = new StringBuilder(traceRecord.length() + fields.length * 6);
        for (int i = 0; i < fields.length; i++) {
            sb.append('\n').append(i).append(": ").append(fields[i]);
        }
        return sb.toString();
    }
}
