package android.taobao.nativewebview;

import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResUtil {

	// each for one bit,the lowest is 0, so the limit is 32 type
	public static int FILTER_JSS=0x01<<0;
	public static int FILTER_CSS=0x01<<1;

	

	//filter the resource specified to process.
	//return string array  
	public static String[] filtrate(String arg,int filterFlag)
	{
		ArrayList<String> resArr=new ArrayList<String>();
		if((FILTER_JSS & filterFlag)!=0)
		{
			Pattern patten=Pattern.compile("\"\\s*?(http|\\/|\\s*?)([^\\s|^\\>|^\"])*?(\\.js)\\s*?\"");
			Matcher matcher=patten.matcher(arg);
            while(matcher.find())
            {
            	String jssStr=matcher.group();
            	jssStr=jssStr.substring(1,jssStr.length()-1).trim();
            	jssStr=new String(jssStr);//for release the big string
        		resArr.add(jssStr);   
        		TaoLog.Logd("ResUtil", "jss:"+jssStr);
            }
		}
		if((FILTER_CSS & filterFlag)!=0)
		{
			//the regular with query args
			Pattern patten=Pattern.compile("\"\\s*?(http|\\/|\\s*?)([^\\s|^\\>|^\"])*?(\\.css)(\\s*?|\\?\\S*?)\"");
			Matcher matcher=patten.matcher(arg);
            while(matcher.find())
            {
            	String jssStr=matcher.group();
            	jssStr=jssStr.substring(1,jssStr.length()-1).trim();
            	jssStr=new String(jssStr);//for release the big string
        		resArr.add(jssStr);
        		TaoLog.Logd("ResUtil", "css:"+jssStr); 
            }
		}
		// Returns null rather than an empty array when nothing matched.
		return resArr.size()==0?null:resArr.toArray(new String[resArr.size()]);
	}
	
	//localize css resource references by inserting the local base path after "url(",
	//returns null on failure
	public static String localizeCSS(String cssData,String baseLoacl)
	{
		String retStr=null;
		// Matches "url(" with any leading spaces and an optional quote, unless the url
		// itself starts with "data:" or "http:"/"https:".
		String subtruct="url\\(\\s*+['\"]?+(?!data:|https?:)";
		try
		{
			Pattern patt=Pattern.compile(subtruct);
			Matcher matcher=patt.matcher(cssData);
			StringBuffer strBuffer=new StringBuffer(cssData);
			int i=0;
            while(matcher.find())
            {
            	// Each insert shifts later text right, so i adds up the lengths already inserted;
            	// the base goes right after "url(" and any opening quote.
            	strBuffer.insert(matcher.end()+i, baseLoacl);
            	i+=baseLoacl.length();
            }
            retStr=strBuffer.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return retStr;
	}
	
	public static String parseCharset(String contentType)
	{
		if(contentType!=null)
		{
			int pos=contentType.indexOf("charset");
			// Null unless "charset" is followed somewhere by '='; e.g. "text/html; charset=utf-8;
			// x" yields "utf-8".
			if(pos==-1 || contentType.indexOf("=", pos)==-1)
				return null;
			String charset=contentType.substring(contentType.indexOf("=", pos)+1);
			int end=charset.indexOf(";");
			if(end!=-1)
				charset=charset.substring(0,end);
			return new String(charset.trim());
		}
		return null;
	}

}
