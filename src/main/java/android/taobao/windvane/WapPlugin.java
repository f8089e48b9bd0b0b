/*
 * Routes a module name or URL to a web activity. gotoModule stores the caller's context, target
 * activity class and optional parameters, lazily builds one WapModule from the application
 * context, and asks it to resolve the real URL with this object as listener. When WapModule
 * reports back through callback, a result code of 1 with a URL starts the target activity, and a
 * code of 0 shows an error toast. Because one shared instance holds the context, class and
 * parameters in fields, a second gotoModule before the first callback overwrites what that first
 * callback will use.
 */
package android.taobao.windvane;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.activity.SimpleHybridActivity;
import android.taobao.windvane.module.ModuleInfo;
import android.taobao.windvane.module.WapModule;
import android.taobao.windvane.module.WapModuleListener;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.ParamsParcelable;
import android.widget.Toast;

public class WapPlugin implements WapModuleListener {


	

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static WapPlugin wapPlugin;


	/**
	 * Set by gotoModule and set to null at the end of every callback, so a callback only has a
	 * context when a gotoModule call came before it.
	 */
	private Context context;
	private Class<?> cls;
	private ParamsParcelable params;
	private WapModule wapModule;
	public static WapPlugin getInstance() {
		if (wapPlugin == null) {
			wapPlugin = new WapPlugin();
		}
		return wapPlugin;
	}

	private WapPlugin() {
	}

    public void gotoModule(Context context, String url) {
        gotoModule(context,url,SimpleHybridActivity.class);
    }
    
    public void gotoModule(Context context, String module, ParamsParcelable params) {
        gotoModule(context,module,SimpleHybridActivity.class,params);
    }

    public void gotoModule(Context context, String module, Class<?> cls) {
        gotoModule(context,module,cls, null);
    }
    
    public void gotoModule(Context context, String module, Class<?> cls, ParamsParcelable params) {
        this.cls=cls;
        this.context=context;
        this.params=params;
        if(wapModule==null){
            // Created once and then reused; its Application comes from whichever context the first
            // call passed.
            wapModule= new WapModule((Application)context.getApplicationContext());
        }
        
        // The result arrives later through callback, which reads the cls, context and params
        // fields set above.
        wapModule.getRealUrl(module,this);
    }
    
    
    
    
    @Deprecated
    public void gotoModule(Context context, ModuleInfo module) {
        gotoModule(context,module,SimpleHybridActivity.class);
    }

    @Deprecated
    public void gotoModule(Context context, ModuleInfo module, Class<?> cls) {
        this.cls=cls;
        this.context=context;
        if(wapModule==null){
        wapModule= new WapModule((Application)context.getApplicationContext());}
        wapModule.getRealUrl(module,this);
    }
    
    /**
     * The URL and DATA extra keys are the ones SimpleHybridActivity reads in onCreate; PARAMS is
     * added only when parameters were given.
     */
    private void jumpTo(String url,byte[] data){
    	   Intent intent = new Intent();
           intent.setClass(context,cls);
            intent.putExtra("URL", url);
            intent.putExtra("DATA", data);
            if(params!=null){
                intent.putExtra("PARAMS", params);
            }
            context.startActivity(intent);
            
    }

    @Override
    public void callback(String moduleName, String url,byte[] data, int resCode, String errorDiscription) {
        // A result code of 1 also needs a non-null URL; with a null URL no activity is started and
        // no toast is shown.
        if (resCode == 1 && url != null) {
           if(TaoLog.getLogStatus()){
               TaoLog.d("WapPlugin", "gotoModule module success. moduleName="+moduleName+";url="+url);
           }
           jumpTo(url,data);
        }
        // Codes other than 0 and 1 do nothing except clear the context below.
        if(resCode == 0){
            if(TaoLog.getLogStatus()){
                TaoLog.w("WapPlugin", "gotoModule module not exist.moduleName="+moduleName+";url="+url
                            +";resCode="+resCode+";errorDiscription="+errorDiscription);
             }
           Toast.makeText(context, "对不起，系统出现异常", Toast.LENGTH_SHORT).show();
        }
        // Cleared whatever the result code, so this long-lived singleton stops holding the
        // caller's context.
        context = null;
    }
}
