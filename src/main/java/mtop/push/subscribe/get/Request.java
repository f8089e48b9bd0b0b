/*
 * Describes a request for the mtop.push.subscribe.get API, version 4.0: constants name the call,
 * and four string fields, filled through setters, carry the token, device and list-type values.
 */
package mtop.push.subscribe.get;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

public class Request implements IMTOPDataObject, Serializable{
    
    /**
     * Fixed id keeps serialized instances readable while the class changes, as long as this value
     * stays the same.
     */
    private static final long serialVersionUID = -3427864224185730108L;

    public static final String API_NAME = "mtop.push.subscribe.get";
    
    public static final String version = "4.0";
    
    public static final boolean NEED_ECODE = false;

    //keys for search；device: device id
    private String s_token;
    private String push_token;
    private String device_id;

    /**
     * Setters store the value as given, with no checks, so null or any string is kept.
     */
    private String subscribe_list_type;


    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSubscribe_list_type() {
        return subscribe_list_type;
    }

    public void setSubscribe_list_type(String subscribe_list_type) {
        this.subscribe_list_type = subscribe_list_type;
    }

    public String getS_token() {
        return s_token;
    }

    public void setS_token(String s_token) {
        this.s_token = s_token;
    }

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

}
