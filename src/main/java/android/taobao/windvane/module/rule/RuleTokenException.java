/*
 * Checked exception raised when a rule's token does not match its computed digest.
 */
package android.taobao.windvane.module.rule;

public class RuleTokenException extends Exception {
    /**
     * Rule的校验
     *
     * @param msg
     */
    public RuleTokenException(String msg) {
        super(msg);
    }
}
