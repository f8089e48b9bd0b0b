/*
 * Holds the subscription list and overall status returned by subscribe calls; both are null until
 * set.
 */
package mtop.push.subscribe.get;

import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;
import java.util.List;

/**
 * Response payload of mtop.push.subscribe.get (and mtop.push.subscribe.update): the
 * subscription list and the overall subscribe status.
 */
public class Data implements IMTOPDataObject, Serializable{

    private static final long serialVersionUID = 7438798574618187188L;

    /**
     * Uses the agoo client's Subscibe type, with its name as it stands. The getter hands back the
     * stored list itself, so changes to it affect this object.
     */
    private List<Subscibe> subscribe_list;

    /**
     * Kept as a String; the class does not check its value.
     */
    private String subscribe_status;

    public List<Subscibe> getSubscribe_list() {
        return subscribe_list;
    }

    public void setSubscribe_list(List<Subscibe> subscribe_list) {
        this.subscribe_list = subscribe_list;
    }

    public String getSubscribe_status() {
        return subscribe_status;
    }

    public void setSubscribe_status(String subscribe_status) {
        this.subscribe_status = subscribe_status;
    }

}
