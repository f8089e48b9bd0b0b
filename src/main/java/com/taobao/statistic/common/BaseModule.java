/*
 * Subclasses reach the owning core through the protected coreContext field set by the constructor.
 */
package com.taobao.statistic.common;

import com.taobao.statistic.core.StatisticCore;

/**
 * A part of the statistics core; reaches the other parts through the core it belongs to.
 */
public class BaseModule {
    protected StatisticCore coreContext;

    public BaseModule(StatisticCore coreContext) {
        this.coreContext = coreContext;
    }
}
