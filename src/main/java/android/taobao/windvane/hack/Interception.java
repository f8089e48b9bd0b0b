/*
 * Wraps an object in a dynamic proxy whose InterceptionHandler receives every interface call.
 * Unless a subclass overrides invoke, the handler forwards the call to the wrapped object. Each
 * proxy call stores the target in the handler first, so one handler serves one wrapped object at a
 * time.
 */
package android.taobao.windvane.hack;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Interception {

	/**
	 * 标记接口，由{@link #proxy(Object, Class, InterceptionHandler)}创建的代理实例都实现此接口，避免重复代理.
	 */
	private interface Intercepted {

	}

	@SuppressWarnings("unchecked")
	public static <T> T proxy(Object target, Class<T> clazz,
			InterceptionHandler<T> handler) {
		// The marker interface makes a second call with an already wrapped object return it
		// unchanged, leaving the handler's delegatee untouched.
		if (!(target instanceof Intercepted)) {
			// 如果target尚未被代理,则把它作为handler的代理对象.
			handler.setDelegatee((T) target);

			// 增加Intercepted代理接口
			target = Proxy.newProxyInstance(Interception.class.getClassLoader(),
					new Class[] { clazz, Intercepted.class }, handler);
		}
		return (T) target;
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Object target, InterceptionHandler<T> handler,
			Class<?>... classes) {
		Class<?> targetClass = target.getClass();
		// Here any proxy instance, not only those made by this class, counts as already wrapped
		// and is returned as it is.
		if (!Proxy.isProxyClass(targetClass)) {
			// 如果target不是代理类的实例,则把它作为handler的代理对象.
			handler.setDelegatee((T) target);

			target = Proxy.newProxyInstance(Interception.class.getClassLoader(),
					classes, handler);
		}
		return (T) target;
	}

	@SuppressWarnings("unused")
	private Interception() {
	}

	public abstract static class InterceptionHandler<T> implements
			InvocationHandler {

		private T mDelegatee;

		/**
		 * Subclasses override this to intercept calls and can reach the wrapped object through
		 * delegatee().
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws IllegalAccessException, InvocationTargetException {
			// Exceptions thrown by the target are rethrown as they are.
			try {
				return method.invoke(delegatee(), args);
			} catch (InvocationTargetException e) {
				// The explicit type argument lets rethrow compile as unchecked, and erasure makes
				// the cast a no-op at runtime. As a result the target's own exception, checked or
				// not, propagates in place of the reflection wrapper, and the outer throw is never
				// reached.
				throw InterceptionHandler.<RuntimeException>rethrow(e.getTargetException());
			}
		}

		@SuppressWarnings("unchecked")
		private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
			throw (E) t;
		}

		protected T delegatee() {
			return mDelegatee;
		}

		void setDelegatee(T delegatee) {
			mDelegatee = delegatee;
		}

	}

}
