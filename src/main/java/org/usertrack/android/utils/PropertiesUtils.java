/*
 * Builds new Properties objects and leaves the inputs unmodified. merge starts from a copy of
 * base, or an empty set when base is null, so on a shared key the entry from added wins.
 */
package org.usertrack.android.utils;

import java.util.Properties;

public class PropertiesUtils {

    /**
     * A new set holding base's entries, overwritten by those of added.
     */
    public static Properties merge(Properties base, Properties added) {
        Properties result = copy(base);
        if (result == null) {
            result = new Properties();
        }
        if (added != null) {
            // putAll copies only the entries held directly in added, not any defaults chained
            // behind them.
            result.putAll(added);
        }
        return result;
    }

    public static Properties copy(Properties source) {
        if (source == null) {
            return null;
        }
        Properties result = new Properties();
        result.putAll(source);
        return result;
    }
}
