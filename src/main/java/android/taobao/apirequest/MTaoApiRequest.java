package android.taobao.apirequest;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.Set;

public class MTaoApiRequest extends TaoApiRequest {

    private static final String TAG = "MTaoApiRequest";
    
    private ApiProxy.DataStrConvertor mConvertor;
    
    public void setConvertor(ApiProxy.DataStrConvertor convertor){
    	this.mConvertor=convertor;
    }

    /**
     * The data map is serialized first, then optionally transformed by the convertor, and finally
     * sent as the single "data" parameter.
     */
    @Override
    protected void processDataParam() {
    	String srcData=converMapToDataString(dataParams);
        if(mConvertor!=null){
        	srcData=mConvertor.convert(srcData);
        }
        super.addParams("data",srcData);
    }

    /**
     * Keys are quoted but values are appended raw, so each value must already be a JSON literal.
     * For example, a=1 and b="x" (with quotes) give {"a":1,"b":"x"}. An empty or null map gives
     * "{}". A plain text value (a sid or a search word put in a Parameter) is not a JSON literal
     * and is written as a JSON string, so the data stays valid JSON.
     */
    private String converMapToDataString(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        String result = "{";
        if (params != null && params.size() > 0) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (key != null && value != null) {
                    content.append("\"").append(key).append("\"").append(":")
                            .append(jsonLiteral(value)).append(",");
                }

            }
            String dataTmp = content.toString();
            // Drops the trailing comma left by the loop.
            if (dataTmp.length() > 1) {
                dataTmp = dataTmp.substring(0, content.toString().length() - 1);
                result+= dataTmp;
            }
        }
        return result+"}";
    }

    private static String jsonLiteral(String value) {
        if (value.length() > 0) {
            try {
                JSON.parse(value);
                return value;
            } catch (Exception e) {
            }
        }
        return JSON.toJSONString(value);
    }

}
