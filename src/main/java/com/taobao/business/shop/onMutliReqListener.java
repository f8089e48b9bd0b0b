package com.taobao.business.shop;

import com.taobao.business.interfaces.ResponseListener;

/**
 * 多请求回调接口<br>
 * {@code onError}   当出现错误<br>
 * {@code onResponseArrived}  当请求数据到达<br>
 */
public interface onMutliReqListener extends ResponseListener{
    /**
     * 执行错误<br>
     * 参数： type 错误类型<br>
     * 参数： errorCode 错误代码<br>
     * 参数:  errorMsg 错误的描述信息<br>
     */
    public void onError(int type, String errorCode, String errorMsg);
    
    /**
     * 请求到达结果回调<br>
     * 参数： request_index 到达的请求序号<br>
     */
    public void onResponseArrived(int request_index);
    

    /**
     * 错误类型请求超时<br>
     */
    public static final int ERR_TIMEOUT = -101;
    /**
     * 请求结果为空<br>
     */
    public static final int ERR_EMPTY = -102;
}
