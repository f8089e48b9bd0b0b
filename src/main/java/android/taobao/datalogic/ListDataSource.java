/*
 * Both constructors pass the helper, cache type and application to DataSourceImpl with
 * PageDataObject as the result class; without a cache type, 0 is used.
 */
package android.taobao.datalogic;

import android.app.Application;

/**
 * DataSource that loads pages as {@link PageDataObject}.
 * 
 * @see DataSourceImpl
 */
public class ListDataSource extends DataSourceImpl {

    public ListDataSource(DLConnectorHelper helper, Application app) {
        super(helper, 0, app , PageDataObject.class);
    }

    public ListDataSource(DLConnectorHelper helper, int cacheType, Application app) {
        super(helper, cacheType, app , PageDataObject.class);
    }
}
