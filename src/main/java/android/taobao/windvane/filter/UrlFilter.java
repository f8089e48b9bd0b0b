package android.taobao.windvane.filter;

/**
 * URL过滤器
 */
public interface UrlFilter {

    /**
     * 执行过滤处理，如需过滤返回true，否则返回false
     *
     * @return 是否已进行过滤 true/false
     */
    public boolean doFilter(String url);
}
