/*
 * Turns a server result type and message into a small integer code, and holds screen density and
 * width that TaoDialog reads for sizing.
 */
package com.taobao.taoban.mytao.misc;

import android.taobao.windvane.util.NetWork;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.util.StringUtil;

import java.util.regex.Pattern;

public class ErrorCodeMapper {
    /**
     * Both stay zero until assigned. TaoDialog then treats density as 1 and skips its wide-screen
     * margin.
     */
    public static float density;
    public static int screenWidth;


     /**
      * The first matching check wins. "SUCCESS" gives 0, and session or auth codes give 100.
      * "-1000" gives 102, while "-4" gives 102 offline and 103 online. Listed types or letter-only
      * messages give 104. Any other message that is not empty gives 105: for example, "Order
      * closed" contains a space, so it gives 105.
      */
     public static final int mapErrorCode(String retType,String retMsg){
        // 错误信息是否只由字母组成
        boolean isLetter = !StringUtil.isNullOrEmptyText(retMsg) && Pattern.compile("[a-zA-Z]+").matcher(retMsg).matches();
        if("SUCCESS".equalsIgnoreCase(retType))return 0;
        if("ERR_SID_INVALID".equalsIgnoreCase(retType)
            || "-2004".equals(retType)
            || "ERRCODE_AUTH_REJECT".equalsIgnoreCase(retType)
            || "-2003".equals(retType)
            || "-2000".equals(retType)
            || "SYSTEM_ERROR".equals(retType)
            ){return 100;}
        if("-1000".equalsIgnoreCase(retType)){return 102;}
        if("-4".equalsIgnoreCase(retType)){
            if(!NetWork.isAvailable(TaobanApplication.getContext())){
                return 102;
            }else{
                return 103;
            }
        }
        if(   "ORDER_NOT_FOUND".equalsIgnoreCase(retType)
                ||retType.contains("HSF")
                ||retType.contains("SYS")
                ||retType.contains("SERVICE")
                ||retType.contains("SERVER")
                ||retType.contains("API")
                ||isLetter
                ){
            return 104;
        }

        if(!"".equalsIgnoreCase(retMsg)){
            return 105;
        }
            return 104;

    }
}
