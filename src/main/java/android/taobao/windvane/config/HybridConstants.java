package android.taobao.windvane.config;

/**
 * Intent extra keys used to start a hybrid page.
 */
public class HybridConstants {
    /**
     * {@link Intent#putExtra(String, String)} key，用于传递需要打开的hybrid业务url
     */
    public static final String INTENT_EXTRA_URL = "URL";

    /**
     * {@link Intent#putExtra(String, String)} key，用于传递启动hybrid业务的参数，格式为key1=value1&key2=value2
     */
    public static final String INTENT_EXTRA_PARAMS = "PARAMS";

    /**
     * {@link Intent#putExtra(String, android.os.Bundle)} key，用于传递启动hybrid业务的参数，该参数功能和{@link #INTENT_EXTRA_PARAMS}相同
     */
    public static final String INTENT_EXTRA_DATA = "DATA";
}
