/*
 * Plain settings holder that the list fragment reads once, when init builds its data pipeline.
 */
package android.taobao.fragment;

public class ListRichFragProp{
	public static String sDefaultBaseUrl="";

	public Object request;
	public Class<?> outclass;
	public String baseUrl = sDefaultBaseUrl;

	public String imgTag;

	public String dataListKey = "n";
}
