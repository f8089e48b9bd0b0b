/*
 * Lets page JavaScript call methods on Java objects registered by name. callMethod, exposed to
 * JavaScript, validates the named method on the calling thread and posts the call to a Handler on
 * the main looper. handleMessage then invokes it there, passing a CallMethodContext as the first
 * argument and the page's parameter string as the second.
 */
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.hack.Hack;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.HybridWebView;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.util.HashMap;

@Deprecated
public class WindVaneJSBridge implements Handler.Callback{
	private HybridWebView webview;
	private HashMap<String, Object> jsobject;
	private Handler handler;
	/**
	 * Message code for queued calls; for any other code, handleMessage returns false so the
	 * Handler handles the message itself.
	 */
	private final int CALLMETHOD = 1;
	
	/**
	 * 如果要使用WindVaneSDK的JSBridge能力,请务必实例化这个类
	 */
	public WindVaneJSBridge(HybridWebView webview) {
		this.webview = webview;
		this.jsobject = new HashMap<String, Object>();
		this.handler = new Handler(Looper.getMainLooper(), this);
	}
	
	/**
	 * 供JS调用的方法须带有{@link WindVaneInterface}的注解
	 * @param name
	 * @param obj
	 */
	public void addJsObject(String name, Object obj) {
		jsobject.put(name, obj);
	}
	
	/**
	 * 释放WindVaneSDK的JSBridge能力
	 */
	public void destroy() {
		// Later calls for the cleared names throw, but calls already posted still run, because
		// each message holds its own target object.
		jsobject.clear();
	}

	/**
	 * Passed to the Java method as its Object argument, giving it access to the webview and sid
	 * for its reply.
	 */
	class CallMethodContext {
		WindVaneJSBridge windvane;
		HybridWebView webview;
		Object classinstance;
		Hack.HackedMethod hackmethod;
		
		String param;
		String sid;
	}
	
	
	/**
	 * 
	 * @param objname
	 * @param method
	 * @param param 由h5传入的参数
	 * @param sid 在响应js调用时,请回传sid变量,这样js那边的js function能正确执行响应
	 */
	@JavascriptInterface
	public void callMethod(String objname, String method, String param, String sid) {
		TaoLog.d("HybridWindVane", String.format("callMethod-obj:%s methos:%s param:%s sid:%s", 
				objname, method, param, sid));
		if (jsobject.containsKey(objname)) {
			Object classinstance = jsobject.get(objname);
			try {
				// Lookup is by name with parameter types (Object, String). A missing class or
				// method surfaces as HackAssertionException and is rethrown below as
				// IllegalArgumentException.
				Hack.HackedMethod hackmethod = Hack.into(classinstance.getClass().getName()).method(method, Object.class, String.class);
				Method tmethod = hackmethod.getMethod();
				// Only methods annotated with WindVaneInterface may be called. Every validation
				// failure throws synchronously back into the JavaScript call, before anything is
				// posted.
				if (tmethod.isAnnotationPresent(WindVaneInterface.class)) {
					Class<?>[] types = tmethod.getParameterTypes();
					if (types.length < 2) 
						throw new IllegalArgumentException("Method " + tmethod + " has @WindVaneInterface annotation, it must has two parameter at least, first must be Object.class, second must be String.class");
					if(types[0] != Object.class || types[1] != String.class) {
						throw new IllegalArgumentException("Method " + tmethod + " has @WindVaneInterface annotation, it must has two parameter at least, first must be Object.class, second must be String.class");
					}
				} else {
					throw new IllegalArgumentException("Method " + tmethod + " didn't has @WindVaneInterface annotation");
				}
				// 在主线程中执行所有的JS本地调用.
				CallMethodContext context = new CallMethodContext();
				context.windvane = this;
				context.webview = webview;
				context.classinstance = classinstance;
				context.hackmethod = hackmethod;
				context.param = param;
				context.sid = sid;
				Message msg = Message.obtain();
				msg.what = CALLMETHOD;
				msg.obj = context;
				// The method runs later on the main thread, after callMethod has already returned.
				handler.sendMessage(msg);
			} catch (Hack.HackDeclaration.HackAssertionException e) {
				throw new IllegalArgumentException(objname + " didn't found, or " + method + "didn't found, pls check");
			}
		} else {
			throw new IllegalArgumentException(objname + " didn't found, you should call addJsObjectMap()");
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case CALLMETHOD:
			CallMethodContext ctx = (CallMethodContext)msg.obj;
			// Runs on the main looper; exceptions thrown by the invoked method are not caught by
			// this class.
			ctx.hackmethod.invoke(ctx.classinstance, ctx, ctx.param);
			break;
		default:
			return false;
		}
		return true;
	}

}
