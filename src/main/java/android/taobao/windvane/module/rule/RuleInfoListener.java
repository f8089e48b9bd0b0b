package android.taobao.windvane.module.rule;

/**
 * 组件规则异步获取结果的回调（在主线程执行）
 */
public interface RuleInfoListener {

    /**
     * @param errorCode  0成功，1未知错误，2校验出错
     * @param errDisc    错误描述
     * @param moduleName 组件名
     * @param ruleInfo   规则，失败时为null
     */
    public void onRuleGetResult(int errorCode, String errDisc, String moduleName, RuleInfo ruleInfo);
}
