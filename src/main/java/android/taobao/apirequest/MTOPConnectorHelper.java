/*
 * Turns a request object into a signed API url and parses the response bytes into an ApiResult.
 * Callers first set the input object and any extra parameters, then call getApiUrl. getApiUrl runs
 * preProcess, which reads public fields of the input by reflection, fills an MTaoApiRequest and
 * settles the base url. syncPaser then parses the reply into outDOClass and maps the BaseOutDo's
 * ret strings onto the result's error fields.
 */
package android.taobao.apirequest;

import android.taobao.common.SDKConfig;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;

public class MTOPConnectorHelper implements DLConnectorHelper {

    protected Object inputObj;

    private String api;
    
    public static final String FAIL = "FAIL";
    public static final String SUCCESS = "SUCCESS";
    public static final String KEY = "KEY";
    public static final String VALUE = "VALUE";
    public static final String ERR_CODE = "ERR_CODE";

    private static final String TAG = "MTOPConnectorHelper";

    protected IEcodeProvider provider;

    /**
     * Read once when the class loads, so it can be empty if the global setting is stored later.
     */
    static String defaultBaseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
    private String baseUrl;

    protected Class<?> outDOClass;

    protected Parameter mDataParam;
    
    protected Parameter mParam;
    
    private String mNewSid;
    
    private boolean mSign=true;
    
    private ApiProxy.DataStrConvertor mConvertor;

    public MTOPConnectorHelper(Class<?> outDOClz) {

        provider = SDKConfig.getInstance().getGlobalIEcodeProvider();
        if (outDOClz == null) {
            TaoLog.Loge(TAG, "OutPutDOClass IS NULL");
        }
        this.outDOClass = outDOClz;
        baseUrl = null;
    }

    public MTOPConnectorHelper(Class<?> outDoClass, String baseUrl) {
        provider = SDKConfig.getInstance().getGlobalIEcodeProvider();
        this.outDOClass = outDoClass;
        this.baseUrl = baseUrl;
    }

    /**
     * A base url missing at construction is settled by preProcess before the request url is built,
     * and mSign chooses whether the url is signed.
     */
    public String getApiUrl() {
    	MTaoApiRequest taoReq=preProcess();
    	taoReq.setConvertor(mConvertor);
    	String url=taoReq.generalRequestUrl(this.baseUrl, mSign);
    	TaoLog.Logd(TAG,"url:"+url);
        return url;
    }
    
    /**
     * The stored sid is added on every later preProcess call, both as a data parameter and as a
     * top-level parameter.
     */
    public void updateSid(String sid){
    	mNewSid=sid;
    }

    /**
     * The public fields VERSION, API_NAME, NEED_ECODE and ORIGINALJSON of the input become the v,
     * api, ecode and type parameters. Then mDataParam is merged into the data map and mParam into
     * the top-level map. api is recorded for getApi only when API_NAME is present.
     */
    protected MTaoApiRequest preProcess() {
        MTaoApiRequest request = ReflectUtil.convert(inputObj);
        if(mNewSid!=null){
        	request.addDataParam("sid", mNewSid);
        }
        if (inputObj != null) {
            Object version = ReflectUtil.getPublicFieldValueByName("VERSION",
                    inputObj);
            if (version != null) {
                request.addParams("v", version.toString());
            }

            Object name = ReflectUtil.getPublicFieldValueByName("API_NAME",
                    inputObj);
            if (name != null) {
                this.api = name.toString();
                request.addParams("api", this.api);
            }
            // An ecode is added only when NEED_ECODE is true and a provider exists.
            if (needEcode(inputObj)) {
                if (provider != null) {
                    request.addParams("ecode", provider.getEcode());
                }
            }
            if (needJsonType(inputObj)) {
                request.addParams("type", "originaljson");
            }
        }

        // The base url is written back to the field, so it is resolved only on the first call and
        // later calls reuse it.
        if (baseUrl == null || baseUrl.trim().length() == 0) {
            // The class may load before TaoSDK.init stores the base url, so an empty snapshot
            // falls back to the current setting.
            baseUrl = MTOPConnectorHelper.defaultBaseUrl != null ? MTOPConnectorHelper.defaultBaseUrl
                    : SDKConfig.getInstance().getGlobalBaseUrl();
        }
        
        if(mDataParam!=null){
            request.addDataParam(mDataParam.getKeyValueArray());
        }
        
        if(mParam!=null){
            request.addParams(mParam.getKeyValueArray());
        }
        
        if(mNewSid != null){
        	request.addParams("sid", mNewSid);
        }

        return request;
    }

    /**
     * A missing or null NEED_ECODE field counts as false, and a non-Boolean value makes the cast
     * throw ClassCastException.
     */
    protected boolean needEcode(Object input) {
        Object flag = ReflectUtil.getPublicFieldValueByName("NEED_ECODE",
                input);
        if (flag != null) {
            return (Boolean) flag;
        } else {
            return false;
        }
    }

    protected boolean needJsonType(Object input) {
        Object type = ReflectUtil.getPublicFieldValueByName("ORIGINALJSON",
                input);
        if (type != null) {
            return (Boolean) type;
        } else {
            return false;
        }
    }

    /**
     * Null or empty input and any exception during parsing both give an ApiResult built with
     * -1000. Otherwise the parsed object goes through object2ApiResult.
     */
    public Object syncPaser(byte[] input) {

        Object out = null;

        ApiResult result = null;
        if (input == null || input.length == 0) {
            TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL OR LENGHT = 0");
            result = new ApiResult(-1000);
            return result;
        }

        try {
            // This decoded string is used only for the log. JSON parses the raw bytes.
            String rspStr = new String(input);
            TaoLog.Logd(TAG,"result : "+rspStr);
            out = JSON.parseObject(input, outDOClass);
            result = object2ApiResult(out);
        } catch (Exception exp) {
            TaoLog.Loge(TAG, "PARSE EXCEPTION");
            result = new ApiResult(-1000);
        }

        return result;
    }

    /**
     * A null object or one that is not a BaseOutDo gives an ApiResult built with -1000. Otherwise
     * the result starts at 200 and keeps the object as data. An empty ret array lowers resultCode
     * to -1000. A non-empty one leaves it at 200 and copies errCode and errInfo from
     * ApiResponse.parserRet.
     */
    protected ApiResult object2ApiResult(Object data) {
        BaseOutDo out = null;
        ApiResult result = null;
        if (data == null || !(data instanceof BaseOutDo)) {
            TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL ");
            result = new ApiResult(-1000);
            return result;
        } else {
            out = (BaseOutDo) data;
        }
        result = new ApiResult(200);
        result.data=out;
        String[] rets = out.getRet();
        if (rets == null || rets.length <= 0) {
            TaoLog.Loge(TAG, "PARSE RET IS NULL OR LENGTH IS ZERO ");
            result.resultCode = -1000;
        } else {
            ApiResponse response = new ApiResponse();
            response.parserRet(rets);
            result.errCode = response.errCode;
            result.errDescription = response.errInfo;
        }
        return result;
    }
    
    public void setInputObj(Object userInput){
        this.inputObj=userInput;
    }
    
    public String getApi(){
        return api;
    }

    /**
     * Feeds the data payload map in preProcess.
     */
    public void setParam(Parameter param) {
        this.mDataParam = param;
    }
    
    /**
     * Feeds the top-level parameter map in preProcess, outside the data payload.
     */
    public void setExcludeDataParam(Parameter param) {
        this.mParam = param;
    }
    
    public void setSign(boolean useSign){
    	this.mSign=useSign;
    }
    
    public void setConvertor(ApiProxy.DataStrConvertor convertor){
    	this.mConvertor=convertor;
    }

}
