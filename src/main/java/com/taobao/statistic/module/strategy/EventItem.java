/*
 * Value pair built by EventStrategy and DelayStrategy, with no setters; cp is stored as given,
 * without a range check.
 */
package com.taobao.statistic.module.strategy;

/**
 * The rule of one event id: its sample percentage (cp, 0..100) and whether the event passes.
 * For the event strategy an item passes when it is drawn into the sample; for the delay strategy
 * every listed event is delayed.
 */
public class EventItem {
    /**
     * The initial 100 is always replaced by the constructor argument.
     */
    private int cp = 100;
    private boolean delayed;

    public EventItem(int cp, boolean delayed) {
        this.cp = cp;
        this.delayed = delayed;
    }

    public int getCp() {
        return cp;
    }

    public boolean isDelayed() {
        return delayed;
    }
}
