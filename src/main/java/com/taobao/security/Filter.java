/*
 * One method receives the proto and the record, and its boolean is the whole verdict for that
 * step.
 */
package com.taobao.security;

/**
 * One step of FilterManager.filterHandler: returns false to reject the record, true to let it
 * pass (a step may also rewrite the record's fields).
 */
public interface Filter {
    public boolean filter(FilterProto filterProto, UtDataObj utDataObj);
}
