package cyvolor.com.taobao.mtop.trade.addBag;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * 用于标示相应的json对象
 */
public class AddBagData implements IMTOPDataObject {

}
