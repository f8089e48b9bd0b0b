package android.taobao.filecache;

/**
 * insufficient memory occur exception
 */
public class NotEnoughSpace extends Exception {
	/**
	 * Carries only a message; callers tell the cause apart by this type alone.
	 */
	public NotEnoughSpace(String message){
		super(message);
	}
}
