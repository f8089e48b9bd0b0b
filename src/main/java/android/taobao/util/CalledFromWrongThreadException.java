/*
 * Unchecked exception for a UI-only method called from another thread.
 */
package android.taobao.util;

/**
 * 在非UI线程调用了只能在UI线程调用的方法
 */
public class CalledFromWrongThreadException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CalledFromWrongThreadException() {
		super("Only the original thread that created a view hierarchy can touch its views.");
	}
}
