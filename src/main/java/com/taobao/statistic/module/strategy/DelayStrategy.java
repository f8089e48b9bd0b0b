/*
 * Holds the list of delayed event ids and answers each lookup by id with a new item that has cp
 * 100 and is marked delayed.
 */
package com.taobao.statistic.module.strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Event ids from the online config "B01N5" whose records wait for the next upload instead of
 * starting one.
 */
public class DelayStrategy {
    private List<Integer> events = new ArrayList<Integer>();

    /**
     * Null resets to an empty list; a non-null list is kept by reference, so later changes the
     * caller makes to it show up here.
     */
    public void setEvents(List<Integer> events) {
        this.events = events == null ? new ArrayList<Integer>() : events;
    }

    /**
     * Null for an event that is not delayed.
     */
    public EventItem getItem(int eventId) {
        if (events.contains(Integer.valueOf(eventId))) {
            return new EventItem(100, true);
        }
        return null;
    }
}
