package com.taobao.statistic;

/**
 * An event as handed to a {@link LogListener}: the summary fields followed by the trace fields,
 * all separated by "||".
 */
public class UTEventObj {
    private String content;
    private String[] fields;

    public static UTEventObj initWithString(String content) {
        UTEventObj obj = new UTEventObj();
        obj.content = content;
        obj.fields = content == null ? new String[0] : content.split("\\|\\|", -1);
        return obj;
    }

    public String getContent() {
        return content;
    }

    public String[] getFields() {
        return fields;
    }
}
