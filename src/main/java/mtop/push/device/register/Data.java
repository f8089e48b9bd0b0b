/*
 * Holds the push key returned on device registration; the String is null until the setter runs.
 */
package mtop.push.device.register;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

/**
 * Response payload of mtop.push.device.register carrying the push key.
 */
public class Data implements IMTOPDataObject, Serializable{

    private static final long serialVersionUID = 7438798574618187188L;

    private String push_key;

    public String getPush_key() {
        return push_key;
    }

    public void setPush_key(String push_key) {
        this.push_key = push_key;
    }

}
