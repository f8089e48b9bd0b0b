/*
 * Read-only view of the session: only getters for sid, nick and ecode.
 */
package android.taobao.common.i;

/**
 * 当前登录用户的会话信息
 */
public interface ILogin {
	public String getSid();

	public String getNick();

	public String getEcode();
}
