/*
 * An ordered, synchronized list of distinct tokens. Null is ignored, and getTokens returns a copy,
 * so callers can iterate it while other threads register or clear.
 */
package com.taobao.statistic.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The online config keys the core asks the config endpoint for.
 */
public class ProjectRegistry {
    private List<String> tokens = new ArrayList<String>();

    public synchronized void clear() {
        tokens.clear();
    }

    public synchronized void register(String token) {
        if (token != null && !tokens.contains(token)) {
            tokens.add(token);
        }
    }

    public synchronized List<String> getTokens() {
        return new ArrayList<String>(tokens);
    }
}
