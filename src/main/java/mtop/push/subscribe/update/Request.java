/*
 * Carries the tokens, device id, overall status and per-type list for one subscription update. The
 * list goes as a single String, so the caller must build the JSON array text before setting it.
 */
package mtop.push.subscribe.update;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

/**
 * Parameters for mtop.push.subscribe.update, API version 4.0, without ecode. The answer has
 * the same shape as mtop.push.subscribe.get.
 */
public class Request implements IMTOPDataObject, Serializable{

    private static final long serialVersionUID = -3427864224185730108L;

    public static final String API_NAME = "mtop.push.subscribe.update";

    public static final String version = "4.0";

    public static final boolean NEED_ECODE = false;

    /**
     * s_token and push_token are separate values, each kept exactly as set with no check here.
     */
    private String s_token;
    private String push_token;
    private String device_id;

    /**
     * Overall switch sent with the list; the class does not relate it to the entries in
     * subscribe_list.
     */
    private String subscribe_status;

    /** JSON array of {type, status} */
    private String subscribe_list;

    public void setS_token(String s_token) {
        this.s_token = s_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setSubscribe_status(String subscribe_status) {
        this.subscribe_status = subscribe_status;
    }

    public void setSubscribe_list(String subscribe_list) {
        this.subscribe_list = subscribe_list;
    }

}
