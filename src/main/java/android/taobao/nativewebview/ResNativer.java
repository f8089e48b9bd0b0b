package android.taobao.nativewebview;

import android.app.Application;
import android.taobao.util.TaoLog;

public class ResNativer {
	
	//replace the filtered resource urls with their local cached files and return the processed data.
	public String localize(String arg,int filterFlag,Application app)
	{
		//find the jss
		String source=arg;
		// Null when nothing matched, in which case the source is returned as is.
		String[] jsss=ResUtil.filtrate(source, filterFlag);
		CacheMgr.init(app);
		String locRes="";
		if(jsss!=null)
		{
			for(int i=0;i<jsss.length;i++)
			{
				locRes=CacheMgr.getLocRes(jsss[i]);
				if(locRes!=null)
				{
					TaoLog.Logi("ResNativer", "localUrl:"+locRes);
					
					while(source.contains(jsss[i]))
					{
						source=source.replace(jsss[i], "file://"+locRes);
					}
				}
			}
		}
		
		return source;		
	}
}
