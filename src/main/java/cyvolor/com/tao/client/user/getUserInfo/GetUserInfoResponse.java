/*
 * Wraps the user-info payload: setData stores a UserInfoData that getData hands back through
 * BaseOutDo's Object-typed accessor.
 */
package cyvolor.com.tao.client.user.getUserInfo;

import android.taobao.apirequest.BaseOutDo;

public class GetUserInfoResponse extends BaseOutDo{
	private UserInfoData data;

	public void setData(UserInfoData data) {
		this.data = data;
	}
	
	@Override
	public Object getData() {
		return data;
	}
}
