package android.taobao.common;

import android.taobao.util.ImageUrlHelper;
import android.taobao.util.TaoSdkHelper;

import java.util.TreeMap;

/**
 * 淘宝工具类<br/> 
 * 包含sdk相关的一些工具函数
 */

public class TaoToolBox {
	
	/**
	 * Static helpers only; no instances.
	 */
	private TaoToolBox(){
	}
	
	/**
	 * 判断字符串是否为空<br/>
	 * 
	 */	
	 public static Boolean isEmpty(String str) {
	        // Returns a boxed Boolean; only null and "" count as empty, so whitespace is not
	        // empty.
	        if (str == null || "".equals(str)) {
	            return true;
	        } else {
	            return false;
	        }
	 }
	 
	 /**
	  * 根据需要的大小处理图片URL(附加相应参数)<br/>
	  * @param src	原始图片URL
	  * @param size	处理类型
	  * @return 处理结果
	  */
	 public static String picUrlProcess(String src, int size){
		 // Thin pass-throughs to ImageUrlHelper and TaoSdkHelper; the behaviour is defined there.
		 return ImageUrlHelper.picUrlProcess(src, size);
	 }
	 
	 /**
	  * 通过符号来截取某段字符串<br/>
	  * @param source	截取的资源字符串<br/>
	  * @param symbol	标识字符<br/>
	  * @param num		截取的标识<br/>
	  * @return 截取结果<br/>
	  */
	 public static int getStringOnNum(String source,String symbol,int num ){
		 return TaoSdkHelper.getStringOnNum(source, symbol, num);
	 }
	 	 
	 /**
	  * 计算调用Taoapi服务的签名信息<br/>
	  * @param treeMap	生成treemap参数列表<br/>
	  * @param appSecret	平台分配密匙码<br/>
	  * @return	map中的数据，签名信息
	  */
	 public static String sign(TreeMap<String,String> treeMap,String appSecret){	 
		// The TreeMap keeps the parameters ordered by key when they are handed on for signing.
		return TaoSdkHelper.sign(treeMap, appSecret);	 
	 }
	 
	 /**
	  * 解析相关URL格式<br/>
	  * @param s	解析的资源字符串<br/>
	  * @return 解析后的结果(ImageUrlInfo类型)
	  */
	 public static ImageUrlHelper.ImageUrlInfo parseImageUrl(String s){
		 return ImageUrlHelper.parseImageUrl(s);
	 }

	 /**
	  * 拼装全部的URL 串<br/>
	  * @param s	拼装的资源(ImageUrlInfo类型)<br/>
	  * @return 拼装后的字符串
	  */
	 public static String fullURL(ImageUrlHelper.ImageUrlInfo s){
		 return ImageUrlHelper.fullURL(s);
	 }
	
	
}
