/*
 * Response data for the mtop.push.msg.new call: a list of Agoo Message objects, a polling interval
 * and an app key, each behind plain accessors.
 */
package mtop.push.msg.neww;

import android.taobao.agoo.client.DO.Message;
import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;
import java.util.List;

public class Data implements IMTOPDataObject, Serializable{
	
    private static final long serialVersionUID = 7438798574618187188L;
    
    private List<Message> message_list;
    

    /**
     * Starting at -1 lets a value that was never set be told apart from any real interval of 0 or
     * more.
     */
    private int polling_interval=-1;
    
    private String app_key;

	public List<Message> getMessage_list() {
		return message_list;
	}

	public void setMessage_list(List<Message> message_list) {
		this.message_list = message_list;
	}

	public int getPolling_interval() {
		return polling_interval;
	}

	public void setPolling_interval(int polling_interval) {
		this.polling_interval = polling_interval;
	}

	public String getApp_key() {
		return app_key;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	


}
