/*
 * Serializable data object for the unbindUser push call, carrying only a push user token through
 * its getter and setter.
 */
package mtop.push.device.unbindUser;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

public class Data implements IMTOPDataObject, Serializable{

    private static final long serialVersionUID = 7438798574618187188L;

    private String push_user_token;



    public String getPush_user_token() {
        return push_user_token;
    }

    public void setPush_user_token(String push_user_token) {
        this.push_user_token = push_user_token;
    }

}
