/*
 * Keeps a sampling percentage for each event id and draws a fresh random decision on every lookup,
 * so repeated lookups of the same id can give different results.
 */
package com.taobao.statistic.module.strategy;

import java.util.Hashtable;
import java.util.Random;

/**
 * Sampling rules from the online config "B01N2": event id -> percentage of events to keep.
 */
public class EventStrategy {
    private Hashtable<Integer, Integer> rules = new Hashtable<Integer, Integer>();
    private Random random = new Random();

    /**
     * A repeated event id replaces the earlier rule.
     */
    public void addRule(int eventId, int cp) {
        rules.put(Integer.valueOf(eventId), Integer.valueOf(cp));
    }

    /**
     * Null when the event has no rule; otherwise an item that passes with a chance of cp percent.
     */
    public EventItem getItem(int eventId) {
        Integer cp = rules.get(Integer.valueOf(eventId));
        if (cp == null) {
            return null;
        }
        // nextInt(100) gives 0..99, so cp 30 passes about 30 draws in 100, cp 0 never passes, and
        // cp 100 or more always passes.
        return new EventItem(cp.intValue(), random.nextInt(100) < cp.intValue());
    }
}
