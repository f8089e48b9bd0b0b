/*
 * Adds the two online-config hooks to BaseModule: a subclass lists the keys it wants in
 * getConfigKeys, and it must accept onConfigUpdate calls with a JSON string value.
 */
package com.taobao.statistic.module.base;

import com.taobao.statistic.common.BaseModule;
import com.taobao.statistic.core.StatisticCore;

import java.util.List;

/**
 * A module that takes part of the online config: the core fetches the keys it names and hands
 * each value (a JSON string) to onConfigUpdate.
 */
public abstract class StatModule extends BaseModule {

    public StatModule(StatisticCore coreContext) {
        super(coreContext);
    }

    public abstract void onConfigUpdate(String key, String value);

    public abstract List<String> getConfigKeys();
}
